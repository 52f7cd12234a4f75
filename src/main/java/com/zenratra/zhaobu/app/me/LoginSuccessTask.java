/*
 * Runs the steps that follow a successful login on the login activity, reached through the
 * callback. It restarts the message centre service, returns the phone number and the caller's
 * original extras as the result, then closes the screen. The result is set before finish, in that
 * order, so the caller receives it.
 */
package com.zenratra.zhaobu.app.me;

import android.app.Activity;
import android.content.Intent;

import com.zenratra.zhaobu.MessageCentreService;

/**
 * 登陆成功后执行的操作
 */
class LoginSuccessTask implements Runnable {
    final LoginResponseCallback loginCallback;
    private final String phoneNumberStr;

    LoginSuccessTask(LoginResponseCallback loginCallback, final String phoneNumberStr) {
        this.loginCallback = loginCallback;
        this.phoneNumberStr = phoneNumberStr;
    }

    @Override
    public void run() {
        // 重启消息中心
        final Intent messageCentreIntent = new Intent(loginCallback.activity, MessageCentreService.class);
        // Stopping before starting makes the message centre service start again after login
        // instead of keeping a running instance.
        loginCallback.activity.stopService(messageCentreIntent);
        loginCallback.activity.startService(messageCentreIntent);

        final Intent data = new Intent();
        // The caller's original extras are echoed back along with the phone number.
        data.putExtra("result_extras", loginCallback.activity.getIntent().getExtras());
        data.putExtra("result_StringPhoneNumber", phoneNumberStr);
        // The result must be set before finish for the caller to receive it. MyProfileActivity
        // checks RESULT_OK for request 227.
        loginCallback.activity.setResult(Activity.RESULT_OK, data); // 告之调用者
        loginCallback.activity.finish();
    }
}
