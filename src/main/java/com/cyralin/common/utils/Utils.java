/*
 * Reads the display height in pixels from the context's current display metrics.
 */
package com.cyralin.common.utils;

import android.content.Context;

/**
 * 屏幕相关工具
 */
public class Utils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
