/*
 * Runnable posted to the activity handler that switches the voice button to its recorded state
 * through VoiceInputHelper.showRecordedVoice.
 */
package com.zenratra.zhaobu.helper;

class ShowRecordedVoiceTask implements Runnable {
    final VoiceRecordTouchListener owner;
    ShowRecordedVoiceTask(VoiceRecordTouchListener voiceRecordTouchListener) {
        this.owner = voiceRecordTouchListener;
    }

    @Override
    public void run() {
        this.owner.owner.showRecordedVoice();
    }
}
