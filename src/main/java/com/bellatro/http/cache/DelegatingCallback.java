/*
 * Each event checks hasCallback, which only setCallback updates, so a new instance forwards
 * nothing until a delegate is set.
 */
package com.bellatro.http.cache;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * A callback that forwards every event to the delegate set with
 * {@link #setCallback(LoadCallback)}, if there is one. Subclasses override
 * only the events they need.
 */
public class DelegatingCallback implements LoadCallback {

	private LoadCallback mCallback = null;

	@Override
	public void onCache(Object data, CacheEntry entry) throws UnsupportedEncodingException, JSONException {
		if (hasCallback) {
			mCallback.onCache(data, entry);
		}
	}

	/**
	 * Declared after onCache but still initialised when the object is built, before any event can
	 * arrive.
	 */
	private boolean hasCallback = false;

	@Override
	public void onComplete() {
		if (hasCallback) {
			mCallback.onComplete();
		}
	}

	@Override
	public void onError(Exception e) {
		if (hasCallback) {
			mCallback.onError(e);
		}
	}

	@Override
	public void onFinish(Object data, CacheEntry entry) throws UnsupportedEncodingException, JSONException {
		if (hasCallback) {
			mCallback.onFinish(data, entry);
		}
	}

	@Override
	public void onProgress(int progess, int max) {
		if (hasCallback) {
			mCallback.onProgress(progess, max);
		}
	}

	@Override
	public void onStart() {
		if (hasCallback) {
			mCallback.onStart();
		}
	}

	/**
	 * Returns this for chaining, and passing null switches forwarding off again; being final, it
	 * cannot be overridden, so the delegate and its flag always stay in step.
	 */
	public final DelegatingCallback setCallback(LoadCallback cb) {
		mCallback = cb;
		hasCallback = (mCallback != null);
		return this;
	}
}
