// Stand-in for the Kuaishou SDK: answers "no ad"; written for this app's callers.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsDrawAd {
    void setAdInteractionListener(AdInteractionListener listener);
    View getDrawView(Context context);

    interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onVideoPlayStart();
        void onVideoPlayPause();
        void onVideoPlayResume();
        void onVideoPlayEnd();
        void onVideoPlayError();
    }
}
