/*
 * Checks BitmapCache on top of ZhaobuApiImpl's storage with a memory budget that fits one 40×30
 * bitmap. Putting a second bitmap pushes the first out of memory, and getting the first again then
 * returns a different Bitmap object decoded from disk, with the same colour. A new cache, whose
 * memory is empty, still finds the stored bitmaps on disk, and a key that was never put gives
 * null. Host.stubs runs first so the storage exists.
 */
package com.zenratra.zhaobu.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The image cache behind Volley's ImageLoader: memory first, then the files of the app's cache storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {

    private static Bitmap bitmap(int color) {
        // ARGB_8888 uses 4 bytes a pixel: rows of 160 bytes, 30 rows, 4800 bytes in all, which is
        // the budget set below.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void keepsBitmapsInMemoryAndFallsBackToDisk() throws Exception {
        Host.stubs();
        ZhaobuApiImpl storage = ZhaobuApiImpl.getInstance(RuntimeEnvironment.getApplication());
        Bitmap red = bitmap(Color.RED), blue = bitmap(Color.BLUE);
        // Room in memory for one bitmap only.
        BitmapCache cache = new BitmapCache(storage, red.getRowBytes() * red.getHeight());
        // Each get uses exactly the key string of its put; the key, not just the url, is what the
        // cache looks up.
        cache.putBitmap("#W0#H0#S7http://img.example/red.jpg", red);
        assertSame(red, cache.getBitmap("#W0#H0#S7http://img.example/red.jpg"));

        cache.putBitmap("#W0#H0#S7http://img.example/blue.jpg", blue);
        assertSame(blue, cache.getBitmap("#W0#H0#S7http://img.example/blue.jpg"));
        Bitmap fromDisk = cache.getBitmap("#W0#H0#S7http://img.example/red.jpg");
        // A different object proves the bitmap was not served from memory.
        assertNotSame(red, fromDisk);
        assertEquals(Color.RED, fromDisk.getPixel(20, 15));
        // A new cache (an empty memory) still finds both on disk; an unknown url finds nothing.
        assertEquals(Color.BLUE, new BitmapCache(storage).getBitmap("#W0#H0#S7http://img.example/blue.jpg").getPixel(0, 0));
        assertNull(cache.getBitmap("#W0#H0#S7http://img.example/none.jpg"));
    }
}
