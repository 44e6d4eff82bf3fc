// Stand-in for Google Mobile Ads: answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Native ad loader. */
public class AdLoader {
    private final AdListener listener;

    AdLoader(AdListener listener) {
        this.listener = listener;
    }

    /** Reports one onAdFailedToLoad(2) to the ad listener, posted to the main thread after this call has returned. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(2));
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {}

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) { return this; }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        /**
         * Only the ad listener is kept; the native-ad listener and options are dropped, so
         * onUnifiedNativeAdLoaded never fires.
         */
        public AdLoader build() { return new AdLoader(listener); }
    }
}
