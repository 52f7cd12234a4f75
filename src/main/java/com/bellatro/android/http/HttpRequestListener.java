/*
 * Callback contract for a single request thread, with one outcome call between the start and
 * completion calls.
 */
package com.bellatro.android.http;

/**
 * Events of one HttpRequestThread, all on the request thread, in the order onStart, then
 * onResponse or onError, then onComplete.
 */
public interface HttpRequestListener {

	void onStart();

	void onResponse(byte[] response);

	void onError(Exception e);

	void onComplete();
}
