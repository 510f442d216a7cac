/*
 * Draws a strip of hourly forecast columns, one per TomorrowHourBean, each stacking an hour label,
 * a weather icon and a temperature from top to bottom. The list-taking constructor sets up
 * everything drawing needs: it fixes the column width as screen width over columnCount, stores
 * each column's center x in points, prepares the paints and estimates a height. onMeasure asks for
 * one column width per item, so more than six items make the view wider than the screen. onDraw
 * walks the list and places text and icons at fixed dp offsets. Icons are picked from each item's
 * numeric icon code and decoded with power-of-two downsampling.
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

public class FutureTwentyFourHourWeatherView extends View {

    /**
     * The list constructor replaces this empty default with the caller's list reference, and
     * itemCount, points and temperatures are sized from it at that moment.
     */
    private List<TomorrowHourBean> FutureTwentyFourHourWeatherBean = new ArrayList<>();
    private Context context;
    // 屏幕宽度
    private int screenWidth;
    /**
     * lineOffset and topPadding are read only by getBottomBlackTopY, which adds them to the icon
     * size.
     */
    private float lineOffset = 30;
    private int topPadding = 30;
    private int marginTop = 40;
    private int viewHeight;
    Path path = new Path();
    /**
     * x is the column center, columnWidth/2 + columnWidth*index; y stays 0 because nothing
     * reassigns it, so onDraw computes vertical positions itself.
     */
    Point[] points; // 每一列的点坐标
    private static final String TAG = null;
    float totalHeight;  //  View 的总高度
    int itemCount;  //  有几个
    Paint hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gap in px that getHourBaseLine adds below the hour text size.
     */
    private int baselineGap = DensityUtil.dpToPx(10);
    /**
     * Divisor of the screen width; on a 1080 px wide screen each column is 180 px, with centers at
     * 90, 270, 450 and so on.
     */
    public final int columnCount = 6; // 一屏展示的个数
    /**
     * Filled only by parseTemperatures; an entry whose text does not parse becomes 0.
     */
    int[] temperatures; // 温度
    int columnWidth; //每一列占据的宽度
    /**
     * Set by getBottomBlackTopY to the first index holding the lowest temperature.
     */
    int minTempIndex;
    /**
     * Pixel height; updateHeight replaces the default with the height of the decoded first icon.
     */
    float iconSize = 32; // 默认 32
    float topOffset = DensityUtil.dpToPx(40); // 默认 40
    int currentIndex;
    Calendar calendar = Calendar.getInstance();
    /**
     * Read once when the view is created, so it does not advance while the view stays alive.
     */
    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat hourFormat;

    /**
     * The XML constructors leave the list empty and points and temperatures null, so onDraw's loop
     * draws nothing.
     */
    public FutureTwentyFourHourWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FutureTwentyFourHourWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Only this constructor fills points, paints and totalHeight; it must run before drawing can
     * show anything.
     */
    public FutureTwentyFourHourWeatherView(Context context, List<TomorrowHourBean> mList) {
        super(context);
        minuteFormat = new SimpleDateFormat("HH:MM");
        hourFormat = new SimpleDateFormat("HH");
        this.context = context;
        this.FutureTwentyFourHourWeatherBean = mList;
        itemCount = FutureTwentyFourHourWeatherBean.size();
        points = new Point[itemCount];
        temperatures = new int[itemCount];
        // 屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Full display width in px, not the view's own width.
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Integer division drops the remainder pixels, so six columns can fall a few pixels short
        // of the screen edge.
        columnWidth = screenWidth / columnCount;
        // 坐标数组初始化
        for (int index = 0; index < itemCount; index++) {
            points[index] = new Point(columnWidth / 2 + columnWidth * index, 0);
        }
        // initPaints needs screenWidth set above, and updateHeight needs the list assigned.
        initPaints();
        updateHeight();
    }

    // 更新高度
    private void updateHeight() {

        totalHeight = 0;

        // With an empty list only the fixed text and padding part below is counted.
        if (FutureTwentyFourHourWeatherBean != null && FutureTwentyFourHourWeatherBean.size() >= 1) {    //一定要判断是不是有数据，否则会出错
            try {
                // Decodes the first item's icon at a 32x32 request to learn its real height; a
                // non-numeric icon code makes getWeatherIconRes throw NumberFormatException, which
                // is caught so the previous iconSize stays.
                Bitmap dayWeatherIcon = decodeSampledResource(
                        this.getResources(), getWeatherIconRes(FutureTwentyFourHourWeatherBean.get(0)), 32, 32);

                if (dayWeatherIcon != null) {
                    iconSize = dayWeatherIcon.getHeight();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            totalHeight += iconSize;
        }
        // Fixed part: 70dp, plus two 12sp lines, plus 20dp.
        totalHeight += (DensityUtil.dpToPx(70) + DensityUtil.spToPx(context, 12) * 2 + DensityUtil.dpToPx(20));

    }

    /**
     * 测量本 View.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int needWidth = widthSize + getPaddingLeft() + getPaddingRight();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        float cellWidth = screenWidth / columnCount;
        if (FutureTwentyFourHourWeatherBean != null) {
            // cellWidth comes from integer division, so 24 items at 180 px each ask for 4320 px.
            needWidth = (int) (cellWidth * FutureTwentyFourHourWeatherBean.size());
        } else {
            needWidth = screenWidth;
        }

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(widthSize, needWidth);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
        }


        // 测量Height
        // View所需的高度
        int needHeight = viewHeight + (getPaddingTop() + getPaddingBottom());
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                viewHeight = Math.min(heightSize, needHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                viewHeight = needHeight;
                break;
            case MeasureSpec.EXACTLY:
                viewHeight = heightSize;
                break;
        }
        viewHeight = (int) totalHeight;
        // The height actually reported is this last value, built from the same pieces onDraw
        // stacks: 16dp above the hour text, 10dp below it, a 35dp icon slot, 12dp, and two
        // labelPaint line heights.
        viewHeight = DensityUtil.dpToPx(16) + DensityUtil.dpToPx(10) + DensityUtil.dpToPx(12) + DensityUtil.dpToPx(32 + 3) + getTextHeight(labelPaint) * 2;
        Log.d(TAG, "width" + needWidth + "height" + viewHeight);
        // needWidth is reported in every width mode.
        this.setMeasuredDimension(needWidth, viewHeight);
    }


    // 获取温度
    private void parseTemperatures() {
        // Must run before getBottomBlackTopY, which reads temperatures.
        for (int index = 0; index < itemCount; index++) {
            try {
                temperatures[index] = Integer.parseInt(FutureTwentyFourHourWeatherBean.get(index).getTemp());
            } catch (Exception e) {
                temperatures[index] = 0;
            }
        }
    }

    private int findMax(int[] array) {
        // Starts from array[0], so an empty array throws ArrayIndexOutOfBoundsException.
        int temMax = array[0];
        for (int i = 0; i < array.length; i++) {
            if (temMax < array[i])
                temMax = array[i];
        }
        return temMax;
    }

    private int findMin(int[] array) {
        int temMin = array[0];
        for (int i = 0; i < array.length; i++) {
            if (temMin > array[i])
                temMin = array[i];
        }
        return temMin;
    }

    /**
     * 初始化Paint,及关联属性
     */
    private void initPaints() {

        int cellWidth = screenWidth / columnCount;


        int hourTextSize = (int) context.getResources().getDimension(R.dimen.future_size);
        hourPaint.setARGB(128, 0xff, 0xff, 0xff);
        hourPaint.setTextAlign(Paint.Align.CENTER);
        // Hour text is capped at a quarter of the column width; a 180 px column limits it to 45
        // px.
        hourPaint.setTextSize(Math.min(hourTextSize, cellWidth / 4));


        labelPaint.setColor(Color.WHITE);
        // White, centered 14sp text for the hour and temperature labels in onDraw.
        int dataTitleTextSize = DensityUtil.spToPx(context, 14);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint.setTextSize(dataTitleTextSize);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Opaque white paint used only to draw the icon bitmaps.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setARGB(255, 0xff, 0xff, 0xff);
        p.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < FutureTwentyFourHourWeatherBean.size(); i++) {
            TomorrowHourBean bean = FutureTwentyFourHourWeatherBean.get(i);
            try {
                int topMargin = 0;
                topMargin = topMargin + DensityUtil.dpToPx(16);
                // The hour label is the first two characters of the time plus "点", with its
                // baseline one text height below 16dp; a time shorter than two characters throws
                // and skips the rest of this item.
                canvas.drawText(bean.getTime().substring(0, 2) + "点", points[i].x, topMargin + getTextHeight(labelPaint), labelPaint);
                topMargin = topMargin + getTextHeight(labelPaint) + DensityUtil.dpToPx(10);
                // Top of the icon slot, 10dp below the hour text.
                Point childPoint = new Point(points[i].x, topMargin);
                drawHourIcon(i, bean, childPoint, canvas, p);
                // Moves past the 35dp icon slot and a 12dp gap to the temperature line.
                topMargin = topMargin + DensityUtil.dpToPx(32 + 3) + DensityUtil.dpToPx(12);
                canvas.drawText(bean.getTemp() + "°", points[i].x, topMargin + getTextHeight(labelPaint), labelPaint);
                topMargin = topMargin + getTextHeight(labelPaint);
                // Records the bottom of the temperature text for the current column.
                viewHeight = topMargin;
            } catch (Exception e) {
                // A failure in one item skips only the rest of that item; later columns are still
                // drawn.
                e.printStackTrace();
            }

        }


    }

    /**
     * With every y at 0 the result is iconSize + lineOffset + topPadding; a 32 px icon gives 32 +
     * 30 + 30 = 92. temperatures must be filled and non-empty.
     */
    private int getBottomBlackTopY() {
        // 找到最低点的坐标
        int minTem = findMin(temperatures);
        for (int i = 0; i < temperatures.length; i++) {
            if (minTem == temperatures[i]) {
                minTempIndex = i;
                break;
            }
        }
        return (int) (iconSize + lineOffset + topPadding) + points[minTempIndex].y;
    }

    // 绘制 时间 文字的 baseLine
    private int getHourBaseLine() {
        int bottomY = getBottomBlackTopY();
        hourPaint.getFontMetrics();
        // Baseline = getBottomBlackTopY + text size + baselineGap; with 92, a 30 px text size and
        // a 10dp gap of 30 px it is 152.
        return (int) (bottomY + hourPaint.getTextSize() + baselineGap);

    }

    /**
     * Finds the first item whose "HH:mm" time has the same hour as currentHour; if none matches,
     * currentIndex keeps its earlier value, 0 by default.
     */
    public void getCurrentIndex() {
        SimpleDateFormat minuteFormat, hourFormat;
        for (int i = 0; i < itemCount; i++) {
            minuteFormat = new SimpleDateFormat("HH:mm");
            hourFormat = new SimpleDateFormat("HH");
            String time = FutureTwentyFourHourWeatherBean.get(i).getTime();
            try {
                // Parsing then formatting with "HH" gives a two-digit hour that parseInt always
                // accepts.
                if (Integer.parseInt(hourFormat.format(minuteFormat.parse(time))) == currentHour) {
                    currentIndex = i;
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public int getCurrentTimeIndex() {
        // Returns whatever getCurrentIndex last stored; call that first.
        return currentIndex;
    }

    // 绘制 时间 文字
    private void drawHourLabels(Canvas canvas) {
        // Draws each item's full time string at its column center on one shared baseline; any
        // exception stops the remaining labels silently.
        float baseLineY = getHourBaseLine();
        try {
            for (int index = 0; index < FutureTwentyFourHourWeatherBean.size(); index++) {
                hourPaint.setARGB(0xff, 0xff, 0xff, 0xff);// alpha值区间为[0,255]
                canvas.drawText(FutureTwentyFourHourWeatherBean.get(index).getTime(),
                        points[index].x, baseLineY, hourPaint);

            }
        } catch (Exception e) {

        }

    }


    // 绘制 icon
    public Bitmap drawHourIcon(int index, TomorrowHourBean bean, Point childPoint, Canvas canvas, Paint p) {
        SimpleDateFormat minuteFormat, hourFormat;
        minuteFormat = new SimpleDateFormat("HH:mm");
        hourFormat = new SimpleDateFormat("HH");
        String time = FutureTwentyFourHourWeatherBean.get(index).getTime();
        int res = 0;
        Bitmap weatherIcon = null;
        try {
            int hour = Integer.parseInt(hourFormat.format(minuteFormat.parse(time)));
            // Both branches call getWeatherIconRes with the same bean, so the hour does not change
            // the icon chosen.
            if (hour >= 6 && hour < 18) {
                res = getWeatherIconRes(bean);
            } else {
                res = getWeatherIconRes(bean);
            }
            weatherIcon = decodeSampledResource(
                    this.getResources(), res, 35, 35);
            // Centers the bitmap horizontally on the column and puts its top edge at childPoint.y.
            canvas.drawBitmap(weatherIcon, (childPoint.x - weatherIcon.getWidth() / 2), childPoint.y,
                    p);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return weatherIcon;
    }

    /**
     * 从文件读取并缩放.
     *
     * @param file      文件
     * @param reqWidth  要求宽度
     * @param reqHeight 要求高度
     */
    public static Bitmap decodeSampledFile(String file, int reqWidth,
                                           int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;// 读取像素数组
        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * 从资源读取并缩放.
     *
     * @param res       Resources
     * @param drawable  资源ID
     * @param reqWidth  要求宽度
     * @param reqHeight 要求高度
     */
    public static Bitmap decodeSampledResource(Resources res, int drawable,
                                               int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 读取图片的长宽
        // First pass reads only the size so calculateInSampleSize can choose a divisor before the
        // full decode.
        BitmapFactory.decodeResource(res, drawable, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);// 计算调整的尺寸
        options.inJustDecodeBounds = false;// 读取像素数组
        return BitmapFactory.decodeResource(res, drawable, options);

    }

    /**
     * 根据所给出的长宽与期望的长宽比较，得出一个压缩比率
     *
     * @param options   图片读取器
     * @param reqWidth  期望宽度
     * @param reqHeight 期望高度
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Picks the largest power of two that keeps both halved sides above the request; 200x200
        // with a 35x35 request gives halves of 100, then 100/2 = 50 > 35 gives 4, and 100/4 = 25
        // stops, so the result is 4, or 50x50.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the request on both sides keeps inSampleSize 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    // 根据 天气
    private int getWeatherIconRes(TomorrowHourBean weatherData) {
        // Maps the numeric icon code through a fixed if chain. Several codes share a drawable, and
        // any code not listed yields 0. A non-numeric code throws NumberFormatException from
        // parseInt to the caller.
        int iconRes = R.drawable.bg_dense_fog;
        int weatherIcon = Integer.parseInt(weatherData.getIcon());
        if (weatherIcon == 10) {
            iconRes = R.drawable.bg_yujiaxue; //内容是 雨夹雪图片
        } else if (weatherIcon == 11) {
            iconRes = R.drawable.bg_small_rain; //内容是 小雨图片
        } else if (weatherIcon == 12) {
            iconRes = R.drawable.bg_dayu;
        } else if (weatherIcon == 13) {
            iconRes = R.drawable.bg_small_snow;
        } else if (weatherIcon == 14) {
            iconRes = R.drawable.bg_daxue;
        } else if (weatherIcon == 16) {
            iconRes = R.drawable.bg_zhongxue;
        } else if (weatherIcon == 19) {
            iconRes = R.drawable.bg_fuchen;
        } else if (weatherIcon == 20) {
            iconRes = R.drawable.bg_dense_fog;
        } else if (weatherIcon == 26) {
            iconRes = R.drawable.bg_cloudy;
        } else if (weatherIcon == 28) {
            iconRes = R.drawable.bg_cloudy;
        } else if (weatherIcon == 32) {
            iconRes = R.drawable.bg_sunny; //内容是 晴 图片
        } else if (weatherIcon == 37) {
            iconRes = R.drawable.bg_leizhenyu; //内容是 雷阵雨 图片
        } else if (weatherIcon == 39) {
            iconRes = R.drawable.bg_zhenyu; //内容是 阵雨 图片
        } else if (weatherIcon == 40) {
            iconRes = R.drawable.bg_baoyu;
        } else if (weatherIcon == 41) {
            iconRes = R.drawable.bg_zhenxue;
        } else if (weatherIcon == 42) {
            iconRes = R.drawable.bg_baoxue; //内容是 暴雪 图片
        } else if (weatherIcon == 60) {
            iconRes = R.drawable.bg_baoyu;
        } else if (weatherIcon == 61) {
            iconRes = R.drawable.bg_dongyu; //内容是 冻雨 图片
        } else if (weatherIcon == 62) {
            iconRes = R.drawable.bg_yangsha; //内容是 扬沙 图片
        } else if (weatherIcon == 63) {
            iconRes = R.drawable.bg_qiangshachenbao; //内容是 强沙尘暴 图片
        } else if (weatherIcon == 64) {
            iconRes = R.drawable.bg_zhongyu;
        } else if (weatherIcon == 65) {
            iconRes = R.drawable.bg_dense_fog;
        } else {
            iconRes = 0; // 未知的天气没有图标
        }
        return iconRes;
    }

    /**
     * 安全的获取文本的高度
     *
     * @param paint 画笔
     * @return 文本高度
     */
    public int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
