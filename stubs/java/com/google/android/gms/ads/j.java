// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial ad. */
public class j {
    private c_2 listener;

    public j(Context context) {}

    public void a(String adUnitId) {}

    public void a(c_2 listener) { this.listener = listener; }

    /** Is loaded. */
    public boolean a() { return false; }

    /** Shows. */
    public void b() {}

    /** Loads: reports one a(2), posted to the main thread after this call has returned. */
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(2));
    }
}
