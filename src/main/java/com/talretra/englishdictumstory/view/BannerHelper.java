// Auto-scroll of a banner pager.
package com.talretra.englishdictumstory.view;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the pager one page on every interval while resumed.
 */
public class BannerHelper {
    private final ViewPager viewPager;
    /**
     * Bound to the main looper, so next always runs on the UI thread, where the pager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 3000L;
    /**
     * Each run posts itself again, so one post keeps the cycle going until pause or resume removes
     * it.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Animated move to the next index: with page 2 showing it asks for page 3.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            handler.postDelayed(this, interval);
        }
    };

    public BannerHelper(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Takes effect at the next post; a run already queued keeps the delay it was posted with.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void pause() {
        handler.removeCallbacks(next);
    }

    /**
     * Starts (again) counting a full interval before the next page.
     */
    public void resume() {
        // Removing first leaves only one run queued, so two resume calls in a row do not double
        // the speed.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }
}
