/*
 * Draws an air-quality gauge: a dial bitmap, a needle rotated to the current index, a coloured dot
 * at the hub, the index as text, and a pill-shaped label naming the level. applyIndex sets the
 * value and can animate the drawn index up from 0, while targetIndex and indexAngle take the final
 * value at once. onMeasure sizes the view from the dial bitmap and derives the hub position, dot
 * radius and needle length. onDraw paints the layers in a fixed order that relies on the canvas
 * save in drawNeedle being matched by the restore in drawValueText. The dot and label colours are
 * sampled from dial pixels through polarToPoint.
 */
package com.cyralin.weatherexpress.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyralin.weatherexpress.R;

public class AirQualityView extends View {

    private Context context;
    private Paint bitmapPaint;
    private Bitmap dialBitmap;
    private int measuredWidth;
    private int measuredHeight;
    private Paint arcPaint;
    private Paint fillPaint;
    private Paint needlePaint;
    /**
     * Hub position in view pixels, x then y, set in onMeasure with y pushed 5dp below the vertical
     * middle.
     */
    private int[] center = new int[2];
    /**
     * This starting value, like needleLength's, is replaced in onMeasure before any draw.
     */
    private int pointerRadius = 10;
    private Paint labelPaint;
    /**
     * Value drawn by the needle, dot and number; during an animated applyIndex it steps from 0 up
     * to targetIndex.
     */
    private int index = 0;
    private int needleLength = 50;
    /**
     * 指针的角度
     */
    private float needleAngle = 0;

    /**
     * 指针的颜色，根据指针转的角度，获取到该像素点的颜色值
     */

    private int pointerColor = 0;


    /**
     * index 文字的画笔
     */
    private Paint valuePaint;
    /**
     * labelColor and indexAngle serve the level label and are computed from targetIndex, not from
     * the animated index, so the label shows the final level throughout an animation.
     */
    private int labelColor = 0;
    private float indexAngle = 0;

    /**
     * 目标的指数
     */
    private int targetIndex = 0;

    public AirQualityView(Context context) {
        this(context, null);
    }

    public AirQualityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirQualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // Decoded once here; onMeasure, drawDial and the colour sampling in drawPointerDot and
        // drawLevelText all read this bitmap.
        dialBitmap = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.pic_air_quality);


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#0000ff"));

        needlePaint = new Paint();
        needlePaint.setAntiAlias(true);
        needlePaint.setStyle(Paint.Style.FILL);
        needlePaint.setColor(Color.parseColor("#55ffffff"));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.parseColor("#ffffff"));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(dpToPx(18));

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.parseColor("#ffffff"));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#7bc33d"));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(dpToPx(18));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int realwidth = 0;
        int width = getPaddingLeft() + getPaddingRight();
        if (dialBitmap != null) {
            width += dialBitmap.getWidth();
        }
        // AT_MOST clamps the bitmap width plus padding to the space offered; EXACTLY and
        // UNSPECIFIED both take bitmap width plus padding whatever size the parent passes.
        // Example: a 600px dial with 20px of padding under AT_MOST 500 gives 500.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                realwidth = Math.min(widthSize, width);
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                //使用表盘图片的宽度
                realwidth = width;
                break;
        }
        measuredWidth = realwidth;

        int realheight = 0;
        int height = getPaddingTop() + getPaddingBottom() + dialBitmap.getHeight();
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                realheight = Math.min(heightSize, height);
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                //使用表盘图片的高度
                realheight = height;
                break;
        }
        measuredHeight = realheight;

        center[0] = measuredWidth / 2;
        center[1] = measuredHeight / 2 + dpToPx(5);
        // Example for a measured width of 360px: the dot radius is 40px and the needle is 105px
        // long (360 * 7 / 24 in integer arithmetic).
        pointerRadius = measuredWidth / 9;
        needleLength = measuredWidth * 7 / 24;

        setMeasuredDimension(realwidth, realheight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dial is painted first so the needle, dot and text lie over it.
        drawDial(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        drawNeedle(canvas);
        // The dot is drawn while the canvas is still rotated, which leaves it unchanged because it
        // is a circle centred on the rotation point.
        drawPointerDot(canvas);
        // drawValueText begins with canvas.restore(), undoing drawNeedle's rotation; anything
        // drawn between drawNeedle and it is rotated too, and calling it without the earlier save
        // would leave the restore unmatched.
        drawValueText(canvas);
        drawFooter(canvas);
    }

    private void drawFooter(Canvas canvas) {
        drawLabelBackground(canvas);
        drawLevelText(canvas);
    }

    private void drawLevelText(Canvas canvas) {
        String level = getLevelName(targetIndex);
        Rect rect = new Rect();
        labelPaint.getTextBounds(level, 0, level.length(), rect);
        if (targetIndex >= 0 && targetIndex <= 50) {
            labelColor = Color.parseColor("#7bc33d");
        } else {
            // Samples the dial 82dp from the hub along the final index's angle, so the label takes
            // the colour of the band the needle ends on, even mid-animation.
            int[] point = polarToPoint(indexAngle, dpToPx(82));
            labelColor = dialBitmap.getPixel(point[0], point[1]);

        }

        labelPaint.setColor(labelColor);

        int textHeight = rect.height();
        // The baseline sits half the text height above the bottom edge of the label pill, which
        // spans from 55dp to 85dp below the hub.
        canvas.drawText(
                level, center[0],
                center[1] + dpToPx(55) + dpToPx(30) - textHeight / 2,
                labelPaint
        );

    }

    private void drawLabelBackground(Canvas canvas) {
        // A 90dp by 30dp box centred horizontally on the hub. All eight radii (x and y for each
        // corner) are 15dp, half the height, so its ends are fully rounded.
        RectF rectF = new RectF(center[0] - dpToPx(45), center[1] + dpToPx(55),
                center[0] + dpToPx(45),
                center[1] + dpToPx(55) + dpToPx(30)
        );

        float[] radius = new float[8];
        radius[0] = dpToPx(15);
        radius[1] = dpToPx(15);
        radius[2] = dpToPx(15);
        radius[3] = dpToPx(15);
        radius[4] = dpToPx(15);
        radius[5] = dpToPx(15);
        radius[6] = dpToPx(15);
        radius[7] = dpToPx(15);

        Path path = new Path();
        path.addRoundRect(rectF, radius, Path.Direction.CW);

        canvas.drawPath(path, arcPaint);

    }

    private void drawValueText(Canvas canvas) {
        // Matches the canvas.save() in drawNeedle, so the number is drawn upright.
        canvas.restore();

        String value = index + "";
        Rect rect = new Rect();
        valuePaint.getTextBounds(value, 0, value.length(), rect);
        int textWidth = rect.width();
        int textHeight = rect.height();
        // Baseline at the hub plus half the text height, which centres the digits roughly on the
        // dot.
        canvas.drawText(
                value, center[0], center[1] + textHeight / 2, valuePaint
        );
    }

    /**
     * 改变指针上小圆底色，指数在0至50之间时为纯绿色，其它情况取表盘上对应角度像素点的颜色
     */
    private void drawPointerDot(Canvas canvas) {
        if (index >= 0 && index <= 50) {
            //如果是这个区间，颜色取纯绿色
            pointerColor = Color.parseColor("#7bc33d");
        } else {
            //否则就取该像素点的颜色
            int[] point = polarToPoint(needleAngle, dpToPx(82));
            pointerColor = dialBitmap.getPixel(point[0], point[1]);
        }
        fillPaint.setColor(pointerColor);
        canvas.drawCircle(center[0], center[1], pointerRadius, fillPaint);
    }



    /**
     * Rotates the canvas about the hub and draws a triangle pointing along +x, with its tip
     * needleLength to the right and a 16dp base at the hub. Angles are degrees clockwise from +x
     * because screen y grows downward, so the gauge sweeps 270° from lower-left (135°) over the
     * top to lower-right (45°).
     */
    private void drawNeedle(Canvas canvas) {
        canvas.save();

        //(0-200)=》135+180=315°
        if (index >= 0 && index <= 200) {
            // Examples: index 100 gives 135 + 0.5 * 180 = 225°, index 250 gives 315 + 22.5 =
            // 337.5°, and index 450 gives 22.5°. Any value above 600 or below 0 pins the needle at
            // 45°.
            needleAngle = 135 + ((index * 1.0f) / 200) * 180;
            canvas.rotate(135 + ((index * 1.0f) / 200) * 180, center[0], center[1]);
        } else if (index > 200 && index <= 300) {//(0-100)=》315+45=360°
            needleAngle = 315 + ((index - 200) * 1.0f) / 100 * 45;
            canvas.rotate(315 + ((index - 200) * 1.0f) / 100 * 45, center[0], center[1]);
        } else if (index > 300 && index <= 600) {//(0-300)=》0+45=45°
            needleAngle = ((index - 300) * 1.0f) / 300 * 45;
            canvas.rotate(((index - 300) * 1.0f) / 300 * 45, center[0], center[1]);
        } else {
            needleAngle = 45;
            canvas.rotate(45, center[0], center[1]);
        }

        Path path = new Path();
        path.moveTo(center[0] + needleLength, center[1]);
        path.lineTo(center[0], center[1] - dpToPx(8));
        path.lineTo(center[0], center[1] + dpToPx(8));
        path.close();

        canvas.drawPath(path, needlePaint);
    }


    /**
     * 设置空气数据
     */
    public void setIndex(int index) {
        applyIndex(index, false);
    }

    /**
     * 加载数据,是否实现动画
     */
    public void applyIndex(int index, boolean animate) {

        // The animator counts from 0 to index over 1500ms. Each update stores the value and calls
        // postInvalidate, so the needle and number move while the label already shows the final
        // level.
        if (animate) {
            ValueAnimator va = ValueAnimator.ofInt(0, index);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    AirQualityView.this.index = (int) animation.getAnimatedValue();
                    AirQualityView.this.postInvalidate();

                }
            });
            va.setDuration(1500);
            va.start();
        } else {
            this.index = index;
        }
        targetIndex = index;
        // Same angle mapping as drawNeedle, applied to the target value so drawLevelText can
        // sample the final colour.
        if (targetIndex >= 0 && targetIndex <= 200) {
            indexAngle = 135 + ((targetIndex * 1.0f) / 200) * 180;
        } else if (targetIndex > 200 && targetIndex <= 300) {//(0-100)=》315+45=360°
            indexAngle = 315 + ((targetIndex - 200) * 1.0f) / 100 * 45;
        } else if (targetIndex > 300 && targetIndex <= 600) {//(0-300)=》0+45=45°
            indexAngle = ((targetIndex - 300) * 1.0f) / 300 * 45;
        } else {
            indexAngle = 45;
        }
        invalidate();

    }

    /**
     * 获取空气数值
     */

    public int getIndex() {
        return index;
    }

    /**
     * 画盘子
     */
    private void drawDial(Canvas canvas) {
        canvas.drawBitmap(dialBitmap, 0, 0, bitmapPaint);
    }

    /**
     * Each band 0–50, 51–100, 101–150, 151–200, 201–300 and 301–500 gets its own text, and
     * negatives and values from 501 up get the last one, although the needle keeps moving up to
     * 600.
     */
    private String getLevelName(int index) {
        if (index >= 0 && index < 51) {
            return "空气优";
        } else if (index >= 51 && index < 101) {
            return "空气良好";
        } else if (index >= 101 && index < 151) {
            return "轻度污染";
        } else if (index >= 151 && index < 201) {
            return "中度污染";
        } else if (index >= 201 && index < 301) {
            return "重度污染";
        } else if (index >= 301 && index < 501) {
            return "严重污染";
        } else {
            return "爆表";
        }
    }


    public int dpToPx(double dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel; example: density 2.625
        // and 18dp gives 47.25 + 0.5, truncated to 47.
        return (int) (density * dp + 0.5);
    }

    /**
     * Converts a clockwise screen angle in degrees and a radius into pixel coordinates around the
     * hub; example: 270° with radius 100 gives a point 100px straight above the hub, since cos
     * 270° is 0 and sin 270° is -1.
     */
    private int[] polarToPoint(float polarAngle, int polarRadius) {
        return new int[]{
                (int) (polarRadius * Math.cos(polarAngle * Math.PI / 180) + center[0]),
                (int) (polarRadius * Math.sin(polarAngle * Math.PI / 180) + center[1])
        };
    }
}
