package com.zenratra.zhaobu.helper;

import android.widget.Toast;

/**
 * Runnable that shows the given message as a short toast when run.
 */
class ToastTask implements Runnable {
  private final String message;
  final MediaHelper host;
  
  ToastTask(MediaHelper paramMediaHelper, String paramString) {
    this.host = paramMediaHelper;
    this.message = paramString;
  }
  
  public void run() { Toast.makeText(this.host.getHost(), this.message, 0).show(); }
}
