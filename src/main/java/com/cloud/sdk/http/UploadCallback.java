/*
 * Completion sink. Uploader passes response.response as json, so both arguments carry the same
 * object.
 */
package com.cloud.sdk.http;

import org.json.JSONObject;

/**
 * Called once per upload request. json is the JSON reply, or null when there is none.
 */
public interface UploadCallback {
    void onComplete(UploadResponse response, JSONObject json);
}
