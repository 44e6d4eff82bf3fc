// Stand-in for the Tencent GDT SDK: answers "no ad"; written for this app's callers.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * Always false here, and both show methods are empty.
     */
    public boolean isValid() { return false; }

    public int getAdPatternType() { return 0; }

    public void showAsPopupWindow() {}

    public void showFullScreenAD(Activity activity) {}

    public void setVideoOption(VideoOption option) {}

    public void setMinVideoDuration(int seconds) {}

    public void setMaxVideoDuration(int seconds) {}

    /** Both loads report one onNoAD, posted to the main thread after the call has returned. */
    public void loadAD() { noAd(); }

    public void loadFullScreenAD() { noAd(); }

    private void noAd() {
        // Fixed code 3001; unlike the banner view, no static field changes it.
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(3001, "no ad")));
    }
}
