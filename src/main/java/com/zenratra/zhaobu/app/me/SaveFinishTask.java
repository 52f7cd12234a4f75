/*
 * Posted after a successful save, this task sets PerfectProfileActivity's result to RESULT_OK and
 * closes it, which makes MyProfileActivity refresh under request code 226.
 */
package com.zenratra.zhaobu.app.me;

import android.app.Activity;

class SaveFinishTask implements Runnable {
    final SaveProfileCallback saveCallback;

    SaveFinishTask(SaveProfileCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void run() {
        saveCallback.activity.setResult(Activity.RESULT_OK);
        saveCallback.activity.finish();
    }
}
