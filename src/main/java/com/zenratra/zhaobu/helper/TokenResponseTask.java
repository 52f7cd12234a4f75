/*
 * Parses the upload-key response. A non-empty trimmed key goes to listener with CacheEntry.FRESH.
 * Otherwise it hides the loading indicator and shows the response error with a generic
 * load-failure text. Exceptions go to the helper's exception display.
 */
package com.zenratra.zhaobu.helper;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.http.cache.CacheEntry;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.service.ApiResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

class TokenResponseTask extends com.bellatro.http.cache.DelegatingCallback {
    String key;
    final QiniuTokenStore owner;

    private final com.bellatro.http.cache.LoadCallback listener;

    TokenResponseTask(QiniuTokenStore tokenStore, final com.bellatro.http.cache.LoadCallback loadCallback) {
        this.owner = tokenStore;
        this.listener = loadCallback;
    }

    public void handleResponse(ApiResponse response, CacheEntry cacheEntry) throws UnsupportedEncodingException, JSONException {
        // On failure or an empty body the key stays null, and the error branch runs.
        if (response.isSuccess() && JSONUtils.isNotEmpty(response.json)) {
            this.key = response.json.optString("data").trim();
        }

        if (StringUtils.isNotEmpty(this.key)) {
            // listener may be null, in which case the key is only kept in the key field.
            if (listener != null) {
                listener.onFinish(this.key, CacheEntry.FRESH);
            }
        } else {
            this.owner.getHelper().postHideLoading();
            this.owner.getHelper().showResponseError(response, R.string.text_load_failure);
        }
    }

    @Override
    public void onError(Exception e) {
        // Errors reach only the helper display; listener is not called.
        this.owner.getHelper().showException(e);
    }

    @Override
    public void onFinish(Object response, CacheEntry handle) throws UnsupportedEncodingException, JSONException {
        handleResponse((ApiResponse) response, handle);
    }
}
