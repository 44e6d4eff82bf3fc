// Stand-in for the Baidu Mobads SDK: answers "no ad"; written for this app's callers.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ExpressInterstitialAd {
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adId) {}

    public void setLoadListener(ExpressInterstitialListener listener) { this.listener = listener; }

    /**
     * Always false here; the SDK answers true once an ad has loaded.
     */
    public boolean isReady() { return false; }

    public void show(Activity activity) {}

    public void setDialogFrame(boolean frame) {}

    /** Reports one onNoAd, posted to the main thread after this call has returned. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAd(-1, "no ad"));
    }
}
