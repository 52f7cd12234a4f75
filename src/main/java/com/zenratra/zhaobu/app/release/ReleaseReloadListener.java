package com.zenratra.zhaobu.app.release;

import org.json.JSONObject;

import com.cloud.sdk.http.UploadResponse;
import com.cloud.sdk.io.UploadResultListener;

class ReleaseReloadListener implements UploadResultListener {
  final ReleaseDemandActivity activity;

  ReleaseReloadListener(ReleaseDemandActivity ahost) {
    this.activity = ahost;
  }

  @Override
  public void onResult(String str, UploadResponse uploadResponse, JSONObject json0) {
    // The demand is submitted only when uploadResponse.isOk() returns true; any other result is
    // ignored.
    if (uploadResponse.isOk()) {
      activity.submitDemand();
    }
  }
}
