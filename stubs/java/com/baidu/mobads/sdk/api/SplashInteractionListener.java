// Stand-in for the Baidu Mobads SDK: answers "no ad"; written for this app's callers.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();
    void onAdDismissed();
    void onAdFailed(String reason);
    void onAdPresent();
    void onLpClosed();
    void onAdCacheFailed();
    void onAdCacheSuccess();
    void onAdClick();
}
