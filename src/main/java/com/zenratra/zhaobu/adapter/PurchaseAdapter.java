/*
 * Lists purchases with a view holder. findViewById runs only once per inflated row, and the found
 * views are kept in a PurchaseViewHolder stored as the row's tag. Each getView hands the position
 * to the holder's bind. The holder is built with this adapter, which getPurchase and getPurchases
 * expose for reading items.
 */
package com.zenratra.zhaobu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.PurchaseAdapterBean;

import java.util.ArrayList;

/**
 * Rows of the purchase list (求购列表), one PurchaseAdapterBean each, bound by PurchaseViewHolder.
 */
public class PurchaseAdapter extends AbstractBaseAdapter {

    public PurchaseAdapter(AbstractBaseActivity activity, ListView listView) {
        super(activity, listView);
    }

    public ArrayList<PurchaseAdapterBean> getPurchases() {
        // Returns the same live list as items, not a copy, so changes through it change the
        // adapter.
        return items;
    }

    public PurchaseAdapterBean getPurchase(int position) {
        return (PurchaseAdapterBean) items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchaseViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_purchase, parent, false);
            holder = new PurchaseViewHolder(this);
            holder.picture = (NetworkImageView) convertView.findViewById(R.id.image);
            holder.categoryText = (TextView) convertView.findViewById(R.id.text_category);
            holder.descText = (TextView) convertView.findViewById(R.id.text_desc);
            holder.voiceView = convertView.findViewById(R.id.message_layout);
            holder.voiceLengthText = (TextView) convertView.findViewById(R.id.text_voice_length);
            holder.createDateText = (TextView) convertView.findViewById(R.id.text_time);
            holder.statusText = (TextView) convertView.findViewById(R.id.text_status);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder set in the branch above, so no view lookups repeat.
            holder = (PurchaseViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }
}
