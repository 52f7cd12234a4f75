/*
 * Receives the close-purchase response: it hides the loading message, sets the in-memory status to
 * 1 on success, and posts a header redraw whatever the outcome.
 */
package com.zenratra.zhaobu.app.release;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.service.ApiResponse;

class MarkFoundCallback extends DelegatingCallback {

    final DemandDetailActivity activity;

    MarkFoundCallback(DemandDetailActivity activity) {
        this.activity = activity;
    }

    // 标记结果
    public void onFoundResult(ApiResponse response, CacheEntry cache) {
        // Hidden before anything else so the message never stays up after a response.
        activity.getMediaHelper().postHideLoading();

        if (response.isSuccess()) {
            // 修改内存中的状态
            if (activity.demand != null) {
                activity.demand.status = 1;
            }
        }
        // Posted in both cases, so a failed request still redraws the button in its unchanged
        // state.
        activity.handler.post(activity.updateRunnable);
    }

    @Override
    public void onError(Exception ex) {
        activity.getMediaHelper().showException(ex);
    }

    @Override
    public void onFinish(Object result, CacheEntry cache) {
        onFoundResult((ApiResponse)result, cache);
    }
}
