/*
 * Reports the outcome of the second upload attempt. A success first pushes progress to 1.0. The
 * result, success or failure, always goes to the parent's handler, so no further retry follows.
 */
package com.cloud.sdk.io;

import com.cloud.sdk.http.UploadCallback;
import com.cloud.sdk.http.UploadResponse;

import org.json.JSONObject;

class FallbackCallback implements UploadCallback {
    final UploadCompletion parent;

    FallbackCallback(UploadCompletion parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(UploadResponse response, JSONObject json) {
        if (response.isOk()) {
            parent.config.progressListener.onProgress(parent.key, 1.0);
        }
        parent.completionHandler.onResult(parent.key, response, json);
    }
}
