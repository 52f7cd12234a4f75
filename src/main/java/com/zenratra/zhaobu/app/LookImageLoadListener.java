package com.zenratra.zhaobu.app;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.widget.SuperImageView;

/**
 * Gets Volley image results for one pager page.
 */
class LookImageLoadListener implements ImageListener {
    final LookImagePagerAdapter adapter;
    private final SuperImageView imageView;

    LookImageLoadListener(LookImagePagerAdapter adapter, SuperImageView superImageView) {
        super();
        this.adapter = adapter;
        this.imageView = superImageView;
    }

    public void onErrorResponse(VolleyError volleyError) {
        adapter.activity.loadingBar.setVisibility(View.GONE);
    }

    /**
     * Volley may call this first with a null bitmap while the request is still pending, so the
     * loading bar stays until a bitmap comes. The bitmap tag set here is what the save listener reads.
     */
    public void onResponse(ImageContainer imageWrapper, boolean isImmediate) {
        if (imageWrapper != null && imageWrapper.getBitmap() != null) {
            adapter.activity.loadingBar.setVisibility(View.GONE);
            imageView.setImageBitmap(imageWrapper.getBitmap());
            imageView.setTag(R.id.tag_bitmap, imageWrapper.getBitmap());
        }
    }
}
