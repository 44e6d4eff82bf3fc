// Stand-in for the Baidu Mobads SDK: answers "no ad"; written for this app's callers.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNativeManager {
    public BaiduNativeManager(Context context, String adId) {}

    /** Reports one onNoAd, posted to the main thread after this call has returned. */
    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAd(-1, "no ad"));
    }

    public interface ExpressAdListener {
        void onNoAd(int code, String message);
        void onLpClosed();
        void onNativeLoad(List<ExpressResponse> ads);
        void onNativeFail(int code, String message);
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
    }
}
