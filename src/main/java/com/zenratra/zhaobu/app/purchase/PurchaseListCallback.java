/*
 * Receives the purchase list response. On success it parses the data array into results and,
 * unless this is a refresh, removes entries that duplicate rows already in the adapter. On failure
 * it shows an error. Either way it posts PurchaseListUpdater to the activity's handler, and the
 * updater applies and clears results.
 */
package com.zenratra.zhaobu.app.purchase;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.PurchaseAdapterBean;
import com.zenratra.zhaobu.service.ApiResponse;

import java.util.ArrayList;

class PurchaseListCallback extends DelegatingCallback {
    final PurchaseListActivity activity;

    /**
     * Buffer shared with the updater: filled here, then consumed and cleared there.
     */
    final ArrayList<PurchaseAdapterBean> results = new ArrayList<PurchaseAdapterBean>();

    final Runnable updateTask = new PurchaseListUpdater(this);

    PurchaseListCallback(PurchaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Object data, CacheEntry cacheEntry) {
        onResponse((ApiResponse) data, cacheEntry);
    }

    public void onResponse(ApiResponse response, CacheEntry cacheEntry) {
        if (response.isSuccess()) {
            results.clear();
            results.addAll(
                    PurchaseAdapterBean.fromJsonArray(activity, response.json.optJSONArray("data")));

            // Filter the results.
            final ArrayList<PurchaseAdapterBean> filters = activity.refreshing ? null :
                    activity.adapter.getPurchases();
            // On a refresh the filter is null, because the old rows are about to be cleared.
            PurchaseAdapterBean.removeDuplicates(filters, results);
        } else {
            activity.getMediaHelper().showResponseError(response, R.string.text_load_failure);
        }
        // Posted after a failure too, so the updater still runs, with an empty results list.
        activity.handler.post(updateTask);
    }

    @Override
    public void onError(Exception e) {
        // Transport errors go to the activity's load-error handling and not to the updater.
        activity.onLoadError(e);
    }
}
