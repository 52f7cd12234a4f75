/*
 * Progress listener that writes only the percentage to the Android debug log, under a fixed tag.
 */
package com.cloud.sdk.io;

import android.util.Log;

class LogProgressListener implements ProgressListener {
    final UploadOptions config;

    LogProgressListener(UploadOptions config) {
        this.config = config;
    }

    @Override
    public void onProgress(String key, double percent) {
        Log.d("qiniu up progress", percent + "");
    }
}
