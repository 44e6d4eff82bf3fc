// Stand-in for Google Mobile Ads: answers "no ad"; written for this app's callers.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

    /**
     * Always false here; the Google Mobile Ads version turns true once a video has loaded.
     */
    public boolean isLoaded() { return false; }

    public void show() {}

    /** Reports one onRewardedVideoAdFailedToLoad(2), posted to the main thread after this call has returned. */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewardedVideoAdFailedToLoad(2));
    }
}
