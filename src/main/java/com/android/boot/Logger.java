/*
 * Writes one message to Android's log at info level under a fixed tag.
 */
package com.android.boot;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.i("Nuclearday", message);
    }
}
