/*
 * Answers a request from the cached file when one exists and goes to the network only when it does
 * not. run first signals onStart, then reads the file the client stores under this request's key.
 * A readable, non-empty file is delivered as onCache, onFinish and onComplete with no network
 * call. Otherwise a request is sent on the given executor, and CacheWriteCallback reports its
 * outcome.
 */
package com.bellatro.http.cache;

import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.util.MD5;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;

class NetworkFallbackTask implements Runnable {

    private Executor executor;
    private String url;
    private Map<String, String> params;
    private HttpMethod httpMethod;
    // 缓存结果的key
    final String cacheKey;
    // 缓存的httpclient
    final CachedHttpClient cachedHttpClient;
    // http请求是否有接受listener
    boolean hasListener;
    // http请求时的listener
    LoadCallback listener;
    // http请求线程的结果
    private CacheEntry result;

    public NetworkFallbackTask(CachedHttpClient cachedHttpClient, Executor executor, String url, HttpMethod httpMethod,
                               Map<String, String> params, LoadCallback listener) {
        this.cachedHttpClient = cachedHttpClient;
        this.result = new CacheEntry();
        this.executor = executor;
        this.url = url;
        this.httpMethod = httpMethod;
        this.params = params;
        this.listener = listener;
        this.hasListener = listener != null;
        this.cacheKey = cachedHttpClient.buildCacheKey(url, httpMethod, params);
    }

    @Override
    public void run() {
        if (hasListener) {
            // 通知各listener
            listener.onStart();
        }

        // 检查缓存中是否有值;
        File cacheFile = this.cachedHttpClient.getFileInDir(cacheKey);
        // Freshness is not checked: any readable, non-empty file is served, however old.
        if (cacheFile != null && cacheFile.canRead() && 0 < cacheFile.length()) {
            byte[] data = cachedHttpClient.readFromDir(cacheKey);
            if (data != null && data.length > 0) {
                result.data = data;
                result.length = data.length;
                result.verified = true;
                result.expectedMd5 = MD5.getMD5(data);
                result.file = cacheFile;
                result.dirty = true;
                result.lastModified = cacheFile.lastModified();
                result.hasData = true;
            }
        }

        // 取到缓存;
        if (result.dirty) {
            // 回调listener.onCache()、listener.onFinish() 以及 listener.onComplete()
            if (hasListener) {
                // Both deliveries share one try, so if onCache throws, onFinish is skipped and
                // onError is called instead; onComplete still follows.
                try {
                    listener.onCache(result.data, result);
                    listener.onFinish(result.data, result);
                } catch (Exception e) {
                    listener.onError(e);
                }
                listener.onComplete();
            }
        } else {// 无缓存;
            // 发起异步请求
            try {
                // A bad URL makes sendRequest report onError and return NOOP, which is still
                // handed to the executor. execute itself can throw, for example
                // RejectedExecutionException once the pool is shut down.
                executor.execute(
                        cachedHttpClient.sendRequest(url, httpMethod,
                                params, new CacheWriteCallback(this)));
            } catch (Exception e) {
                e.printStackTrace();
                // The request never ran, so the listener that had onStart is told here.
                if (hasListener) {
                    listener.onError(e);
                    listener.onComplete();
                }
            }
        }
    }
}
