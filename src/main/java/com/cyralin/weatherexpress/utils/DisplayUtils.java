/*
 * Gives the screen width from the context's display metrics and passes dp conversion and status
 * bar coloring to DensityUtil. dip2px and dp2px make the same call.
 */
package com.cyralin.weatherexpress.utils;

import android.app.Activity;
import android.content.Context;

import com.oa.eastfirst.util.DensityUtil;

/**
 * 屏幕尺寸和状态栏，换算同 DensityUtil
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(double dp) {
        return DensityUtil.dip2px(dp);
    }

    public static int dp2px(double dp) {
        return DensityUtil.dip2px(dp);
    }

    public static void setStatusBarColor(Activity activity, int colorRes, boolean translucent) {
        DensityUtil.setStatusBarColor(activity, colorRes, translucent);
    }
}
