/*
 * Opens the bid product detail screen for the tapped row of the demand detail list, passing the
 * row's bean as a serializable extra.
 */
package com.zenratra.zhaobu.app.release;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenratra.zhaobu.adapter.bean.BidProductAdapterBean;

class BidProductItemClickListener implements AdapterView.OnItemClickListener {

    final DemandDetailActivity activity;

    BidProductItemClickListener(DemandDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts the list header too, so it is used rather than indexing the
        // adapter directly; a null result is ignored.
        BidProductAdapterBean bean = (BidProductAdapterBean)parent.getItemAtPosition(position);
        if (bean != null) {
            Intent intent = new Intent(activity, BidProductDetailActivity.class);
            // BidProductDetailActivity reads this same key and finishes if it is absent.
            intent.putExtra("extra_beanBidProductDetail", bean);
            activity.startActivity(intent);
        }
    }
}
