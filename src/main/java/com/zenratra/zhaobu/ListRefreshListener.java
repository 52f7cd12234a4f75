package com.zenratra.zhaobu;

import com.zenratra.zhaobu.widget.PullToRefreshListView;

/**
 * 监听下拉刷新列表事件
 */
class ListRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final AbstractListActivity listActivity;

    ListRefreshListener(final AbstractListActivity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public void onRefresh() {
        // The pull-down gesture triggers the same refresh as a click.
        listActivity.refresh();
    }
}
