package com.zenratra.zhaobu.helper;

import android.content.DialogInterface;

/**
 * Positive button of the dial confirmation; dials the number captured when the dialog was built.
 */
class DialPhoneConfirmListener implements DialogInterface.OnClickListener {
  final DialPhoneClickListener parent;
  
  private final String phone;
  
  DialPhoneConfirmListener(DialPhoneClickListener paramDialPhoneClickListener, String paramString) {
    this.parent = paramDialPhoneClickListener;
    this.phone = paramString;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.parent.host.dialPhone(this.phone);
  }
}
