package com.cyralin.weatherexpress;

/**
 * APP的构建参数
 */
public final class AppConfig {

    /**
     * 渠道的包名
     */
    public final static String packageName = "com.cyralin.beijingtianqikuaibao";

    /**
     * 包的构建版本类型
     */
    public final static String buildType = "release";

    /**
     * 当前APP构建的渠道
     */
    public final static String channel = "yingyonghui";

    /**
     * 版本号
     */
    public final static int versionCode = 1;

    /**
     * 版本名称
     */
    public final static String versionName = "1.0.0";

    /**
     * 应用是否处于调试状态
     */
    public final static boolean debug = false;

    /**
     * 功能标记位
     */
    public final static boolean featureFlagG = false;

    /**
     * 功能标记位
     */
    public final static boolean featureFlagH = false;

}
