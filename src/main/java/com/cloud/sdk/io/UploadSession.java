/*
 * Upload entry point that rejects unusable arguments and otherwise hands the work to
 * UploadRunnable, along with this session and its single shared Uploader.
 */
package com.cloud.sdk.io;

import android.os.Handler;
import android.os.Looper;

import com.cloud.sdk.http.UploadResponse;
import com.cloud.sdk.http.Uploader;

/**
 * Upload entry point, reused for every upload. The request itself runs off the calling thread.
 */
public final class UploadSession {
    final Uploader uploader = new Uploader();

    public void upload(byte[] data, String key, String token, UploadResultListener listener, UploadOptions options) {
        // Null or empty data or token short-circuits here. A status -2 response goes to
        // ResultNotifier, which runs later on the main thread rather than inside this call.
        if (data == null || data.length == 0 || token == null || token.length() == 0) {
            UploadResponse error = new UploadResponse(-2, "invalid argument", null);
            new Handler(Looper.getMainLooper()).post(new ResultNotifier(listener, key, error));
            return;
        }
        new UploadRunnable(this, data, key, token, listener, options).run();
    }
}
