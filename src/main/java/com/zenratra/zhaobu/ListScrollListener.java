/*
 * Sits between a list view and its activity. Every scroll callback goes on to the activity's own
 * scroll listener when it has one. Each onScroll also tells the activity's main handler whether
 * its list view is showing (message 1) or not (message 0). lastVisibleIndex carries the position
 * from onScroll to onScrollStateChanged, so the load-more check uses the rows seen at the latest
 * scroll event.
 */
package com.zenratra.zhaobu;

import android.widget.AbsListView;

/**
 * Passes every scroll event on to the activity and starts loadMore once scrolling stops near the
 * end of the list.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    final AbstractListActivity activity;
    /**
     * Written by onScroll and read by onScrollStateChanged, it stays 0 until the first scroll
     * event arrives.
     */
    private int lastVisibleIndex;

    ListScrollListener(AbstractListActivity activity) {
        this.activity = activity;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index just past the last visible row. For example, first 20 with 8 visible gives 28.
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
        if (activity.hasScrollListener) {
            activity.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (activity.mainHandler != null) {
            if (!activity.listView.isShow()) {
                activity.mainHandler.sendEmptyMessage(0);
            } else {
                activity.mainHandler.sendEmptyMessage(1);
            }
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // loadMore is never called while isLoading is true, so a scroll that settles again during
        // a load does not start a second one.
        if (activity.canLoadMore()
                && !activity.isLoading()) {
            // Loading starts only when the scroll is idle, within three rows of the end. For
            // example, 28 >= 30 - 3.
            if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex >= view.getCount() - 3) {
                activity.loadMore();
            }
        }
        if (activity.hasScrollListener) {
            activity.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
