/*
 * Click handler for the header's found button: an in-progress purchase is sent to be closed, any
 * other state just redraws the header.
 */
package com.zenratra.zhaobu.app.release;

import android.view.View;

class FoundButtonClickListener implements View.OnClickListener {

    final DemandDetailActivity activity;

    FoundButtonClickListener(DemandDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 确认采购已经找到供应商，此时状态为0，变更为1
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        if (activity.demand != null && activity.demand.status == 0) {
            activity.markFound();
        } else {
            // Redraws the header for a missing or already closed demand.
            activity.handler.post(activity.updateRunnable);
        }
    }
}
