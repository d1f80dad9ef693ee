/*
 * Watches the main thread for stalls from a single background executor, where a TestLoop repeats
 * timed checks against a main-looper Handler and reports back through the three callbacks wired in
 * the constructor. Those callbacks register the process lifecycle observer when the loop runs and
 * unregister it when a stop is asked for. They also clear its pause flag before each check and, on
 * a failed check, dump all thread stacks and, if enabled, kill the process. start() and stop()
 * only change the loop's state. The loop itself ends only after the round in progress.
 */
package com.lanlevel.anrchecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnrChecker {

    public AnrChecker(int checkInterval, int checkTimeout, int healthPositiveCheckTimeout, int logLevel, boolean useAutoKilling) {
        mCheckInterval = checkInterval;
        mCheckTimeout = checkTimeout;
        mHealthPositiveCheckTimeout = healthPositiveCheckTimeout;
        mLogLevel = getLogLevelFromInt(logLevel);
        mLogger = new CheckerLogger(mLogLevel);
        mUseAutoKilling = useAutoKilling;
        mExecutorService = Executors.newSingleThreadExecutor();
        mLifecycleObserver = new CheckerLifecycleObserver();
        // The loop gets the observer's pause flag as a supplier, so a failed check that overlapped
        // a pause or resume can be counted as a pass.
        mTestLoop = new TestLoop(checkInterval, checkTimeout, healthPositiveCheckTimeout, mLogger, mLifecycleObserver::getWasPause, () -> {
            handleTestStarted();
        }, state -> {
            handleTestLoopState(state);
        }, result -> {
            handleTestResult(result);
        });
        mLogger.log(LogLevel.Production, "Created");
    }

    public void generateTestANR() {
        mLogger.log(LogLevel.Debug, "Test ANR generation started");
        mLogger.log(LogLevel.Debug, "Generating locked thread");
        // Creating a simple lock in background thread
        TestAnrGenerator testANR = new TestAnrGenerator(mTestLoop);
        // run() returns at once; the hang starts about a second later when the main thread blocks
        // on the loop's monitor, so the failure reaches handleTestResult through the normal check
        // path.
        testANR.run();
        mLogger.log(LogLevel.Debug, "Test ANR is ready. Waiting for report");

    }
    
    public void start() {
        // Only a Stopped loop is submitted again. Running or StopCalled is switched back to
        // Running, so a quick stop-then-start keeps the same loop instead of starting a second
        // one. The loop's monitor keeps it from stopping between the check and the resume.
        synchronized (mTestLoop) {
            if (mTestLoop.getState() == TestLoopState.Stopped) {
                mLogger.log(LogLevel.Production, "Calling start of test cycle");
                mExecutorService.execute(mTestLoop);
            } else {
                mLogger.log(LogLevel.Production, "Calling resume of test cycle");
                mTestLoop.resume();
            }
        }
    }

    public void stop() {
        mLogger.log(LogLevel.Production, "Calling stop of test cycle");
        mTestLoop.stop();
    }

    private void handleTestFail() {
        mLogger.logThreadsState();
        // The stack dump is logged before killing, so the report is written even when auto-killing
        // is on.
        if (mUseAutoKilling) {
            killApp();
        }
    }

    private void handleTestResult(boolean isSuccessful) {
        if (isSuccessful) {
            mLogger.log(LogLevel.Debug, "Anr check passed");
        } else {
            mLogger.log(LogLevel.Debug, "Anr check failed in timeout " + mCheckTimeout + " ms.");
            handleTestFail();
        }
    }

    private void handleTestLoopState(TestLoopState state) {
        // Stopped is only logged, so the observer is added when the loop runs or resumes and
        // removed once a stop is asked for.
        switch(state) {
            case Running: {
                mLifecycleObserver.registerLifecycleObserver();
            } break;
            case StopCalled: {
                mLifecycleObserver.unregisterLifecycleObserver();
            } break;
        }
        mLogger.log(LogLevel.Debug, "Test loop in state: " + state);
    }

    private void handleTestStarted() {
        // Cleared before every check so the flag only covers the window of the current check.
        mLifecycleObserver.reset();
    }

    private LogLevel getLogLevelFromInt(int logLevel) {
        // 0 maps to Debug and 1 to Production; any other value, e.g. 5, logs an error and falls
        // back to Production.
        switch (logLevel) {
            case 0: {
                return LogLevel.Debug;
            }
            case 1: {
                return LogLevel.Production;
            }
        }
        // mLogger is not created yet when this runs from the constructor
        new CheckerLogger().logError("Unknown log level");
        return LogLevel.Production;
    }

    private void killApp() {
        mLogger.log(LogLevel.Debug, "App killing");
        // killProcess on this process's own pid ends it; System.exit(0) follows as a further step.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    public final int mCheckInterval;
    public final int mCheckTimeout;
    private final int mHealthPositiveCheckTimeout;
    public final LogLevel mLogLevel;
    private final CheckerLogger mLogger;
    public final boolean mUseAutoKilling;
    private final ExecutorService mExecutorService;
    private final CheckerLifecycleObserver mLifecycleObserver;
    private final TestLoop mTestLoop;
}
