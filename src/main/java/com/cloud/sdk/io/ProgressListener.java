/*
 * Callers in this package pass a fraction, capped at 0.95 until completion reports 1.0.
 */
package com.cloud.sdk.io;

public interface ProgressListener {
    void onProgress(String key, double percent);
}
