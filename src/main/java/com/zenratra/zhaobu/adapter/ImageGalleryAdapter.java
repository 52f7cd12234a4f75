/*
 * Feeds a GuideGallery with banner images from ImageGalleryAdapterBean items. It loops by
 * reporting a huge count and mapping every position back into the list with modulo. getImageUrls
 * returns the urls in list order, unaffected by the looping positions. Each view is a
 * NetworkImageView created in code, sized to fill the gallery and cropped to fit.
 */
package com.zenratra.zhaobu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.ImageGalleryAdapterBean;
import com.zenratra.zhaobu.widget.GuideGallery;

import java.util.ArrayList;

/**
 * Endless banner gallery: with two or more images the positions repeat the images without end.
 */
public class ImageGalleryAdapter extends AbstractBaseAdapter {

    public ImageGalleryAdapter(AbstractBaseActivity activity, GuideGallery gallery) {
        super(activity, gallery);
    }

    public ArrayList<String> getImageUrls() {
        final ArrayList<String> urls = new ArrayList<String>();
        for (Object item : items) {
            urls.add(((ImageGalleryAdapterBean) item).mImageUrl);
        }
        return urls;
    }

    @Override
    public int getCount() {
        // With 0 or 1 items the real size is returned, so a single banner does not scroll
        // endlessly.
        return items.size() > 1 ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 7 with three images maps to 7 % 3 = 1, the second image.
        return items.get(position % items.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetworkImageView imageView = (NetworkImageView) convertView;
        if (imageView == null) {
            // A view is built only when none is recycled. Its scale, size and placeholder images
            // are set once and kept on reuse.
            imageView = new NetworkImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setDefaultImageResId(R.drawable.default_list_image);
            imageView.setErrorImageResId(R.drawable.default_list_image);
        }
        imageView.setImageUrl(((ImageGalleryAdapterBean) getItem(position)).mImageUrl, getImageLoader());
        return imageView;
    }
}
