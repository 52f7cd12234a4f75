/*
 * Forwards to android.util.Log at info, verbose and error levels, with String.valueOf turning a
 * null message into text. printStackTrace logs under the fixed TAG, with the throwable's toString
 * as the message and its trace attached.
 */
package com.bellatro.android.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null message is logged as "null".
 */
public final class LogUtils {

	private static final String TAG = "bellatro";

	private LogUtils() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/**
	 * Logs the stack trace at error level. OutOfMemoryError is passed here as well.
	 */
	public static void printStackTrace(Throwable tr) {
		Log.e(TAG, String.valueOf(tr), tr);
	}
}
