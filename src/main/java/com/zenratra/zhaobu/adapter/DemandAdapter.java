/*
 * Binds one row of item_demand per DemandAdapterBean and rebinds every field on each call, so
 * recycled rows never keep the previous item's state. getDemand casts the item at a position and
 * is also what getView uses. A missing description falls back to a fixed string, and voice rows
 * hide the text through the shared bindVoiceOrText.
 */
package com.zenratra.zhaobu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.DemandAdapterBean;

/**
 * Rows of my own purchases (我的求购): picture, voice or description, date, status, bid count and
 * unread badge.
 */
public class DemandAdapter extends AbstractBaseAdapter {

    public DemandAdapter(AbstractBaseActivity activity, ListView listView) {
        super(activity, listView);
    }

    /**
     * A bad position throws IndexOutOfBoundsException, and an item of another type throws
     * ClassCastException.
     */
    public DemandAdapterBean getDemand(int position) {
        return (DemandAdapterBean) items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_demand, parent, false);
        }
        final DemandAdapterBean bean = getDemand(position);

        NetworkImageView picture = (NetworkImageView) convertView.findViewById(R.id.image);
        picture.setDefaultImageResId(R.drawable.default_list_image);
        picture.setErrorImageResId(R.drawable.default_list_image);
        picture.setImageUrl(bean.pic, getImageLoader());

        // 有语音时只显示语音，否则显示求购描述
        bindVoiceOrText(convertView, position, bean.voiceUrl, bean.voiceLength, StringUtils.isNotEmpty(bean.purchaseDesc)
                ? bean.purchaseDesc : getResources().getString(R.string.text_default_no_purchase_desc));

        TextView timeText = (TextView) convertView.findViewById(R.id.text_time);
        timeText.setText(bean.mShowCreateYMDInfo);

        // 0 求购中，1 已完成
        TextView statusText = (TextView) convertView.findViewById(R.id.text_status);
        // Any status other than 0 or 1 hides the label and leaves its text and colour as they
        // were.
        statusText.setVisibility(bean.status == 0 || bean.status == 1 ? View.VISIBLE : View.GONE);
        if (bean.status == 0) {
            statusText.setText(R.string.text_state_purchasing);
            statusText.setTextColor(getResources().getColor(R.color.stalls_orange_button_color));
        } else if (bean.status == 1) {
            statusText.setText(R.string.text_state_alreay_done);
            statusText.setTextColor(getResources().getColor(R.color.gray));
        }

        TextView countText = (TextView) convertView.findViewById(R.id.text_count);
        // bidSum is formatted into the resource string even when it is 0.
        countText.setText(getResources().getString(R.string.text_demand_bid_sum, bean.bidSum));

        TextView unreadText = (TextView) convertView.findViewById(R.id.text_unread);
        // The badge hides at 0 or below, but its text is still always set from the count.
        unreadText.setVisibility(bean.unreadCount > 0 ? View.VISIBLE : View.GONE);
        unreadText.setText(String.valueOf(bean.unreadCount));
        return convertView;
    }
}
