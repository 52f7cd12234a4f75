/*
 * Carries one loaded bitmap from ImageLoadTask's worker thread back to the UI thread. There, run
 * hands it to ImagePickerView.onImageLoaded with the original request slot.
 */
package com.zenratra.zhaobu.helper;

import android.graphics.Bitmap;

class ImageAddTask implements Runnable {
  private final Bitmap bitmap;
  
   private final int imageSlot;
  
   final ImageLoadTask parent;

  
  ImageAddTask(ImageLoadTask parent, int imageSlot, Bitmap bitmap) {
    this.parent = parent;
    this.imageSlot = imageSlot;
    this.bitmap = bitmap;
  }
  
  public void run() { this.parent.parent.onImageLoaded(this.imageSlot, this.bitmap); }
}
