/*
 * Per-activity status bar helper: it reports status bar and title bar heights and turns tinting
 * and dark status bar icons on or off. One SystemBarTintManager is created on the first
 * setTintEnabled call and reused afterwards, so repeated calls do not add more tint views to the
 * window.
 */
package com.oa.eastfirst.util;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 沉浸式状态栏的帮助类：状态栏/标题栏高度、状态栏着色开关和状态栏字色。
 * 着色用 SystemBarTintManager，第一次用到时才创建（它会往窗口里加一个着色 View）。
 */
public class ScreenUtils {

    private final Activity activity;

    private SystemBarTintManager tintManager;

    public ScreenUtils(Activity activity) {
        this.activity = activity;
    }

    public int getStatusBarHeight() {
        return DensityUtil.getStatusBarHeight(activity);
    }

    /** 状态栏加上标题栏（主题的 actionBarSize）的高度 */
    public int getTitleBarHeight() {
        int actionBarHeight = 0;
        TypedValue value = new TypedValue();
        // When the theme defines no actionBarSize, only the status bar height is returned; e.g. 72
        // px of status bar plus a resolved 168 px gives 240.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data,
                    activity.getResources().getDisplayMetrics());
        }
        return getStatusBarHeight() + actionBarHeight;
    }

    public void setTintEnabled(boolean enabled) {
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(activity);
        }
        tintManager.setStatusBarTintEnabled(enabled);
    }

    /**
     * @param dark true 时状态栏文字和图标用深色（6.0 及以上才有效），false 时恢复浅色
     */
    public void setStatusFont(boolean dark, Activity activity) {
        // Acts on the activity passed in, not the one given to the constructor; below Android 6.0
        // the flag does not exist and nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Other system UI flags already set on the decor view are kept; only the light status bar
        // bit is added or cleared.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
