/*
 * Parses a demand list response into a reusable list and hands it to the activity on the
 * activity's handler. onFinish fills demands, onComplete then posts refreshTask to copy them into
 * the adapter, and onError passes the exception to the activity.
 */
package com.zenratra.zhaobu.app.release;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.adapter.bean.DemandAdapterBean;
import com.zenratra.zhaobu.service.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DemandListCallback extends DelegatingCallback {
    final ReleaseDemandActivity activity;
    /**
     * Reused across responses and cleared only when a non-empty purchaseList arrives, so an empty
     * or missing list leaves the previous contents in place.
     */
    final ArrayList demands = new ArrayList();
    final Runnable refreshTask = new DemandRefreshTask(this);

    DemandListCallback(ReleaseDemandActivity host) {
        this.activity = host;
    }

    public void handleDemandList(ApiResponse apiResponse, CacheEntry cacheEntry) throws JSONException {
        int i = 0;
        if (JSONUtils.isNotEmpty(apiResponse.data)) {
            // Static, so the value is shared by every DemandAdapterBean; a missing key gives 0.
            DemandAdapterBean.maxSum = JSONUtils.getInt(apiResponse.data, "maxSum", 0);
            JSONArray jsonArray = JSONUtils.getJSONArray(apiResponse.data, "purchaseList", JSONUtils.EMPTY_JSONARRAY);
            if (JSONUtils.isNotEmpty(jsonArray)) {
                demands.clear();
                while (true) {
                    int size = jsonArray.length();
                    int index = i;
                    if (index >= size) {
                        break;
                    }
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Empty objects are skipped, so demands can end up shorter than the array.
                    if (JSONUtils.isNotEmpty(jsonObject)) {
                        final DemandAdapterBean demandAdapterBean = new DemandAdapterBean(jsonObject);
                        demands.add(demandAdapterBean);
                    }
                    i++;
                }
            }
        }
    }

    @Override
    public void onComplete() {
        // Posting moves the adapter update onto the handler's thread, after parsing has finished.
        activity.handler.post(refreshTask);
    }

    @Override
    public void onError(Exception exception) {
        activity.onLoadError(exception);
    }

    @Override
    public void onFinish(Object apiResponse, CacheEntry cacheEntry) throws JSONException {
        handleDemandList((ApiResponse) apiResponse, cacheEntry);
    }
}
