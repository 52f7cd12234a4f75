package com.zenratra.zhaobu;

import android.util.SparseArray;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;

class MainRequestCallback extends DelegatingCallback {

	final MainActivity activity;

	MainRequestCallback(MainActivity activity) {
		this.activity = activity;
	}

	public void handleResult(SparseArray result, CacheEntry entry) {
		// The result is not read. Each message dispatch posts a badge refresh through the
		// activity's handler.
		activity.handler.post(new MainRefreshRunnable(this));
	}

	@Override
	public void onFinish(Object obj, CacheEntry entry) {
		handleResult((SparseArray)obj, entry);
	}
	
}
