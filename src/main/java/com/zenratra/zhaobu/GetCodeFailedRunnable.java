/*
 * Posted to the activity handler after a request exception: it re-enables the get-code button with
 * its normal label and shows a failure toast, after the exception message that
 * GetCodeCallback.onError has already shown.
 */
package com.zenratra.zhaobu;

/**
 * 获取验证码失败
 */
class GetCodeFailedRunnable implements Runnable {
    final GetCodeCallback callback;

    GetCodeFailedRunnable(final GetCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.getCodeButton.setText(R.string.text_get_code);
        callback.activity.getCodeButton.setEnabled(true);
        callback.activity.getMediaHelper().showToastRes(R.string.text_get_failure);
    }
}
