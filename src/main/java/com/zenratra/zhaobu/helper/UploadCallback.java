package com.zenratra.zhaobu.helper;

import com.zenratra.zhaobu.adapter.bean.GridImageAdapterBean;

import org.json.JSONObject;

class UploadCallback implements com.cloud.sdk.io.UploadResultListener {
  final ImagePickerView parent;
  
  private final GridImageAdapterBean bean;
  
  private final com.cloud.sdk.io.UploadResultListener delegate;

  
  UploadCallback(ImagePickerView paramImagePickerView, GridImageAdapterBean paramGridImageAdapterBean, com.cloud.sdk.io.UploadResultListener paramCompletionHandler) {
    this.parent = paramImagePickerView;
    this.bean = paramGridImageAdapterBean;
    this.delegate = paramCompletionHandler;
  }
  
  @Override
  public void onResult(String paramString, com.cloud.sdk.http.UploadResponse paramUploadResponse, JSONObject paramJSONObject) {
    // Loading is hidden on every outcome; on failure the image keeps no key and the caller's
    // handler is not called.
    this.parent.getHost().postHideLoading();
    if (paramUploadResponse.isOk()) {
      this.bean.mIsUploadSuccess = true;
      // This key is what getImageKeys later reports.
      this.bean.mKey = paramString;
      if (this.delegate != null)
        this.delegate.onResult(paramString, paramUploadResponse, paramJSONObject);
      // The grid refresh is posted to the handler after the caller's handler has run.
      this.parent.handler.post(new NotifyAdapterTask(this));
    }
  }
}
