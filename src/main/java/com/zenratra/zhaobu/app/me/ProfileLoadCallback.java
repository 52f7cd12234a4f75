/*
 * Callback for MyProfileActivity's profile fetch. It posts the shared refreshTask through the
 * activity's handler once the fetch completes.
 */
package com.zenratra.zhaobu.app.me;

import com.bellatro.http.cache.DelegatingCallback;

class ProfileLoadCallback extends DelegatingCallback {
    final MyProfileActivity activity;

    ProfileLoadCallback(MyProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * 加载完成后刷新界面
     */
    @Override
    public void onComplete() {
        activity.handler.post(activity.refreshTask);
    }
}
