/*
 * Upload listener for a demand's voice recording, built the same way as the image listener. A good
 * result calls submitDemand on the release screen, and the key and JSON arguments are never read.
 */
package com.zenratra.zhaobu.app.release;

import org.json.JSONObject;

import com.cloud.sdk.http.UploadResponse;
import com.cloud.sdk.io.UploadResultListener;

class VoiceUploadCallback implements UploadResultListener {
  final ReleaseDemandActivity activity;

  VoiceUploadCallback(ReleaseDemandActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(String key, UploadResponse uploadResponse, JSONObject json) {
    // The demand is submitted only when uploadResponse.isOk() returns true; any other result is
    // ignored.
    if (uploadResponse.isOk()) activity.submitDemand();
  }
}
