package com.android.boot;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the no-ads flag that a restored "no_ads" order sets, so that it survives a restart.
 */
public class AdsPreferenceManager {
    private final SharedPreferences preferences;

    public AdsPreferenceManager(Context context) {
        preferences = context.getSharedPreferences("ads", Context.MODE_PRIVATE);
    }

    public void setNoAds(boolean noAds) {
        preferences.edit().putBoolean("no_ads", noAds).apply();
    }
}
