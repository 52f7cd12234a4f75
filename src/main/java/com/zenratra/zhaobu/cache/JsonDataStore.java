/*
 * Saves and loads a list of CityArea or IndustryCategory items in one CacheStorage entry under
 * key, together with a lastTime stamp. save serializes the live list it was given, so it writes
 * whatever the list holds at the moment of the call. load returns only the parsed object and
 * leaves reading lastTime and the list to the caller.
 */
package com.zenratra.zhaobu.cache;

import com.bellatro.android.util.LogUtils;
import com.bellatro.http.cache.CacheStorage;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant.CityArea;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant.IndustryCategory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps a list of areas or categories in a storage file as
 * {"data":{"lastTime":t, listName:[...]}}, the shape of the server reply.
 */
public class JsonDataStore {

    final CacheStorage storage;
    final String key;
    final String listName;
    final List items;

    public JsonDataStore(CacheStorage storage, String key, String listName, List items) {
        this.storage = storage;
        this.key = key;
        this.listName = listName;
        this.items = items;
    }

    /**
     * Returns null when nothing is stored or the file is not JSON.
     */
    public JSONObject load() {
        byte[] data = storage.readFromDir(key);
        try {
            // The bytes are decoded as UTF-8, the same encoding save writes.
            return data != null ? new JSONObject(new String(data, "utf-8")) : null;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    /**
     * Writes the current items with the given lastTime.
     */
    public boolean save(long lastTime) {
        try {
            JSONArray array = new JSONArray();
            for (Object item : items) {
                // Any item that is not a CityArea is cast to IndustryCategory, so an item of
                // another type throws, and save logs the error and returns false.
                array.put(item instanceof CityArea ? ((CityArea) item).toJSONObject()
                        : ((IndustryCategory) item).toJSONObject());
            }
            JSONObject data = new JSONObject().put("lastTime", lastTime).put(listName, array);
            // The result is whatever saveToDir reports. An exception while building or encoding
            // the JSON is logged and returns false, with nothing written.
            return storage.saveToDir(key, new JSONObject().put("data", data).toString().getBytes("utf-8"));
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return false;
        }
    }
}
