/*
 * Two lookups about the running install: the versionCode from PackageManager, and the channel read
 * by WalleChannelReader with AppConfig.channel as the fallback.
 */
package com.oa.eastfirst.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meituan.android.walle.WalleChannelReader;

public class AppInfoUtils {

    /** 当前安装包的 versionCode，取不到时为 0 */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 安装包里写入的渠道号（qid），没有时为 AppConfig.channel */
    public static String getQid(Context context) {
        String qid = WalleChannelReader.getChannel(context);
        // A null and an empty channel both fall back, so an APK without a channel reports the
        // configured default.
        return qid == null || qid.isEmpty() ? com.cyralin.weatherexpress.AppConfig.channel : qid;
    }
}
