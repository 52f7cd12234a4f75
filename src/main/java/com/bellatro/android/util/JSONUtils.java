/*
 * Typed readers over org.json that never throw. Each goes through get, which turns every absent or
 * JSON-null case into null before any conversion. The numeric readers accept real numbers and
 * numeric strings alike. The object and array readers accept only values of their exact type. The
 * isEmpty pair treats null like a container with no entries.
 */
package com.bellatro.android.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe readers for JSONObject. The default comes back for a null object, a missing key, a
 * JSON null or a value of the wrong kind.
 */
public final class JSONUtils {

	/** Shared empty values used as defaults; callers must not change them. */
	public static final JSONObject EMPTY_JSONOBJECT = new JSONObject();
	public static final JSONArray EMPTY_JSONARRAY = new JSONArray();

	private JSONUtils() {
	}

	private static Object get(JSONObject obj, String key) {
		// isNull is true both for a missing key and for JSONObject.NULL, so both collapse to null
		// here and each caller returns def.
		if (obj == null || key == null || obj.isNull(key)) {
			return null;
		}
		return obj.opt(key);
	}

	public static String getString(JSONObject obj, String key, String def) {
		Object value = get(obj, key);
		// Any non-null value is stringified, so the number 5 gives "5" and a nested object gives
		// its JSON text.
		return value == null ? def : value.toString();
	}

	public static int getInt(JSONObject obj, String key, int def) {
		Object value = get(obj, key);
		// Numbers are narrowed, so 3.9 gives 3. Strings are trimmed and parsed, so " 42 " gives
		// 42, while "4.2" gives def.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value == null ? def : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long getLong(JSONObject obj, String key, long def) {
		Object value = get(obj, key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return value == null ? def : Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double getDouble(JSONObject obj, String key, double def) {
		Object value = get(obj, key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return value == null ? def : Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static JSONObject getJSONObject(JSONObject obj, String key, JSONObject def) {
		Object value = get(obj, key);
		return value instanceof JSONObject ? (JSONObject) value : def;
	}

	public static JSONArray getJSONArray(JSONObject obj, String key, JSONArray def) {
		Object value = get(obj, key);
		return value instanceof JSONArray ? (JSONArray) value : def;
	}

	public static boolean isEmpty(JSONObject obj) {
		return obj == null || obj.length() == 0;
	}

	public static boolean isEmpty(JSONArray array) {
		return array == null || array.length() == 0;
	}

	public static boolean isNotEmpty(JSONObject obj) {
		return !isEmpty(obj);
	}

	public static boolean isNotEmpty(JSONArray array) {
		return !isEmpty(array);
	}
}
