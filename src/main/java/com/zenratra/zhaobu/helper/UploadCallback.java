package com.zenratra.zhaobu.helper;

import com.zenratra.zhaobu.adapter.bean.GridImageAdapterBean;

import org.json.JSONObject;

class UploadCallback implements com.d.a.c.h {
  final ImagePickerView parent;
  
  private final GridImageAdapterBean bean;
  
  private final com.d.a.c.h delegate;

  
  UploadCallback(ImagePickerView paramImagePickerView, GridImageAdapterBean paramGridImageAdapterBean, com.d.a.c.h paramCompletionHandler) {
    this.parent = paramImagePickerView;
    this.bean = paramGridImageAdapterBean;
    this.delegate = paramCompletionHandler;
  }
  
  @Override
  public void a(String paramString, com.d.a.b.m paramUploadResponse, JSONObject paramJSONObject) {
    // Loading is hidden on every outcome; on failure the image keeps no key and the caller's
    // handler is not called.
    this.parent.getHost().postHideLoading();
    if (paramUploadResponse.a()) {
      this.bean.mIsUploadSuccess = true;
      // This key is what getImageKeys later reports.
      this.bean.mKey = paramString;
      if (this.delegate != null)
        this.delegate.a(paramString, paramUploadResponse, paramJSONObject);
      // The grid refresh is posted to the handler after the caller's handler has run.
      this.parent.handler.post(new NotifyAdapterTask(this));
    }
  }
}
