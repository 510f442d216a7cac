/*
 * Static wrappers over android.util.Log that write only while the private enabled switch is on.
 * Nothing in this class assigns it, so with its false initial value every call returns without
 * output.
 */
package com.oa.eastfirst.util;

import android.util.Log;

/**
 * 诊断日志类
 */
public class EastLog {
    // 调试开关
    private static boolean enabled = false;
    private static final String TAG = "[EastNews]";

    public static void logInfo(String tag, String msg) {
        logInfoWithThrowable(tag, msg, null);
    }

    /**
     * 打印Info级别日志信息
     */
    public static void logInfoWithThrowable(String tag, String msg, Throwable
            throwable) {
        if (enabled) {
            // A non-null throwable makes this info method log at error level, not info.
            if (throwable != null) {
                Log.e(tag, msg, throwable);
            } else {
                Log.i(tag, msg);
            }
        }
    }

    public static void logError(String tag, String msg) {
        logErrorWithThrowable(tag, msg, null);
    }

    /**
     * 打印Error级别日志信息
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable
            throwable) {
        if (enabled) {
            if (throwable != null) {
                Log.e(tag, msg, throwable);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * 打印Error级别日志信息
     */
    public static void logThrowable(String tag, Throwable throwable) {
        if (enabled && throwable != null) {
            // The tag is also used as the message text.
            Log.e(tag, tag, throwable);
        }
    }

    /**
     * logMessage and logException always use the fixed TAG, not a caller tag.
     */
    public static void logMessage(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 打印异常类型Throwable
     */
    public static void logException(Throwable throwable) {
        if (enabled) {
            Log.e(TAG, "", throwable);
        }
    }

}
