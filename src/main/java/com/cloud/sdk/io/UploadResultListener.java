package com.cloud.sdk.io;

import com.cloud.sdk.http.UploadResponse;

import org.json.JSONObject;

public interface UploadResultListener {
    /**
     * json can be null, because ResultNotifier always passes null.
     */
    void onResult(String key, UploadResponse response, JSONObject json);
}
