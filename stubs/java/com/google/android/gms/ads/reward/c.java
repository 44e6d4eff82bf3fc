// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.e_2;

/** Rewarded video ad. */
public class c {
    private d listener;

    public void a(d listener) { this.listener = listener; }

    /** Is loaded. */
    public boolean a() { return false; }

    /** Shows. */
    public void b() {}

    /** Loads: reports one a(2), posted to the main thread after this call has returned. */
    public void a(String adUnitId, e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(2));
    }
}
