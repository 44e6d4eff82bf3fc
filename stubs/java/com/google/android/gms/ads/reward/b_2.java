// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads.reward;

/** Reward item. */
public interface b_2 {
}
