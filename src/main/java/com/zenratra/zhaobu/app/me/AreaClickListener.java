/*
 * Opens the stall-area picker of PerfectProfileActivity when the area cell is clicked. onCreate
 * attaches it to that cell.
 */
package com.zenratra.zhaobu.app.me;

import android.view.View;

/**
 * 摊位区域 事件监听器
 */
class AreaClickListener implements View.OnClickListener {
    final PerfectProfileActivity activity;

    AreaClickListener(PerfectProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAreaPicker();
    }
}
