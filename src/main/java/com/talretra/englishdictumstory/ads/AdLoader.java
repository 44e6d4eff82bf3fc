/*
 * Chooses one ad network and one ad format each time an AdLoader is built, and loads an ad that
 * shows itself as soon as its SDK reports it ready. The constructor first applies a five-second
 * throttle that all instances share through a static timestamp. It then applies a random sampling
 * gate and calls the loader of the first network enabled in AppConfig's ADStatus, checked in the
 * order TX, Google, TT, KS, BD. Each load method registers a listener that shows the ad from a
 * load, cache or render callback. All these listeners share two instance fields: adShowing makes
 * them skip a show while an ad is open, and fallbackTried limits how often a failure switches to
 * another network's loader.
 */
package com.talretra.englishdictumstory.ads;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.entity.ADStatus;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdLoader {
    /**
     * Google interstitial from the latest loadGoogleInterstitial call; its listener reads this
     * field, so a later call replaces the ad those callbacks act on.
     */
    private InterstitialAd googleInterstitialAd;
    /**
     * Holds the rewarded instance returned by MobileAds.getRewardedVideoAdInstance; each
     * loadGoogleReward call sets a new listener on it.
     */
    private RewardedVideoAd googleRewardAd;
    /**
     * Shared by loadTencentInterstitial and loadTencentFullScreen; both listeners read this field,
     * not a local, so whichever loader ran last decides which ad every pending callback of either
     * acts on.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Read inside the reward listener to check expiry and to show; reassigned on each
     * loadTencentReward, including the reload started from onVideoCached.
     */
    private RewardVideoAD rewardVideoAd;
    /**
     * Assigned when the RewardVideoAd constructor returns, before load() starts the request, so
     * its callbacks can test it and show it.
     */
    private RewardVideoAd baiduRewardAd;
    /**
     * Used to construct most ad objects, as the host each ad is shown in, and as the context of
     * the loading toast.
     */
    private Activity activity;
    /**
     * Static, so the five-second throttle spans every AdLoader instance; -1 lets the first
     * isThrottled call pass, because the current time minus -1 is far above 5000.
     */
    private static long lastLoadTime = -1;
    /**
     * Most failure handlers set this to true before they start another loader. The Google failure
     * handlers read it but do not set it, and the KS handlers neither read nor set it.
     */
    private boolean fallbackTried = false; //加载失败，自动加载其它方式广告会使用该变量拦截
    /**
     * Set when an ad is shown and cleared by close, click, skip or error callbacks; most show
     * paths return early while it is true. It is per instance, so separate AdLoader objects never
     * see each other's flag.
     */
    private boolean adShowing = false;

    /**
     * Same as the four-argument constructor with no loading toast.
     */
    public AdLoader(Activity activity, int sampleAmount, int sample) {
        this(activity, sampleAmount, sample, false);
    }

    /**
     * Does the whole load at construction and starts at most one network branch. Nothing loads
     * when ADStatus is null or when no create flag is true. Each load method returns once its
     * asynchronous request is started, so the constructor never waits for an ad.
     */
    public AdLoader(Activity activity, int sampleAmount, int sample, boolean loadingInfo) {
        this.activity = activity;
        // The throttle check records the time when it passes, so a call that is then sampled out
        // or finds no enabled network still blocks every AdLoader for the next five seconds.
        if (isThrottled()) return;
        // value is Math.random() * 1000 taken modulo sampleAmount, so it falls in [0, sampleAmount)
        // when sampleAmount is at most 1000 and in [0, 1000) otherwise. Loading continues only when
        // value <= sample. For example, sampleAmount = 10 and sample = 3 lets about 30% of calls
        // through, and any sample >= sampleAmount lets every call through. If sampleAmount is 0,
        // the modulo gives NaN, NaN > sample is false, and so the call is never sampled out.
        double value = (Math.random() * 1000) % sampleAmount;
        if (value > sample) return;
        // Read once here to pick the branch; failure handlers call AppConfig.getAdStatus() again
        // when they fire, so a config change between load and failure affects the fallback choice.
        ADStatus adStatus = AppConfig.getAdStatus();
        if (adStatus != null) {
            // Branches are tested in order, so when several networks are enabled only the first is
            // used here; the others can still be reached through failure fallbacks.
            if (adStatus.isCreateTXAD()) {
                // type lies in [0, 9). Because 100 is not a multiple of 9, the slice [99, 100)
                // wraps to [0, 1). The result is about 66% interstitial (> 3), 22% full screen (1
                // to 3) and 12% reward (<= 1).
                double type = (Math.random() * 100) % 9;
                Logger.log("MyADAlert","创建腾讯: "+ type);
                if (type > 3) {
                    loadTencentInterstitial();
                } else if (type > 1) {
                    loadTencentFullScreen();
                } else {
                    loadTencentReward();
                }

                // The toast appears only after a load was started, since throttled and sampled-out
                // calls returned above.
                if (loadingInfo) {
                    showLoadingToast();
                }
            } else if (adStatus.isCreateGoogleAD()) {

                // 100 is a multiple of 5, so type is uniform in [0, 5). This gives 60%
                // interstitial (> 1) and 40% reward.
                double type = (Math.random() * 100) % 5;
                Logger.log("MyADAlert","创建谷歌:"+ type);
                if (type > 1) {
                    loadGoogleInterstitial();
                } else {
                    loadGoogleReward();
                }

                if (loadingInfo) showLoadingToast();
            } else if (adStatus.isCreateTTAD()) {
                // Same split as the Tencent branch: about 66% interaction, 22% full screen and 12%
                // reward.
                double type = (Math.random() * 100) % 9;
                Logger.log("MyADAlert","创建头条: "+ type);
                if (type > 3) {
                    loadTTInteraction();
                } else if (type > 1) {
                    loadTTFullScreen();
                } else {
                    loadTTReward();
                }
                if (loadingInfo) showLoadingToast();
            } else if (adStatus.isCreateKSAD()) {
                // Same uniform draw over [0, 5) as the Google branch, giving about 60%
                // interstitial and 40% reward.
                double type = (Math.random() * 100) % 5;
                Logger.log("MyADAlert","创建快手: "+ type);
                if (type > 1) {
                    loadKsInterstitial();
                } else {
                    loadKsReward();
                }
                if (loadingInfo) showLoadingToast();
            } else if (adStatus.isCreateBDAD()) {
                // Same 60/40 split between interstitial and reward as the Google and KS branches.
                double type = (Math.random() * 100) % 5;
                Logger.log("MyADAlert","创建百度: "+ type);
                if (type > 1) {
                    loadBaiduInterstitial();
                } else {
                    loadBaiduReward();
                }
                if (loadingInfo) showLoadingToast();
            } else if (adStatus.isCloseAD()) {

            }
        }
    }

    /**
     * Returns true when less than 5000 ms have passed since the stored time; otherwise it stores
     * now and returns false. Example: calls at t = 10000 and t = 13000 give false then true. The
     * call at 13000 leaves the stored time at 10000, so a call at 15001 passes. Being public, an
     * outside call that passes also restarts the window.
     */
    public boolean isThrottled() {
        if ((System.currentTimeMillis() - lastLoadTime) < 5000) return true;
        lastLoadTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Loads an interstitial shown as a popup window. Ads of pattern type 2 skip onADReceive and
     * wait for onVideoCached; others show on receipt.
     */
    public void loadTencentInterstitial() {
        interstitialAd = new UnifiedInterstitialAD(activity, "YOUR_GDT_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {//插页广告加载成功 在收到广告后开始展示
                Logger.log("接收到广告");
                if (interstitialAd != null && interstitialAd.isValid()) {
                    int aType = interstitialAd.getAdPatternType();
                    if (aType == 2) {//如果是视频类广告则不展示
                        return;
                    }
                    if (adShowing) return;//广告未关闭不进行广告展示
                    interstitialAd.showAsPopupWindow();//以弹窗的形式展示广告
                    adShowing = true;
                }
            }

            @Override
            public void onVideoCached() {
                if (interstitialAd != null && interstitialAd.isValid()) {
                    if (adShowing) return;//广告未关闭不进行广告展示
                    interstitialAd.showAsPopupWindow();
                    adShowing = true;
                } else {//加载激励广告
                    loadTencentReward();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                adShowing = false;
                Logger.log("MyADAlert",String.format("onError, error code: %1$d, error msg: %2$s",
                        adError.getErrorCode(), adError.getErrorMsg()));
                ADStatus status = AppConfig.getAdStatus();
                // Fallback needs an error code other than 3001, Google enabled in the current
                // config, and no earlier fallback. The flag is set before the call, so a Google
                // failure cannot lead back into the Tencent reward.
                if (adError.getErrorCode() != 3001 && status != null && status.isCreateGoogleAD() && !fallbackTried) {
                    Logger.log("加载激励视频失败,尝试加载弹框");
                    fallbackTried = true;
                    loadGoogleInterstitial();//加载谷歌弹框
                }
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
                adShowing = false;
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                adShowing = false;
            }

            @Override
            public void onRenderSuccess() {
                Logger.log("渲染成功展示");
                if (interstitialAd != null && interstitialAd.isValid()) {
                    interstitialAd.showAsPopupWindow();
                }
            }

            @Override
            public void onRenderFail() {
                adShowing = false;
            }
        });
        // Video options and the 5 to 60 duration range must be set before loadAD, which starts the
        // request.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(false).build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.setMinVideoDuration(5);
        interstitialAd.setMaxVideoDuration(60);
        interstitialAd.loadAD();
    }

    /**
     * Same listener flow as loadTencentInterstitial, but it loads with loadFullScreenAD and shows
     * from onADReceive through showFullScreenAD, with no check of the pattern type.
     */
    public void loadTencentFullScreen() {
        interstitialAd = new UnifiedInterstitialAD(activity, "YOUR_GDT_FULLSCREEN_POS_ID", new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {//广告加载成功
                Logger.log("广告加载成功 ！");
                if (interstitialAd.isValid()) {
                    //判断广告是否有效
                    if (adShowing) return;//广告未关闭不进行广告展示
                    interstitialAd.showFullScreenAD(activity); //展示全屏广告
                    adShowing = true;
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                adShowing = false;
                Logger.log("MyADAlert",String.format("onError, error code: %1$d, error msg: %2$s",
                        adError.getErrorCode(), adError.getErrorMsg()));
                ADStatus status = AppConfig.getAdStatus();
                //错误码3001时不尝试其它广告
                if (adError.getErrorCode() != 3001 && status != null && status.isCreateGoogleAD() && !fallbackTried) {
                    fallbackTried = true;
                    Logger.log("MyADAlert","腾讯弹框失败,加载谷歌");
                    loadGoogleInterstitial();
                }
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
                adShowing = false;
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                adShowing = false;
            }

            @Override
            public void onRenderSuccess() {
                Logger.log("渲染成功展示");
                if (interstitialAd != null && interstitialAd.isValid()) {
                    interstitialAd.showAsPopupWindow();
                }
            }

            @Override
            public void onRenderFail() {
                adShowing = false;
            }
        });
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(false).build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.setMinVideoDuration(5);
        interstitialAd.setMaxVideoDuration(60);
        interstitialAd.loadFullScreenAD();
    }

    //激励广告
    public void loadTencentReward() {
        // The reward video is shown only from onVideoCached; onReward is empty, so watching grants
        // nothing in this class.
        rewardVideoAd = new RewardVideoAD(activity, "YOUR_GDT_REWARD_POS_ID", new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                // Converts the expiry, measured on the elapsedRealtime clock, to wall time: now
                // plus (expire minus elapsedRealtime). Example: an expiry 60000 ms ahead of
                // elapsedRealtime logs a Date 60 s from now.
                Logger.log("MyADAlert","load ad success ! " + "expireTime = " + new Date(System.currentTimeMillis() + rewardVideoAd.getExpireTimestamp() - SystemClock.elapsedRealtime()) + " eCPM = " + rewardVideoAd.getECPM() + " , eCPMLevel = " + rewardVideoAd.getECPMLevel());
            }

            @Override
            public void onVideoCached() { //视频下载完成
                Logger.log("MyADAlert","缓存完成,执行展示");
                // Shows only an ad that is unshown and has more than 1000 ms left before expiry.
                // An expired or already shown ad starts a fresh loadTencentReward, which replaces
                // rewardVideoAd. When adShowing is true, the return skips both.
                if (rewardVideoAd != null && !rewardVideoAd.hasShown() && SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - 1000)) {
                    //展示广告
                    if (adShowing) return;//广告未关闭不进行广告展示
                    rewardVideoAd.showAD(activity);
                    adShowing = true;
                } else {
                    loadTencentReward();
                }
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
            }

            @Override
            public void onADClick() {
                adShowing = false;
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {
                adShowing = false;
            }

            @Override
            public void onError(AdError adError) {
                adShowing = false;
                Logger.log("MyADAlert",String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));

                ADStatus status = AppConfig.getAdStatus();
                // Same rule as the interstitial's onNoAD, so a failed reward leads to a Google
                // interstitial, not a Google reward.
                if (adError.getErrorCode() != 3001 && status != null && status.isCreateGoogleAD() && !fallbackTried) {
                    Logger.log("加载激励视频失败,尝试加载弹框");
                    fallbackTried = true;
                    loadGoogleInterstitial();//加载谷歌弹框
                }
            }
        }, false);
        rewardVideoAd.loadAD();
    }

    /**
     * Creates a new InterstitialAd on each call with one of two unit IDs and shows it from
     * onAdLoaded.
     */
    public void loadGoogleInterstitial() {
        // 1000 is a multiple of 8, so draw is uniform in [0, 8). Values above 6 pick the second
        // unit ID, which happens about 12.5% of the time.
        double draw = (Math.random() * 1000) % 8;
        String googleADID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1";
        if (draw > 6) googleADID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2";
        googleInterstitialAd = new InterstitialAd(activity);
        googleInterstitialAd.setAdUnitId(googleADID);
        googleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() { //广告加载完成
                if (googleInterstitialAd.isLoaded()) {
                    if (adShowing) return;//广告未关闭不进行广告展示
                    googleInterstitialAd.show();//展示广告
                    adShowing = true;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {//加载失败 错误码为2时不尝试其它广告
                adShowing = false;
                ADStatus status = AppConfig.getAdStatus();
                // For any code other than 2, with Tencent enabled and no earlier fallback, this
                // starts the Tencent reward without setting fallbackTried. If that reward then
                // fails with a code other than 3001 and Google enabled, its onError sets the flag
                // and loads this interstitial once more. A second Google failure stops here
                // because the flag is now set.
                if (i != 2 && status != null && !fallbackTried && status.isCreateTXAD()) {
                    Logger.log("谷歌弹框失败,尝试加载腾讯");
                    loadTencentReward();
                    return;
                }
                return;
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                adShowing = false;
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        googleInterstitialAd.loadAd(adRequest);
    }

    public void loadGoogleReward() {
        // The instance comes from MobileAds and is set up again on each call; the new listener
        // replaces any earlier one before loadAd starts the request.
        googleRewardAd = MobileAds.getRewardedVideoAdInstance(activity);
        googleRewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                if (googleRewardAd.isLoaded()) {
                    if (adShowing) return;//广告未关闭不进行广告展示
                    googleRewardAd.show();
                    adShowing = true;
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                adShowing = false;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Same fallback condition as the interstitial failure handler, but adShowing is
                // not reset and fallbackTried is not set.
                ADStatus status = AppConfig.getAdStatus();
                if (i != 2 && status != null && !fallbackTried && status.isCreateTXAD()) {
                    Logger.log("谷歌弹框失败,尝试加载腾讯");
                    loadTencentReward();
                    return;
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

        });
        googleRewardAd.loadAd("YOUR_ADMOB_REWARD_UNIT_ID", new AdRequest.Builder().build());
    }

    /**
     * Requests one interaction express ad, with its ID taken from
     * AppConfig.TTInteractionAdId.pickRandomId(); the ad is shown only after render() reports
     * success.
     */
    public void loadTTInteraction() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.TTInteractionAdId.pickRandomId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();
        //创建TTAdNative对象
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Falls back once to the Tencent interstitial; the flag is set first, so that
                // interstitial's onNoAD cannot fall back further.
                if (!fallbackTried) {
                    Logger.log("头条弹框失败,尝试加载腾讯:" + code + " " + message);
                    fallbackTried = true;
                    loadTencentInterstitial();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends the flow with nothing shown, and only the first ad is
                // used.
                if (ads == null || ads.size() == 0) return;
                TTNativeExpressAd ttNativeExpressAd = ads.get(0);
                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adShowing = false;
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        adShowing = false;
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (adShowing) return;
                        ttNativeExpressAd.showInteractionExpressAd(activity);
                        adShowing = true;
                    }
                });
                // render() is called after the listener is attached, so onRenderSuccess, which
                // shows the ad, reaches that listener.
                ttNativeExpressAd.render();
            }
        });
    }

    /**
     * The ad from onFullScreenVideoAdLoad is kept in the anonymous listener's field and shown
     * later from the no-argument onFullScreenVideoCached.
     */
    public void loadTTFullScreen() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.TTFullScreenAdId.pickRandomId()) //广告位id
                .build();
        //创建TTAdNative对象
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            TTFullScreenVideoAd ttFullScreenVideoAd;

            @Override
            public void onError(int code, String message) {
                // A TT full screen failure falls back once to the Tencent full screen loader, not
                // to its interstitial.
                if (!fallbackTried) {
                    Logger.log("头条弹框失败,尝试加载腾讯:" + code + " " + message);
                    fallbackTried = true;
                    loadTencentFullScreen();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) { //加载成功
                ttFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                // Relies on onFullScreenVideoAdLoad having run first, since ttFullScreenVideoAd is
                // null until then. adShowing is not set here; it turns true only when onAdShow
                // fires.
                if (adShowing) return;
                //在获取到广告后展示
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adShowing = true;
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        adShowing = false;
                    }

                    @Override
                    public void onAdClose() {
                        adShowing = false;
                    }

                    @Override
                    public void onVideoComplete() { //视频播放完成
                        adShowing = true;
                    }

                    @Override
                    public void onSkippedVideo() {
                        adShowing = false;
                    }
                });
                ttFullScreenVideoAd.showFullScreenVideoAd(activity);
            }

            // The overload that receives the ad is empty; showing happens in the no-argument
            // version above.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }
        });
    }

    public void loadTTReward() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.TTRewardAdId.pickRandomId()) //广告位id
                .build();
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            TTRewardVideoAd ttRewardVideoAd;

            @Override
            public void onError(int code, String message) {
                if (!fallbackTried) {
                    Logger.log("头条弹框失败,尝试加载腾讯:" + code + " " + message);
                    fallbackTried = true;
                    // A TT reward failure also falls back once to the Tencent full screen loader.
                    loadTencentFullScreen();
                }
            }

            // 视频广告素材加载到本地后的回调
            @Override
            public void onRewardVideoCached() {
                // Like the full screen path, this needs onRewardVideoAdLoad to have set
                // ttRewardVideoAd first; onRewardVerify is empty, so no reward is granted here.
                if (adShowing) return;
                //在获取到广告后展示
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adShowing = true;
                    }

                    @Override
                    public void onAdVideoBarClick() { //广告点击回调
                        // Unlike in the full screen listener, a bar click leaves adShowing true;
                        // only close, video error and skip clear it here.
                        adShowing = true;
                    }

                    @Override
                    public void onAdClose() { //广告关闭回调
                        adShowing = false;
                    }

                    @Override
                    public void onVideoComplete() {//视频播放完成
                        adShowing = true;
                    }

                    @Override
                    public void onVideoError() {//视频播放错误
                        adShowing = false;
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onSkippedVideo() {
                        adShowing = false;
                    }
                });
                ttRewardVideoAd.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                ttRewardVideoAd = rewardVideoAd;
            }
        });
    }

    /**
     * Builds the interstitial with the application context but shows it with the activity, from
     * whichever of onADLoaded or onVideoDownloadSuccess finds it ready. adShowing is never read or
     * set on this path.
     */
    public void loadBaiduInterstitial() {
        // interAd is a final local captured by the listener, so, unlike the Tencent and Google
        // paths, each request's callbacks act on their own ad object.
        final ExpressInterstitialAd interAd = new ExpressInterstitialAd(activity.getApplicationContext(), AppConfig.BDInterstitialAdId.pickRandomId());
        interAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onAdClick() {
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
                // 视频物料下载成功
                if (interAd.isReady()) {
                    interAd.show(activity);
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                // Four failure callbacks share one flag, so however many of them fire, this
                // instance falls back to the Tencent interstitial once, and that interstitial
                // cannot fall back further.
                if (!fallbackTried) {
                    Logger.log("百度弹窗失败,尝试加载腾讯弹窗:");
                    fallbackTried = true;
                    loadTencentInterstitial();
                }
            }

            @Override
            public void onADLoaded() { //广告加载完成
                if (interAd.isReady()) {
                    interAd.show(activity);
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                if (!fallbackTried) {
                    Logger.log("百度弹窗失败,尝试加载腾讯弹窗:");
                    fallbackTried = true;
                    loadTencentInterstitial();
                }
            }

            @Override
            public void onNoAd(int code, String message) {
                if (!fallbackTried) {
                    Logger.log("百度弹窗失败,尝试加载腾讯弹窗:");
                    fallbackTried = true;
                    loadTencentInterstitial();
                }
            }

            @Override
            public void onADExposed() {
            }

            @Override
            public void onADExposureFailed() {
                if (!fallbackTried) {
                    Logger.log("百度弹窗失败,尝试加载腾讯弹窗:");
                    fallbackTried = true;
                    loadTencentInterstitial();
                }
            }

            @Override
            public void onAdClose() {
            }

        });
        interAd.setDialogFrame(true);
        // 加载广告
        interAd.load();
    }

    /**
     * Loads a reward video that is shown from onAdLoaded or onVideoDownloadSuccess when isReady;
     * onRewardVerify is empty, so nothing is granted.
     */
    public void loadBaiduReward() {
        baiduRewardAd = new RewardVideoAd(activity, "YOUR_BAIDU_REWARD_AD_ID", new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void playCompletion() {
            }

            @Override
            public void onAdClose(float playScale) {
            }

            @Override
            public void onAdFailed(String reason) {
                // 加载和缓存失败的回调
                Logger.log("百度激励失败 onAdFailed "+reason);
                // Both failure callbacks of the reward fall back once to the Tencent interstitial
                // rather than to another Baidu ad.
                if (!fallbackTried) {
                    Logger.log("百度激励失败,尝试加载百度弹窗:");
                    fallbackTried = true;
                    loadTencentInterstitial();
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                // 视频物料下载成功
                if (baiduRewardAd != null && baiduRewardAd.isReady()) {
                    baiduRewardAd.show();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                if (!fallbackTried) {
                    Logger.log("百度激励失败,尝试加载百度弹窗:");
                    fallbackTried = true;
                    loadTencentInterstitial();
                }
            }

            @Override
            public void onAdLoaded() {
                if (baiduRewardAd != null && baiduRewardAd.isReady()) {
                    baiduRewardAd.show();
                }
            }

            @Override
            public void onAdSkip(float playScale) {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
            }
        });

        baiduRewardAd.setDownloadAppConfirmPolicy(2);
        baiduRewardAd.load();
    }

    //插屏
    public void loadKsInterstitial() {
        // Long.parseLong throws NumberFormatException, before any request starts, when the
        // configured ID is not a decimal number.
        long posId = Long.parseLong(AppConfig.KSInterstitialAdId.pickRandomId());
        KsScene scene = new KsScene.Builder(posId)
                .build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                //错误回调
                Logger.log("插屏广告请求失败" + code + msg);
                // Falls back to the Tencent interstitial on every error, without reading or
                // setting fallbackTried; that interstitial can then still fall back to Google if
                // the flag is false and Google is enabled.
                loadTencentInterstitial();
            }


            @Override
            public void onRequestResult(int adNumber) {
                Logger.log("插屏广告请求填充个数 " + adNumber);
            }


            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> ksInterstitialAds) {
                // Null or empty results end the flow with nothing shown.
                if (ksInterstitialAds == null || ksInterstitialAds.size() <= 0) {
                    return;
                }

                //设置视频播放相关的控制
                KsVideoPlayConfig ksVideoPlayConfig = new KsVideoPlayConfig.Builder()
                        .videoSoundEnable(false)//设置视频播放是否有声
                        .build();

                KsInterstitialAd ad = ksInterstitialAds.get(0);
                // Shows the first ad at once with sound off; adShowing is neither checked nor set.
                ad.showInterstitialAd(activity, ksVideoPlayConfig);
            }
        });
    }

    //激励
    public void loadKsReward() {
        // Same parse rule as loadKsInterstitial: an ID that is not numeric throws before loading.
        long posId = Long.parseLong(AppConfig.KSRewardAdId.pickRandomId());
        KsScene scene = new KsScene.Builder(posId).build();
        //加载激励视频广告
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                //广告请求失败，错误码code 错误信息msg
                Logger.log("激励视频广告请求失败" + code + msg);
                // A request error here, or a disabled first ad below, moves to loadKsInterstitial.
                // As each step fails, the chain can run reward, KS interstitial, Tencent
                // interstitial, then Google interstitial.
                loadKsInterstitial();
            }


            @Override
            public void onRequestResult(int adNumber) {
                Logger.log("激励视频广告请求结果返回 " + adNumber);
            }


            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                if (adList == null || adList.size() <= 0) {
                    return;
                }
                KsRewardVideoAd ksRewardVideoAd = adList.get(0);
                if (!ksRewardVideoAd.isAdEnable()) {
                    loadKsInterstitial();
                    return;
                }
                //设置视频播放相关的控制
                KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                        .videoSoundEnable(false)//设置视频播放是否有声
                        .build();
                ksRewardVideoAd.showRewardVideoAd(activity, videoPlayConfig);
            }

        });
    }

    /**
     * Toast.makeText needs a thread with a Looper, so an AdLoader built with loadingInfo true must
     * be constructed on such a thread, usually the main thread.
     */
    public void showLoadingToast() {
        Toast.makeText(activity, "感谢您的支持 广告加载中...", Toast.LENGTH_SHORT).show();
    }
}
