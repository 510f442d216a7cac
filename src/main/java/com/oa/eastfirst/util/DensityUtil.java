/*
 * Static helpers for pixel conversion, status bar tinting and main-thread work. dp conversion uses
 * a density held in a static field. init or setup fills it; otherwise the first conversion reads
 * it lazily from the application context. Toasts and other UI work go through one Handler on the
 * main looper: runOnUiThread runs the work at once when already on the main thread, while post
 * always queues it. The status bar methods first set or clear the window's translucent flag, and
 * only then create a SystemBarTintManager to paint the tint.
 */
package com.oa.eastfirst.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 尺寸换算、状态栏和主线程等常用的静态方法。
 * dp 换算用 init 时记下的屏幕密度；还没 init 时按应用上下文的密度算。
 */
public class DensityUtil {

    /** 字体大小档位（sp），设置页的 0..3 依次对应 */
    public static final int FONT_SIZE_SMALL = 15;
    public static final int FONT_SIZE_MID = 17;
    public static final int FONT_SIZE_BIG = 19;
    public static final int FONT_SIZE_BIGGEST = 21;

    /**
     * Cached display density; 0 means it has not been read yet, and getDensity then fills it from
     * the application context.
     */
    private static float density;

    /**
     * Created at class load on the main looper, so a Runnable posted here from any thread runs on
     * the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 用应用上下文记下屏幕密度 */
    public static void init() {
        init(getContext());
    }

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Same as init(context); both overwrite any density cached earlier.
     */
    public static void setup(Context context) {
        init(context);
    }

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static Context getAppContext() {
        return BaseApplication.getContext();
    }

    /**
     * Lazy fallback: a conversion that runs before any init reads the density from
     * BaseApplication's context.
     */
    private static float getDensity() {
        if (density == 0) {
            init();
        }
        return density;
    }

    /** dp 转 px，四舍五入 */
    public static int dip2px(double dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 16 dp at density 3.0 gives
        // 48.5, cast to 48; 1.5 dp at density 1.5 gives 2.75, cast to 2.
        return (int) (dp * getDensity() + 0.5);
    }

    public static int dp2px(double dp) {
        return dip2px(dp);
    }

    public static int dpToPx(double dp) {
        return dip2px(dp);
    }

    /** sp 转 px，跟随系统字体缩放 */
    public static int sp2px(Context context, float sp) {
        // Reads scaledDensity on each call instead of the cached density, so a changed system font
        // scale is picked up; e.g. 17 sp at scaledDensity 3.3 gives 56.1 + 0.5, cast to 56.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the system dimen by name; when the platform has no such resource the id is 0,
        // and the method returns 0 instead of throwing.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 窗口可见区域的高度（不含状态栏和弹出的软键盘）；布局前为 0。
     */
    public static int getVisibleHeight(Activity activity) {
        Rect rect = new Rect();
        // The visible frame leaves out the status bar and anything covering the window, such as
        // the soft keyboard; before the window is attached the rect stays empty.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    /**
     * 天气页头部的高度：头部占满一屏可见区域。activity 为空或还没布局时为 0。
     */
    public static float getHeaderHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        return getVisibleHeight(activity);
    }

    /** 用应用上下文加载布局，不挂到父布局上 */
    public static View inflate(int layoutId) {
        // With a null root, the layout_* attributes on the layout's root element are dropped, and
        // the views get the application's theme rather than an activity's.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public static void showToast(String text) {
        showToast(getContext(), text);
    }

    /** 任何线程都可以调用，提示在主线程弹出 */
    public static void showToast(final Context context, final String text) {
        // context and text are captured by the Runnable, so when this is called off the main
        // thread the toast appears later, after the method has returned.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 在主线程上调用时直接执行，否则投递到主线程 */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; there the Runnable
        // runs synchronously, before runOnUiThread returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** 总是投递到主线程的消息队列，稍后执行 */
    public static void post(Runnable runnable) {
        // Queues even when already on the main thread, so the Runnable runs only after the message
        // currently being handled has finished.
        mainHandler.post(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        post(runnable);
    }

    /** 沉浸式状态栏，着标题栏的颜色 */
    public static void initStatusBar(Activity activity) {
        // Always turns translucency on before tinting.
        setStatusBarColor(activity, R.color.title_bar_color, true);
    }

    /**
     * 状态栏透明并着色。color 可以是颜色资源 id，也可以是颜色值（如 Color.parseColor 的结果）。
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // The translucent flag is set before the SystemBarTintManager is built, because the
        // manager checks that flag when it is constructed to decide whether its status bar view is
        // used.
        setTranslucentStatus(activity, true);
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        // An int the resources know as a color resource is applied as a resource; anything else,
        // such as an ARGB value from Color.parseColor, is applied directly as a color.
        if (isColorResource(activity, color)) {
            tintManager.setStatusBarTintResource(color);
        } else {
            tintManager.setStatusBarTintColor(color);
        }
    }

    /**
     * @param colorRes    状态栏颜色资源
     * @param translucent 是否让内容延伸到状态栏下（4.4 及以上）
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean translucent) {
        setTranslucentStatus(activity, translucent);
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(colorRes);
    }

    private static boolean isColorResource(Context context, int value) {
        try {
            // getResourceTypeName throws NotFoundException for ints that are not resource ids,
            // which is how plain color values come back false.
            return "color".equals(context.getResources().getResourceTypeName(value));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    private static void setTranslucentStatus(Activity activity, boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat on; on older versions the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changing the params object alone does not update the window; setAttributes pushes the
        // new flags to it.
        win.setAttributes(winParams);
    }
}
