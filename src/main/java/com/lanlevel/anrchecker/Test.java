package com.lanlevel.anrchecker;

import android.os.Handler;

/**
 * One check: posts a task to the main thread and waits up to the timeout for it to run. The task
 * may still run later, so isTestSuccessful can turn true after run returns.
 */
public class Test {

    public Test(int timeout, Handler handler, CheckerLogger logger) {
        mTimeout = timeout;
        mHandler = handler;
        mLogger = logger;
    }

    public void run() {
        mHandler.post(() -> {
            synchronized (this) {
                mIsSuccessful = true;
                notifyAll();
            }
        });
        long deadline = System.currentTimeMillis() + mTimeout;
        synchronized (this) {
            long left;
            while (!mIsSuccessful && (left = deadline - System.currentTimeMillis()) > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    mLogger.log(LogLevel.Production, e.getMessage());
                    return;
                }
            }
        }
    }

    public synchronized boolean isTestSuccessful() {
        return mIsSuccessful;
    }

    private final int mTimeout;
    private final Handler mHandler;
    private final CheckerLogger mLogger;
    private boolean mIsSuccessful = false;
}
