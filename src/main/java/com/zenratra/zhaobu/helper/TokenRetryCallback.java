/*
 * Wraps the caller's upload listener to retry failed uploads before reporting them. A 401 clears
 * the stored token and fetches a fresh one, after which RetryTokenFetchTask uploads again. A
 * network error re-uploads with the same key. Both kinds share TokenFetchTask.retryCount, so at
 * most two retries happen: counts 1 and 2 retry, and a third failure brings it to 3 and the result
 * is passed on.
 */
package com.zenratra.zhaobu.helper;

import org.json.JSONObject;

import java.net.HttpURLConnection;

class TokenRetryCallback implements com.cloud.sdk.io.UploadResultListener {
    final TokenFetchTask owner;
    private final com.cloud.sdk.io.UploadResultListener callback;
    private final String key;

    TokenRetryCallback(TokenFetchTask fetchTask, String key, com.cloud.sdk.io.UploadResultListener callback) {
        this.owner = fetchTask;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onResult(String key, com.cloud.sdk.http.UploadResponse response, JSONObject json) {
        boolean callListener = true;
        if (!response.isOk()) {
            if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                this.owner.owner.clearToken();
                this.owner.retryCount += 1;
                if (this.owner.retryCount < 3) {
                    this.owner.owner.fetchToken(new RetryTokenFetchTask(this, this.key));
                    callListener = false;
                }
            } else {
                if (response.isNetworkError()) {
                    this.owner.retryCount += 1;
                    if (this.owner.retryCount < 3) {
                        this.owner.uploadWithKey(this.key);
                        callListener = false;
                    }
                }
            }
        }
        // Reached on success, on errors that are not retried, or once retries are used up; a null
        // callback drops the result.
        if (callListener && this.callback != null) {
            this.callback.onResult(key, response, json);
        }
    }
}
