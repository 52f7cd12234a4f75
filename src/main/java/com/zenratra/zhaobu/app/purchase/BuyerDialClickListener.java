/*
 * Handles the positive button of the dial confirmation dialog. It records an analytics event
 * against the host activity, then asks the media helper to dial the purchase's contact mobile
 * number.
 */
package com.zenratra.zhaobu.app.purchase;

import android.content.DialogInterface;

import com.zenratra.zhaobu.cache.AnalyticsUtils;

class BuyerDialClickListener implements DialogInterface.OnClickListener {

    final PurchaseDetailActivity activity;

    BuyerDialClickListener(PurchaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsUtils.recordEvent(this.activity.getHostActivity(), "v1_BuyersCall",
                "v1_15416_买家拨打电话");
        activity.getMediaHelper().dialPhone(activity.purchase.contactMobile);
    }
}
