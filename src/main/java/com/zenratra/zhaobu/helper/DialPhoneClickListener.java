/*
 * On a tap, reads a phone number stored under the tel tag of the clicked view. If the number is
 * non-blank, it asks for confirmation before DialPhoneConfirmListener dials it, and the cancel
 * button dismisses through MediaHelper's shared listener.
 */
package com.zenratra.zhaobu.helper;

import android.app.AlertDialog;
import android.view.View;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;

class DialPhoneClickListener implements View.OnClickListener {
  final MediaHelper helper;
  
  DialPhoneClickListener(MediaHelper helper) { this.helper = helper; }
  
  public void onClick(View paramView) {
    String phone = StringUtils.getString(paramView.getTag(R.id.tag_tel), "").trim();
    if (StringUtils.isNotEmpty(phone)) {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.helper.getHost());
      localBuilder.setMessage(this.helper.activity.getString(R.string.confirm_open_n_dial_phone, new Object[] { phone }));
      // Together with setCanceledOnTouchOutside(false) below, this means the dialog can only be
      // closed with one of its two buttons.
      localBuilder.setCancelable(false);
      localBuilder.setNegativeButton(R.string.text_cancel, MediaHelper.cancelDialogListener);
      localBuilder.setPositiveButton(R.string.text_dial, new DialPhoneConfirmListener(this, phone));
      localBuilder.show().setCanceledOnTouchOutside(false);
    }
  }
}
