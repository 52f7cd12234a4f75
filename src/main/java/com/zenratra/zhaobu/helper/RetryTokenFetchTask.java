package com.zenratra.zhaobu.helper;

/*package*/ class RetryTokenFetchTask extends com.bellatro.http.cache.DelegatingCallback {
    final TokenRetryCallback owner;
    private final String token;

    RetryTokenFetchTask(TokenRetryCallback param , final String token) {
        this.owner = param;
        this.token = token;
    }

    /**
     * Runs after the token refetch completes, whether or not a token was saved. It retries with
     * the original key.
     */
    @Override
    public void onComplete() {
        this.owner.owner.uploadWithToken(this.token);
    }
}
