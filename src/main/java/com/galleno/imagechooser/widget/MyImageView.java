/*
 * An ImageView that copies its measured width and height into a Point after every measure pass, so
 * callers can read the size it was laid out at.
 */
package com.galleno.imagechooser.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 扩展ImageView，用来获取ImageView的大小
 */
public class MyImageView extends ImageView {
    
    /**
     * 图片的宽和高
     * x代表宽度，y代表高度
     */
    private Point mPoint = new Point();

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取图片大小
     *
     * @return x代表宽度，y代表高度
     */
    public Point getPoint() {
        // Returns the same Point each time, and onMeasure overwrites it in place. It reads 0,0
        // until the first measure pass, and a kept reference sees every later size.
        return mPoint;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mPoint.x = getMeasuredWidth();
        mPoint.y = getMeasuredHeight();
    }
}
