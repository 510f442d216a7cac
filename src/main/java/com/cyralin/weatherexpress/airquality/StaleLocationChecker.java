/*
 * Reports whether the location time saved under "last.loc.t" is at least 30 seconds old, reading
 * it from shared preferences on each call.
 */
package com.cyralin.weatherexpress.airquality;

import android.content.Context;

import com.oa.eastfirst.util.SharedPrefUtils;

/**
 * 位置新鲜度检查器
 * 检查缓存的位置是否过期（超过30秒）
 */
public class StaleLocationChecker {

    /** 位置过期阈值：30秒 */
    private static final long STALE_THRESHOLD_MS = 30000;

    /**
     * 检查缓存位置是否过期
     * @param context 上下文
     * @return true=位置过期
     */
    public static boolean isLocationStale(Context context) {
        long lastLocationTime = SharedPrefUtils.getLong(context, "last.loc.t", 0L);
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastLocationTime;
        // Exactly 30,000 ms already counts as stale; with no saved time the default 0 makes it
        // stale too.
        return elapsed >= STALE_THRESHOLD_MS;
    }
}
