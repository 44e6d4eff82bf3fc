// Stand-in for Google Mobile Ads: answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /**
     * Does nothing here; the app id is ignored.
     */
    public static void initialize(Context context, String appId) {}

    public static void setAppMuted(boolean muted) {}

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) { return new RewardedVideoAd(); }
}
