/*
 * Receives the upload key and uploads the held bytes under it with the token that is stored at
 * that moment. retryCount lives here, so every TokenRetryCallback created for this upload shares
 * one counter.
 */
package com.zenratra.zhaobu.helper;

import com.bellatro.http.cache.CacheEntry;

class TokenFetchTask extends com.bellatro.http.cache.DelegatingCallback {
    final QiniuTokenStore owner;
    int retryCount = 0;
    private final com.cloud.sdk.io.UploadResultListener callback;
    private final byte[] data;

    TokenFetchTask(QiniuTokenStore tokenStore, final byte[] data, com.cloud.sdk.io.UploadResultListener callback) {
        this.owner = tokenStore;
        this.data = data;
        this.callback = callback;
    }

    /**
     * The token is read at call time, so a retry after a token refresh uses the new one.
     */
    void uploadWithKey(String key) {
        this.owner.getUploadSession().upload(this.data, key,
                this.owner.readToken(), new TokenRetryCallback(this, key, this.callback),
                null);
    }

    public void onKeyFetched(String key, CacheEntry handle) {
        uploadWithKey(key);
    }

    @Override
    public void onFinish(Object response, CacheEntry handle) {
        onKeyFetched((String) response, handle);
    }
}
