/*
 * Copies the current user's name and account into the profile page's two labels. onCreate must
 * have looked those labels up before this runs.
 */
package com.zenratra.zhaobu.app.me;

class ProfileRefreshTask implements Runnable {
    final MyProfileActivity activity;

    ProfileRefreshTask(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.nameText.setText(activity.getCurrentUser().name);
        activity.phoneText.setText(activity.getCurrentUser().userAccount);
    }
}
