/*
 * Lenient boolean conversion. Boolean values pass through, "true" or "false" in any letter case
 * are parsed, and anything else, such as "yes" or 1, yields def.
 */
package com.bellatro.android.util;

/**
 * Boolean helpers.
 */
public final class BooleanUtils {

	private BooleanUtils() {
	}

	/**
	 * @return a Boolean's value or a "true"/"false" string parsed; def for null or anything else
	 */
	public static boolean getBoolean(Object obj, boolean def) {
		if (obj instanceof Boolean) {
			return (Boolean) obj;
		}
		if (obj != null && ("true".equalsIgnoreCase(obj.toString()) || "false".equalsIgnoreCase(obj.toString()))) {
			return Boolean.parseBoolean(obj.toString());
		}
		return def;
	}
}
