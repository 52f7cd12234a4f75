/*
 * Handles the response to a phone verification-code request and drives the button countdown.
 * onStart resets the count to 30. A successful response starts CountdownRunnable after one second
 * on the activity handler. A failed response or an exception restores the button through posted
 * runnables. countdownSeconds is mutable state that CountdownRunnable reads and decrements.
 */
package com.zenratra.zhaobu;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.service.ApiResponse;

/**
 * 定义获取手机验证码请求回调
 */
class GetCodeCallback extends DelegatingCallback {
    final AbstractCheckInputPhoneCodeValidateActivity activity;
    /**
     * Seconds left. It is reset in onStart, so a repeated request counts from 30 again.
     */
    int countdownSeconds = 30;
    final Runnable countdownRunnable;
    final long countdownInterval;

    GetCodeCallback(final AbstractCheckInputPhoneCodeValidateActivity activity) {
        this.activity = activity;
        countdownRunnable = new CountdownRunnable(this);
        countdownInterval = 1000;
    }

    @Override
    public void onStart() {
        // 重置计数器
        countdownSeconds = 30;
    }

    public void onGetCodeResult(final ApiResponse res, CacheEntry entry) {
        if (res.isSuccess()) {
            activity.getMediaHelper().showToastRes(R.string.text_get_verification_code_success);
            // The first tick runs one interval (1000 ms) later, not immediately.
            activity.handler.postDelayed(countdownRunnable, countdownInterval);
        } else {
            // 提示服务器返回的数据
            activity.getMediaHelper().showResponseError(res, R.string.text_get_failure);
            // showResponseError has already told the user why, so only the button is restored
            // here.
            activity.handler.post(new ResetGetCodeRunnable(this));
        }
    }

    @Override
    public void onError(Exception e) {
        // 提示异常
        activity.getMediaHelper().showException(e);
        activity.handler.post(new GetCodeFailedRunnable(this));
    }

    @Override
    public void onFinish(Object results, CacheEntry entry) {
        // Expects results to be an ApiResponse.
        onGetCodeResult((ApiResponse) results, entry);
    }
}
