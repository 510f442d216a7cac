/*
 * Styles a TextView as a small outlined label in either the strong or the dim color.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.gx.dfttsdk.news.core_framework.utils.DensityUtils;

/**
 * Look of the small labels (热, 荐, 视频 ...) on news items.
 */
public class TagStyleUtils {
    private static final int TAG_COLOR = Color.rgb(0xB7, 0x1C, 0x1C);
    private static final int TAG_COLOR_DIM = Color.rgb(0x66, 0x66, 0x66);

    /**
     * Shows the text as an outlined label; dim gives the grey variant.
     */
    public static void setTagText(Context context, TextView tag, String text, boolean dim) {
        int color = dim ? TAG_COLOR_DIM : TAG_COLOR;
        tag.setText(text);
        tag.setTextColor(color);
        GradientDrawable border = new GradientDrawable();
        // Text and border share one color. The stroke is half a dp wide and the corners have a 2
        // dp radius, both converted to pixels for the context.
        border.setStroke(DensityUtils.dp2px(context, 0.5f), color);
        border.setCornerRadius(DensityUtils.dp2px(context, 2));
        tag.setBackground(border);
        int padding = DensityUtils.dp2px(context, 2);
        // Horizontal padding of 2 dp on each side keeps the text off the border; top and bottom
        // stay 0.
        tag.setPadding(padding, 0, padding, 0);
    }
}
