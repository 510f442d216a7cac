/*
 * Supplies spacing and optional divider bands for a RecyclerView. getItemOffsets reserves room
 * around items by adapter position. onDraw picks its drawing method from the orientation field: it
 * paints a band below each child for 0 or to the right of each child for 1. Bands use the theme's
 * list divider drawable and, with the four-argument constructor, a solid-color paint. The
 * spacing-only constructor leaves divider and paint null, so in that mode it only adds offsets and
 * draws nothing.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-attribute set for reading the theme's list divider drawable; index 0 of the resulting
     * TypedArray matches this one entry.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    private int orientation;

    private int itemSpacing;

    private int dividerThickness;

    private Paint paint;

    /**
     * Spacing-only mode: orientation stays 0 and divider and paint stay null, so onDraw reaches
     * drawHorizontalDivider but skips both draw calls.
     */
    public DividerItemDecoration(int spacing) {

        itemSpacing = spacing;
    }

    // orientation: 1 draws dividers between columns, 0 between rows
    public DividerItemDecoration(Context context, int orientation) {
        // Only 0 and 1 are accepted; any other value throws before the theme is read.
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }

        this.orientation = orientation;

        // The TypedArray is recycled right after index 0 is read; only the drawable reference is
        // kept.
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        divider = array.getDrawable(0);
        array.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Default bottom gap; adapter positions 0 and below, including a view with no adapter
        // position, keep only this value.
        outRect.bottom = itemSpacing;
        // Branches are tested in order: position 1 gets top 10 and bottom 19, positions 2 through
        // 15 get bottom 19, so the last branch applies only from 16 up, where top is 0 and bottom
        // stays itemSpacing.
        if (parent.getChildAdapterPosition(view) == 1){
            outRect.top = 10;
            outRect.bottom = 19;
        }
        else if ((parent.getChildAdapterPosition(view)) > 1 && parent.getChildAdapterPosition(view) <= 15){
            outRect.bottom = 19;
        }
        else if ((parent.getChildAdapterPosition(view)) >= 15){
            outRect.top = 0;
        }

    }

    /**
     * Adds a filled anti-aliased paint in the given color; dividerThickness sets the band size and
     * stays 0 with the other constructors, which gives zero-size bands.
     */
    public DividerItemDecoration(Context context, int orientation, int thickness, int color) {
        this(context, orientation);
        dividerThickness = thickness;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // ItemDecoration.onDraw runs before the item views are drawn, so these bands sit
        // underneath the children.
        if (orientation == 1) {
            drawVerticalDivider(c, parent);
        } else {
            drawHorizontalDivider(c, parent);
        }
    }

    private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Starts at child index 14 among the currently attached views, not adapter position 14.
        // Example: a child with bottom 300, bottomMargin 0 and thickness 2 gets a band from y 300
        // to 302 across the padded width.
        for (int i = 14; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerThickness;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            // When both are set, the paint rectangle is drawn after the drawable and so covers it.
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawVerticalDivider(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Band begins at the child's right edge plus its right margin and spans the padded
            // height of the RecyclerView.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerThickness;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

}
