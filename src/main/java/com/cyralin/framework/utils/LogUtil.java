/*
 * Thin wrapper over android.util.Log in which every method does nothing while enabled is false;
 * overloads that take a tag log under it, and the tagless ones log under TAG.
 */
package com.cyralin.framework.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "[EastNews]";

	private static boolean enabled = true;

	public static void info(String tag, String msg) {
		info(tag, msg, null);
	}

	public static void info(String tag, String msg, Throwable t) {
		if (enabled) {
			// When a Throwable is given, info logs at error level through Log.e, not through
			// Log.i.
			if (t != null) {
				Log.e(tag, msg, t);
			} else {
				Log.i(tag, msg);
			}
		}
	}

	public static void error(String tag, String msg) {
		error(tag, msg, null);
	}

	public static void error(String tag, String msg, Throwable t) {
		if (enabled) {
			if (t != null) {
				Log.e(tag, msg, t);
			} else {
				Log.e(tag, msg);
			}
		}
	}

	public static void error(String tag, Throwable t) {
		if (enabled) {
			if (t != null) {
				// The tag doubles as the message, and a null Throwable logs nothing.
				Log.e(tag, tag, t);
			}
		}
	}

	public static void error(String msg) {
		if (enabled) {
			Log.e(TAG, msg);
		}
	}

	public static void error(Throwable t) {
		if (enabled) {
			Log.e(TAG, "", t);
		}
	}
}
