// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.common;

import android.util.Log;

public class Mylog {

    public static void info(String message) {
        Log.i("Mylog", message);
    }
}
