/*
 * Shows cached data at once and refreshes it in the background, or fetches from the network when
 * nothing is cached. The constructor derives the cache key and reads the client's cacheFlags. run
 * replays a readable, non-empty cached file to the listener as onCache, onFinish and onComplete,
 * then starts a refresh through CacheStoreCallback on the client's background pool unless the key
 * was flagged. With no cache it sends a normal request on the given executor through
 * ForwardingCallback, which stores the response and flags the key.
 */
package com.bellatro.http.cache;

import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.util.MD5;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;

class CacheFirstTask implements Runnable {
    public CacheFirstTask(CachedHttpClient client, Executor executor, String url, HttpMethod httpMethod,
                          Map params, LoadCallback listener) {
        this.client = client;
        result = new CacheEntry();
        this.executor = executor;
        this.url = url;
        this.httpMethod = httpMethod;
        this.params = params;
        this.listener = listener;
        hasListener = listener != null;
        cacheKey = client.buildCacheKey(url, httpMethod, params);
        alreadyCached = false;
        // cacheFlags lives only in memory, so after a new client is built the first cache hit
        // still triggers one refresh. The flag is read here at construction, not when run
        // executes.
        if (client.cacheFlags.containsKey(cacheKey)) {
            alreadyCached = ((Boolean) client.cacheFlags.get(cacheKey)).booleanValue();
        }
    }

    @Override
    public void run() {
        File cacheFile = client.getFileInDir(cacheKey);
        if (cacheFile != null && cacheFile.canRead() && cacheFile.length() > 0L) {
            byte data[] = client.readFromDir(cacheKey);
            if (data != null && data.length > 0) {
                result.data = data;
                result.length = data.length;
                result.expectedMd5 = MD5.getMD5(data);
                result.verified = true;
                result.file = cacheFile;
                result.dirty = true;
                result.lastModified = cacheFile.lastModified();
                result.hasData = true;
            }
        }

        if (result.dirty) {
            if (hasListener) {
                try {
                    listener.onCache(result.data, result);
                    listener.onFinish(result.data, result);
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
            // The refresh result goes to CacheStoreCallback rather than the listener, so the
            // listener sees only the cached bytes from this run.
            if (!alreadyCached) {
                client.backgroundExecutor.execute(client.sendRequest(url, httpMethod, params,
                        new CacheStoreCallback(this)));
            }
            if (hasListener) {
                listener.onComplete();
            }
        } else {
            executor.execute(client.sendRequest(url, httpMethod, params, new ForwardingCallback(this)));
        }
    }

    // 是否已经被缓存
    private boolean alreadyCached;
    // http请求时的listener
    LoadCallback listener;
    // http请求线程的结果
    CacheEntry result;
    private Executor executor;
    private String url;
    private HttpMethod httpMethod;
    private Map params;
    // 缓存结果的key
    String cacheKey;
    // 缓存的httpclient
    final CachedHttpClient client;
    // http请求是否有接受listener
    boolean hasListener;
}
