// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Builds the request. */
        public AdRequest a() { return new AdRequest(); }
    }
}
