/*
 * Requests a native ad from the Google Mobile Ads SDK and shows it in a given container. Each
 * constructor first checks the AppConfig ad status. Only when that status is absent or has AdMob
 * enabled does it store the activity and container and call loadAd, which posts message 1 to the
 * handler. The handler builds an AdLoader that reports back to this object. A loaded ad replaces
 * any earlier AdMobNativeView, and a failure or a close hides the container when autoHide is set.
 */
package com.talretra.englishdictumstory.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.entity.ADStatus;

public class AdMobNativeAd extends AdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    Activity activity;
    ViewGroup container;
    AdMobNativeView nativeView;

    boolean autoHide = false;

    /**
     * Bound to the looper of the thread that constructs this object, so the request runs in a
     * later message, after the constructor has returned. Only message 1 starts a request.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    if (activity == null || container == null) {
                        return true;
                    }
                    container.setBackgroundColor(Color.WHITE);

                    String adunitId;

                    // A number in 0..999 modulo 4 is zero about one time in four: 437 % 4 = 1
                    // picks the first unit, while 436 % 4 = 0 picks the second.
                    if (((int) (Math.random() * 1000)) % 4 != 0) {
                        adunitId = "ca-app-pub-0000000000000000/0000000001";
                    } else {
                        adunitId = "ca-app-pub-0000000000000000/0000000002";
                    }

                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(false)
                            .build();

                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build();
                    AdLoader.Builder builder = new AdLoader.Builder(activity, adunitId);
                    builder.forUnifiedNativeAd(AdMobNativeAd.this)
                            .withAdListener(AdMobNativeAd.this)
                            .withNativeAdOptions(adOptions)
                            .build()
                            .loadAd(new AdRequest.Builder().build());
                }catch(Exception e){
                    // 加载异常时忽略
                }
            }
            return true;
        }
    });

    private com.google.android.gms.ads.appopen.AppOpenAd appOpenAd = null;

    public AdMobNativeAd(Activity activity, ViewGroup container) {
        this(activity, container, true);
    }

    public AdMobNativeAd(Activity activity, ViewGroup container, boolean autoHide){

        ADStatus adStatus = AppConfig.getAdStatus();
        if(adStatus!=null&&!adStatus.isAdMobEnable())
            return;

        this.activity = activity;
        this.container = container;
        this.autoHide = autoHide;
        loadAd();
    }

    /**
     * Loads like the boolean form, with autoHide fixed to false.
     */
    public AdMobNativeAd(Activity activity, ViewGroup container, int value){

        ADStatus adStatus = AppConfig.getAdStatus();
        if(adStatus!=null&&!adStatus.isAdMobEnable())
            return;

        this.activity = activity;
        this.container = container;
        this.autoHide = false;
        loadAd();
    }

    public AdMobNativeAd(Activity activity, ViewGroup container, int value, int graty){
        this(activity, container, true, value, graty);
    }

    public AdMobNativeAd(Activity activity, ViewGroup container, boolean autoHide, int value, int graty){
        ADStatus adStatus = AppConfig.getAdStatus();
        if(adStatus!=null&&!adStatus.isAdMobEnable())
            return;

        //随机
        double m = Math.random()*1000;
        // Loads only when the remainder of a random value below 1000 divided by value is at most
        // graty. With value 10 and graty 3, 452.9 leaves 2.9 and loads, while 457.2 leaves 7.2 and
        // returns. A value of 0 gives a NaN remainder, so the test is false and the ad loads.
        if(m%value>graty)
            return;

        this.activity = activity;
        this.container = container;
        this.autoHide = autoHide;
        loadAd();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        Log.i("NativeAdLog", "广告加载失败:" + "errorCode=" + i);
        if(autoHide&&container.getVisibility()!=View.GONE) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        if(nativeAd==null)
            return;

        // Destroying the earlier view keeps one live ad per instance. The container is shown again
        // because a failure may have hidden it.
        if (nativeView != null)
            nativeView.destroy();

        if (container.getVisibility() != View.VISIBLE)
            container.setVisibility(View.VISIBLE);

        // The third argument is 0 or 1, picked at random for each loaded ad.
        nativeView = new AdMobNativeView(activity, container, ((int) (Math.random() * 1000)) % 2);
        nativeView.setNativeAd(nativeAd);
    }

    @Override
    public void onAdClosed() {
        nativeView.destroy();
        if(autoHide&&container.getVisibility()!=View.GONE) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdClicked() {
        Log.i("NativeAdLog", "广告点击");
    }

    /**
     * With a null container, as after an early constructor return, nothing is posted. Each call
     * that does post loads a new ad, which replaces the shown one when it arrives.
     */
    public void loadAd() {
        if (container == null)
            return;

        handler.sendEmptyMessage(1);
    }
}
