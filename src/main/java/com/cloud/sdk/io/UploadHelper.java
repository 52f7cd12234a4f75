/*
 * Builds and sends a single form upload. The key, token, option params and an optional CRC32 go
 * into one parameter map, a request object carries the body and MIME type, and UploadCompletion
 * handles the reply, retrying once on failure.
 */
package com.cloud.sdk.io;

import com.cloud.sdk.config.UploadHosts;
import com.cloud.sdk.http.UploadRequest;
import com.cloud.sdk.http.Uploader;
import com.cloud.sdk.utils.Checksums;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class UploadHelper {
    static void upload(Uploader uploader, byte[] data, String key, String token, UploadResultListener completionHandler, UploadOptions config) {
        uploadInternal(data, null, key, token, completionHandler, config, uploader);
    }

    private static void uploadInternal(byte[] data, File file, String key, String token, UploadResultListener completionHandler, UploadOptions config, Uploader uploader) {
        Map<String, String> params = new HashMap<String, String>();
        UploadRequest request = new UploadRequest();

        if (key != null) {
            params.put("key", key);
            request.key = key;
        } else {
            request.key = "?";
        }

        params.put("token", token);
        if (config == null) {
            config = UploadOptions.defaults();
        }
        // These are added after key and token, so an option param with either name replaces the
        // value set above.
        params.putAll(config.params);

        if (config.checkCrc) {
            long crc = 0;
            // If the file cannot be read, the error is printed and a crc32 of 0 is still sent.
            if (file != null) {
                try {
                    crc = Checksums.crc32OfFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // data must be non-null here when checkCrc is on, because its length is read.
                crc = Checksums.crc32(data);
            }
            params.put("crc32", "" + crc);
        }

        ProgressReporter reporter = new ProgressReporter(config, key);

        request.data = data;
        request.file = file;
        request.mimeType = config.mimeType;
        request.params = params;

        UploadCompletion callback = new UploadCompletion(config, key, completionHandler, uploader, request, reporter);

        uploader.send("https://" + UploadHosts.host, request, reporter, callback);
    }
}
