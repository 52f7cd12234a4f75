package com.zenratra.zhaobu.helper;

import org.json.JSONObject;

/**
 * Handles the upload result. It retries some failures itself and reports all other results to
 * callback.
 */
class TokenRetryCallback implements com.cloud.sdk.io.UploadResultListener {
    final TokenFetchTask owner;
    private final com.cloud.sdk.io.UploadResultListener callback;
    private final String token;

    TokenRetryCallback(TokenFetchTask param, String token, com.cloud.sdk.io.UploadResultListener callback) {
        this.owner = param;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onResult(String path, com.cloud.sdk.http.UploadResponse response, JSONObject ret) {
        boolean callListener = true;
        if (!response.isOk()) {
            // 401 means the token was rejected. It is cleared and fetched again, and the same key
            // is reused.
            if (response.statusCode == 401) {
                this.owner.owner.clearToken();
                TokenFetchTask fetchTask = this.owner;
                // One counter covers both 401 and network failures. Starting at 0, the third
                // failure reaches 3 and is reported, so there are at most two retries in total.
                fetchTask.retryCount += 1;
                if (this.owner.retryCount < 3) {
                    this.owner.owner.fetchToken(new RetryTokenFetchTask(this, this.token));
                    callListener = false;
                }
            } else {
                if (response.isNetworkError()) {
                    TokenFetchTask fetchTask = this.owner;
                    fetchTask.retryCount += 1;
                    if (this.owner.retryCount < 3) {
                        this.owner.uploadWithToken(this.token);
                        callListener = false;
                    }
                }
            }
        }
        // Success and all other errors pass straight through. callback may be null.
        if (callListener && this.callback != null) {
            this.callback.onResult(path, response, ret);
        }
    }
}
