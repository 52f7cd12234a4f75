package com.zenratra.zhaobu.helper;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioPlayer player;

	PlaybackCompletionListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.stopPlayback();
	}
}
