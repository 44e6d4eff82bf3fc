// Stand-in for Tencent Bugly crash reporting (served only as an aar with native libs): does nothing; written for this app's callers.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    /**
     * Bugly's real initCrashReport starts capturing crashes and uploading them under appId, but
     * here appId and debug are ignored, so no crash is ever reported; setAppChannel below likewise
     * drops the channel.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {}

    public static void setAppChannel(Context context, String channel) {}
}
