package com.zenratra.zhaobu.helper;

import android.app.AlertDialog;
import android.view.View;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;

class DialPhoneClickListener implements View.OnClickListener {
  final MediaHelper host;
  
  DialPhoneClickListener(MediaHelper paramMediaHelper) { this.host = paramMediaHelper; }
  
  public void onClick(View paramView) {
    // The number comes from the view's tel tag, trimmed; a blank number shows no dialog.
    String str = StringUtils.getString(paramView.getTag(R.id.tag_tel), "").trim();
    if (StringUtils.isNotEmpty(str) && StringUtils.isNotEmpty(str)) {
      // Dialing happens only after the user confirms in this dialog; cancel just closes it.
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.host.getHost());
      localBuilder.setMessage(this.host.activity.getString(R.string.confirm_open_n_dial_phone, new Object[] { str }));
      localBuilder.setCancelable(false);
      localBuilder.setNegativeButton(R.string.text_cancel, MediaHelper.dismissListener);
      localBuilder.setPositiveButton(R.string.text_dial, new DialPhoneConfirmListener(this, str));
      localBuilder.show().setCanceledOnTouchOutside(false);
    }
  }
}
