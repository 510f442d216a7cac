/*
 * Shared constants for the news SDK, on top of the framework constants: title style types, a
 * clickability flag, a default page size, default coordinate values and file suffix lists for
 * images and APKs.
 */
package com.gx.dfttsdk.sdk.news.global;

import com.gx.dfttsdk.news.core_framework.constants.FrameworkConstants;

public class NewsConstants extends FrameworkConstants {
    /**
     * title 样式类型
     */
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    /**
     * 用户是否可点击的标志
     */
    public static final boolean FLAG_DISABLED = false;
    /**
     * Default number of items in each page
     */
    public static final int DEFAULT_SIZE = 20;

    /**
     * 默认的经度与纬度值
     */
    public static double DEFAULT_VALUE_A = -1.0;
    /**
     * Both default to -1.0 and are not final, so any code can reassign them.
     */
    public static double DEFAULT_VALUE_B = -1.0;

    public static CharSequence[] IMAGE_SUFFIXES = {".jpe", ".jpg", ".jpeg",
            ".png", ".bmp", ".dib", ".jfif", ".tif", ".ico", ".gif"};
    public static CharSequence[] APK_SUFFIXES = {".apk"};
}
