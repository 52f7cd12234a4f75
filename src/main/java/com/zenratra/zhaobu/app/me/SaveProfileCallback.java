/*
 * Handles the reply to PerfectProfileActivity.saveProfile. On success, it copies the submitted
 * values, the sorted industry ids and the three area levels into the current user, saves them, and
 * posts finishTask to close the page. On failure, it shows the server's error with a fallback
 * message.
 */
package com.zenratra.zhaobu.app.me;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.service.ApiResponse;

class SaveProfileCallback extends DelegatingCallback {
    final PerfectProfileActivity activity;
    private final String userNameStr;
    /**
     * 摊位名称
     */
    private final String stallsNameStr;
    /**
     * 摊位详细地址
     */
    private final String stallsAddrStr;

    final Runnable finishTask = new SaveFinishTask(SaveProfileCallback.this);

    SaveProfileCallback(final PerfectProfileActivity activity, String userNameStr, String stallsNameStr, String stallsAddrStr) {
        this.activity = activity;
        this.userNameStr = userNameStr;
        this.stallsNameStr = stallsNameStr;
        this.stallsAddrStr = stallsAddrStr;
    }

    public void handleSaveResult(ApiResponse response, CacheEntry entry) {
        // Loading is hidden for both success and failure replies, while exceptions go only to
        // showException.
        activity.getMediaHelper().postHideLoading();
        if (response.isSuccess()) {
            activity.getMediaHelper().showResponseError(response, R.string.text_save_successful);
            activity.getCurrentUser().name = userNameStr;
            activity.getCurrentUser().storeTitle = stallsNameStr;
            activity.getCurrentUser().storeAddress = stallsAddrStr;
            // Joins the ids through ArrayList.toString without the brackets, so [2, 5, 7] becomes
            // "2, 5, 7" and an empty list becomes an empty string.
            activity.getCurrentUser().storeCategoryCodes = activity.selectedIndustries.toString().replace("[", "").replace("]", "").trim();
            // In basic mode any of these may still be null, and they are passed to setArea as they
            // are.
            activity.getCurrentUser().setArea(activity.provinceArea, activity.cityArea, activity.districtArea);
            activity.getCurrentUser().saveToPrefs();
            // Closing the page is posted only after the user has been saved to prefs.
            activity.handler.post(finishTask);
        } else {
            activity.getMediaHelper().showResponseError(response, R.string.text_save_failure);
        }
    }

    @Override
    public void onError(Exception e) {
        activity.getMediaHelper().showException(e);
    }

    @Override
    public void onFinish(Object value, CacheEntry entry) {
        handleSaveResult((ApiResponse) value, entry);
    }
}
