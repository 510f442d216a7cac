/*
 * Central access to the app's settings file: every getter and setter opens the same private
 * preferences file by name and reads or writes one typed key. Setters use apply, so the in-memory
 * value changes at once and later reads see it, while the disk write happens in the background.
 */
package com.oa.eastfirst.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的读写入口。PrefUtils、PreferenceUtil 和 weatherexpress.utils.PrefUtil 共用同一批 key，
 * 所以都读写 PREFS_NAME 这一个文件。
 */
public class SharedPrefUtils {

    /** 所有偏好封装共用的文件名 */
    public static final String PREFS_NAME = "weather_settings";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key with a different type than it was stored with throws ClassCastException, so
     * the wrappers sharing these keys must agree on each key's type.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
