/*
 * Scrolls an ImageBanner's gallery one item to the right per tick by simulating a right d-pad key.
 * It always reposts itself after the banner's interval, and skips the step while paused or when
 * there is only one image.
 */
package com.zenratra.zhaobu.helper;

import android.view.KeyEvent;

class AutoScrollTask implements Runnable {
  final ImageBanner banner;
  
  AutoScrollTask(ImageBanner banner) { this.banner = banner; }
  
  public void run() {
    // advance the gallery by one item
    if (!this.banner.paused && this.banner.imageCount > 1)
      this.banner.gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    this.banner.handler.postDelayed(this.banner.scrollTask, this.banner.intervalMillis);
  }
}
