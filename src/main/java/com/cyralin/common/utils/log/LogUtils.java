/*
 * Wraps android.util.Log behind a static numeric threshold. Each method emits only when level is
 * at or above its own constant, so a larger level value enables more output.
 */
package com.cyralin.common.utils.log;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
	public final static int LEVEL_NONE = 0;
	public final static int LEVEL_VERBOSE = 1;
	public final static int LEVEL_DEBUG = 2;
	public final static int LEVEL_INFO = 3;
	public final static int LEVEL_WARN = 4;
	public final static int LEVEL_ERROR = 5;

	private static String TAG = "LogUtils";

	/**
	 * At its initial LEVEL_ERROR, every level check in this class passes, so all messages are
	 * logged.
	 */
	private static int level = LEVEL_ERROR;

	private static long lastLogTime = 0L;
	private static final Object lock = new Object();

	public static void verbose(String msg) {
		if (level >= LEVEL_VERBOSE) {
			Log.v(TAG, msg);
		}
	}

	public static void debug(String msg) {
		if (level >= LEVEL_DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (level >= LEVEL_DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void info(String msg) {
		if (level >= LEVEL_INFO) {
			Log.i(TAG, msg);
		}
	}

	public static void warn(String msg) {
		if (level >= LEVEL_WARN) {
			Log.w(TAG, msg);
		}
	}

	public static void warn(Throwable t) {
		if (level >= LEVEL_WARN) {
			Log.w(TAG, "", t);
		}
	}

	/**
	 * A null message suppresses output entirely, even when a throwable is given.
	 */
	public static void warn(String msg, Throwable t) {
		if (level >= LEVEL_WARN) {
			if (msg != null) {
				Log.w(TAG, msg, t);
			}
		}
	}

	public static void error(String msg) {
		if (level >= LEVEL_ERROR) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * This overload has no level check.
	 */
	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(Throwable t) {
		error(TAG, "", t);
	}

	public static void error(String msg, Throwable t) {
		error(TAG, msg, t);
	}

	/**
	 * The message is logged under the default TAG, not the given tag, and before and regardless of
	 * the level check. The trace is then logged under the given tag, one line per frame; the
	 * exception's own message and causes are not printed.
	 */
	public static void error(String tag, String msg, Throwable t) {
		if (!TextUtils.isEmpty(msg)) {
			Log.e(TAG, msg);
		}

		if (level >= LEVEL_ERROR) {
			if (t != null) {
				StackTraceElement[] element = t.getStackTrace();
				for (int i = 0; i < element.length; i++) {
					Log.e(tag, element[i].toString());
				}
			}
		}
	}


}
