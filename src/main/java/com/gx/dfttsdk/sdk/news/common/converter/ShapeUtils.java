/*
 * Builds rounded background drawables and sets them on views.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.gx.dfttsdk.news.core_framework.utils.DensityUtils;

public class ShapeUtils {

    /**
     * A filled rectangle of the color with corners of radiusDp and the alpha (0-255).
     */
    public static GradientDrawable createRoundDrawable(Context context, int color, int radiusDp, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The radius is given in dp and converted to pixels for this context's screen density.
        drawable.setCornerRadius(DensityUtils.dp2px(context, radiusDp));
        // Alpha applies to the whole drawable: 0 is invisible and 255 is opaque.
        drawable.setAlpha(alpha);
        return drawable;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
