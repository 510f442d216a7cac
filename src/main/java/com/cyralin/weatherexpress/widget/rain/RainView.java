/*
 * Rain is drawn as DROP_COUNT slanted line segments kept in four parallel arrays indexed by drop.
 * onSizeChanged scatters the drops over the new size. frameTask then advances them with step and
 * redraws every FRAME_DELAY_MS, reposting itself for as long as raining is set. Detaching drops
 * the pending frame, and reattaching reposts it if raining is still set, so the loop only runs
 * while the view is attached.
 */
package com.cyralin.weatherexpress.widget.rain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 下雨动画：斜线雨滴从上往下落，落出底部后回到顶部。
 * prepare sets up the drops and can run before the view is attached; the drops are spread over
 * the view once it has a size. startRain starts redrawing; it pauses while the view is detached.
 */
public class RainView extends View {

    private static final int DROP_COUNT = 80;
    /**
     * Horizontal drift per unit of fall, so the drops lean slightly.
     */
    private static final float SLANT = 0.15f;
    /**
     * Roughly 60 frames a second.
     */
    private static final long FRAME_DELAY_MS = 16;

    private final Random random = new Random();
    private Paint paint;
    private float[] dropX;
    private float[] dropY;
    private float[] dropLength;
    private float[] dropSpeed;
    /**
     * Set by startRain and not cleared anywhere here; frameTask and onAttachedToWindow both check
     * it.
     */
    private boolean raining;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (raining) {
                step();
                invalidate();
                postDelayed(this, FRAME_DELAY_MS);
            }
        }
    };

    public RainView(Context context) {
        super(context);
    }

    public RainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepare() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(150, 255, 255, 255));
        // A 2 dp stroke, converted to pixels with the display density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        dropX = new float[DROP_COUNT];
        dropY = new float[DROP_COUNT];
        dropLength = new float[DROP_COUNT];
        dropSpeed = new float[DROP_COUNT];
    }

    public void startRain() {
        if (paint == null) {
            prepare();
        }
        raining = true;
        // Removing before posting keeps a single frame loop even when startRain is called
        // repeatedly.
        removeCallbacks(frameTask);
        post(frameTask);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size can arrive before prepare or startRain has run, so the arrays are created here
        // when they are missing.
        if (paint == null) {
            prepare();
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < DROP_COUNT; i++) {
            dropX[i] = random.nextFloat() * w;
            dropY[i] = random.nextFloat() * h;
            // Lengths are 10 to 25 dp and speeds 8 to 16 dp per frame; on a density-2 screen a
            // drop falls 16 to 32 px each frame.
            dropLength[i] = (10 + random.nextFloat() * 15) * density;
            dropSpeed[i] = (8 + random.nextFloat() * 8) * density;
        }
    }

    private void step() {
        int w = getWidth();
        int h = getHeight();
        // Frames do nothing until the view has a size and the arrays exist.
        if (w == 0 || h == 0 || dropY == null) {
            return;
        }
        for (int i = 0; i < DROP_COUNT; i++) {
            dropY[i] += dropSpeed[i];
            // Drift is SLANT times the fall, so a drop that falls 20 px moves 3 px to the right.
            dropX[i] += dropSpeed[i] * SLANT;
            // A drop is recycled once its upper end passes the bottom or its head passes the right
            // edge.
            if (dropY[i] - dropLength[i] > h || dropX[i] > w) {
                // Respawning up to a quarter of the height above the top staggers the drops as
                // they re-enter. Starting up to h·SLANT/2 left of the view lets leaning drops also
                // cover the left edge.
                dropY[i] = -random.nextFloat() * h / 4;
                dropX[i] = random.nextFloat() * w - h * SLANT / 2;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null || getWidth() == 0) {
            return;
        }
        for (int i = 0; i < DROP_COUNT; i++) {
            // Each drop is drawn from its head back up and to the left by its length, in line with
            // its drift.
            canvas.drawLine(dropX[i], dropY[i], dropX[i] - dropLength[i] * SLANT,
                    dropY[i] - dropLength[i], paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frameTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (raining) {
            removeCallbacks(frameTask);
            post(frameTask);
        }
    }
}
