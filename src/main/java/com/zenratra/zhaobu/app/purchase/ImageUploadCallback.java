package com.zenratra.zhaobu.app.purchase;

import org.json.JSONObject;

/**
 * On any report from an image upload, submitQuote runs again to upload the next image or send the
 * bid.
 */
class ImageUploadCallback implements com.d.a.c.h {

    final QuotePurchaseActivity activity;

    ImageUploadCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String key, com.d.a.b.m response, JSONObject jsonObject) {
        this.activity.submitQuote();
    }
}
