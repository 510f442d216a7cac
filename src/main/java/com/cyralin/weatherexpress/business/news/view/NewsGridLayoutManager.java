/*
 * A GridLayoutManager that can be made non-scrolling and that sizes the RecyclerView from a fixed
 * cell of 170 by 127 dp with 5 dp gaps, instead of measuring the items. onMeasure works out the
 * number of rows or columns from the item and span counts, derives the size along both axes from
 * them, and keeps any EXACTLY size the parent gives.
 */
package com.cyralin.weatherexpress.business.news.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.oa.eastfirst.util.DensityUtil;

public class NewsGridLayoutManager extends GridLayoutManager
{
    private boolean scrollEnabled = true;

    /**
     * With false the grid does not scroll on its own, e.g. when it sits inside a list.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both axes also ask the base class, so a disabled grid reports no scrolling in either
        // direction, while an enabled one keeps GridLayoutManager's own answer for its
        // orientation.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    public NewsGridLayoutManager(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NewsGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    public NewsGridLayoutManager(Context context, int spanCount, int orientation,
            boolean reverseLayout)
    {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        int itemCount = getItemCount();


        int maxSize = getSpanCount();

        int scrollerWith= DensityUtil.dpToPx(170.0);
        int scrollerHeight = DensityUtil.dpToPx(127.0);
        int gapMargins = DensityUtil.dpToPx(5.0);

        // Both factors are the same rounded-up quotient. With itemCount 10 and maxSize 3 each is 4,
        // and a maxSize of 0 throws ArithmeticException.
        int referenceWith = (itemCount + maxSize - 1) / maxSize;
        int referenceHeight = (itemCount + maxSize - 1) / maxSize;

        // Orientation 0 is HORIZONTAL, where the spans become rows and the quotient counts
        // columns. Vertically, 10 items in 3 spans give 4 rows, so the width is 3 cells of 170 dp
        // plus 4 gaps and the height is 4 times (127 + 5) dp, with each term converted to px
        // separately.
        if(getOrientation() == 0){
            width = scrollerWith * referenceWith + gapMargins * referenceWith;
            height = scrollerHeight * maxSize + gapMargins * referenceHeight;

        }else{ //纵向滚动
            width = scrollerWith * maxSize + gapMargins * referenceWith;
            height = scrollerHeight * referenceHeight + gapMargins * referenceHeight;
        }

        // An EXACTLY spec replaces the computed width; AT_MOST and UNSPECIFIED keep it, so the
        // computed size may exceed an AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }
}
