/*
 * Shared click handler for the get-code and next buttons of the phone verification screen,
 * dispatched by view id. Get-code requires a non-empty, valid mobile number before calling
 * onCodeRequested. Next checks only the number format, then passes phone and code to
 * onCodeValidated. Other view ids do nothing.
 */
package com.zenratra.zhaobu;

import android.view.View;
import android.widget.Toast;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.cache.PhoneUtils;

/**
 * 验证手机和提交验证码监听
 *
 */
class PhoneCodeClickListener implements View.OnClickListener {
    final AbstractCheckInputPhoneCodeValidateActivity activity;

    PhoneCodeClickListener(final AbstractCheckInputPhoneCodeValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both inputs are read on every click, even when only one button uses the code.
        final String inputPhone = activity.getPhone();
        final String inputCode = activity.getCode();

        int viewId = view.getId();
        // Emptiness is tested before format, so an empty field gets the please-input-phone message
        // rather than the invalid-number one.
        if (viewId == R.id.button_getcode) {
            // 获取验证码
            if (StringUtils.isEmpty(inputPhone)) {
                Toast.makeText(activity.getHostActivity(), R.string.text_login_plese_input_phone, Toast.LENGTH_SHORT).show();
            } else if (!PhoneUtils.isMobileNumber(inputPhone)) {
                Toast.makeText(activity.getHostActivity(), R.string.tips_please_input_a_real_phone_number, Toast.LENGTH_SHORT).show();
            } else {
                // 获取
                activity.onCodeRequested(inputPhone);
            }
        } else if (viewId == R.id.button_next) {
            // 下一步
            if (!PhoneUtils.isMobileNumber(inputPhone)) {
                // Next only checks the phone number format, so an empty number gets this same
                // toast. The code is passed on unchecked to onCodeValidated.
                Toast.makeText(activity.getHostActivity(), R.string.tips_please_input_a_real_phone_number, Toast.LENGTH_SHORT).show();
            } else {
                // 验证手机号码和验证码
                activity.onCodeValidated(inputPhone, inputCode);
            }
        }
    }
}
