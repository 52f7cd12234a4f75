package com.zenratra.zhaobu.helper;

class AutoScrollTask implements Runnable {
  final ImageBanner banner;
  
  AutoScrollTask(ImageBanner paramImageBanner) { this.banner = paramImageBanner; }
  
  public void run() {
    // 22 is the DPAD_RIGHT key code: advance the gallery by one item
    if (!this.banner.paused && this.banner.imageCount > 1)
      this.banner.gallery.onKeyDown(22, null);
    // Reposts itself every intervalMillis even while paused, so scrolling resumes without a
    // restart.
    this.banner.handler.postDelayed(this.banner.scrollTask, this.banner.intervalMillis);
  }
}
