/*
 * Two-level image cache for Volley's ImageLoader. Bitmaps are held in an in-memory LRU and also
 * written as encoded bytes under "/imageCache/" in a CacheStorage. Reads check memory first and
 * fall back to decoding the disk copy. Writes always go to memory but reach disk only when no file
 * exists yet.
 */
package com.zenratra.zhaobu.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.bellatro.http.cache.CacheStorage;
import com.bellatro.android.util.IOUtils;

import java.io.File;

public class BitmapCache implements ImageCache {
    
    private CacheStorage diskStorage;
    private LruCache<String, Bitmap> memoryCache;
    
    public BitmapCache(CacheStorage storage) {
        // The default memory budget is 10 * 1024 * 1024 = 10485760 bytes.
        this(storage, 10 * 1024 * 1024);
    }
    
    public BitmapCache(CacheStorage storage, int maxSizeInBytes) {
        this.diskStorage = storage;
        this.memoryCache = new BitmapLruCache(this, maxSizeInBytes);
    }
    

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap b = memoryCache.get(url);
        if(b == null) {
            // A disk hit is decoded and returned but not put back into memoryCache, so each later
            // memory miss decodes the file again.
            String cacheName = "/imageCache/" + diskStorage.keyFor(url);
            byte[] data = diskStorage.readFromCacheDir(cacheName);
            if(data != null && data.length > 0) {
                b = IOUtils.decodeBitmap(data);
            }
        }
        return b;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
        String cacheName = "/imageCache/" + diskStorage.keyFor(url);
        File f = diskStorage.getFileInCacheDir(cacheName);
        // An existing file is never overwritten, so a newer bitmap for the same URL only replaces
        // the memory entry.
        if(f.exists() == false) {
            byte[] data = IOUtils.getBitmapData(bitmap);
            if(data != null && data.length > 0) {
                diskStorage.saveToCacheDir(cacheName, data);
            }
        }
    }
    
}
