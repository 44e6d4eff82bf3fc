// Stand-in for the Pangle (Toutiao) SDK: answers "no ad"; written for this app's callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) { return new TTAdNative(); }
}
