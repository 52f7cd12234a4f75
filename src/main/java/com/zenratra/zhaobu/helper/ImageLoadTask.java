package com.zenratra.zhaobu.helper;

import android.graphics.Bitmap;

import com.bellatro.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs on a worker thread: decodes each URL and posts every bitmap to the UI handler.
 */
class ImageLoadTask implements Runnable {
  private final ArrayList imageUrls;
  
  private final int requestCode;
  
  final ImagePickerView parent;
  
  ImageLoadTask(ImagePickerView paramImagePickerView, ArrayList paramArrayList, int paramInt) {
    this.parent = paramImagePickerView;
    this.imageUrls = paramArrayList;
    this.requestCode = paramInt;
  }
  
  public void run() {
	Iterator localIterator = this.imageUrls.iterator();
    while (true) {
      if (!localIterator.hasNext()) {
        // The loading indicator is hidden only after every URL was tried, including failures.
        this.parent.getHost().postHideLoading();
        return;
      }
      String str = (String)localIterator.next();
      if (StringUtils.isNotEmpty(str)) {
        Bitmap localBitmap = this.parent.getHost().loadBitmap(str);
        // Null or recycled bitmaps are dropped without notice.
        if ((localBitmap != null) && (!localBitmap.isRecycled()))
          this.parent.handler.post(new ImageAddTask(this, this.requestCode, localBitmap));
      }
    }
  }
}
