/*
 * Upload listener for one quote photo. Whatever the result, it re-enters submitQuote, which checks
 * again for pending uploads before it sends the bid.
 */
package com.zenratra.zhaobu.app.purchase;

import org.json.JSONObject;

class ImageUploadCallback implements com.cloud.sdk.io.UploadResultListener {

    final QuotePurchaseActivity activity;

    ImageUploadCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String key, com.cloud.sdk.http.UploadResponse response, JSONObject jsonObject) {
        this.activity.submitQuote();
    }
}
