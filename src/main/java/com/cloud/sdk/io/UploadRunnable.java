/*
 * Captures the arguments of one in-memory upload so it can run on another thread. The uploader is
 * read from the session when run executes, not when this object is built.
 */
package com.cloud.sdk.io;

class UploadRunnable implements Runnable {

    UploadRunnable(UploadSession session, byte[] data, String key, String token, UploadResultListener listener, UploadOptions options) {
        this.session = session;
        this.data = data;
        this.key = key;
        this.token = token;
        this.listener = listener;
        this.options = options;
    }

    @Override
    public void run() {
        UploadHelper.upload(session.uploader, data, key, token, listener, options);
    }

    final UploadSession session;
    final byte[] data;
    final String key;
    final String token;
    final UploadResultListener listener;
    final UploadOptions options;
}
