/*
 * Progress sink for streamed uploads; Uploader calls it from its worker thread.
 */
package com.cloud.sdk.http;

/**
 * Bytes of the request body written so far, out of total (always above 0).
 */
public interface ProgressCallback {
    void onProgress(int written, int total);
}
