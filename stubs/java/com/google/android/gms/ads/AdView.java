// Stand-in for Google Mobile Ads: answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** An empty banner view. */
public class AdView extends FrameLayout {
    /** The error code loadAd reports; a test may set another. */
    public static int failCode = 2;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Size and unit id are discarded here, so the view stays empty.
     */
    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    /** Reports one onAdFailedToLoad(failCode), posted to the main thread after this call has returned. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(failCode));
    }

    public void destroy() {}
}
