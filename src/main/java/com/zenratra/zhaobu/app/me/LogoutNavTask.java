/*
 * Posted one second after logout, this task switches the host MainActivity to tab 1 unless the
 * profile activity is already finishing. The cast assumes the host is a MainActivity.
 */
package com.zenratra.zhaobu.app.me;

import com.zenratra.zhaobu.MainActivity;

/**
 * 退出登陆后切换Tab需执行的操作
 */
class LogoutNavTask implements Runnable {
    final ProfileClickListener clickListener;

    LogoutNavTask(ProfileClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        if (!clickListener.activity.isFinishing()) {
            ((MainActivity) clickListener.activity.getHostActivity()).selectTab(1, false);
        }
    }
}
