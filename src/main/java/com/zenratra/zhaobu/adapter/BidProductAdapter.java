/*
 * Binds one quote row per BidProductAdapterBean, inflating item_bid_product only when no recycled
 * view is passed in. Every call resets each field, because a recycled row still carries the
 * previous item's visibility, texts and tags. Dialing is handled by dialClickListener, which is
 * set from outside and reads the number that each bind stores on the button.
 */
package com.zenratra.zhaobu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.BidProductAdapterBean;

/**
 * Rows of the quotes (应答商品) on one purchase: stall, price, supply type, voice or text, date and a
 * dial button.
 */
public class BidProductAdapter extends AbstractBaseAdapter {

    /**
     * Dial listener of the dial button; it reads the number from tag_tel.
     */
    public View.OnClickListener dialClickListener;

    public BidProductAdapter(AbstractBaseActivity activity, ListView listView) {
        super(activity, listView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bid_product, parent, false);
        }
        final BidProductAdapterBean bean = (BidProductAdapterBean) getItem(position);

        NetworkImageView picture = (NetworkImageView) convertView.findViewById(R.id.image);
        picture.setDefaultImageResId(R.drawable.default_list_image);
        picture.setErrorImageResId(R.drawable.default_list_image);
        // The store logo takes priority over the quote picture, and the default drawable shows
        // while loading and on error. The name likewise falls back from the store title to the
        // storer's name.
        picture.setImageUrl(StringUtils.isNotEmpty(bean.logo) ? bean.logo : bean.picUrl, getImageLoader());

        ((TextView) convertView.findViewById(R.id.text_name))
                .setText(StringUtils.isNotEmpty(bean.storeTitle) ? bean.storeTitle : bean.storerName);

        TextView typeText = (TextView) convertView.findViewById(R.id.text_type);
        // Only supply types 0 and 1 have a label. Any other value hides the view, and its old text
        // is left in place but not shown.
        typeText.setVisibility(bean.supplyType == 0 || bean.supplyType == 1 ? View.VISIBLE : View.GONE);
        if (bean.supplyType == 0) {
            typeText.setText("(" + getResources().getString(R.string.text_bid_product_supply_0) + ")");
        } else if (bean.supplyType == 1) {
            typeText.setText("(" + getResources().getString(R.string.text_bid_product_supply_1) + ")");
        }

        TextView priceText = (TextView) convertView.findViewById(R.id.text_price);
        // A price of 0 or less hides the line, although the text is still built. The price string
        // gets "/" and the unit appended only when a unit is present.
        priceText.setVisibility(bean.price > 0 ? View.VISIBLE : View.GONE);
        priceText.setText(getResources().getString(R.string.text_demand_detail_price,
                NumberUtils.toThousandString(bean.price))
                + (StringUtils.isNotEmpty(bean.unit) ? "/" + bean.unit : ""));

        // 有语音时只显示语音，否则显示应答描述
        bindVoiceOrText(convertView, position, bean.voiceUrl, bean.voiceLength, StringUtils.isNotEmpty(bean.bidDesc)
                ? bean.bidDesc : getResources().getString(R.string.text_demand_not_desc));

        ((TextView) convertView.findViewById(R.id.text_time)).setText(bean.mShowCreateTimeInfo);

        View dialButton = convertView.findViewById(R.id.button_dial);
        // The button shows only when there is a mobile number. The tag and listener are set either
        // way, and the listener stays null until dialClickListener is assigned.
        dialButton.setVisibility(StringUtils.isNotEmpty(bean.contactMobile) ? View.VISIBLE : View.GONE);
        dialButton.setTag(R.id.tag_tel, bean.contactMobile);
        dialButton.setOnClickListener(dialClickListener);
        return convertView;
    }
}
