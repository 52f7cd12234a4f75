/*
 * Posted after a successful bid. It sets RESULT_OK, so PurchaseDetailActivity, which started this
 * screen for a result, finishes as well.
 */
package com.zenratra.zhaobu.app.purchase;

import android.app.Activity;

class QuoteFinishRunnable implements Runnable {

    final QuoteResultCallback callback;

    QuoteFinishRunnable(QuoteResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.setResult(Activity.RESULT_OK);
        this.callback.activity.finish();
    }
}
