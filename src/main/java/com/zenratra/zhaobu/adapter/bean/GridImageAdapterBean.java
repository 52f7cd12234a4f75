/*
 * Holds one image picked for editing, kept both as compressed bytes and as a small rounded square
 * thumbnail for display. createThumbnail replaces any earlier data and consumes the bitmap it is
 * given. release frees both forms.
 */
package com.zenratra.zhaobu.adapter.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.bellatro.android.util.BitmapUtils;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.IOUtils;
import com.zenratra.zhaobu.adapter.AbstractBaseAdapter;

/**
 * <p>
 * 编辑图文适配器数据对象<br>
 * </p>
 */

public class GridImageAdapterBean extends AbstractBaseAdapter.AdapterBean {

    private static final long serialVersionUID = -1410956478654196120L;

    public String mKey;
    // 是否已经上传成功
    public boolean mIsUploadSuccess = false;

    /**
     * 图片的Data数据
     */
    public byte[] mBitmapData;

    /**
     * 图片的圆角小缩略图,(仅供显示用)
     */
    public Bitmap mRoundThumbnail;

    /**
     * 构造图片适配器数据对象
     */
    public GridImageAdapterBean(Context context, Bitmap bitmap, int targetSize) {
        // The bitmap passed in is recycled during this call, so the caller must not use it
        // afterwards.
        createThumbnail(context, bitmap, targetSize);
    }

    /**
     * 回收内存中的图片数据
     */
    public void release() {
        // Recycling only when not already recycled lets release run repeatedly, for example from
        // createThumbnail and again from its owner.
        if (mRoundThumbnail != null && !mRoundThumbnail.isRecycled()) {
            mRoundThumbnail.recycle();
        }
        // Nulling both fields lets later calls see that the data is gone.
        mRoundThumbnail = null;
        mBitmapData = null;
    }

    /**
     * 创建圆角图片
     */
    public void createThumbnail(Context context, Bitmap bitmap, int maxSize) {
        // 首先释放老数据
        release();
        // 先压缩成Data
        mBitmapData = IOUtils.getBitmapData(bitmap, 95);
        // 回收原图
        bitmap.recycle();
        // 再根据Data复原Bitmap，压缩到最大尺寸
        Bitmap resultBitmap = IOUtils.decodeBitmap(mBitmapData, maxSize, maxSize);
        // 再转换成正方形Bitmap
        Bitmap squareBitmap = BitmapUtils.squareCrop(resultBitmap);
        // 创建圆角小图
        mRoundThumbnail = BitmapUtils.getRoundedCornerBitmap(squareBitmap, DisplayUtil.dip2px(40, context
                .getResources().getDisplayMetrics().density));

        // 释放
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            // The intermediate bitmaps are recycled only after the rounded copy exists; only
            // mRoundThumbnail and mBitmapData outlive this call. The corner radius is 40dp scaled
            // by density, so density 2.0 gives 80px.
            resultBitmap.recycle();
        }
        if (squareBitmap != null && !squareBitmap.isRecycled()) {
            squareBitmap.recycle();
        }
    }
}
