/*
 * Runnable that shows a short toast with the generic HTTP error string on the MediaHelper's host
 * context. It is packaged as a Runnable so it can be posted to the UI thread.
 */
package com.zenratra.zhaobu.helper;

import android.widget.Toast;

import com.zenratra.zhaobu.R;

class ErrorToastTask implements Runnable {
  private final int errorCode;
  final MediaHelper helper;
  
  ErrorToastTask(MediaHelper helper, int errorCode) {
    this.helper = helper;
    this.errorCode = errorCode;
  }

  @Override
  public void run() {
    Toast.makeText(this.helper.getHost(), this.helper.getHost().getString(R.string.error_message_http), Toast.LENGTH_SHORT).show();
  }
}
