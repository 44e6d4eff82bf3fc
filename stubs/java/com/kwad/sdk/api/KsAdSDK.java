// Stand-in for the Kuaishou SDK: answers "no ad"; written for this app's callers.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    /**
     * Always true here; the config is ignored.
     */
    public static boolean init(Context context, SdkConfig config) { return true; }

    public static KsLoadManager getLoadManager() { return LOAD_MANAGER; }
}
