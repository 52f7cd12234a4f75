/*
 * Immutable pair of header name and value, fixed at construction and returned exactly as given,
 * null included.
 */
package com.bellatro.android.http;

/**
 * One request header, a name and a value. A null value removes the header.
 */
public class RequestHeader {

	private final String name;
	private final String value;

	public RequestHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
