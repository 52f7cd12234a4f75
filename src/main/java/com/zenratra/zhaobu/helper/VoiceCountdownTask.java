/*
 * Once-a-second tick for a voice recording: decrements countdownSeconds, shows it and reposts
 * itself while recording. When the count reaches zero it ends the recording as a release inside
 * the button would: it hides the recorder overlay, stops the recorder and uploads the file. Once
 * recording is false a pending tick does nothing.
 */
package com.zenratra.zhaobu.helper;

import android.view.View;

class VoiceCountdownTask implements Runnable {

    final VoiceRecordTouchListener owner;

    VoiceCountdownTask(VoiceRecordTouchListener voiceRecordTouchListener) {
        this.owner = voiceRecordTouchListener;
    }

    @Override
    public void run() {
        if (this.owner.owner.recording) {
            if (owner.owner.countdownSeconds > 0) {
                this.owner.owner.countdownSeconds--;
                this.owner.owner.countdownText.setText(owner.owner.countdownSeconds + "\"");
                if (this.owner.owner.recording) {
                    this.owner.owner.activity.handler.postDelayed(this, 1000);
                }
            } else {
                this.owner.owner.recording = false;
                this.owner.owner.hasRecording = true;
                this.owner.owner.recorderContainer.setVisibility(View.GONE);
                if (this.owner.owner.tipText != null) {
                    this.owner.owner.tipText.setVisibility(View.GONE);
                }

                this.owner.stopRecording();
                this.owner.uploadVoice();
            }
        }
    }
}
