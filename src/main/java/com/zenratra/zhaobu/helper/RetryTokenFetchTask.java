/*
 * Used after a 401: once the fresh token fetch completes, it retries the same upload key through
 * the TokenFetchTask that started the upload.
 */
package com.zenratra.zhaobu.helper;

/*package*/ class RetryTokenFetchTask extends com.bellatro.http.cache.DelegatingCallback {
    final TokenRetryCallback owner;
    private final String key;

    RetryTokenFetchTask(TokenRetryCallback retryCallback , final String key) {
        this.owner = retryCallback;
        this.key = key;
    }

    @Override
    public void onComplete() {
        this.owner.owner.uploadWithKey(this.key);
    }
}
