/*
 * Thin wrappers over SharedPrefUtils, so values written here are the same entries that
 * SharedPrefUtils and the other wrappers read under the same key.
 */
package com.oa.eastfirst.util;

import android.content.Context;

/**
 * 登录、推送开关等设置的读写，和 SharedPrefUtils 是同一个文件。
 */
public class PrefUtils {

    /** 没有保存过时返回 "" */
    public static String getString(Context context, String key) {
        // Storing null through putString removes the key, after which this also returns "".
        return SharedPrefUtils.getString(context, key, "");
    }

    public static void putString(Context context, String key, String value) {
        SharedPrefUtils.setString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SharedPrefUtils.getBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPrefUtils.setBoolean(context, key, value);
    }

    public static void putValue(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}
