package com.zenratra.zhaobu.app.release;

import org.json.JSONObject;

import com.d.a.b.m;
import com.cloud.sdk.io.h;

class ReleaseRefreshListener implements h {
  final ReleaseDemandActivity activity;

  ReleaseRefreshListener(ReleaseDemandActivity ahost) {
    this.activity = ahost;
  }

  @Override
  public void a(String str, m uploadResponse, JSONObject json0) {
    // The demand is submitted only when uploadResponse.a() returns true; any other result is
    // ignored.
    if (uploadResponse.a()) activity.submitDemand();
  }
}
