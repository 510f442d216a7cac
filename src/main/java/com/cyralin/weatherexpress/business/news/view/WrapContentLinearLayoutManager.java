/*
 * A LinearLayoutManager that sizes its RecyclerView from the first item alone, so the list wraps
 * to one item's size on both axes unless the parent fixes a dimension. onMeasure has measureChild
 * fetch position 0, show or hide its rl_temp view according to showTemp, measure it unconstrained,
 * and write its width and height plus margins into the shared measuredSize array. setShowTemp must
 * therefore be called before the next measure pass to change the result.
 */
package com.cyralin.weatherexpress.business.news.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyralin.weatherexpress.R;

public class WrapContentLinearLayoutManager extends LinearLayoutManager
{

    /**
     * Kept between passes; it starts at zeros and holds the last successful measurement when a
     * later one fails.
     */
    private int[] measuredSize = new int[2];
    private boolean showTemp;

    public WrapContentLinearLayoutManager(Context context)
    {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    public void setShowTemp(boolean showTemp)
    {
        this.showTemp = showTemp;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
            int heightSpec)
    {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Measure the first child view
        measureChild(recycler, 0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measuredSize);
        // Both branches take the single item's size as it is; no item count or spacing is added.
        if (getOrientation() == HORIZONTAL)
        {// 横向
            width = 0 + measuredSize[0];
            height = measuredSize[1];
        }
        else
        {
            height = measuredSize[1] + 0;
            width = measuredSize[0];
        }

        // Use measuredSize only if view wraps its contents;
        // default behavior otherwise
        switch (widthMode)
        {
        // EXACTLY replaces the measured value; AT_MOST and UNSPECIFIED keep the first item's size
        // even if it exceeds an AT_MOST limit.
        case View.MeasureSpec.EXACTLY:
            width = widthSize;
            break;
        case View.MeasureSpec.AT_MOST:
        case View.MeasureSpec.UNSPECIFIED:
            break;
        }

        switch (heightMode)
        {
        case View.MeasureSpec.EXACTLY:
            height = heightSize;
            break;
        case View.MeasureSpec.AT_MOST:
        case View.MeasureSpec.UNSPECIFIED:
            break;
        }
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
            int heightSpec, int[] measuredDimension)
    {
        // Any exception, for example when the recycler has no item at position 0 or the view lacks
        // rl_temp, is printed and the array is left unchanged.
        try
        {
            View view = recycler.getViewForPosition(position);
            if (view != null)
            {

                View rlTemp = view.findViewById(R.id.rl_temp);
                if (showTemp)
                {
                    rlTemp.setVisibility(View.VISIBLE);
                }
                else
                {
                    rlTemp.setVisibility(View.GONE);
                }

                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup
                        .getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(),
                                p.width);
                int childHeightSpec = ViewGroup
                        .getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(),
                                p.height);

                view.measure(childWidthSpec, childHeightSpec);

                measuredDimension[0] =
                        view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] =
                        view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                // The view goes back to the recycler after measuring, so the measure pass does not
                // hold on to it.
                recycler.recycleView(view);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * EXACTLY returns the spec size, AT_MOST caps the larger of minimum and guaranteed at the spec
     * size, and other modes return that larger value; AT_MOST 300 with 100 and 200 gives 200.
     */
    private int resolveSize(int spec, int minimum, int guaranteed)
    {
        final int specMode = View.MeasureSpec.getMode(spec);
        final int specSize = View.MeasureSpec.getSize(spec);
        switch (specMode)
        {
        case View.MeasureSpec.EXACTLY:
            return specSize;
        case View.MeasureSpec.AT_MOST:
            return Math.min(specSize, Math.max(minimum, guaranteed));
        case View.MeasureSpec.UNSPECIFIED:
            return Math.max(minimum, guaranteed);
        default:
            return Math.max(minimum, guaranteed);
        }
    }

}
