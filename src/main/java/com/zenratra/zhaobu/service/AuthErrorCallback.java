/*
 * Wraps another callback and intercepts errors: an HTTP 403 that arrives while the user is logged
 * in ends the session and the process, and every other error is passed on to the wrapped callback.
 */
package com.zenratra.zhaobu.service;

import com.bellatro.android.http.HttpResponseException;
import com.bellatro.http.cache.DelegatingCallback;

import java.net.HttpURLConnection;

class AuthErrorCallback extends DelegatingCallback {

    final ZhaobuApiImpl api;

    AuthErrorCallback(ZhaobuApiImpl api) {
        this.api = api;
    }

    /**
     * 已登录时收到403则清除用户信息并退出程序
     *
     * @return 是否继续传递错误
     */
    boolean handleAuthError(Exception ex) {
        // Returns true to pass the error on when the user is not logged in or the error is not an
        // HTTP 403. On a 403 the user is cleared and saved, and the message socket is closed if a
        // message centre exists. ExitRunnable is then posted to the main thread and false is
        // returned.
        boolean passOn = true;
        if (!api.getUser().isLoggedIn()) {
            return passOn;
        }

        if ((ex instanceof HttpResponseException)) {
            if (((HttpResponseException) ex).getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                passOn = false;
                api.getUser().clear();
                api.getUser().saveToPrefs();
                if (api.getUser().mMessageCentre != null) {
                    api.getUser().mMessageCentre.getSocketLink().closeSocket();
                }
                api.postToMainThread(new ExitRunnable(this));
            }

        }
        return passOn;
    }

    @Override
    public void onError(Exception ex) {
        if (handleAuthError(ex))
            super.onError(ex);
    }
}
