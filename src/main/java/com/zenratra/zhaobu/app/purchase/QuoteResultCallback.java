/*
 * Handles the bid response. It hides the loading indicator first. On success it shows a toast and
 * posts QuoteFinishRunnable to close the screen with RESULT_OK. On failure it shows the response
 * error and leaves the form open for another try. Exceptions are shown through the media helper.
 */
package com.zenratra.zhaobu.app.purchase;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.service.ApiResponse;

class QuoteResultCallback extends DelegatingCallback {

    final Runnable finishTask = new QuoteFinishRunnable(this);

    final QuotePurchaseActivity activity;

    QuoteResultCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Object data, CacheEntry cacheEntry) {
        onResponse((ApiResponse) data, cacheEntry);
    }

    public void onResponse(ApiResponse response, CacheEntry cacheEntry) {
        // Hidden before the branch, so both outcomes clear the saving message.
        activity.getMediaHelper().postHideLoading();
        if (response.isSuccess()) {
            activity.getMediaHelper().showToastRes(R.string.text_bid_successful);
            activity.handler.post(finishTask);
        } else {
            activity.getMediaHelper().showResponseError(response, R.string.text_bid_failure);
        }
    }

    @Override
    public void onError(Exception e) {
        activity.getMediaHelper().showException(e);
    }
}
