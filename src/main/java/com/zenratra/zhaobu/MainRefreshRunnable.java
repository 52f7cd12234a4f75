package com.zenratra.zhaobu;

class MainRefreshRunnable implements Runnable {

    final MainRequestCallback callback;
    
    MainRefreshRunnable(MainRequestCallback callback) {
        this.callback = callback;
    }

    public void run() {
        // Redraws the badge counts after each message dispatch.
        callback.activity.refreshBadges();
    }

}
