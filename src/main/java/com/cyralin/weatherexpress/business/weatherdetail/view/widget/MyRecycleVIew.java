/*
 * RecyclerView subclass with the three standard constructors; its onTouchEvent and onMeasure
 * overrides hand straight to RecyclerView, so touch handling and measuring work exactly as in the
 * base class.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecycleVIew extends RecyclerView {
    public MyRecycleVIew(Context context) {
        super(context);
    }

    public MyRecycleVIew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecycleVIew(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    float downX = 0,downY=0;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }
}
