/*
 * Turns cached or freshly downloaded bytes into a JSONObject, decoded as UTF-8, and passes it to
 * the callback given at construction; the other events reach that callback unchanged. It keeps its
 * own callback field and overrides every event, so a delegate set through the inherited
 * setCallback is never used.
 */
package com.bellatro.http.cache;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCacheCallback extends DelegatingCallback {

	final CachedHttpClient loader;

	private LoadCallback callback;
	private boolean hasCallback;

	public JsonCacheCallback(CachedHttpClient loader, LoadCallback callback) {
		this.loader = loader;
		this.callback = callback;
		this.hasCallback = (this.callback != null);
	}

	public void deliverCache(byte[] data, CacheEntry entry) throws UnsupportedEncodingException, JSONException {
		if (hasCallback) {
			// read from cache success
			JSONObject result = new JSONObject(new String(data,  "utf-8"));
			callback.onCache(result, entry);
		}
	}

	public void deliverFinish(byte[] data, CacheEntry entry) throws UnsupportedEncodingException, JSONException {
		if (hasCallback) {
			// new query success
			JSONObject result = JSONUtils.EMPTY_JSONOBJECT;
			try {
				result = new JSONObject(new String(data, "utf-8"));
			} catch (OutOfMemoryError oom) {
				LogUtils.printStackTrace(oom);
			}
			callback.onFinish(result, entry);
		}
	}

	@Override
	public void onCache(Object data, CacheEntry entry) throws UnsupportedEncodingException, JSONException {
		// The data must be a byte array; any other type throws a ClassCastException.
		deliverCache((byte[]) data, entry);
	}

	@Override
	public void onComplete() {
		if (hasCallback) {
			callback.onComplete();
		}
	}

	@Override
	public void onError(Exception e) {
		if (hasCallback) {
			callback.onError(e);
		}
	}

	@Override
	public void onFinish(Object data, CacheEntry entry) throws UnsupportedEncodingException, JSONException {
		deliverFinish((byte[]) data, entry);
	}

	@Override
	public void onProgress(int progess, int max) {
		if (hasCallback) {
			callback.onProgress(progess, max);
		}
	}

	@Override
	public void onStart() {
		if (hasCallback) {
			callback.onStart();
		}
	}
}
