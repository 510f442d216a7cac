/*
 * Lets tests drain the main looper while real background threads finish. It also reads a screen as
 * drawn pixels or as the trimmed texts of its visible TextViews. waitUntil is the polling loop
 * tests use before reading views that background work updates.
 */
package com.cyralin.weatherexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper while background work finishes, and reads what a screen shows. */
public final class Screens {

    /**
     * Only static helpers; no instances are made.
     */
    private Screens() {
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        // The condition is checked after each idle, so even with 0 ms the looper is idled at least
        // once before giving up.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The strict comparison lets one more round run when the clock has not moved past the
            // deadline.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The sleep gives background threads time to post results between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports false, so an interrupted wait is never
                // taken as success.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Measures, lays out and draws the activity's window into a bitmap of the screen's size, as a device draws a frame. */
    public static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // EXACTLY specs force the decor view to fill the display whatever its layout asks for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The texts of the shown TextViews, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) {
            // A substring match on trimmed texts, so "北京" also matches a longer label containing
            // it.
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view skips its whole subtree, unlike the notification walk in PushTest.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest stored trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
