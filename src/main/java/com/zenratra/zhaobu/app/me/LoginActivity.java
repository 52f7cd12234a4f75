/*
 * Phone-number login screen built on the phone-and-code form of its base class. The overrides
 * onCodeRequested and onCodeValidated supply this page's steps. The second blocks login until the
 * agreement tag kept by AgreeToggleListener reads true, then obtains a random code and hands
 * everything to requestLogin. LoginResponseCallback handles the server reply from there.
 */
package com.zenratra.zhaobu.app.me;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.android.util.BooleanUtils;
import com.zenratra.zhaobu.AbstractCheckInputPhoneCodeValidateActivity;
import com.zenratra.zhaobu.R;

/**
 * 登陆页面
 */
public class LoginActivity extends AbstractCheckInputPhoneCodeValidateActivity {
    /**
     * 同意协议图标
     */
    ImageView agreeImage;

    /**
     * Both listeners hold this activity so they can reach agreeImage, getHostActivity and
     * getString.
     */
    private final View.OnClickListener privacyClickListener = new PrivacyLinkListener(LoginActivity.this);
    /**
     * 同意协议监听器
     */
    private final View.OnClickListener agreeLayoutClickListener = new AgreeToggleListener(LoginActivity.this);

    /**
     * Sends the phone, the code and the random code's id to the login service. A fresh
     * LoginResponseCallback keeps the phone number so it can be stored on success.
     */
    final void requestLogin(String phoneNumber, String verifyCode, long random) {
        getAppService().login(phoneNumber, verifyCode, random, new LoginResponseCallback(LoginActivity.this, phoneNumber));
    }

    @Override
    protected String getNextButtonText() {
        return getString(R.string.text_login_button);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.text_login_button);
    }

    @Override
    protected void onCodeRequested(String phoneNumberStr) {
        // The get-code button is disabled before the request is sent, and the reply goes to the
        // inherited callback field.
        disableGetCodeButton();
        getAppService().sendActiveCode(phoneNumberStr, callback);
    }

    @Override
    protected void onCodeValidated(String phoneNumberStr, String verifyCode) {
        /**
         * 判断是否同意协议
         */
        if (!BooleanUtils.getBoolean(agreeImage.getTag(R.id.tag_boolean), true)) {
            getMediaHelper().showToastRes(R.string.text_tips_check_lience_privacy);
        } else {
            // Once the login reply arrives, LoginResponseCallback hides this loading indicator for
            // both success and failure replies.
            getMediaHelper().showLoading();
            // With no cached random code, one is fetched first and RandomCodeCallback sends the login
            // once it arrives.
            if (getRandomCode().isEmpty()) {
                getRandomCode().get(new RandomCodeCallback(LoginActivity.this, phoneNumberStr, verifyCode));
            } else {
                requestLogin(phoneNumberStr, verifyCode, getRandomCode().id);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.login_label).setVisibility(View.GONE);
        TextView privacyText = (TextView) findViewById(R.id.text_2);
        agreeImage = (ImageView) findViewById(R.id.reg_agree);
        // Both flags are combined because setFlags replaces the whole flag set, so passing only
        // the underline flag would drop anti-aliasing.
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置下划线并抗锯齿
        privacyText.setOnClickListener(privacyClickListener);
        //监听同意协议
        findViewById(R.id.reg_agree_layout).setOnClickListener(agreeLayoutClickListener);
    }
}
