// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.view.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical RecyclerView with pull-down refresh and a loading / empty view. Dragging down by
 * 64dp while the list is at its top, or calling {@link #refresh()}, shows the indicator at the top
 * and asks the adapter for page 1; the empty view's button does the same.
 */
public class PullRefreshRecycleView extends AbsPullRefreshListView<AbsPullRecycleView<RecyclerView>> {

    private final RecyclerPullView pullView;
    private final LoadingView loadingView;
    private final ProgressBar refreshIndicator;
    private final int touchSlop;
    private final float pullDistance;
    private Runnable onRefresh;
    private float downY;
    private boolean dragging;

    public PullRefreshRecycleView(Context context) {
        this(context, null);
    }

    public PullRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = dp(64);
        pullView = new RecyclerPullView(context);
        addView(pullView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new LoadingView(context);
        loadingView.getEmptyBtn().setOnClickListener(v -> {
            showLoading();
            if (onRefresh != null) onRefresh.run();
        });
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshIndicator = new ProgressBar(context);
        refreshIndicator.setVisibility(GONE);
        int size = (int) dp(36);
        LayoutParams indicatorParams = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicatorParams.topMargin = (int) dp(8);
        addView(refreshIndicator, indicatorParams);
    }

    @Override
    public AbsPullRecycleView<RecyclerView> getPullListView() {
        return pullView;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    /** A line of dividerPx in color below every row. */
    public void setItemDecoration(int dividerPx, int color) {
        pullView.getAbsPullView().addItemDecoration(new DividerDecoration(dividerPx, color));
    }

    /** What a pull-down does: show the indicator and ask for page 1. */
    public void refresh() {
        setRefreshing(true);
        if (onRefresh != null) onRefresh.run();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && refreshIndicator.getVisibility() != VISIBLE
                        && !pullView.getAbsPullView().canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (action == MotionEvent.ACTION_UP && ev.getY() - downY >= pullDistance) refresh();
        }
        return true;
    }

    @Override
    void setOnRefreshListener(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    @Override
    void setRefreshing(boolean refreshing) {
        refreshIndicator.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    void showLoading() {
        loadingView.show(true);
    }

    @Override
    void showEmpty() {
        loadingView.show(false);
    }

    @Override
    void showContent() {
        loadingView.setVisibility(GONE);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Shown over the list while the first page loads (progress) and when there is no data (hint + button). */
    public static class LoadingView extends LinearLayout {
        private final ProgressBar progress;
        private final LinearLayout emptyBox;
        private final TextView emptyHint;
        private final Button emptyBtn;

        LoadingView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setClickable(true);
            progress = new ProgressBar(context);
            addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            emptyBox = new LinearLayout(context);
            emptyBox.setOrientation(VERTICAL);
            emptyBox.setGravity(Gravity.CENTER_HORIZONTAL);
            emptyHint = new TextView(context);
            emptyHint.setGravity(Gravity.CENTER);
            emptyHint.setText("暂无数据");
            emptyBox.addView(emptyHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            emptyBtn = new Button(context);
            emptyBtn.setText("重新加载");
            emptyBox.addView(emptyBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(emptyBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            emptyBox.setVisibility(GONE);
        }

        public TextView getEmptyHint() {
            return emptyHint;
        }

        public View getEmptyBtn() {
            return emptyBtn;
        }

        private void show(boolean loading) {
            setVisibility(VISIBLE);
            progress.setVisibility(loading ? VISIBLE : GONE);
            emptyBox.setVisibility(loading ? GONE : VISIBLE);
        }
    }

    private static class RecyclerPullView extends AbsPullRecycleView<RecyclerView> {
        private final RecyclerView recyclerView;

        RecyclerPullView(Context context) {
            super(context);
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        public RecyclerView getAbsPullView() {
            return recyclerView;
        }
    }

    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        private final int height;
        private final Paint paint = new Paint();

        DividerDecoration(int height, int color) {
            this.height = height;
            paint.setColor(color);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, height);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int top = child.getBottom() + (int) child.getTranslationY();
                canvas.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
