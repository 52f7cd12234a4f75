/*
 * Posted by UploadCallback to refresh the picker grid on the UI thread after a successful upload.
 */
package com.zenratra.zhaobu.helper;

class NotifyAdapterTask implements Runnable {
  final UploadCallback parent;
  
  NotifyAdapterTask(UploadCallback paramUploadCallback) { this.parent = paramUploadCallback; }
  
  public void run() { this.parent.parent.adapter.notifyDataSetChanged(); }
}
