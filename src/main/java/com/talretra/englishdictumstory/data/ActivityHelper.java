// Per-screen window set-up.
package com.talretra.englishdictumstory.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Lets a screen draw under a transparent status bar. Screens reserve that space themselves: a
 * v_status_holder view sized with getStatusBarHeight, or fitsSystemWindows on the layout root.
 * The four set-up names are the same step.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void init(Activity activity) {
        // setSystemUiVisibility replaces all earlier flags of the decor view. LAYOUT_FULLSCREEN
        // lets content extend under the status bar, and LAYOUT_STABLE keeps the insets the same
        // when bars show or hide.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // With a transparent colour, the bar shows the content drawn under it.
        DisplayUtil.setStatusBarColor(activity, Color.TRANSPARENT);
    }

    public static void setupActivity(Activity activity) {
        init(activity);
    }

    public static void attachActivity(Activity activity) {
        init(activity);
    }

    public static void initWindow(Activity activity) {
        init(activity);
    }

    public static int getStatusBarHeight(Context context) {
        // Returns 0 when the platform has no status_bar_height dimension.
        return DisplayUtil.getStatusBarHeight(context);
    }
}
