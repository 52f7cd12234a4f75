/*
 * Names the two request methods; getName returns the enum constant's own name unchanged.
 */
package com.bellatro.android.http;

/**
 * The request methods HttpRequestThread can send.
 */
public enum HttpMethod {
	GET, POST;

	/**
	 * @return the method name as sent on the request line, "GET" or "POST"
	 */
	public String getName() {
		return name();
	}
}
