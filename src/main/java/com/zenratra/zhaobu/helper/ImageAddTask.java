package com.zenratra.zhaobu.helper;

import android.graphics.Bitmap;

class ImageAddTask implements Runnable {
  private final Bitmap bitmap;
  
   private final int requestCode;
  
   final ImageLoadTask parent;

  
  ImageAddTask(ImageLoadTask paramImageLoadTask, int paramInt, Bitmap paramBitmap) {
    this.parent = paramImageLoadTask;
    this.requestCode = paramInt;
    this.bitmap = paramBitmap;
  }
  
  /**
   * Runs on the activity handler, so the adapter is changed there and not on the loader thread.
   */
  public void run() { this.parent.parent.onImageLoaded(this.requestCode, this.bitmap); }
}
