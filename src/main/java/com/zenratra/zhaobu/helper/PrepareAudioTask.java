package com.zenratra.zhaobu.helper;

import com.bellatro.android.util.IOUtils;

class PrepareAudioTask implements Runnable {
    final AudioPlayer owner;
    private final String audioPath;

    boolean prepared = false;

    final Runnable resultTask;

    PrepareAudioTask(final AudioPlayer audioPlayer, final String audioPath) {
        this.owner = audioPlayer;
        this.audioPath = audioPath;

        this.resultTask = new PlayAudioTask(this);
    }

    @Override
    public void run() {
        byte[] voiceData = IOUtils.getByteArrayData(audioPath);
        this.prepared = owner.saveVoice(audioPath, voiceData);

        // Posts the result only if this path is still the current link, so a late load for an
        // earlier selection does not play.
        if (audioPath.equals(owner.currentLink)) {
            owner.mainHandler.post(resultTask);
        }
    }

}
