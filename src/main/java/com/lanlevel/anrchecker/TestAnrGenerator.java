/*
 * Forces a real main-thread hang for testing. A background thread takes the TestLoop's monitor and
 * sleeps forever while holding it. A task posted to the main looper one second later then blocks
 * trying to take the same monitor.
 */
package com.lanlevel.anrchecker;

import android.os.Handler;
import android.os.Looper;

public class TestAnrGenerator {

    public TestAnrGenerator(TestLoop testLoop) {
        mTestLoop = testLoop;
    }

    public void run() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                synchronized(mTestLoop) {
                    // The loop never exits, and an interrupt only prints and sleeps again, so the
                    // monitor is never released.
                    while (true) {
                        try {
                            Thread.sleep(ANR_SLEEP_DURATION);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        t.start();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (mTestLoop) {
                    // The throw is not reached while the background thread holds the monitor; the
                    // main thread stalls at the synchronized entry instead.
                    throw new IllegalStateException();
                }
            }
        }, HANDLER_POST_DELAY);
    }

    private final TestLoop mTestLoop;
    private final int ANR_SLEEP_DURATION = 60000;
    private final int HANDLER_POST_DELAY = 1000;
}
