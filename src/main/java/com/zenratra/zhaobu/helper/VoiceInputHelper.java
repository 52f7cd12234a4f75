/*
 * Drives a combined voice and text input bar. bindViews wires the views and listeners,
 * VoiceRecordTouchListener records while the voice button is held, and the clip is read back and
 * uploaded through the activity's token store. The listener classes read and write package-private
 * fields here directly. recording is true while the recorder runs, hasRecording once a clip is
 * kept, uploaded once its upload succeeded, and voiceMode while the voice button is shown.
 * bindViews must run before any method that touches views.
 */
package com.zenratra.zhaobu.helper;

import android.graphics.Color;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.cloud.sdk.io.UploadResultListener;

public class VoiceInputHelper {
    /**
     * bizType is passed to every upload's key request.
     */
    public VoiceInputHelper(AbstractBaseActivity activity, int bizType) {
        this.activity = activity;
        this.bizType = bizType;
    }

    private int bizType;
    public ImageView voiceIcon;
    public TextView voiceLabel;
    ImageView deleteButton;
    public EditText textInput;
    public View voiceView;
    private ViewGroup container;
    /**
     * Relative path under the app's file directory, such as /MESSAGE_VOICE/<millis>.amr, set each
     * time recording starts.
     */
    public String voiceFilePath;
    /**
     * Bytes read back from voiceFilePath after recording; saveVoice uploads these.
     */
    byte[] voiceData;
    public boolean hasRecording = false;
    /**
     * Upload key of the last successful upload, set by VoiceUploadCallback.
     */
    public String voiceUrl;
    /**
     * Seconds recorded, computed as 120 minus the seconds left on the countdown.
     */
    public int voiceDuration;
    public Button sendButton;

    /**
     * Returns the bar to its empty state: clears the flags and the text, restores the idle button
     * look, deletes the recorded file and stops any playback.
     */
    public void reset() {
        hasRecording = false;
        uploaded = false;
        voiceDuration = 0;
        voiceUrl = "";
        voiceData = null;
        textInput.setText("");
        deleteButton.setVisibility(View.GONE);
        voiceLabel.setText(R.string.text_repease_demand_press_voice);
        voiceView.setBackgroundResource(R.drawable.orange_button_background);
        voiceLabel.setTextColor(Color.WHITE);

        activity.getAppService().getFileInDir(voiceFilePath).delete();

        if (getPlayer().isPlaying()) {
            getPlayer().stopPlayback();
        }

        voiceIcon.setBackgroundResource(R.drawable.ic_white_speak);
    }

    public void bindViews(ViewGroup container) {
        this.container = container;
        this.voiceView = container.findViewById(R.id.voice_view);
        this.voiceIcon = (ImageView) container.findViewById(R.id.voice_icon);
        this.voiceLabel = (TextView) container.findViewById(R.id.voice_text);
        // These three are looked up in the whole activity, not in container.
        this.countdownText = (TextView) this.activity.findViewById(R.id.text_voice_millis);
        this.voiceMessageText = (TextView) this.activity.findViewById(R.id.text_voice_message);
        this.recorderContainer = (ViewGroup) this.activity.findViewById(R.id.voice_recorder_container);
        this.deleteButton = (ImageView) container.findViewById(R.id.voice_delete);
        this.sendButton = (Button) container.findViewById(R.id.button_send);
        this.textSwitch = container.findViewById(R.id.text_switch);
        this.voiceSwitch = container.findViewById(R.id.voice_switch);
        this.textInput = (EditText) container.findViewById(R.id.text_input);

        // One listener serves both switches and flips voiceMode on every click.
        deleteButton.setOnClickListener(onDeleteListener);
        // The touch listener handles both recording and playback of a kept clip.
        voiceView.setOnTouchListener(touchListener);
        textSwitch.setOnClickListener(inputModeToggleListener);
        voiceSwitch.setOnClickListener(inputModeToggleListener);

        // The voice button is showing here while voiceMode is true. The first toggle switches to
        // text input.
        this.recorderContainer.setVisibility(View.GONE);
        this.textSwitch.setVisibility(View.GONE);
        this.voiceSwitch.setVisibility(View.VISIBLE);
    }

    public void setTipView(TextView tipText) {
        this.tipText = tipText;
    }

    /**
     * uploadWithToken throws for a user who is not logged in, so callers check login first, as
     * uploadVoice does.
     */
    public void saveVoice(boolean showProgress, final UploadResultListener outerCallback) {
        if (showProgress) {
            getHelper().showMessage(R.string.text_voice_saveing);
        }

        //加载声音到七牛
        activity.getTokenStore().uploadWithToken(voiceData, bizType, new VoiceUploadCallback(this, outerCallback));
    }

    TextView voiceMessageText;
    ViewGroup recorderContainer;
    /**
     * Seconds left of the 120-second limit; set back to 120 on each recording press and
     * decremented by VoiceCountdownTask.
     */
    int countdownSeconds = 120; //默认120秒
    TextView countdownText;
    TextView tipText;
    /**
     * Reused buffer for getLocationOnScreen in the touch handler.
     */
    final int[] location = new int[2];
    public boolean recording = false;
    MediaRecorder recorder;
    public boolean uploaded = false;

    public void showRecordedVoice() {
        voiceView.setBackgroundResource(R.drawable.voice_button_background);
        voiceLabel.setTextColor(activity.getResources().getColor(R.color.orange));
        // For example, a release with 87 seconds left gives 120 - 87 = 33 seconds.
        voiceDuration = 120 - countdownSeconds;
        voiceLabel.setText("     点击重听     " + voiceDuration + "\"");
        voiceIcon.setBackgroundResource(R.drawable.yy_audio_player_orange_3);
        deleteButton.setVisibility(View.VISIBLE);
    }

    public String getInputText() {
        return textInput.getText().toString();
    }

    /**
     * Static, so one successful mic check serves every instance for the life of the process.
     */
    static boolean recorderAvailable = false;

    /**
     * 检查麦克风是否可用
     */
    public final boolean checkMicAvailable() {
        // Probes the mic by setting a MIC source on a throwaway recorder; finally releases it
        // whether the probe passes or fails.
        MediaRecorder recorder = null;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorderAvailable = true;
            return true;
        } catch (Exception e) {
            recorderAvailable = false;
            return false;
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
    }

    /**
     * True while a recording exists that is not uploaded yet.
     */
    public boolean hasUnsavedVoice() {
        return hasRecording && !uploaded;
    }

    public boolean isVoiceMode() {
        return voiceMode;
    }

    AbstractBaseActivity activity;

    private final String voiceDir = "/MESSAGE_VOICE/";

    View textSwitch;
    View voiceSwitch;


    private final View.OnClickListener inputModeToggleListener = new InputModeToggleListener(this);

    private final View.OnClickListener onDeleteListener = new VoiceResetClickListener(this);

    public final MediaHelper getHelper() {
        return activity.getMediaHelper();
    }

    public final AudioPlayer getPlayer() {
        return this.activity.getVoicePlayer();
    }

    private final View.OnTouchListener touchListener = new VoiceRecordTouchListener(this);

    /**
     * Starts true to match the layout that bindViews sets up; InputModeToggleListener flips it.
     */
    boolean voiceMode = true;
}
