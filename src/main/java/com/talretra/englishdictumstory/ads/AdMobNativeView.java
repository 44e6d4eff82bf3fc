/*
 * Reserves a slot for one AdMob native ad: construction puts an empty FrameLayout into the
 * container, setNativeAd only keeps the ad, and destroy takes the frame out again.
 */
package com.talretra.englishdictumstory.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Holds one AdMob native ad in a container: a plain view is added on construction and removed by
 * destroy(). The style (0 or 1) is accepted; both styles use the same plain view.
 */
public class AdMobNativeView {
    private final ViewGroup container;
    private final FrameLayout view;
    private UnifiedNativeAd nativeAd;

    public AdMobNativeView(Activity activity, ViewGroup container, int style) {
        this.container = container;
        this.view = new FrameLayout(activity);
        // The frame is in the container from construction on, before any ad is set.
        container.addView(view);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void destroy() {
        container.removeView(view);
    }
}
