/*
 * Title-tap handler for the purchase list. It starts a refresh only when no load is in progress,
 * so requests don't overlap.
 */
package com.zenratra.zhaobu.app.purchase;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final PurchaseListActivity activity;

    ReloadClickListener(PurchaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.isLoading() == false) {
            this.activity.refresh();
        }
    }
}
