package com.oa.eastfirst.anim.snow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;

/**
 * Each step moves the flake by radius pixels along angle. fallSpeed only sets the off-screen
 * margin and the respawn height.
 */
class Snowflake {

    private final Point position;
    private final float radius;
    private final float fallSpeed;
    private final RandomHelper random;
    private final Paint paint;
    private float angle;

    // straight down
    private static final float HALF_PI = (float) (Math.PI / 2);

    // 每次飞雪随机角度范围
    private static final float ANGLE_JITTER = 0.1f;
    /**
     * Start angles fall in [HALF_PI - 0.05, HALF_PI + 0.05) radians, within about 2.9 degrees of
     * straight down.
     */
    private static final float HALF_ANGLE_JITTER = 0.05f;

    // how far the flake can drift (left or right) 飞雪左右偏移范围
    private static final float MAX_DRIFT_DEG = 18.0f;

    /**
     * Each move turns the angle by at most 18/10000 = 0.0018 radians.
     */
    private static final float DRIFT_SCALE = 10000.0f;

    // the range of flake sizes 飞雪雪花单双范围
    private static final float MIN_RADIUS = 2;
    private static final float MAX_RADIUS = 4;

    // the range of fall speeds
    private static final float MIN_FALL_SPEED = 7;
    private static final float MAX_FALL_SPEED = 20;

    /**
     * Create a random snowflake somewhere in the specified region.
     * 
     * @param width
     *            the width of the region
     * @param height
     *            the height of the region
     * @param paint
     *            the Paint used to draw the snowflake
     * 
     * @return a new Snowflake
     */
    public static Snowflake create(int width, int height, Paint paint) {
        // Each flake gets its own RandomHelper, but all of them draw from one shared static
        // Random.
        RandomHelper random = new RandomHelper();

        // create a random position in our region
        int x = random.nextIntBelow(width);
        // A width or height of 0 still gives coordinate 0, because nextIntBelow clamps the range.
        int y = random.nextIntBelow(height);
        Point position = new Point(x, y);

        // create a random angle (down and to the side)
        float angle = random.nextFloatBelow(MAX_DRIFT_DEG) / MAX_DRIFT_DEG * ANGLE_JITTER + HALF_PI - HALF_ANGLE_JITTER;

        // create a random size
        float radius = random.nextFloatInRange(MIN_RADIUS, MAX_RADIUS);

        // create a random fall rate
        float fallSpeed = random.nextFloatInRange(MIN_FALL_SPEED, MAX_FALL_SPEED);

        // new snowflake, please!
        return new Snowflake(random, position, angle, radius, fallSpeed, paint);
    }

    Snowflake(RandomHelper random, Point position, float angle, float radius, float fallSpeed, Paint paint) {
        this.random = random;
        this.position = position;
        this.angle = angle;
        this.radius = radius;
        this.fallSpeed = fallSpeed;
        this.paint = paint;
    }

    // move the snowflake, resetting it to the top once it leaves the screen
    // 移动雪花，离开屏幕后重置到顶部
    private void move(int width, int height) {
        // compute the new position
        double x = (position.x + (radius * Math.cos(angle)));
        // With radius 3 at HALF_PI a step moves about (0, 3). The int cast truncates the
        // fractional drift every frame.
        double y = (position.y + (radius * Math.sin(angle)));

        // adjust the angle slightly to simulate drift
        angle += random.nextFloatInRange(-MAX_DRIFT_DEG, MAX_DRIFT_DEG) / DRIFT_SCALE;

        position.set((int) x, (int) y); // update position

        if (!isOnScreen(width, height)) {
            // if we've fallen off the screen, reset to the top
            // 如果我们已下降从屏幕，重置到 顶部
            // 得到新的角度，snowflake放在屏幕的顶部。
            respawnAtTop(width);
        }
    }

    // 检查当前snowflake It checks to see whether the position and size of the snowflake places it on the screen.
    private boolean isOnScreen(int width, int height) {
        int px = position.x;
        int py = position.y;
        // x must lie in [-fallSpeed, width - fallSpeed] and y in [-fallSpeed - 1, height +
        // fallSpeed). Flakes within fallSpeed of the right edge count as off-screen.
        return px >= -fallSpeed && (px + fallSpeed) <= width && py >= (-fallSpeed - 1) && (py - fallSpeed) < height;
    }

    // 在新位置产生
    private void respawnAtTop(int width) {
        position.x = random.nextIntBelow(width);
        // The int cast truncates toward zero, so y lands at or just above -fallSpeed - 1 and
        // passes the top bound.
        position.y = (int) (-fallSpeed - 1);
        // get a new angle
        angle = random.nextFloatBelow(MAX_DRIFT_DEG) / MAX_DRIFT_DEG * ANGLE_JITTER + HALF_PI - HALF_ANGLE_JITTER;
    }

    // 画雪花
    public void draw(Canvas canvas,Context context,int level) {
        // The flake moves before it is drawn. A level outside 0 to 2 moves it but draws nothing.
        Resources res = context.getResources();
        move(canvas.getWidth(),BaseApplication.screenHeight);
        if (level == 0) {
        	Drawable snowDrawable = res.getDrawable(R.drawable.bg_anim_smallsnow);
        	Bitmap bitmap = ((BitmapDrawable) snowDrawable).getBitmap();
        	  // The bitmap is drawn with its top-left corner at position, so radius does not
        	  // change the drawn size.
        	  canvas.drawBitmap(bitmap, position.x, position.y, paint);
		}else if (level == 1) {
			Drawable snowDrawable = res.getDrawable(R.drawable.bg_anim_middlesnow);//  中雪花
        	Bitmap bitmap = ((BitmapDrawable) snowDrawable).getBitmap();
        	  canvas.drawBitmap(bitmap, position.x, position.y, paint);
		}else if(level == 2){
			Drawable snowDrawable = res.getDrawable(R.drawable.bg_anim_highsnow);// 大雪花
        	Bitmap bitmap = ((BitmapDrawable) snowDrawable).getBitmap();
        	  canvas.drawBitmap(bitmap, position.x, position.y, paint);
		}
    }

}
