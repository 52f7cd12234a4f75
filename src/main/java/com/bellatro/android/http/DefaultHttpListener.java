/*
 * Listener that ignores start, response and completion and only logs errors at verbose level under
 * a fixed tag, giving subclasses empty defaults to override.
 */
package com.bellatro.android.http;

import com.bellatro.android.util.LogUtils;

public class DefaultHttpListener implements HttpRequestListener {

	private final String tag;

	public DefaultHttpListener() {
		this.tag = "HttpListener";
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResponse(byte[] response) {
	}

	@Override
	public void onError(Exception e) {
		// A null exception is logged as onError(null), so getClass and getMessage are never called
		// on null.
		if (e != null) {
			LogUtils.v(tag, "onError(" + e.getClass() + ") message=" + e.getMessage());
		} else {
			LogUtils.v(tag, "onError(null)");
		}
	}

	@Override
	public void onComplete() {
	}
}
