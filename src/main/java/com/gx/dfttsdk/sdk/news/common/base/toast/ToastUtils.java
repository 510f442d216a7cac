/*
 * Shows a short toast and does nothing for a null context. Using the application context keeps the
 * toast from referencing an activity.
 */
package com.gx.dfttsdk.sdk.news.common.base.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
