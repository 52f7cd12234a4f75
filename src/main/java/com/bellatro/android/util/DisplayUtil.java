/*
 * Converts density-independent pixels to device pixels. Adding 0.5 before truncating rounds
 * positive results to the nearest pixel.
 */
package com.bellatro.android.util;

/**
 * Display unit conversions.
 */
public final class DisplayUtil {

	private DisplayUtil() {
	}

	/**
	 * @return dp converted to pixels at the given density, rounded, e.g. dip2px(60, 3) = 180
	 */
	public static int dip2px(float dp, float density) {
		return (int) (dp * density + 0.5f);
	}
}
