/*
 * Handles the confirm button of the exit dialog by finishing the MainActivity it was built with.
 * Both the dialog and the button index are ignored.
 */
package com.zenratra.zhaobu;

import android.content.DialogInterface;

/**
 * 确认退出对话框的确定按钮: 关闭主界面以退出程序. The message service keeps running.
 */
class LogoutClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LogoutClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
