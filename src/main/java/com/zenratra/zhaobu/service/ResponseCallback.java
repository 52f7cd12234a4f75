/*
 * Converts the raw JSONObject of both the cached and the fresh reply into an ApiResponse, so the
 * callback given here receives ApiResponse data instead of JSON.
 */
package com.zenratra.zhaobu.service;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.bellatro.http.cache.LoadCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps each JSON reply (fresh or cached) into an ApiResponse for the callback; other events pass
 * through.
 */
class ResponseCallback extends DelegatingCallback {

    final ZhaobuApiImpl api;

    ResponseCallback(ZhaobuApiImpl api, LoadCallback callback) {
        this.api = api;
        setCallback(callback);
    }

    @Override
    public void onCache(Object data, CacheEntry entry) throws UnsupportedEncodingException, JSONException {
        // The cached data must be a JSONObject, since the cast applies to cached and fresh replies
        // alike.
        super.onCache(new ApiResponse((JSONObject) data), entry);
    }

    @Override
    public void onFinish(Object data, CacheEntry entry) throws UnsupportedEncodingException, JSONException {
        super.onFinish(new ApiResponse((JSONObject) data), entry);
    }
}
