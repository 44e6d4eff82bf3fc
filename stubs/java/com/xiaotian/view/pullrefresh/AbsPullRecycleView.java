// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.view.pullrefresh;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/** A container around the list view T that a pull-refresh view scrolls. */
public abstract class AbsPullRecycleView<T extends RecyclerView> extends FrameLayout {

    public AbsPullRecycleView(Context context) {
        super(context);
    }

    public abstract T getAbsPullView();
}
