/*
 * Evicts the least recently used bitmaps once their total byte size passes the limit given at
 * construction. The owner is kept but is not read here.
 */
package com.zenratra.zhaobu.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The memory level of BitmapCache: an LRU of bitmaps keyed by url, sized in bytes.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {

    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner, int maxSizeInBytes) {
        super(maxSizeInBytes);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // A 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts 400 × 100 = 40,000 bytes
        // toward the limit.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
