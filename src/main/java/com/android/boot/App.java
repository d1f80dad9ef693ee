/*
 * Creates the app-wide AdsPreferenceManager when the process starts and keeps it in a static
 * field.
 */
package com.android.boot;

import android.app.Application;

public class App extends Application {
    public static AdsPreferenceManager adsPreferenceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        adsPreferenceManager = new AdsPreferenceManager(this);
    }
}
