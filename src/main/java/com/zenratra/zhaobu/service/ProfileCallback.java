/*
 * Updates and saves the current user from a successful profile reply, then passes the reply on.
 */
package com.zenratra.zhaobu.service;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * On a successful profile reply, parses it into the current user and saves the user.
 */
class ProfileCallback extends DelegatingCallback {

    final ZhaobuApiImpl api;

    ProfileCallback(ZhaobuApiImpl api) {
        this.api = api;
    }

    @Override
    public void onFinish(Object data, CacheEntry entry) throws UnsupportedEncodingException, JSONException {
        ApiResponse response = (ApiResponse) data;
        // parseProfile gets the whole reply JSON, not only "data"; a failed reply leaves the saved
        // user unchanged.
        if (response.isSuccess()) {
            api.getUser().parseProfile(response.json);
            api.getUser().saveToPrefs();
        }
        // Called on every reply, so the wrapped callback always receives it.
        super.onFinish(data, entry);
    }
}
