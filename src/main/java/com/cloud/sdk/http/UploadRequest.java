/*
 * Mutable holder of upload inputs. Uploader reads params, key, mimeType and data, and iterates
 * params without a null check.
 */
package com.cloud.sdk.http;

import java.io.File;
import java.util.Map;

/**
 * One upload: the form fields in params, the file part from data with mimeType. key names the
 * file part.
 */
public final class UploadRequest {
    public String key;
    public byte[] data;
    public File file;
    public String mimeType;
    public Map<String, String> params;
}
