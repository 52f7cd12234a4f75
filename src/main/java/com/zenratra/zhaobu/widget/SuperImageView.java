/*
 * Only the one-argument constructor exists, so this view is built in code rather than inflated
 * from a layout.
 */
package com.zenratra.zhaobu.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image view of the full-screen image viewer (查看大图).
 */
public class SuperImageView extends ImageView {

    public SuperImageView(Context context) {
        super(context);
    }
}
