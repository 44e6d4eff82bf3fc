/*
 * Builds one banner ad inside a container the caller supplies, and shows or hides that container
 * as the ad network callbacks report. The loader's handler acts on three message codes: 1 replaces
 * the current BannerHolder with a new one, 2 makes the container visible and 3 hides it.
 * BannerHolder calls createAdView, which reads AppConfig.getAdStatus to pick a network and calls
 * one of the create methods. Each create method returns its view at once and sends 2 or 3 later
 * from its listener. The create methods share the fallbackUsed flag, so a failed load can swap in
 * another network's banner at most once per loader.
 */
package com.talretra.englishdictumstory.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.AdViewListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.data.DisplayUtil;
import com.talretra.englishdictumstory.entity.ADStatus;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.json.JSONObject;

public class BannerAdLoader {
    /**
     * The handler and the create methods read activity and container later. Container must be
     * non-null before message 2 or 3 is handled, because both call it without a check.
     */
    Activity activity;
    private ViewGroup container;
    /**
     * When false, message 3 is ignored, so failures and closes never hide the container.
     * Builder.setVisible sets it.
     */
    private boolean hideEnabled=true;
    /**
     * The handler runs on the looper of the thread that creates the loader, so messages are
     * handled there one at a time.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 destroys any previous holder before building the new one. That takes the
            // old view out of the container and cancels pending messages before the new view is
            // added.
            switch (msg.what){
                case 1:
                    try {
                        if(activity!=null&&container!=null) {
                            if(holder!=null){
                                holder.destroy();
                            }
                            holder = new BannerHolder(activity, container);
                        }
                    }catch (Exception e){}
                    break;
                case 2:
                    // Messages 2 and 3 change visibility only when it differs from the target, so
                    // repeated callbacks have no further effect.
                    if(container.getVisibility()==View.VISIBLE){
                        break;
                    }
                    container.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if(!hideEnabled){
                        break;
                    }
                    if(container.getVisibility()==View.GONE){
                        break;
                    }
                    container.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });
    /**
     * Set by the first load failure that swaps in another network's banner. After that, failures
     * in createTencentBanner and createAdmobBanner hide the container instead.
     */
    private boolean fallbackUsed=false;

    public BannerAdLoader(Activity activity) {
        this.activity = activity;
    }
    /**
     * Message 1 is queued at once, so the holder is created on the next pass of the handler's
     * looper, not inside the constructor.
     */
    public BannerAdLoader(Activity activity, View container) {
        this.activity = activity;
        this.container = (ViewGroup) container;
        handler.sendEmptyMessage(1);
    }
    public BannerAdLoader(Activity activity, View container,long delay,int sampleAmount,int sample) {
        this.activity = activity;
        this.container = (ViewGroup) container;
        // Loads only for a sampled share of instances: random lies in [0, 1000), and its remainder
        // by sampleAmount is compared with sample. With sampleAmount 10 and sample 3, a draw of
        // 12.4 leaves 2.4 and loads after delay, while a draw of 523.7 leaves 3.7 and nothing is
        // loaded. About three draws in ten load. A sampleAmount of 0 gives NaN, which compares
        // false, so nothing loads.
        double random=(Math.random()*1000);
        if(random%sampleAmount<sample) {
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }
    /**
     * Unset options stay null, and null means the default: no delay, no sampling, and hideEnabled
     * left true.
     */
    public static class Builder{
        Activity activity;
        ViewGroup container;
        Long delayMillis;
        Integer sampleRange;//采样范围 必须大于0
        Integer sampleChance;//采样概率 必须大于0
        Boolean visible;
        public Builder(Activity activity,ViewGroup container) {
            this.activity=activity;
            this.container=container;
        }
        private void scheduleLoad(BannerAdLoader loader) {
            // Sampling applies only when both fields are non-null; if either is null, the load is
            // always scheduled. The remainder test is the same as in the five-argument
            // constructor, so the same example numbers hold.
            if(sampleRange==null||sampleChance==null){
                if(delayMillis!=null) {
                    loader.handler.sendEmptyMessageDelayed(1, delayMillis);
                }else {
                    loader.handler.sendEmptyMessage(1);
                }
            }else {
                double random = (Math.random() * 1000);
                if (random % sampleRange < sampleChance) {
                    if(delayMillis!=null) {
                        loader.handler.sendEmptyMessageDelayed(1, delayMillis);
                    }else {
                        loader.handler.sendEmptyMessage(1);
                    }
                }
            }
        }
        /**
         * 之后所有Builder 调用完成后，再调用build方法。要不然不效果
         */
        public Builder setVisible(Boolean visible){
            this.visible=visible;
            return this;
        }
        public BannerAdLoader build(){
            BannerAdLoader loader=new BannerAdLoader(activity);
            if(visible!=null) {
                loader.hideEnabled = visible;
            }
            // Without a container no load is ever scheduled. The post defers scheduling to the
            // container's message queue, so it runs after build has returned the loader.
            if(container!=null) {
                loader.container=container;
                loader.container.post(() -> scheduleLoad(loader));
            }
            return loader;
        }
    }
    /**
     * Owns the single ad view that is currently in the container. The fallback paths in the create
     * methods reuse this holder: they destroy it and assign a new adView.
     */
    class BannerHolder{
        Activity activity;
        ViewGroup container;
        ViewGroup adView;
        public BannerHolder(Activity activity, ViewGroup container) {
            this.activity=activity;
            this.container=container;
            this.container.setBackgroundColor(Color.WHITE);
            container.addView(adView=createAdView());
            // Detaching the ad view cancels pending load, show and hide messages, so the handler
            // stops acting on a container that has left its window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                    }
                });
            }
        }
        /**
         * Flags are checked in a fixed priority, and the first true one picks the network. A null
         * status, or no true flag, yields an empty FrameLayout that shows nothing.
         */
        private ViewGroup createAdView(){
            ADStatus status = AppConfig.getAdStatus();
            if(status!=null){
                if(status.isCreateTXAD()){
                    return createTencentBanner();
                }
                if(status.isCreateTTAD()){
                return createTouTiaoBanner();
                }
                if(status.isCreateGoogleAD()) {
                    return createAdmobBanner();
                }
                if(status.isCreateKSAD()){
                    return createKuaishouDraw();
                }
                if(status.isCreateBDAD()){
                    return createBaiduBanner();
                }
                if(status.isCloseAD()){
                    return new FrameLayout(activity);
                }
            }
            return new FrameLayout(activity);
        }
        /**
         * adView keeps its old reference after removal, so the fallback paths overwrite it with
         * the replacement view. Only UnifiedBannerView and AdView get an SDK destroy call; other
         * views are just removed.
         */
        public void destroy(){
            if(container!=null&&adView!=null) {
                container.removeView(adView);
                handler.removeMessages(1);
                handler.removeMessages(2);
                handler.removeMessages(3);
                if(adView instanceof UnifiedBannerView){
                    ((UnifiedBannerView) adView).destroy();
                }
                if(adView instanceof AdView){
                    ((AdView) adView).destroy();
                }
            }
        }
    }
    private BannerHolder  holder;

    private ViewGroup createTencentBanner() {
        UnifiedBannerView banner = new UnifiedBannerView(activity, "0000000000000000", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Logger.logWithTag("gdt_error",String.format("%1$d:%2$s",adError.getErrorCode(),adError.getErrorMsg()));
                // Error 3001 hides the container without trying a fallback.
                if(adError.getErrorCode()==3001){
                    handler.sendEmptyMessage(3);
                }else {
                    // The fallback banner replaces this one only if no fallback has run yet on
                    // this loader; otherwise the container is hidden.
                    if(!fallbackUsed){
                        fallbackUsed = true;
                        // destroy removes the failed banner and cancels pending messages before
                        // the replacement is added to the same container.
                        holder.destroy();
                        container.addView(holder.adView=createAdmobBanner());
                    }else {
                        handler.sendEmptyMessage(3);
                    }
                }
            }

            @Override
            public void onADReceive() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }


            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // Loading starts here, and the view is returned before any ad arrives. onADReceive shows
        // the container, and onADClosed hides it.
        banner.setRefresh(30);
        banner.loadAD();
        return banner;
    }

    private ViewGroup createAdmobBanner() {
        AdView mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logWithTag("admob_error",String.format("%1$d",errorCode));
                // Error code 2 hides the container. Any other code puts the Tencent fallback in
                // place of this banner once, and hides the container after that.
                if(errorCode==2){
                    handler.sendEmptyMessage(3);
                }else {
                    if(!fallbackUsed){
                        fallbackUsed = true;
                        holder.destroy();
                        container.addView(holder.adView=createTencentBanner());
                    }else {
                        handler.sendEmptyMessage(3);
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                handler.sendEmptyMessage(3);
            }
        });
        // The request is built with default settings and loading starts at once. onAdLoaded sends
        // 2 and onAdClosed sends 3.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return mAdView;
    }

      private ViewGroup createTouTiaoBanner(){
        // The slot is 1080 by 162 pixels, about 6.67 to 1. adContainer is sized in those pixels,
        // while the SDK gets the same size converted to dp.
        AppConfig.TTExpressSlots.ExpressSlot mExpressSlots = new AppConfig.TTExpressSlots.ExpressSlot("000000000", 1080.0, 162.0);
        final LinearLayout adContainer = new LinearLayout(activity);
        adContainer.setLayoutParams(new FrameLayout.LayoutParams(mExpressSlots.width, mExpressSlots.height));
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mExpressSlots.id)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DisplayUtil.px2dp(activity, mExpressSlots.width),
                        DisplayUtil.px2dp(activity, mExpressSlots.height))//期望模板广告view的size,单位dp
                .build();
TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
    @Override
    public void onError(int code, String message) {
        // Unlike the other networks, an error here only swaps in createTencentBanner, and only
        // once. It never hides the container: a later error leaves visibility unchanged.
        if(!fallbackUsed){
            fallbackUsed = true;
            holder.destroy();
            container.addView(holder.adView=createTencentBanner());
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list leaves the empty adContainer in place and no message is sent.
        if (ads == null || ads.size() == 0) {
            return;
        }
        TTNativeExpressAd mTTAd;
        mTTAd = ads.get(0);
        // 30 * 1000 is 30000 milliseconds between slides. The outcome of render arrives in the
        // interaction listener bound just before it.
        mTTAd.setSlideIntervalTime(30 * 1000);
        bindAdListener(mTTAd);
        mTTAd.render();
    }

    /**
     * 绑定广告事件
     */
    protected void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure hides the container without trying a fallback.
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.log("穿山甲Banner渲染成功:("+width+"*"+height+")");
                handler.sendEmptyMessage(2);
                // 渲染成功后在添加view
                adContainer.setBackgroundColor(Color.WHITE);
                adContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }
});
        return adContainer;
    }
    private ViewGroup createBaiduBanner() {
        // No fallback here: onAdFailed and onAdClose both hide the container, and onAdReady shows
        // it.
        com.baidu.mobads.sdk.api.AdView adView = new com.baidu.mobads.sdk.api.AdView(activity, "0000000");
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(com.baidu.mobads.sdk.api.AdView adView) {
                handler.sendEmptyMessage(2);
            }
            @Override
            public void onAdShow(JSONObject adInfo) {
                Logger.log("百度横幅: onAdShow: "+adInfo);
            }
            @Override
            public void onAdClick(JSONObject adInfo) {
            }
            @Override
            public void onAdFailed(String reason) {
                Logger.log("百度横幅: onAdFailed: "+reason);
                handler.sendEmptyMessage(3);
            }
            @Override
            public void onAdSwitch() {

            }
            @Override
            public void onAdClose(JSONObject adInfo) {
                handler.sendEmptyMessage(3);
            }

        });
        Logger.log("百度横幅:创建");
        return  adView;
    }
    private ViewGroup createKuaishouDraw(){
        DisplayMetrics mScreenDensity=new DisplayMetrics();
        WindowManager winManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        winManager.getDefaultDisplay().getMetrics(mScreenDensity);
        FrameLayout drawAdContainer = new FrameLayout(activity);
        // The draw container is as wide as the screen in pixels and 35% of that width tall. A
        // 1080-pixel-wide screen gives a 378-pixel-high view.
        drawAdContainer.setLayoutParams(new ViewGroup.LayoutParams(mScreenDensity.widthPixels, (int) (mScreenDensity.widthPixels*0.35)));
        long posId = Long.parseLong("0000000000");
        KsScene scene = new KsScene.Builder(posId)
                .adNum(1).build();
        // The same FrameLayout is passed both as the callback's container and as its layout. The
        // callback fills it once an ad loads.
        KsAdSDK.getLoadManager().loadDrawAd(scene,new DrawAdLoadCallback(this,drawAdContainer,drawAdContainer));
        return  drawAdContainer;
    }

    /**
     * An inner class, so each subclass needs an enclosing BannerAdLoader. Its constructor ignores
     * the container and exists so DrawAdLoadCallback can call it through loader.super.
     */
    abstract class DrawAdCallback implements KsLoadManager.DrawAdListener{

        DrawAdCallback(ViewGroup container) {
        }


    }

}
