/*
 * Wraps a java.util.logging Logger named "ANR", puts a fixed prefix on every message and drops
 * Debug messages when the level is Production. logThreadsState builds a JSON-shaped report with
 * the build fingerprint, the device name from secure settings and, for every thread, its name,
 * state and top frames. The main-looper thread is marked as supervised. The report is logged at
 * Production level, so the filter never drops it.
 */
package com.lanlevel.anrchecker;

import android.content.ContentResolver;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CheckerLogger {

    /**
     * This constructor leaves mLogLevel null, so log() passes every message, including Debug,
     * until setLogLevel is called.
     */
    public CheckerLogger() {
        mLogger = Logger.getLogger(name);
    }

    public CheckerLogger(LogLevel logLevel) {
        this();
        this.setLogLevel(logLevel);
    }

    public void log(LogLevel logLevel, Object message) {
        // Only a Debug message at Production level is dropped; logError skips this check and
        // always logs at SEVERE.
        if (mLogLevel == LogLevel.Production && 
                logLevel == LogLevel.Debug) {
            return;
        }
        mLogger.log(Level.INFO, prefix + message);
    }

    public void logError(Object message) {
        mLogger.log(Level.SEVERE, prefix + message);
    }

    public void logThreadsState() {
        log(LogLevel.Production, CollectThreadsState());
    }

    public void setLogLevel(LogLevel logLevel) {
        mLogLevel = logLevel;
    }

    private String CollectThreadsState() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(stream);
        Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
        Locale locale = Locale.getDefault();
        // Stays empty if any lookup below throws, for example when there is no current activity;
        // the error is logged and the report is still built.
        String deviceName = "";
        try {
            ContentResolver contentResolver = UnityPlayer.currentActivity.getApplicationContext().getContentResolver();
            deviceName = Settings.Secure.getString(contentResolver, "device_name");
            // Falls back to bluetooth_name when device_name is missing or empty; if both are
            // missing, %s prints "null".
            if (deviceName == null || deviceName.length() == 0) {
                deviceName = Settings.Secure.getString(contentResolver, "bluetooth_name");
            }
            if (deviceName != null) {
                // Double quotes would end the JSON string early, so they are replaced by spaces.
                deviceName = deviceName.replace('"', ' ');
            }
        }
        catch (Exception e) {
            this.logError(e.getMessage());
        }
        out.print(String.format(locale, "{\"title\":\"ANR Report\",\"device\":\"%s\",\"name\":\"%s\",\"callstacks\":[",
                Build.FINGERPRINT, deviceName));
        // first and firstFrame place commas only between items, never before the first.
        boolean first = true;
        Thread mainThread = Looper.getMainLooper().getThread();
        for (Thread t : stackTraces.keySet()) {
            if (first) {
                first = false;
            } else {
                out.print(",");
            }
            out.print(String.format(locale, "{\"name\":\"%s\",\"state\":\"%s\"", t.getName(), t.getState()));
            if (t == mainThread) {
                out.print(",\"supervised\":true");
            }
            StackTraceElement[] stack = stackTraces.get(t);
            // A thread with an empty stack gets no "stack" key at all.
            if (stack.length > 0) {
                out.print(",\"stack\":[");
                // Keeps at most the top three frames; a 40-frame stack emits frames 0, 1 and 2.
                final int n = Math.min(stack.length, 3);
                boolean firstFrame = true;
                for (int i = 0; i < n; ++i) {
                    if (firstFrame) {
                        firstFrame = false;
                    } else {
                        out.print(",");
                    }
                    StackTraceElement frame = stack[i];
                    out.print(String.format(locale, "{\"func\":\"%s.%s\",\"file\":\"%s\",\"line\":%d}", frame.getClassName(),
                            frame.getMethodName(), frame.getFileName(), frame.getLineNumber()));
                }
                out.print("]");
            }
            out.print("}");
        }
        out.print("]}");
        // PrintStream and new String both use the default charset, so the text comes back
        // unchanged.
        return new String(stream.toByteArray());
    }

    private LogLevel mLogLevel;
    private final String name = "ANR";
    private final String prefix = "[Anr Checker]: ";
    private final Logger mLogger;
}
