package com.zenratra.zhaobu.helper;

import android.app.AlertDialog;

import com.zenratra.zhaobu.R;

class MessageDialogTask implements Runnable {
  private final String message;
  final MediaHelper host;
  
  MessageDialogTask(MediaHelper paramMediaHelper, String paramString) {
    this.host = paramMediaHelper;
    this.message = paramString;
  }
  
  public void run() {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.host.activity);
    localBuilder.setMessage(this.message);
    // Not cancelable by the back key, and touches outside are ignored below, so only OK closes it.
    localBuilder.setCancelable(false);
    localBuilder.setPositiveButton(R.string.text_ok, MediaHelper.noOpListener);
    // Showing a dialog on a finishing activity can throw, so the show is skipped then.
    if ((this.host.activity != null) && (!this.host.activity.isFinishing()))
      localBuilder.show().setCanceledOnTouchOutside(false);
  }
}
