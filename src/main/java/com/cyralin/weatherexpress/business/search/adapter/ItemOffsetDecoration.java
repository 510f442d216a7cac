package com.cyralin.weatherexpress.business.search.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int spacingTop;
    private int spacingHorizontal;

    /**
     *
     * @param top        spacing above each item
     * @param horizontal spacing on the left and right of each item
     */
    public ItemOffsetDecoration(int top, int horizontal){
        this.spacingTop = top;
        this.spacingHorizontal = horizontal;
    }

    /**
     * Sets the left, top and right offsets of each item; the bottom offset is zero.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With a zero bottom offset, the vertical gap between rows is spacingTop alone. Neighbours
        // side by side are separated by twice the horizontal value; for example, 8 gives 16.
        outRect.set(spacingHorizontal, spacingTop,spacingHorizontal,  0);
    }
}
