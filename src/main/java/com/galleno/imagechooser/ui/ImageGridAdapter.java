/*
 * Grid adapter for the image chooser. It reads paths from the list LoadImagesTask supplies and
 * checkbox state from the activity's selected list. Thumbnails come from an LruCache, or, on a
 * miss, from a ThumbnailTask that fills the cache. The view's tag links each ImageView to the path
 * it should show, so asynchronous results land only on the right cell.
 */
package com.galleno.imagechooser.ui;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galleno.imagechooser.utils.TaskUtil;
import com.galleno.imagechooser.widget.MyImageView;
import com.zenratra.zhaobu.R;

import java.util.ArrayList;

/**
 * 图片网格的adapter: 每格显示缩略图和勾选状态, 缩略图在后台解码并缓存
 */
class ImageGridAdapter extends BaseAdapter {

    private final MainActivity activity;

    private ArrayList<String> images = new ArrayList<String>();

    /** 缩略图缓存, 最多占用八分之一的可用内存 */
    final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizing entries in bytes makes the limit of maxMemory/8 a byte budget; a 64 MB heap
            // allows 8 MB of thumbnails.
            return value.getByteCount();
        }
    };

    ImageGridAdapter(MainActivity activity) {
        this.activity = activity;
    }

    void setImages(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public String getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their inflated views, so only new rows are inflated.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.imagechooser_item, parent, false);
        }
        String path = getItem(position);
        MyImageView image = (MyImageView) convertView.findViewById(R.id.imagechooser_image);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.imagechooser_check);
        // The checked state is set on every call, because a recycled view still shows its previous
        // item's state.
        check.setChecked(activity.selected.contains(path));

        // An unchanged tag means the view already shows this path, so nothing is reloaded. A new
        // path replaces the old image at once, with null on a cache miss, so no stale thumbnail
        // stays visible while decoding.
        if (!path.equals(image.getTag())) {
            image.setTag(path);
            Bitmap bitmap = thumbnails.get(path);
            image.setImageBitmap(bitmap);
            if (bitmap == null) {
                // ThumbnailTask checks the tag again before setting, so a view reused for another
                // path meanwhile is not overwritten.
                TaskUtil.execute(new ThumbnailTask(this, image, path));
            }
        }
        return convertView;
    }
}
