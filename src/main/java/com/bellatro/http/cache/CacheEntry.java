/*
 * Holds one cached response: body bytes, headers, Last-Modified time in milliseconds, length,
 * state flags, a file and the MD5 checksums used to judge it.
 */
package com.bellatro.http.cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CacheEntry {

	/**
	 * Shared sentinels: EMPTY keeps every default, and FRESH differs only in hasData being true,
	 * set in the static block.
	 */
	public static final CacheEntry EMPTY = new CacheEntry();
	public static final CacheEntry FRESH = new CacheEntry();

	public final Map headers;

	/** response data */
	public byte[] data;

	/** Last-Modified in http headers */
	public long lastModified;

	public long length;

	public boolean dirty;

	public boolean hasData;

	public boolean received;

	public boolean verified;

	public File file;

	public String expectedMd5;
	public String md5;

	static {
		FRESH.hasData = true;
	}

	public CacheEntry() {
		this.headers = new HashMap();
		this.data = null;
		this.lastModified = 0;
		this.length = 0;
		this.dirty = false;
		this.received = false;
		this.file = null;
		this.hasData = false;

		this.headers.clear();

		this.verified = false;
		this.expectedMd5 = null;
		this.md5 = null;
	}

	/**
	 * expectedMd5 must be set before the call; the result is true only when the response was
	 * received, marked verified and its MD5 equals the expected one.
	 */
	public boolean isValid() {
		return received && verified && expectedMd5.equals(md5);
	}
}
