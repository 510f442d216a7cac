/*
 * Reads the channel value and the extra key-value data stored in the installed APK file. Every
 * public method first resolves the APK path from the context's ApplicationInfo.sourceDir and then
 * hands that file to ChannelReader. Any failure along the way turns into null, or into
 * defaultValue for getChannel. The class holds no state, so each call resolves the path and asks
 * ChannelReader again.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * 提供获取channel信息的类，支持获取channel和其他附加信息
 */
public final class WalleChannelReader {

    @Nullable
    public static String getChannel(@NonNull Context context) {
        // Returns null when no channel reader can be obtained.
        return getChannel(context, null);
    }

    /**
     * 获取channel，如果没有channel或读取失败会返回默认值.
     *
     * @param context       Context
     * @param defaultValue  默认值
     * @return 渠道
     */
    @Nullable
    public static String getChannel(@NonNull Context context, @NonNull String defaultValue) {
        final ChannelInfo channelReader = WalleChannelReader.getChannelInfo(context);
        if (channelReader != null) {
            // The default is used only when no reader is found; a reader's own result is returned
            // as is, even if null.
            return channelReader.getChannel();
        }
        return defaultValue;
    }

    /**
     * 获取channel信息，如果没有channel或读取失败会返回null.
     *
     * @param context Context
     * @return channel信息
     */
    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        final String apkPath = getApkPath(context);
        // A null or empty APK path gives null without reading any file.
        return TextUtils.isEmpty(apkPath) ? null : ChannelReader.get(new File(apkPath));
    }

    /**
     * 获取附加信息. 无法获的取或者没有此key会返回null.
     *
     * @param context Context
     * @param key     key
     * @return 附加信息
     */
    @Nullable
    public static String get(@NonNull Context context, @NonNull String key) {
        final Map<String, String> extras = WalleChannelReader.getChannelInfoMap(context);
        // A failed read and a missing key both give null, so callers cannot tell them apart.
        return extras == null ? null : extras.get(key);
    }

    /**
     * 获取所有的附加信息。无法获取或者出错，会返回null.
     *
     * @param context Context
     * @return 所有附加信息
     */
    @Nullable
    public static Map<String, String> getChannelInfoMap(@NonNull Context context) {
        final String apkPath = getApkPath(context);
        // A null or empty APK path gives null without reading any file.
        return TextUtils.isEmpty(apkPath) ? null : ChannelReader.getMap(new File(apkPath));
    }

    /**
     * Catches any Throwable from getApplicationInfo, so a failing context yields null; the
     * callers' isEmpty check then turns that into a null result instead of an exception.
     */
    @Nullable
    private static String getApkPath(@NonNull Context context) {
        try {
            final ApplicationInfo applicationInfo = context.getApplicationInfo();
            return applicationInfo == null ? null : applicationInfo.sourceDir;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Static helpers only; never instantiated.
     */
    private WalleChannelReader() {
    }
}
