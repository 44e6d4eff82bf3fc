// Stand-in for the Baidu Mobads SDK: answers "no ad"; written for this app's callers.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;

    /**
     * Context and ad id are ignored here; only the listener is kept.
     */
    public RewardVideoAd(Context context, String adId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() { return false; }

    public void show() {}

    public void setDownloadAppConfirmPolicy(int policy) {}

    /** Reports one onAdFailed, posted to the main thread after this call has returned. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad"));
    }

    public interface RewardVideoAdListener {
        void onAdShow();
        void onAdClick();
        void playCompletion();
        void onAdClose(float playScale);
        void onAdFailed(String reason);
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
        void onAdLoaded();
        void onAdSkip(float playScale);
        void onRewardVerify(boolean verify);
    }
}
