/*
 * Null-tolerant string checks and conversion. isNotEmpty is the negation of isEmpty. getString
 * falls back only on null, so any other object is converted with toString whatever its text.
 */
package com.bellatro.android.util;

/**
 * String helpers. Nothing is trimmed: callers trim first where whitespace should count as absent.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * @return true for null or ""
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * @return def for null, otherwise obj.toString()
	 */
	public static String getString(Object obj, String def) {
		return obj == null ? def : obj.toString();
	}
}
