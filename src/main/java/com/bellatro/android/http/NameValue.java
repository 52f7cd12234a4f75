/*
 * Holds one name and value pair used as a request parameter; the setters return the object so
 * calls can be chained.
 */
package com.bellatro.android.http;

public class NameValue {

	// --------------- Name Value Pair ---------------//
	private String name;
	private String value;

	public NameValue setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public NameValue setValue(String value) {
		this.value = value;
		return this;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// String.valueOf and append print a null name or value as "null"; name a with value 1
		// gives a=1.
		return new StringBuilder(String.valueOf(name)).append("=").append(value).toString();
	}
}
