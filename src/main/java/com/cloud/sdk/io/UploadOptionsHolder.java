package com.cloud.sdk.io;

/**
 * Only stores the options and declares no methods of its own.
 */
class UploadOptionsHolder implements CallbackHandler {
    final UploadOptions config;

    UploadOptionsHolder(UploadOptions config) {
        this.config = config;
    }
}
