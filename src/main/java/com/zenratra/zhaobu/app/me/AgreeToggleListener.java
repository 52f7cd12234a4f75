/*
 * Flips the login page's agreement checkbox. Each click inverts the boolean stored under
 * R.id.tag_boolean on agreeImage and swaps its icon to match. LoginActivity.onCodeValidated reads
 * that same tag with the same call before it lets login go ahead.
 */
package com.zenratra.zhaobu.app.me;

import android.view.View;

import com.bellatro.android.util.BooleanUtils;
import com.zenratra.zhaobu.R;

/**
 * 同意协议 事件监听器
 */
class AgreeToggleListener implements View.OnClickListener {
    final LoginActivity activity;

    AgreeToggleListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (BooleanUtils.getBoolean(activity.agreeImage.getTag(R.id.tag_boolean), true)) {
            activity.agreeImage.setTag(R.id.tag_boolean, false);
            activity.agreeImage.setImageResource(R.drawable.radio_no_select);
        } else {
            activity.agreeImage.setTag(R.id.tag_boolean, true);
            activity.agreeImage.setImageResource(R.drawable.radio_select);
        }
    }
}
