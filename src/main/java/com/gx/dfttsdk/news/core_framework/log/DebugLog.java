/*
 * Logging goes through one static switch that is off until setDebug(true) is called. Every alias
 * ends in d, info or e, which build their text with String.valueOf.
 */
package com.gx.dfttsdk.news.core_framework.log;

import android.util.Log;

import java.util.Arrays;

/**
 * SDK log. Writes to logcat under one tag, and only while debug output is switched on by the
 * framework initializer.
 */
public class DebugLog {
    private static final String TAG = "DFTTSdk";

    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        DebugLog.debug = debug;
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing.
     */
    public static void d(Object msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debug(Object msg) {
        d(msg);
    }

    public static void log(Object msg) {
        d(msg);
    }

    public static void dump(Object msg) {
        d(msg);
    }

    public static void logNews(Object news) {
        d(news);
    }

    public static void info(Object msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * Arrays.toString prints "[a, b]", or "null" for a null array.
     */
    public static void printArray(Object[] array) {
        d(Arrays.toString(array));
    }
}
