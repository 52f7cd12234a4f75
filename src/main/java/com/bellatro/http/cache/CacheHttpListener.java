/*
 * Bridges an HttpRequestThread to a LoadCallback. It registers itself as the thread's listener and
 * forwards start, error and completion. On a response it fills its CacheEntry with body, length,
 * headers, Last-Modified time and MD5, then calls onFinish. Every callback is skipped when no
 * callback was given or the request is cancelled.
 */
package com.bellatro.http.cache;

import com.bellatro.android.http.DefaultHttpListener;
import com.bellatro.android.http.HttpRequestThread;
import com.bellatro.android.util.MD5;
import com.bellatro.android.util.StringUtils;

class CacheHttpListener extends DefaultHttpListener {

	final CachedHttpClient loader;

	/** Network Request */
	protected HttpRequestThread thread;

	/** Request Callback */
	private LoadCallback callback;

	private boolean hasCallback;
	private boolean cancelled;

	private CacheEntry entry = new CacheEntry();

	public CacheHttpListener(CachedHttpClient loader, HttpRequestThread thread, LoadCallback callback) {
		this.loader = loader;
		this.thread = thread;
		this.callback = callback;
		this.hasCallback = (this.callback != null);

		// Replaces any listener the thread already had, so events from run reach this object.
		this.thread.setListener(this);

		this.cancelled = false;
	}

	@Override
	public void onStart() {
		if (hasCallback && !cancelled) {
			callback.onStart();
		}
	}

	@Override
	public void onError(Exception ex) {
		if (hasCallback && !cancelled) {
			callback.onError(ex);
		}
	}

	@Override
	public void onResponse(byte[] data) {
		try {
			if (hasCallback && !cancelled) {
				entry.data = data;
				entry.length = data.length;
				entry.received = true;
				// The thread stores header names in lower case, which is why last-modified is
				// looked up in that form.
				entry.headers.putAll(thread.getResponseHeaders());

				final String lastModified = (String) entry.headers.get("last-modified");
				if (StringUtils.isNotEmpty(lastModified)) {
					// The formatter is a static field shared by all request threads, so parsing is
					// serialised on it.
					synchronized (CachedHttpClient.dateFormat) {
						entry.lastModified = CachedHttpClient.dateFormat.parse(lastModified).getTime();
					}
				}
				// An empty body (length 0) leaves hasData false even though received is true.
				entry.hasData = entry.length > 0;

				entry.md5 = MD5.getMD5(data);

				callback.onFinish(data, entry);
			}
		} catch (Exception ex) {
			// A failed date parse, an MD5 failure or an exception from the callback's onFinish is
			// reported through onError.
			onError(ex);
		}
	}

	@Override
	public void onComplete() {
		try {
			if (hasCallback && !cancelled) {
				callback.onComplete();
			}
		} catch (Exception ex) {
			onError(ex);
		}

		// Drops the reference to the thread once its last event has been delivered.
		thread = null;
	}
}
