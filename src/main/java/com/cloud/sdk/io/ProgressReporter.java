/*
 * Turns byte counts from the HTTP layer into a fraction for the upload's ProgressListener.
 */
package com.cloud.sdk.io;

import com.cloud.sdk.http.ProgressCallback;

final class ProgressReporter implements ProgressCallback {

    final UploadOptions config;
    final String key;

    ProgressReporter(UploadOptions config, String key) {
        this.config = config;
        this.key = key;
    }

    @Override
    public void onProgress(int written, int total) {
        double percent = (double) written / (double) total;
        // Capped so that 1.0 comes only from a successful completion. For example, 990 of 1000
        // bytes reports 0.95.
        if (percent > 0.95) {
            percent = 0.95;
        }
        config.progressListener.onProgress(key, percent);
    }
}
