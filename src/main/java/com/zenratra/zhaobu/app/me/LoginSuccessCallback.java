/*
 * After the post-login profile fetch completes, posts the login callback's loginSuccessTask
 * through the activity's handler instead of running it inside the callback.
 */
package com.zenratra.zhaobu.app.me;

import com.bellatro.http.cache.DelegatingCallback;

/**
 * 登陆成功后刷新用户信息的回调
 */
class LoginSuccessCallback extends DelegatingCallback {
    final LoginResponseCallback loginCallback;

    LoginSuccessCallback(LoginResponseCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onComplete() {
    	loginCallback.activity.handler.post(loginCallback.loginSuccessTask);
    }
}
