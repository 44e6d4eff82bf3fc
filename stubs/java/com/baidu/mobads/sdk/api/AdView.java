// Stand-in for the Baidu Mobads SDK: answers "no ad"; written for this app's callers.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * An empty view. The app has no load call for it, so the constructor posts one onAdFailed to the
 * main thread; the listener is read when that runs, after the caller's setListener.
 */
public class AdView extends FrameLayout {
    private AdViewListener listener;

    public AdView(Context context, String adId) {
        super(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailed("no ad");
        });
    }

    public void setListener(AdViewListener listener) { this.listener = listener; }
}
