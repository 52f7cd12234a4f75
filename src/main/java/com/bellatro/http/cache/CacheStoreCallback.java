/*
 * Handles the background refresh started by CacheFirstTask. It copies the cached entry's
 * verification fields into the fresh response's entry and writes the body to disk when isValid()
 * reports false.
 */
package com.bellatro.http.cache;

class CacheStoreCallback extends DelegatingCallback {
    @Override
    public void onFinish(Object data, CacheEntry result) {
        storeResponse((byte[]) data, result);
    }
    public void storeResponse(byte data[], CacheEntry result) {
        result.verified = parent.result.verified;
        result.expectedMd5 = parent.result.expectedMd5;
        result.file = parent.result.file;
        result.dirty = false;
        if (result.received) {
            if (!result.isValid()) {
                parent.client.saveToDir(parent.cacheKey, data);
            }
            // The key is flagged for any received response, even when nothing was written.
            parent.client.cacheFlags.put(parent.cacheKey, Boolean.TRUE);
        }
    }
    CacheStoreCallback(CacheFirstTask parent) {
        super();
        this.parent = parent;
    }
    // 缓存优先的任务
    final CacheFirstTask parent;
}
