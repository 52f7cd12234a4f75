/*
 * Immutable outcome of one upload, with a status code, an error text and an optional JSON body.
 * isOk requires exactly 200 and no error, and the two other checks classify failures.
 */
package com.cloud.sdk.http;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * The result of one upload request. statusCode is -1 when no HTTP response came back.
 */
public final class UploadResponse {
    public final int statusCode;
    public final String error;
    public final JSONObject response;

    public UploadResponse(int statusCode, String error, JSONObject response) {
        this.statusCode = statusCode;
        this.error = error;
        this.response = response;
    }

    public boolean isOk() {
        return statusCode == HttpURLConnection.HTTP_OK && error == null;
    }

    public boolean isNetworkError() {
        return statusCode == -1;
    }

    /**
     * A network error or a server error: the retry goes to the backup host.
     */
    public boolean useBackupHost() {
        // Client errors such as 400 or 404, and the invalid-argument code -2, return false.
        return isNetworkError() || statusCode >= 500;
    }
}
