/*
 * Ticks the get-code button's countdown. Each run shows the remaining seconds from the shared
 * GetCodeCallback, disables the button, and reposts itself one interval later until the count
 * reaches zero, when it restores the button.
 */
package com.zenratra.zhaobu;

/**
 * 获取验证码按钮倒计时
 */
class CountdownRunnable implements Runnable {
    final GetCodeCallback callback;

    CountdownRunnable(final GetCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // 更新获取验证码按钮的倒计时
        callback.activity.getCodeButton.setText(callback.activity.getString(R.string.text_get_code) + " (" + callback.countdownSeconds + ")");

        callback.activity.getCodeButton.setEnabled(false);

        // 倒计时结束，恢复按钮
        if (callback.countdownSeconds <= 0) {
            callback.activity.getCodeButton.setText(R.string.text_get_code);
            callback.activity.getCodeButton.setEnabled(true);
        }
        if (callback.countdownSeconds > 0) {
            callback.activity.handler.postDelayed(callback.countdownRunnable, callback.countdownInterval);
        }
        // The decrement comes after posting. Starting at 30, the label counts from 30 down to 0,
        // and the run that shows 0 re-enables the button and stops posting.
        callback.countdownSeconds--;
    }
}
