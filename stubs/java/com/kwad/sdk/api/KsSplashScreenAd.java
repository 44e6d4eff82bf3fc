// Stand-in for the Kuaishou SDK: answers "no ad"; written for this app's callers.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsSplashScreenAd {
    View getView(Context context, SplashScreenAdInteractionListener listener);

    interface SplashScreenAdInteractionListener {
        void onAdClicked();
        void onAdShowError(int code, String extra);
        void onAdShowStart();
        void onAdShowEnd();
        void onSkippedAd();
        void onDownloadTipsDialogShow();
        void onDownloadTipsDialogDismiss();
        void onDownloadTipsDialogCancel();
    }
}
