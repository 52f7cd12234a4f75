/*
 * Dispatches clicks on the profile page's cells by view id. The profile cell opens
 * PerfectProfileActivity for a result, about-us opens a web page, and logout asks for confirmation
 * first. In this code, logout runs only from LogoutDialogListener once the user confirms.
 */
package com.zenratra.zhaobu.app.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.app.WebContentActivity;
import com.zenratra.zhaobu.helper.MediaHelper;

class ProfileClickListener implements View.OnClickListener {
    final MyProfileActivity activity;

    ProfileClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * 退出登陆
     */
    void logout() {
        // The cleared user is saved at once so the stored copy matches it, and cached data is
        // dropped after that.
        activity.getCurrentUser().clear();
        activity.getCurrentUser().saveToPrefs();
        activity.clearCache();
        // 跳转至登录界面
        Intent i = new Intent(activity.getHostActivity(), LoginActivity.class);
        // Started with request code 227, which MyProfileActivity handles by switching tabs when
        // the login page returns RESULT_OK.
        activity.startActivityForResult(i, 227);
        activity.getMediaHelper().showToastRes(R.string.tips_logout_successful);
        // 退出后切换Tab
        activity.handler.postDelayed(new LogoutNavTask(ProfileClickListener.this), 1000L);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Any id not matched here is ignored, including the customer phone cell, which has its own
        // dial listener.
        if (id == R.id.my_profile) {
            final Intent intent = new Intent(activity, PerfectProfileActivity.class);
            activity.startActivityForResult(intent, 226);
        } else if (id == R.id.cell_about_us) {
            Intent intent = new Intent(activity, WebContentActivity.class);
            intent.putExtra("extra_labelTitle", activity.getString(R.string.text_about_us));
            intent.putExtra("extra_url", "http://api.fabric-market.example/common/aboutus");
            activity.startActivity(intent);
        } else if (id == R.id.cell_logout) { // 点击退出登陆
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.getHostActivity());
            builder.setMessage(R.string.comfirm_logout);
            builder.setNegativeButton(R.string.text_cancel, MediaHelper.cancelDialogListener);
            builder.setPositiveButton(R.string.text_ok, new LogoutDialogListener(ProfileClickListener.this));
            builder.show();
        }
    }
}
