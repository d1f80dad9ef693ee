/*
 * Records whether the app process was paused or resumed since the last reset, and TestLoop reads
 * this flag to excuse a failed check. Adding and removing the observer are posted to the main
 * looper, so they run there and not on the loop thread that triggers them.
 */
package com.lanlevel.anrchecker;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

public class CheckerLifecycleObserver implements DefaultLifecycleObserver {

    public void reset() {
        wasPause = false;
    }

    public boolean getWasPause() {
        return wasPause;
    }

    public void registerLifecycleObserver() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        });
    }

    public void unregisterLifecycleObserver() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        });
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        wasPause = true;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // A resume sets the same flag as a pause, so returning to the foreground also excuses the
        // current check.
        wasPause = true;
    }

    private boolean wasPause = false;
}
