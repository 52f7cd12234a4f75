/*
 * Manages a grid of picked photos for an activity, capped at four by the add path. Tapping add
 * opens AddPhotoClickListener's source chooser. Results come back through onImagesLoaded, which
 * decodes the URLs on a background ImageLoadTask, and then onImageLoaded, which adds each bitmap
 * to the adapter and uploads it if a user is logged in. UploadCallback stores the returned key on
 * the bean, and getImageKeys later collects those keys. Request slot 200 is the code used by
 * PhotoSourceDialogListener; any other slot is ignored.
 */
package com.zenratra.zhaobu.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.GridImageAdapterBean;
import com.zenratra.zhaobu.service.User;

import java.util.ArrayList;

public final class ImagePickerView {
    com.zenratra.zhaobu.adapter.ProductImageAdapter adapter;
    private final View.OnClickListener addClickListener = new AddPhotoClickListener(this);
    private GridView gridView;
    ImageView addButton;
    /**
     * Business type sent with every upload to the token store.
     */
    private int bizType;
    private final View.OnClickListener removeClickListener = new RemovePhotoClickListener(this);
    AbstractBaseActivity activity;
    Handler handler;

    public ImagePickerView(AbstractBaseActivity activity, int bizType) {
        this.activity = activity;
        this.handler = activity.handler;
        this.bizType = bizType;
        init();
    }

    private void init() {
        this.gridView = (GridView) activity.findViewById(R.id.gridview);
        this.addButton = (ImageView) activity.findViewById(R.id.image);
        this.addButton.setOnClickListener(this.addClickListener);
        this.adapter = new com.zenratra.zhaobu.adapter.ProductImageAdapter(activity, this.gridView);
        // The adapter gets the same add listener, so its own add cell opens the same chooser; item
        // clicks are turned off.
        this.adapter.addClickListener = this.addClickListener;
        this.adapter.itemClickListener = null;
        this.adapter.setDeleteClickListener(this.removeClickListener);
        this.gridView.setAdapter(this.adapter);
        updateLayoutHeight();
    }

    public String getString(int resId) {
        return this.activity.getString(resId);
    }

    public void updateLayoutHeight() {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) this.gridView.getLayoutParams();
        // Grid height is one row of a quarter of the screen width plus vertical padding. For
        // example, 1080 px wide with 10 px top and bottom padding gives 270 + 20 = 290.
        localLayoutParams.height = (getResources().getDisplayMetrics().widthPixels / 4 + this.gridView.getPaddingTop() + this.gridView.getPaddingBottom());
        this.gridView.setLayoutParams(localLayoutParams);
    }

    public void onImageLoaded(int imageSlot, Bitmap bitmap) {
        // Only image slot 200 is handled; other results are ignored.
        if (imageSlot == 200) {
            GridImageAdapterBean bean = new GridImageAdapterBean(this.activity, bitmap, adapter.imageWidth);
            this.adapter.addItem(bean);
            this.adapter.notifyDataSetChanged();
            // Uploads start only for logged-in users and show no progress message. A bean added
            // while logged out gets no key, so getImageKeys leaves it out.
            if (getUser().isLoggedIn()) {
                uploadImage(bean, false, null);
            }
        }
    }

    public void onImagesLoaded(int imageSlot, ArrayList imageUrls) {
        if (imageSlot != 200 || imageUrls == null || imageUrls.isEmpty())
            return;
        getHelper().showLoading();
        // Decoding runs on a new thread. The loading indicator shown above is hidden by
        // ImageLoadTask after the last URL.
        new Thread(new ImageLoadTask(this, imageUrls, imageSlot)).start();
    }

    public final void uploadImage(final GridImageAdapterBean bean, final boolean showProgress, final com.cloud.sdk.io.UploadResultListener callback) {
        // Beans without encoded bytes are not uploaded, and no message is shown for them.
        if (bean == null || bean.mBitmapData == null || bean.mBitmapData.length == 0)
            return;
        if (showProgress)
            getHelper().showMessage(R.string.text_image_saveing);
        // The caller's callback may be null; UploadCallback forwards to it only when it is
        // present.
        getUploader().uploadWithToken(bean.mBitmapData, this.bizType, new UploadCallback(this, bean, callback));

    }

    public Resources getResources() {
        return this.activity.getResources();
    }

    public MediaHelper getHelper() {
        return this.activity.getMediaHelper();
    }

    public void clearImages() {
        this.addButton.setVisibility(View.VISIBLE);
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
    }

    public ArrayList getImageItems() {
        return (ArrayList) adapter.getItems();
    }

    /**
     * Keys are collected in grid order, and only from beans whose upload stored a non-empty key.
     */
    public ArrayList getImageKeys() {
        ArrayList localArrayList = new ArrayList();
        ArrayList imageItems = getImageItems();
        for (Object anImageItem : imageItems) {
            GridImageAdapterBean localGridImageAdapterBean = (GridImageAdapterBean) anImageItem;
            if ((localGridImageAdapterBean != null) && (StringUtils.isNotEmpty(localGridImageAdapterBean.mKey)))
                localArrayList.add(localGridImageAdapterBean.mKey);
        }
        return localArrayList;
    }

    public User getUser() {
        return this.activity.getCurrentUser();
    }

    public QiniuTokenStore getUploader() {
        return this.activity.getTokenStore();
    }
}
