package com.zenratra.zhaobu;

class PageIncrementRunnable implements Runnable {

    final AbstractListActivity activity;

    PageIncrementRunnable(AbstractListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // 避免Activity已经销毁仍然启动加载
        if (activity.isFinishing()) {
            return;
        }

        // The page index goes back up, and refresh asks for the failed first page again.
        activity.page++;
        activity.refresh();
    }

}
