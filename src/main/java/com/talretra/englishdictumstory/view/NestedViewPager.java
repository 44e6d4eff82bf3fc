// A ViewPager inside a vertical list.
package com.talretra.englishdictumstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps a horizontal drag for itself, so the list around it does not take it over; a drag that is
 * mostly vertical is left to the list.
 */
public class NestedViewPager extends ViewPager {
    /**
     * The touch-down point; every move is measured from here to decide which axis dominates.
     */
    private float downX;
    private float downY;

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claims the gesture at once, so the list cannot intercept before the direction is
                // known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares the total movement since touch-down, not the last step: dx 30 and dy 40
                // hands the drag to the list, and nothing here claims it back later in the same
                // gesture.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the claim when the gesture ends, so the next gesture starts with the
                // parent's normal behaviour.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event still reaches ViewPager, so paging itself works as usual.
        return super.dispatchTouchEvent(ev);
    }
}
