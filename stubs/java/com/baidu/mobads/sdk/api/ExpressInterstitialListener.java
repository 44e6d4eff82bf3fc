// Stand-in for the Baidu Mobads SDK: answers "no ad"; written for this app's callers.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onAdClick();
    void onLpClosed();
    void onVideoDownloadSuccess();
    void onVideoDownloadFailed();
    void onADLoaded();
    void onAdFailed(int code, String message);
    void onNoAd(int code, String message);
    void onADExposed();
    void onADExposureFailed();
    void onAdClose();
}
