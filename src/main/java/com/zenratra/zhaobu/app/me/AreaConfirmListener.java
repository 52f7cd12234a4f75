/*
 * Handles OK on the area picker by writing the chosen province, city and district names into the
 * area label in black.
 */
package com.zenratra.zhaobu.app.me;

import android.content.DialogInterface;
import android.graphics.Color;

import com.zenratra.zhaobu.service.User;

/**
 * 选中区域 事件监听器
 */
class AreaConfirmListener implements DialogInterface.OnClickListener {
    final PerfectProfileActivity activity;

    AreaConfirmListener(PerfectProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If any of the three is null, the label keeps its old text and colour, while the fields
        // themselves stay as the wheels left them.
        if (activity.provinceArea != null && activity.cityArea != null && activity.districtArea != null) {
            activity.stallsAreaText.setText(User.formatAreaNames(activity.provinceArea, activity.cityArea, activity.districtArea));
            activity.stallsAreaText.setTextColor(Color.BLACK);
        }
    }
}
