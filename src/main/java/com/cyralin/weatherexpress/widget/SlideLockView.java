/*
 * A rounded track with a round handle that the user drags from left to right. The only drag state
 * is offset, which onTouchEvent changes and onDraw reads. The handle's radius and its travel are
 * both derived from the view's current size, so they follow a resize. A slide counts only if the
 * finger lifts at full travel; otherwise slideBack animates offset back to zero.
 */
package com.cyralin.weatherexpress.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动解锁条（闹钟浮窗中关闭闹钟用）：按住左侧的圆形滑块拖到最右端即解锁。
 * Letting go before the end slides the handle back. The listener is told once per completed
 * slide, after which the handle returns to the start.
 */
public class SlideLockView extends View {

    public interface LockListener {
        void onUnlock();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    private LockListener mLockListener;
    /**
     * Distance the handle has been dragged from its start, in px.
     */
    private float offset;
    /**
     * Finger position minus offset at the press, so while moving the handle keeps the same spot
     * under the finger.
     */
    private float downX;
    /**
     * True only between a press on the handle and the matching up or cancel.
     */
    private boolean dragging;

    public SlideLockView(Context context) {
        this(context, null);
    }

    public SlideLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        handlePaint.setColor(Color.WHITE);
    }

    public void setmLockListener(LockListener lockListener) {
        this.mLockListener = lockListener;
    }

    private float handleRadius() {
        return getHeight() / 2f;
    }

    private float maxOffset() {
        // Travel is the width minus one handle diameter; e.g. a 300×60 view gives radius 30 and
        // maxOffset 240. It is clamped to 0 when the view is narrower than it is tall.
        return Math.max(0, getWidth() - 2 * handleRadius());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = handleRadius();
        trackRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        // The handle is drawn at 85% of the radius so a rim of track shows around it.
        canvas.drawCircle(radius + offset, radius, radius * 0.85f, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = handleRadius();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle starts a slide.
                dragging = event.getX() >= offset && event.getX() <= offset + 2 * radius;
                downX = event.getX() - offset;
                // Returning false for a press off the handle means this view gets no further
                // events from that gesture.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // With the 300×60 example, downX 10 and the finger at 260 give 250, which is
                    // clamped to 240, full travel.
                    offset = Math.max(0, Math.min(maxOffset(), event.getX() - downX));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancel never unlocks, even at full travel. The clamp in MOVE makes
                    // reaching maxOffset exactly enough for an up to unlock.
                    if (event.getAction() == MotionEvent.ACTION_UP && offset >= maxOffset()) {
                        if (mLockListener != null) {
                            mLockListener.onUnlock();
                        }
                        // Reset without animation, so the bar is ready for another slide right
                        // after the callback.
                        offset = 0;
                        invalidate();
                    } else {
                        slideBack();
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void slideBack() {
        // Animates from wherever the handle was released back to 0 over 200 ms, redrawing on each
        // update.
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }
}
