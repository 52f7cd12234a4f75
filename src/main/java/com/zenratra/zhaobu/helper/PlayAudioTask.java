/*
 * Runs on the main handler after audio preparation. If the data was saved, it starts playback;
 * otherwise it marks the current item stopped and toasts that the voice cannot play.
 */
package com.zenratra.zhaobu.helper;

import com.zenratra.zhaobu.R;

class PlayAudioTask implements Runnable {
    final PrepareAudioTask loadTask;

    PlayAudioTask(final PrepareAudioTask task) {
        this.loadTask = task;
    }

    @Override
    public void run() {
        if (loadTask.prepared) {
            loadTask.owner.startPlayback();
        } else {
            loadTask.owner.markCurrentStopped();
            loadTask.owner.getHelper().showToastRes(R.string.text_tips_sorry_voice_can_not_be_play);
        }
    }
}
