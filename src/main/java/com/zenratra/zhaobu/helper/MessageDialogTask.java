/*
 * Runnable that shows a non-cancelable alert with a single OK button, dismissed through
 * MediaHelper's shared listener.
 */
package com.zenratra.zhaobu.helper;

import android.app.AlertDialog;

import com.zenratra.zhaobu.R;

class MessageDialogTask implements Runnable {
  private final String message;
  final MediaHelper helper;
  
  MessageDialogTask(MediaHelper helper, String message) {
    this.helper = helper;
    this.message = message;
  }
  
  public void run() {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.helper.activity);
    localBuilder.setMessage(this.message);
    localBuilder.setCancelable(false);
    localBuilder.setPositiveButton(R.string.text_ok, MediaHelper.dismissDialogListener);
    // The dialog is shown only while the activity exists and is not finishing, so no window is
    // attached to a closing activity.
    if ((this.helper.activity != null) && (!this.helper.activity.isFinishing()))
      localBuilder.show().setCanceledOnTouchOutside(false);
  }
}
