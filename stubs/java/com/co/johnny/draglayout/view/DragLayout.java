/*
 * Stand-in for the johnny DragLayout library (side drawer layout), which no registry serves.
 * A FrameLayout whose first child is the drawer (menu) and whose second child is the main
 * content. Dragging the content to the right, or open(), slides it aside by 60% of the width to
 * show the drawer; dragging it back, or close(), covers the drawer again. The DragListener is
 * told when an opening starts, each drag step (0 = closed .. 1 = open), and when the drawer is
 * fully open or closed. setCanScroll(false) turns touch dragging off. open() and close() slide on
 * animation frames, drawn or not. While closed, the content covers the drawer, which is not drawn.
 */
package com.co.johnny.draglayout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragLayout extends FrameLayout {

    /** Side the drawer comes from. */
    public enum Direction {
        Left, Right
    }

    public enum Status {
        Drag, Open, Close
    }

    public interface DragListener {
        void onStartOpen(Direction direction);

        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    private static final float OPEN_FRACTION = 0.6f;

    private final ViewDragHelper dragHelper;
    private DragListener dragListener;
    private Status status = Status.Close;
    private boolean canScroll = true;
    private int range;
    private int mainLeft;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public Status getStatus() {
        return status;
    }

    public void open() {
        View main = mainView();
        if (main != null && range > 0 && dragHelper.smoothSlideViewTo(main, range, 0)) {
            ViewCompat.postOnAnimation(this, settle);
        } else {
            moveMainTo(range);
        }
    }

    public void close() {
        View main = mainView();
        if (main != null && dragHelper.smoothSlideViewTo(main, 0, 0)) {
            ViewCompat.postOnAnimation(this, settle);
        } else {
            moveMainTo(0);
        }
    }

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(DragLayout.this, this);
            }
        }
    };

    private View mainView() {
        return getChildCount() >= 2 ? getChildAt(1) : null;
    }

    /** Places the content at left without animation and reports the change. */
    private void moveMainTo(int left) {
        mainLeft = left;
        View main = mainView();
        if (main != null) {
            main.offsetLeftAndRight(left - main.getLeft());
        }
        dispatchDrag();
    }

    private void dispatchDrag() {
        float percent = range > 0 ? mainLeft / (float) range : (mainLeft > 0 ? 1f : 0f);
        Status last = status;
        if (mainLeft == 0) {
            status = Status.Close;
        } else if (mainLeft >= range) {
            status = Status.Open;
        } else {
            status = Status.Drag;
        }
        if (dragListener == null) {
            return;
        }
        if (last == Status.Close && status != Status.Close) {
            dragListener.onStartOpen(Direction.Left);
        }
        dragListener.onDrag(percent);
        if (last != status) {
            if (status == Status.Open) {
                dragListener.onOpen();
            } else if (status == Status.Close) {
                dragListener.onClose();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        range = (int) (w * OPEN_FRACTION);
        if (status == Status.Open) {
            mainLeft = range;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View main = mainView();
        if (main != null && mainLeft != 0) {
            main.offsetLeftAndRight(mainLeft - main.getLeft());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (status == Status.Close && child != mainView() && mainView() != null) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll || mainView() == null) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll || mainView() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return range;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, range));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mainLeft = left;
            dispatchDrag();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
                open();
            } else {
                close();
            }
        }
    }
}
