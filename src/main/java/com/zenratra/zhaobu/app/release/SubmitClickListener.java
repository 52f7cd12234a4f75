/*
 * Validates the release form in a fixed order and shows a toast for the first failure: at least
 * one picture, at least one industry, then a recording in voice mode or text in text mode. A
 * logged-in user then has playback stopped and the demand submitted; otherwise login is opened
 * with request code 227, and a successful result resubmits.
 */
package com.zenratra.zhaobu.app.release;

import android.content.Intent;
import android.view.View;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.app.me.LoginActivity;

class SubmitClickListener implements View.OnClickListener {

    final ReleaseDemandActivity activity;

    SubmitClickListener(ReleaseDemandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 确认图片是否添加了至少一张
        if (activity.imageUploader.getImageItems().isEmpty()) {
            // Checks run in order and only the first failing one shows a toast.
            activity.getMediaHelper().showToastRes(R.string.text_tips_plese_add_one_picture);
        } else if (activity.industryIds.isEmpty()) {
            activity.getMediaHelper().showToastRes(R.string.text_repease_demand_plese_select_category);
        } else if (activity.getVoiceInputHelper().isVoiceMode() && !activity.getVoiceInputHelper().hasRecording) {
            activity.getMediaHelper().showToastRes(R.string.text_repease_demand_press_voice);
        } else if (!activity.getVoiceInputHelper().isVoiceMode() && StringUtils.isEmpty(activity.getVoiceInputHelper().getInputText())) {
            activity.getMediaHelper().showToastRes(R.string.text_release_demand_plese_desc_demand);
        } else if (activity.getCurrentUser().isLoggedIn()) {
            // Playback is stopped before submitting.
            if (activity.getVoicePlayer().isPlaying()) {
                activity.getVoicePlayer().stop();
            }
            activity.submitDemand();
        } else {
            Intent it = new Intent(activity, LoginActivity.class);
            // ReleaseDemandActivity calls submitDemand again when this request returns RESULT_OK.
            activity.startActivityForResult(it, 227);
        }
    }
}
