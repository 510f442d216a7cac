/*
 * Draws a single small translucent white dot, 2.5dp in radius, in the view's top-left corner.
 * onMeasure sizes the view from that diameter rather than from the layout's requested size, so an
 * exact size in the layout is not used.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oa.eastfirst.util.DensityUtil;

public class MyCircleView extends View {
	private int radius;

	private Paint paint;

	public MyCircleView(Context context) {
		this(context, null);
	}

	public MyCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	/**
	 * The radius is stored in pixels and also drives the default size in onMeasure; #33ffffff is
	 * white at about 20% opacity.
	 */
	private void initPaint() {
		radius = DensityUtil.dpToPx(2.5);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.parseColor("#33ffffff"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取宽-测量规则的模式和大小
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// 设置wrap_content的默认大小
		int widthDefault = radius * 2;
		int heightDefault = radius * 2;

		// For example, if the radius converts to 5px, the default is 10px; an AT_MOST limit of 8px
		// gives 8, which clips the dot.
		int width = widthDefault;
		int height = 0;
		// 精确值或未指定时都使用默认大小
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
		case MeasureSpec.UNSPECIFIED:
			break;
		case MeasureSpec.AT_MOST:// wrap_content
			width = Math.min(widthSize, widthDefault);
			break;
		default:
			// Any unknown width mode gives width 0, just as an unknown height mode leaves height
			// at its initial 0.
			width = 0;
			break;
		}

		// 精确值或未指定时都使用默认大小
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			height = heightDefault;
			break;
		case MeasureSpec.UNSPECIFIED:
			height = heightDefault;
			break;
		case MeasureSpec.AT_MOST:
			height = Math.min(heightSize, heightDefault);
			break;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		drawDot(canvas);
	}

	/**
	 * 画出圆点
	 */
	private void drawDot(Canvas canvas) {
		// The center is at (radius, radius), so the dot fills the default square exactly but stays
		// in the top-left corner of a larger view.
		canvas.drawCircle(radius, radius, radius, paint);
	}
}
