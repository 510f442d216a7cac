/*
 * Sizes a high/low temperature chart laid out in six equal columns across the display width.
 * initView sets up the paints and derives text sizes from the column width. computeLayout then
 * adds the chart's vertical parts into totalHeight and uses it to derive topMarginOfSlide from the
 * display height. onMeasure reports totalHeight as the preferred height, so both constructors must
 * run initView before the view is measured. Helpers build date and weekday labels for a day offset
 * and decode icon bitmaps downsampled toward 48 px.
 */
package com.cyralin.weatherexpress.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.ScreenUtils;
import com.cyralin.weatherexpress.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NewFutureWeatherView extends View {

	private static final String TAG = NewFutureWeatherView.class
			.getCanonicalName();
	/**
	 * The display width is split into this many columns, and the date and weekday text size is
	 * derived from one column.
	 */
	private static final int COLUMN_COUNT = 6;
	private Context context;
	private int screenWidth;
	private int columnWidth;
	
	/**
	 * initView reassigns topPadding and titleSpacing to 20 dp and 5 dp, so these starting values
	 * are replaced.
	 */
	private int topPadding = DensityUtil.dpToPx(10);
	private int bottomPadding = DensityUtil.dpToPx(10);
	private int leftPadding = DensityUtil.dpToPx(10);
	
	private int dayLabelSpacing = DensityUtil.dpToPx(10);
	
	private int titleSpacing = DensityUtil.dpToPx(19);
	private int tempSpacing = DensityUtil.dpToPx(10);
	private int topMargin = DensityUtil.dpToPx(30);
	private int iconMargin = DensityUtil.dpToPx(20);
	private int weekMargin = DensityUtil.dpToPx(30);

	private int lineMargin = DensityUtil.dpToPx(20);
	private int itemMargin = DensityUtil.dpToPx(10);
	private int bottomMargin = DensityUtil.dpToPx(20);
	private int bottomHeight;
	private int titleTextSize;
	private int dayTextSize;
	private int spacing;
	

	private List<Integer> highTemps = new ArrayList<Integer>();
	private List<Integer> lowTemps = new ArrayList<Integer>();

	private List<android.graphics.PointF> highPoints = new ArrayList<android.graphics.PointF>();
	private List<android.graphics.PointF> lowPoints = new ArrayList<android.graphics.PointF>();
	
	Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint dateTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint weekTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint tempTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Height of the chart's vertical parts in px, filled by computeLayout and read by onMeasure as
	 * the preferred height.
	 */
	float totalHeight;

	private float sideMargin =DensityUtil.dpToPx(20);
	/**
	 * Space left above the slide view once the fixed sections and totalHeight are taken from the
	 * display height; it can be negative on short displays.
	 */
	float topMarginOfSlide = 0f;

	/**
	 * Taken from the future_zhexian_height dimension and counted twice in totalHeight.
	 */
	float curveHeight;
	ArrayList<PointF> points;

	Path highPath = new Path();
	Path lowPath = new Path();
	FifteenDayDrawListener fifteenDayDrawListener;


	public NewFutureWeatherView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public NewFutureWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// 获取屏幕宽度
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Uses the full display width rather than the view's own width, so a 1080 px display gives
		// 180 px columns and 36 px date and weekday text.
		this.screenWidth = wm.getDefaultDisplay().getWidth();
		columnWidth = screenWidth / COLUMN_COUNT;
        titlePaint.setARGB(255, 255, 255, 255);
		dateTextPaint.setARGB(255, 255, 255, 255);
		dateTextPaint.setTextAlign(Paint.Align.CENTER);//设置文字居中显示
   	    dayTextSize = columnWidth / 5;
	    dateTextPaint.setTextSize(dayTextSize);
		weekTextPaint.setARGB(255, 255, 255, 255);
		weekTextPaint.setTextSize(dayTextSize);
		weekTextPaint.setTextAlign(Paint.Align.CENTER);
		// The dimension is read in px and cut to an int before it becomes the title text size.
		titleTextSize = (int) context.getResources().getDimension(R.dimen.future_weather_title_text_size);
		titlePaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		titlePaint.setTextSize(titleTextSize);
		DensityUtil.dpToPx(10);
		topPadding = DensityUtil.dpToPx(20);
		titleSpacing = DensityUtil.dpToPx(5);
		linePaint.setARGB(175, 112, 181, 212);
		linePaint.setStrokeWidth(DensityUtil.dpToPx(1.5));
	    gridPaint.setARGB(38, 255, 255, 255);
		gridPaint.setStrokeWidth(DensityUtil.dpToPx(1.5));
		dividerPaint.setARGB(51, 255, 255, 255);
		dividerPaint.setStrokeWidth(DensityUtil.dpToPx(1.5));
		shadowPaint.setARGB(127, 255, 255, 255);
		shadowPaint.setStrokeWidth(DensityUtil.dpToPx(1.5));
		tempTextPaint.setARGB(255, 255, 255, 255);
		tempTextPaint.setTextAlign(Paint.Align.CENTER);//设置文字居中显示
		curveHeight = context.getResources().getDimension(R.dimen.future_zhexian_height);
		// computeLayout reads curveHeight and dayTextSize, so it must run after both are set.
		computeLayout();
		getScale(highTemps, curveHeight);
		getScale(lowTemps, curveHeight);
	}

	/**
	 * The first element seeds max so that all-negative temperatures still work; an empty list
	 * returns 0.
	 */
	private int getMaxTemp(List<Integer> temps) {
		int min = 0;
		int max = 0;
		for (int i = 0; i < temps.size(); i++) {
			int curTemp = temps.get(i);
			if (i == 0) {
				min = max = curTemp;
			} else {
				max = Math.max(curTemp, max);
				min = Math.min(curTemp, min);
			}
		}
		return max;
	}

	/**
	 * Pixels per degree that stretch the temperature range over fullHeight, e.g. temperatures 12
	 * to 22 with fullHeight 200 give 20 px per degree; an empty list or equal temperatures return
	 * 0 instead of dividing by zero.
	 */
	private float getScale(List<Integer> temps, float fullHeight) {
		float min = 0;
		float max = 0;
		for (int i = 0; i < temps.size(); i++) {
			int curTemp = temps.get(i);
			if (i == 0) {
				min = max = curTemp;
			} else {
				max = Math.max(curTemp, max);
				min = Math.min(curTemp, min);
			}
		}
		float scale = 0;
		if (max != min) {
			scale = fullHeight / (max - min);
		}
		return scale;
	}

	private int contentHeight;
	
	int baseHeight=700;
	/**
	 * Casts the context to Activity for ScreenUtils, so the view must be inflated with an Activity
	 * context or construction throws ClassCastException.
	 */
	private void computeLayout() {
		totalHeight=0;
		totalHeight=totalHeight+lineMargin+curveHeight+curveHeight
				+iconMargin+weekMargin
				+bottomHeight
				+dayTextSize
				+dayTextSize
				+3*itemMargin;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    ScreenUtils screenUtils=new ScreenUtils((Activity) context);
		float statusBarHeight = screenUtils.getStatusBarHeight();
		float height =  wm.getDefaultDisplay().getHeight();
	    float dimension = context.getResources().getDimension(R.dimen.firstViewHeight);
		float bottomLineHight = DensityUtil.dpToPx(100);
        // dimension collects firstViewHeight, the status bar height and 100 dp for the bottom
        // line.
        dimension += statusBarHeight;
		dimension += bottomLineHight;
		float dimension1 = context.getResources().getDimension(R.dimen.interval_between_slide_and_fifteen);
		// For example, display 1920 minus dimension 900, totalHeight 700, slide height 200 and
		// interval 20 leaves 100 px.
		topMarginOfSlide=height-dimension-totalHeight-context.getResources().getDimension(R.dimen.slide_view_height)-dimension1;
	}

	public float getmTopMarginOfSlide() {
		return topMarginOfSlide;
	}

	/**
	 * Only stores the listener.
	 */
	public void setFifteendayOnDrawCalled(FifteenDayDrawListener listener) {
		this.fifteenDayDrawListener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;

		// 计算view的宽度
		int tempwidth = widthSpecSize + this.getPaddingLeft()
				+ this.getPaddingRight();
		// AT_MOST caps the padded width at the spec size, EXACTLY takes the spec size, and
		// UNSPECIFIED takes the spec size plus horizontal padding.
		switch (widthSpecMode) {
		case MeasureSpec.AT_MOST:
			width = Math.min(widthSpecSize, tempwidth);
			break;
		case MeasureSpec.EXACTLY:
			width = widthSpecSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			width = tempwidth;
			break;
		default:
			width = 0;
			break;
		}

		// Preferred height is totalHeight plus vertical padding, truncated to an int, so 700.6
		// with no padding becomes 700.
		int tempheight = (int) (totalHeight) + this.getPaddingTop()
				+ this.getPaddingBottom();
		switch (heightSpecMode) {
		case MeasureSpec.AT_MOST:
			contentHeight = Math.min(heightSpecSize, tempheight);
			break;
		case MeasureSpec.EXACTLY:
			contentHeight = heightSpecSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			contentHeight = tempheight;
			break;
		// Any other mode leaves contentHeight at its previous value.
		default:
			break;
		}

		Log.d(TAG, "width" + width + "height" + contentHeight);
		this.setMeasuredDimension(width, contentHeight);
	}

	/**
	 * A lenient Calendar rolls an out-of-range day into the next month, so offset 3 on Jan 30
	 * gives "2/2"; MONTH is zero-based, hence the +1, and the output has no leading zeros.
	 */
	public String formatDate(int offset) {
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.DAY_OF_MONTH,
				instance.get(Calendar.DAY_OF_MONTH) + offset);
		return instance.get(Calendar.MONTH) + 1 + "/"
				+ instance.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Relies on Calendar leniency to carry weekday values past Saturday into the next week.
	 */
	public String formatWeekday(int dayOffset) {
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.DAY_OF_WEEK,
				instance.get(Calendar.DAY_OF_WEEK) + dayOffset);
		SimpleDateFormat format = new SimpleDateFormat("E", Locale.CHINA);
		String week = format.format(instance.getTime());
		// In the Chinese locale the "E" pattern output starts with 星期, which is shortened to 周.
		return week.replace("星期", "周");
	}

	public float getYOffset(float base) {
		points.size();
		return 0f;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	private CharSequence nullToEmpty(String text) {
		return (text == null || text.equals("")) ? "" : text;
	}
	
	/**
	 * Centres the icon horizontally on pointF.x and puts its top edge at pointF.y.
	 */
	public void drawIcon(int drawable, PointF pointF, Canvas canvas, Paint tempTextPaint ) {
		Bitmap bitmap1 = decodeSampledBitmap(this.getResources(), drawable, 48,48);
		canvas.drawBitmap(bitmap1, pointF.x - (bitmap1.getWidth() / 2), pointF.y,tempTextPaint);
	}
	
	/**
	 * The first decode only reads the image size; the second decodes pixels at the sample size
	 * computed from it.
	 */
	public static Bitmap decodeSampledBitmap(Resources res, int resId,
			int reqWidth, int reqHeight) {

	    // 首先解码图像边界
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);

	    // 计算inSampleSize（样本大小）
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // 现在再次用解析出来的inSampleSize的解码位图
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeResource(res, resId, options);
	}
	
	private static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // 用来源原始图像的原始尺寸
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // Doubles the factor while both halved sides stay above the request; a 200x200 source with
	    // a 48x48 request goes 1, 2, 4 and stops at 25 < 48, so it decodes to 50x50 and never
	    // falls below the requested size.
	    if (height > reqHeight || width > reqWidth) {

	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        // 计算最大inSampleSize值，保持高度和宽度都大于请求高度和宽度的2的幂。
	        while ((halfHeight / inSampleSize) > reqHeight
	                && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }

	    return inSampleSize;
	}


	public interface FifteenDayDrawListener {
		void onFifteenDayDraw();
	}
}
