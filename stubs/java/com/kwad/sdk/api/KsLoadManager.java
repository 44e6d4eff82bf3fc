// Stand-in for the Kuaishou SDK: answers "no ad"; written for this app's callers.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** Every load reports one onError, posted to the main thread after the call has returned. */
public class KsLoadManager {
    /**
     * The same code and message come back for every kind of load.
     */
    private static final int CODE = -1;
    private static final String MSG = "no ad";

    /**
     * The scene is never read and onRequestResult never fires here; only onError arrives.
     */
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        post(() -> listener.onError(CODE, MSG));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        post(() -> listener.onError(CODE, MSG));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        post(() -> listener.onError(CODE, MSG));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        post(() -> listener.onError(CODE, MSG));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);
        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
