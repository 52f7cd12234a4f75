package com.zenratra.zhaobu.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Toggles between text input and voice input.
 */
class InputModeToggleListener implements View.OnClickListener {
    final VoiceInputHelper owner;

    InputModeToggleListener(VoiceInputHelper voiceInputHelper) {
        this.owner = voiceInputHelper;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm;
        // voiceMode true means the voice button is showing. This branch switches to text, opens the
        // keyboard and stops any playback.
        if (this.owner.voiceMode) {
            this.owner.voiceView.setVisibility(View.GONE);
            this.owner.voiceSwitch.setVisibility(View.GONE);
            this.owner.textSwitch.setVisibility(View.VISIBLE);
            this.owner.textInput.setVisibility(View.VISIBLE);
            this.owner.deleteButton.setVisibility(View.GONE);
            this.owner.textInput.requestFocus();

            imm = (InputMethodManager) owner.textInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state. It shows the keyboard only if it was
            // hidden.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            //停止已经播放的音乐
            if (this.owner.getPlayer().isPlaying()) {
                this.owner.getPlayer().stopPlayback();
            }
        } else {
            this.owner.voiceView.setVisibility(View.VISIBLE);
            this.owner.voiceSwitch.setVisibility(View.VISIBLE);
            this.owner.textSwitch.setVisibility(View.GONE);
            this.owner.textInput.setVisibility(View.GONE);

            // The delete button comes back only when a recording exists.
            if(this.owner.hasRecording) {
                this.owner.deleteButton.setVisibility(View.VISIBLE);
            }

            this.owner.textInput.clearFocus();
            this.owner.getHelper().hideKeyboard(this.owner.textInput);
        }

        // Flipped after the views change, so voiceMode is false while the text input is shown.
        this.owner.voiceMode = !this.owner.voiceMode;
    }
}
