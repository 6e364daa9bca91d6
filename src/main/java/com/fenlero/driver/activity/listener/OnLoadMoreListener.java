package com.fenlero.driver.activity.listener;

/**
 * Called by an adapter with paged loading when the user reaches the end of the list.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
