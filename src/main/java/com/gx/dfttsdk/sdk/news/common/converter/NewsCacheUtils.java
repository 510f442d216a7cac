/*
 * Wraps the framework's preference store. The user object is stored as JSON under one fixed key,
 * and the login state is judged from that object; the other methods pass keys and values straight
 * through. getUser, getLoginUser and isLogin build on one another, so each call reads and parses
 * the stored JSON again.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.request.base.GsonHelper;
import com.gx.dfttsdk.news.core_framework.utils.PreferenceUtils;
import com.gx.dfttsdk.sdk.news.bean.User;

import org.apache.commons.lang3.StringUtils;

/**
 * Values the news SDK keeps in its preferences: the logged-in user (as JSON) and plain settings.
 */
public class NewsCacheUtils {
    private static final String KEY_USER = "dftt_news_user";

    public static void saveUser(Context context, User user) {
        PreferenceUtils.putString(context, KEY_USER, GsonHelper.toJson(user));
    }

    /**
     * The saved user, or null when none is saved.
     */
    public static User getUser(Context context) {
        String json = PreferenceUtils.getString(context, KEY_USER);
        // Null or empty stored text means no user, so parsing happens only for non-empty text.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        return GsonHelper.fromJson(json, User.class);
    }

    /**
     * The saved user when logged in (a user with an id is saved), otherwise null.
     */
    public static User getLoginUser(Context context) {
        User user = getUser(context);
        // A saved user whose id is null or empty counts as logged out, so saving a user without an
        // id does not log anyone in.
        return user == null || StringUtils.isEmpty(user.getId()) ? null : user;
    }

    public static boolean isLogin(Context context) {
        return getLoginUser(context) != null;
    }

    public static void clearLoginCache(Context context) {
        // After removal, getUser, getLoginUser and isLogin all report no user.
        PreferenceUtils.remove(context, KEY_USER);
    }

    public static String getString(Context context, String key) {
        return PreferenceUtils.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceUtils.putString(context, key, value);
    }

    public static long getLong(Context context, String key) {
        return PreferenceUtils.getLong(context, key);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceUtils.putLong(context, key, value);
    }

    /**
     * A stored font size in sp; 0 when none is stored.
     */
    public static float getFontSize(Context context, String key) {
        return PreferenceUtils.getFloat(context, key);
    }
}
