// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

/** Ad request. */
public class e_2 {
    public static class a_2 {
        public e_2 a() { return new e_2(); }
    }
}
