/*
 * Lenient int conversion and grouped decimal formatting.
 */
package com.bellatro.android.util;

import java.text.DecimalFormat;

/**
 * Number helpers.
 */
public final class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * @return a Number's int value or a numeric string parsed; def for null or anything else
	 */
	public static int getInt(Object obj, int def) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		try {
			// Strings are trimmed before parsing, so " 7 " gives 7, and a decimal string such as
			// "7.5" gives def.
			return obj == null ? def : Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * @return the number with thousands separators and at most two decimals, e.g. "12,345.5"
	 */
	public static String toThousandString(double number) {
		// The pattern groups digits by three, keeps at least one integer digit and drops trailing
		// decimal zeros. 0.5 gives "0.5" and 1234.567 gives "1,234.57". The symbols follow the
		// default locale.
		return new DecimalFormat("#,##0.##").format(number);
	}
}
