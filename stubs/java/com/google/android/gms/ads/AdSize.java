// Stand-in for Google Mobile Ads: answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Holds no width or height here.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
