/*
 * Handles the reply to the random code request that precedes login. onFinish casts the value to
 * ApiResponse and passes it to handleRandomCodeResult. On success, that method sends requestLogin
 * with the phone number and verification code captured at construction, together with the cached
 * code's id. Exceptions go to the media helper's showException instead.
 */
package com.zenratra.zhaobu.app.me;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.service.ApiResponse;

/**
 * 获取随机数回调
 */
class RandomCodeCallback extends DelegatingCallback {
    final LoginActivity activity;
    private final String phoneNumberStr;
    private final String verifyCode;

    RandomCodeCallback(LoginActivity activity, String phoneNumberStr, String verifyCode) {
        this.activity = activity;
        this.phoneNumberStr = phoneNumberStr;
        this.verifyCode = verifyCode;
    }

    /**
     * Reply to fetching the random code. On success, login is sent only if a code is now cached;
     * otherwise loading is hidden. A failed reply shows the server message or the generic
     * failure text.
     */
    public void handleRandomCodeResult(ApiResponse response, CacheEntry entry) {
        if (response.isSuccess()) {
            /**
             * 再次校验
             */
            if (!activity.getRandomCode().isEmpty()) {
                // The id is taken from the code held by the activity, not from the response
                // object.
                activity.requestLogin(phoneNumberStr, verifyCode, activity.getRandomCode().id);
            } else {
                activity.getMediaHelper().postHideLoading();
            }
        } else { // 获取随机数失败
            activity.getMediaHelper().postHideLoading();
            activity.getMediaHelper().showResponseError(response, R.string.text_get_failure);
        }
    }

    @Override
    public void onError(Exception e) {
        activity.getMediaHelper().showException(e);
    }

    @Override
    public void onFinish(Object value, CacheEntry entry) {
        // The value is cast without a check, so a reply of another type throws ClassCastException.
        handleRandomCodeResult((ApiResponse) value, entry);
    }
}
