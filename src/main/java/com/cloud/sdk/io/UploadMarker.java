package com.cloud.sdk.io;

/**
 * Declares no members, so implementing it adds no methods.
 */
public interface UploadMarker {
}
