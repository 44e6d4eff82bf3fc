// Screen metrics, unit conversion,
// status bar helpers, app exit and text checks.
package com.talretra.englishdictumstory.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public final class DisplayUtil {
    /**
     * The application context, not an activity, so the static field keeps no screen alive. It is
     * null until init(Context) runs.
     */
    private static Context appContext;
    /**
     * Read by init and used when a null context is passed.
     */
    private static DisplayMetrics metrics;
    // Activities created and not yet destroyed, oldest first; exitApp finishes them.
    private static final List<Activity> activities = new ArrayList<>();

    private DisplayUtil() {
    }

    /**
     * Keeps the application context, starts tracking the app's activities and reads the display
     * metrics.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // Activities are tracked only when the application context is an Application, and only
        // those created after this call. Call it once, because each call registers another
        // tracker.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        init();
    }

    /**
     * Reads the display metrics again from the context given to init(Context).
     */
    public static void init() {
        // Throws NullPointerException if init(Context) has not run yet.
        metrics = appContext.getResources().getDisplayMetrics();
    }

    // A null context (Kotlin callers pass Context?) uses the metrics read by init.
    private static DisplayMetrics metricsOf(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : metrics;
    }

    public static int dpToPx(Context context, int dp) {
        // Multiplies by density and rounds: 16 dp at density 2.75 gives 44 px, and 3 dp gives
        // 8.25, rounded to 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metricsOf(context)));
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static float px2dp(Context context, int px) {
        // Not rounded: 44 px at density 2.75 gives 16.0, and 45 px gives about 16.36.
        return px / metricsOf(context).density;
    }

    public static int spToPx(Context context, int sp) {
        // Uses scaledDensity, which follows the user's font size: 14 sp with scaledDensity 3.0
        // gives 42 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metricsOf(context)));
    }

    /**
     * Colours the status bar, e.g. -1 for opaque white.
     */
    public static void setStatusBarColor(Activity activity, int argb) {
        Window window = activity.getWindow();
        // The colour has no effect while FLAG_TRANSLUCENT_STATUS is set, and the window paints the
        // bar only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(argb);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the platform dimension up by name. getIdentifier returns 0 when it is missing,
        // which becomes a height of 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Finishes every open activity of the app and ends its process.
     */
    public static void exitApp() {
        // Iterates over a copy so that list changes from lifecycle callbacks cannot break the
        // loop. killProcess follows at once, so finished activities may not reach onDestroy.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * True for text with at least one non-blank character.
     */
    public static boolean isNotEmpty(String text) {
        // trim drops leading and trailing spaces and control characters: null and "  " give false,
        // and " a " gives true.
        return text != null && text.trim().length() > 0;
    }

    public static boolean hasText(String text) {
        return isNotEmpty(text);
    }

    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only two callbacks do any work: created adds the activity, and destroyed removes the
            // first equal entry.
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
