// Stand-in for the Tencent GDT SDK: answers "no ad"; written for this app's callers.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/** An empty view. */
public class UnifiedBannerView extends FrameLayout {
    /** The error code loadAD reports; a test may set another. */
    public static int noAdCode = 3001;
    private final UnifiedBannerADListener listener;

    /**
     * The position id is ignored here; only the listener is kept.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Ignored here, so no refresh ever runs.
     */
    public void setRefresh(int seconds) {}

    /** Reports one onNoAD (noAdCode), posted to the main thread after this call has returned. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(noAdCode, "no ad")));
    }

    public void destroy() {}
}
