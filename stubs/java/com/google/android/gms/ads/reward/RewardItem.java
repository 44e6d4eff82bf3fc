// Stand-in for Google Mobile Ads: answers "no ad"; written for this app's callers.
package com.google.android.gms.ads.reward;

/**
 * Declares no getAmount or getType here, unlike the Google Mobile Ads interface.
 */
public interface RewardItem {
}
