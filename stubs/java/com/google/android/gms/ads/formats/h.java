// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads.formats;

/** Native ad; the stand-in never hands one out. */
public abstract class h {
    /** Native-ad-loaded listener. */
    public interface a_2 {
        void a(h nativeAd);
    }
}
