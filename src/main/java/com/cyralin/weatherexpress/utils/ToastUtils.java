/*
 * Shows short toasts. Text toasts go through DensityUtil.showToast, and an image-only toast is
 * built here. show and showToast(String) are the same call using the application context.
 */
package com.cyralin.weatherexpress.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyralin.weatherexpress.application.BaseApplication;
import com.oa.eastfirst.util.DensityUtil;

/**
 * 短时提示；不带 Context 的方法用应用上下文。
 */
public class ToastUtils {

    public static void show(String text) {
        DensityUtil.showToast(BaseApplication.getContext(), text);
    }

    public static void showToast(String text) {
        DensityUtil.showToast(BaseApplication.getContext(), text);
    }

    public static void showToast(Context context, String text) {
        DensityUtil.showToast(context, text);
    }

    /**
     * 只显示一张图片的提示（图片本身带文字），居中弹出。
     */
    public static void showImageToast(final Context context, final int drawableRes) {
        // The view and toast are built inside the runnable handed to DensityUtil.runOnUiThread,
        // not on the calling thread.
        DensityUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(drawableRes);
                // The toast's content is the given context's ImageView alone, so any text must be
                // part of the drawable itself.
                Toast toast = new Toast(context);
                toast.setView(imageView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
