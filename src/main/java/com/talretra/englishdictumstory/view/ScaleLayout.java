// The banner's fixed-ratio frame.
package com.talretra.englishdictumstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width at 16:9, unless the layout gives it an exact
 * height.
 */
public class ScaleLayout extends FrameLayout {
    /**
     * Height per unit of width: a width of 1080 px gives 1080 × 0.5625 = 607.5, cut to 607 px.
     */
    private static final float HEIGHT_TO_WIDTH = 9f / 16f;

    public ScaleLayout(Context context) {
        super(context);
    }

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an EXACTLY height from the parent is kept; AT_MOST and UNSPECIFIED are replaced by
        // the computed height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The width spec's size is used whatever its mode, so an UNSPECIFIED width of size 0
            // gives a height of 0.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * HEIGHT_TO_WIDTH);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
