// Stand-in for the Tencent GDT SDK: answers "no ad"; written for this app's callers.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    /**
     * This and the next three getters return fixed 0, empty or false values here.
     */
    public long getExpireTimestamp() { return 0; }

    public int getECPM() { return 0; }

    public String getECPMLevel() { return ""; }

    public boolean hasShown() { return false; }

    public void showAD(Activity activity) {}

    /** Reports one onError, posted to the main thread after this call has returned. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(3001, "no ad")));
    }
}
