package com.bellatro.android.http;

public class UserAgent {

	// --------------- User-Agent ---------------//
	private String platform;

	/**
	 * Constructs a UserAgent
	 */
	public UserAgent() {
		// System.getProperty returns null when the property is unset, so platform may be null.
		this(System.getProperty("microedition.platform"));
	}

	public UserAgent(String platform) {
		this.platform = platform;
	}

	/** The User-Agent header value, or null to leave the connection's default. */
	@Override
	public String toString() {
		return platform;
	}
}
