package com.zenratra.zhaobu;

import android.view.View;

/**
 * 加载更多的按钮响应器
 *
 */
class LoadMoreClickListener implements View.OnClickListener {

    final AbstractListActivity activity;

    LoadMoreClickListener(AbstractListActivity activity) {
        this.activity = activity;
    }

    /**
     * Tapping the load-more footer requests the next page.
     */
    public void onClick(View view) {
        activity.loadMore();
    }
}
