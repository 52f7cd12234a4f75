/*
 * Applies a finished list load on the handler's thread. On a refresh it clears the adapter first;
 * then it appends the buffered results, notifies the list and reports whether anything arrived.
 * After a refresh it also asks a MainActivity host to refresh its badges.
 */
package com.zenratra.zhaobu.app.purchase;

import android.app.Activity;

import com.zenratra.zhaobu.MainActivity;

class PurchaseListUpdater implements Runnable {

    final PurchaseListCallback callback;

    PurchaseListUpdater(PurchaseListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.activity.refreshing) {
            callback.activity.adapter.clear();
        }

        callback.activity.adapter.addAll(callback.results);
        callback.activity.adapter.notifyDataSetChanged();

        callback.activity.onLoadSuccess(callback.activity.refreshing, !callback.results.isEmpty());

        // Emptied so the buffer is ready for the callback's next response.
        callback.results.clear();
        if (callback.activity.refreshing) {
            final Activity parent = callback.activity.getHostActivity();
            if (parent instanceof MainActivity) {
                ((MainActivity) parent).refreshBadges();
            }
        }
    }
}
