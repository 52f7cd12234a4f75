/*
 * Touch listener on the quote form's scroll view that hides the price field's soft keyboard while
 * the user drags.
 */
package com.zenratra.zhaobu.app.purchase;

import android.view.MotionEvent;
import android.view.View;

class KeyboardHideTouchListener implements View.OnTouchListener {

    final QuotePurchaseActivity activity;

    KeyboardHideTouchListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            activity.getMediaHelper().hideKeyboard(activity.priceInput);
        }
        // Returning false leaves the event unconsumed, so the scroll view still scrolls.
        return false;
    }
}
