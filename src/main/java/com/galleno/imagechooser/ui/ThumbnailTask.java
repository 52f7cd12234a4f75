/*
 * Decodes one thumbnail off the UI thread, sampled from the view's measured size. It stores the
 * result in the adapter's cache and shows it only if the view's tag still names this path.
 */
package com.galleno.imagechooser.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.galleno.imagechooser.widget.MyImageView;

/**
 * 后台解码一张缩略图, 缩小到接近ImageView的大小; 若ImageView已被复用于别的图片则不再设置
 */
class ThumbnailTask extends AsyncTask<Object, Void, Bitmap> {

    private final ImageGridAdapter adapter;
    private final MyImageView view;
    private final String path;

    ThumbnailTask(ImageGridAdapter adapter, MyImageView view, String path) {
        this.adapter = adapter;
        this.view = view;
        this.path = path;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // 尚未测量时按200像素计算
        int size = Math.max(Math.max(view.getPoint().x, view.getPoint().y), 200);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = 1;
        // The sample doubles while the next halving still leaves both sides at least size. A
        // 3000x2000 image with size 300 stops at 4 (750x500), because 8 would give 375x250.
        while (opts.outWidth / (opts.inSampleSize * 2) >= size && opts.outHeight / (opts.inSampleSize * 2) >= size) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null from an undecodable file leaves both the cache and the view untouched.
        if (bitmap != null) {
            // The bitmap is cached even if the view has moved on, so the next getView for this
            // path hits the cache.
            adapter.thumbnails.put(path, bitmap);
            if (path.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
