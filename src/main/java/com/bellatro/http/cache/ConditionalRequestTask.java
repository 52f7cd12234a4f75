/*
 * Revalidates a cached response with the server. run reads the file stored under the request's
 * cache key. When the file holds data, the listener gets it through onCache, and a request is sent
 * with If-Modified-Since taken from the file's modification time; ConditionalResponseListener
 * handles the reply. When nothing usable is cached, a plain request is sent whose
 * ConditionalFinishCallback stores the body and stamps the file with the entry's lastModified,
 * which supplies the next run's header.
 */
package com.bellatro.http.cache;

import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.http.HttpRequestThread;
import com.bellatro.android.util.MD5;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executor;

class ConditionalRequestTask implements Runnable {
    public ConditionalRequestTask(CachedHttpClient client, Executor executor, String url, HttpMethod httpMethod,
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
    }

    @Override
    public void run() {
        File cacheFile = client.getFileInDir(cacheKey);
        if (cacheFile != null && cacheFile.canRead() && cacheFile.length() > 0L) {
            byte data[] = client.readFromDir(cacheKey);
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
        if (result.dirty) {
            // Without braces only the try is guarded; the conditional request below is sent
            // whether or not a listener exists.
            if (hasListener)
                try {
                    // The cached bytes go only to onCache here. What the listener gets next
                    // depends on the server's answer.
                    listener.onCache(result.data, result);
                } catch (Exception e) {
                    listener.onError(e);
                }
            HttpRequestThread requestThread = client.sendRequest(url, httpMethod, params, listener);
            ConditionalResponseListener requestCallback = new ConditionalResponseListener(this, client, requestThread, listener);
            synchronized (CachedHttpClient.dateFormat) {
                requestThread.setHeader("If-Modified-Since", CachedHttpClient.dateFormat.format(new Date(result.lastModified)));
            }
            // The header and listener are both set before execute, so the request thread sees them
            // when it starts.
            requestThread.setListener(requestCallback);
            executor.execute(requestThread);
        } else {
            // No usable cache, so a plain request is sent and ConditionalFinishCallback saves its
            // body and time.
            executor.execute(client.sendRequest(
                    url, httpMethod, params, (new ConditionalFinishCallback(this)).setCallback(listener)));
        }
    }

    // http请求时的listener
    LoadCallback listener;
    // http请求线程的结果
    CacheEntry result;
    private Executor executor;
    String url;
    private Map params;
    private HttpMethod httpMethod;
    // 缓存结果的key
    String cacheKey;
    // 缓存的httpclient
    final CachedHttpClient client;
    // http请求是否有接受listener
    boolean hasListener;
}
