/*
 * Reads and writes typed values in one private SharedPreferences file; every call opens the file
 * by the same name, so all methods share one store, and a missing key comes back as empty text or
 * zero.
 */
package com.gx.dfttsdk.news.core_framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
public class PreferenceUtils {
    public static final String PREFERENCE_NAME = "dfttsdk_preferences";
    public static final String KEY_LOGIN_TOKEN = "SEM_LOGIN_TOKEN";
    public static final String KEY_USER_ID = "ttaccid";

    /**
     * MODE_PRIVATE keeps the file readable only by this app; Android caches the instance per name,
     * so opening it on every call stays cheap.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getLoginToken(Context context) {
        return getString(context, KEY_LOGIN_TOKEN);
    }

    public static String getUserId(Context context) {
        return getString(context, KEY_USER_ID);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key) {
        return getPreferences(context).getFloat(key, 0f);
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
