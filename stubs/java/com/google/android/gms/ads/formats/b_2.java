// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.s;

/** Native ad options. */
public class b_2 {
    public static class a_2 {
        public a_2 a(s videoOptions) { return this; }

        public b_2 a() { return new b_2(); }
    }
}
