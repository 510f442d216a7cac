/*
 * Writes a string setting through SharedPrefUtils, into the same file every other preference
 * helper uses.
 */
package com.oa.eastfirst.util;

import android.content.Context;

/**
 * 写入设置，和 SharedPrefUtils 是同一个文件。
 */
public class PreferenceUtil {

    public static void putString(Context context, String key, String value) {
        SharedPrefUtils.setString(context, key, value);
    }
}
