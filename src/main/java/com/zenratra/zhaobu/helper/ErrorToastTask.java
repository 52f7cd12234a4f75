package com.zenratra.zhaobu.helper;

import android.widget.Toast;

import com.zenratra.zhaobu.R;

/**
 * Runnable that shows the generic HTTP error message as a short toast when run.
 */
class ErrorToastTask implements Runnable {
  private final int errorCode;
  final MediaHelper host;
  
  ErrorToastTask(MediaHelper paramMediaHelper, int errorCode) {
    this.host = paramMediaHelper;
    this.errorCode = errorCode;
  }

  @Override
  public void run() {
    Toast.makeText(this.host.getHost(), new StringBuilder(String.valueOf(this.host.getHost().getString(R.string.error_message_http))).append("").toString(), 0).show();
  }
}
