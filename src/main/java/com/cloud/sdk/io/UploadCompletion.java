/*
 * Handles the reply to the first upload attempt. A success reports progress 1.0 and passes the
 * result on. A failure resends the same request once, with the same progress callback, and
 * FallbackCallback delivers that outcome.
 */
package com.cloud.sdk.io;

import com.cloud.sdk.config.UploadHosts;
import com.cloud.sdk.http.ProgressCallback;
import com.cloud.sdk.http.UploadCallback;
import com.cloud.sdk.http.UploadRequest;
import com.cloud.sdk.http.UploadResponse;
import com.cloud.sdk.http.Uploader;

import org.json.JSONObject;

final class UploadCompletion implements UploadCallback {
    final UploadOptions config;
    final String key;
    final UploadResultListener completionHandler;
    final Uploader uploader;
    final UploadRequest request;
    final ProgressCallback progressCallback;


    UploadCompletion(UploadOptions config, String key, UploadResultListener completionHandler, Uploader uploader, UploadRequest request, ProgressCallback progressCallback) {
        this.config = config;
        this.key = key;
        this.completionHandler = completionHandler;
        this.uploader = uploader;
        this.request = request;
        this.progressCallback = progressCallback;
    }


    @Override
    public void onComplete(UploadResponse response, JSONObject json) {
        if (response.isOk()) {
            config.progressListener.onProgress(key, 1.0);
            completionHandler.onResult(key, response, json);
        } else {
            FallbackCallback cb = new FallbackCallback(this);
            String host = UploadHosts.host;
            // The response decides the retry host: the configured host again, or a fixed backup
            // host when useBackupHost() is true.
            if (response.useBackupHost()) {
                host = "up.qiniu.com";
            }
            // Reusing the request means the retry sends the same params, token and CRC.
            uploader.send("https://" + host, request, progressCallback, cb);
        }
    }
}
