/*
 * Opens the detail screen for a tapped list row. It passes the row's PurchaseAdapterBean as a
 * serializable extra under the key PurchaseDetailActivity reads, and it ignores a position whose
 * item is null.
 */
package com.zenratra.zhaobu.app.purchase;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenratra.zhaobu.adapter.bean.PurchaseAdapterBean;

class PurchaseItemClickListener implements AdapterView.OnItemClickListener {

    final PurchaseListActivity activity;

    PurchaseItemClickListener(PurchaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView adapterView, final View view,
            final int position, final long id) {
        PurchaseAdapterBean bean = (PurchaseAdapterBean) adapterView.getItemAtPosition(position);
        if (bean != null) {
            Intent intent = new Intent(activity, PurchaseDetailActivity.class);
            intent.putExtra("extra_beanUserPurchaseInfo", bean);
            activity.startActivity(intent);
        }
    }
}
