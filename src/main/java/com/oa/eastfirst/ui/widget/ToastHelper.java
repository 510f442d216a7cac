/*
 * Keeps the last toast in a static field and cancels it before making the next one. Each toast is
 * built with the application context, so the static field never holds an Activity.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：同一时间只显示一条Toast，新的提示替换正在显示的提示。
 * The duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1); any other value is read as
 * milliseconds, and 3500 or more shows the long toast.
 */
public class ToastHelper {

    private static Toast toast;

    public static void show(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, toLength(duration));
        toast.show();
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    /**
     * context is checked here because getString needs it before show's own check is reached.
     */
    public static void showToast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), duration);
    }

    private static int toLength(int duration) {
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            return duration;
        }
        // For example, 2000 gives the short toast, 3500 the long one, and -5 the short one.
        return duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }
}
