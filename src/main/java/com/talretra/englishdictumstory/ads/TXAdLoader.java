/*
 * Loads one native express ad through NativeExpressAD into a container, acting as the SDK's
 * listener itself. A constructor, loadInto or loadIntoOnce stores the container, and loadAd posts
 * message 1. The Handler callback then requests one ad for a random position id. onADLoaded swaps
 * the new view into the container, and for video ads it first waits for the video cache. adView
 * holds the ad currently shown so the next load destroys it.
 */
package com.talretra.englishdictumstory.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class TXAdLoader implements NativeExpressAD.NativeExpressADListener {
    private NativeExpressADView adView;
    private NativeExpressAD expressAd;
    private boolean loaded = false;
    private Activity activity;
    private ViewGroup container;
    /**
     * Bound to the constructing thread's Looper, so the request is built there after the
     * constructor returns.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // The one-argument constructor leaves container null, so the message does
                    // nothing until a container is supplied.
                    if (activity == null || container == null) {
                        return true;
                    }
                    container.setBackgroundColor(Color.WHITE);

                    String posId = AppConfig.GdtPosIds.pickRandomId();
                    // Passing this as the listener routes results to onNoAD and onADLoaded. The
                    // video limits are 5 and 60, and loadAD(1) asks for one ad.
                    TXAdLoader.this.expressAd = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId, TXAdLoader.this);
                    expressAd.setMinVideoDuration(5);
                    expressAd.setMaxVideoDuration(60);
                    expressAd.loadAD(1);
                    Logger.log("加载广告");
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
            return true;
        }
    });

    /**
     * @param container             要显示广告的容器
     */
    public TXAdLoader(Activity activity, ViewGroup container, int sample, int sampleRange) {
        this.activity = activity;
        // random lies in [0, sample), so sample 10 with sampleRange 3 loads about 4 times in 10.
        // When the load is skipped, container stays null.
        double random = Math.random() * 1000 % sample;
        if(random > sampleRange){
            return;
        }
        loadInto(container);
    }

    /**
     * @param container             要显示广告的容器
     */
    public TXAdLoader(Activity activity, ViewGroup container) {
        this.activity = activity;
        loadInto(container);
    }

    /**
     * Leaves container null for a later loadInto or loadIntoOnce.
     */
    public TXAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadAd() {
        handler.sendEmptyMessage(1);
    }


    /**
     * Sets no tag, so repeated calls reload the same container.
     */
    public void loadInto(ViewGroup container) {
        this.container = container;
        loadAd();
    }

    public void loadIntoOnce(ViewGroup container) {
        // A tag already present means another loader claimed this container.
        if(container.getTag(R.id.fl_express_ad)!=null){
            return;
        }
        this.container = container;
        this.container.setTag(R.id.fl_express_ad,this);
        loadAd();
    }

    @Override
    public void onNoAD(AdError error) {
        // A failed request only logs, leaving the container as it was.
        Logger.log("TXADTemplate", String.format("onError, error code: %1$d, error msg: %2$s", error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Logger.log("广告加载成功");
        // The previous ad is destroyed before the container is emptied, so one ad view is held at
        // a time.
        if (adView != null) {
            adView.destroy();
        }
        if (container.getVisibility() != View.VISIBLE)
            container.setVisibility(View.VISIBLE);
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        adView = list.get(0);
        // Video ads are added only in onVideoCached, so the container stays empty while the video
        // preloads. Other ads are added and rendered at once.
        if (adView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            adView.setMediaListener(new NativeExpressMediaListener() {
                @Override
                public void onVideoInit(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                }

                @Override
                public void onVideoStart(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoPause(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                }

                @Override
                public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoCached(NativeExpressADView nativeExpressADView) {
                    // 视频缓存完成后再展示
                    if (nativeExpressADView != null) {
                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }
                        container.addView(nativeExpressADView);
                        nativeExpressADView.render();
                    }
                }
            });
            adView.preloadVideo();
        } else {
            container.addView(adView);
            adView.render();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
    }

    /**
     * The closed ad leaves the container and is destroyed. Clearing the tag lets loadIntoOnce use
     * this container again.
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
        if (container != null) {
            container.setTag(R.id.fl_express_ad,null);
            container.removeView(adView);
        }
        adView.destroy();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
    }
}
