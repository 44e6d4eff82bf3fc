package com.talretra.englishdictumstory.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.s;
import com.google.android.gms.ads.formats.b_2;
import com.google.android.gms.ads.formats.h;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.entity.ADStatus;

/**
 * Loads one native ad into a container unless the stored ad status disables AdMob. With no stored
 * status, loading goes ahead.
 */
public class AdMobNativeAd extends c_2 implements h.a_2 {

    Activity activity;
    ViewGroup container;
    AdMobNativeView nativeView;

    boolean autoHide = false;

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

                    // (int)(Math.random() * 1000) is 0 to 999, and 750 of those values are not
                    // multiples of 4, so the first unit id is used about 3 times in 4.
                    if (((int) (Math.random() * 1000)) % 4 != 0) {
                        adunitId = "ca-app-pub-0000000000000000/0000000001";
                    } else {
                        adunitId = "ca-app-pub-0000000000000000/0000000002";
                    }

                    s videoOptions = new s.a_2()
                            .a(false)
                            .a();

                    b_2 adOptions = new b_2.a_2()
                            .a(videoOptions)
                            .a();
                    d_2.a_2 builder = new d_2.a_2(activity, adunitId);
                    builder.a((h.a_2) AdMobNativeAd.this)
                            .a((c_2) AdMobNativeAd.this)
                            .a(adOptions)
                            .a()
                            .a(new e_2.a_2().a());
                }catch(Exception e){
                    // 加载异常时忽略
                }
            }
            return true;
        }
    });

    private com.google.android.gms.ads.appopen.a_2 appOpenAd = null;

    public AdMobNativeAd(Activity activity, ViewGroup container) {
        this(activity, container, true);
    }

    public AdMobNativeAd(Activity activity, ViewGroup container, boolean autoHide){

        // When AdMob is disabled, activity and container stay null and loadAd is never called.
        ADStatus adStatus = AppConfig.getAdStatus();
        if(adStatus!=null&&!adStatus.isAdMobEnable())
            return;

        this.activity = activity;
        this.container = container;
        this.autoHide = autoHide;
        loadAd();
    }

    /**
     * This constructor always loads with autoHide false.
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
        // A load happens only when the remainder is at most graty. With value 10 and graty 3, m %
        // 10 lies in [0, 10), so about 4 in 10 instances load. A value of 0 makes the remainder
        // NaN, so the comparison is false and the ad always loads.
        if(m%value>graty)
            return;

        this.activity = activity;
        this.container = container;
        this.autoHide = autoHide;
        loadAd();
    }

    @Override
    public void a(int i) {
        Log.i("NativeAdLog", "广告加载失败:" + "errorCode=" + i);
        // With autoHide false, a failed load leaves the container visible.
        if(autoHide&&container.getVisibility()!=View.GONE) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(h nativeAd) {
        if(nativeAd==null)
            return;

        // The previous view is destroyed, so only one native ad view is live at a time.
        if (nativeView != null)
            nativeView.destroy();

        if (container.getVisibility() != View.VISIBLE)
            container.setVisibility(View.VISIBLE);

        // The last argument is 0 or 1, each about half the time.
        nativeView = new AdMobNativeView(activity, container, ((int) (Math.random() * 1000)) % 2);
        nativeView.setNativeAd(nativeAd);
    }

    @Override
    public void c() {
        nativeView.destroy();
        if(autoHide&&container.getVisibility()!=View.GONE) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void e() {
        Log.i("NativeAdLog", "广告点击");
    }

    /**
     * Does nothing without a container. The load itself runs later on the handler's thread.
     */
    public void loadAd() {
        if (container == null)
            return;

        handler.sendEmptyMessage(1);
    }
}
