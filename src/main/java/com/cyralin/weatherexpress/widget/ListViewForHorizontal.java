/*
 * A ListView that takes a touch sequence away from its children only once a drag is mostly
 * vertical, so horizontally scrolling children keep sideways drags.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 只拦截以垂直方向为主的滑动，其余交给子视图处理
 */
public class ListViewForHorizontal extends ListView {
    View.OnTouchListener touchListener;
    private GestureDetector gestureDetector;

    public ListViewForHorizontal(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        // Built without a Context; it sees events only through onInterceptTouchEvent.
        gestureDetector = new GestureDetector(new HorizontalScrollListener());
        setFadingEdgeLength(0);
    }

    public ListViewForHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new HorizontalScrollListener());// 声明检测手势专用类
        setFadingEdgeLength(0);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super is still called so ListView's own touch tracking stays current, but its answer is
        // replaced by the detector's.
        super.onInterceptTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev); // 将touch事件交给GestureDetector处理
    }

    class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        //拖动时，垂直距离超过水平距离两倍才拦截
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, dx 10 and dy 25 give 2.5, which intercepts. With dx 0 the float ratio
            // is infinite and intercepts; with both distances 0 it is NaN and does not.
            float zoom = Math.abs(distanceY)/ Math.abs(distanceX);
            if (zoom > 2) {
                return true;
            }
            return false;
        }
    }
}
