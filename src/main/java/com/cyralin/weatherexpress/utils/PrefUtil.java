/*
 * Static pass-through to SharedPrefUtils for string and long reads and long writes, so values
 * written through either class are read back by both. putLong2 writes through setLong.
 */
package com.cyralin.weatherexpress.utils;

import android.content.Context;

import com.oa.eastfirst.util.SharedPrefUtils;

/**
 * 设置读写，和 SharedPrefUtils 是同一个文件（推送城市、定位结果等 key 共用）。
 */
public class PrefUtil {

    public static String getString(Context context, String key, String defValue) {
        return SharedPrefUtils.getString(context, key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return SharedPrefUtils.getLong(context, key, defValue);
    }

    public static void putLong2(Context context, String key, long value) {
        SharedPrefUtils.setLong(context, key, value);
    }
}
