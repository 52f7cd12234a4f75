/*
 * Passes the events of a first-time CacheFirstTask request to the task's listener. When the
 * response finishes, it stores the body under the task's cache key and marks the key in
 * cacheFlags.
 */
package com.bellatro.http.cache;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

class ForwardingCallback extends DelegatingCallback {
    @Override
    public void onStart() {
        // Each forward checks hasListener, so a task built with a null listener still caches the
        // response.
        if (parent.hasListener)
            parent.listener.onStart();
    }
    @Override
    public void onError(Exception ex) {
        if (parent.hasListener)
            parent.listener.onError(ex);
    }
    @Override
    public void onProgress(int length, int total) {
        if (parent.hasListener)
            parent.listener.onProgress(length, total);
    }
    public void handleFinish(byte data[], CacheEntry result) throws UnsupportedEncodingException, JSONException {
        // onFinish runs before the save, so an exception from the listener skips both the write
        // and the flag.
        if (parent.hasListener)
            parent.listener.onFinish(data, result);
        parent.client.saveToDir(parent.cacheKey, data);
        parent.client.cacheFlags.put(parent.cacheKey, Boolean.TRUE);
    }
    @Override
    public void onComplete() {
        if (parent.hasListener)
            parent.listener.onComplete();
    }
    @Override
    public void onFinish(Object data, CacheEntry result) throws UnsupportedEncodingException, JSONException {
        handleFinish((byte[]) data, result);
    }
    ForwardingCallback(CacheFirstTask parent) {
        super();
        this.parent = parent;
    }
    final CacheFirstTask parent;
}
