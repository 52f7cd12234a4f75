/*
 * Validates the profile form before PerfectProfileActivity.saveProfile is called. The name is
 * always required. In full mode, the stall name, address, at least one industry and a district are
 * also required. They are checked in that order, so only the first missing item is reported.
 */
package com.zenratra.zhaobu.app.me;

import android.view.View;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;

/**
 * 保存 事件监听器
 */
class SaveClickListener implements View.OnClickListener{
    final PerfectProfileActivity activity;

    SaveClickListener(PerfectProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Inputs are trimmed, so a name made only of spaces counts as empty.
        final String userNameStr = activity.userNameEdit.getText().toString().trim();
        final String stallsNameStr = activity.stallsNameEdit.getText().toString().trim();
        final String stallsAddrStr = activity.stallsAddressEdit.getText().toString().trim();
        if (StringUtils.isEmpty(userNameStr)) {
            activity.getMediaHelper().showToastRes(R.string.text_profile_plese_input_name);
        } else {
            if (activity.isPerfectAll) {//完善资料界面完善所有内容
                if (StringUtils.isEmpty(stallsNameStr)) {
                    activity.getMediaHelper().showToastRes(R.string.text_stalls_plese_input_name);
                } else if (StringUtils.isEmpty(stallsAddrStr)) {
                    activity.getMediaHelper().showToastRes(R.string.text_stalls_update_plese_address);
                } else if (activity.selectedIndustries == null || activity.selectedIndustries.isEmpty()) {
                    // In full mode with name, stall name and address filled but no industry
                    // chosen, only this toast appears and nothing is sent.
                    activity.getMediaHelper().showToastRes(R.string.text_stalls_plese_select_category);
                } else if (activity.districtArea == null) {
                    activity.getMediaHelper().showToastRes(R.string.text_stalls_update_plese_area);
                } else {
                    activity.saveProfile(userNameStr, stallsNameStr, stallsAddrStr);
                }
            } else { // 完善资料界面只完善基本内容
                // Basic mode sends the stall name and address even when they are empty.
                activity.saveProfile(userNameStr, stallsNameStr, stallsAddrStr);
            }
        }
    }

}
