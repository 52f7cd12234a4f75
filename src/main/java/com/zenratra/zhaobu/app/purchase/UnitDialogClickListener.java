/*
 * Click handler on the unit row that opens the quote form's single-choice unit dialog.
 */
package com.zenratra.zhaobu.app.purchase;

import android.view.View;

class UnitDialogClickListener implements View.OnClickListener {

    final QuotePurchaseActivity activity;

    UnitDialogClickListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showUnitDialog();
    }
}
