package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports touch, fling and idle states by polling the scroll position
 * after the finger lifts.
 */
public class AirHorizontalScrollView extends HorizontalScrollView {

    private HorizontalScrollListener scrollListener;
    private Handler handler;
    private Context context;
    private int scrollCheckDelay = 50;
    /**
     * Starts far from any real offset so the first check after a lift does not read as stopped. It
     * is not reset between gestures.
     */
    private int lastScrollX = 99999999;

    public AirHorizontalScrollView(Context context) {
        this(context, null);
    }

    public AirHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirHorizontalScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initHandler();
    }

    private void initHandler() {
        // Bound to the constructing thread's looper, normally the UI thread, so scrollChecker runs
        // where getScrollX() may be read.
        handler = new Handler();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(this,
                            HorizontalScrollListener.STATE_TOUCH);
                }
                // Cancels a check pending from an earlier lift, so no idle or fling report arrives
                // mid-drag.
                handler.removeCallbacks(scrollChecker);
                break;
            case MotionEvent.ACTION_UP:
                // Polling starts at once on lift; the first run normally reports fling.
                handler.post(scrollChecker);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Compares the current offset with the one saved by the previous run. Equal values mean
     * scrolling stopped: report idle and stop polling. Otherwise report fling, save the offset and
     * check again after scrollCheckDelay ms, 50 by default.
     */
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            int newScrollX = getScrollX();
            if (lastScrollX
                    == newScrollX) {//has stopped

                if (scrollListener != null) {
                    scrollListener
                            .onScrollStateChanged(AirHorizontalScrollView.this,
                                    HorizontalScrollListener.STATE_IDLE);
                }
                handler.removeCallbacks(this);

            } else {//still flinging, check again later

                if (scrollListener != null) {
                    scrollListener
                            .onScrollStateChanged(AirHorizontalScrollView.this,
                                    HorizontalScrollListener.STATE_FLING);
                }
                lastScrollX = getScrollX();
                handler.postDelayed(scrollChecker, scrollCheckDelay);
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);


        if (scrollListener != null) {
            // Arguments arrive as new x, new y, old x, old y, whatever the parameter names in the
            // interface say.
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }


    public void setOnScrollListener(HorizontalScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Callback interface for detecting scrolling state and position changes of a {@code
     * HorizontalScrollView} instance.
     */
    public interface HorizontalScrollListener {
        /**
         * Reports the scrolling state of the horizontal scroll view. One of {@link
         * #STATE_IDLE}, {@link #STATE_TOUCH} or {@link #STATE_FLING}.
         *
         * @param horizontalScrollView The horizontal scroll view whose scrolling state has
         * changed.
         * @param scrollState The new scrolling state.
         */
        void onScrollStateChanged(View horizontalScrollView, int scrollState);

        /**
         * The view is not scrolling.
         */
        int STATE_IDLE = 0;

        /**
         * The user is scrolling using touch, and their finger is still on the screen
         */
        int STATE_TOUCH = 1;

        /**
         * The user had previously been scrolling using touch and lifted their finger, but the
         * horizontal scroll view is still moving
         */
        int STATE_FLING = 2;

        void onScrolled(View horizontalScrollView, int dx, int dy, int scrollX, int scrollY);
    }

}
