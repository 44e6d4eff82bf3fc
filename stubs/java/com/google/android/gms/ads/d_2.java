// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.b_2;
import com.google.android.gms.ads.formats.h;

/** Native ad loader. */
public class d_2 {
    private final c_2 listener;

    d_2(c_2 listener) {
        this.listener = listener;
    }

    /** Loads: reports one a(2) to the c_2 listener, posted to the main thread after this call has returned. */
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(2));
    }

    /** Builder. */
    public static class a_2 {
        private c_2 listener;

        public a_2(Context context, String adUnitId) {}

        public a_2 a(h.a_2 loadedListener) { return this; }

        public a_2 a(c_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 a(b_2 options) { return this; }

        public d_2 a() { return new d_2(listener); }
    }
}
