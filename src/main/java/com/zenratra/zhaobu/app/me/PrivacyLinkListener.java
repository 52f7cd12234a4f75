/*
 * Opens the agreement text in WebContentActivity when the underlined privacy label on the login
 * page is clicked. It passes the page address and a localized title as intent extras and expects
 * no result back.
 */
package com.zenratra.zhaobu.app.me;

import android.content.Intent;
import android.view.View;

import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.app.WebContentActivity;

class PrivacyLinkListener implements View.OnClickListener {
    final LoginActivity activity;

    PrivacyLinkListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity.getHostActivity(), WebContentActivity.class);
        intent.putExtra("extra_url", "http://api.fabric-market.example/common/lience");
        intent.putExtra("extra_labelTitle", activity.getString(R.string.text_login_resign_user_privacy));
        activity.startActivity(intent);
    }
}
