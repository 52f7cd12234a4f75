/*
 * Receives the upload result for one grid bean. It hides the loading indicator. On success it
 * marks the bean uploaded, stores the returned key, forwards the result to the optional caller
 * listener and posts a grid refresh.
 */
package com.zenratra.zhaobu.helper;

import com.zenratra.zhaobu.adapter.bean.GridImageAdapterBean;

import org.json.JSONObject;

class UploadCallback implements com.cloud.sdk.io.UploadResultListener {
  final ImagePickerView parent;
  
  private final GridImageAdapterBean bean;
  
  private final com.cloud.sdk.io.UploadResultListener delegate;

  
  UploadCallback(ImagePickerView parent, GridImageAdapterBean bean, com.cloud.sdk.io.UploadResultListener delegate) {
    this.parent = parent;
    this.bean = bean;
    this.delegate = delegate;
  }
  
  @Override
  public void onResult(String key, com.cloud.sdk.http.UploadResponse response, JSONObject json) {
    // Loading is hidden before the status check, so failed uploads clear it too. A failure leaves
    // the bean without a key and skips the delegate.
    this.parent.getHelper().postHideLoading();
    if (response.isOk()) {
      this.bean.mIsUploadSuccess = true;
      this.bean.mKey = key;
      if (this.delegate != null)
        this.delegate.onResult(key, response, json);
      this.parent.handler.post(new NotifyAdapterTask(this));
    }
  }
}
