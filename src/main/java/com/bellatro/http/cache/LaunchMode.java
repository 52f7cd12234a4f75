/*
 * Names four loading modes, each carrying an integer code from 2 to 5.
 */
package com.bellatro.http.cache;

public enum LaunchMode {

	LAUNCH_DATA_IN_ONLY_CACHE(2),

	LAUNCH_DATA_IN_LAST_CACHE(3),

	LAUNCH_NEW_DATA(4),

	LAUNCH_DATA_WITH_LAST_MODIFIED(5);

	public int value;

	private LaunchMode(int v) {
		value = v;
	}
}
