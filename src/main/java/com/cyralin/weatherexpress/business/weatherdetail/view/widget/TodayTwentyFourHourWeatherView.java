/*
 * Draws a horizontal strip of hourly weather columns, one per Today24Bean, each showing an hour
 * label, a day or night icon chosen from the bean's numeric icon code, and the temperature. The
 * list constructor fixes the item count and gives each item a column one sixth of the screen wide,
 * storing the column centers in points. It then sets up the paints and estimates the content
 * height. onMeasure makes the view column width times item count wide, so it grows past the screen
 * beyond six items. onDraw stacks each column's rows using a running vertical offset. Icons are
 * decoded with a power-of-two subsampling helper. Only the list constructor fills context and
 * points, which the measuring and drawing code index.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayTwentyFourHourWeatherView extends View {
    private static final String logTag = null;
    Paint textPaint;
    /**
     * Set by getBottomBlackTopY to the first index holding the lowest parsed temperature.
     */
    int lowestIndex;
    float iconSize;
    /**
     * Set by getCurrentIndex to the first bean whose hour equals currentHour; it keeps its
     * previous value (initially 0) when no bean matches.
     */
    int    currentIndex;
    float     topPadding;
    /**
     * 实际内容高度。
     */
    float contentHeight;
    /**
     * Columns per screen width. On a 1080 px display each column is 180 px, with centers at 90,
     * 270, 450 and so on.
     */
    public final int  columnCount = 6;
    private float     bottomOffset;
    Paint     labelPaint;
    Path      path;
    private Context                context;
    private List<Today24Bean> beans = new ArrayList<Today24Bean>();
    private int    itemCount;
    /**
     * Anchor per item: x is the column center and y is 0 as built here, so every vertical position
     * derived from it starts at the top.
     */
    private Point[] points;
    /**
     * Filled only by parseTemperatures and sized once in the list constructor.
     */
    private int[]              temperatures;
    private int                screenWidth;
    private SimpleDateFormat hourFormat;
    private SimpleDateFormat    hourMinuteFormat;
    Calendar     calendar     = Calendar.getInstance();
    /**
     * Captured once when the view is created, so the hour does not advance while the view lives.
     */
    int          currentHour  = calendar.get(Calendar.HOUR_OF_DAY);
    private int topOffset;
    private int iconMargin;
    private int baseLineGap;

    int columnWidth;

    /**
     * Sets paints and spacing only. beans stays an empty list, itemCount stays 0, and points and
     * context stay null.
     */
    public TodayTwentyFourHourWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = 32;
        topPadding = DensityUtil.dpToPx(40);
        bottomOffset = 30;
        path = new Path();
        iconMargin = 40;
        topOffset = 30;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        baseLineGap = DensityUtil.dpToPx(10);

    }

    public TodayTwentyFourHourWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iconSize = 32;
        topPadding = DensityUtil.dpToPx(40);
        bottomOffset = 30;
        path = new Path();
        iconMargin = 40;
        topOffset = 30;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        baseLineGap = DensityUtil.dpToPx(10);

    }

    /**
     * Keeps the caller's list reference rather than a copy. Column positions come from the display
     * width, not from the view's laid-out width.
     */
    public TodayTwentyFourHourWeatherView(Context context, List<Today24Bean> beans) {
        super(context);
        iconSize = 32;
        topPadding = DensityUtil.dpToPx(40);
        bottomOffset = 30;
        path = new Path();
        iconMargin = 40;
        topOffset = 30;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        baseLineGap = DensityUtil.dpToPx(10);
        hourMinuteFormat = new SimpleDateFormat("HH:MM");
        hourFormat = new SimpleDateFormat("HH");
        this.context = context;
        this.beans = beans;
        itemCount = beans.size();
        // Both arrays are sized from the list at this moment. Items added to the list later have
        // no column position.
        points = new Point[itemCount];
        temperatures = new int[itemCount];

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        columnWidth = screenWidth / columnCount;
        for (int i = 0; i < itemCount; i++) {
            // Column center, e.g. i = 2 with a 180 px column gives x = 90 + 360 = 450.
            points[i] = new Point(columnWidth / 2 + columnWidth * i, 0);

        }
        // initPaints must follow the screenWidth assignment because it caps the text size by
        // column width. measureContent needs context and beans set.
        initPaints();
        measureContent();

    }

    /**
     * Estimated height is the first bean's day icon height plus 70dp, two 12sp lines and 20dp. The
     * icon is decoded toward 32x32, but subsampling can leave it larger: a 128 px icon decodes at
     * sample size 2 to 64 px.
     */
    private void measureContent() {
        float h = 0;
        if (beans != null && beans.size() >= 1) {
            iconSize =
                    decodeResourceScaled(getResources(), getDayIconRes(beans.get(0)), 32, 32).getHeight();
            h += iconSize;
        }

        h += DensityUtil.dpToPx(70) + DensityUtil.spToPx(context, 12) * 2 + DensityUtil.dpToPx(20);

        contentHeight = h;

    }

    /**
     * 测量View的大小
     *
     * @param widthMeasureSpec  宽度的测量说明
     * @param heightMeasureSpec 高度的测量说明
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int w = widthSize + getPaddingLeft() + getPaddingRight();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Integer division happens before widening to float, so this equals columnWidth.
        float weatherItemWidth = screenWidth / columnCount;
        if (beans != null) {
            w = (int) (weatherItemWidth * beans.size());
        } else {
            w = screenWidth;
        }

        switch (widthMode) {
            case MeasureSpec.EXACTLY://填充父view，或者是精确的值
                break;
            case MeasureSpec.AT_MOST://wrap_content
                Math.min(widthSize, w);
                break;
            default:
                break;
        }
        int h = viewHeight + (getPaddingTop() + getPaddingBottom());

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                viewHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                viewHeight = Math.min(heightSize, h);
                break;
            case MeasureSpec.UNSPECIFIED:
                viewHeight = h;
                break;
            default:
                break;
        }

        viewHeight = (int) contentHeight;

        // Sums fixed dp spacings with two label line heights, one for the hour row and one for the
        // temperature row.
        viewHeight =
                DensityUtil.dpToPx(16) + DensityUtil.dpToPx(10) + DensityUtil.dpToPx(12) + DensityUtil.dpToPx(45)
                        + getTextHeight(labelPaint) * 2;
        Log.d(logTag, "width" + w + "height" + viewHeight);
        setMeasuredDimension(w, viewHeight);
    }

    private int viewHeight;

    /**
     * Any failure to parse stores 0. This includes a decimal string such as "12.5", because
     * Integer.parseInt rejects it.
     */
    private void parseTemperatures() {
        for (int i = 0; i < itemCount; i++) {
            try {
                temperatures[i] = Integer.parseInt(beans.get(i).getTemp());
            } catch (Exception e) {
                temperatures[i] = 0;
            }
        }
    }

    /**
     * Needs a non-empty array; an empty one makes temperatures[0] throw
     * ArrayIndexOutOfBoundsException.
     */
    private int getMax(int[] temperatures) {
        int max = temperatures[0];
        for (int i = 0; i < temperatures.length; i++) {
            if (max < temperatures[i]) {
                max = temperatures[i];
            }
        }

        return max;
    }

    /**
     * Same non-empty precondition as getMax.
     */
    private int getMin(int[] temperatures) {
        int min = temperatures[0];
        for (int i = 0; i < temperatures.length; i++) {
            if (min > temperatures[i]) {
                min = temperatures[i];
            }
        }
        return min;
    }

    /**
     * textPaint is half-transparent white, sized from the dimension resource but capped at a
     * quarter column. With a 180 px column the cap is 45 px. labelPaint is opaque white at 14sp,
     * centered on the column x.
     */
    private void initPaints() {

        int widthPerColumn = screenWidth / 6;
        int textSize = (int) context.getResources().getDimension(R.dimen.future_size);
        textPaint.setARGB(128, 255, 255, 255);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textSize = Math.min(textSize, widthPerColumn / 4);
        textPaint.setTextSize(textSize);

        labelPaint.setColor(Color.WHITE);
        DensityUtil.spToPx(context, 12);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(DensityUtil.spToPx(context, 14));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Opaque paint handed to drawBitmap so the icons draw at full alpha.
        Paint backgroundDrawer = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundDrawer.setARGB(0xff, 0xff, 0xff, 0xff);
        backgroundDrawer.setTextAlign(Paint.Align.CENTER);

        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                Today24Bean item = beans.get(i);
                // The try covers one item. An exception, such as a time string shorter than two
                // characters or a bean without a matching point, skips the rest of that column and
                // drawing moves on to the next.
                try {

                    if (item != null) {
                        //画小时
                        int h = 0;
                        // h is the running top of the current row in px. Text baselines sit one
                        // label height below it.
                        h += DensityUtil.dpToPx(16);
                        // When the weather text equals either literal label, the whole time string
                        // is drawn. Otherwise only its first two characters plus the hour suffix
                        // are drawn, e.g. "08:00" becomes "08" with the suffix.
                        if ("日出".equals(item.getWeather()) || "日落".equals(item.getWeather())) {
                            canvas.drawText(item.getTime(), points[i].x, h + getTextHeight(labelPaint),
                                    labelPaint);
                        } else {
                            canvas.drawText(item.getTime().substring(0, 2) + "点", points[i].x, h + getTextHeight(labelPaint),
                                    labelPaint);
                        }

                        //画Icon
                        h += getTextHeight(labelPaint);
                        h += DensityUtil.dpToPx(20);
                        // The icon is centered 10 px below the row top, at the column center.
                        drawWeatherIcon(i, item, new Point(points[i].x, h + 10), canvas, backgroundDrawer);

                        //画温度
                        h += 35;
                        h += DensityUtil.dpToPx(12);
                        canvas.drawText(item.getTemp() + "°", points[i].x, h + getTextHeight(labelPaint),
                                labelPaint);

                        h += getTextHeight(labelPaint);
                        // Records the stacked height of the column just drawn.
                        viewHeight = h;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finds the first index holding the minimum temperature and stores it in lowestIndex. Returns
     * topOffset + iconSize + bottomOffset plus that column's y. With y = 0 and iconSize 32, that
     * is 30 + 32 + 30 = 92. Needs temperatures to be non-empty.
     */
    private int getBottomBlackTopY() {
        int max = getMin(temperatures);
        for (int i = 0; i < temperatures.length; i++) {
            if (max == temperatures[i]) {
                lowestIndex = i;
                break;
            }
        }

        return (int) (topOffset + iconSize + bottomOffset) + points[lowestIndex].y;
    }

    /**
     * Adds textPaint's size and the 10dp gap below getBottomBlackTopY. At density 3 with a 30 px
     * text size: 92 + 30 + 30 = 152.
     */
    private int getHourBaseLine() {
        int top = getBottomBlackTopY();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return (int) (top + textPaint.getTextSize() + baseLineGap);
    }

    /**
     * Each time is parsed as "HH:mm" and reformatted as the hour alone, so "07:45" gives 7. The
     * first match wins. A ParseException is printed and that item is skipped.
     */
    public void getCurrentIndex() {
        for (int i = 0; i < itemCount; i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH");
            String time = beans.get(i).getTime();
            try {
                String findTime = sdf2.format(sdf.parse(time));
                if (Integer.parseInt(findTime) == currentHour) {
                    currentIndex = i;
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns what the last getCurrentIndex call stored, so call that first.
     */
    public int getCurrentTimeIndex() {
        return currentIndex;
    }

    /**
     * Draws every raw time string on one shared baseline in opaque white. The first exception ends
     * the loop, so later labels are not drawn.
     */
    private void drawTimeLabels(Canvas canvas) {
        float y = getHourBaseLine();
        try {
            for (int i = 0; i < beans.size(); i++) {
                textPaint.setARGB(0xff, 255, 255, 255);
                canvas.drawText(beans.get(i).getTime(), points[i].x, y, textPaint);
            }
        } catch (Exception e) {

        }
    }

    /**
     * An hour strictly between 6 and 18 selects the day icon set, so "07:30" gives day while
     * "06:00" and "18:00" give night. The time is read from beans at index, while the icon code
     * comes from item. The bitmap is centered on p. The method returns null if parsing or decoding
     * throws.
     */
    public Bitmap drawWeatherIcon(int index, Today24Bean item, Point p, Canvas c, Paint backgroundDrawer) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat time_sdf = new SimpleDateFormat("HH");
        String time = beans.get(index).getTime();
        Bitmap icon = null;
        try {
            String format = time_sdf.format(sdf.parse(time));
            int hour = Integer.parseInt(format);

            int resId;
            if (hour > 6 && hour < 18) {
                resId = getDayIconRes(item);
            } else {
                resId = getNightIconRes(item);
            }

            icon = decodeResourceScaled(getResources(), resId, 35, 35);
            c.drawBitmap(icon, p.x - icon.getWidth() / 2, p.y - icon.getHeight() / 2, backgroundDrawer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * The first pass with inJustDecodeBounds only fills outWidth and outHeight without allocating
     * pixels. The sample size is then chosen from those values before the real decode.
     */
    public static Bitmap decodeFileScaled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = calculateInSampleSize(o, maxWidth, maxHeight);

        o.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, o);
    }

    /**
     * Same two-pass decode as decodeFileScaled, reading an app resource instead of a file.
     */
    public static Bitmap decodeResourceScaled(Resources rs, int resId, int maxWidth, int maxHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(rs, resId, o);
        o.inSampleSize = calculateInSampleSize(o, maxWidth, maxHeight);

        o.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(rs, resId, o);
    }


    /**
     * Example: a 400x400 image with a 35x35 request. The halves are 200; 200 > 35 gives 2, 100 >
     * 35 gives 4, 50 > 35 gives 8, and 25 stops the loop. The result is 8, so the image decodes to
     * 50x50, still above the request.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested bounds is decoded at full size, sample 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * An icon code that is non-numeric parses as 0. It matches no branch and keeps the initial
     * night drawable, as does any other unlisted code. Several codes map to night-specific
     * drawables, and the rest share the day resources.
     */
    private static int getNightIconRes(Today24Bean item) {
        int resId = R.drawable.bg_cloudy_night;
        int icon = 0;
        try {
            icon = Integer.parseInt(item.getIcon());
        } catch (Exception e) {

        }
        if (icon == 10) {
            resId = R.drawable.bg_yujiaxue;//雨夹雪
        } else if (icon == 11) {
            resId = R.drawable.bg_small_rain;//小雨
        } else if (icon == 12) {
            resId = R.drawable.bg_dayu;//大雨
        } else if (icon == 13) {
            resId = R.drawable.bg_small_snow;//小雪
        } else if (icon == 14) {
            resId = R.drawable.bg_daxue;//大雪
        } else if (icon == 16) {
            resId = R.drawable.bg_zhongxue;//中雪
        } else if (icon == 19) {
            resId = R.drawable.bg_fuchen_night;//浮尘
        } else if (icon == 20) {
            resId = R.drawable.bg_dense_fog_night;//雾
        } else if (icon == 26) {
            resId = R.drawable.bg_overcasts;//阴
        } else if (icon == 28) {
            //多云
            resId = R.drawable.bg_cloudy_night;
        } else if (icon == 32) {
            resId = R.drawable.bg_sunny_night;//晴
        } else if (icon == 37) {
            resId = R.drawable.bg_leizhenyu;//雷阵雨
        } else if (icon == 39) {
            resId = R.drawable.bg_zhenyu_night;
        } else if (icon == 40) {
            resId = R.drawable.bg_baoyu;//暴雨
        } else if (icon == 41) {
            resId = R.drawable.bg_zhenxue_night;
        } else if (icon == 42) {
            resId = R.drawable.bg_baoxue;//暴雪
        } else if (icon == 60) {
            resId = R.drawable.bg_baoyu;
        } else if (icon == 61) {
            resId = R.drawable.bg_dongyu;//冻雨
        } else if (icon == 62) {
            resId = R.drawable.bg_yangsha_night;//扬沙
        } else if (icon == 63) {
            resId = R.drawable.bg_qiangshachenbao_night;//强沙尘暴
        } else if (icon == 64) {
            resId = R.drawable.bg_zhongyu;//中雨
        } else if (icon == 65) {
            resId = R.drawable.bg_dense_fog;//雾
        } else if (icon == 110) {
            resId = R.drawable.sunrise;//日出
        } else if (icon == 111) {
            resId = R.drawable.sunset;//日落
        }
        return resId;
    }

    /**
     * Uses the same code table as getNightIconRes, but with day drawables. The final else returns
     * R.drawable.bg_cloudy for every unlisted or unparseable code.
     */
    private int getDayIconRes(Today24Bean item) {
        int resId = R.drawable.bg_dense_fog;
        int icon = 0;
        try {
            icon = Integer.parseInt(item.getIcon());
        } catch (Exception e) {

        }
        if (icon == 10) {
            resId = R.drawable.bg_yujiaxue;//雨夹雪
        } else if (icon == 11) {
            resId = R.drawable.bg_small_rain;//小雨
        } else if (icon == 12) {
            resId = R.drawable.bg_dayu;//大雨
        } else if (icon == 13) {
            resId = R.drawable.bg_small_snow;//小雪
        } else if (icon == 14) {
            resId = R.drawable.bg_daxue;//大雪
        } else if (icon == 16) {
            resId = R.drawable.bg_zhongxue;//中雪
        } else if (icon == 19) {
            resId = R.drawable.bg_fuchen;//浮尘
        } else if (icon == 20) {
            resId = R.drawable.bg_dense_fog;//雾
        } else if (icon == 26) {
            resId = R.drawable.bg_overcasts;//阴
        } else if (icon == 28) {
            //多云
            resId = R.drawable.bg_cloudy;
        } else if (icon == 32) {
            resId = R.drawable.bg_sunny;//晴
        } else if (icon == 37) {
            resId = R.drawable.bg_leizhenyu;//雷阵雨
        } else if (icon == 39) {
            resId = R.drawable.bg_zhenyu;
        } else if (icon == 40) {
            resId = R.drawable.bg_baoyu;//暴雨
        } else if (icon == 41) {
            resId = R.drawable.bg_zhenxue;
        } else if (icon == 42) {
            resId = R.drawable.bg_baoxue;//暴雪
        } else if (icon == 60) {
            resId = R.drawable.bg_baoyu;
        } else if (icon == 61) {
            resId = R.drawable.bg_dongyu;//冻雨
        } else if (icon == 62) {
            resId = R.drawable.bg_yangsha;//扬沙
        } else if (icon == 63) {
            resId = R.drawable.bg_qiangshachenbao;//强沙尘暴
        } else if (icon == 64) {
            resId = R.drawable.bg_zhongyu;//中雨
        } else if (icon == 65) {
            resId = R.drawable.bg_dense_fog;//雾
        } else if (icon == 110) {
            resId = R.drawable.sunrise;//日出
        } else if (icon == 111) {
            resId = R.drawable.sunset;//日落
        } else {
            resId = R.drawable.bg_cloudy;
        }
        return resId;
    }

    /**
     * Line height is descent minus ascent (ascent is negative), rounded up to whole pixels. For
     * example, ascent -37.1 and descent 9.8 give 46.9, which rounds to 47.
     */
    public int getTextHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);

        return textHeight;
    }
}
