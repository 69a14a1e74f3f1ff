/*
 * Wraps Android's Log so that debug, warning and error messages reach logcat only after
 * setIsDebugMode(true); the flag is static and shared by every caller.
 */
package com.fennozo.cherryplaysdk.utils;

import android.util.Log;

public class LogPrinter {
	private static boolean isDebugMode = false;

	/**
	 * Log messages are displayed only in debug mode.
	 */
	public static void setIsDebugMode(boolean debugMode) {
		isDebugMode = debugMode;
	}

	public static void debug(String tag, String msg) {
		if (isDebugMode) {
			Log.d(tag, msg);
		}
	}

	public static void warning(String tag, String msg) {
		if (isDebugMode) {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (isDebugMode) {
			Log.e(tag, msg);
		}
	}
}
