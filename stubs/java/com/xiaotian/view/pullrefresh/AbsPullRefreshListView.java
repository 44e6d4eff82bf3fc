// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view holding a pull list view V, with a refresh indicator and a loading / empty view. The
 * package-private methods are what {@link PullRefreshAdapterRecycleView} drives it with.
 */
public abstract class AbsPullRefreshListView<V extends View> extends FrameLayout {

    public AbsPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract V getPullListView();

    /** Run on a pull-down (after the indicator shows) and on the empty view's button. */
    abstract void setOnRefreshListener(Runnable onRefresh);

    abstract void setRefreshing(boolean refreshing);

    /** The loading view with its progress, over the list. */
    abstract void showLoading();

    /** The loading view with its empty hint and button, over the list. */
    abstract void showEmpty();

    /** The list alone. */
    abstract void showContent();
}
