/*
 * Click listener for the delete button that discards the current clip and text through
 * VoiceInputHelper.reset.
 */
package com.zenratra.zhaobu.helper;

import android.view.View;

class VoiceResetClickListener implements View.OnClickListener {
    final VoiceInputHelper owner;

    VoiceResetClickListener(VoiceInputHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.reset();
    }
}
