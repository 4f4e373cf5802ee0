package com.norlatro.layout.widget.refresh;

/**
 * Told by PullToRefreshLayout when the user pulls down to refresh or up to load more. The
 * listener ends the operation with refreshFinish or loadmoreFinish.
 */
public interface OnRefreshListener {
    void onRefresh(PullToRefreshLayout pullToRefreshLayout);

    void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
