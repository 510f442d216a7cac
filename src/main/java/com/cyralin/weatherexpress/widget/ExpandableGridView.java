/*
 * Opens an inline strip beneath a grid cell by overlaying a snapshot of the grid. expandItem
 * scrolls the cell into view if needed, copies the grid into a bitmap and splits it into an upper
 * and a lower slice. It stacks those slices around a horizontally scrolling single-row grid of the
 * given adapter's items, then adds the stack to this view's parent in front of the real grid,
 * which is left unchanged underneath. collapse removes that overlay and undoes any scroll
 * expandItem applied; tapping either slice calls it, while taps on the strip's items go to the
 * OnExpandItemClickListener with the position and the adapter item.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ExpandableGridView extends GridView {

    /**
     * Handed to the parent as the overlay's layout params; set by expandItem and cleared by
     * collapse.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * True only while expandItem has scrolled the grid; scrollOffset holds the pixels scrolled so
     * that collapse can scroll back by the same amount.
     */
    private boolean expanded = false;
    private int scrollOffset = 0;
    private OnExpandItemClickListener onExpandItemClickListener;
    /**
     * Vertical stack of upper slice, item strip and lower slice. It is non-null from expandItem
     * until collapse, which uses it together with parentGroup to remove the overlay.
     */
    private LinearLayout expandedLayout;
    private ViewGroup parentGroup;

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandableGridView(Context context) {
        this(context, null);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnExpandItemClickListener(
            OnExpandItemClickListener onExpandItemClickListener) {
        this.onExpandItemClickListener = onExpandItemClickListener;
    }

    /**
     * The view must already be laid out and have a ViewGroup parent, because every size is read
     * from getBottom, getHeight and getMeasuredHeight and the overlay is added through
     * getParent(). expandView's position is treated as coordinates inside this grid.
     */
    public void expandItem(final View expandView, final BaseAdapter adapter) {
        expandedLayout = new LinearLayout(getContext());
        expandedLayout.setOrientation(LinearLayout.VERTICAL);
        final ImageView directionImage = new ImageView(getContext());
        final ImageView baseImage = new ImageView(getContext());
        HorizontalScrollView hScrollView = new HorizontalScrollView(getContext());
        int expandViewBottom = expandView.getBottom();

        // Scrolls only if the cell's bottom falls into the last spacing band above the bottom
        // padding. For example, with height 1000, padding 20, spacing 10 and bottom 985, the check
        // is 985 > 970, so the grid scrolls by 985-1000+20+5 = 10 pixels.
        if (expandViewBottom > getMeasuredHeight() - getPaddingBottom() - getVerticalSpacing()) {
            expanded = true;
            scrollOffset = expandViewBottom - getMeasuredHeight() + getPaddingBottom() + getVerticalSpacing() / 2;
            scrollBy(0, scrollOffset);
        }

        // The snapshot is taken after the scroll. destroyDrawingCache frees the cache once its
        // contents have been copied into bitmap.
        setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();

        // Height of the inserted strip: the cell's height plus 20 pixels.
        int newTop = expandView.getHeight() + 20;

        // Room left below the strip when the lower slice starts at the cell's bottom. For a
        // 1000-pixel snapshot with bottom 300, spacing 10 and strip 120, this is 1000-300-5-120 =
        // 575. The upper slice is then rows 0-305, the strip is 120 tall, and the lower slice is
        // 575 rows starting at row 300.
        int baseHeight = bitmap.getHeight() - expandViewBottom - getVerticalSpacing() / 2 - newTop;
        int bitmapDirectionTop = 0;
        int directionTop;
        int bitmapBaseTop = expandViewBottom;

        // No room below, so the whole picture moves up by the strip height instead. With bottom
        // 900 in the same snapshot, directionTop = 900+5-120 = 785 and baseHeight = 1000-785-120 =
        // 95. The upper slice is rows 120-905, the lower slice rows 905-1000, and the stack stays
        // 785+120+95 = 1000 tall.
        if (baseHeight <= 0) {
            directionTop = expandViewBottom + getVerticalSpacing() / 2 - newTop;
            baseHeight = bitmap.getHeight() - directionTop - newTop;
            // If the height is still negative, the lower slice becomes as tall as the bottom
            // padding and the upper slice shrinks by the same amount. This keeps directionTop plus
            // baseHeight unchanged.
            if (baseHeight < 0) {
                int shiftedTop = directionTop + baseHeight;
                baseHeight = getPaddingBottom();
                directionTop = shiftedTop - baseHeight;
            }
            bitmapDirectionTop = newTop;
            bitmapBaseTop = newTop + directionTop;
        } else {
            directionTop = getVerticalSpacing() / 2 + expandViewBottom;
        }
        Bitmap rectBitmap = Bitmap.createBitmap(bitmap, 0, bitmapDirectionTop, bitmap.getWidth(), directionTop);
        Bitmap baseBitmap = Bitmap.createBitmap(bitmap, 0, bitmapBaseTop, bitmap.getWidth(), baseHeight);
        directionImage.setImageBitmap(rectBitmap);
        // Tapping either slice closes the overlay.
        directionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });

        baseImage.setImageBitmap(baseBitmap);
        baseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });

        LinearLayout wrapLayout = new LinearLayout(getContext());

        GridView expandedGridView = new GridView(getContext());
        // One column per adapter item gives a single row. The fixed total width, (column width +
        // spacing) per item, is what the HorizontalScrollView scrolls across.
        int columns = adapter.getCount();
        int vSpacing = getVerticalSpacing();
        int hSpacing = getHorizontalSpacing();
        expandedGridView.setLayoutParams(new AbsListView.LayoutParams((getColumnWidth() + hSpacing) * columns, ViewGroup.LayoutParams.WRAP_CONTENT));
        expandedGridView.setColumnWidth(getColumnWidth());
        expandedGridView.setHorizontalSpacing(hSpacing);
        expandedGridView.setVerticalSpacing(vSpacing);
        expandedGridView.setNumColumns(columns);
        expandedGridView.setPadding(hSpacing, vSpacing, hSpacing, vSpacing);
        expandedGridView.setAdapter(adapter);

        // Positions index directly into the adapter passed to expandItem. The listener field is
        // read at tap time, so a listener set after expansion still receives taps.
        expandedGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onExpandItemClickListener != null) {
                    onExpandItemClickListener.onExpandedItemClick(position, adapter.getItem(position));
                }
            }
        });
        wrapLayout.addView(expandedGridView);
        hScrollView.addView(wrapLayout);

        // The pointer is a triangle 30 pixels wide and 15 tall, with its base on the upper slice's
        // bottom edge. It is centered over the cell's column and filled with the strip's
        // background color so it joins the strip.
        int directionLeft = expandView.getLeft() + getColumnWidth() / 2;
        Canvas directionCanvas = new Canvas(rectBitmap);
        //起点
        Path directionPath = new Path();
        directionPath.moveTo(directionLeft - 15, directionTop);//此点为多边形的起点
        directionPath.lineTo(directionLeft + 15, directionTop);
        directionPath.lineTo(directionLeft, directionTop - 15);
        directionPath.lineTo(directionLeft - 15, directionTop);
        ShapeDrawable myShapeDrawable = new ShapeDrawable(new PathShape(directionPath, this.getWidth(), this.getHeight()));
        myShapeDrawable.getPaint().setColor(0xFF444444);
        myShapeDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
        myShapeDrawable.draw(directionCanvas);

        hScrollView.setLayoutParams(new ViewGroup.LayoutParams(getWidth(), newTop));
        hScrollView.setBackgroundColor(0xFF444444);
        expandedLayout.addView(directionImage);
        expandedLayout.addView(hScrollView);
        expandedLayout.addView(baseImage);

        // The overlay goes in at index 0 and is then brought to the front so it draws above the
        // grid. addView treats the window-type params as the parent's layout params, with x and y
        // set to this grid's position in that parent.
        parentGroup = (ViewGroup) this.getParent();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = getLeft();
        layoutParams.y = getTop();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        parentGroup.addView(expandedLayout, 0, layoutParams);
        expandedLayout.bringToFront();
    }

    /**
     * Removing the overlay and undoing the scroll are checked separately. Both reset their state,
     * so a second call, or a call with nothing expanded, does nothing.
     */
    public void collapse() {
        if (parentGroup != null && expandedLayout != null) {
            expandedLayout.removeAllViews();
            parentGroup.removeView(expandedLayout);
            layoutParams = null;
            expandedLayout = null;
            parentGroup = null;
        }
        if (expanded) {
            scrollBy(0, -scrollOffset);
            expanded = false;
            scrollOffset = 0;
        }
    }

    public interface OnExpandItemClickListener {
        public void onExpandedItemClick(int position, Object obj);
    }
}
