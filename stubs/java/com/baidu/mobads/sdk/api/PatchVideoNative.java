// Stand-in for the Baidu Mobads SDK: answers "no ad"; written for this app's callers.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class PatchVideoNative {
    private final IPatchVideoNativeListener listener;

    public PatchVideoNative(Context context, String adId, RelativeLayout layout, IPatchVideoNativeListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the SDK mutes the patch video.
     */
    public void setVideoMute(boolean mute) {}

    /** Reports one onAdFailed, posted to the main thread after this call has returned. */
    public void requestAd(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(-1, "no ad"));
    }

    public interface IPatchVideoNativeListener {
        void playCompletion();
        void playError();
        void onAdShow();
        void onAdClick();
        void onAdFailed(int statusCode, String message);
        void onAdLoad(String message);
    }
}
