/*
 * Continuation for an upload that had no token. Once the token fetch completes, it calls
 * uploadWithToken again, which now takes the key-request path. If still no token was saved it does
 * nothing, so it never loops on token fetches.
 */
package com.zenratra.zhaobu.helper;

import com.cloud.sdk.io.UploadResultListener;

class UploadAfterTokenTask extends com.bellatro.http.cache.DelegatingCallback {
  final QiniuTokenStore owner;
  private final UploadResultListener callback;
  private final int bizType;
  private final byte[] data;
  
  UploadAfterTokenTask(QiniuTokenStore tokenStore, byte[] data, int bizType, UploadResultListener callback) {
      this.owner = tokenStore;
      this.data = data;
      this.bizType = bizType;
      this.callback = callback;
  }

  @Override
  public void onComplete() {
      if(this.owner.hasToken()) {
          this.owner.uploadWithToken(this.data, this.bizType, this.callback);
      }
  }
}
