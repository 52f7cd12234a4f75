/*
 * Passes finished network data to the request's listener, then stores the bytes under the
 * request's cache key through its CachedHttpClient; the other events go to the same listener when
 * there is one.
 */
package com.bellatro.http.cache;

class CacheWriteCallback extends DelegatingCallback {

	final NetworkFallbackTask request;

	CacheWriteCallback(NetworkFallbackTask request) {
		this.request = request;
	}

	public void deliver(byte[] data, CacheEntry entry) {
		try {
			if (request.hasListener) {
				request.listener.onFinish(data, entry);
			}
		} catch (Exception e) {
			onError(e);
		}
		// Runs even when the listener threw, so a listener exception never prevents the bytes from
		// being saved.
		request.cachedHttpClient.saveToDir(request.cacheKey, data);
	}

	@Override
	public void onComplete() {
		if (request.hasListener) {
			request.listener.onComplete();
		}
	}

	@Override
	public void onError(Exception ex) {
		if (request.hasListener) {
			request.listener.onError(ex);
		}
	}

	@Override
	public void onFinish(Object data, CacheEntry entry) {
		deliver((byte[]) data, entry);
	}

	@Override
	public void onProgress(int progress, int max) {
		if (request.hasListener) {
			request.listener.onProgress(progress, max);
		}
	}
}
