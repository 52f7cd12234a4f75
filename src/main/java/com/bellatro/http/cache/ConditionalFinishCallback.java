/*
 * Completes a conditional-mode request that had no cache. The response goes first to the inherited
 * onFinish and is then written to disk.
 */
package com.bellatro.http.cache;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

class ConditionalFinishCallback extends DelegatingCallback {

    public void handleFinish(byte[] data, CacheEntry result) throws UnsupportedEncodingException, JSONException {
        super.onFinish(data, result);
        // Stamping the file with the entry's lastModified lets ConditionalRequestTask later send
        // that time as If-Modified-Since. A failed write or a value of 0 leaves the file time
        // unchanged.
        if (task.client.saveToDir(task.cacheKey, data) && result.lastModified > 0L) {
            task.client.getFileInDir(task.cacheKey).setLastModified(result.lastModified);
        }
    }

    @Override
    public void onFinish(Object data, CacheEntry result) throws UnsupportedEncodingException, JSONException {
        handleFinish((byte[]) data, result);
    }

    ConditionalFinishCallback(ConditionalRequestTask task) {
        super();
        this.task = task;
    }

    final ConditionalRequestTask task;

}
