/*
 * Receives playback and interaction events for one loaded draw ad. Only a playback error has an
 * effect, and that effect is a log line.
 */
package com.talretra.englishdictumstory.ads;

import com.talretra.englishdictumstory.common.Logger;
import com.kwad.sdk.api.KsDrawAd;

class DrawAdInteractionListener implements KsDrawAd.AdInteractionListener {
    /**
     * Holds the callback that created this listener; no method here reads it.
     */
    final DrawAdLoadCallback outer;

    DrawAdInteractionListener(DrawAdLoadCallback callback) {
        outer=callback;
    }


    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onVideoPlayEnd() {
    }

    @Override
    public void onVideoPlayError() {
        Logger.log("广告播放失败");
    }

    @Override
    public void onVideoPlayPause() {
    }

    @Override
    public void onVideoPlayResume() {
    }
}
