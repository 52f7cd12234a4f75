package com.bellatro.android.http;

/**
 * Running it fires no listener events, not even onComplete.
 */
class NoopHttpRequestThread extends HttpRequestThread {

	/**
	 * Constructs a noop HttpRequestThread
	 */
	NoopHttpRequestThread() {
		super();
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void run() {
	}
}
