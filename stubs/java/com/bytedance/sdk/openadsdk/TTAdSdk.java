// Stand-in for the Pangle (Toutiao) SDK: answers "no ad"; written for this app's callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    /** Accepts the config and reports success, posted to the main thread. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        // Always reports success and ignores the config here; fail is never called.
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public static TTAdManager getAdManager() { return MANAGER; }

    public interface InitCallback {
        void success();
        void fail(int code, String msg);
    }
}
