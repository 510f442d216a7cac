/*
 * Forwards toast requests to DensityUtil.showToast, which shows them on the main thread.
 */
package com.oa.eastfirst.util;

import android.content.Context;

/**
 * 短时提示。可以在任何线程调用，提示在主线程弹出。
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        DensityUtil.showToast(context, text);
    }

    public static void showToast(Context context, String text) {
        DensityUtil.showToast(context, text);
    }

    public static void showToast(Context context, int textRes) {
        // The string resource is resolved on the calling thread, before the toast is queued.
        DensityUtil.showToast(context, context.getString(textRes));
    }
}
