/*
 * Runnable that the detail-load callback posts to rebuild the bid list adapter from the loaded
 * demand's bid list, then redraw it.
 */
package com.zenratra.zhaobu.app.release;

class BidListRefresher implements Runnable {

    final DemandLoadCallback callback;

    BidListRefresher(DemandLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Clearing happens only on a pull-down refresh; otherwise the loaded bids are appended
        // after what the adapter already holds.
        if (callback.activity.refreshing) {
            callback.activity.bidAdapter.clear();
        }
        if (callback.activity.demand != null && !callback.activity.demand.isBidListEmpty()) {
            callback.activity.bidAdapter.addAll(callback.activity.demand.userBidList);
        }
        callback.activity.bidAdapter.notifyDataSetChanged();
    }
}
