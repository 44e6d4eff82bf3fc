/*
 * Routes ad requests from screens to one of several loader classes. Each platform entry point
 * reads the current ADStatus from AppConfig and walks a fixed chain of flags, so only the first
 * enabled platform gets a loader for the container. A null or closed status creates nothing. The
 * sampled variant forwards a sample and range so some loaders may skip loading, while the banner
 * and overlay helpers pass their arguments straight to BannerAdLoader and AdLoader without
 * checking the status.
 */
package com.talretra.englishdictumstory.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.entity.ADStatus;

public class AdDispatcher {

    /**
     * Builds an AdLoader from the sampling arguments and the loading flag; the reference is not
     * kept, so any later work is up to the loader itself.
     */
    public static void showOverlay(Activity activity,int sample, int sampleRange,boolean loadingInfo){
        new AdLoader(activity,sample,sampleRange,loadingInfo);
    }

    /**
     * 按广告状态选择平台，显示在容器中
     */
    public static void showAd(Activity activity,View container){

        ADStatus adStatus = AppConfig.getAdStatus();
        // With no status there is nothing to choose from, so the call does nothing.
        if(adStatus == null){
            return;
        }
        // The flags are tested in the order TX, TT, Google, KS, BD, so if several are true only
        // the first is used. The container must be a ViewGroup, or the casts below throw
        // ClassCastException.
        if(adStatus.isCreateTXAD()){
            Logger.log("加载腾讯");
            new TXAdLoader(activity,(ViewGroup) container);
        }else if(adStatus.isCreateTTAD()){
            Logger.log("加载头条");
            new TTAdLoader(activity,(ViewGroup) container);
        }else if(adStatus.isCreateGoogleAD()){
            Logger.log("加载谷歌");
            new AdMobNativeAd(activity,(ViewGroup)container);
        }else if(adStatus.isCreateKSAD()){
            Logger.log("加载快手");
            new KsAdManager(activity,(ViewGroup)container);
        }else  if(adStatus.isCreateBDAD()){
            Logger.log("加载百度");
            new BaiduAdManager(activity,(ViewGroup) container);
        }else if(adStatus.isCloseAD()){
            //ignore
        }
    }

    /**
     * 显示在容器中，按概率加载
     */
    public static void showAdSampled(Activity activity,View container,int sample, int sampleRange){
        ADStatus adStatus = AppConfig.getAdStatus();
        if(adStatus == null){
            return;
        }
        // Only the TX, TT and AdMob loaders receive sample and sampleRange; KsAdManager and
        // BaiduAdManager are built exactly as in showAd.
        if(adStatus.isCreateTXAD()){
            Logger.log("加载腾讯");
            new TXAdLoader(activity,(ViewGroup) container,sample,sampleRange);
        }else if(adStatus.isCreateTTAD()){
            Logger.log("加载头条");

            new TTAdLoader(activity,(ViewGroup) container,sample,sampleRange);
        }else if(adStatus.isCreateGoogleAD()){
            Logger.log("加载谷歌");

            new AdMobNativeAd(activity,(ViewGroup)container,sample,sampleRange);
        }else if(adStatus.isCreateKSAD()){
            Logger.log("加载快手");
            new KsAdManager(activity,(ViewGroup)container);
        }else  if(adStatus.isCreateBDAD()){
            Logger.log("加载百度");
            new BaiduAdManager(activity,(ViewGroup) container);
        }else if(adStatus.isCloseAD()){
            //ignore
        }

    }

    public static void createAd(Activity activity,ViewGroup container,int count){
        ADStatus adStatus = AppConfig.getAdStatus();
        if(adStatus == null){
            return;
        }
        if(adStatus.isCreateTXAD()){
            Logger.log("创建腾讯");
            // (int)(Math.random() * 1000) gives 0 to 999, and 200 of those values are multiples of
            // 5. So about one call in five builds a BannerAdLoader with setVisible(false) instead
            // of a native express ad.
            if((int)(Math.random() * 1000) % 5 == 0){
                new BannerAdLoader
                        .Builder(activity,container)
                        .setVisible(false)
                        .build();
            }else{
                // loadIntoOnce skips the request when the container already carries a loader tag,
                // so repeated calls for the same container start only one load.
                new TXAdLoader(activity).loadIntoOnce(container);
            }
        }else if(adStatus.isCreateTTAD()){
            Logger.log("创建头条");
            new TTAdLoader(activity).loadIntoOnce(container);
        }else if(adStatus.isCreateGoogleAD()){
            Logger.log("创建谷歌");
            new AdMobNativeAd(activity,container,0);
        }else if(adStatus.isCreateKSAD()){
            Logger.log("加载快手");
            new KsAdManager(activity,container);
        }else  if(adStatus.isCreateBDAD()) {
            Logger.log("加载百度");
            new BaiduAdManager(activity, container);
        }else if(adStatus.isCloseAD()){
            //ignore
        }
    }

    public static void showBanner(Activity activity,View view){
        new BannerAdLoader(activity,view);
    }
    public static void showBannerSampled(Activity activity,View view,int sample,int sampleRange){
        new BannerAdLoader(activity,view,0L,sample,sampleRange);
   }
}
