/*
 * Wraps a single image URL, stored unchanged, as one item of the large-image gallery adapter.
 */
package com.zenratra.zhaobu.adapter.bean;

import com.zenratra.zhaobu.adapter.AbstractBaseAdapter;

/**
 * <p>
 * 显示大图数据源Bean对象<br>
 * </p>
 */

public class ImageGalleryAdapterBean extends AbstractBaseAdapter.AdapterBean {

    private static final long serialVersionUID = 3777049031180736168L;

    public String mImageUrl;

    public ImageGalleryAdapterBean(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
