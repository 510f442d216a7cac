/*
 * A RecyclerView that reports confirmed single taps to an OnSingleClickListener without taking
 * over touch handling. Every event goes to a GestureDetector and then to the normal RecyclerView
 * handling, whose result is returned. onSingleTapConfirmed fires only once the double-tap timeout
 * passes with no second tap, and it passes this view to the listener.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class FutureRecycler extends RecyclerView {
    private Context context;
    private OnSingleClickListener singleClickListener;
    /**
     * The listener field is read at tap time and may be null; returning true marks the tap as
     * consumed by the detector.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (singleClickListener!=null){
                singleClickListener.onSingleClick(FutureRecycler.this);
            }
            return true;
        }
    };
    private GestureDetector gestureDetector;
    public FutureRecycler(Context context) {
        this(context, null);
    }

    public FutureRecycler(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FutureRecycler(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        this.context = context;
        gestureDetector = new GestureDetector(context, gestureListener);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector's return value is ignored, so scrolling and child clicks behave as they
        // normally would.
        gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        this.singleClickListener = listener;
    }

    public interface OnSingleClickListener {
        void onSingleClick(View view);
    }
}
