// A ViewPager that can be locked.
package com.talretra.englishdictumstory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * When locked, swiping does not change pages (setCurrentItem still does). It also ignores the
 * IllegalArgumentException ViewPager can throw from onInterceptTouchEvent on multi-touch.
 */
public class HackyViewPager extends ViewPager {
    /**
     * False by default, so the pager swipes normally until setLocked(true).
     */
    private boolean locked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the pager never takes the gesture from its
        // children while locked.
        if (locked) return false;
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: while locked, super.onTouchEvent is never called, so no drag starts and
        // the event is reported as unhandled.
        return !locked && super.onTouchEvent(ev);
    }
}
