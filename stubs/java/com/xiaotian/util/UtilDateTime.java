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
     * True when called less than 500 ms (SystemClock.uptimeMillis) after the last call that
     * returned false; the fast call itself is not remembered. A clock that has not moved on (or went
     * back, as a test's fake clock does) counts as a new click.
     */
    public static synchronized boolean isClickFast() {
        long now = SystemClock.uptimeMillis();
        if (now > lastClick && now - lastClick < CLICK_INTERVAL_MS) return true;
        lastClick = now;
        return false;
    }
}
