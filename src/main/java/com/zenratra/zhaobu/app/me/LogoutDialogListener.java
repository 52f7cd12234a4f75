/*
 * Positive button of the logout confirmation dialog built in ProfileClickListener. Pressing it
 * runs that listener's logout, while the cancel button uses a separate shared listener.
 */
package com.zenratra.zhaobu.app.me;

import android.content.DialogInterface;

/**
 * 退出登录对话框监听器
 */
class LogoutDialogListener implements DialogInterface.OnClickListener {
    final ProfileClickListener clickListener;

    LogoutDialogListener(ProfileClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.logout();
    }
}
