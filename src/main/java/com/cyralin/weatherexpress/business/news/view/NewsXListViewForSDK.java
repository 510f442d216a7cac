/*
 * A list that settles touch conflicts with its parent by switching the parent's right to intercept
 * during each gesture. Every event first blocks interception; on each move the list then decides
 * from where the gesture began, whether the finger is over two particular rows, and whether the
 * movement so far has been mostly vertical. The running totals reset on each down and the start
 * points reset on up or cancel.
 */
package com.cyralin.weatherexpress.business.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.widget.XListView;

/**
 * 解决xlistview触摸冲突
 */


public class NewsXListViewForSDK extends XListView {

    private float lastX = 0;
    private float lastY2 = 0;
    private float downX = 0;
    private float totalDeltaX = 0;
    private float totalDeltaY = 0;
    private float startX = 0;

    public NewsXListViewForSDK(Context context) {
        super(context);
    }

    public NewsXListViewForSDK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsXListViewForSDK(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        default:
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Blocking on every event, ACTION_DOWN included, keeps the parent from taking the gesture
        // before any move has been judged.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) { // 根据动作来执行代码
        //获取按下时的坐标
        case MotionEvent.ACTION_DOWN:
            totalDeltaX = 0;
            totalDeltaY = 0;
            lastX = ev.getX();
            lastY2 = ev.getY();
            downX = ev.getX();
            startX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE: {

            float curX = ev.getX();
            float curY = ev.getY();
            //计算横纵坐标的移动距离，结果取正值
            totalDeltaX += Math.abs(curX - lastX);
            totalDeltaY += Math.abs(curY - lastY2);
            lastX = curX;
            lastY2 = curY;

            // A gesture that starts within 100 px of the left edge always goes to the parent,
            // whatever its direction.
            if (startX < 100){
                getParent().requestDisallowInterceptTouchEvent(false);
            }else if (isTouchInsideTargetViews(ev) || (totalDeltaX < totalDeltaY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastX = 0;
            lastY2 = 0;
            downX = 0;
            startX = 0;
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInsideTargetViews(MotionEvent ev) {
        // Adapter positions 2 and 7 become child indices by subtracting the first visible
        // position; when a row is off screen getChildAt returns null and isTouchInsideView treats
        // it as outside. Position 7 counts only while BaseApplication.isSelectedConstellation is
        // set.
        View targetViewSelect = getChildAt(2 - getFirstVisiblePosition()); //子view的是从0开始
        View targetViewWeatherIndex = getChildAt(7 - getFirstVisiblePosition());

        return isTouchInsideView(ev, targetViewSelect)
                || (isTouchInsideView(ev,targetViewWeatherIndex) && BaseApplication.isSelectedConstellation);
    }

    private boolean isTouchInsideView(MotionEvent ev, View targetView){
        if (targetView == null || ev == null){
            return false;
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int left = targetView.getLeft();
        int top = targetView.getTop();
        int right = targetView.getRight();
        int bottom = targetView.getBottom();
        // The event coordinates and the child bounds are both relative to this list, so a plain
        // rectangle test works, and the edges count as inside.
        return (y >= top && y <= bottom && x >= left && x <= right);
    }

    /**
     * 平滑滚动到倒数第二项
     */
    public void notifyTouchListener() {
        // The offset of -5 places that item's top 5 px above the top of the list.
        smoothScrollToPositionFromTop(getCount() - 2, -5);
    }
}
