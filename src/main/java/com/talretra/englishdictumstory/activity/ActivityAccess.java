/*
 * Runs the launch screen: it animates a version label, gets privacy consent once, checks runtime
 * permissions, then either opens ActivityMain or shows one splash ad picked from the
 * server-fetched ad status. onCreate starts two background tasks, and the version task, when done,
 * either shows the consent dialog or goes on to requestRequiredPermissions; accepting consent
 * later reaches the same call through loadAdStatus(true). Once all permissions are granted, or the
 * user picks continue, control reaches launchNextScreen, which reads the ad status held in
 * AppConfig. Ad callbacks either fall back to another network, counted in adFailCount, or open
 * ActivityMain and finish. The destroyed flag keeps late background results from touching the
 * screen.
 */
package com.talretra.englishdictumstory.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.ads.BannerAdLoader;
import com.talretra.englishdictumstory.ads.BaiduAdManager;
import com.talretra.englishdictumstory.ads.KsAdManager;
import com.talretra.englishdictumstory.ads.TTAdLoader;
import com.talretra.englishdictumstory.data.AppServerConnector;
import com.talretra.englishdictumstory.data.DisplayUtil;
import com.talretra.englishdictumstory.common.MyApplication;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.common.PreferenceFlag;
import com.talretra.englishdictumstory.entity.ADStatus;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;
import com.xiaotian.net.HttpAsyncExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces of every splash loader and of the consent dialog, so all of
 * their results come back to this one activity.
 */
public class ActivityAccess extends FragmentActivity implements BaiduAdManager.AdSplashListener
        , KsAdManager.KsSplashListener, TTAdLoader.SplashCallback
        , ActivityCopyright.CopyrightListener, SplashADZoomOutListener {

    /**
     * Passed to each splash loader as its skip control and rewritten by onADTick; showAdContainer
     * makes it fully opaque once an ad is shown.
     */
    TextView skipView;//头条开屏，百度开屏，广点通开屏
    TextView txVersion;
    private ViewGroup splashContainer;
    private SharedPreferences sp;
    /**
     * Failed splash loads so far; each show method goes straight to ActivityMain once this exceeds
     * 1.
     */
    private int adFailCount;
    /**
     * Set in onDestroy and read by the async callbacks so they skip UI work after the activity is
     * gone.
     */
    private boolean destroyed = false;

    /**
     * Request code 1 brings the user back through onActivityResult, which checks the permissions
     * again.
     */
    private void goToSettings(DialogInterface dialog, int which) {
        Intent intentSetting = new Intent(android.provider.Settings.ACTION_SETTINGS);
        startActivityForResult(intentSetting, 1);
    }

    private void enterApp(DialogInterface dialog, int which) {
        launchNextScreen();
    }

    /**
     * Same as goToSettings, used by the dialog shown right after a system denial.
     */
    private void goToSettingsAfterDenial(DialogInterface dialog, int which) {
        Intent intentSetting = new Intent(android.provider.Settings.ACTION_SETTINGS);
        startActivityForResult(intentSetting, 1);
    }

    private void enterAppAfterDenial(DialogInterface dialog, int which) {
        launchNextScreen();
    }

    /**
     * Ends in one of three ways: all granted goes on, an earlier recorded denial shows a dialog
     * instead of asking again, otherwise the system prompt is shown.
     */
    public void requestRequiredPermissions() {
        List<String> deniedPermissions = new ArrayList<>();

        for (String p : AppConfig.requiredPermissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(p);
            }
        }
        if (deniedPermissions.isEmpty()) {//已全部授权
            launchNextScreen();
            return;
        }
        // The flag is set in onRequestPermissionsResult, so after one denial the system prompt is
        // not shown again from here.
        if (PreferenceFlag.permissionDenied.getPreference(sp)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("授权提示")
                    .setMessage("您已拒绝部分授权 请到设置里授权")
                    .setPositiveButton("继续使用"
                            , (dialog, which) -> enterApp(dialog, which)
                    ).setNegativeButton("去授权"
                    , (dialog, which) -> goToSettings(dialog, which)
            );
            builder.create().show();
            return;
        }
        // 6.0以上申请动态权限
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(AppConfig.requiredPermissions, 1);
        } else {
            ActivityCompat.requestPermissions(getActivity(), AppConfig.requiredPermissions, 1);
        }
    }

    /**
     * With async false the fetched status is only stored in AppConfig; with async true, used after
     * consent, the callback also moves on to the permission check.
     */
    void loadAdStatus(boolean async) {// 这里是在服务器里面 判断是否显示广告
        HttpAsyncExecutor.getInstance().execute(getActivity(), new HttpAsyncExecutor.RequestTask() {
            protected ADStatus fetchAdStatus(Context... params) {
                try {
                    ADStatus adStatus = new AppServerConnector().fetchAdStatus(params[0]);
                    // Stored before returning so launchNextScreen reads the fresh status from
                    // AppConfig.
                    AppConfig.applyAdStatus(adStatus);
                    return adStatus;
                } catch (Exception e) {
                    Logger.log(e);
                }
                // On failure the result is null, but onAdStatusLoaded still moves on, since it
                // never reads the result.
                return null;
            }

            protected void onAdStatusLoaded(ADStatus result) {
                // Skipped once destroyed, because the container and dialogs would belong to a dead
                // window.
                if (!destroyed && async) {
                    splashContainer.postInvalidate();
                    requestRequiredPermissions();
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchAdStatus((Context[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onAdStatusLoaded((ADStatus) result);
            }
        }, new Context[]{this});
    }

    /**
     * Picks the first enabled network in the order Tencent, Toutiao, Kuaishou, Baidu; an ad path
     * leaves i null so this screen stays open until an ad callback finishes it.
     */
    public void launchNextScreen() {
        Intent i;
        if (AppConfig.getAdEnabled()) {
            try {
                ADStatus adStatus = AppConfig.getAdStatus();
                if (adStatus.isCreateTXAD()) {
                    i = null;
                    showTencentAd();
                } else if (adStatus.isCreateTTAD()) {
                    i = null;
                    showToutiaoAd();
                } else if (adStatus.isCreateKSAD()) {
                    i = null;
                    showKuaishouAd();
                } else if (adStatus.isCreateBDAD()) {
                    i = null;
                    showBaiduAd();
                } else {
                    // No network enabled: goes straight on and returns, so the common start at the
                    // end is not reached twice.
                    i = new Intent(getActivity(), ActivityMain.class);
                    startActivity(i);
                    finish();
                    return;
                }
            } catch (Exception e) {
                Logger.log(e);
                i = new Intent(getActivity(), ActivityMain.class);
            }
        } else {
            i = new Intent(getActivity(), ActivityMain.class);
            // The startActivity override copies the same extras again, so extras reach
            // ActivityMain on every path.
            if (getIntent().getExtras() != null)
                i.putExtras(getIntent().getExtras());
        }
        // 启动主界面
        if (i != null) {
            startActivity(i);
            finish();
        }
    }

    void showTencentAd() {
        // adFailCount is raised only after the fallback call, so with failures at counts 0 and 1
        // the ad is retried, and the third failure, at count 2, opens ActivityMain; at most three
        // loads are tried.
        if (adFailCount > 1) {
            Intent i = new Intent(getActivity(), ActivityMain.class);
            startActivity(i);
            finish();
        } else {
            new SplashAD(this, skipView, "YOUR_TENCENT_SPLASH_POS_ID", this, 0).fetchAndShowIn(splashContainer);
        }
    }

    void showToutiaoAd() {
        if (adFailCount > 1) {
            Intent i = new Intent(getActivity(), ActivityMain.class);
            startActivity(i);
            finish();
        } else {
            new TTAdLoader(this).loadSplashAd(skipView, splashContainer, this);
        }
    }

    void showBaiduAd() {
        if (adFailCount > 1) {
            Intent i = new Intent(getActivity(), ActivityMain.class);
            startActivity(i);
            finish();
        } else {
            BaiduAdManager adManager = new BaiduAdManager(this);
            adManager.showSplashAd(skipView, splashContainer, this);
        }
    }

    void showKuaishouAd() {
        if (adFailCount > 1) {
            Intent i = new Intent(getActivity(), ActivityMain.class);
            startActivity(i);
            finish();
        } else {
            KsAdManager adManager = new KsAdManager(this);
            adManager.showSplashAd(skipView, splashContainer, this);
        }
    }

    @Override
    public void onSplashError() {
        Logger.log("头条加载错误");
        showTencentAd();
        adFailCount++;
    }

    /**
     * Lets the code use the same getActivity() call as fragment code.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onSplashDismiss() {
        Intent i = new Intent(getActivity(), ActivityMain.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onSplashShown() {
        showAdContainer();
    }

    @Override
    public boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public void onBaiduSplashFailed() {
        Logger.log("百度加载错误");
        showToutiaoAd();
        adFailCount++;
    }

    @Override
    public void onBaiduSplashDismissed() {
        Intent i = new Intent(getActivity(), ActivityMain.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onSplashFailed() {
        Logger.log("快手加载错误");
        showToutiaoAd();
        adFailCount++;
    }

    @Override
    public void onSplashDismissed() {
        Logger.log("快手完成");
        Intent i = new Intent(getActivity(), ActivityMain.class);
        startActivity(i);
        finish();
    }

    /**
     * Called from several ad callbacks; the visibility check means the banner in fl_0 is created
     * only on the first call, so onADExposure and onADPresent together still load one banner.
     */
    void showAdContainer() {
        skipView.setAlpha(1f);
        View container = findViewById(R.id.fl_0);
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
            new BannerAdLoader(this, container);
        }
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADDismissed() {
        Intent i = new Intent(getActivity(), ActivityMain.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onADExposure() {
        showAdContainer();
    }

    @Override
    public void onADLoaded(long expireTimestamp) {

    }

    @Override
    public void onADPresent() {
        showAdContainer();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds to whole seconds, e.g. 2600 ms becomes 2.6 and shows 3.
        Float secondsF = millisUntilFinished / 1000f;
        skipView.setText(String.format("点击跳过 %d", Math.round(secondsF)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> deniedPermissions = new ArrayList<>();
        for (String p : AppConfig.requiredPermissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(p);
            }
        }
        Logger.log(deniedPermissions);
        if (deniedPermissions.isEmpty()) {//已全部授权
            launchNextScreen();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("授权提示")
                    .setMessage("您已拒绝部分授权 请到设置里授权")
                    .setPositiveButton("继续使用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            launchNextScreen();
                        }
                    }).setNegativeButton("去授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intentSetting = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivityForResult(intentSetting, 1);
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onClickAccessService(View v) {
        if (!PreferenceFlag.privacyPending.getPreference(sp)) return;
        MyApplication app = (MyApplication) getApplication();
        if (app != null)
            app.initThirdPartySdks();
        PreferenceFlag.privacyPending.putPreference(sp, false);
        // async true makes the status callback go on to the permission check, which the version
        // task skipped while consent was pending.
        loadAdStatus(true);
    }

    @Override
    public void onClickProtocol(View v) {
        HtmlActivity.launchAsset(this, "protocol.html");
    }

    @Override
    public void onClickRejectService(View v) {
        finish();
        System.exit(0);
    }

    @Override
    public void onClickService(View v) {
        HtmlActivity.launchAsset(this, "privacy.html");
    }

    /**
     * Goes straight to ActivityMain; the launching intent's extras are still forwarded by the
     * startActivity override.
     */
    public void onClickSkip(View v) {
        startActivity(new Intent(getActivity(), ActivityMain.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_access);

        skipView = findViewById(R.id.skip_view);
        txVersion = findViewById(R.id.id_version);
        splashContainer = findViewById(R.id.splash_container);
        HttpAsyncExecutor executor = HttpAsyncExecutor.getInstance();
        // On later launches consent is already given, so the ad status is fetched at once without
        // waiting; the version task below drives the next step.
        if (!PreferenceFlag.privacyPending.getPreference(sp)) {
            loadAdStatus(false);
        }
        // Types the version text one character more every 200 ms on the background thread; e.g. a
        // 9 character label gives 8 partial updates and about 1.6 s of sleep before the full text.
        executor.execute(getActivity(), new HttpAsyncExecutor.RequestTask() {
            long startTime;

            protected String animateVersion(String... params) {
                startTime = System.currentTimeMillis();
                try {
                    DisplayUtil.init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    final String verText = String.format("版本 v%1$s", "1.3.6");
                    for (int i = 1; i < verText.length(); i++) {
                        sendProgressUpdate(new String[]{verText.substring(0, i)});
                        Thread.sleep(200);
                    }
                    sendProgressUpdate(new String[]{verText});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Runs after the animation: while consent is pending it shows the dialog, whose accept
            // button resumes the flow, otherwise it checks permissions.
            protected void onVersionAnimated(String result) {
                if (destroyed) return;
                if (PreferenceFlag.privacyPending.getPreference(sp)) {
                    ActivityCopyright.CopyrightDialog dlgPrivate = new ActivityCopyright
                            .CopyrightDialog(ActivityAccess.this.getActivity(), ActivityAccess.this);
                    dlgPrivate.show();
                    return;
                }
                requestRequiredPermissions();
            }

            protected void updateVersionText(String... progress) {
                txVersion.setText(progress[0]);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return animateVersion((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onVersionAnimated((String) result);
            }

            @Override
            protected void onProgressUpdate(Object[] progress) {
                updateVersionText((String[]) progress);
            }
        }, new String[0]);
    }

    @Override
    protected void onDestroy() {
        // Set before super so callbacks that arrive during teardown already see it.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.log("腾讯加载错误");
        showTencentAd();
        adFailCount++;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permissions[i]);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {//已全部授权
                        launchNextScreen();
                    } else {
                        // Records the denial so requestRequiredPermissions shows the dialog
                        // instead of the system prompt next time.
                        PreferenceFlag.permissionDenied.putPreference(sp, true);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("授权提示")
                                .setMessage("您已拒绝部分授权 请到设置里授权")
                                .setPositiveButton("继续使用", (dialog, which) -> enterAppAfterDenial(dialog, which)
                                ).setNegativeButton("去授权", (dialog, which) -> goToSettingsAfterDenial(dialog, which));
                        builder.create().show();
                    }
                }
        }
    }

    @Override
    public void onZoomOut() {
    }

    @Override
    public void onZoomOutPlayFinish() {
    }

    @Override
    public void startActivity(Intent intent) {
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        super.startActivity(intent);
    }
}
