// Banner page changes.
package com.talretra.englishdictumstory.view;

/**
 * BannerPagerAdapter reports the selected data index through onPageChanged. A listener that
 * implements only onIndicatorPageChanged (BannerCirclePageIndicator) receives it there.
 */
public interface OnBannerPageChangeListener {
    /**
     * Forwards by default, so overriding either method alone is enough to receive the index.
     */
    default void onPageChanged(int position) {
        onIndicatorPageChanged(position);
    }

    /**
     * Empty by default: a listener that overrides neither method receives nothing.
     */
    default void onIndicatorPageChanged(int position) {
    }
}
