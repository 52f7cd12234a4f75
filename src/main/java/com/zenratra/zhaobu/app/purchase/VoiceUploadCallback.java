package com.zenratra.zhaobu.app.purchase;

import org.json.JSONObject;

/**
 * On any report from the voice upload, submitQuote runs again to continue the submission.
 */
class VoiceUploadCallback implements com.d.a.c.h {

    final QuotePurchaseActivity activity;

    VoiceUploadCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String key, com.d.a.b.m response, JSONObject jsonObject) {
        activity.submitQuote();
    }
}
