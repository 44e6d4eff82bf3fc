// The app's debug log over android.util.Log.
package com.talretra.englishdictumstory.common;

import android.util.Log;

/**
 * Debug logging for the whole app under one tag. Objects are logged through toString, and a
 * Throwable with its stack trace.
 */
public final class Logger {
    private static final String TAG = "EnglishDictumStory";

    private Logger() {
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into "null", because android.util.Log rejects a null
        // message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Object o) {
        // A Throwable goes to the error level with its stack trace; anything else goes to debug
        // through String.valueOf.
        if (o instanceof Throwable) {
            logException((Throwable) o);
        } else {
            Log.d(TAG, String.valueOf(o));
        }
    }

    /**
     * Uses the caller's tag instead of TAG; logWithTag makes the same call.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
