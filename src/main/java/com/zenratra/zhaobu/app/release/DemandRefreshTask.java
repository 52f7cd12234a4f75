/*
 * Copies the parsed demands into the activity's adapter on the handler thread, replacing the list
 * when refreshing and appending otherwise, then refreshes counts and reports success.
 */
package com.zenratra.zhaobu.app.release;

class DemandRefreshTask implements Runnable {
    final DemandListCallback owner;

    DemandRefreshTask(DemandListCallback callback) {
        this.owner = callback;
    }

    public void run() {
        if (owner.activity.refreshing) {
            owner.activity.demandAdapter.clear();
        }
        owner.activity.demandAdapter.addAll(owner.demands);
        owner.activity.countRefresher.run();
        owner.activity.onLoadSuccess(owner.activity.refreshing, false);
    }
}
