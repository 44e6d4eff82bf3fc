// Stand-in for the Kuaishou SDK: answers "no ad"; written for this app's callers.
package com.kwad.sdk.api;

import android.app.Activity;

public interface KsRewardVideoAd {
    boolean isAdEnable();
    void showRewardVideoAd(Activity activity, KsVideoPlayConfig config);
}
