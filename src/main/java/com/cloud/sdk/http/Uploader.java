/*
 * Multipart uploader over HttpURLConnection. send starts a thread that runs post and then posts
 * the result to the main looper. post builds the form-field head and closing boundary in memory
 * and sets a fixed content length. It streams the file bytes in 8 KB chunks with progress reports,
 * then reads the reply as JSON if it can. Every outcome, network failure included, becomes one
 * UploadResponse.
 */
package com.cloud.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Sends an UploadRequest as a multipart/form-data POST on a new thread. Progress is reported from
 * that thread; the one result is posted to the main looper.
 */
public final class Uploader {

    public void send(final String url, final UploadRequest req, final ProgressCallback progress, final UploadCallback callback) {
        // The handler is created on the caller's thread but bound to the main looper, so the
        // callback runs on the UI thread whichever thread called send.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // I/O failures come back as a response with status -1 rather than as an exception.
                final UploadResponse response = post(url, req, progress);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(response, response.response);
                    }
                });
            }
        }, "upload").start();
    }

    private static UploadResponse post(String url, UploadRequest req, ProgressCallback progress) {
        // The random UUID makes it unlikely that the boundary appears inside a field value or the
        // file bytes.
        String boundary = "----upload" + UUID.randomUUID();
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
        }
        // The file part always uses the field name "file", with req.key as its filename.
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(req.key).append("\"\r\nContent-Type: ").append(req.mimeType).append("\r\n\r\n");
        byte[] start = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        int total = start.length + req.data.length + end.length;

        int code;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // total must match the bytes written exactly; writing more or fewer makes the
            // connection throw. Fixed-length mode also spares the connection from buffering the
            // whole body.
            conn.setFixedLengthStreamingMode(total);
            OutputStream out = conn.getOutputStream();
            out.write(start);
            int written = start.length;
            // With a 200-byte head, 20000 bytes of data and a 50-byte tail, total is 20250. The
            // chunks of 8192, 8192 and 3616 report 8392, 16584 and 20200.
            for (int off = 0; off < req.data.length; off += 8192) {
                int n = Math.min(8192, req.data.length - off);
                out.write(req.data, off, n);
                written += n;
                progress.onProgress(written, total);
            }
            out.write(end);
            out.close();
            // This last report covers the closing boundary and fires even when data is empty.
            progress.onProgress(total, total);
            code = conn.getResponseCode();
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
            // The connection is dropped, and status -1 marks a network error, which useBackupHost
            // counts.
            return new UploadResponse(-1, e.toString(), null);
        }

        JSONObject json = null;
        try {
            // Codes of 400 and above carry the body on the error stream, which can be null; the
            // loop's null check covers that case.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            json = new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            // No JSON reply: the status code alone decides.
        } finally {
            conn.disconnect();
        }
        // A JSON "error" field wins. Without one, any status other than 200 gets "HTTP" plus the
        // code, so even a 201 reply is not isOk.
        String error = json != null ? json.optString("error", null) : null;
        if (error == null && code != HttpURLConnection.HTTP_OK) {
            error = "HTTP " + code;
        }
        return new UploadResponse(code, error, json);
    }
}
