// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.view.pullrefresh;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A paged adapter for a pull-refresh view; it sets itself on the view's RecyclerView. Pages count
 * from 1: {@link #initializingData()}, {@link #loadingFirstPageData()} and a pull-down ask
 * {@link #loadingPageData} for page 1, {@link #loadingNextPageData()} for the page after the last
 * one loaded. The subclass answers with {@link #onLoadingSuccess} on the main thread: page 1
 * replaces the data, later pages append, and a null page or one shorter than the page size ends
 * loading more. Rows: an optional header at position 0 (view type 2), then one row per data item
 * (view type 1), bound through {@link #onBindViewHolder(RecyclerView.ViewHolder, Object)}.
 */
public abstract class PullRefreshAdapterRecycleView<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;

    private final AbsPullRefreshListView<AbsPullRecycleView<RecyclerView>> pullRefreshView;
    private final List<T> listData;
    private View headerView;
    private int pageSize = 10;
    private int requestedPage;
    private int loadedPage;
    private boolean loading;
    private boolean morePages;

    public PullRefreshAdapterRecycleView(AbsPullRefreshListView<AbsPullRecycleView<RecyclerView>> pullRefreshView,
                                         List<T> listData) {
        this.pullRefreshView = pullRefreshView;
        this.listData = listData;
        pullRefreshView.setOnRefreshListener(this::onPullRefresh);
        pullRefreshView.getPullListView().getAbsPullView().setAdapter(this);
    }

    /** The holder of a data row. */
    public abstract VH getItemViewHolder(ViewGroup parent, int viewType);

    /** Binds a data row (view type 1); data is the row's item. */
    public void onBindViewHolder(VH holder, T data) {
    }

    /** Loads page (from 1) and answers with {@link #onLoadingSuccess}. */
    public abstract void loadingPageData(int page, int pageSize);

    /** The first load: the loading view shows until page 1 answers. */
    public void initializingData() {
        pullRefreshView.showLoading();
        loadPage(1);
    }

    public void loadingFirstPageData() {
        if (listData.isEmpty()) pullRefreshView.showLoading();
        loadPage(1);
    }

    /** Loads the next page, unless a load is running, no page has arrived yet, or the last one has. */
    public void loadingNextPageData() {
        if (loading || loadedPage < 1 || !morePages) return;
        loadPage(loadedPage + 1);
    }

    /** The answer to the last requested page; null counts as an empty page. */
    public void onLoadingSuccess(List<? extends T> page) {
        loading = false;
        pullRefreshView.setRefreshing(false);
        if (requestedPage == 1) listData.clear();
        if (page != null) listData.addAll(page);
        loadedPage = requestedPage;
        morePages = page != null && page.size() >= pageSize;
        notifyDataSetChanged();
        if (listData.isEmpty()) pullRefreshView.showEmpty();
        else pullRefreshView.showContent();
    }

    /** The data item at dataIndex, or null outside the data. */
    @SuppressWarnings("unchecked")
    public <E> E getItemData(int dataIndex) {
        if (dataIndex < 0 || dataIndex >= listData.size()) return null;
        return (E) listData.get(dataIndex);
    }

    public int getDataCount() {
        return listData.size();
    }

    /** The live data list. */
    public List<T> getListData() {
        return listData;
    }

    public View getHeaderView() {
        return headerView;
    }

    /** Shows view (or no header for null) above the data rows. */
    public void setHeaderView(View view) {
        if (headerView == view) return;
        headerView = view;
        notifyDataSetChanged();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int getItemCount() {
        return listData.size() + (headerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return headerView != null && position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /** Header type: a frame for the header view; any other type: {@link #getItemViewHolder}. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return getItemViewHolder(parent, viewType);
    }

    /** Puts the header into its frame; calls the typed bind only where getItemViewType gives 1. */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (headerView != null && position == 0) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            if (headerView.getParent() != frame) {
                ViewParent parent = headerView.getParent();
                if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(headerView);
                frame.removeAllViews();
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                frame.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return;
        }
        if (getItemViewType(position) == TYPE_ITEM) {
            onBindViewHolder((VH) holder, listData.get(position - (headerView != null ? 1 : 0)));
        }
    }

    private void loadPage(int page) {
        requestedPage = page;
        loading = true;
        loadingPageData(page, pageSize);
    }

    private void onPullRefresh() {
        if (loading) {
            pullRefreshView.setRefreshing(false);
            return;
        }
        loadPage(1);
    }
}
