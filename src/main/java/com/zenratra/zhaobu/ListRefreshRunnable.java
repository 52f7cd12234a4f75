package com.zenratra.zhaobu;

/**
 * 刷新列表
 */
class ListRefreshRunnable implements Runnable {
    final AbstractListActivity listActivity;

    ListRefreshRunnable(final AbstractListActivity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public void run() {
        // Lets refresh be posted to a handler and run later.
        listActivity.refresh();
    }
}
