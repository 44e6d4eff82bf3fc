/*
 * Fills a container with one of three Baidu ad kinds, and shows a splash ad on request. Giving a
 * container, by constructor or by setContainer, posts message 1 to the handler, which picks a
 * patch video, an express feed or a banner at random. A failed patch or feed request falls back to
 * a banner, and a failed banner hides the container. Every kind clears the container before adding
 * its own view, so only the latest ad stays in it. The splash path does not use the stored
 * container and reports only through AdSplashListener.
 */
package com.talretra.englishdictumstory.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.PatchVideoNative;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;

import java.util.List;

import org.json.JSONObject;

public class BaiduAdManager {

    private Activity activity;
    private ViewGroup container;
    /**
     * Tied to the looper of the thread that constructs this object, so loads posted from any
     * thread run there. Only message 1 starts a load; other codes, such as the 3 sent when a
     * banner closes, pass through with no action. An exception thrown while starting a request is
     * logged, and the message still counts as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.log("百度 handleMessage");
            if (msg.what == 1) {
                try {
                    if (activity == null || container == null) {
                        return true;
                    }
                    container.setBackgroundColor(Color.WHITE);
                    // 随机选择贴片、信息流或横幅广告
                    double type = (Math.random() * 1000) % 8;
                    Logger.log("百度 loadPartAD");
                    if (type > 3) {
                        showVideoPatchAd();
                    } else if (type > 1) {
                        showFeedAd();
                    } else {
                        showBannerAd();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            return true;
        }
    });

    public BaiduAdManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        setContainer(container);
    }

    /**
     * Leaves container null, so no load runs until setContainer is called; showSplashAd works
     * without a stored container.
     */
    public BaiduAdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 开屏广告
     *
     * @param container
     */
    public void showSplashAd(View skipContainer, ViewGroup container, AdSplashListener listener) {
        // The ad is loaded and shown straight into the container argument. A dismissal and a
        // closed landing page both report onBaiduSplashDismissed, while a load failure and a cache
        // failure both report onBaiduSplashFailed, so listener must be non-null whenever these
        // fire.
        SplashAd splashAd = new SplashAd(activity, "YOUR_BAIDU_SPLASH_ID", new SplashInteractionListener() {
                    @Override
                    public void onADLoaded() {
                        Logger.logWithTag("MyBDADView", "onADLoaded");
                    }

                    @Override
                    public void onAdDismissed() {
                        Logger.logWithTag("MyBDADView", "onAdDismissed");
                        listener.onBaiduSplashDismissed();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        Logger.logWithTag("MyBDADView", "百度广告错误: " + reason);
                        listener.onBaiduSplashFailed();
                    }

                    @Override
                    public void onAdPresent() {
                        Logger.logWithTag("MyBDADView", "onAdPresent");
                    }

                    @Override
                    public void onLpClosed() {
                        Logger.logWithTag("MyBDADView", "lp页面关闭");
                        listener.onBaiduSplashDismissed();
                    }

                    @Override
                    public void onAdCacheFailed() {
                        Logger.logWithTag("MyBDADView", "onAdCacheFailed");
                        listener.onBaiduSplashFailed();
                    }

                    @Override
                    public void onAdCacheSuccess() {
                        Logger.logWithTag("MyBDADView", "onAdCacheSuccess");
                    }

                    @Override
                    public void onAdClick() {
                        Logger.logWithTag("MyBDADView", "onAdClick");
                    }

                }
        );
        splashAd.loadAndShow(container);
    }

    /**
     * 横幅广告
     */
    public void showBannerAd() {
        //百度横幅
        AdView adView = new AdView(activity, AppConfig.BaiduBannerIds.pickRandomId());
        // 设置监听器
        adView.setListener(new AdViewListener() {
            // Shows the container again, since an earlier failed banner may have left it GONE.
            @Override
            public void onAdReady(AdView adView) {
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                container.setBackgroundColor(Color.WHITE);
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Logger.log("百度横幅: onAdShow: " + jsonObject);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
            }

            @Override
            public void onAdFailed(String errorCode) {
                Logger.log("百度横幅: onAdFailed: " + errorCode);
                // The banner is the last fallback, so on failure the area is hidden rather than
                // retried.
                if (container.getVisibility() != View.GONE) {
                    container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdSwitch() {

            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                // Posts code 3, which the handler ignores, so closing the banner does not load
                // another ad.
                handler.sendEmptyMessage(3);
            }
        });
        Logger.log("百度横幅: 创建");
        // Clearing first keeps a single ad in the container, also when it replaces a failed patch.
        container.removeAllViews();
        container.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * 信息流屏广告
     */
    public void showFeedAd() {
        // Runs when the express load completes. Both no ad and a failed request fall back to a
        // banner in the same container.
        final BaiduNativeManager.ExpressAdListener expressAdListener = new BaiduNativeManager.ExpressAdListener() {

            @Override
            public void onNoAd(int i, String s) {
                Logger.logWithTag("MyBDADView", "onNoAd reason:" + s);
                showBannerAd();
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                Logger.logWithTag("MyBDADView", "onNativeLoad:" + (list != null ? list.size() : null));
                // A null or empty list changes nothing: the container keeps its current views and
                // no banner is tried.
                if (null != list && list.size() > 0) {
                    // 一个请求可能返回多个广告，默认展示一条
                    ExpressResponse adResponse = list.get(0);
                    // 绑定广告互动行为
                    adResponse.bindInteractionActivity(activity);
                    // Clearing first keeps a single express view in the container, which is shown
                    // also after a failed banner hid it. The response is bound to the activity
                    // before it renders.
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    container.addView(adResponse.getExpressAdView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    adResponse.render();
                }
            }

            @Override
            public void onNativeFail(int i, String s) {
                Logger.logWithTag("MyBDADView", "onLoadFail reason:" + s + "errorCode:" + i);
                showBannerAd();
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }
        };
        // The manager is built from the application context, while the chosen response is bound to
        // the activity once it loads.
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(activity.getApplicationContext(), "YOUR_BAIDU_FEED_ID");
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        // 百度信息流 -- 模版渲染
        baiduNativeManager.loadExpressAd(requestParameters, expressAdListener);
        Logger.log("百度信息流: Load");

    }

    /**
     * 贴片广告
     */
    public void showVideoPatchAd() {
        // The RelativeLayout hosts the patch player and replaces the container's views before the
        // request, so the ad has a parent to draw into.
        RelativeLayout rl = new RelativeLayout(activity);
        container.removeAllViews();
        container.addView(rl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // On a failed request the listener falls back to a banner; on load it only makes the
        // container visible. Play errors are logged and leave the player in place.
        PatchVideoNative patchVideoNative = new PatchVideoNative(activity, "YOUR_BAIDU_PATCH_ID", rl, new PatchVideoNative.IPatchVideoNativeListener() {
            @Override
            public void playCompletion() {  // 视频播放完成
                Logger.logWithTag("MyBDADView", "playCompletion,视频播放完成");
            }

            @Override
            public void playError() { //视频播放失败
                Logger.logWithTag("MyBDADView", "playError,视频播放错误");
            }

            @Override      // 广告展示回调方法
            public void onAdShow() {
                Logger.logWithTag("MyBDADView", "onAdShow,视频第一帧展示，或者图片渲染成功展示");
            }

            @Override
            public void onAdClick() {
                Logger.logWithTag("MyBDADView", "onAdClick,被点击");
            }

            @Override
            public void onAdFailed(int statusCode, String eCode) {
                Logger.logWithTag("MyBDADView", "onAdFailed,广告请求失败: " + statusCode + " " + eCode);
                showBannerAd();
            }

            @Override
            public void onAdLoad(String message) {
                Logger.logWithTag("MyBDADView", "onAdLoad,广告请求成功");
                container.setVisibility(View.VISIBLE);
            }
        });
        // The screen size in pixels, read from the default display, sets the requested width and
        // height, so the patch is requested at full-screen size although it draws inside the
        // container.
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Muting is set on the player before the request is sent.
        patchVideoNative.setVideoMute(true);
        RequestParameters requestParameters = new RequestParameters.Builder()
                .setWidth(outMetrics.widthPixels) //视窗的宽度值
                .setHeight(outMetrics.heightPixels) //视窗的高度值
                .downloadAppConfirmPolicy(2)
                .build();
        patchVideoNative.requestAd(requestParameters);  //请求广告
        Logger.log("百度贴片: Load");
    }

    /**
     * Replacing the container also posts a new load, so each call fills the given container with a
     * freshly chosen ad kind.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
        scheduleLoad();
    }

    /**
     * Every call posts another load. Several calls before the handler runs give several loads, and
     * each one clears the container before adding its view.
     */
    public void scheduleLoad() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Receives only the splash outcome; the container loads never report through it.
     */
    public interface AdSplashListener {
        void onBaiduSplashFailed();
        void onBaiduSplashDismissed();
    }
}
