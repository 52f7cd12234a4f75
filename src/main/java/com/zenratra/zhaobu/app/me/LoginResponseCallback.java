/*
 * Receives the login reply. On success with a non-empty token, it stores the account and token,
 * persists them, then fetches the profile. LoginSuccessCallback posts loginSuccessTask once that
 * fetch completes. A failed reply shows the server's error with a fallback message, and exceptions
 * go to the media helper.
 */
package com.zenratra.zhaobu.app.me;

import com.bellatro.android.util.StringUtils;
import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.service.ApiResponse;

/**
 * 登陆信息回调
 */
class LoginResponseCallback extends DelegatingCallback {
    final LoginActivity activity;
    private final String phoneNumberStr;
    /**
     * 登陆成功后
     */
    final Runnable loginSuccessTask;

    LoginResponseCallback(final LoginActivity activity, final String phoneNumberStr) {
        this.activity = activity;
        this.phoneNumberStr = phoneNumberStr;
        loginSuccessTask = new LoginSuccessTask(LoginResponseCallback.this, phoneNumberStr);
    }

    public void handleLoginResponse(ApiResponse response, CacheEntry entry) {
        // Loading is hidden before the outcome is checked, so both success and failure replies
        // clear it.
        activity.getMediaHelper().postHideLoading();
        if (response.isSuccess()) {
            final String loginToken = response.json.optString("data");
            // A successful reply with an empty data token stores nothing and fetches no profile.
            if (StringUtils.isNotEmpty(loginToken)) {
                activity.getCurrentUser().userAccount = phoneNumberStr; // 设置当前用户账户
                activity.getCurrentUser()._TOKEN = loginToken; // 设置登陆token
                activity.getCurrentUser().saveToPrefs(); // 保存
                activity.getMediaHelper().showToastRes(R.string.text_login_successful);
                activity.getAppService().fetchProfile(new LoginSuccessCallback(LoginResponseCallback.this));
            }
        } else {
            activity.getMediaHelper().showResponseError(response, R.string.text_login_fail); // 显示报错信息
        }
    }

    @Override
    public void onError(Exception e) {
        activity.getMediaHelper().showException(e);
    }

    @Override
    public void onFinish(Object value, CacheEntry entry) {
        // The delivered value must be an ApiResponse, otherwise the cast throws
        // ClassCastException.
        handleLoginResponse((ApiResponse) value, entry);
    }
}
