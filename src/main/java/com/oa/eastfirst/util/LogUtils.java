/*
 * Level-filtered static logging under one fixed tag. Each method prints when logLevel is at least
 * its own level number. With logLevel at LEVEL_ERROR (5), every method passes, verbose (1)
 * included, while LEVEL_OFF (0) would silence all of them.
 */
package com.oa.eastfirst.util;

import android.util.Log;

public class LogUtils {

	public static final int LEVEL_OFF = 0;
	private static final int LEVEL_VERBOSE = 1;
	private static final int LEVEL_DEBUG = 2;
	private static final int LEVEL_INFO = 3;
	private static final int LEVEL_WARN = 4;
	private static final int LEVEL_ERROR = 5;

	private static String TAG = "LogUtils";

	/**
	 * Private and never reassigned in this class, so the filter stays at this value.
	 */
	private static int logLevel = LEVEL_ERROR;

	private static long lastLogTime = 0;

	private static final Object lock = new Object();

	public static void verbose(String logMessage) {
		if (logLevel >= LEVEL_VERBOSE) {
			Log.v(TAG, logMessage);
		}
	}

	public static void debug(String logMessage) {
		if (logLevel >= LEVEL_DEBUG) {

			Log.d(TAG, logMessage);

		}
	}

	public static void info(String InfoLog) {
		if (logLevel >= LEVEL_INFO) {

			Log.i(TAG, InfoLog);
		}
	}

	public static void warn(String warnLog) {
		if (logLevel >= LEVEL_WARN) {

			Log.w(TAG, warnLog);
		}
	}
	
	public static void warnThrowable(Throwable e)
	{
		if (logLevel >= LEVEL_WARN) {

			Log.w(TAG, "", e);
		}
	}
	
	public static void warnWithThrowable(String info, Throwable e) {
		// The paired-message variants print nothing when info is null, even if a throwable is
		// given.
		if (logLevel >= LEVEL_WARN && info != null) {
			Log.w(TAG, info, e);
		}
	}

	public static void error(String errorLog) {
		if (logLevel >= LEVEL_ERROR) {
			Log.e(TAG, errorLog);
		}
	}
	
	public static void errorThrowable(Throwable e) {
		if (logLevel >= LEVEL_ERROR) {
			Log.e(TAG, "", e);
		}
	}

	public static void errorWithThrowable(String info, Throwable throwable) {
		if (logLevel >= LEVEL_ERROR && info != null) {
			Log.e(TAG, info, throwable);
		}
	}

}
