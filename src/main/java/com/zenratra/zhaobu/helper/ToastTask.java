/*
 * Runnable that shows a short toast with a fixed message on the helper's host context, so the
 * toast can be posted to the UI thread.
 */
package com.zenratra.zhaobu.helper;

import android.widget.Toast;

class ToastTask implements Runnable {
  private final String message;
  final MediaHelper helper;
  
  ToastTask(MediaHelper helper, String message) {
    this.helper = helper;
    this.message = message;
  }
  
  public void run() { Toast.makeText(this.helper.getHost(), this.message, Toast.LENGTH_SHORT).show(); }
}
