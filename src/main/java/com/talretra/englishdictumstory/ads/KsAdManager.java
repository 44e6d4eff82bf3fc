/*
 * Loads a draw ad into a container, and shows a splash ad on request, both through the KsAdSDK
 * load manager. Setting a container, by constructor or by setContainer, posts message 1 to the
 * handler, which picks one of two draw scenes at random. The loaded draw view replaces whatever
 * the container holds. The splash path adds its view to the container passed in and reports
 * through KsSplashListener. Draw load errors post code 3, which the handler does not act on, so no
 * retry follows.
 */
package com.talretra.englishdictumstory.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.talretra.englishdictumstory.common.Logger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.util.List;

public class KsAdManager {

    private Activity activity;
    private ViewGroup container;
    /**
     * Runs on the looper of the thread that built this object. Only message 1 starts a load.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    if (activity == null || container == null) {
                        return true;
                    }
                    container.setBackgroundColor(Color.WHITE);
                    // 随机选择两个 Draw 广告位之一
                    double type = (Math.random() * 1000) % 8;
                    if (type > 1) {
                        loadPrimaryDrawAd();
                    } else {
                        loadSecondaryDrawAd();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            return true;
        }
    });

    public KsAdManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        setContainer(container);
    }

    /**
     * Leaves container null, so draw loads wait for setContainer; the splash path takes its own
     * container.
     */
    public KsAdManager(Activity activity) {
        this.activity = activity;
    }

    private void loadPrimaryDrawAd() {
        // Asks for a single ad, and only the first entry of the result is used.
        KsScene scene = new KsScene.Builder(Long.parseLong("0000000001")).adNum(1).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                Logger.log("广告数据请求失败" + code + msg);
                // Code 3 reaches the handler, which acts only on 1, so a failed request leaves the
                // container as it was and nothing is retried.
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                // No ads means no change to the container.
                if (list == null || list.size() <= 0)
                    return;

                KsDrawAd ksDrawAd = list.get(0);
                ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onVideoPlayStart() {
                    }

                    @Override
                    public void onVideoPlayPause() {
                    }

                    @Override
                    public void onVideoPlayResume() {
                    }

                    @Override
                    public void onVideoPlayEnd() {
                    }

                    @Override
                    public void onVideoPlayError() {
                        Logger.log("广告播放失败");
                    }
                });
                View adView = ksDrawAd.getDrawView(activity);
                // A view that already has a parent would make addView throw, so such a view, like
                // a null one, is skipped. Otherwise the container is shown and emptied so that the
                // draw view becomes its only child.
                if (adView != null && adView.getParent() == null) {
                    if (container.getVisibility() != View.VISIBLE) {
                        container.setVisibility(View.VISIBLE);
                    }
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    /**
     * Same flow as loadPrimaryDrawAd with the secondary scene, so any change to view handling must
     * be made in both methods.
     */
    private void loadSecondaryDrawAd() {
        KsScene scene = new KsScene.Builder(Long.parseLong("0000000002")).adNum(1).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                Logger.log("广告数据请求失败" + code + msg);
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                if (list == null || list.size() <= 0)
                    return;

                KsDrawAd ksDrawAd = list.get(0);
                ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onVideoPlayStart() {
                    }

                    @Override
                    public void onVideoPlayPause() {
                    }

                    @Override
                    public void onVideoPlayResume() {
                    }

                    @Override
                    public void onVideoPlayEnd() {
                    }

                    @Override
                    public void onVideoPlayError() {
                        Logger.log("广告播放失败");
                    }
                });
                View adView = ksDrawAd.getDrawView(activity);
                if (adView != null && adView.getParent() == null) {
                    if (container.getVisibility() != View.VISIBLE) {
                        container.setVisibility(View.VISIBLE);
                    }
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    public void scheduleLoad() {
        handler.sendEmptyMessage(1);
    }

    /**
     * 开屏广告
     *
     * @param container
     */
    public void showSplashAd(View skipContainer, ViewGroup container, KsSplashListener listener) {
        KsScene splashScene = new KsScene.Builder(Long.parseLong("0000000003")).build();
        // Completion and skip both report onSplashDismissed, while a request error and a show
        // error both report onSplashFailed, so listener must be non-null whenever these fire.
        KsAdSDK.getLoadManager().loadSplashScreenAd(splashScene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.log("Ks开屏广告请求失败" + i + s);
                listener.onSplashFailed();
            }

            @Override
            public void onRequestResult(int i) {
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                View view = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShowError(int i, String s) {
                        Logger.log("开屏广告显示错误 " + i + " extra " + s);
                        listener.onSplashFailed();
                    }

                    @Override
                    public void onAdShowStart() {
                    }

                    @Override
                    public void onAdShowEnd() {
                        Logger.log("Ks开屏广告显示完成");
                        listener.onSplashDismissed();
                    }

                    @Override
                    public void onSkippedAd() {
                        Logger.log("Ks开屏广告跳过");
                        listener.onSplashDismissed();
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }

                    @Override
                    public void onDownloadTipsDialogCancel() {
                    }
                });
                // Added without clearing the container, so any views already in it stay alongside
                // the splash view.
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Each call stores the container and posts another randomly chosen draw load into it.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
        scheduleLoad();
    }

    /**
     * Carries only the splash outcome; draw loads report nothing through it.
     */
    public interface KsSplashListener {
        void onSplashFailed();
        void onSplashDismissed();
    }
}
