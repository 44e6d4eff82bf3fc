// Stand-in for the Pangle (Toutiao) SDK: answers "no ad"; written for this app's callers.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public interface TTNativeExpressAd {
    void setExpressInteractionListener(ExpressAdInteractionListener listener);
    void render();
    void showInteractionExpressAd(Activity activity);
    void setSlideIntervalTime(int millis);
    void setCanInterruptVideoPlay(boolean can);
    void destroy();
    View getExpressAdView();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }
}
