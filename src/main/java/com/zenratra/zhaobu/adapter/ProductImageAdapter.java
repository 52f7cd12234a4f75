/*
 * Shows the picked product thumbnails in a GridView, one GridImageAdapterBean per cell. Each cell
 * has a delete icon whose tag is the cell's position. The thumbnail click listener is the public
 * itemClickListener, and the delete listener comes through setDeleteClickListener. release frees
 * each bean before clearing the list.
 */
package com.zenratra.zhaobu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.bellatro.android.util.DisplayUtil;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.GridImageAdapterBean;

/**
 * Grid of the picked product images (up to 4), each with a delete icon. The add button is
 * ImagePickerView's own image view beside the grid.
 */
public class ProductImageAdapter extends AbstractBaseAdapter {

    public View.OnClickListener addClickListener;
    public View.OnClickListener itemClickListener;
    private View.OnClickListener deleteClickListener;
    /**
     * Thumbnail size: a quarter of the screen width less the margins.
     */
    public int imageWidth;

    public ProductImageAdapter(AbstractBaseActivity activity, GridView gridView) {
        super(activity, gridView);
        // Take a screen 1080 px wide on which 60 dp converts to 180 px: (1080 - 180) / 4 = 225 px.
        imageWidth = (activity.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(60,
                activity.getResources().getDisplayMetrics().density)) / 4;
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        this.deleteClickListener = listener;
    }

    public int getImageCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image_thumb);
        ImageView deleteButton = (ImageView) convertView.findViewById(R.id.image_delete);
        // 正方形单元格，边长为列宽
        final int columnWidth = ((GridView) adapterView).getColumnWidth();
        // getColumnWidth can be 0 before the grid has laid out, and then the precomputed
        // imageWidth is used instead.
        image.getLayoutParams().height = columnWidth > 0 ? columnWidth : imageWidth;

        image.setImageBitmap(((GridImageAdapterBean) items.get(position)).mRoundThumbnail);
        image.setOnClickListener(itemClickListener);
        // setOnClickListener makes a view clickable even with a null listener, so clickability is
        // set again to match whether a listener exists.
        image.setClickable(itemClickListener != null);
        // The position travels on the tag and is refreshed on each bind, so a recycled icon refers
        // to its current cell.
        deleteButton.setTag(Integer.valueOf(position));
        deleteButton.setOnClickListener(deleteClickListener);
        return convertView;
    }

    @Override
    public void release() {
        // Each bean frees its thumbnail first, because once super.release clears the list the
        // beans can no longer be reached here.
        for (Object item : items) {
            ((GridImageAdapterBean) item).release();
        }
        super.release();
    }
}
