/*
 * Draws falling snow by keeping an array of snowflakes, rebuilt whenever the view's size changes,
 * and moving and drawing each of them on every frame. onDraw splits the array into three bands
 * drawn with level 0, 1 and 2 bitmaps, then posts a task that invalidates the view, so each draw
 * schedules the next one. flakeCount is static, so the level passed to one view's constructor sets
 * the count used by every view that initializes its flakes afterwards.
 */
package com.oa.eastfirst.anim.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyralin.weatherexpress.application.BaseApplication;

public class SnowView extends View{

	private static int flakeCount = 150;
	private Snowflake[] flakes;

	private static final int REDRAW_DELAY_MS = 5;
	Context context;
	int level;
	private Runnable redrawTask = new Runnable() {

		@Override
		public void run() {
			invalidate();

		}
	};

	public SnowView(Context context,int level) {
		super(context);
		this.context = context;
		this.level=level;
		// Levels other than 0, 1 and 2 leave flakeCount at whatever value it already holds, 150 at
		// first or the count set by an earlier view.
		if (level == 0) {
			flakeCount = 30;
		}else if (level == 1) {
			flakeCount = 60;
		}else if (level == 2){
			flakeCount = 80;
		}
	}

	public SnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SnowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	protected void initFlakes(int viewWidth, int viewHeight) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);

		flakes = new Snowflake[flakeCount];
		for (int i = 0; i < flakeCount; ++i) {
			flakes[i] = Snowflake.create(viewWidth, viewHeight, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			// Flakes are spread over the screen height from BaseApplication rather than the view
			// height h, the same height Snowflake uses when moving them.
			initFlakes(w, BaseApplication.screenHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// flakes is assigned only in initFlakes, so drawing relies on onSizeChanged having run
		// first.
		for (int i = 0; i < flakes.length; ++i) {
			// With 30 flakes, 30*1/2 is 15 and 30*3/4 is 22, so indices 0 to 15 draw at level 0,
			// 16 to 21 at level 1 and 22 to 29 at level 2.
			if (i <= flakes.length*1/2) {
				flakes[i].draw(canvas,context,0);
			}else if (i < flakes.length*3/4 && i > flakes.length*1/2) {
				flakes[i].draw(canvas,context,1);
			}else {
				flakes[i].draw(canvas,context,2);
			}
		}
		getHandler().postDelayed(redrawTask, REDRAW_DELAY_MS);
	}

}
