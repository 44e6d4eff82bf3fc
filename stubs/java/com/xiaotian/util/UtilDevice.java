// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilDevice {
    private final Context context;

    public UtilDevice(Context context) {
        this.context = context;
        new UtilEnvironment(context);
    }

    /** True when the active network is connected (needs ACCESS_NETWORK_STATE). */
    @SuppressWarnings("deprecation")
    public boolean netWorkIsConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
