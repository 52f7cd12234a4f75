/*
 * Downloads a voice clip and saves it through the player. It posts the play-or-fail task to the
 * main handler only if this link is still the player's current one.
 */
package com.zenratra.zhaobu.helper;

import com.bellatro.android.util.IOUtils;

class PrepareAudioTask implements Runnable {
    final AudioPlayer owner;
    private final String link;

    boolean prepared = false;

    final Runnable resultTask;

    PrepareAudioTask(final AudioPlayer audioPlayer, final String link) {
        this.owner = audioPlayer;
        this.link = link;

        this.resultTask = new PlayAudioTask(this);
    }

    @Override
    public void run() {
        byte[] voiceData = IOUtils.getByteArrayData(link);
        this.prepared = owner.saveVoice(link, voiceData);

        if (link.equals(owner.currentLink)) {
            owner.mainHandler.post(resultTask);
        }
    }

}
