/*
 * Handles the purchase detail response: on success with data it replaces the activity's demand,
 * posts the header redraw and the bid list refill to the activity's handler, and always reports
 * load completion so the list stops its loading state.
 */
package com.zenratra.zhaobu.app.release;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.bellatro.android.util.JSONUtils;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.DemandAdapterBean;
import com.zenratra.zhaobu.service.ApiResponse;

class DemandLoadCallback extends DelegatingCallback {

    final DemandDetailActivity activity;
    /**
     * One refresher per callback, bound to this callback's activity.
     */
    final Runnable refresher = new BidListRefresher(this);

    DemandLoadCallback(DemandDetailActivity activity) {
        this.activity = activity;
    }

    public void onDetailLoaded(ApiResponse response, CacheEntry cache) {
        if (response.isSuccess()) {
            // Empty data leaves any previously loaded demand in place.
            if (JSONUtils.isNotEmpty(response.data)) {
                activity.demand = new DemandAdapterBean(response.data);
            }
        } else {
            activity.getMediaHelper().showResponseError(response, R.string.text_load_failure);
        }

        // The runnables are posted even after a failed load when an earlier demand exists, so the
        // screen redraws its previous data.
        if (activity.demand != null) {
            // 渲染采购信息
            activity.handler.post(activity.updateRunnable);
            // 刷新报价列表
            activity.handler.post(refresher);
        }
        // Called for success and failure alike; the false argument reports that no further pages
        // exist.
        activity.onLoadSuccess(activity.refreshing, false);
    }

    @Override
    public void onError(Exception ex) {
        activity.onLoadError(ex);
    }

    @Override
    public void onFinish(Object result, CacheEntry cache) {
        // Every result is treated as an ApiResponse.
        onDetailLoaded((ApiResponse)result, cache);
    }
}
