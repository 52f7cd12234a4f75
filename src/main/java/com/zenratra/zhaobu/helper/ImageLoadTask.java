/*
 * Worker-thread loop that decodes each non-empty URL of a picked batch into a bitmap through
 * MediaHelper. Each usable bitmap is posted to the UI thread as an ImageAddTask for the same slot.
 * After the last URL it asks the helper to hide the loading indicator that onImagesLoaded showed.
 */
package com.zenratra.zhaobu.helper;

import android.graphics.Bitmap;

import com.bellatro.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

class ImageLoadTask implements Runnable {
  private final ArrayList imageUrls;
  
  private final int imageSlot;
  
  final ImagePickerView parent;
  
  ImageLoadTask(ImagePickerView parent, ArrayList imageUrls, int imageSlot) {
    this.parent = parent;
    this.imageUrls = imageUrls;
    this.imageSlot = imageSlot;
  }
  
  public void run() {
	Iterator iterator = this.imageUrls.iterator();
    while (true) {
      if (!iterator.hasNext()) {
        this.parent.getHelper().postHideLoading();
        return;
      }
      String imageUrl = (String)iterator.next();
      if (StringUtils.isNotEmpty(imageUrl)) {
        Bitmap bitmap = this.parent.getHelper().loadBitmap(imageUrl);
        // Null or recycled bitmaps are dropped, so a failed load simply yields fewer images in the
        // grid.
        if ((bitmap != null) && (!bitmap.isRecycled()))
          this.parent.handler.post(new ImageAddTask(this, this.imageSlot, bitmap));
      }
    }
  }
}
