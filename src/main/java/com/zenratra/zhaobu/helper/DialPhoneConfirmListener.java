/*
 * Positive-button handler of the dial confirmation. It carries the number captured when the dialog
 * was built and hands it to MediaHelper.dialPhone when pressed.
 */
package com.zenratra.zhaobu.helper;

import android.content.DialogInterface;

class DialPhoneConfirmListener implements DialogInterface.OnClickListener {
  final DialPhoneClickListener parent;
  
  private final String phone;
  
  DialPhoneConfirmListener(DialPhoneClickListener paramDialPhoneClickListener, String phone) {
    this.parent = paramDialPhoneClickListener;
    this.phone = phone;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.parent.helper.dialPhone(this.phone);
  }
}
