/*
 * Shared by both supply-type rows. It sets supplyType to 0 for the first row and 1 for the second,
 * and swaps the radio images to show the choice. A view with any other id leaves supplyType
 * unchanged, and every click hides the price keyboard.
 */
package com.zenratra.zhaobu.app.purchase;

import android.view.View;

import com.zenratra.zhaobu.R;

class SupplyTypeClickListener implements View.OnClickListener {

    final QuotePurchaseActivity activity;

    SupplyTypeClickListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.radio_1_layout) {
            activity.supplyType = 0;
            activity.radio1Image.setImageResource(R.drawable.ic_radio_ok);
            activity.radio2Image.setImageResource(R.drawable.ic_radio_no);
        } else if (id == R.id.radio_2_layout) {
            activity.supplyType = 1;
            activity.radio1Image.setImageResource(R.drawable.ic_radio_no);
            activity.radio2Image.setImageResource(R.drawable.ic_radio_ok);
        }
        activity.getMediaHelper().hideKeyboard(activity.priceInput);
    }
}
