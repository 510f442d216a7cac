/*
 * Draws a horizontal strip of hourly forecast columns. Each column shows, from top to bottom, a
 * time label, a day or night weather icon and the temperature. Only the list-taking constructor
 * loads data. It places one column center per entry at one sixth of the screen width apart, sets
 * up the paints and estimates a content height. onMeasure makes the view six columns per screen
 * wide, so more than six entries produce a strip wider than the screen. onDraw stacks each
 * column's contents with fixed dp and pixel offsets, and drawIcon picks the icon by the entry's
 * own hour.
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
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowHourBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TomorrowTwentyFourHourWeatherView extends View {

    private static final String logTag = null;
    private List<TomorrowHourBean> hourBeans = new ArrayList<TomorrowHourBean>();
    /**
     * Read once when the view is created, so getCurrentIndex keeps comparing against the hour of
     * construction even if the view lives past that hour.
     */
    Calendar calendar = Calendar.getInstance();
    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
    private int measuredHeight;
    /**
     * Extra pixels added below the icon in getBottomBlackTopY.
     */
    private float bottomOffset = 30;
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat hourFormat;
    Path path = new Path();
    /**
     * 用于绘制时间
     */
    Paint futurePaint;
    Paint textPaint;
    float contentHeight;
    /**
     * 保存每个时间段的点坐标
     */
    private Point[] points;
    /**
     * 点的个数
     */
    int count;
    /**
     * Starts at 32 and is replaced by the real decoded icon height in calculateContentHeight when
     * at least one entry exists.
     */
    float iconHeight = 32;
    private int margin;
    private int padding;
    float topOffset = DensityUtil.dpToPx(40);
    private int screenWidth;
    private int[] temperatures;
    private Context context;
    int columnWidth;
    int minTempIndex;
    /**
     * Six columns share the screen width, so each column is screenWidth / 6 pixels wide and six
     * entries fill one screen.
     */
    public final int columnCount = 6;
    int currentIndex;

    public TomorrowTwentyFourHourWeatherView(Context context, AttributeSet attrs,
                                             int defStyle) {
        super(context, attrs, defStyle);
        padding = 40;
        margin = 30;
        futurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelGap = DensityUtil.dpToPx(10);
    }

    public TomorrowTwentyFourHourWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = 40;
        margin = 30;
        futurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelGap = DensityUtil.dpToPx(10);
    }

    /**
     * 标签和时间之间的间隙
     */
    private int labelGap;


    /**
     * The only constructor that fills hourBeans, points and temperatures. The other two leave the
     * list empty and points null. The model list is stored as given, and count and the arrays are
     * sized from it once, so they follow its size at construction time.
     */
    public TomorrowTwentyFourHourWeatherView(Context context, List<TomorrowHourBean> models) {
        super(context);
        padding = 40;
        margin = 30;
        futurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelGap = DensityUtil.dpToPx(10);
        minuteFormat = new SimpleDateFormat("HH:MM");
        hourFormat = new SimpleDateFormat("HH");
        this.context = context;
        this.hourBeans = models;
        count = hourBeans.size();
        points = new Point[count];
        temperatures = new int[count];
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        columnWidth = screenWidth / columnCount;
        for (int i = 0; i < count; i++) {
            // Column centers run along x only, with y left at 0. For example, a 1080 px screen
            // gives 180 px columns with centers at 90, 270, 450 and so on.
            points[i] = new Point(columnWidth / 2 + columnWidth * i, 0);
        }
        // initPaints reads screenWidth and context, so it must run after both are set above.
        initPaints();
        calculateContentHeight();
    }

    /**
     * Adds the first entry's decoded day icon height, when there is one, to a fixed 70dp + two
     * 12sp lines + 20dp. With an empty or null list only the fixed part counts.
     */
    private void calculateContentHeight() {
        float height = 0;
        if (hourBeans !=null && hourBeans.size()>=1) {
            // Requests 32x32, but calculateInSampleSize only divides by powers of two, so the
            // decoded height can be larger than 32.
            Bitmap icon = decodeSampledBitmapResource(getResources(), getDayIconRes(hourBeans.get(0)), 32, 32);
            iconHeight = icon.getHeight();
            height += iconHeight;
        }
        float timeH = DensityUtil.dpToPx(70) + DensityUtil.spToPx(context, 12) * 2 + DensityUtil.dpToPx(20);
        height += timeH;
        contentHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int desiredWidth = widthSize + getPaddingLeft() + getPaddingRight();
        int desiredHeight = measuredHeight + getPaddingTop() + getPaddingBottom();

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // The division is done in int before widening, so 1080 / 6 gives exactly 180 and any
        // remainder pixels are dropped.
        float avgWidth = screenWidth / columnCount;
        int width = screenWidth;
        if (hourBeans != null) {
            // With 24 entries on a 1080 px screen the width is 180 * 24 = 4320 px.
            width = (int) (avgWidth * hourBeans.size());
        }
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                Math.min(widthSize, width);
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                measuredHeight = Math.min(desiredHeight, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                measuredHeight = desiredHeight;
                break;
        }
        measuredHeight = (int) contentHeight;
        // The height that is finally set comes from this fixed stack: 16dp + 10dp + 12dp + 45dp
        // plus two text line heights from textPaint. It does not depend on the measure spec or on
        // contentHeight.
        measuredHeight = DensityUtil.dpToPx(16) + DensityUtil.dpToPx(10)
                + DensityUtil.dpToPx(12) + DensityUtil.dpToPx(45) + 2
                * getTextHeight(textPaint);
        Log.d(logTag, "width" + width + "height" + measuredHeight);
        setMeasuredDimension(width, measuredHeight);
    }

    /**
     * 解析气温字符串
     */
    private void parseTemperatures() {
        // Any entry whose temperature text is not an integer, such as "", "12.5" or null, is
        // stored as 0, so it can become the minimum.
        for (int i = 0; i < count; i++) {
            try {
                temperatures[i] = Integer.parseInt(hourBeans.get(i).getTemp());
            } catch (Exception e) {
                temperatures[i] = 0;
            }
        }
    }

    /**
     * Scans the whole array starting from element 0. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    private int getMaxValue(int[] array) {
        int max = array[0];
        for (int i = 0; i < array.length; i++) {
            if (max < array[i]) {
                max = array[i];
            }
        }
        return max;
    }

    /**
     * Mirror of getMaxValue that keeps the smallest value. It has the same non-empty precondition.
     */
    private int getMinValue(int[] array) {
        int min = array[0];
        for (int i = 0; i < array.length; i++) {
            if (min > array[i]) {
                min = array[i];
            }
        }
        return min;
    }

    /**
     * 设置画笔
     *
     */
    private void initPaints() {
        // Uses the same six-column split as the constructor to find one column's width.
        int avgWClout = screenWidth / 6;
        int futureSize = (int) context.getResources().getDimension(
                R.dimen.future_size);

        // 绘制未来节点的画笔
        futurePaint.setARGB(128, 255, 255, 255);
        futurePaint.setTextAlign(Paint.Align.CENTER);
        // Caps the time text at a quarter of the column width. For example, 180 px columns cap it
        // at 45 px even if the dimension resource is larger.
        futureSize = Math.min(futureSize, avgWClout / 4);
        futurePaint.setTextSize(futureSize);
        textPaint.setColor(Color.WHITE);
        int textSize = 14;
        textSize = DensityUtil.spToPx(context, textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // A fresh opaque white paint is built on every draw and passed to drawIcon for the
        // bitmaps.
        Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setARGB(255, 255, 255, 255);
        mBitmapPaint.setTextAlign(Paint.Align.CENTER);
        if (hourBeans != null) {
            for (int i = 0; i < hourBeans.size(); i++) {
                TomorrowHourBean model = hourBeans.get(i);
                try {
                    if (model != null) {
                        // Each column restarts at 0 and walks down: 16dp, time text, 20dp gap,
                        // icon, 35 px + 12dp, temperature text. The 35 matches the size requested
                        // for the icon in drawIcon.
                        int baseline = 0;
                        baseline += DensityUtil.dpToPx(16);
                        // Entries whose weather is 日出 or 日落 show their whole time string. Other
                        // entries show the first two characters plus 点, so "08:00" becomes "08点".
                        // A time shorter than two characters throws, and the catch below skips
                        // only that column.
                        if ("日出".equals(model.getWeather()) || "日落".equals(model.getWeather())) {
                            // Text is drawn with its baseline one full line height below the
                            // running offset, so the glyphs sit between the offset and the offset
                            // plus the line height.
                            canvas.drawText(model.getTime(),points[i].x,baseline+getTextHeight(textPaint),textPaint);

                        } else {
                            canvas.drawText(model.getTime().substring(0,2) + "点", points[i].x, baseline + getTextHeight(textPaint), textPaint);
                        }
                        baseline += getTextHeight(textPaint);
                        baseline += DensityUtil.dpToPx(20);
                        // The point given here is the icon's center. drawIcon subtracts half the
                        // bitmap size, so the icon's top lands about 10 px above this point minus
                        // half its height.
                        drawIcon(i, model, new Point(points[i].x, baseline + 10), canvas, mBitmapPaint);
                        baseline += 35;
                        baseline += DensityUtil.dpToPx(12);
                        canvas.drawText(model.getTemp()+"°", points[i].x, baseline + getTextHeight(textPaint), textPaint);
                        baseline += getTextHeight(textPaint);
                        // Records the bottom of the last drawn column. It is overwritten again in
                        // the next onMeasure.
                        measuredHeight = baseline;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 最底部黑色区域的上部
     *
     * @return
     */
    private int getBottomBlackTopY() {
        // Uses the parsed temperatures array, so parseTemperatures must run first. Until then
        // every slot is 0 and index 0 is chosen.
        int minTemp = getMinValue(temperatures);
        for (int i = 0; i < temperatures.length; i++) {
            // On ties the first matching column wins, because of the break.
            if (minTemp == temperatures[i]) {
                minTempIndex = i;
                break;
            }
        }
        // Points all have y = 0 as built in the constructor. With the defaults this is 30 + 32 +
        // 30 + 0 = 92 px, or larger once iconHeight holds the decoded height.
        return (int) (margin + iconHeight + bottomOffset)
                + points[minTempIndex].y;
    }

    /**
     * 时间的baseLine
     *
     * @return
     */
    private int getHourBaseLine() {
        int top = getBottomBlackTopY();
        Paint.FontMetrics fontMetrics = futurePaint.getFontMetrics();
        // The time baseline sits one futurePaint text size plus labelGap (10dp) below the top
        // returned by getBottomBlackTopY.
        return (int) (top + futurePaint.getTextSize() + labelGap);

    }

    /**
     * 获取当前小时索引
     */
    public void getCurrentIndex() {
        // Despite the get prefix, this method only sets the currentIndex field. It parses each
        // time as HH:mm and stops at the first entry whose hour equals currentHour. If no entry
        // matches, currentIndex keeps its previous value, 0 at first. An unparseable time is
        // logged and skipped.
        for (int i = 0; i < count; i++) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            SimpleDateFormat hourFormatter = new SimpleDateFormat("HH");
            String afterHour = hourBeans.get(i).getTime();
            try {
                String hour = hourFormatter.format(formatter.parse(afterHour));
                // "HH" 格式带前导零，按数值比较
                if (Integer.parseInt(hour) == currentHour) {
                    currentIndex = i;
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前小时索引
     *
     * @return
     */
    public int getCurrentTimeIndex() {
        // Returns whatever the last getCurrentIndex call stored.
        return currentIndex;
    }

    /**
     * 绘制每个锚点的时间
     *
     * @param canvas
     */
    private void drawTimes(Canvas canvas) {
        // Draws each entry's raw time string at one shared baseline below the lowest-temperature
        // column.
        float hourBaseLine = getHourBaseLine(); // 时间的baseline
        try {
            for (int i = 0; i < hourBeans.size(); i++) {
                // This permanently turns futurePaint from the half-transparent white set in
                // initPaints to opaque white.
                futurePaint.setARGB(255, 255, 255, 255);
                canvas.drawText(hourBeans.get(i).getTime(), points[i].x,
                        hourBaseLine, futurePaint);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 绘制icon,根据时间绘制日夜icon
     *
     * @param param
     *            <list>的索引
     * @param model
     * @param p
     *            绘制位置
     * @param canvas
     * @param mBitmapPaint
     */
    public Bitmap drawIcon(int param, TomorrowHourBean model, Point p, Canvas canvas,
                           Paint mBitmapPaint) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        SimpleDateFormat hourFormatter = new SimpleDateFormat("HH");
        // The hour comes from the entry at param, not from model. Callers pass the matching pair,
        // as onDraw does with i and hourBeans.get(i).
        String afterHour = hourBeans.get(param).getTime();
        Bitmap bitmap = null;
        try {
            int hour = Integer.parseInt(hourFormatter.format(formatter.parse(afterHour)));
            int res = 0;
            // Hours 7 through 17 use day icons. 6 and earlier, and 18 and later, use night icons.
            // For example, "06:30" gives 6 and is drawn as night, and "12:00" gives 12 and is
            // drawn as day.
            if (hour > 6 && hour < 18) {
                res = getDayIconRes(model);
            } else {
                res = getNightIconRes(model);
            }
            bitmap = decodeSampledBitmapResource(getResources(), res, 35, 35);
            // The bitmap is centered on p by offsetting half its width and height.
            canvas.drawBitmap(bitmap,
                    p.x - bitmap.getWidth() / 2, p.y - bitmap.getHeight() / 2,
                    mBitmapPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * Same two-pass decode as decodeSampledBitmapResource, but it reads from a file path.
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth,
                                             int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Bitmap decodeSampledBitmapResource(Resources res, int resId,
                                                     int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels. The second
        // pass decodes at the chosen inSampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the request. For
     * example, a 200x200 image with a 35x35 request has halves of 100. 100 > 35 gives 2, 50 > 35
     * gives 4, and 25 fails, so 4 is returned and the bitmap decodes at about 50x50. An image
     * already within the request returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 根据小时图标白天
     */
    private int getDayIconRes(TomorrowHourBean model) {
        // The loop below always assigns res, including the final else, so this starting value is
        // never returned.
        int res = R.drawable.bg_dense_fog;
        int weatherType = 0;
        try {
            // A missing or non-numeric icon code leaves weatherType at 0, which falls through to
            // the cloudy icon.
            weatherType = Integer.parseInt(model.getIcon());
        } catch (Exception e) {
        }
        if (weatherType == 10) {
            res = R.drawable.bg_yujiaxue;
        } else if (weatherType == 11) {
            res = R.drawable.bg_small_rain;
        } else if (weatherType == 12) {
            res = R.drawable.bg_dayu;
        } else if (weatherType == 13) {
            res = R.drawable.bg_small_snow;
        } else if (weatherType == 14) {
            res = R.drawable.bg_daxue;
        } else if (weatherType == 16) {
            res = R.drawable.bg_zhongxue;
        } else if (weatherType == 19) {
            res = R.drawable.bg_fuchen;
        } else if (weatherType == 20) {
            res = R.drawable.bg_dense_fog;
        } else if (weatherType == 26) {
            res = R.drawable.bg_overcasts;
        } else if (weatherType == 28) {
            res = R.drawable.bg_cloudy;
        } else if (weatherType == 32) {
            res = R.drawable.bg_sunny;
        } else if (weatherType == 37) {
            res = R.drawable.bg_leizhenyu;
        } else if (weatherType == 39) {
            res = R.drawable.bg_zhenyu;
        } else if (weatherType == 40) {
            res = R.drawable.bg_baoyu;
        } else if (weatherType == 41) {
            res = R.drawable.bg_zhenxue;
        } else if (weatherType == 42) {
            res = R.drawable.bg_baoxue;
        } else if (weatherType == 60) {
            res = R.drawable.bg_baoyu;
        } else if (weatherType == 61) {
            res = R.drawable.bg_dongyu;
        } else if (weatherType == 62) {
            res = R.drawable.bg_yangsha;
        } else if (weatherType == 63) {
            res = R.drawable.bg_qiangshachenbao;
        } else if (weatherType == 64) {
            res = R.drawable.bg_zhongyu;
        } else if (weatherType == 65) {
            res = R.drawable.bg_dense_fog;
        } else if (weatherType == 110) {
            res = R.drawable.sunrise;
        }else if (weatherType == 111) {
            res = R.drawable.sunset;
        } else {
            res = R.drawable.bg_cloudy;
        }
        return res;
    }

    /**
     * 根据小时图标晚上
     */
    private static int getNightIconRes(TomorrowHourBean model) {
        // With no final else, any unmatched code, including 0 from an unparseable icon, returns
        // this night cloudy default.
        int res = R.drawable.bg_cloudy_night;
        int weatherType = 0;
        try {
            weatherType = Integer.parseInt(model.getIcon());
        } catch (Exception e) {
        }
        if (weatherType == 10) {
            res = R.drawable.bg_yujiaxue;
        } else if (weatherType == 11) {
            res = R.drawable.bg_small_rain;
        } else if (weatherType == 12) {
            res = R.drawable.bg_dayu;
        } else if (weatherType == 13) {
            res = R.drawable.bg_small_snow;
        } else if (weatherType == 14) {
            res = R.drawable.bg_daxue;
        } else if (weatherType == 16) {
            res = R.drawable.bg_zhongxue;
        } else if (weatherType == 19) {
            res = R.drawable.bg_fuchen_night;
        } else if (weatherType == 20) {
            res = R.drawable.bg_dense_fog_night;
        } else if (weatherType == 26) {
            res = R.drawable.bg_overcasts;
        } else if (weatherType == 28) {
            // 保持默认的夜间多云图标
        } else if (weatherType == 32) {
            res = R.drawable.bg_sunny_night;
        } else if (weatherType == 37) {
            res = R.drawable.bg_leizhenyu;
        } else if (weatherType == 39) {
            res = R.drawable.bg_zhenyu_night;
        } else if (weatherType == 40) {
            res = R.drawable.bg_baoyu;
        } else if (weatherType == 41) {
            res = R.drawable.bg_zhenxue_night;
        } else if (weatherType == 42) {
            res = R.drawable.bg_baoxue;
        } else if (weatherType == 60) {
            res = R.drawable.bg_baoyu;
        } else if (weatherType == 61) {
            res = R.drawable.bg_dongyu;
        } else if (weatherType == 62) {
            res = R.drawable.bg_yangsha_night;
        } else if (weatherType == 63) {
            res = R.drawable.bg_qiangshachenbao_night;
        } else if (weatherType == 64) {
            res = R.drawable.bg_zhongyu;
        } else if (weatherType == 65) {
            res = R.drawable.bg_dense_fog;
        } else if (weatherType == 110) {
            res = R.drawable.sunrise;
        }else if (weatherType == 111) {
            res = R.drawable.sunset;
        }
        return res;
    }
    public int getTextHeight(Paint paint) {
        // ascent is negative and descent positive, so descent - ascent is the full line height,
        // rounded up to whole pixels.
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
