/*
 * Runnable that hands a stored key and response to an UploadResultListener with a null JSON body,
 * so the result arrives on whichever thread runs it.
 */
package com.cloud.sdk.io;

import com.cloud.sdk.http.UploadResponse;

final class ResultNotifier implements Runnable {

    ResultNotifier(UploadResultListener completionHandler, String key, UploadResponse info) {
        this.completionHandler = completionHandler;
        this.key = key;
        this.info = info;
    }

    @Override
    public void run() {
        completionHandler.onResult(key, info, null);
    }

    final UploadResultListener completionHandler;
    final String key;
    final UploadResponse info;
}
