/*
 * Handles the result of submitting a demand: hiding the loading dialog is posted first, then a
 * success toasts, queues a form reset and notifies the activity, while a failure shows the
 * server's error or a fallback string.
 */
package com.zenratra.zhaobu.app.release;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.service.ApiResponse;

class ReleaseDemandCallback extends DelegatingCallback {
  final ReleaseDemandActivity activity;

  ReleaseDemandCallback(ReleaseDemandActivity owner) {
    this.activity = owner;
  }

  public void handleSubmitResult(ApiResponse apiResponse, CacheEntry cacheEntry) {
    activity.getMediaHelper().postHideLoading();
    if (apiResponse.isSuccess()) {
      // 提交求购信息成功

      activity.getMediaHelper().showToastRes(R.string.text_release_demand_successful);

      // 重置表单数据
      activity.handler.post(new ResetFormTask(this));

      // Runs before the reset, because the reset is only queued on the handler.
      activity.onReleaseSucceeded();
    } else {
      activity.getMediaHelper().showResponseError(apiResponse, R.string.text_release_failure);
    }
  }

  @Override
  public void onError(Exception exception) {
    activity.getMediaHelper().showException(exception);
  }

  @Override
  public void onFinish(Object apiResponse, CacheEntry cacheEntry) {
    handleSubmitResult((ApiResponse) apiResponse, cacheEntry);
  }
}
