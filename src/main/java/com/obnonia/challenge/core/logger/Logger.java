package com.obnonia.challenge.core.logger;

import android.util.Log;

/**
 * Writes to the android log under the app tag; null messages are logged as "null"
 */
public final class Logger {

	private static final String TAG = "Challenge";

	private Logger() {
	}

	public static void info(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void warn(String tag, String message) {
		// A null tag falls back to the app tag, which info and error always use.
		Log.w(tag == null ? TAG : tag, String.valueOf(message));
	}
}
