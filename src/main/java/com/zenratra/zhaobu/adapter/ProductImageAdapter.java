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
 * Grid of the picked product images (up to 4), each with a delete icon, followed by an add cell
 * while fewer than 4 are held.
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
    public int getCount() {
        return items.size() + (items.size() < 4 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : null;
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
        image.getLayoutParams().height = columnWidth > 0 ? columnWidth : imageWidth;

        if (position < items.size()) {
            image.setImageBitmap(((GridImageAdapterBean) items.get(position)).mRoundSimpleBitmap);
            image.setOnClickListener(itemClickListener);
            image.setClickable(itemClickListener != null);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setTag(Integer.valueOf(position));
            deleteButton.setOnClickListener(deleteClickListener);
        } else {
            // 添加图片
            image.setImageResource(R.drawable.ic_add_photo);
            image.setOnClickListener(addClickListener);
            deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void release() {
        for (Object item : items) {
            ((GridImageAdapterBean) item).release();
        }
        super.release();
    }
}
