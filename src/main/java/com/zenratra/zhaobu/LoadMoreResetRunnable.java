package com.zenratra.zhaobu;

import android.view.View;
import android.widget.TextView;

/**
 * 重置“加载更多”按钮以允许重新加载更多
 *
 */
class LoadMoreResetRunnable implements Runnable {

    final AbstractListActivity activity;

    LoadMoreResetRunnable(AbstractListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // With page 0 (a failed first page) or load-more off, only the refresh header is closed. Otherwise the
        // footer goes back to its clickable state.
        if (activity.page == 0 || !activity.canLoadMore()) {
            activity.listView.onRefreshComplete();
        } else if (activity.canLoadMore()) {
            activity.footerView.findViewById(R.id.loading_bar).setVisibility(View.GONE);
            ((TextView) activity.footerView.findViewById(R.id.ask_for_more)).setText(R.string.text_click_load_more);
        }
    }

}
