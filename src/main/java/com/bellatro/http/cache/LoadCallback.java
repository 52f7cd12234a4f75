/*
 * Receives the events of one load: start, data read from the cache, fresh data, errors, completion
 * and progress. Data is passed as Object so each implementation chooses its form, such as raw
 * bytes or a parsed JSONObject.
 */
package com.bellatro.http.cache;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface LoadCallback {

	/** Http request onStart event */
	public void onStart();

	public void onCache(Object data, CacheEntry entry) throws UnsupportedEncodingException, JSONException;

	public void onFinish(Object data, CacheEntry entry) throws UnsupportedEncodingException, JSONException;

	public void onError(Exception ex);

	/** Http request onComplete event */
	public void onComplete();

	public void onProgress(int progress, int max);
}
