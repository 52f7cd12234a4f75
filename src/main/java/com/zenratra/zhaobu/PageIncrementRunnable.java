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

        // The page index goes up before the request, so refresh fetches the following page.
        activity.page++;
        activity.refresh();
    }

}
