/*
 * Opens the purchase detail screen for the tapped row of the user's purchase list and waits for
 * its result.
 */
package com.zenratra.zhaobu.app.release;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenratra.zhaobu.adapter.bean.DemandAdapterBean;

class DemandItemClickListener implements AdapterView.OnItemClickListener {

    final ReleaseDemandActivity activity;

    DemandItemClickListener(ReleaseDemandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header taps yield a non-demand item or null, so only real rows open a detail.
        DemandAdapterBean bean = (DemandAdapterBean)parent.getItemAtPosition(position);
        if (bean != null) {
            Intent intent = new Intent(activity, DemandDetailActivity.class);
            intent.putExtra("extra_longPurchaseId", bean.userPurchaseId);
            // Request code 229 is matched in ReleaseDemandActivity.onActivityResult, which applies
            // the returned status to the row with the same purchase id.
            activity.startActivityForResult(intent, 229);
        }
    }
}
