/*
 * Cache callback that, when a message fetch finishes, has the release screen refresh its count by
 * posting countRefresher to that screen's handler. The message data itself is never read. onFinish
 * casts it to SparseArray, so a value of any other type throws ClassCastException.
 */
package com.zenratra.zhaobu.app.release;

import android.util.SparseArray;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;

class MessageCountObserver extends DelegatingCallback {
    final ReleaseDemandActivity activity;

    MessageCountObserver(ReleaseDemandActivity owner) {
        this.activity = owner;
    }

    @SuppressWarnings("rawtypes")
    public void handleResult(SparseArray messages, CacheEntry cacheEntry) {
        // The count refresh is posted to the activity's handler rather than run here, so it runs
        // on that handler's thread.
        activity.handler.post(activity.countRefresher);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onFinish(Object messages, CacheEntry cacheEntry) {
        handleResult((SparseArray) messages, cacheEntry);
    }
}
