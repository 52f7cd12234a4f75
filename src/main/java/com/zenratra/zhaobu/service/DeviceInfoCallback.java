/*
 * Stores the id from a successful saveDeviceInfo reply, then passes the reply on.
 */
package com.zenratra.zhaobu.service;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.entity.DeviceId;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * On a successful saveDeviceInfo reply, stores the device id the server sent ("data").
 */
class DeviceInfoCallback extends DelegatingCallback {

    final ZhaobuApiImpl api;
    final DeviceId deviceId;

    DeviceInfoCallback(ZhaobuApiImpl api, DeviceId deviceId) {
        this.api = api;
        this.deviceId = deviceId;
    }

    @Override
    public void onFinish(Object data, CacheEntry entry) throws UnsupportedEncodingException, JSONException {
        ApiResponse response = (ApiResponse) data;
        if (response.isSuccess()) {
            // Reads "data" as a number from the whole reply, because ApiResponse.data only holds
            // objects; a missing value gives 0.
            long id = response.json.optLong("data");
            // An id of 0 is not stored, so the saved id is kept.
            if (id != 0) {
                deviceId.id = id;
                deviceId.save();
            }
        }
        super.onFinish(data, entry);
    }
}
