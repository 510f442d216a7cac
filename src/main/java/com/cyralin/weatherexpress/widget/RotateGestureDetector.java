/*
 * Turns two-finger move events into step-by-step rotation angles. Each call compares the angle of
 * the line from the first to the second finger with the angle stored by the previous call and
 * passes the difference in degrees, plus the fingers' midpoint, to a RotateListener.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector
{
    private static float RAD_TO_DEG = 57.29578F;
    private RotateListener listener;
    /**
     * Zero in both previous deltas means no earlier two-finger move is recorded; any event that is
     * not a two-finger move resets all three fields to that state.
     */
    private float prevDeltaX = 0.0F;
    private float prevDeltaY = 0.0F;
    private float prevAngle;
          
    public interface RotateListener
    {
        public boolean onRotate(float deltaAngle, float rotationFocusX,
                float rotationFocusY, MotionEvent event, boolean isProgrammatic);
    }
    public RotateGestureDetector(Context context, RotateListener rotateListener)
    {
        this.listener = rotateListener;
    }
    
    public boolean onTouchEvent(MotionEvent event, boolean isProgrammatic)
    {
        // Returned unchanged unless the listener is called, in which case its answer is returned.
        boolean used = true;
        //判断是不是双指触摸状态
        if (event.getPointerCount() == 2
                && event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            //双指坐标间的x差值
            float x = event.getX(1) - event.getX(0);
            //双指坐标间的y差值
            float y = event.getY(1) - event.getY(0);
            //两指中心点的x坐标
            float focusX = (event.getX(1) + event.getX(0)) * 0.5f;
            //两指中心点的y坐标
            float focusY = (event.getY(1) + event.getY(0)) * 0.5f;
            //第二按钮(触摸点)对他原点的切线角度
            float angle = (float) Math.atan2(y, x);
            //首次移动时只记录, 不旋转
            if (prevDeltaX != 0.0F && prevDeltaY != 0.0F)
            {
                // Example: if the finger line turns from 0.50 to 0.60 radians, deltaAngle is about
                // 5.73 degrees.
                float deltaAngle = RAD_TO_DEG * (angle - prevAngle);
                used = listener.onRotate(deltaAngle, focusX, focusY, event,
                        isProgrammatic);
            }
            prevDeltaX = x;
            prevDeltaY = y;
            prevAngle = angle;
        }
        else
        {
            prevAngle = 0;
            prevDeltaY = 0;
            prevDeltaX = 0;
        }
        return used;
    }
}
