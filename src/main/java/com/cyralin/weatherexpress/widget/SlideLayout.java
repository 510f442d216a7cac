/*
 * A RelativeLayout that inflates slide_layout as its child and draws an alarm-clock bitmap along a
 * horizontal track whose size, and the block's, are fixed dip values converted to pixels. Touch
 * events update the shared offsetX, touchY, pressedOnBlock and state fields and request a redraw.
 * onDraw reads those fields and, only in the dragging state, clamps offsetX and draws the bitmap
 * there. A Handler can step offsetX back toward zero through delayed messages and then set the
 * idle state.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;

public class SlideLayout extends RelativeLayout{
    /**
     * Sizes are computed once per instance in pixels; the block can travel trackWidth -
     * blockWidth, e.g. 310 - 74 = 236 dip.
     */
    private int trackWidth = DensityUtil.dip2px(310.0);
    private int baseSize = DensityUtil.dip2px(80.0);
    private int blockWidth = DensityUtil.dip2px(74.0);
    private int blockHeight = DensityUtil.dip2px(74.0);
    public final static int STATE_IDLE = 1;
    public final static int STATE_PRESSED = 2;
    public final static int STATE_DRAGGING = 3;
    /**
     * Decoded once per view at construction; onDraw draws it unscaled, with its top edge at 0.
     */
    Bitmap alarmBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_clock);
    /**
     * Starts at 0, which matches none of the STATE constants, until a touch or the handler sets
     * it.
     */
    public int state;
    private float offsetX, touchY;
    private boolean pressedOnBlock;
    private RelativeLayout slideView;
    private LayoutInflater inflater;
    private ImageView alarmClockView;
    private Context context;

    public SlideLayout(Context context){
        super(context);
    }
    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be stored before initInflater runs, since the inflater is created from
        // it.
        this.context = context;
        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        // Children are drawn after onDraw, so the bitmap painted there lies beneath this inflated
        // view.
        slideView = (RelativeLayout) inflater.inflate(R.layout.slide_layout, null);
        alarmClockView= (ImageView) slideView.findViewById(R.id.iv_alarm_clock);
        this.addView(slideView);
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case STATE_DRAGGING:
                // keep the block inside the track
                if (offsetX < 0) {
                    offsetX = 0;
                } else if (offsetX > trackWidth-blockWidth) {
                    offsetX = trackWidth-blockWidth;
                }
                canvas.drawBitmap(alarmBitmap, offsetX, 0, null);
                break;
        }
    }
    private boolean isTouchOnBlock(float blockX ,float X,float blockY,float Y) {

        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press during a drag is ignored, so the current drag position is kept.
                if(state != STATE_DRAGGING) {
                    offsetX = event.getX();
                    touchY = event.getY();
                    // The block's centre in its own coordinates, 37 by 37 dip, is passed with the
                    // touch point to the hit test.
                    final float blockX = blockWidth * 1.0f / 2;
                    final float blockY = blockHeight * 1.0f / 2;
                    pressedOnBlock = isTouchOnBlock(blockX, offsetX, blockY, touchY);
                    Log.d("zb", "isDownOnBlock");
                    this.postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if(state== STATE_DRAGGING) {
                    if(offsetX < trackWidth-blockWidth){
                    }
                    pressedOnBlock = false;
                    this.postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedOnBlock) {
                    // The finger's x becomes the block's left edge directly; onDraw clamps it
                    // later.
                    offsetX = event.getX();
                    touchY = event.getY();
                    state=STATE_DRAGGING;
                    this.postInvalidate();
                }
                break;
        }

        // The parent's return value decides whether the later events of this gesture reach this
        // view.
        return super.onTouchEvent(event);
    }
    // moves the block back to the start in small steps, then returns to the idle state
    Handler animHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0) {
                if(offsetX>0) {
                    // Each step moves back 1/80 of the track, with steps 10 ms apart, so from the
                    // far end at 236 dip it takes 61 steps, about 610 ms plus scheduling delay.
                    offsetX = offsetX - trackWidth * 1.0f / 80;
                    postInvalidate();
                    animHandler.sendEmptyMessageDelayed(0, 10);
                }else{
                    // Once offsetX reaches zero or below, pending messages are cleared so the loop
                    // ends.
                    animHandler.removeCallbacksAndMessages(null);
                    state=STATE_IDLE;
                }
            }
        }
    };

}
