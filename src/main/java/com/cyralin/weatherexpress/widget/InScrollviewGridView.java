/*
 * Makes a GridView measure every row, so it can sit inside a scrolling parent at full height, and
 * separates taps from drags. While scrollable, vertical drags over 15px are kept from GridView and
 * the pending click is cancelled; when not scrollable, every touch goes to GridView and scrollTo
 * is honoured.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 可嵌套在ScrollView中的GridView，高度按内容全部展开。
 */
public class InScrollviewGridView extends GridView {

    /**
     * Raw screen Y at ACTION_DOWN, used to measure the drag distance.
     */
    private float downY;

    public InScrollviewGridView(Context context) {
        super(context);
    }

    public InScrollviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large size that still fits in a MeasureSpec, used with AT_MOST so GridView sizes
        // itself to all of its rows.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean scrollable = true;

    // 点击和滑动冲突
    private boolean touchMoved;

    public void setScrollable(boolean canScroll) {
        this.scrollable = canScroll;
    }

    public boolean getScrollable() {
        return this.scrollable;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While scrollable, scroll requests are ignored and the grid keeps its own offset.
        if (!scrollable) {
//            只有不可接触时，才进行滚动
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so child views receive every event first.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean touchConsumed = true;

        if (this.scrollable) {
//            可接触时，自己处理
            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    downY = ev.getRawY();

                    touchMoved = false;
                    return super.onTouchEvent(ev);
                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_CANCEL:
                    // 未滑动时交给父类处理点击
                    if (!touchMoved) {
                        touchConsumed = super.onTouchEvent(ev);
                    } else {
                        // After a drag, a copy of the event marked CANCEL is sent instead, so
                        // GridView drops the press without firing a click; the copy is recycled
                        // because obtain returned a new event.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    return touchConsumed;
                case MotionEvent.ACTION_MOVE:

//                        连续滚动的像素距离超过这么多时，才算作滑动事件，否则还是点击事件
                    if (Math.abs(ev.getRawY() - downY) > 15) {
                        touchMoved = true;
                    } else {
                        touchMoved = false;
                    }

                    break;

                default:
                    break;

            }

            // MOVE is never passed to GridView, so it does not scroll by itself; the return value
            // is whether the drag threshold has been passed.
            return touchMoved;
        } else {
//            暂时不接触时，交给父类处理
            return super.onTouchEvent(ev);
        }

    }

}
