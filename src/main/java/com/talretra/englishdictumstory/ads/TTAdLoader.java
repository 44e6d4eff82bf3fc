/*
 * Loads express ads through TTAdSdk into a caller's container, and a splash ad on request.
 * Constructors store the activity and, through loadInto or loadIntoOnce, the container. loadAd
 * then posts message 1 to a Handler whose callback picks a banner, native express or draw-feed
 * request at random. On render success each listener empties the container and adds the ad view.
 * The expressAd field holds the latest native or draw-feed ad so the previous one is destroyed
 * when a new one arrives. loadSplashAd stands apart: it reports through SplashCallback and uses
 * its own container argument.
 */
package com.talretra.englishdictumstory.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.data.DisplayUtil;

import java.util.List;

public class TTAdLoader {
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the loader, and that
     * thread must have one. The load therefore starts only after the constructor has returned.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                try {
                    // With either field null the message is consumed without loading. This is the
                    // state after the one-argument constructor until a container is supplied.
                    if(activity==null||container == null){
                        return true;
                    }
                    container.setBackgroundColor(Color.WHITE);

                    // 随机选择一种广告样式
                    double random = Math.random() * 1000 % 8;
                    // random lies in [0, 8). Values above 3 (about 5 in 8) load the draw feed,
                    // values in (1, 3] (about 2 in 8) the native express ad, and [0, 1] the
                    // banner. For example, 2.7 loads the native express ad.
                    if(random > 3){
                        loadDrawFeedAd();
                    }else if(random > 1){
                        loadNativeExpressAd();
                    }else{
                        loadBannerAd();
                    }

                }catch (Exception e){}
            }
            return true;
        }
    });

    private Activity activity;
    private ViewGroup container;
    /**
     * Latest native express or draw-feed ad; each new one destroys the one before, and a render
     * failure destroys and clears it.
     */
    private TTNativeExpressAd expressAd;


    public TTAdLoader(Activity activity, ViewGroup container) {
        this.activity = activity;
        loadInto(container);
    }

    /**
     * 按概率决定是否加载广告
     */
    public TTAdLoader(Activity activity, ViewGroup container, int sample, int sampleRange) {
        this.activity = activity;
        // Math.random() * 1000 % sample lies in [0, sample). With sample 10 and sampleRange 3,
        // only values up to 3 load, about 4 calls in 10. A sample of 0 gives NaN, the comparison
        // is false, and the ad always loads.
        if(Math.random() * 1000 % sample > sampleRange){
            return;
        }
        loadInto(container);
    }

    /**
     * Leaves container null, so loadAd does nothing until loadInto or loadIntoOnce sets one.
     */
    public TTAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadAd(){
        handler.sendEmptyMessage(1);
    }
    /**
     * Uses its container parameter, not the field. On success it hides view and puts the splash
     * view in container.
     */
    public void loadSplashAd(View view, ViewGroup container, SplashCallback callback){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_SPLASH_CODE_ID")
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdNative ttAdManager = TTAdSdk.getAdManager().createAdNative(activity);
        // The 3000 after the listener is the wait in milliseconds before onTimeout, which, like
        // onError, sends onSplashError.
        ttAdManager.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.log("头条广告失败:"+i+" " +s);
                callback.onSplashError();
            }

            @Override
            public void onTimeout() {
                Logger.log("MyTTADView", "onTimeout");
                callback.onSplashError();
            }
            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                View splashView = splashAd.getSplashView();
                // With no splash view or no container, the caller is told to dismiss at once
                // instead of waiting.
                if(splashView !=null && container!=null){
                    view.setVisibility(View.GONE);
                    if(container.getVisibility() !=View.VISIBLE)
                        container.setVisibility(View.VISIBLE);
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    container.addView(splashView);
                    callback.onSplashShown();
                }else{
                    callback.onSplashDismiss();
                }
                // Click, skip and countdown end all map to onSplashDismiss. A show only logs,
                // because onSplashShown was already sent when the view was added.
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Logger.log("MyTTADView", "开屏广告点击");
                        callback.onSplashDismiss();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        Logger.log("MyTTADView", "开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.log("MyTTADView", "开屏广告跳过");
                        callback.onSplashDismiss();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.log("MyTTADView", "开屏广告倒计时结束");
                        callback.onSplashDismiss();
                    }
                });
            }

        }, 3000);
    }

    /**
     * Sets no tag, unlike loadIntoOnce, so calling it again on the same container loads again and
     * replaces the shown ad.
     */
    public void loadInto(ViewGroup container) {
        this.container = container;
        loadAd();
    }

    public void loadBannerAd(){
        // The slot's width and height go through DisplayUtil.px2dp before being set as the
        // accepted express size.
        AppConfig.TTExpressSlots.ExpressSlot randomSlot = AppConfig.TTExpressSlots.pickRandomSlot();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(randomSlot.id)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DisplayUtil.px2dp(activity, randomSlot.width), DisplayUtil.px2dp(activity, randomSlot.height))
                .build();

        TTAdNative ttAdManager = TTAdSdk.getAdManager().createAdNative(activity);
        // Errors are ignored here, so the container keeps whatever it showed before.
        ttAdManager.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {

            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if(list == null || list.size() == 0){
                    return;
                }
                // Only the first ad is used. 30 * 1000 sets a rotation interval of 30,000 ms.
                TTNativeExpressAd ttNativeExpressAd = list.get(0);
                //设置轮播
                ttNativeExpressAd.setSlideIntervalTime(30*1000);
                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                    }
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Logger.log("头条Banner渲染成功:("+width+"*"+height+")");
                        // The container acts as a single-ad slot: it is made visible and emptied,
                        // then the rendered view is added to fill it.
                        if(container.getVisibility() != View.VISIBLE)
                            container.setVisibility(View.VISIBLE);
                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }
                        container.addView(view,new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                });
                // The container changes only when the listener above reports onRenderSuccess.
                ttNativeExpressAd.render();
            }
        });
    }

    /**
     * Claims the container by tagging it with this loader under R.id.fl_express_ad, and returns
     * early if any tag is already there. Nothing in this class clears that tag.
     */
    public void loadIntoOnce(ViewGroup container) {
        if(container.getTag(R.id.fl_express_ad)!=null){
            return;
        }
        this.container = container;
        this.container.setTag(R.id.fl_express_ad,this);
        loadAd();
    }

    public void loadNativeExpressAd(){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_NATIVE_EXPRESS_CODE_ID")
                .setExpressViewAcceptedSize(DisplayUtil.px2dp(activity,1080), 0)
                .setAdCount(1)
                .build();
        TTAdNative ttAdManager = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdManager.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.log("头条广告失败:"+i+" " +s);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // The break limits handling to the first ad. It is rendered, then the previous
                // expressAd is destroyed and replaced by it.
                for (TTNativeExpressAd ad : list) {
                    ad.setCanInterruptVideoPlay(true);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }
                        @Override
                        public void onAdShow(View view, int type) {
                        }
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // Destroying and clearing the stored ad leaves nothing for the next
                            // arrival to destroy.
                            if (expressAd != null) {
                                expressAd.destroy();
                                expressAd = null;
                            }
                        }
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if(container.getVisibility() != View.VISIBLE)
                                container.setVisibility(View.VISIBLE);
                            if (container.getChildCount() > 0) {
                                container.removeAllViews();
                            }
                            // The view added is the ad's own getExpressAdView(), not the view
                            // parameter.
                            if (ad != null) {
                                container.addView(ad.getExpressAdView());
                            }
                        }
                    });
                    ad.render();
                    if(expressAd !=null)    expressAd.destroy();
                    expressAd = ad;
                    break;
                }

            }
        });
    }

    /**
     * Same flow as loadNativeExpressAd, but requested through loadExpressDrawFeedAd at 1080 by
     * 1920 px. It shares expressAd, so a draw ad also replaces a native one.
     */
    public void loadDrawFeedAd(){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_DRAW_FEED_CODE_ID")
                .setExpressViewAcceptedSize(DisplayUtil.px2dp(activity,1080), DisplayUtil.px2dp(activity,1920))
                .setAdCount(1)
                .build();
        TTAdNative ttAdManager = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdManager.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.log("头条广告失败:"+i+" " +s);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                Logger.log("头条广告成功");
                for (TTNativeExpressAd ad : list) {
                    ad.setCanInterruptVideoPlay(true);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }
                        @Override
                        public void onAdShow(View view, int type) {
                        }
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            if (expressAd != null) {
                                expressAd.destroy();
                                expressAd = null;
                            }
                        }
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if(container.getVisibility() != View.VISIBLE)
                                container.setVisibility(View.VISIBLE);
                            if (container.getChildCount() > 0) {
                                container.removeAllViews();
                            }
                            if (ad != null) {
                                container.addView(ad.getExpressAdView());
                            }
                        }
                    });
                    ad.render();
                    if(expressAd !=null)    expressAd.destroy();
                    expressAd = ad;
                    break;
                }

            }
        });
    }

    /**
     * onSplashError covers a load failure or timeout, onSplashShown fires once the view is in the
     * container, and onSplashDismiss covers no view, a click, a skip or the countdown ending.
     */
    public interface SplashCallback{
        void onSplashError();
        void onSplashDismiss();
        void onSplashShown();
    }
}
