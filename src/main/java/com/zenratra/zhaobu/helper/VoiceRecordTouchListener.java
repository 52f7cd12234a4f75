/*
 * Hold-to-record touch handling for the voice button. A press with no kept clip checks the mic,
 * then starts a MediaRecorder into a fresh .amr file along with the countdown. Moving shows
 * whether a release would keep or cancel. A release inside the button keeps clips longer than one
 * second and uploads them, and a release outside deletes the file. Once a clip is kept, a press
 * plays it or stops it instead. State lives on VoiceInputHelper and is shared with
 * VoiceCountdownTask, which can end the recording at zero.
 */
package com.zenratra.zhaobu.helper;

import android.media.MediaRecorder;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bellatro.android.util.LogUtils;
import com.zenratra.zhaobu.R;

import java.io.File;
import java.io.IOException;

class VoiceRecordTouchListener implements View.OnTouchListener {

    final VoiceInputHelper owner;
    /**
     * A single instance, so scheduleCountdown removes exactly the tick it posted.
     */
    final Runnable countdownTask;

    VoiceRecordTouchListener(VoiceInputHelper voiceInputHelper) {
        this.owner = voiceInputHelper;
        this.countdownTask = new VoiceCountdownTask(this);
    }

    /**
     * Reads the recorded file into voiceData. An empty or unreadable file only shows an error.
     * Otherwise the kept-clip look is posted to the handler, and the upload starts only for a
     * logged-in user, since uploadWithToken throws otherwise. Guests keep uploaded false, so
     * hasUnsavedVoice reports the clip.
     */
    void uploadVoice(){
        this.owner.voiceData = this.owner.activity.getAppService().readFromDir(this.owner.voiceFilePath);
        if(this.owner.voiceData == null || this.owner.voiceData.length == 0) {
             Toast.makeText(this.owner.activity, R.string.error_can_not_get_voice_data, Toast.LENGTH_LONG).show();
        } else {
            this.owner.activity.handler.post(new ShowRecordedVoiceTask(this));
            if(this.owner.activity.getCurrentUser().isLoggedIn()) {
                this.owner.saveVoice(false, null);
            } else {
                this.owner.uploaded = false;
            }
        }
    }

    void startRecording(){
        boolean recorderOk = true;
        // The timestamp gives each recording its own file name.
        this.owner.voiceFilePath = "/MESSAGE_VOICE/" + System.currentTimeMillis() + ".amr";
        File file = this.owner.activity.getAppService().getFileInDir(this.owner.voiceFilePath);
        // Parent directories are created on first use.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // A failure here is only logged; the recorder is still pointed at this path below.
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
        }
        try {
            this.owner.recorder = new MediaRecorder();
            this.owner.recorder.reset();
            this.owner.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.owner.recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            this.owner.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            this.owner.recorder.setOutputFile(file.getPath());
            // 120000 ms matches the 120-second countdown.
            this.owner.recorder.setMaxDuration(120000);
        }  catch (Exception e) {
            // No stopRecording follows, so the recorder is released here.
            if (this.owner.recorder != null) {
                this.owner.recorder.release();
            }
            this.owner.getHelper().showToastRes(R.string.text_tips_no_open_mic);
            this.owner.recording = false;
            this.owner.recorderContainer.setVisibility(View.GONE);

            if (this.owner.tipText != null) {
                this.owner.tipText.setVisibility(View.GONE);
            }

            this.owner.voiceView.setBackgroundResource(R.drawable.shape_orange_button_background);
            recorderOk = false;
        }

        // prepare must come before start; pauseMusic(true) here is undone by stopRecording.
        if(recorderOk) {
            try {
                this.owner.recorder.prepare();
                this.owner.getHelper().pauseMusic(true);
                this.owner.recorder.start();
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
    }

    /**
     * release runs in finally, so the recorder is freed even when stop throws, as
     * MediaRecorder.stop does when too little audio was recorded. Music paused in startRecording
     * resumes afterwards.
     */
    void stopRecording() {
        try {
            this.owner.recorder.stop();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } finally {
            this.owner.recorder.release();
        }
        this.owner.getHelper().pauseMusic(false);
    }

    /**
     * Called right after recording changes: while recording it posts the first tick one second
     * out, and otherwise it cancels any pending tick.
     */
    void scheduleCountdown() {
        if (this.owner.recording) {
            this.owner.activity.handler.postDelayed(this.countdownTask, 1000);
        } else {
            this.owner.activity.handler.removeCallbacks(this.countdownTask);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A kept clip turns the press into a play and stop toggle for its file.
                if (this.owner.hasRecording) {
                    Uri uri = Uri.fromFile(this.owner.activity.getAppService().getFileInDir(this.owner.voiceFilePath));
                    if (this.owner.getPlayer().isPlaying()) {
                        //播放过程中停止
                        this.owner.getPlayer().stopPlayback();
                    } else {
                        this.owner.getPlayer().colorTheme = 1;
                        this.owner.getPlayer().play(uri, this.owner.voiceIcon);
                    }
                } else {
                    // A cached pass from an earlier check avoids building a test recorder on every
                    // press.
                    boolean bMicOk = VoiceInputHelper.recorderAvailable;
                    if (!bMicOk) {
                        bMicOk = this.owner.checkMicAvailable();
                    }
                    if (!bMicOk) {
                        this.owner.getHelper().showToastRes(R.string.text_tips_no_open_mic);
                    } else {
                        if (VoiceInputHelper.recorderAvailable) {
                            this.owner.getHelper().hideKeyboard(this.owner.textInput);
                            // The countdown restarts from 120 before the recorder and the first
                            // tick start.
                            this.owner.countdownSeconds = 120;
                            this.owner.recording = true;
                            this.owner.recorderContainer.setVisibility(View.VISIBLE);
                            if (this.owner.tipText != null) {
                                this.owner.tipText.setVisibility(View.VISIBLE);
                            }

                            this.owner.voiceMessageText.setText(R.string.text_repease_demand_move_up_can_cancel_voice);
                            this.owner.countdownText.setText(this.owner.countdownSeconds + "\"");
                            startRecording();
                            scheduleCountdown();
                            this.owner.voiceView.setBackgroundResource(R.drawable.shape_orange_button_focus_background);
                        }
                    }
                }
                break;
            // Hit test against the button's on-screen bounds in raw screen coordinates; inside
            // means a release will keep the clip.
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                this.owner.voiceView.getLocationOnScreen(this.owner.location);
                if (x >= this.owner.location[0]
                        && x <= (this.owner.location[0] + this.owner.voiceView.getMeasuredWidth())
                        && y >= this.owner.location[1]
                        && y <= (this.owner.location[1] + this.owner.voiceView.getMeasuredHeight())) {
                    this.owner.voiceMessageText.setText(R.string.text_repease_demand_move_up_can_cancel_voice);
                    this.owner.voiceView.setBackgroundResource(R.drawable.shape_orange_button_focus_background);
                } else {
                    this.owner.voiceMessageText.setText(R.string.text_cancel_voice);
                    this.owner.voiceView.setBackgroundResource(R.drawable.shape_orange_button_background);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing after a playback press only restores the button look.
                if (this.owner.hasRecording) {
                    this.owner.voiceView.setBackgroundResource(R.drawable.voice_button_background);
                    break;
                } else if (!this.owner.recording) {
                    return true;
                } else {
                    this.owner.recorderContainer.setVisibility(View.GONE);
                    if (this.owner.tipText != null) {
                        this.owner.tipText.setVisibility(View.GONE);
                    }
                    // recording is cleared before stopping, and the pending countdown tick is
                    // cancelled, so a quick new press does not find it still running.
                    this.owner.hasRecording = false;
                    this.owner.recording = false;
                    scheduleCountdown();
                    stopRecording();
                    this.owner.voiceView.setBackgroundResource(R.drawable.shape_orange_button_background);
                }
                x = event.getRawX();
                y = event.getRawY();
                this.owner.voiceView.getLocationOnScreen(this.owner.location);
                // The same bounds test as on move decides whether to keep or discard.
                if (x >= this.owner.location[0]
                        && x <= (this.owner.location[0] + this.owner.voiceView.getMeasuredWidth())
                        && y >= this.owner.location[1]
                        && y <= (this.owner.location[1] + this.owner.voiceView.getMeasuredHeight())) {
                    // For example, 119 seconds left gives 1 and is rejected as too short, while
                    // 118 left gives 2 and is kept.
                    int voiceTime = 120 - this.owner.countdownSeconds;
                    if (voiceTime <= 1) {
                        //时间太短了
                        Toast.makeText(this.owner.activity, R.string.text_voice_may_be_short, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        this.owner.hasRecording = true;
                        uploadVoice();
                    }
                } else {
                    // A release outside cancels: the file is deleted and hasRecording stays false.
                    this.owner.activity.getAppService().getFileInDir(this.owner.voiceFilePath).delete();
                }
                break;
        }
        return true;
    }
}
