/*
 * Restores the get-code button's label and enables it. GetCodeCallback posts it when the code
 * request returns an unsuccessful response.
 */
package com.zenratra.zhaobu;

/**
 * 重置获取验证码按钮
 */
class ResetGetCodeRunnable implements Runnable {
    final GetCodeCallback callback;

    ResetGetCodeRunnable(final GetCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.getCodeButton.setText(R.string.text_get_code);
        callback.activity.getCodeButton.setEnabled(true);
    }
}
