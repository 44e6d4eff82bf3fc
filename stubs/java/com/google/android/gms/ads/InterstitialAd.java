// Stand-in for Google Mobile Ads: answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    /**
     * Always false here; the Google Mobile Ads version turns true once an ad has loaded.
     */
    public boolean isLoaded() { return false; }

    public void show() {}

    /** Reports one onAdFailedToLoad(2), posted to the main thread after this call has returned. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(2));
    }
}
