/*
 * Draws a row of filled circles marking the current banner page and drives a BannerHelper that
 * auto-advances the attached ViewPager. setViewPager registers this view as a page-change listener
 * and builds the helper with a 3000 ms interval. Drag and idle scroll states pause and resume the
 * helper, and window attach and detach do the same. The highlighted circle comes from
 * onIndicatorPageChanged, not from onPageSelected, which is left empty. Call setCount before
 * setAutoScroll, since auto-scroll is forced off while count is below two.
 */
package com.talretra.englishdictumstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.talretra.englishdictumstory.R;
import com.xiaotian.util.UtilLayoutAttribute;

public class BannerCirclePageIndicator extends View implements ViewPager.OnPageChangeListener, OnBannerPageChangeListener {

    private Paint paint;
    /**
     * Number of circles; stays 3 until setCount is called.
     */
    private int count = 3;

    private ViewPager viewPager;
    private BannerHelper bannerHelper;

    private int currentPage;

    public BannerCirclePageIndicator(Context context) {
        super(context);
        this.initPaint();
        this.normalColor = Color.parseColor("#bfbfbf");
        this.selectColor = ContextCompat.getColor(context, R.color.colorPrimary);
        this.indicatorMargin = 20.0F;
        this.setWillNotDraw(false);
    }

    public BannerCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();

        UtilLayoutAttribute u = new UtilLayoutAttribute(context, attrs);
        this.normalColor = u.getColorAttribute(u.getNSXiaoTian(), "normalColor", Color.parseColor("#bfbfbf"));
        this.backgroundColor = u.getColorAttribute(u.getNSXiaoTian(), "backgroundColor", Color.TRANSPARENT);
        this.selectColor = u.getColorAttribute(u.getNSXiaoTian(), "selectColor", ContextCompat.getColor(context, R.color.colorPrimary));
        this.indicatorMargin = u.getDimension(u.getNSXiaoTian(), "indicatorMargin", 20.0F);
        this.setWillNotDraw(false);
    }

    /**
     * A reused helper is paused first, and the interval is set again on every call.
     */
    private void initBannerHelper() {
        if (this.bannerHelper == null) {
            this.bannerHelper = new BannerHelper(this.viewPager);
        } else {
            this.stopAutoScroll();
        }
        this.bannerHelper.setInterval(3000L);
    }

    private void initPaint() {

        this.paint = new Paint();

        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        //设置默认颜色
        this.paint.setColor(this.normalColor);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Switching to a different pager pauses the old helper, unhooks this listener from the old
        // pager and drops the helper, so initBannerHelper builds a new one bound to the new pager;
        // the argument must be non-null.
        if (this.bannerHelper != null && this.viewPager != viewPager) {
            this.bannerHelper.pause();
            this.viewPager.removeOnPageChangeListener(this);
            this.bannerHelper = null;
        }
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        this.initBannerHelper();
    }

    @Override
    public void onIndicatorPageChanged(int position) {
        this.currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only DRAGGING and IDLE act: dragging pauses the helper and idle resumes it, while
        // SETTLING leaves it as it is.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            //滑动时停止轮播
            if (autoScroll) {
                this.bannerHelper.pause();
            }
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            //滑动结束恢复轮播
            if (autoScroll) {
                this.bannerHelper.resume();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits count circles whose diameter equals the layout height, plus count-1 gaps;
        // height 20, count 3 and margin 20 give 60 + 40 = 100. The layout params must carry a
        // fixed pixel height, and the measure specs are ignored.
        final int width = (int) ((this.getLayoutParams().height * this.count) + (this.indicatorMargin * (this.count - 1)));
        this.setMeasuredDimension(width, this.getLayoutParams().height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int halfHeight = this.getHeight() / 2;
        canvas.drawColor(this.backgroundColor);
        // With zero or one page only the background is drawn.
        if (this.count < 2) {
            return;
        }
        for (int iCount = 0; iCount < this.count; ++iCount) {
            // Circle i is centred at i*(height+margin)+height/2, so height 20 and margin 20 put
            // the centres at 10, 50 and 90, matching the width from onMeasure; the radius is half
            // the height.
            float x = iCount == 0 ? halfHeight : (this.getHeight() * iCount) + (this.indicatorMargin * iCount) + this.getHeight() / 2;

            this.paint.setColor(this.currentPage == iCount ? this.selectColor : this.normalColor);

            canvas.drawCircle(x, halfHeight, halfHeight, this.paint);
        }
        super.onDraw(canvas);
    }

    /**
     * 启动自动轮播
     */
    public void startAutoScroll() {
        if (this.autoScroll && this.bannerHelper != null) {
            this.bannerHelper.resume();
        }
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoScroll() {
        if (this.autoScroll && this.bannerHelper != null) {
            this.bannerHelper.pause();
        }
    }

    /**
     * 获取轮播帮助类
     */
    public BannerHelper getBannerHelper() {
        return this.bannerHelper;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.autoScroll && this.bannerHelper != null) {
            this.bannerHelper.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching pauses the helper whatever autoScroll is, so the helper is paused whenever the
        // view leaves the window.
        if (this.bannerHelper != null) {
            this.bannerHelper.pause();
        }
    }

    /**
     * 设置自动轮播
     */
    public void setAutoScroll(boolean autoScroll) {
        // A count below two turns the request into false; startAutoScroll then resumes only if
        // auto-scroll is still on and a helper exists.
        this.autoScroll = autoScroll;
        if (this.count < 2) {
            this.autoScroll = false;
        }
        this.startAutoScroll();
    }

    /**
     * 设置展示数量
     */
    public void setCount(int displayCount) {
        // currentPage resets to 0 so the highlight cannot point past the new count, and
        // requestLayout is needed because the measured width depends on count.
        this.currentPage = 0;
        this.count = displayCount;
        this.invalidate();
        this.requestLayout();
    }

    private boolean autoScroll = false;

    private int normalColor;
    private int selectColor;

    private int backgroundColor;
    private float indicatorMargin;
}
