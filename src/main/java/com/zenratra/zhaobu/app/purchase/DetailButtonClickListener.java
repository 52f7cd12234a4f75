/*
 * Routes clicks by view id, so one instance can serve both buttons of the purchase detail screen.
 * Any other id does nothing.
 */
package com.zenratra.zhaobu.app.purchase;

import android.view.View;

import com.zenratra.zhaobu.R;

/**
 * Shared by the quote and dial buttons of the detail screen: quote opens the quote flow, dial asks
 * to confirm the call.
 */
class DetailButtonClickListener implements View.OnClickListener {

    final PurchaseDetailActivity activity;

    DetailButtonClickListener(PurchaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.button_quoted) {
            activity.openQuoteFlow();
        } else if (id == R.id.button_dial) {
            activity.showDialDialog();
        }
    }
}
