// Stand-in for the Baidu Mobads SDK: answers "no ad"; written for this app's callers.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    private final SplashInteractionListener listener;

    /**
     * Context and ad id are ignored here; only the listener is kept.
     */
    public SplashAd(Context context, String adId, SplashInteractionListener listener) {
        this.listener = listener;
    }

    /** Reports one onAdFailed (and no onAdCacheFailed), posted to the main thread after this call has returned. */
    public void loadAndShow(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad"));
    }
}
