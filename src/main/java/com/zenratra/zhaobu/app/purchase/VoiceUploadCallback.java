/*
 * Voice upload listener that re-enters submitQuote once the upload reports back, so the loop moves
 * on to the photos or the bid.
 */
package com.zenratra.zhaobu.app.purchase;

import org.json.JSONObject;

class VoiceUploadCallback implements com.cloud.sdk.io.UploadResultListener {

    final QuotePurchaseActivity activity;

    VoiceUploadCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String key, com.cloud.sdk.http.UploadResponse response, JSONObject jsonObject) {
        activity.submitQuote();
    }
}
