/*
 * Mutable per-upload settings with defaults: no extra fields, crc check off, a generic binary MIME
 * type, and a LogProgressListener built with this instance. defaults() returns a fresh object each
 * time, so callers may change it freely.
 */
package com.cloud.sdk.io;

import java.util.HashMap;
import java.util.Map;

/**
 * Options of one upload: extra form fields, the crc32 field, the file part's MIME type and the
 * progress listener.
 */
public final class UploadOptions {
    public final Map<String, String> params = new HashMap<String, String>();
    public boolean checkCrc;
    public String mimeType = "application/octet-stream";
    public ProgressListener progressListener = new LogProgressListener(this);

    public static UploadOptions defaults() {
        return new UploadOptions();
    }
}
