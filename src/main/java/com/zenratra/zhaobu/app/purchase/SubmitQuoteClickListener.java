/*
 * Validates the quote form and stops with a toast at the first failed check. The checks run in
 * order: a photo when supply type is 0, then a chosen supply type, then a price, then a unit. A
 * logged-out user is sent to login. Otherwise any playing voice is stopped and submitQuote starts
 * the upload-and-bid loop.
 */
package com.zenratra.zhaobu.app.purchase;

import android.content.Intent;
import android.view.View;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.app.me.LoginActivity;

class SubmitQuoteClickListener implements View.OnClickListener {

    final QuotePurchaseActivity activity;

    SubmitQuoteClickListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.supplyType == 0
                && this.activity.photoPicker.getImageItems().isEmpty()) {
            this.activity.getMediaHelper().showToastRes(R.string.text_tips_plese_add_one_picture);
            return;
        }

        if (this.activity.supplyType == -1) {
            activity.getMediaHelper().showToastRes(R.string.text_tips_select_supply_type);
            return;
        }

        if (StringUtils.isEmpty(activity.priceInput.getText().toString())) {
            activity.getMediaHelper().showToastRes(R.string.hint_input_your_quoted_price_info);
            return;
        }

        if (StringUtils.isEmpty(activity.unit)) {
            activity.getMediaHelper().showToastRes(R.string.text_product_plese_input_unit);
            return;
        }

        if (this.activity.getCurrentUser().isLoggedIn() == false) {
            final Intent intent = new Intent(activity, LoginActivity.class);
            // Opens login under request code 227; submission does not continue from here.
            activity.startActivityForResult(intent, 227);
        } else {
            // Any voice playback is stopped before the submit loop begins.
            if (activity.getVoicePlayer().isPlaying()) {
                activity.getVoicePlayer().stop();
            }
            activity.submitQuote();
        }
    }
}
