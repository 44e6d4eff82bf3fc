// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.util;

import android.os.SystemClock;

public class UtilDateTime {

    private static final long CLICK_INTERVAL_MS = 500;
    private static long lastClick = -CLICK_INTERVAL_MS;

    public UtilDateTime() {
    }

    /** String.format(format, time) for epoch milliseconds; "" for null. */
    public String formatDate(String format, Long time) {
        return time == null ? "" : String.format(format, time);
    }

    /**
     * True when called within 500 ms (SystemClock.uptimeMillis) of the last call that returned
     * false; the fast call itself is not remembered.
     */
    public static synchronized boolean isClickFast() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < CLICK_INTERVAL_MS) return true;
        lastClick = now;
        return false;
    }
}
