/*
 * Static wrappers around android.util.Log that tag every message "PluginCenter": one per log
 * level, a String.format variant, and two error forms that hand the throwable on to Log.e.
 */
package com.lantevik.plugin.center;

import android.util.Log;

public class Logger {
	private static final String TAG = "PluginCenter";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String msg) {
		Log.v(TAG, msg);
	}

	public static void logArgs(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}

	public static void logError(Throwable e, String msg) {
		Log.e(TAG, msg, e);
	}

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
