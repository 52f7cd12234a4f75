/*
 * Adds no behaviour of its own; it gives the banner layout a named Gallery type that can be
 * inflated with attributes.
 */
package com.zenratra.zhaobu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the picture banner (ImageBanner), inflated from its layout.
 */
public class GuideGallery extends Gallery {

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
