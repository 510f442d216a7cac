/*
 * Decides whether the main weather page ad and the air-quality page ad may show, each blocked for
 * two hours (7,200,000 ms) after its recorded close time. One lazily created instance loads both
 * close times from shared preferences once; the setters then change them in memory only, and the
 * enabled flag, when false, blocks both checks.
 */
package com.cyralin.weatherexpress.airquality;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.application.BaseApplication;

/**
 * 广告冷却计时器
 * 管理百度广告的关闭冷却时间
 */
public class AdCooldown {

    private static AdCooldown instance;

    /** 广告关闭冷却时间：2小时（毫秒） */
    private final long cooldownMillis = 2 * 60 * 60 * 1000L;

    private boolean adShown;

    private boolean loaded;

    /** 主天气页广告关闭时间 */
    private long mainAdCloseTime;

    /** 空气质量页广告关闭时间 */
    private long airAdCloseTime;

    /** 广告功能是否启用 */
    private boolean enabled = true;

    /**
     * A close time missing from preferences reads as 0, so its elapsed time is huge and that ad is
     * allowed at once.
     */
    private AdCooldown() {
        // 读取保存的关闭时间
        mainAdCloseTime = SharedPrefUtils.getLong(
            BaseApplication.getContext(), "main.baidu.ad.close.time", 0L);
        airAdCloseTime = SharedPrefUtils.getLong(
            BaseApplication.getContext(), "air.baidu.ad.close.time", 0L);
    }

    public static AdCooldown getInstance() {
        if (instance == null) {
            synchronized (AdCooldown.class) {
                if (instance == null) {
                    instance = new AdCooldown();
                }
            }
        }
        return instance;
    }

    /**
     * 检查主天气页广告是否允许显示
     */
    public boolean isMainAdAllowed() {
        if (!enabled) return false;
        long elapsed = System.currentTimeMillis() - mainAdCloseTime;
        // Strictly greater: an ad closed at T stays blocked at T + 7,200,000 and is allowed one
        // millisecond later.
        return elapsed > cooldownMillis;
    }

    /**
     * 检查空气质量页广告是否允许显示
     */
    public boolean isAirAdAllowed() {
        if (!enabled) return false;
        long elapsed = System.currentTimeMillis() - airAdCloseTime;
        return elapsed > cooldownMillis;
    }

    public void setMainAdCloseTime(long time) {
        this.mainAdCloseTime = time;
    }

    public void setAirAdCloseTime(long time) {
        this.airAdCloseTime = time;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
