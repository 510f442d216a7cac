/*
 * One flag gates all touch handling. While forbidScroll is true, both touch methods return false
 * without calling ViewPager's code, so the pager never takes a gesture from its children and never
 * starts a drag of its own.
 */
package com.gx.dfttsdk.sdk.news.common.widget.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; pages still change in code.
 */
public class PersonalViewPager extends ViewPager {
    /**
     * False by default, so the pager swipes normally until setForbidScroll(true) is called.
     */
    private boolean forbidScroll = false;

    public PersonalViewPager(Context context) {
        super(context);
    }

    public PersonalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForbidScroll(boolean forbidScroll) {
        this.forbidScroll = forbidScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !forbidScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !forbidScroll && super.onTouchEvent(ev);
    }
}
