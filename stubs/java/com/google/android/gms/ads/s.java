// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

/** Video options. */
public class s {
    public static class a_2 {
        public a_2 a(boolean startMuted) { return this; }

        public s a() { return new s(); }
    }
}
