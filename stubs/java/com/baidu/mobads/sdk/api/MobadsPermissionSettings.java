// Stand-in for the Baidu Mobads SDK: answers "no ad"; written for this app's callers.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    /**
     * Empty here; the SDK records this permission.
     */
    public static void setPermissionReadDeviceID(boolean allowed) {}

    public static void setPermissionAppList(boolean allowed) {}

    public static void setPermissionLocation(boolean allowed) {}

    public static void setPermissionStorage(boolean allowed) {}
}
