/*
 * Network-side listener for a conditional cache request. It forwards start and completion to the
 * task's listener and treats a 304 reply as success with the cached bytes. On a fresh body it
 * fills task.result and notifies the listener. It then writes the body into the client's cache
 * directory and stamps that file with the result's lastModified. Every listener call is guarded by
 * task.hasListener.
 */
package com.bellatro.http.cache;

import com.bellatro.android.http.HttpRequestThread;
import com.bellatro.android.http.HttpResponseException;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.MD5;
import com.bellatro.android.util.StringUtils;

import java.net.HttpURLConnection;

class ConditionalResponseListener extends CacheHttpListener {
    @Override
    public void onStart() {
        if (task.hasListener)
            task.listener.onStart();
    }

    @Override
    public void onError(Exception ex) {
        // This stays false for every other failure, which reaches the listener unchanged.
        boolean notModified = false;
        // The request layer reports 304 Not Modified as an error. Here it means the cached copy is
        // current.
        if (ex instanceof HttpResponseException && ((HttpResponseException) ex).getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            notModified = true;
            LogUtils.i("9tong_extra_service", task.url + " server response content is empty, the response code is 304.");
        }
        if (task.hasListener) {
            if (notModified)
                try {
                    // Delivers the cached bytes read in run().
                    task.listener.onFinish(task.result.data, task.result);
                } catch (Exception finishEx) {
                    // If the listener's own onFinish throws, that exception is reported in place
                    // of the 304.
                    task.listener.onError(finishEx);
                }
            else
                task.listener.onError(ex);
        }
    }

    @Override
    public void onResponse(byte data[]) {
        try {
            if (task.hasListener) {
                // Result fields are filled only when a listener is present. Otherwise lastModified
                // stays the cached file's time.
                task.result.data = data;
                task.result.length = data.length;
                task.result.received = true;
                task.result.headers.putAll(thread.getResponseHeaders());
                // Looked up by lowercase name. When the value is absent or empty, the current time
                // is used.
                String lastModified = (String) task.result.headers.get("last-modified");
                task.result.lastModified = System.currentTimeMillis();
                if (StringUtils.isNotEmpty(lastModified))
                    synchronized (CachedHttpClient.dateFormat) {
                        task.result.lastModified = CachedHttpClient.dateFormat.parse(lastModified).getTime();
                    }
                // An empty body counts as no data even though a response arrived.
                task.result.hasData = task.result.length > 0L;
                task.result.md5 = MD5.getMD5(data);
                task.result.dirty = false;
                task.listener.onFinish(data, task.result);
            }
        } catch (Exception ex){
            // A bad Last-Modified date lands here and is reported through onError, but the body is
            // still stored below.
            onError(ex);
        }
        // This runs after the try block whatever its outcome and whether or not there is a
        // listener. Whether the file is rewritten depends on isValid, which can see the fields set
        // above.
        if (!task.result.isValid()) {
            task.client.saveToDir(task.cacheKey, data);
        }
        // With no listener, lastModified is still the cached file's own time. With one, it is the
        // server date or the current time.
        if (task.result.lastModified > 0L)
            task.client.getFileInDir(task.cacheKey).setLastModified(task.result.lastModified);
    }

    @Override
    public void onComplete() {
        if (task.hasListener)
            task.listener.onComplete();
    }
    ConditionalResponseListener(ConditionalRequestTask task, CachedHttpClient client, HttpRequestThread thread, LoadCallback listener) {
        super(client, thread, listener);
        this.task = task;
    }

    // 当前请求的任务
    final ConditionalRequestTask task;
}
