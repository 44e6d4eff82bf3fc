// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize();
}
