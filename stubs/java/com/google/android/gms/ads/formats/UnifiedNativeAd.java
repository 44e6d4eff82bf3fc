// Stand-in for Google Mobile Ads: answers "no ad"; written for this app's callers.
package com.google.android.gms.ads.formats;

/** Native ad; the stand-in never hands one out. */
public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }
}
