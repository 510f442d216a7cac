/*
 * Draws a horizontally laid-out hourly forecast strip from a list of Today24Bean items, one
 * fixed-width column per item, holding the hour label, a day or night weather icon, the
 * temperature and, when the item has an AQI value, a coloured AQI badge. The list constructor
 * fills the data, computes each column's centre into points, sets up the paints and precomputes
 * contentHeight. onMeasure then reports a width of item count times one sixth of the screen width
 * and a height of contentHeight. onDraw walks the list and takes each column's x from points.
 * Icons are loaded through decodeSampledBitmapFromResource, which shrinks a resource by a
 * power-of-two sample size before decoding it.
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
import android.graphics.RectF;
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

/**
 * Each column is screenWidth / columnCount pixels wide, so six items fill one screen width and
 * each extra item widens the view by one column.
 */
public class TwentyFourHourWeatherView extends View {
    private static final String TAG = null;
    Paint textPaint;
    Paint labelPaint;
    Paint aqiPaint;
    public final int columnCount = 6;
    private int screenWidth;
    int columnWidth;
    float contentHeight;
    private int viewHeight;

    private Context context;
    /**
     * Holds the centre x of each column, with y fixed at 0; index i belongs to hourlyBeans index
     * i, so both must keep the same length.
     */
    private Point[] points;
    /**
     * Holds one int per item; every entry stays 0 until parseTemps fills it.
     */
    private int[] temps;
    private List<Today24Bean> hourlyBeans = new ArrayList<>();
    /**
     * Starts at 32 and is replaced by the decoded height of the first item's day icon in
     * updateContentHeight.
     */
    float iconSize = 32;
    float baseSpacing = DensityUtil.dip2px(40.0);
    int minTempIndex;
    int itemCount;
    Calendar calendar = Calendar.getInstance();
    /**
     * Read once, when the instance is created, so getCurrentIndex keeps comparing against that
     * hour for the whole life of the view.
     */
    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
    private float offsetY = 30;
    Path path = new Path();
    private int labelSpacing = DensityUtil.dip2px(10.0);

    /**
     * 方框高度
     */
    private int blockHeight = 40;
    /**
     * 方框与文字之间的间隔
     */
    private int blockGap = 30;
    private SimpleDateFormat hourMinuteFormat;
    private SimpleDateFormat df;

    /**
     * The XML constructors only create the paints. context, points, temps and contentHeight stay
     * unset, and hourlyBeans keeps its empty default list, so onDraw draws nothing.
     */
    public TwentyFourHourWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        aqiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public TwentyFourHourWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        aqiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Order matters here: itemCount and the arrays are sized from the list before points is
     * filled, initPaints needs screenWidth and context, and updateContentHeight needs context. A
     * null list throws at size().
     */
    public TwentyFourHourWeatherView(Context context, List<Today24Bean> hourlyBeans) {
        super(context);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        aqiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
        hourMinuteFormat = new SimpleDateFormat("HH:MM");
        df = new SimpleDateFormat("HH");
        this.hourlyBeans = hourlyBeans;
        itemCount = this.hourlyBeans.size();//数据条数
        points = new Point[itemCount];
        temps = new int[itemCount];

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        columnWidth = screenWidth / columnCount;
        // 辅助点，每列的中点
        for (int i = 0; i < itemCount; i++) {
            // Example: with a 1080px screen, columnWidth is 180, so point 0 sits at x=90, point 1
            // at x=270 and point 5 at x=990.
            points[i] = new Point(columnWidth / 2 + columnWidth * i, 0);
        }
        initPaints();
        updateContentHeight();

    }

    /**
     * Sums a fixed layout height: the first item's day icon height plus 70dp, two 12sp text lines
     * and 35dp. With an empty list the icon term is skipped and iconSize keeps its previous value.
     */
    private void updateContentHeight() {
        //高度只计算白天的，取第一条数据
        float height = 0;
        if (hourlyBeans != null && hourlyBeans.size() >= 1) {
            //高度只计算白天的图标高度
            Bitmap bitmap = decodeSampledBitmapFromResource(getResources(), getDayIconRes(hourlyBeans.get(0)), 32, 32);
            iconSize = bitmap.getHeight();
            height += iconSize;
        }
        height += DensityUtil.dip2px(70.0) + DensityUtil.sp2px(context, 12.0F) * 2 + //气温对应的textsize，天气对应的textsize
                DensityUtil.dip2px(35.0);
        contentHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED(未指定) 父容器没有对当前View有任何限制，当前View可以任意取尺寸。
        // EXACTLY(完全) 当前的尺寸就是当前View应该取的尺寸
        // AT_MOST(至多)     当前尺寸是当前View能取的最大尺寸

        int width = getPaddingLeft() + getPaddingRight();
        width = width + widthSpecSize;
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // The division is done in int before widening to float. For example, 1080 / 6 gives 180,
        // and 24 items give a measured width of 4320.
        float itemWidth = screenWidth / columnCount;
        if (hourlyBeans != null) {
            width = (int) (hourlyBeans.size() * itemWidth);

        } else {
            width = screenWidth;
        }

        // 宽度始终取全部数据的宽度
        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST: // 1. layout中指定wrap_content
                Math.min(widthSpecSize, width);
                break;
            default:
                break;
        }
        // Measure Height
        int height = viewHeight + getPaddingTop() + getPaddingBottom();

        switch (heightSpecMode) {
            case MeasureSpec.EXACTLY: // 1. layout中指定了确定的值   2. match_parent (精确尺寸)
                viewHeight = heightSpecSize;
                break;
            case MeasureSpec.AT_MOST: // 1. layout中指定wrap_content
                viewHeight = Math.min(heightSpecSize, height);
                break;
            case MeasureSpec.UNSPECIFIED: // 表示子布局想要多大就多大，一般出现于 AdapterView中item的heightMode(比如ListView、GridView)
                viewHeight = height;
                break;
            default:
                break;
        }
        // Whatever the height mode switch chose, the height finally passed to setMeasuredDimension
        // is contentHeight.
        viewHeight = (int) contentHeight;
        Log.d(TAG, "width" + width + "height" + viewHeight);
        setMeasuredDimension(width, viewHeight); // 设置View的宽/高度
    }

    /**
     * Any item whose temp is missing or not an integer string gets 0, so one bad item does not
     * stop the rest from parsing.
     */
    private void parseTemps() {
        for (int i = 0; i < itemCount; i++) {
            try {
                temps[i] = Integer.parseInt(hourlyBeans.get(i).getTemp());
            } catch (Exception e) {
                temps[i] = 0;
            }
        }
    }

    /**
     * Linear scan that starts from the first element. An empty array throws
     * ArrayIndexOutOfBoundsException before the loop runs.
     */
    private int findMax(int[] temps) {
        int max = temps[0];
        for (int i = 0; i < temps.length; i++) {
            if (max < temps[i]) {
                max = temps[i];
            }
        }
        return max;
    }

    /**
     * Same scan as findMax but keeps the smallest value. For temps {5, 3, 3}, it returns 3.
     */
    private int findMin(int[] temps) {
        int min = temps[0];
        for (int i = 0; i < temps.length; i++) {
            if (min > temps[i]) {
                min = temps[i];
            }
        }
        return min;
    }

    /**
     * textPaint size is capped at a quarter of a column. For a 180px column with a larger
     * future_size dimension, it becomes 45px.
     */
    private void initPaints() {
        int columnWidth = screenWidth / 6;
        int futureSize = (int) context.getResources().getDimension(R.dimen.future_size);

        // Alpha 128 makes textPaint half-transparent white, while labelPaint below is opaque
        // white.
        textPaint.setARGB(128, 255, 255, 255);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Math.min(futureSize, columnWidth / 4));

        labelPaint.setColor(Color.WHITE);
        DensityUtil.sp2px(context, 12.0F);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(DensityUtil.sp2px(context, 14.0F));

    }

    /**
     * 根据AQI判断空气质量背景色
     *
     * @param aqi
     * @return
     */
    private String getAqiColor(int aqi) {
        // Bands include their upper bound: 50 maps to the first colour and 51 to the second.
        // Negative values and values above 500 both fall into the last colour.
        if (aqi >= 0 && aqi <= 50) {
            return "#9ae459";
        } else if (aqi > 50 && aqi <= 100) {
            return "#ffd540";
        } else if (aqi > 100 && aqi <= 150) {
            return "#ffb97d";
        } else if (aqi > 150 && aqi <= 200) {
            return "#ff9569";
        } else if (aqi > 200 && aqi <= 300) {
            return "#ff4e5f";
        } else if (aqi > 300 && aqi <= 500) {
            return "#b22b32";
        } else {
            return "#94027e";
        }
    }

    /**
     * 根据Aqi判断空气质量 信息
     *
     * @param aqi
     * @return
     */
    private String getAqiLevel(int aqi) {
        // Bands here exclude their upper bound: 49 gives the first label and 50 gives the second.
        // Negative values and values from 500 up both fall to the last label.
        if (aqi >= 0 && aqi < 50) {
            return "优";
        } else if (aqi >= 50 && aqi < 100) {
            return "良好";
        } else if (aqi >= 100 && aqi < 150) {
            return "轻度";
        } else if (aqi >= 150 && aqi < 200) {
            return "中度";
        } else if (aqi >= 200 && aqi < 300) {
            return "重度";
        } else if (aqi >= 300 && aqi < 500) {
            return "严重";
        } else {
            return "超严重";
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new paint is made on every draw and is used only to blit the icon bitmaps.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setARGB(255, 255, 255, 255);
        paint.setTextAlign(Paint.Align.CENTER);

        if (hourlyBeans != null) {
            for (int i = 0; i < hourlyBeans.size(); i++) {
                Today24Bean hourlyBean = hourlyBeans.get(i);
                if (hourlyBean == null) {
                    continue;
                }

                try {

                //初始的高度
                int  oriHeight = DensityUtil.dip2px(16.0);
                //绘制白天、夜间时间
                if ("日出".equals(hourlyBean.getWeather())) {
                    canvas.drawText(hourlyBean.getTime(),
                            points[i].x, oriHeight + getTextHeight(labelPaint), labelPaint);
                } else if ("日落".equals(hourlyBean.getWeather())) {
                    canvas.drawText(hourlyBean.getTime(),
                            points[i].x, oriHeight + getTextHeight(labelPaint), labelPaint);

                } else {
                    //如果非日出、日落，则绘制
                    canvas.drawText(hourlyBean.getTime().substring(0, 2) + "点",
                            points[i].x, oriHeight + getTextHeight(labelPaint), labelPaint);

                }
                //time的bottom，间距20dp
                int timeBottom = oriHeight + getTextHeight(labelPaint) + DensityUtil.dip2px(20.0);
                //drawweatherIcon天气图标
                drawWeatherIcon(i, hourlyBean, new Point(points[i].x, timeBottom + 10), canvas, paint);
                // Adds a fixed 35px for the icon, matching drawWeatherIcon's 35x35 decode target,
                // plus a 12dp gap before the temperature row.
                int iconBottom = timeBottom + 35 + DensityUtil.dip2px(12.0);
                //画气温值 hourlyBean.getTemp()+”°“
                canvas.drawText(hourlyBean.getTemp() + "°", points[i].x,
                        iconBottom + getTextHeight(labelPaint), labelPaint);
                //weatherhigh
                int weatherHigh =  iconBottom + getTextHeight(labelPaint);
                //aqi height Init
                int aqiTop;
                int aqiBottom;
                // The badge is drawn only when aqi is non-null. A non-numeric aqi throws in
                // parseInt, and the inner catch skips the badge silently.
                if(hourlyBean.getAqi() != null){

                    //绘制aqi的背景色，需要判断aqi字段
                try {
                    aqiTop = weatherHigh +DensityUtil.dip2px(13.0);
                    int aqi = Integer.parseInt(hourlyBean.getAqi());
                    String startColor = getAqiColor(aqi);
                    String levelInfo = getAqiLevel(aqi);
                    aqiPaint.setColor(Color.parseColor(startColor));
                    //构造一个round Rect

                    RectF outrectf = new RectF(points[i].x - DensityUtil.dip2px(25.0), aqiTop,

                            points[i].x + DensityUtil.dip2px(25.0), aqiTop + DensityUtil.dip2px(25.0));
                    // Eight radii give an x and y radius of 10px for each of the four corners of
                    // the 50dp by 25dp badge.
                    float[] outerR = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
                    Path rectPathFull1 = new Path();
                    rectPathFull1.addRoundRect(outrectf, outerR, Path.Direction.CW);
                    canvas.drawPath(rectPathFull1, aqiPaint);
                    //绘制Aqi等级的文案
                     canvas.drawText(levelInfo, points[i].x,
                            aqiTop + getTextHeight(labelPaint), labelPaint);
                    // The bottom of the AQI row is written into viewHeight, but onMeasure resets
                    // viewHeight to contentHeight the next time it runs.
                    aqiBottom = aqiTop + DensityUtil.dip2px(20.0)
                            + getTextHeight(labelPaint);

                    viewHeight = aqiBottom;
                }catch (Exception e){

                }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }

    }

    /**
     * 最低温度对应位置的Y坐标
     *
     * @return distance
     */
    private int getBottomBlackTopY() {
        // Records the first index holding the minimum temperature, so ties resolve to the earliest
        // column. It reads temps as filled by parseTemps.
        int min = findMin(temps);
        for (int i = 0; i < temps.length; i++) {
            if (min == temps[i]) {
                minTempIndex = i;
                break;
            }
        }
        // Offsets the lowest-temperature point's y by the block gap, the icon size and offsetY.
        // Since every point's y is 0, the result depends only on these three fields.
        int temperatureTopY = (int) (blockGap + iconSize + offsetY);
        return (temperatureTopY + points[minTempIndex].y);
    }

    /**
     * Places a text baseline one text size plus labelSpacing below the y from getBottomBlackTopY.
     */
    private int getHourBaseLine() {
        int rectBottomY = getBottomBlackTopY();

        textPaint.getFontMetrics();

        return (int) (rectBottomY + textPaint.getTextSize() + labelSpacing);
    }

    int currentIndex;

    /**
     * Parses each "HH:mm" time and reformats it to its hour, then stops at the first item whose
     * hour equals currentHour. If nothing matches, currentIndex keeps its earlier value, which is
     * 0 for a new instance.
     */
    public void getCurrentIndex() {
        for (int i = 0; i < itemCount; i++) {
            SimpleDateFormat sbf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat df = new SimpleDateFormat("HH");
            String time = hourlyBeans.get(i).getTime();
            try {
                // Items whose time does not parse are skipped after the stack trace is printed,
                // and the search moves on to the next item.
                if (Integer.parseInt(df.format(sbf.parse(time))) == currentHour) {
                    currentIndex = i;
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the value stored by getCurrentIndex, so that method has to run first for the result
     * to reflect the data.
     */
    public int getCurrentTimeIndex() {
        return currentIndex;
    }

    /**
     * Draws each raw time string centred on its column at the baseline from getHourBaseLine. Any
     * exception stops the remaining labels without reporting.
     */
    private void drawHourLabels(Canvas canvas) {
        float y = getHourBaseLine();
        try {
            for (int i = 0; i < hourlyBeans.size(); i++) {
                textPaint.setARGB(255, 255, 255, 255);
                canvas.drawText(hourlyBeans.get(i).getTime(), points[i].x, y, textPaint);
            }

        } catch (Exception e) {
        }
    }

    /**
     * @param i
     * @param hourlyBean
     * @param point
     * @param canvas
     * @param paint
     * @return Bitmap
     * @Title: drawWeatherIcon
     * @Description:  绘制天气图标
     */
    public Bitmap drawWeatherIcon(int i, Today24Bean hourlyBean, Point point, Canvas canvas, Paint paint) {
        // Hours 7 through 17 pick the day icon; all other hours pick the night icon. For example,
        // "06:30" yields 6 and gets the night icon, while "07:00" gets the day icon.
        SimpleDateFormat sbf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat df = new SimpleDateFormat("HH");
        String time = hourlyBeans.get(i).getTime();
        Bitmap bitmap = null;
        try {
            //intTime
            int intTime = Integer.parseInt(df.format(sbf.parse(time)));
            int drawableId;
            if (intTime > 6 && intTime < 18) {
                drawableId = getDayIconRes(hourlyBean);
            } else {
                drawableId = getNightIconRes(hourlyBean);
            }
            // Decodes a fresh bitmap on every call. Any failure leaves bitmap null, draws nothing
            // and returns null.
            bitmap = decodeSampledBitmapFromResource(getResources(),
                    drawableId, 35,
                    35);
            //绘制图标
            canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2, point.y - bitmap.getHeight() / 2, paint);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 根据路径和大小编码成Bitmap对象
     *
     * @param filePath  路径
     * @param dstWidth  指定宽度
     * @param dstHeight 指定高度
     * @return 实际的Bitmap
     */
    public static Bitmap decodeSampledBitmap(String filePath, int dstWidth, int dstHeight) {
        // Two passes: the first reads only the image bounds, and the second decodes with the
        // sample size computed from those bounds.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 不真正解码生成Bitmap对象，只是查询Bitmap
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, dstWidth, dstHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 根据资源和大小编码成Bitmap对象
     *
     * @param res       资源对象
     * @param resId     资源ID
     * @param dstWidth  指定宽度
     * @param dstHeight 指定高度
     * @return 实际的Bitmap
     */
    public static Bitmap decodeSampledBitmapFromResource(
            Resources res, int resId, int dstWidth, int dstHeight) {
        // Same two-pass decode as decodeSampledBitmap, but reading from a resource id.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 不真正解码生成Bitmap对象，只是查询Bitmap
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, dstWidth, dstHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 根据大小计算缩放比
     *
     * @param options   初始解码后的Bitmap对象
     * @param dstWidth  指定宽度
     * @param dstHeight 指定高度
     * @return 缩放比
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int dstWidth, int dstHeight) {
        // Compares the source height against dstHeight and the source width against dstWidth,
        // doubling while both halves divided by the size exceed their targets. For a 200x200
        // source with a 35x35 target, the size goes 1, 2, 4 and then stops because 100/4=25,
        // giving a 50x50 bitmap.
        final int width = options.outHeight;//原始图片高度
        final int height = options.outWidth;//原始图片宽度
        int inSampleSize = 1;

        if (width > dstHeight || height > dstWidth) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            while ((halfWidth / inSampleSize) > dstHeight
                    && (halfHeight / inSampleSize) > dstWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * @param @param  hourlyBean
     * @param @return
     * @return int
     * @Title: getNightIconRes
     * @Description: 获取夜间图标
     */
    private static int getNightIconRes(Today24Bean hourlyBean) {
        // Any icon id that fails to parse becomes 0. That id, like every other id not listed,
        // keeps the cloudy-night default.
        int weatherId = 0;
        int IconId = R.drawable.bg_cloudy_night;// 默认当日天气图标
        try {
            weatherId = Integer.parseInt(hourlyBean.getIcon());
        } catch (Exception e) {
            weatherId = 0;
        }

        if (weatherId == 10) {
            IconId = R.drawable.bg_yujiaxue;// 雨夹雪
        } else if (weatherId == 11) {
            IconId = R.drawable.bg_small_rain;// 小雨
        } else if (weatherId == 12) {
            IconId = R.drawable.bg_dayu;// 大雨
        } else if (weatherId == 13) {
            IconId = R.drawable.bg_small_snow;// 小雪
        } else if (weatherId == 14) {
            IconId = R.drawable.bg_daxue;// 大雪
        } else if (weatherId == 16) {
            IconId = R.drawable.bg_zhongxue;// 中雪
        } else if (weatherId == 19) {
            IconId = R.drawable.bg_fuchen_night;// 浮尘
        } else if (weatherId == 20) {
            IconId = R.drawable.bg_dense_fog_night;// 浓雾
        } else if (weatherId == 26) {
            IconId = R.drawable.bg_overcasts;// 阴
        } else if (weatherId == 28) {
            IconId = R.drawable.bg_cloudy_night;// 多云
        } else if (weatherId == 32) {
            IconId = R.drawable.bg_sunny_night;// 晴
        } else if (weatherId == 37) {
            IconId = R.drawable.bg_leizhenyu;// 雷阵雨
        } else if (weatherId == 39) {
            IconId = R.drawable.bg_zhenyu_night;// 阵雨
        } else if (weatherId == 40) {
            IconId = R.drawable.bg_baoyu;// 暴雨
        } else if (weatherId == 41) {
            IconId = R.drawable.bg_zhenxue_night;// 阵雪
        } else if (weatherId == 42) {
            IconId = R.drawable.bg_baoxue;// 暴雪
        } else if (weatherId == 60) {
            IconId = R.drawable.bg_baoyu;// 暴雨图标
        } else if (weatherId == 61) {
            IconId = R.drawable.bg_dongyu;// 冻雨
        } else if (weatherId == 62) {
            IconId = R.drawable.bg_yangsha_night;// 扬沙
        } else if (weatherId == 63) {
            IconId = R.drawable.bg_qiangshachenbao_night;// 强沙尘暴
        } else if (weatherId == 64) {
            IconId = R.drawable.bg_zhongyu;// 中雨
        } else if (weatherId == 65) {
            IconId = R.drawable.bg_dense_fog;// 浓雾图标
        } else if (weatherId == 110) {
            IconId = R.drawable.sunrise;// 日出
        } else if (weatherId == 111) {
            IconId = R.drawable.sunset;// 日落
        }
        return IconId;
    }

    /**
     * @param @param  hourlyBean
     * @param @return
     * @return int
     * @Title: getDayIconRes
     * @Description: 获取日间图标
     */
    private int getDayIconRes(Today24Bean hourlyBean) {
        // Any icon id that fails to parse becomes 0. The final else gives every id not listed the
        // cloudy day icon.
        int weatherId = 0;
        int IconId = R.drawable.bg_dense_fog;// 默认当日天气图标
        try {
            weatherId = Integer.parseInt(hourlyBean.getIcon());
        } catch (Exception e) {
            weatherId = 0;
        }

        if (weatherId == 10) {
            IconId = R.drawable.bg_yujiaxue;// 雨夹雪
        } else if (weatherId == 11) {
            IconId = R.drawable.bg_small_rain;// 小雨
        } else if (weatherId == 12) {
            IconId = R.drawable.bg_dayu;// 大雨
        } else if (weatherId == 13) {
            IconId = R.drawable.bg_small_snow;// 小雪
        } else if (weatherId == 14) {
            IconId = R.drawable.bg_daxue;// 大雪
        } else if (weatherId == 16) {
            IconId = R.drawable.bg_zhongxue;// 中雪
        } else if (weatherId == 19) {
            IconId = R.drawable.bg_fuchen;// 浮尘
        } else if (weatherId == 20) {
            IconId = R.drawable.bg_dense_fog;// 浓雾
        } else if (weatherId == 26) {
            IconId = R.drawable.bg_overcasts;// 阴
        } else if (weatherId == 28) {
            IconId = R.drawable.bg_cloudy;// 多云
        } else if (weatherId == 32) {
            IconId = R.drawable.bg_sunny;// 晴
        } else if (weatherId == 37) {
            IconId = R.drawable.bg_leizhenyu;// 雷阵雨
        } else if (weatherId == 39) {
            IconId = R.drawable.bg_zhenyu;// 阵雨
        } else if (weatherId == 40) {
            IconId = R.drawable.bg_baoyu;// 暴雨
        } else if (weatherId == 41) {
            IconId = R.drawable.bg_zhenxue;// 阵雪
        } else if (weatherId == 42) {
            IconId = R.drawable.bg_baoxue;// 暴雪
        } else if (weatherId == 60) {
            IconId = R.drawable.bg_baoyu;// 暴雨图标
        } else if (weatherId == 61) {
            IconId = R.drawable.bg_dongyu;// 冻雨
        } else if (weatherId == 62) {
            IconId = R.drawable.bg_yangsha;// 扬沙
        } else if (weatherId == 63) {
            IconId = R.drawable.bg_qiangshachenbao;// 强沙尘暴
        } else if (weatherId == 64) {
            IconId = R.drawable.bg_zhongyu;// 中雨
        } else if (weatherId == 65) {
            IconId = R.drawable.bg_dense_fog;// 浓雾图标
        } else if (weatherId == 110) {
            IconId = R.drawable.sunrise;// 日出
        } else if (weatherId == 111) {
            IconId = R.drawable.sunset;// 日落
        } else {
            IconId = R.drawable.bg_cloudy;// 多云
        }
        return IconId;

    }

    /**
     * Uses the full ascent-to-descent span of the paint's font, rounded up, so the height is the
     * same for any text drawn with that paint.
     */
    public int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics() ;
        return (int)Math.ceil(fm.descent - fm.ascent) ;
    }
}
