package com.cloud.sdk.io;

/**
 * Declares no members, like UploadMarker.
 */
public interface CallbackHandler {
}
