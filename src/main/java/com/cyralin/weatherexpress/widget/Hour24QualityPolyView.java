/*
 * Draws a horizontally scrollable 24-hour air-quality chart: one column per entry, a smoothed
 * curve through the clamped AQI values, a translucent fill under it, hour labels along the bottom,
 * and a coloured marker with a bubble label that rides along the curve. setAir15dayBeanList turns
 * the list into point coordinates, per-point colours and one Path plus PathMeasure per gap between
 * points, then requests layout and a redraw. setDistance feeds in the outer scroll offset, which
 * drawIndicator maps onto the curve each frame and stores in currentPosition, so getPositionX and
 * isBetweenPoints answer about the last drawn frame. onMeasure reports the content size computed
 * from the list.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.oa.eastfirst.util.Utils;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Aqi24hours;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 24小时空气质量曲线图
 */
public class Hour24QualityPolyView extends View {

    private Context context;

    private Paint gridPaint;//辅助线paint
    private Paint bitmapPaint;//底部白色标线paint
    private TextPaint timePaint;//底部时间paint

    private Paint pointPaint;//描点paint
    private Paint gradientPaint;//渐变paint
    private Paint curvePaint;//曲线paint

    private Paint indicatorPaint;//曲线提示paint
    private Paint haloPaint;//曲线光环paint
    private Paint indicatorLinePaint;//提示线paint

    private TextPaint valuePaint;//空气质量值paint
    private TextPaint indicatorTimePaint;//触摸时时间paint

    private Paint bubblePaint;//气泡paint

    private Bitmap lineBitmap;//底部白色标线bitmap

    private List<Aqi24hours> aqiList;//空气aqi列表
    private Point[] points;//描点坐标数组
    /**
     * One entry per gap between neighbouring points, so n points give n-1 paths and measures;
     * index i covers the span from point i to point i+1.
     */
    private List<Path> curvePaths;//曲线路径集合
    private List<PathMeasure> curveMeasures;//曲线测量集合
    /**
     * Hex colours, one per point in the same order as points, appended by getPoints through
     * addLevelColors and cleared on each new data set so the indexes stay aligned.
     */
    private List<String> lineColors;
    private List<String> fillColors;

    /**
     * Measured from a sample label in initSizes; they drive the paddings, the top space and the
     * bubble size.
     */
    private int textHeight;// 文本字高
    private int textWidth;// 文本字宽

    private int leftPadding;//左边距
    private int rightPadding;//右边距

    private int bitmapWidth;//标线bitmap宽
    private int bitmapHeight;//标线bitmap高

    private int itemWidth;//每小时宽度
    private int chartHeight;//曲线图表高度

    /**
     * Created once and never reset, so every hour lookup gives the hour at which this view was
     * built.
     */
    private Calendar calendar;//当前日历
    private int currentHour;//当前小时
    /**
     * drawIndicator treats this as ranging over contentWidth - screenWidth and rescales it to the
     * span between the first and last points.
     */
    private float distance;//滚动距离
    /**
     * Keeps its previous value when the content is not wider than the screen.
     */
    private float positionOffset;//气泡在曲线上的横向偏移
    /**
     * Curve point found by the last drawIndicator call; it is {0, 0} when no segment matched.
     */
    private float[] currentPosition;//当前气泡坐标

    /**
     * Set by getMaxMinIndex after clamping to 0..500; with no entries they stay at max 0 and min
     * 500.
     */
    private int maxAqi;//上下限控制时，最大值
    private int minAqi;//上下限控制时，最小值

    private int screenWidth;//屏幕宽度
    private int contentWidth;//内容宽度
    private int contentHeight;//内容高度

    private int topOffset;//顶部间隙
    private float gradientTop;//渐变起始Y坐标

    /**
     * Band around each column line within which the marker counts as sitting on a point.
     */
    private int tolerance;//容错范围

    public Hour24QualityPolyView(Context context) {
        this(context, null);
    }

    public Hour24QualityPolyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hour24QualityPolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSizes();

    }

    /**
     * Order matters: the paints must exist before valuePaint measures the sample, and the measured
     * text sets the top space and both paddings, which fix every x coordinate. Each padding is
     * half the sample width plus 10dp plus half its height, which exceeds the bubble's half width
     * of textWidth/2 - 2dp + textHeight/2 + 5dp, so a bubble on the first or last point stays
     * inside the view.
     */
    private void initSizes() {
        calendar = Calendar.getInstance();
        initResources();
        initPaints();

        Rect bounds = new Rect();
        valuePaint.getTextBounds("重度499", 0, "重度499".length(), bounds);
        textHeight = bounds.height();
        textWidth = bounds.width();

        topOffset = textHeight + DensityUtil.dip2px(13.0);
        leftPadding = textWidth / 2 + DensityUtil.dip2px(10.0) + textHeight / 2;
        rightPadding = textWidth / 2 + DensityUtil.dip2px(10.0) + textHeight / 2;
    }

    /**
     * Sizes are converted from dp once; if the bitmap cannot be decoded its width and height stay
     * 0, and drawGrid checks lineBitmap for null before drawing it.
     */
    private void initResources() {
        tolerance = DensityUtil.dip2px(2.0);
        screenWidth = Utils.getScreenWidth(context);
        itemWidth = DensityUtil.dip2px(43.0);
        chartHeight = DensityUtil.dip2px(140.0);

        lineBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.air_poly_line);
        if (lineBitmap != null) {
            bitmapHeight = lineBitmap.getHeight();
            bitmapWidth = lineBitmap.getWidth();
        }

        lineColors =new ArrayList<>();
        fillColors =new ArrayList<>();
    }

    /**
     * Paints are created once and reused; drawIndicator overwrites the colours of the indicator,
     * halo, line, time and bubble paints on each frame.
     */
    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.parseColor("#ffffff"));
        gridPaint.setAlpha(20);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        timePaint = new TextPaint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.parseColor("#80ffffff"));
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(DensityUtil.dip2px(12.0));

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pointPaint.setColor(Color.parseColor("#f0d22e"));

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(DensityUtil.dip2px(1.5));
        curvePaint.setColor(Color.parseColor("#ffffff"));

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setColor(Color.parseColor("#9ae459"));

        haloPaint = new Paint();
        haloPaint.setAntiAlias(true);
        haloPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        haloPaint.setColor(Color.parseColor("#9ae459"));

        indicatorLinePaint = new Paint();
        indicatorLinePaint.setAntiAlias(true);
        indicatorLinePaint.setStyle(Paint.Style.STROKE);
        indicatorLinePaint.setColor(Color.parseColor("#9ae459"));

        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.parseColor("#ffffff"));
        valuePaint.setTextSize(DensityUtil.dip2px(15.0));
        valuePaint.setTextAlign(Paint.Align.CENTER);

        indicatorTimePaint = new TextPaint();
        indicatorTimePaint.setAntiAlias(true);
        indicatorTimePaint.setColor(Color.parseColor("#9ae459"));
        indicatorTimePaint.setTextSize(DensityUtil.dip2px(12.0));
        indicatorTimePaint.setTextAlign(Paint.Align.CENTER);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bubblePaint.setColor(Color.parseColor("#9ae459"));
    }

    /**
     * 设置数据并重绘
     */
    public void setAir15dayBeanList(List<Aqi24hours> aqi24hoursList) {
        this.aqiList = aqi24hoursList;
        if (aqiList != null && aqiList.size() > 0) {
            // contentWidth runs from the first to the last column plus both paddings, e.g. 24
            // entries with itemWidth 120 and paddings of 100 give 200 + 120 * 23 = 2960. With a
            // null or empty list both sizes keep their earlier values.
            contentWidth = leftPadding + rightPadding + itemWidth * (aqiList.size() - 1);
            Rect timeBound = new Rect();
            timePaint.getTextBounds("今天", 0, "今天".length(), timeBound);
            // Height stacks the top space for the bubble, the chart, the height of a sample time
            // label and 20dp below it.
            contentHeight = timeBound.height() + chartHeight + DensityUtil.dip2px(20.0) + topOffset;
        }
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Colours are cleared because getPoints appends one pair per point. The steps must run in
        // this order: getPoints needs maxAqi and minAqi, and buildCurves needs points.
        lineColors.clear();
        fillColors.clear();
        getMaxMinIndex();
        points = getPoints();
        buildCurves();
        // The content size may have changed, so the view is laid out again before it redraws.
        requestLayout();
        postInvalidate();
    }

    /**
     * 外界调用设置distance ，控制内部时间提示
     */
    public void setDistance(float distance) {
        this.distance = distance;
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // invalidate, unlike the postInvalidate used for new data, must be called on the UI
        // thread.
        invalidate();
    }

    /**
     * 获取滚动位置，点间坐标取较近点的坐标
     */
    public float getPositionX() {
        float result = 0;
        // Snaps the marker to the nearer of the two points around it and returns that point as an
        // outer scroll offset, the inverse of the scaling in drawIndicator.
        if (currentPosition != null && (itemWidth == 0 || (currentPosition[0] - leftPadding) % itemWidth != 0) && itemWidth != 0) {
            // With leftPadding 100, itemWidth 120 and x 290: index 1, points at 220 and 340,
            // midpoint 280, so 340 is chosen.
            int index = (int) ((currentPosition[0] - leftPadding) / itemWidth);
            if (points != null && points.length > index + 1) {
                float start = points[index].x;
                float end = points[index + 1].x;
                if (currentPosition[0] > (start + end) / 2) {
                    result = end;
                } else {
                    result = start;
                }
            }
        }
        if (contentWidth > leftPadding + rightPadding) {
            // Maps chart x back to scroll distance: with contentWidth 3000, screenWidth 1080 and
            // paddings of 100, x 340 gives 240 * 1920 / 2800 ≈ 164.6.
            result = (result - leftPadding) * (contentWidth - screenWidth) / (contentWidth - leftPadding - rightPadding);
        }
        return result;
    }

    /**
     * 获取当前小时对应的滚动位置
     */
    public float getCurrentHourX() {
        // Finds the entry whose second '-'-separated field equals the hour as an unpadded number,
        // so '9' matches but '09' does not; if several match, the last one wins, and if none match
        // the result is 0.
        float result = 0;
        try {
            if (aqiList != null) {
                for (int i = 0; i < aqiList.size(); i++) {
                    Aqi24hours a24h = aqiList.get(i);
                    if (a24h != null) {
                        String time = a24h.getTime();
                        if (!TextUtils.isEmpty(time) && time.contains("-")) {
                            String[] array = time.split("-");
                            if (array.length > 1) {
                                if (("" + calendar.get(Calendar.HOUR_OF_DAY)).equals(array[1])) {
                                    int start = itemWidth * i;
                                    if (contentWidth > leftPadding + rightPadding) {
                                        // The arithmetic is integer, so the result is truncated:
                                        // column 10 with itemWidth 120 and the sizes above gives
                                        // 1200 * 1920 / 2800 = 822. An exception ends the search
                                        // and returns the value found so far.
                                        result = start * (contentWidth - screenWidth) / (contentWidth - leftPadding - rightPadding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 当前x坐标是否处在两点之间
     */
    public boolean isBetweenPoints() {
        // Uses an exact float remainder with no tolerance; a null position or a zero itemWidth
        // also counts as between points.
        return currentPosition == null || itemWidth == 0 || (currentPosition[0] - leftPadding) % itemWidth != 0;
    }

    /**
     * 获取最大最小AQI
     */
    private void getMaxMinIndex() {
        if (aqiList != null) {
            maxAqi = 0;
            minAqi = 500;
            // The variable lives outside the loop, so a value that fails to parse, or a null entry
            // whose getAqi call throws, reuses the previous entry's aqi: "30", "abc", "80" give
            // 30, 30, 80, so min is 30 and max is 80.
            int aqi = 0;
            for (int i = 0; i < aqiList.size(); i++) {
                Aqi24hours aItem = aqiList.get(i);
                try {
                    aqi = Integer.parseInt(aItem.getAqi());
                } catch (Exception e) {

                }
                if (aqi > 500) {//上下限控制
                    aqi = 500;
                }
                if (aqi < 0) {//上下限控制
                    aqi = 0;
                }
                if (aqi > maxAqi) {
                    maxAqi = aqi;
                }
                if (aqi < minAqi) {
                    minAqi = aqi;
                }

            }
        }
    }

    /**
     * 获取描点坐标
     */
    private Point[] getPoints() {
        Point[] result = null;
        if (aqiList != null && aqiList.size() > 0) {
            result = new Point[aqiList.size()];
            int aqi = 0;
            for (int i = 0; i < aqiList.size(); i++) {
                Aqi24hours aItem = aqiList.get(i);
                try {
                    aqi = Integer.parseInt(aItem.getAqi());
                } catch (Exception e) {

                }
                if (aqi > 500) {//上下限控制
                    aqi = 500;
                }
                if (aqi < 0) {//上下限控制
                    aqi = 0;
                }

                // Called once per point in order, so lineColors and fillColors line up with points
                // by index.
                addLevelColors(aqi);

                // The fill gradient starts a quarter of the way down the chart.
                gradientTop = topOffset + chartHeight / 4;
                if (maxAqi > minAqi) {
                    // The minimum maps to three quarters down the chart and the maximum to one
                    // quarter, in integer arithmetic: topOffset 80, chartHeight 420, min 30, max
                    // 80 and aqi 55 give 80 + 315 - 25 * 420 / 2 / 50 = 290.
                    result[i] = new Point(leftPadding + itemWidth * i, topOffset + 3 * chartHeight / 4 - (aqi - minAqi) * chartHeight / 2 / (maxAqi - minAqi));
                } else {
                    // When every value is equal, each point sits on the one-quarter line, the
                    // height the maximum would otherwise take.
                    result[i] = new Point(leftPadding + itemWidth * i, topOffset + chartHeight / 4);
                }
            }
        }
        return result;
    }

    /**
     * Appends exactly one pair for any int because the bands cover every value; the fill colour is
     * the line colour with a 0x33 alpha prefix, e.g. aqi 120 adds #ffb97d and #33ffb97d.
     */
    private void addLevelColors(int aqi) {
        if (aqi <= 50) {
            lineColors.add("#9ae459");
            fillColors.add("#339ae459");
        } else if (aqi >= 51 && aqi <= 100) {
            lineColors.add("#ffd540");
            fillColors.add("#33ffd540");
        } else if (aqi >= 101 && aqi <= 150) {
            lineColors.add("#ffb97d");
            fillColors.add("#33ffb97d");
        } else if (aqi >= 151 && aqi <= 200) {
            lineColors.add("#ff9569");
            fillColors.add("#33ff9569");
        } else if (aqi >= 201 && aqi <= 300) {
            lineColors.add("#ff4e5f");
            fillColors.add("#33ff4e5f");
        } else if (aqi >= 301 && aqi <= 500) {
            lineColors.add("#b22b32");
            fillColors.add("#33b22b32");
        } else if (aqi >= 501) {
            lineColors.add("#94027e");
            fillColors.add("#3394027e");
        }
    }

    /**
     * 构建路径
     */
    private void buildCurves() {
        // A separate Path per gap lets each PathMeasure cover exactly one column width, which
        // drawIndicator indexes by column.
        Point currentPoint = new Point();
        Point previousPoint = new Point();
        curvePaths = new ArrayList<>();
        curveMeasures = new ArrayList<>();
        if (points != null) {
            for (int i = 0; i < points.length - 1; i++) {
                Point firstPoint = points[i];
                Point lastPoint = points[i + 1];
                int midPointX = (firstPoint.x + lastPoint.x) / 2;
                int midPointY = (firstPoint.y + lastPoint.y) / 2;

                currentPoint = new Point();
                previousPoint = new Point();
                currentPoint.x = midPointX;
                // Both control points sit at the midpoint x and one eighth of the rise from their
                // own end: y 100 to 200 gives controls at 112 and 187 with integer division.
                currentPoint.y = ((firstPoint.y + midPointY) / 2 + firstPoint.y) / 2;
                previousPoint.x = midPointX;
                previousPoint.y = ((lastPoint.y + midPointY) / 2 + lastPoint.y) / 2;

                Path path = new Path();
                path.moveTo(firstPoint.x, firstPoint.y);
                path.cubicTo(currentPoint.x, currentPoint.y, previousPoint.x, previousPoint.y, lastPoint.x, lastPoint.y);
                curvePaths.add(path);

                PathMeasure pathMeasure = new PathMeasure();
                pathMeasure.setPath(path, false);
                curveMeasures.add(pathMeasure);
            }
        }
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY and UNSPECIFIED both report the content size and ignore the given size; only
        // AT_MOST caps it. Before any data arrives both sizes are 0.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        switch (widthSpecMode) {
            case MeasureSpec.UNSPECIFIED:
                width = contentWidth;
                break;
            case MeasureSpec.EXACTLY:
                width = contentWidth;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(widthSpecSize, contentWidth);
                break;
        }

        switch (heightSpecMode) {
            case MeasureSpec.UNSPECIFIED:
                height = contentHeight;
                break;
            case MeasureSpec.EXACTLY:
                height = contentHeight;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(heightSpecSize, contentHeight);
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 绘制UI
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The indicator is drawn last so the marker, line and bubble sit on top of the grid, curve
        // and fill.
        drawAll(canvas);
        drawIndicatorLayer(canvas);
    }

    private void drawAll(Canvas canvas) {
        drawGrid(canvas);
        drawTimeLabels(canvas);
        drawCurves(canvas);
        // The fill is painted after the curves, so its translucent white lies over the stroked
        // line.
        drawGradient(canvas);
    }

    /**
     * 绘制渐变
     */
    private void drawGradient(Canvas canvas) {
        // Rebuilds one continuous path through all points, then closes it down the last and first
        // columns along the chart bottom.
        if (points != null) {
            Path path = new Path();
            Point currentPoint = new Point();
            Point previousPoint = new Point();
            for (int i = 0; i < points.length - 1; i++) {
                Point firstPoint = points[i];
                Point lastPoint = points[i + 1];
                int midPointX = (firstPoint.x + lastPoint.x) / 2;
                int midPointY = (firstPoint.y + lastPoint.y) / 2;
                currentPoint = new Point();
                previousPoint = new Point();
                currentPoint.x = midPointX;
                // Control points here sit a quarter of the rise from each end, e.g. y 100 to 200
                // gives 125 and 175, not the 112 and 187 that buildCurves uses.
                currentPoint.y = (firstPoint.y + midPointY) / 2;
                previousPoint.x = midPointX;
                previousPoint.y = (lastPoint.y + midPointY) / 2;
                if (i == 0) {
                    path.moveTo(firstPoint.x, firstPoint.y);
                    path.cubicTo(currentPoint.x, currentPoint.y, previousPoint.x, previousPoint.y, lastPoint.x, lastPoint.y);
                } else {
                    path.cubicTo(currentPoint.x, currentPoint.y, previousPoint.x, previousPoint.y, lastPoint.x, lastPoint.y);
                }
            }
            // points has at least one element whenever it is non-null, because getPoints creates
            // it only for a non-empty list.
            path.lineTo(points[points.length - 1].x, topOffset + chartHeight);
            path.lineTo(points[0].x, topOffset + chartHeight);
            path.close();
            // The gradient runs from translucent white at gradientTop to transparent at the chart
            // bottom and is clamped outside that band; a new shader is made on every draw.
            LinearGradient mShader = new LinearGradient(0, gradientTop, 0, topOffset + chartHeight,
                    Color.parseColor("#45ffffff"), Color.TRANSPARENT, Shader.TileMode.CLAMP);

            gradientPaint.setShader(mShader);

            canvas.drawPath(path, gradientPaint);
        }

    }


    private void drawIndicatorLayer(Canvas canvas) {
        drawIndicator(canvas);
    }

    /**
     * 绘制网格
     */
    private void drawGrid(Canvas canvas) {
        if (aqiList != null) {
            for (int i = 0; i < aqiList.size(); i++) {
                // Draws one faint vertical line per entry at the same x as its point, with the
                // marker bitmap centred on it and its bottom resting on the chart bottom.
                canvas.drawLine(leftPadding + itemWidth * i, topOffset, leftPadding + itemWidth * i, topOffset + chartHeight, gridPaint);
                if (lineBitmap != null) {
                    canvas.drawBitmap(lineBitmap, (int) (leftPadding + itemWidth * i - bitmapWidth / 2.00), topOffset + chartHeight - bitmapHeight, bitmapPaint);
                }
            }
        }
    }

    /**
     * 绘制底部时间
     */
    private void drawTimeLabels(Canvas canvas) {
        // Any exception stops the labels that follow from being drawn in this frame.
        try {
            if (aqiList != null) {
                String time = "";
                Aqi24hours aItem = null;
                Rect timeBound;
                for (int i = 0; i < aqiList.size(); i++) {
                    aItem = aqiList.get(i);
                    if (aItem != null) {
                        time = aItem.getTime();
                        if (!TextUtils.isEmpty(time) && time.contains("-")) {
                            String[] array = time.split("-");
                            if (array.length > 1) {
                                // The current hour's column reads '现在', and other hours are
                                // zero-padded to two digits, e.g. a second field of '7' gives
                                // '07:00'. A time without '-' is drawn as given, and a null entry
                                // draws a single space.
                                if (("" + currentHour).equals(array[1])) {
                                    time = "现在";
                                } else if (array[1] != null && array[1].length() == 1) {
                                    time = "0" + array[1] + ":00";
                                } else {
                                    time = array[1] + ":00";
                                }
                            }
                        }
                    } else {
                        time = " ";
                    }
                    timeBound = new Rect();
                    timePaint.getTextBounds(time, 0, time.length(), timeBound);
                    // The baseline sits 10dp plus the label height below the chart bottom, centred
                    // on the column because timePaint is centre-aligned.
                    canvas.drawText(time, leftPadding + itemWidth * i, topOffset + chartHeight + timeBound.height() + DensityUtil.dip2px(10.0), timePaint);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 绘制描点
     */
    private void drawPoints(Canvas canvas) {
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                canvas.drawCircle(points[i].x, points[i].y, DensityUtil.dip2px(2.0), pointPaint);
            }
        }
    }

    /**
     * 绘制曲线
     */
    private void drawCurves(Canvas canvas) {
        if (curvePaths != null) {
            for (int i = 0; i < curvePaths.size(); i++) {
                // Every segment uses the same white stroke; the per-point colours are used only by
                // the indicator.
                canvas.drawPath(curvePaths.get(i), curvePaint);
            }
        }
    }

    /**
     * 绘制气泡提示
     */
    private void drawIndicator(Canvas canvas) {
        float[] points = new float[2];
        if (contentWidth > screenWidth) {
            positionOffset = contentWidth - leftPadding - rightPadding;
            // Rescales the outer scroll distance to an x offset from the first point: a span of
            // 2800 over a scroll range of 1920 with distance 960 gives 1400.
            positionOffset = positionOffset / (contentWidth - screenWidth) * distance;
        }
        // The integer part picks the segment: 1400 / 120 gives segment 11, and 80 / 120 of its arc
        // length is walked.
        int indexFirst = (int) (positionOffset / itemWidth);
        if (curveMeasures != null && indexFirst >= 0 && indexFirst < curveMeasures.size()) {
            PathMeasure pathMeasure = curveMeasures.get(indexFirst);
            // The fraction is applied to arc length, not to x, so on steep segments the marker's x
            // differs slightly from the scroll position.
            float currentDistance = pathMeasure.getLength() * ((positionOffset - indexFirst * itemWidth) / itemWidth);//当前距离
            float[] tans = new float[2];
            pathMeasure.getPosTan(currentDistance, points, tans);
        } else if (curveMeasures != null && indexFirst > 0 && indexFirst == curveMeasures.size()) {
            PathMeasure pathMeasure = curveMeasures.get(indexFirst - 1);
            float currentDistance = pathMeasure.getLength() * ((positionOffset - (indexFirst - 1) * itemWidth) / itemWidth);//当前距离
            float[] tans = new float[2];
            pathMeasure.getPosTan(currentDistance, points, tans);
        }
        // Shared with getPositionX and isBetweenPoints; it stays {0, 0} when no segment matched.
        currentPosition = points;
        boolean isPoint = false;
        boolean isShowLine = true;
        // The marker counts as on a point when it is within tolerance of a column line on either
        // side: a remainder under tolerance means just past point indexFirst, and a remainder over
        // itemWidth - tolerance means just before the next point.
        if (itemWidth != 0 && ((points[0] - leftPadding) % itemWidth < tolerance || (points[0] - leftPadding) % itemWidth > itemWidth - tolerance)) {
            //绘制提示线
            isPoint = true;
            isShowLine = (points[0] - leftPadding) % itemWidth < tolerance;
        }
        if (lineColors != null) {
            if(!isShowLine){
                // Just before the next point, that point's index is used so colour, time and label
                // come from the point being approached; e.g. a remainder of 118 out of 120 with
                // tolerance 6 moves from index 11 to 12.
                indexFirst+=1;
            }
            // Between points the colours come from the left point of the segment. The time is
            // drawn only on a point, and always in that yellow.
            if (indexFirst < lineColors.size()) {
                int mColor = Color.parseColor(lineColors.get(indexFirst));
                indicatorPaint.setColor(mColor);
                bubblePaint.setColor(mColor);
                if (isPoint) {
                    indicatorLinePaint.setColor(mColor);
                    indicatorTimePaint.setColor(Color.parseColor("#f0d22e"));

                }
            }
        }
        if (fillColors != null) {
            if (indexFirst < fillColors.size()) {
                int mColor = Color.parseColor(fillColors.get(indexFirst));
                haloPaint.setColor(mColor);
            }
        }
        // The 10dp halo is drawn after the 3.5dp dot in the translucent fill colour, so it tints
        // over the dot.
        canvas.drawCircle(points[0], points[1], DensityUtil.dip2px(3.5), indicatorPaint);
        canvas.drawCircle(points[0], points[1], DensityUtil.dip2px(10.0), haloPaint);

        if (isPoint) {
            // The line stops at the top of the marker bitmap on the chart bottom.
            canvas.drawLine(points[0], points[1], points[0], topOffset + chartHeight - bitmapHeight, indicatorLinePaint);
            drawIndicatorTime(canvas, points, indexFirst);
        }

        // The bubble and label describe entry indexFirst; a value that cannot be parsed shows as
        // 0, e.g. '优:0'.
        if (aqiList != null && aqiList.size() > indexFirst) {
            Aqi24hours aItem = aqiList.get(indexFirst);
            if (aItem != null) {
                String content = aItem.getAqi();
                int aqi = 0;
                try {
                    aqi = Integer.parseInt(content);
                } catch (Exception e) {

                }

                drawBubble(canvas, points);

                // The label baseline sits 25dp plus 4px above the curve point, inside the bubble
                // body that starts 20dp above it.
                float y = points[1] - DensityUtil.dip2px(25.0) - 4;
                canvas.drawText(getQualityLabel(aqi), points[0], y, valuePaint);
            }
        }
    }

    /**
     * 绘制气泡
     */
    private void drawBubble(Canvas canvas, float[] points) {

        float left = 0;
        float right = 0;
        float top = 0;
        float bottom = 0;
        float margin = 0;
        Path path = new Path();
        // The body height is the sample text height plus 10dp, and its round ends have that
        // diameter.
        margin = textHeight + DensityUtil.dip2px(10.0);
        float width = DensityUtil.dip2px(5.0);
        float height = DensityUtil.dip2px(15.0);
        bottom = points[1] - width - height;
        top = points[1] - width - height - margin;

        // Starts at the tip 15dp above the curve point, then slants up to the body bottom 20dp
        // above it.
        path.moveTo(points[0], points[1] - height);
        path.lineTo(points[0] + DensityUtil.dip2px(Math.sqrt(width)), points[1] - width - height);

        // The arc centres lie half the sample text width minus 2dp on either side of x, so the
        // body spans the text width minus 4dp plus one end diameter.
        left = points[0] + textWidth / 2 - DensityUtil.dip2px(2.0);
        top = bottom - margin;
        right = points[0] + textWidth / 2 - DensityUtil.dip2px(2.0);
        path.lineTo(left, bottom);
        RectF rightRectF = new RectF(right - margin / 2, top, right + margin / 2, bottom);
        // From the bottom edge, a sweep of -180 degrees starting at 90 draws the right half circle
        // up to the top edge.
        path.arcTo(rightRectF, 90, -180, false);

        left = points[0] - textWidth / 2 + DensityUtil.dip2px(2.0);
        top = bottom - margin;
        right = points[0] - textWidth / 2 + DensityUtil.dip2px(2.0);
        path.lineTo(left, top);
        RectF leftRectF = new RectF(left - margin / 2, top, right + margin / 2, bottom);
        // From the top edge, a sweep of -180 degrees starting at -90 draws the left half circle
        // back down to the bottom edge.
        path.arcTo(leftRectF, -90, -180, false);

        path.lineTo(points[0] - DensityUtil.dip2px(Math.sqrt(width)), points[1] - width - height);
        path.close();
        canvas.drawPath(path, bubblePaint);
    }

    /**
     * 绘制触摸时时间
     */
    private void drawIndicatorTime(Canvas canvas, float[] points, int indexFirst) {
        // Uses the same label rules as drawTimeLabels, centred on the marker x instead; an entry
        // with no time draws nothing, and a null entry draws an empty string.
        try {
            if (aqiList != null && aqiList.size() > indexFirst) {
                Aqi24hours aItem = aqiList.get(indexFirst);
                Rect timeBound = new Rect();
                String time = null;
                if (aItem != null) {
                    time = aItem.getTime();
                    if (!TextUtils.isEmpty(time) && time.contains("-")) {
                        String[] array = time.split("-");
                        if (array.length > 1) {
                            if (("" + currentHour).equals(array[1])) {
                                time = "现在";
                            } else if (array[1] != null && array[1].length() == 1) {
                                time = "0" + array[1] + ":00";
                            } else {
                                time = array[1] + ":00";
                            }
                        }
                    }
                } else {
                    time = "";
                }
                if (time != null) {
                    indicatorTimePaint.getTextBounds(time, 0, time.length(), timeBound);
                    canvas.drawText(time, points[0], topOffset + chartHeight + timeBound.height() + DensityUtil.dip2px(10.0), indicatorTimePaint);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 根据aqi设置重度
     */
    private String getQualityLabel(int aqi) {
        // The bands match addLevelColors; e.g. 120 gives '轻度:120', and any negative value falls in
        // the first band.
        String result = "优";
        if (aqi <= 50) {
            result = "优";
        } else if (aqi >= 51 && aqi <= 100) {
            result = "良";
        } else if (aqi >= 101 && aqi <= 150) {
            result = "轻度";
        } else if (aqi >= 151 && aqi <= 200) {
            result = "中度";
        } else if (aqi >= 201 && aqi <= 300) {
            result = "重度";
        } else if (aqi >= 301 && aqi <= 500) {
            result = "严重";
        } else if (aqi >= 501) {
            result = "爆表";
        }
        return result + ":" + aqi;
    }

}
