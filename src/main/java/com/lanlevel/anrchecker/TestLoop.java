/*
 * Runs on the executor thread until its state is Stopped. Each round waits the check interval,
 * fires the start callback, runs a Test built with the timeout and main-thread Handler, reports
 * the result and then honours a pending stop. Every state change goes through setLoopState, which
 * also notifies the owner. stop, resume and getState synchronize on this object, the same monitor
 * that AnrChecker.start and TestAnrGenerator lock.
 */
package com.lanlevel.anrchecker;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class TestLoop implements Runnable {

    public TestLoop(int checkInterval, int checkTimeout, int healthPositiveCheckTimeout, CheckerLogger logger,
                    Supplier<Boolean> lifecycleStateGetter, TestLoopSimpleCallback startTestCallback,
                    Consumer<TestLoopState> testLoopStateCallback, Consumer<Boolean> testResultCallback) {
        mCheckInterval = checkInterval;
        mCheckTimeout = checkTimeout;
        mHealthPositiveCheckTimeout = healthPositiveCheckTimeout;
        mLifecycleStateGetter = lifecycleStateGetter;
        mStartTestCallback = startTestCallback;
        mTestLoopStateCallback = testLoopStateCallback;
        mTestResultCallback = testResultCallback;
        mLoopState = TestLoopState.Stopped;
        mLogger = logger;
        mHandler = new Handler(Looper.getMainLooper());
        // This is the thread that builds the loop, not the executor thread; here it only serves as
        // the lock for the timed waits that act as pauses.
        mCurrentThread = Thread.currentThread();
    }

    @Override
    public void run() {
        // Running is set first, so the state callback adds the lifecycle observer before the first
        // check.
        setLoopState(TestLoopState.Running);
        // Stopped is only set at the end of a round in handleStopCall, so a stop takes effect once
        // the round in progress has finished.
        while (mLoopState != TestLoopState.Stopped) {
            try {
                synchronized(mCurrentThread) {
                    mCurrentThread.wait(mCheckInterval);
                }
                mStartTestCallback.invoke();
                Test test = new Test(mCheckTimeout, mHandler, mLogger);
                test.run();
                handleTestResult(test);
                handleStopCall();
            } catch (InterruptedException e) {
                mLogger.log(LogLevel.Production, e.getMessage());
            }
        }
    }

    public synchronized void stop() {
        // Only Running moves to StopCalled; calling stop while the state is Stopped or StopCalled
        // does nothing.
        if (mLoopState == TestLoopState.Running) {
            setLoopState(TestLoopState.StopCalled);
        }
    }

    public synchronized TestLoopState getState() {
        return mLoopState;
    }

    public synchronized void resume() {
        // A resume that comes before handleStopCall turns StopCalled back into Running and cancels
        // the pending stop. AnrChecker only calls it when the state is not Stopped.
        setLoopState(TestLoopState.Running);
    }

    private void setLoopState(TestLoopState state) {
        mLoopState = state;
        mTestLoopStateCallback.accept(mLoopState);
    }

    private void handleStopCall() {
        // The monitor is taken only once a stop was called, as TestAnrGenerator may hold it, and
        // the state is read again under it so that a resume in between is not overwritten.
        if (mLoopState == TestLoopState.StopCalled) {
            synchronized (this) {
                if (mLoopState == TestLoopState.StopCalled) {
                    setLoopState(TestLoopState.Stopped);
                }
            }
        }
    }

    private void handleTestResult(Test test) {
        boolean isSuccessful = test.isTestSuccessful();
        boolean wasPause = mLifecycleStateGetter.get();
        // A failure during a pause is reported as a pass at once. Otherwise the loop waits the
        // health timeout, reads the result and the pause flag again, and reports a pass if either
        // is true.
        if (!isSuccessful && !wasPause) {
            try {
                mLogger.log(LogLevel.Debug, "Anr detected");
                synchronized (mCurrentThread) {
                    mCurrentThread.wait(mHealthPositiveCheckTimeout);
                    mLogger.log(LogLevel.Debug, "Anr health check passed");
                    isSuccessful = test.isTestSuccessful();
                    wasPause = mLifecycleStateGetter.get();
                    mTestResultCallback.accept(isSuccessful || wasPause);
                }
            } catch (InterruptedException e) {
                mLogger.log(LogLevel.Production, e.getMessage());
            }
        } else {
            // Every round that is not interrupted reports exactly one result.
            mTestResultCallback.accept(true);
        }
    }

    private final int mCheckInterval;
    private final int mCheckTimeout;
    private final int mHealthPositiveCheckTimeout;
    private final Supplier<Boolean> mLifecycleStateGetter;
    private final TestLoopSimpleCallback mStartTestCallback;
    private final Consumer<TestLoopState> mTestLoopStateCallback;
    private final Consumer<Boolean> mTestResultCallback;
    private TestLoopState mLoopState;
    private final CheckerLogger mLogger;
    private final Handler mHandler;
    private final Thread mCurrentThread;
}
