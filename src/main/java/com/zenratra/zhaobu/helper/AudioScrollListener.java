package com.zenratra.zhaobu.helper;

import android.widget.AbsListView;

class AudioScrollListener implements AbsListView.OnScrollListener {
    final AudioPlayer owner;
    private final int headerOffset;

    AudioScrollListener(final AudioPlayer audioPlayer, final int headerOffset) {
        this.owner = audioPlayer;
        this.headerOffset = headerOffset;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // Positions are tracked only while playingPosition is non-negative.
        if (owner.playingPosition >= 0) {
            // Subtracts the header rows so positions match the adapter items.
            int firstPosition = firstVisibleItem - headerOffset;
            owner.firstVisiblePosition = firstPosition;
            owner.visibleItemCount = visibleItemCount;

            // stop playback once the playing item scrolls out of view
            if (firstPosition > owner.playingPosition) {
                if (owner.isPlaying()) {
                    owner.stopPlayback();
                }
            } else {
                // Stops when the playing item lies at or past the first visible item plus the
                // visible count.
                if (firstPosition + owner.visibleItemCount <= owner.playingPosition) {
                    if (owner.isPlaying()) {
                        owner.stopPlayback();
                    }
                }
            }
        }
    }

}
