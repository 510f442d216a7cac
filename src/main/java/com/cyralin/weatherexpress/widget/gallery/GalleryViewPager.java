/*
 * ViewPager that, besides normal swiping, jumps to a page when the user taps it.
 * dispatchTouchEvent keeps the down point and treats an up within 10 px of it as a tap. It then
 * asks findTappedView which child lies under the finger. That lookup reads each child's tag as an
 * Integer page index, as GalleryAdapter sets it.
 */
package com.cyralin.weatherexpress.widget.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Desc: GalleryViewPager, 点击某一页时切换到该页
 */

public class GalleryViewPager extends ViewPager {

    /**
     * Largest movement in pixels, on each axis, between down and up for the gesture to count as a
     * tap.
     */
    private static final float TAP_SLOP = 10f;

    private float downX;
    private float downY;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getX();
            this.downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float x = ev.getX();
            float y = ev.getY();

            // For example, with a down at (100, 50), an up at (106, 55) is a tap, while an up at
            // (120, 50) has moved 20 px and is left to normal swiping.
            if (Math.abs(x - downX) > TAP_SLOP || Math.abs(y - downY) > TAP_SLOP) {
                return super.dispatchTouchEvent(ev);
            }

            View view = findTappedView(ev);
            if (view != null) {
                int i = (int) view.getTag();
                if (getCurrentItem() != i) {
                    setCurrentItem(i);
                }
            }
        }
        // Every event still reaches the ViewPager, so a tap that changes the page also completes
        // the pager's own touch handling.
        return super.dispatchTouchEvent(ev);
    }

    private View findTappedView(MotionEvent ev) {
        View matchedView = null;
        int childCount = getChildCount();
        final int currItem = getCurrentItem();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            int tag = (int) v.getTag();
            final float offset = 0;  //need adjust
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = location[0] + v.getWidth();
            int bottom = location[1] + v.getHeight();

            // 左侧页面被缩小，按缩放量修正其点击区域
            if (tag < currItem) {
                // With the scales in ScalePageTransformer this shift is 0.2 of the page width,
                // moving both edges left; a 300 px page moves by 60 px.
                right -= v.getWidth() * (ScalePageTransformer.MAX_SCALE - ScalePageTransformer.MIN_SCALE) * 0.5
                        + v.getWidth() * Math.abs(offset) * 0.5;
                left -= v.getWidth() * (ScalePageTransformer.MAX_SCALE - ScalePageTransformer.MIN_SCALE) * 0.5
                        + v.getWidth() * Math.abs(offset) * 0.5;
            } else if (tag == currItem) {
                left += v.getWidth() * Math.abs(offset);
            } else if (tag > currItem) {
                right -= v.getWidth() * Math.abs(offset) * 0.5;
                left -= v.getWidth() * Math.abs(offset) * 0.5;
            }

            float rawX = ev.getRawX();
            float rawY = ev.getRawY();
            // Raw coordinates are screen-based, like getLocationOnScreen. Edges are exclusive, and
            // the first matching child in child order wins; if none matches, null is returned.
            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                matchedView = v;
                break;
            }
        }
        return matchedView;
    }
}
