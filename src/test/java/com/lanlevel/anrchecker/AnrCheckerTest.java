/*
 * Tests the ANR checker against a live main looper by capturing what is written to the
 * java.util.logging logger named ANR and asserting on message text. Each test starts a checker and
 * lets real time pass with Thread.sleep. Some tests then block the main thread through
 * hangMainThread and look for pass, fail or report lines. The log is cleared between phases so
 * that later assertions see only what came after. Each test stops its checker at the end so that
 * its loop doesn't keep logging into the next test.
 */
package com.lanlevel.anrchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** The main looper runs on its own thread here, so that it answers the checker as a device's does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AnrCheckerTest {
    /**
     * The checker's thread adds messages while the test thread reads and clears them, hence the
     * synchronized list.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final java.util.logging.Handler collector = new java.util.logging.Handler() {
        public void publish(LogRecord record) { log.add(record.getMessage()); }
        public void flush() {}
        public void close() {}
    };

    @Before
    public void collectLog() {
        // The handler is added before each test and removed after it, so a test sees only the
        // messages logged while it runs.
        Logger.getLogger("ANR").addHandler(collector);
    }

    @After
    public void stopCollecting() {
        Logger.getLogger("ANR").removeHandler(collector);
    }

    private boolean logged(String text) {
        return count(text) > 0;
    }

    private long count(String text) {
        // Streaming over a synchronized list is not guarded by the list itself, so the lock is
        // taken by hand for the whole count.
        synchronized (log) {
            return log.stream().filter(message -> message.contains(text)).count();
        }
    }

    /** Keeps the main thread busy for a while, running during every 20 ms. */
    private void hangMainThread(long millis, Runnable during) throws InterruptedException {
        // The latch makes the caller wait until the blocking task on the main thread has finished,
        // so the assertions run after the hang, not during it.
        CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Looping with 20 ms sleeps keeps the main looper busy for millis of wall time, so the
            // checker's posted tasks can't run; with millis 0 the task ends at once.
            for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
                during.run();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt ends the hang early, and the latch is still counted down so the
                    // caller doesn't wait forever.
                    break;
                }
            }
            done.countDown();
        });
        done.await();
    }

    @Test
    public void reportsWhenMainThreadStopsAnswering() throws Exception {
        // The arguments follow the launcher's order: a 100 ms interval, a 300 ms timeout, a 300 ms
        // health timeout, log level 0 and no auto-kill.
        AnrChecker checker = new AnrChecker(100, 300, 300, 0, false);
        checker.start();
        // One second at a 100 ms interval leaves room for several answered checks before the first
        // assertion.
        Thread.sleep(1000);
        assertTrue(logged("Anr check passed"));
        assertFalse(logged("Anr check failed"));
        // A 1.5 s hang is five times the 300 ms timeout, so at least one check must fail and write
        // the report.
        hangMainThread(1500, () -> {});
        assertTrue(logged("Anr check failed in timeout 300 ms."));
        assertTrue(logged("{\"title\":\"ANR Report\""));
        // The report's main-thread stack starts at Thread.sleep because that is where
        // hangMainThread spends its time.
        assertTrue(logged("\"supervised\":true,\"stack\":[{\"func\":\"java.lang.Thread.sleep\""));
        checker.stop();
    }

    @Test
    public void lifecycleEventDuringCheckExcusesFailure() throws Exception {
        AnrChecker checker = new AnrChecker(100, 300, 300, 0, false);
        checker.start();
        Thread.sleep(500);
        // The process lifecycle is a LifecycleRegistry, so the test can feed it events directly.
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Cleared so that the count below sees only the checks made during the hang.
        log.clear();
        hangMainThread(1500, () -> {
            // A resume and a pause every 20 ms keep lifecycle events arriving while each check
            // waits.
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        });
        // The main thread answered none of the checks in time, yet each passed at once.
        assertTrue(count("Anr check passed") >= 2);
        assertFalse(logged("Anr detected"));
        checker.stop();
    }

    @Test
    public void stopThenStart() throws Exception {
        AnrChecker checker = new AnrChecker(100, 300, 300, 0, false);
        checker.start();
        Thread.sleep(300);
        // A start right after a stop keeps the same loop running.
        checker.stop();
        checker.start();
        // This log line tells a resumed loop apart from a freshly started one.
        assertTrue(logged("Calling resume of test cycle"));
        Thread.sleep(500);
        // Cleared after half a second, so the pass asserted next must come from the resumed loop.
        log.clear();
        Thread.sleep(500);
        assertTrue(logged("Anr check passed"));
        checker.stop();
        // One second gives the loop time to notice the stop and log the Stopped state.
        Thread.sleep(1000);
        assertTrue(logged("Test loop in state: Stopped"));
        // Once stopped, a start runs the loop again.
        log.clear();
        checker.start();
        assertTrue(logged("Calling start of test cycle"));
        Thread.sleep(500);
        assertTrue(logged("Anr check passed"));
        checker.stop();
    }

    @Test
    public void logLevels() {
        // The test reads mLogLevel directly from the same package: level 0 gives Debug and level 1
        // gives Production.
        assertEquals(LogLevel.Debug, new AnrChecker(100, 100, 100, 0, false).mLogLevel);
        assertEquals(LogLevel.Production, new AnrChecker(100, 100, 100, 1, false).mLogLevel);
        assertFalse(logged("Unknown log level"));
        // Level 7 is out of range and falls back to Production; the assertFalse above makes sure
        // the unknown-level line comes from this call only.
        assertEquals(LogLevel.Production, new AnrChecker(100, 100, 100, 7, false).mLogLevel);
        assertTrue(logged("Unknown log level"));
        // The thread report of a failed check is written at either level.
        new CheckerLogger(LogLevel.Production).logThreadsState();
        assertTrue(logged("ANR Report"));
    }
}
