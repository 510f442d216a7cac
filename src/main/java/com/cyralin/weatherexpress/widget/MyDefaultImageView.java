/*
 * Records where the last touch went down and up, in this image view's own coordinates cut to whole
 * pixels, and leaves normal ImageView touch handling unchanged. A click handler can then read the
 * positions through the getters. By Android's touch rules the UP values are only updated when the
 * view consumes the DOWN, for example when it is clickable.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MyDefaultImageView extends ImageView {

	private int downX;

	private int downY;

	private int upX;

	private int upY;

	public MyDefaultImageView(Context context) {
		this(context, null);
	}

	public MyDefaultImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyDefaultImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			upX = (int) event.getX();
			upY = (int) event.getY();
			// ACTION_CANCEL is not recorded, so after a cancelled gesture the UP values still hold
			// the previous gesture's position.
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * return the touch down x
	 */
	public int getDownX() {
		return downX;
	}

	/**
	 * return the touch down y
	 */
	public int getDownY() {
		return downY;
	}

	/**
	 * return the touch up x
	 */
	public int getUpX() {
		return upX;
	}

	/**
	 * return the touch up y
	 */
	public int getUpY() {
		return upY;
	}
}
