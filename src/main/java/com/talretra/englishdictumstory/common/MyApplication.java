/*
 * Sets up the app process at start-up. onCreate loads preferences, builds the app component, reads
 * the access flag and initializes the display, broadcast and data helpers. It may then enable ads
 * by local time, initialize crash reporting and the ad SDKs, watch foreground changes and schedule
 * the daily job. PreferenceFlag.sdkFlag gates the SDK setup in opposite ways: onCreate runs it
 * when the flag is false, and initThirdPartySdks runs it only when the flag is true, so the two
 * copies must be changed together. TimingLogger splits record how long each stage takes.
 */
package com.talretra.englishdictumstory.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NovelSDKConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.android.gms.ads.MobileAds;
import com.talretra.englishdictumstory.data.DataStore;
import com.talretra.englishdictumstory.data.DisplayUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaotian.util.UtilDevice;
import com.xiaotian.util.XiaoTianBroadcastManager;

public class MyApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
    public Context baseContext = null;
    public LayoutInflater layoutInflater = null;
    /**
     * Boxed flag for the "isAccess" preference; it is written only by loadAccessFlag and
     * onSharedPreferenceChanged.
     */
    private Boolean accessFlag = false;
    /**
     * Records split times for onCreate. Like any TimingLogger, it records and dumps only when its
     * tag is loggable at VERBOSE.
     */
    private final TimingLogger timingLogger = new TimingLogger("EveryDayEnglish", "onCreate");

    /**
     * Finds this process's pid among the running processes and returns that entry's name. Returns
     * null for a null context or when no entry matches.
     */
    private String getCurrentProcessName(Context context) {
        if (context == null)return null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == android.os.Process.myPid()) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void loadAccessFlag() {
        // Uses its own file, "every_day_english", not the default preferences that onCreate reads.
        SharedPreferences preferences = getSharedPreferences("every_day_english", MODE_PRIVATE);
        if (preferences.contains("isAccess")) {
            accessFlag = preferences.getBoolean("isAccess", false);
        }
        else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isAccess", true);
            editor.commit();
        }
    }

    private AppInitializer appInitializer;
    private void initAppComponent() {
        // Builder.build throws IllegalStateException when no module is set, so setModule must be
        // called first.
        appInitializer = AppComponent.builder()
                .setModule(new AppModule(this))
                .build();
        appInitializer.init(this);
    }

    /**
     * Runs the same SDK setup as onCreate, but only when sdkFlag is true, which is the case
     * onCreate skips. Unlike onCreate, it applies no process-name check.
     */
    public void initThirdPartySdks() {
        if (!PreferenceFlag.sdkFlag.getPreference(PreferenceManager.getDefaultSharedPreferences(this))) {
            return;
        }
        Logger.log("初始化第三方SDK");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashReport.setAppChannel(getApplicationContext(), "OPPO");
        GDTADManager.getInstance().initWith(getApplicationContext(), "YOUR_GDT_APP_ID");
        TTAdSdk.init(baseContext,
                new TTAdConfig.Builder()
                        .appId("YOUR_TT_APP_ID")
                        .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void fail(int code, String msg) {

                    }
                });
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        MobileAds.setAppMuted(true);
        BDAdConfig config = new BDAdConfig.Builder()
                .setAppsid("YOUR_BAIDU_APP_SID")
                .setHttps(true)
                .build(this);
        config.init();

        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionAppList(true);
        MobadsPermissionSettings.setPermissionLocation(false);
        MobadsPermissionSettings.setPermissionStorage(false);

        NovelSDKConfig.attachBaseContext(this, "YOUR_BAIDU_APP_SID", "英语故事");

        // setDataDirectorySuffix exists only from Android P and throws if a WebView was already
        // created in this process; that failure is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix("com.talretra.englishdictumstory");
            } catch (Exception e) {
                //do nothing
            }
        }

        KsAdSDK.init(this, new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .showNotification(false).debug(false)//说明：这里默认传false,关闭sdk的debug log输出。
                .build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install needs the base context to be attached, so it must follow super.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        this.timingLogger.reset();
        // Default preferences are fetched before super.onCreate and reused by PreferenceFlag,
        // DataStore and the sdkFlag check.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        this.timingLogger.addSplit("onPreCreate");
        super.onCreate();
        PreferenceFlag.init(this, sp);
        this.timingLogger.addSplit("onPostCreate");
        baseContext = getBaseContext();
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        this.timingLogger.addSplit("loadData");
        initAppComponent();
        loadAccessFlag();
        this.timingLogger.addSplit("initDataBase");
        DisplayUtil.init(this);
        XiaoTianBroadcastManager.getInstance(this);
        DataStore.init(this, sp);
        // Ads may be switched on here from the clock and network state alone; applyAdStatus can
        // still change that later.
        AppConfig.enableAdsByLocalTime(System.currentTimeMillis(),
                new UtilDevice(this).netWorkIsConnected());
        
        // SDKs are set up here only while sdkFlag is false; when it is true, initThirdPartySdks
        // covers them instead.
        if (!PreferenceFlag.sdkFlag.getPreference(sp)) {
            Logger.log("初始化第三方SDK");
            this.timingLogger.addSplit("initSDKBugly");
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            CrashReport.setAppChannel(getApplicationContext(), "OPPO");
            this.timingLogger.addSplit("initSDKTT");
            GDTADManager.getInstance().initWith(getApplicationContext(), "YOUR_GDT_APP_ID");
            this.timingLogger.addSplit("initSDKTT");
            TTAdSdk.init(baseContext,
                    new TTAdConfig.Builder()
                            .appId("YOUR_TT_APP_ID")
                            .build(), new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                        }

                        @Override
                        public void fail(int code, String msg) {

                        }
                    });
            this.timingLogger.addSplit("initSDKAdmob");
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            MobileAds.setAppMuted(true);
            // the ad SDKs below are only set up in the main process
            if (getCurrentProcessName(this).startsWith("com.talretra.englishdictumstory")) {
                this.timingLogger.addSplit("initSDKBaidu");
                BDAdConfig config = new BDAdConfig.Builder()
                        .setAppsid("YOUR_BAIDU_APP_SID")
                        .setHttps(true)
                        .build(this);
                config.init();

                MobadsPermissionSettings.setPermissionReadDeviceID(true);
                MobadsPermissionSettings.setPermissionAppList(true);
                MobadsPermissionSettings.setPermissionLocation(false);
                MobadsPermissionSettings.setPermissionStorage(false);

                NovelSDKConfig.attachBaseContext(this, "YOUR_BAIDU_APP_SID", "英语故事");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        WebView.setDataDirectorySuffix("com.talretra.englishdictumstory");
                    } catch (Exception e) {
                        //do nothing
                    }
                }
                this.timingLogger.addSplit("initSDKKs");
                KsAdSDK.init(this, new SdkConfig.Builder()
                        .appId("YOUR_KS_APP_ID")
                        .showNotification(false).debug(false)//说明：这里默认传false,关闭sdk的debug log输出。
                        .build());
            }
            this.timingLogger.addSplit("initFinish");
        }

        // Activity lifecycle callbacks need API 14, and the JobScheduler below needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            new ForegroundWatcher().register(this, new ForegroundWatcher.ForegroundCallback() {
                @Override
                void onForeground() {
                }
                @Override
                void onBackground() {
                    new Bundle().putString("title", "转入后台");
                }
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppJobService.schedule(this);
        }
        this.timingLogger.dumpToLog();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (PreferenceFlag.Entries.access.getKey().equals(key)) {
            accessFlag = PreferenceFlag.Entries.access.getPreference(sharedPreferences);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Reports when the app's first activity starts and when its last started activity stops, by
     * counting onActivityStarted and onActivityStopped calls.
     */
    public static class ForegroundWatcher {
        private ForegroundCallback callback;

        public void register(Application application, ForegroundCallback callback) {
            // The callback is stored before the lifecycle callbacks are registered, so the very
            // first start already reaches it.
            this.callback = callback;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        // counts started activities to detect the switch between foreground and background
        private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            // Counts activities that are started but not yet stopped. For example, A starts (1,
            // foreground), B starts (2), A stops (1), then B stops (0, background).
            private int count = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                
            }

            @Override
            public void onActivityStarted(Activity activity) {
                count++;
                // Only the step from 0 to 1 fires onForeground, so moving between activities does
                // not fire it again.
                if (count == 1 && ForegroundWatcher.this.callback != null) {
                    ForegroundWatcher.this.callback.onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                
            }

            @Override
            public void onActivityPaused(Activity activity) {
                
            }

            @Override
            public void onActivityStopped(Activity activity) {
                count--;
                if (count == 0 && ForegroundWatcher.this.callback != null) {
                    ForegroundWatcher.this.callback.onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                
            }
        };

        /**
         * The abstract methods are package-private, so a subclass must be in this package to
         * implement them.
         */
        public static abstract class ForegroundCallback {
            abstract void onForeground();
            abstract void onBackground();
        }
    }
}
