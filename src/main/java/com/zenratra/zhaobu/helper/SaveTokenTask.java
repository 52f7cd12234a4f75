/*
 * Response callback for the upload-token request. It takes the token from the JSON data field of a
 * successful response, saves it through the owning QiniuTokenStore, then hands off to the base
 * class.
 */
package com.zenratra.zhaobu.helper;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.http.cache.CacheEntry;
import com.zenratra.zhaobu.service.ApiResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

class SaveTokenTask extends com.bellatro.http.cache.DelegatingCallback {
    String token;
    final QiniuTokenStore owner;

    SaveTokenTask(QiniuTokenStore tokenStore) {
        this.owner = tokenStore;
    }

    public void handleResponse(ApiResponse response, CacheEntry handle) throws UnsupportedEncodingException, JSONException {
        // On failure or empty JSON the token stays null and nothing is saved, but super.onFinish
        // still runs, so the chained callback fires either way.
        if (response.isSuccess() && JSONUtils.isNotEmpty(response.json)) {
            this.token = response.json.optString("data");
        }

        if (StringUtils.isNotEmpty(this.token)) {
            this.owner.saveToken(this.token);
        }

        super.onFinish(response, handle);
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
    }

    @Override
    public void onFinish(Object response, CacheEntry handle) throws UnsupportedEncodingException, JSONException {
        handleResponse((ApiResponse) response, handle);
    }
}
