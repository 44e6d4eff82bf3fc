/*
 * Handles the result of the draw ad request started by createKuaishouDraw. It puts the first
 * returned ad's view into the sized FrameLayout and tells the loader's handler to show or hide the
 * container.
 */
package com.talretra.englishdictumstory.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talretra.englishdictumstory.common.Logger;
import com.kwad.sdk.api.KsDrawAd;

import java.util.List;

class DrawAdLoadCallback extends BannerAdLoader.DrawAdCallback {
    final BannerAdLoader outer;
    final FrameLayout layout;

    DrawAdLoadCallback(BannerAdLoader loader, ViewGroup container, FrameLayout layout) {
        // DrawAdCallback is an inner class of BannerAdLoader, so its constructor must be called
        // with the enclosing loader as qualifier.
        loader.super(container);
        outer=loader;
        this.layout=layout;
    }

    @Override
    public void onDrawAdLoad(List<KsDrawAd> adList) {
        if (adList != null && adList.size() > 0) {
            KsDrawAd ksDrawAd = adList.get(0);
            //设置广告视频播放等行为的回调
            ksDrawAd.setAdInteractionListener(new DrawAdInteractionListener(this));
            View drawView = ksDrawAd.getDrawView(outer.activity);
            if (drawView != null) {
                // A drawView that already has a parent is skipped, and no show message is sent.
                if (drawView.getParent() == null) {
                    layout.removeAllViews();
                    layout.addView(drawView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    outer.handler.sendEmptyMessage(2);
                }
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        Logger.log("广告数据请求失败" + code + msg);
        // Any error hides the container; no other network is tried.
        outer.handler.sendEmptyMessage(3);
    }

}
