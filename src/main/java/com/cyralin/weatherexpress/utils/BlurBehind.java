/*
 * Makes a blurred snapshot of one activity's window and later sets it as another activity's window
 * background. a(activity, callback) draws the window scaled down into a small bitmap on the
 * calling thread and blurs it on a new worker thread. The result goes into a volatile field of the
 * singleton, and the callback is then posted through DensityUtil. applyTo reads that field, so it
 * shows nothing until a blur has completed. setAlpha and setColorFilter store settings that are
 * applied at each applyTo and persist for later calls.
 */
package com.cyralin.weatherexpress.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.oa.eastfirst.util.DensityUtil;

/**
 * 毛玻璃背景：a(activity, callback) 把当前页面截图并模糊，完成后回调；随后打开的页面用
 * applyTo 把这张模糊图设为窗口背景。
 */
public class BlurBehind {

    /** 截图先缩小到 1/SCALE 再模糊，省时省内存 */
    private static final int SCALE = 8;
    /**
     * The radius is in pixels of the downscaled bitmap, so with SCALE 8 a radius of 4 spans about
     * 32 screen pixels each way.
     */
    private static final int RADIUS = 4;

    private static final BlurBehind instance = new BlurBehind();

    /** 最近一次模糊的结果 */
    private volatile Bitmap blurred;

    private int alpha = 255;
    private int filterColor;
    private boolean hasFilter = false;

    private BlurBehind() {
    }

    public static BlurBehind getInstance() {
        return instance;
    }

    /**
     * a() returns the same singleton as getInstance.
     */
    public static BlurBehind a() {
        return instance;
    }

    /**
     * 在主线程截取 activity 的界面，在后台线程模糊，完成后在主线程调用 callback.onComplete。
     */
    public void a(Activity activity, final TaskCallback callback) {
        View decor = activity.getWindow().getDecorView();
        // The floor of 1 keeps createBitmap from getting a zero size when the decor is narrower
        // than 8 px or not laid out yet; a 1080x1920 window gives 135x240.
        int width = Math.max(1, decor.getWidth() / SCALE);
        int height = Math.max(1, decor.getHeight() / SCALE);
        final Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Scaling the canvas by 1/8 lets the full-size decor view draw into the small bitmap.
        canvas.scale(1f / SCALE, 1f / SCALE);
        // The view is drawn on the calling thread, which must therefore be the UI thread.
        decor.draw(canvas);
        new Thread() {
            @Override
            public void run() {
                // Written on the worker thread; volatile makes the new bitmap visible to applyTo
                // on another thread.
                blurred = boxBlur(small, RADIUS);
                DensityUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }
        }.start();
    }

    /** 背景图的不透明度，0-255 */
    public BlurBehind setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** 叠在背景图上的颜色 */
    public BlurBehind setColorFilter(int color) {
        this.filterColor = color;
        this.hasFilter = true;
        return this;
    }

    /** 把最近一次模糊的截图设为 activity 的窗口背景；还没有截图时不做事 */
    public void applyTo(Activity activity) {
        if (blurred == null) {
            return;
        }
        // Each call makes a new drawable, but all of them share the one blurred bitmap.
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), blurred);
        drawable.setAlpha(alpha);
        if (hasFilter) {
            // hasFilter stays true once setColorFilter is called, since nothing here resets it.
            drawable.setColorFilter(filterColor, PorterDuff.Mode.DST_ATOP);
        }
        activity.getWindow().setBackgroundDrawable(drawable);
    }

    /** 横竖两遍均值模糊，半径 radius 像素 */
    private static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        // The horizontal pass reads pixels and writes temp, and the vertical pass reads temp and
        // writes pixels back, so pixels holds the final image.
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, true);
        blurPass(temp, pixels, w, h, radius, false);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        // For the horizontal pass each line is a row of width w; for the vertical pass each line
        // is a column of height h, and the index math swaps accordingly.
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so count varies: with radius 4, i = 0
                // averages 5 samples and a middle pixel averages 9.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift plus mask reads alpha as 0-255 even when the sign bit of
                    // the int is set.
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Each average is at most 255, so the four channels pack back into one int without
                // overlap.
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
