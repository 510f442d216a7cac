/*
 * Draws a wide chart of daily air-quality index values with a movable indicator dot.
 * setAir15dayBeanList derives the content size, the clamped value range, one point and one color
 * pair per day, and one Bézier segment per pair of neighboring days. onMeasure reports that size,
 * and onDraw paints ticks, date labels, the curve and a fading fill, then the indicator on top.
 * setDistance supplies a scroll distance that drawMovingPoint maps onto the curve and stores as
 * currentPos. getIndicatorX, isBetweenColumns and getScaledColumnWidth read that position to
 * convert between curve pixels and scroll distance.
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
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Air15dayBean;

import java.util.ArrayList;
import java.util.List;

public class FifAirQualityPolyView
        extends View {

    private int leftMargin;
    private int rightMargin;
    /**
     * Horizontal pixels between neighboring days; every segment, tick and label x is leftMargin
     * plus a multiple of it.
     */
    private int columnSpacing;
    private int chartHeight;
    private Context context;
    private Paint gridPaint;
    private Paint bitmapPaint;
    private Paint curvePaint;
    private Bitmap markerBitmap;
    private int markerHeight;
    private int markerWidth;
    private int screenWidth;
    private TextPaint dateTextPaint;
    /**
     * Full chart size, set by setAir15dayBeanList and reported by onMeasure. Both stay 0 until a
     * non-empty list arrives.
     */
    private int contentWidth;
    private int contentHeight;
    private int topMargin;
    private Paint pointPaint;
    private List<Air15dayBean> beans;
    /**
     * Entry i of curves and of pathMeasures joins points[i] to points[i+1], so there is one fewer
     * entry than there are days.
     */
    private List<Path> curves;
    private Point[] points;
    private List<PathMeasure> pathMeasures;
    private Paint indicatorLinePaint;
    private TextPaint valueTextPaint;
    private TextPaint dateHighlightPaint;
    private Paint dotPaint;
    private Paint dotHaloPaint;
    /**
     * Scroll distance from setDistance; drawMovingPoint maps the range 0..contentWidth-screenWidth
     * onto the whole curve.
     */
    private float distance;
    private boolean showYesterday;
    private Paint gradientPaint;
    private int textHeight;
    /**
     * Smallest and largest index after clamping to 0..500; they set the vertical scale in
     * getPoints.
     */
    private int minQuality;
    private int maxQuality;
    private float baseOffset;
    private int tickWidth;
    /**
     * Parallel to beans: one stroke color per day, with fillColors holding the same color at alpha
     * 0x33.
     */
    private List<String> lineColors;
    private List<String> fillColors;
    private float[] currentPos;//记录当前点的值
    /**
     * The dot's distance along the curve from the first day's x, in pixels. It keeps its previous
     * value when contentWidth does not exceed screenWidth.
     */
    private float indicatorOffset;
    /**
     * The highest y a point can reach, where the fill gradient starts.
     */
    private float gradientTop;

    public FifAirQualityPolyView(Context context) {
        this(context, null);
    }

    public FifAirQualityPolyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FifAirQualityPolyView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    /**
     * 初始化数据
     */
    private void initialize() {
        // initPaints must run before the sample glyph is measured, because the measurement uses
        // valueTextPaint. topMargin leaves room above the band for the value label.
        initDimens();
        initPaints();

        Rect bounds = new Rect();
        String text = "良";//随便取个字测试下字的高度即可
        valueTextPaint.getTextBounds(text, 0, text.length(), bounds);//获得文字的范围
        textHeight = bounds.height();
        topMargin = textHeight + DensityUtil.dp2px(13.0);//字体高度+空隙
    }

    /**
     * 初始化 像素数据
     */
    private void initDimens() {
        tickWidth = DensityUtil.dp2px(2.0);//刻度线的宽度

        // The full screen width is used as the visible width when mapping scroll distance to the
        // curve.
        screenWidth = Utils.getScreenWidth(context);
        columnSpacing =DensityUtil.dp2px(43.0);//竖线间距
        leftMargin = DensityUtil.dp2px(33.0);//左侧内边距
        rightMargin = DensityUtil.dp2px(33.0);//空气指数折线图的右内边距
        chartHeight = DensityUtil.dp2px(140.0);


        // If decoding fails, markerBitmap stays null and the marker size stays 0. Ticks then draw
        // without markers, and the drop line runs to the baseline.
        markerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.air_poly_line);
        if (markerBitmap != null) {
            markerHeight = markerBitmap.getHeight();
            markerWidth = markerBitmap.getWidth();
        }
        lineColors = new ArrayList<>();
        fillColors = new ArrayList<>();
    }

    /**
     * 初始化画笔数据
     */
    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.parseColor("#ffffff"));
        gridPaint.setAlpha(20);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        dateTextPaint = new TextPaint();
        dateTextPaint.setAntiAlias(true);
        dateTextPaint.setColor(Color.parseColor("#80ffffff"));//50%白色
        dateTextPaint.setTextAlign(Paint.Align.CENTER);
        dateTextPaint.setTextSize(DensityUtil.dp2px(13.0));
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pointPaint.setColor(Color.parseColor("#f0d22e"));
        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(DensityUtil.dp2px(1.5));
        curvePaint.setColor(Color.parseColor("#ffffff"));
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setColor(Color.parseColor("#9ae459"));
        dotHaloPaint = new Paint();
        dotHaloPaint.setAntiAlias(true);
        dotHaloPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotHaloPaint.setColor(Color.parseColor("#9ae459"));
        indicatorLinePaint = new Paint();
        indicatorLinePaint.setAntiAlias(true);
        indicatorLinePaint.setStyle(Paint.Style.STROKE);
        indicatorLinePaint.setColor(Color.parseColor("#9ae459"));
        valueTextPaint = new TextPaint();
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setColor(Color.parseColor("#9ae459"));
        valueTextPaint.setTextSize(DensityUtil.dp2px(15.0));
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        dateHighlightPaint = new TextPaint();
        dateHighlightPaint.setAntiAlias(true);
        dateHighlightPaint.setColor(Color.parseColor("#9ae459"));
        dateHighlightPaint.setTextSize(DensityUtil.dp2px(13.0));
        dateHighlightPaint.setTextAlign(Paint.Align.CENTER);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * The order of steps matters: the color lists are cleared before getPoints appends one pair
     * per day, min and max must be known before getPoints scales y, and buildCurves reads the new
     * points. For width, 15 days with 43dp spacing and 33dp margins give 14*43+66 = 668dp. A null
     * or empty list leaves the previous content size in place.
     */
    public void setAir15dayBeanList(List<Air15dayBean> beans) {
        this.beans = beans;
        if (this.beans != null && this.beans.size() > 0) {
            //计算本图表的总宽度
            contentWidth = (this.beans.size() - 1) * columnSpacing + leftMargin + rightMargin;
            //计算文字部分的高度
            Rect bounds = new Rect();
            String text = "今天";//随便取个字测试下字的高度即可
            dateTextPaint.getTextBounds(text, 0, text.length(), bounds);//获得文字的范围
            int txtHeight = bounds.height();
            //计算本图表的总高度
            contentHeight = chartHeight + txtHeight + DensityUtil.dp2px(20.0) + topMargin;
        }

        lineColors.clear();//每次重新装载bean需要清除颜色序列
        fillColors.clear();
        getMaxMinIndex();//取得最值
        points = getPoints();//获取连接线的所有点
        buildCurves();//根据上面得到的点去连接曲线
        requestLayout();
        postInvalidate();

    }

    /**
     * 设置是否显示昨天
     *
     * @param showYesterday
     */
    public void setShowYesterday(boolean showYesterday) {
        this.showYesterday = showYesterday;
    }

    public void setDistance(float distance) {
        this.distance = distance;
        postInvalidate();
    }

    /**
     * 获取当前圆点的X轴有效坐标
     *
     * @return 当前点的X坐标
     */
    public float getIndicatorX() {

        // Snaps to the nearer of the two days around the dot, then converts that x back into
        // scroll distance using the inverse of drawMovingPoint's scaling. With leftMargin 99,
        // spacing 129 and dot x 179, segment 0 runs from 99 to 228; 179 is past the midpoint
        // 163.5, so 228 is chosen. If the dot sits exactly on a tick, or no position is known, the
        // x stays 0 before scaling.
        float currentItemBottom = 0;

        if (currentPos != null && columnSpacing != 0 && (currentPos[0] - leftMargin) % columnSpacing != 0) {
            int quotient = (int) ((currentPos[0] - leftMargin) / columnSpacing);
            if (points != null && points.length > quotient + 1) {
                float offsetTop = points[quotient].x;//左侧点的X坐标
                float offsetBottom = points[quotient + 1].x;//右侧点的X坐标

                if (currentPos[0] > (offsetTop + offsetBottom) / 2) {
                    currentItemBottom = offsetBottom;
                } else {
                    currentItemBottom = offsetTop;
                }
            }
        }
        //按可滑动的范围缩放点的坐标
        if (contentWidth > leftMargin + rightMargin) {
            // Example: contentWidth 2000 and screenWidth 1080 give a curve span of 1802, so day x
            // 228 maps to 129*920/1802, about 65.9.
            return (currentItemBottom - leftMargin) * (contentWidth - screenWidth) / (contentWidth - leftMargin - rightMargin);
        } else {
            return currentItemBottom;
        }
    }

    /**
     * 判断当前移动的圆点是否在柱子之间
     *
     * @return 是否在柱子之间
     */
    public boolean isBetweenColumns() {
        // True unless the dot's x lies exactly on a tick (the float remainder is 0). It is also
        // true before any position exists or when the spacing is 0.
        return currentPos == null || columnSpacing == 0 || (currentPos[0] - leftMargin) % columnSpacing != 0;
    }

    public float getScaledColumnWidth() {
        float ratio = 0;
        try {
            int columnWidth = columnSpacing;
            if (contentWidth > leftMargin + rightMargin) {
                // All-int arithmetic truncates here. Spacing 129, width 2000 and screen 1080 give
                // 129*920/1802 = 65. The result stays 0 when the content is no wider than its
                // margins.
                ratio = columnWidth * (contentWidth - screenWidth) / (contentWidth - leftMargin - rightMargin);
            }
        } catch (Exception e) {
        }
        return ratio;

    }

    /**
     * 获取最高及最低数据
     */
    private void getMaxMinIndex() {
        // Max starts at 0 and min at 500, so any clamped value replaces them; an empty list leaves
        // them at 0 and 500. An unparsable index reuses the previous day's clamped value, or 0 for
        // the first day.
        if (beans != null) {
            maxQuality = 0;
            minQuality = 500;
            int currentIndex = 0;
            for (int i = 0; i < beans.size(); i++) {

                Air15dayBean bean = beans.get(i);
                try {
                    currentIndex = Integer.parseInt(bean.getQuality_Index());
                } catch (Exception e) {
                }
                //大于500时按500来画
                if (currentIndex > 500) {
                    currentIndex = 500;
                }
                //若currentIndex为负数，仍视为0来画
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                if (currentIndex > maxQuality) {//得到最大空气指数
                    maxQuality = currentIndex;
                }
                if (currentIndex < minQuality) {
                    minQuality = currentIndex;
                }
            }
        }
    }

    /**
     * 获得所有折线连接的点
     *
     * @return
     */
    private Point[] getPoints() {
        if (beans != null && beans.size() > 0) {
            Point temps[] = new Point[beans.size()];
            int currentIndex = 0;
            for (int i = 0; i < beans.size(); i++) {
                Air15dayBean bean = beans.get(i);
                try {
                    currentIndex = Integer.parseInt(bean.getQuality_Index());
                } catch (Exception e) {
                }
                //大于500时按500来画
                if (currentIndex > 500) {
                    currentIndex = 500;
                }
                //若currentIndex为负数，仍视为0来画
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                // Same value on every pass: the top quarter line of the band.
                gradientTop = topMargin + chartHeight / 4;

                // Called once per day, which keeps lineColors and fillColors index-aligned with
                // beans and points.
                addColorForQuality(currentIndex);

                if (maxQuality > minQuality) {
                    // Maps min to three quarters down the band and max to one quarter down, in int
                    // math. With chartHeight 420, min 40, max 120 and value 80: 315 - 40*420/2/80
                    // = 315 - 105 = 210 below topMargin, the band's middle.
                    temps[i] = new Point(leftMargin + columnSpacing * i, chartHeight * 3 / 4 - (currentIndex - minQuality) * chartHeight / 2 / (maxQuality - minQuality) + topMargin);
                } else {
                    // When all days share one value the range would be zero, so every point sits
                    // on the top quarter line.
                    temps[i] = new Point(leftMargin + columnSpacing * i, topMargin + chartHeight / 4);//每个点的坐标
                }
            }

            return temps;
        } else {
            return null;
        }
    }

    /**
     * 处理图表颜色的对应
     *
     * @param quality
     */
    private void addColorForQuality(int quality) {
        // Every int falls into exactly one branch, so each call appends exactly one entry to each
        // list. The fill strings put 33 before the RGB digits, which Color.parseColor reads as
        // alpha in #AARRGGBB.
        if (quality <= 50) {
            //9ae459所对应颜色序列
            lineColors.add("#" + "9ae459");
            fillColors.add("#" + "33" + "9ae459");
        } else if (quality >= 51 && quality <= 100) {
            //ffd540所对应颜色序列
            lineColors.add("#" + "ffd540");
            fillColors.add("#" + "33" + "ffd540");
        } else if (quality >= 101 && quality <= 150) {
            //ffb97d所对应颜色序列
            lineColors.add("#" + "ffb97d");
            fillColors.add("#" + "33" + "ffb97d");
        } else if (quality >= 151 && quality <= 200) {
            //ff9569所对应颜色序列
            lineColors.add("#" + "ff9569");
            fillColors.add("#" + "33" + "ff9569");
        } else if (quality >= 201 && quality <= 300) {
            //ff4e5f所对应颜色序列
            lineColors.add("#" + "ff4e5f");
            fillColors.add("#" + "33" + "ff4e5f");
        } else if (quality >= 301 && quality <= 500) {
            //b22b32所对应颜色序列
            lineColors.add("#" + "b22b32");
            fillColors.add("#" + "33" + "b22b32");
        } else if (quality >= 501) {
            //94027e所对应颜色序列
            lineColors.add("#" + "94027e");
            fillColors.add("#" + "33" + "94027e");
        }
    }

    /**
     * Both control points share the x midpoint, and each sits about an eighth of the height
     * difference from its own end's y. For y 100 to 200: yMid 150, p1.y = ((100+150)/2+100)/2 =
     * 112 and p2.y = ((200+150)/2+200)/2 = 187. A single day yields no segments. p1 and p2 can be
     * reused because cubicTo takes their values.
     */
    private void buildCurves() {
        Point p1 = new Point();
        Point p2 = new Point();
        curves = new ArrayList<Path>();

        pathMeasures = new ArrayList<>();
        if (points != null) {
            for (int i = 0; i < points.length - 1; i++) {
                Point point = points[i];
                Point nextPoint = points[i + 1];

                // 利用三阶贝塞尔曲线连接相邻两点
                int xMid, yMid;

                xMid = (point.x + nextPoint.x) / 2;
                yMid = (point.y + nextPoint.y) / 2;
                p1.x = xMid;
                p1.y = ((point.y + yMid) / 2 + point.y) / 2;
                p2.x = xMid;
                p2.y = ((nextPoint.y + yMid) / 2 + nextPoint.y) / 2;
                Path tempPath = new Path();
                tempPath.moveTo(point.x, point.y);

                tempPath.cubicTo(p1.x, p1.y, p2.x, p2.y, nextPoint.x, nextPoint.y);
                curves.add(tempPath);
                // A PathMeasure per segment lets drawMovingPoint find the point at a fraction of
                // that segment's length.
                PathMeasure pathMeasure = new PathMeasure();
                pathMeasure.setPath(tempPath, false);
                pathMeasures.add(pathMeasure);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // Under EXACTLY and UNSPECIFIED the view reports contentWidth and contentHeight regardless
        // of the offered size; only AT_MOST clamps them to it.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(widthSize, contentWidth);
                break;
            case MeasureSpec.EXACTLY:
                width = contentWidth;
                break;
            case MeasureSpec.UNSPECIFIED:
                width = contentWidth;
                break;
            default:
                break;
        }
        int height = 0;
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(heightSize, contentHeight);
                break;
            case MeasureSpec.EXACTLY:
                height = contentHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                height = contentHeight;
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The indicator is drawn last so it sits above the whole chart.
        drawContent(canvas);
        drawIndicatorLayer(canvas);
    }

    /**
     * 画图表的主要内容
     *
     * @param canvas
     */
    private void drawContent(Canvas canvas) {
        drawGridLines(canvas);
        drawDateLabels(canvas);
        drawCurves(canvas);
        // The fill is painted after the curve, so its translucent white lies over the strokes.
        drawGradient(canvas);
    }

    /**
     * 画渐变色块
     *
     * @param canvas
     */
    private void drawGradient(Canvas canvas) {
        // Rebuilds the curve as one continuous path, with control points a quarter of the height
        // difference from each end (100 to 200 gives 125 and 175). It then drops to the baseline
        // under the last day, runs back under the first day and closes, so the area under the
        // curve is filled.
        if (points != null) {
            Path mPath = new Path();//定义路径
            Point p1 = new Point();
            Point p2 = new Point();
            for (int i = 0; i < points.length - 1; i++) {
                Point p = points[i];
                Point nextP = points[i + 1];

                //根据两点画出三阶的贝塞尔曲线
                int xMid, yMid;
                xMid = (p.x + nextP.x) / 2;
                yMid = (p.y + nextP.y) / 2;
                p1.x = xMid;
                p1.y = (p.y + yMid) / 2;
                p2.x = xMid;
                p2.y = (nextP.y + yMid) / 2;
                if (i == 0) {
                    //第一段需要先移动到起点
                    mPath.moveTo(p.x, p.y);
                    mPath.cubicTo(p1.x, p1.y, p2.x, p2.y, nextP.x, nextP.y);
                } else {
                    //其余只需要在上一段之后接着画
                    mPath.cubicTo(p1.x, p1.y, p2.x, p2.y, nextP.x, nextP.y);
                }
            }

            mPath.lineTo(points[points.length - 1].x, chartHeight + topMargin);
            mPath.lineTo(points[0].x, chartHeight + topMargin);
            mPath.close();
            // Fades from translucent white at the top quarter line to transparent (color 0) at the
            // baseline. CLAMP extends those end colors beyond that range.
            LinearGradient linearGradient = new LinearGradient(0F, gradientTop, 0F, topMargin + chartHeight, Color.parseColor("#45ffffff"), 0, Shader.TileMode.CLAMP);
            gradientPaint.setShader(linearGradient);
            canvas.drawPath(mPath, gradientPaint);//画path
        }
    }

    private void drawIndicatorLayer(Canvas canvas) {
        drawMovingPoint(canvas);
    }

    private void drawGridLines(Canvas canvas) {
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                //画竖线
                canvas.drawLine(leftMargin + columnSpacing * i, topMargin, leftMargin + columnSpacing * i, chartHeight + topMargin, gridPaint);
                if (markerBitmap != null) {
                    canvas.drawBitmap(markerBitmap, (int) (leftMargin + columnSpacing * i - markerWidth / 2.0), chartHeight + topMargin - markerHeight, bitmapPaint);
                }
            }
        }
    }

    /**
     * 画底部日期
     *
     * @param canvas
     */
    private void drawDateLabels(Canvas canvas) {
        // If a date is null, text stays null and getTextBounds throws. The catch then silently
        // ends drawing for the remaining labels.
        try {
            if (beans != null) {
                Rect bounds = new Rect();

                for (int i = 0; i < beans.size(); i++) {
                    Air15dayBean bean = beans.get(i);
                    String text = " ";
                    if (bean != null) {
                        text = bean.getDate();
                        if ("今天".equals(bean.getWeek()) || "明天".equals(bean.getWeek())) {
                            //当日期为今天或者明天，显示为文字格式
                            text = bean.getWeek();
                            //判断是否需要显示昨天
                            if (showYesterday) {
                                //今天→昨天，明天→今天
                                if ("今天".equals(text)) {
                                    text = "昨天";
                                } else if ("明天".equals(text)) {
                                    text = "今天";
                                }
                            }
                        } else {
                            //否则格式化日期
                            if (!TextUtils.isEmpty(text) && text.length() > 2) {
                                // Inserts a slash after the first two characters and drops a
                                // leading zero: 0615 becomes 6/15 and 1203 becomes 12/03. Strings
                                // of two characters or fewer are left as they are.
                                if (text.startsWith("0")) {
                                    text = text.substring(1, 2) + "/" + text.substring(2);
                                } else {
                                    text = text.substring(0, 2) + "/" + text.substring(2);
                                }
                            }
                        }
                    }

                    dateTextPaint.getTextBounds(text, 0, text.length(), bounds);//获得文字的范围

                    // Centered on the tick, because the paint is center-aligned, with the baseline
                    // placed its own height plus 10dp below the chart baseline.
                    canvas.drawText(text, leftMargin + columnSpacing * i, chartHeight + topMargin + bounds.height() + DensityUtil.dp2px(10.0), dateTextPaint);
                }
            }
        } catch (Exception e) {
        }

    }

    private void drawPoints(Canvas canvas) {
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                //画点
                canvas.drawCircle(points[i].x, points[i].y, DensityUtil.dp2px(2.0), pointPaint);
            }
        }
    }

    /**
     * 画曲线
     *
     * @param canvas
     */
    private void drawCurves(Canvas canvas) {
        if (curves != null) {
            for (int i = 0; i < curves.size(); i++) {
                canvas.drawPath(curves.get(i), curvePaint);
            }
        }
    }

    /**
     * 画移动的折点
     *
     * @param canvas
     */
    private void drawMovingPoint(Canvas canvas) {
        // pos stays at (0,0) when the offset falls outside every segment, and that same array
        // becomes currentPos.
        float[] pos = new float[2];
        float[] tan = new float[2];
        if (contentWidth > screenWidth) {
            // Maps scroll distance 0..contentWidth-screenWidth onto 0..(days-1)*columnSpacing.
            // With a curve span of 1802 and a scroll range of 920, distance 100 gives about 195.9
            // pixels along the curve.
            indicatorOffset = contentWidth - leftMargin - rightMargin;
            //滑动对应偏移量
            indicatorOffset = indicatorOffset / (contentWidth - screenWidth) * distance;
        }
        // Segment index. The remainder within the segment becomes a fraction of that segment's arc
        // length: offset 195.9 with spacing 129 picks segment 1 at about 0.52 of its length.
        int index = (int) (indicatorOffset / columnSpacing);

        if (index >= 0 && pathMeasures != null && index < pathMeasures.size()) {
            PathMeasure pathMeasure = pathMeasures.get(index);
            pathMeasure.getPosTan(pathMeasure.getLength() * ((indicatorOffset - columnSpacing * index) / columnSpacing), pos, tan);
        } else if (pathMeasures != null && index > 0 && index == pathMeasures.size()) {
            PathMeasure pathMeasure = pathMeasures.get(index - 1);
            pathMeasure.getPosTan(pathMeasure.getLength() * ((indicatorOffset - columnSpacing * (index - 1)) / columnSpacing), pos, tan);
        }
        currentPos = pos;

        boolean showInnerCircle = false;//默认不在刻度线上
        //判断条件有二：1.columnSpacing!=0  2.currentPos落在刻度线所占的区域范围
        if (columnSpacing != 0 && ((pos[0] - leftMargin) % columnSpacing < tickWidth || (pos[0] - leftMargin) % columnSpacing > columnSpacing - tickWidth)) {
            // Just after a tick keeps index; just before the next tick uses index+1, so colors and
            // labels come from the tick being touched. With spacing 129 and tickWidth 6, relative
            // x 125 is above 123, so the next day is chosen.
            index = (pos[0] - leftMargin) % columnSpacing < tickWidth ? index : index + 1;
            showInnerCircle = true;//满足上面条件，画刻度线及日期
        }
        // Between ticks the dot takes the left day's colors. The date highlight and drop-line
        // colors are set only while the dot is on a tick.
        if (lineColors != null && index < lineColors.size()) {
            int color = Color.parseColor(lineColors.get(index));

            dotPaint.setColor(color);

            valueTextPaint.setColor(color);
            if (showInnerCircle) {
                indicatorLinePaint.setColor(color);
                dateHighlightPaint.setColor(Color.parseColor("#f0d22e"));
            }
        }
        if (fillColors != null && index < fillColors.size()) {
            String fillColor = fillColors.get(index);
            dotHaloPaint.setColor(Color.parseColor(fillColor));
        }
        // 画点
        canvas.drawCircle(pos[0], pos[1], DensityUtil.dp2px(3.5), dotPaint);
        canvas.drawCircle(pos[0], pos[1], DensityUtil.dp2px(10.0), dotHaloPaint);

        if (showInnerCircle) {
            //当为true的时候画底部刻度线
            canvas.drawLine(pos[0], pos[1], pos[0], chartHeight + topMargin - markerHeight, indicatorLinePaint);
            drawSelectedDate(canvas, pos, index);
        }
        //绘制点所对应的空气质量文字
        if (beans != null && beans.size() > index) {
            Air15dayBean bean = beans.get(index);
            if (bean != null) {
                canvas.drawText(bean.getQuality(), pos[0], pos[1] - textHeight - DensityUtil.dp2px(10.0), valueTextPaint);
            }
        }
    }

    private void drawSelectedDate(Canvas canvas, float[] pos, int index) {
        // Same label rules as drawDateLabels, drawn at the dot's x in the highlight color. An
        // exception here skips only this one label.
        try {
            if (beans != null && beans.size() > index) {
                Air15dayBean bean = beans.get(index);

                Rect bounds = new Rect();

                String text = "";
                if (bean != null) {
                    text = bean.getDate();
                    if ("今天".equals(bean.getWeek()) || "明天".equals(bean.getWeek())) {
                        //当日期为今天或者明天，显示为文字格式
                        text = bean.getWeek();
                        //判断是否需要显示昨天
                        if (showYesterday) {
                            //今天→昨天，明天→今天
                            if ("今天".equals(text)) {
                                text = "昨天";
                            } else if ("明天".equals(text)) {
                                text = "今天";
                            }
                        }
                    } else {
                        //否则格式化日期
                        if (!TextUtils.isEmpty(text) && text.length() > 2) {
                            if (text.startsWith("0")) {
                                text = text.substring(1, 2) + "/" + text.substring(2);
                            } else {
                                text = text.substring(0, 2) + "/" + text.substring(2);
                            }
                        }
                    }
                }

                if (text != null) {
                    dateHighlightPaint.getTextBounds(text, 0, text.length(), bounds);//获得文字的范围

                    canvas.drawText(text, pos[0], chartHeight + topMargin + bounds.height() + DensityUtil.dp2px(10.0), dateHighlightPaint);
                }
            }
        } catch (Exception e) {
        }
    }


}
