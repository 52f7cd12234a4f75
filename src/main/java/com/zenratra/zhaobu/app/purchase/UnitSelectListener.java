/*
 * Handles a tap on an item in the unit dialog. It stores the chosen option, with which as an index
 * into unitOptions, and shows it in black in the unit label. It then dismisses the dialog, since a
 * single-choice dialog stays open after a selection.
 */
package com.zenratra.zhaobu.app.purchase;

import android.content.DialogInterface;
import android.graphics.Color;

class UnitSelectListener implements DialogInterface.OnClickListener {

    final QuotePurchaseActivity activity;

    UnitSelectListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.unit = activity.unitOptions[which];
        activity.unitText.setText(activity.unit);
        activity.unitText.setTextColor(Color.BLACK);
        dialog.dismiss();
    }
}
