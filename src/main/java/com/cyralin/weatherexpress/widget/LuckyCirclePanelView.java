/*
 * Draws a rotating wheel: a background bitmap that turns with a ring of item icons, plus a text
 * label at the center, and lets the user drag, fling or tap to bring one item to the top. Drag
 * moves add the angle swept about the center to rotationAngle, which onDraw uses for both the
 * background and the icons. On release, a tap on an icon starts a RotateRunnable that turns that
 * icon to the top. Otherwise a FlingRunnable spins with decaying speed and then aligns to a sector
 * boundary, or snapBack turns to the nearest boundary. When a RotateRunnable finishes it calls
 * notifySelected, which derives the top item from rotationAngle and tells the LuckyPanelListener;
 * every drag step and every new rotation first clears the selection. The resetTo methods swap
 * theme, items and center text, zero the rotation and select item 0.
 */
package com.cyralin.weatherexpress.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.LuckPanelItem;
import com.cyralin.weatherexpress.utils.DateRangeUtils;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LuckyCirclePanelView extends View {

	/**
	 * Set on the canvas in onDraw so the scaled and rotated background and the icons are drawn
	 * anti-aliased with bitmap filtering.
	 */
	private static final int DRAW_FILTER_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;

	/**
	 * Icon size assumed by hitItem when it locates and hit-tests icons; drawing uses each bitmap's
	 * real size instead.
	 */
	public static final int ITEM_SIZE = DensityUtil.dpToPx(50);

	/**
	 * Treated as a diameter by isInsideCenter, which compares the touch distance with half of it.
	 */
	public static final int CENTER_SIZE = DensityUtil.dpToPx(80);

	private static final long ANIMATION_DURATION = 300L;

	private Paint paint;

	private volatile int viewWidth;

	private volatile int viewHeight;

	/**
	 * When false, a release that would fling snaps back to the nearest sector instead.
	 */
	private boolean canTurnAround = true;

	/**
	 * Half of the smaller view side, set in onSizeChanged; icons are laid out so they stay inside
	 * this circle.
	 */
	private float radius;

	private volatile float centerX;

	private volatile float centerY;

	private float itemSize = ITEM_SIZE;

	// 绘制起始角度，-90°绘制是从正上开始
	private float startAngle = -90;

	/**
	 * 360 divided by the item count, recomputed in drawItems, reset and notifySelected; 0 means no
	 * items, and the alignment methods then do nothing.
	 */
	private float sectorAngle;

	private float centerRadius = CENTER_SIZE;

	private VelocityTracker velocityTracker;

	private float downX;

	private float downY;

	private Context context;

	/**
	 * True while a RotateRunnable is still stepping toward its target angle.
	 */
	private volatile boolean rotating;

	private RotateRunnable rotateRunnable;

	private ValueAnimator animator;

	private List<LuckPanelItem> items;

	private LuckyPanelListener listener;

	private volatile boolean hasSelection;

	private BitmapDrawable backgroundBitmap;

	/**
	 * Index of the item at the top after the last settled rotation, or -1 when nothing is
	 * selected.
	 */
	private volatile int selectedIndex;

	// 整个转盘的转动角度
	private volatile float rotationAngle;

	/**
	 * Signed sum of the degrees dragged since ACTION_DOWN; divided by the gesture time on release
	 * to get the fling speed.
	 */
	private float scrollDistance;

	/**
	 * Pointer speed from the VelocityTracker in pixels per 100 ms; only decides whether a release
	 * flings, not how fast.
	 */
	private double velocity;

	private FlingRunnable flingRunnable;

	private long downTime;

	/**
	 * While true the checked highlight and checked icon are not drawn, so nothing looks selected
	 * during a fling.
	 */
	private boolean isFlinging = false;

	private String centerText;

	private TextPaint textPaint;

	private boolean isBlueTheme;

	/**
	 * The DOWN event of the current gesture, kept so hitItem can compare its position with the UP
	 * position.
	 */
	private MotionEvent lastDownEvent;

	/**
	 * Total path length in pixels of the current drag; a release only counts as a tap when this is
	 * at most 20.
	 */
	private float moveDistance;

	public LuckyCirclePanelView(Context context) {
		super(context);
		init(context);
	}

	public LuckyCirclePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LuckyCirclePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		loadDefaults();
	}

	/**
	 * Sets up the weekly blue panel without reset or notifySelected, so a new view starts with
	 * nothing selected.
	 */
	private void loadDefaults() {
		setBackgroundBitmapDrawable(R.drawable.bg_luck_blue);
		isBlueTheme = true;
		setLuckPanelItems(getWeekLuckItems());
		setLuckPanelCenterTime(DateRangeUtils.getThisWeekRange());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width;
		int height;
		// Only a size that is exact in both directions is honoured; anything else, such as
		// wrap_content, gets a 300dp square.
		if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
			width = height = getDefaultSize();
		} else {
			width = widthSize;
			height = heightSize;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The sides are halved in integer arithmetic before the float conversion, so an odd side
		// loses half a pixel.
		radius = (Math.min(w, h)) / 2;

		centerX = w / 2;
		centerY = h / 2;
		this.viewWidth = w;
		this.viewHeight = h;
	}

	private int getDefaultSize() {
		return DensityUtil.dpToPx(300);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, DRAW_FILTER_FLAGS));
		// Drawing order matters: the background first, then the text, then the icons on top.
		drawBackground(canvas);
		drawCenterText(canvas);
		drawItems(canvas);
	}

	private void drawItems(Canvas canvas) {
		if (items == null || items.size() == 0) {
			return;
		}
		int count = items.size();
		// Recomputed on every frame so a newly set item list gets its spacing without a separate
		// reset.
		sectorAngle = 360.0f / count;
		for (int i = 0; i < count; i++) {
			LuckPanelItem item = items.get(i);

			if (item == null) {
				continue;
			}
			// The highlight bitmap is drawn under the selected icon only once the wheel has
			// settled with a selection.
			if (!isFlinging && hasSelection && selectedIndex == i) {
				Bitmap itemChecked;
				if (isBlueTheme) {
					itemChecked = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_luck_blue_item_checked)).getBitmap();
				} else {
					itemChecked = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_luck_green_item_checked)).getBitmap();
				}
				float checkedWidth = itemChecked.getWidth();
				float checkedHeight = itemChecked.getHeight();
				// The icon center sits half the bitmap diagonal inside the radius so its corners
				// stay within the circle; for example a 100px radius and a 60x80 bitmap (diagonal
				// 100) put the center 50px from the middle.
				double checkedDiagonal = Math.sqrt(checkedWidth * checkedWidth + checkedHeight * checkedHeight);
				double checkedI = checkedDiagonal / 2;
				double checkedD = radius - checkedI;
				int checkedCurItemLeft = (int) (centerX + checkedD * Math.cos(Math.toRadians(rotationAngle + i * sectorAngle + startAngle)) - checkedWidth / 2.0f);
				int checkedCurItemTop = (int) (centerY + checkedD * Math.sin(Math.toRadians(rotationAngle + i * sectorAngle + startAngle)) - checkedHeight / 2.0f);
				canvas.drawBitmap(itemChecked, checkedCurItemLeft, checkedCurItemTop, paint);
			}

			BitmapDrawable itemDrawable;
			if (!isFlinging && hasSelection && selectedIndex == i) {
				itemDrawable = (BitmapDrawable) getResources().getDrawable(item.getCheckedImageResourceId());
			} else {
				itemDrawable = (BitmapDrawable) getResources().getDrawable(item.getUnCheckedImageResourceId());
			}
			Bitmap bitmap = itemDrawable.getBitmap();
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			// Angle of item i: with 5 items (72° each) and no rotation, item 0 sits at -90°, which
			// is straight up on screen, and item 1 at -18°.
			double cos = Math.cos(Math.toRadians(rotationAngle + i * sectorAngle + startAngle));
			double sin = Math.sin(Math.toRadians(rotationAngle + i * sectorAngle + startAngle));
			double diagonal = Math.sqrt(width * width + height * height);
			double _i = diagonal / 2;
			double _d = radius - _i;
			int curItemLeft = (int) (centerX + _d * cos - width / 2.0f);
			int curItemTop = (int) (centerY + _d * sin - height / 2.0f);
			canvas.drawBitmap(bitmap, curItemLeft, curItemTop, paint);
		}
	}

	private void drawCenterText(Canvas canvas) {
		if (centerText == null || "".equals(centerText)) {
			return;
		}
		setupTextPaint();
		float width = textPaint.measureText(centerText);
		// The layout is exactly as wide as the measured text, so it stays on one line; with center
		// alignment the text is centered on the x of the translate below.
		StaticLayout staticLayout = new StaticLayout(centerText, textPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		canvas.save();
		// Shifting up by half the layout height centers the text block vertically on the wheel
		// center.
		canvas.translate(centerX, centerY - staticLayout.getHeight() / 2);
		staticLayout.draw(canvas);
		canvas.restore();
	}

	private void setupTextPaint() {
		if (textPaint == null) {
			textPaint = new TextPaint();
		}
		// The shared paint is reset and rebuilt on every draw, so its settings cannot leak between
		// frames.
		textPaint.reset();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStrokeWidth(1.1f);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextSize(DensityUtil.dpToPx(15));
		textPaint.setAntiAlias(true);
	}

	private void drawBackground(Canvas canvas) {
		if (backgroundBitmap == null) {
			return;
		}
		Bitmap bitmap = backgroundBitmap.getBitmap();
		Matrix matrix = new Matrix();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The bitmap is stretched to the full view size, ignoring its aspect ratio, then rotated
		// about the view center so it turns with the icons.
		float scaleX = (float) viewWidth / width;
		float scaleY = (float) viewHeight / height;
		matrix.postScale(scaleX, scaleY);
		matrix.postRotate(rotationAngle % 360.0f, centerX, centerY);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	public synchronized void setLuckPanelItems(List<LuckPanelItem> items) {
		this.items = items;
	}

	/**
	 * Order matters: running steps are removed before the selection is cleared and the angle
	 * zeroed, so no pending step can move the wheel afterwards.
	 */
	private void resetState() {
		stopAnimations();
		clearSelection();
		reset();
	}

	/**
	 * Zeroes the rotation and selection and recomputes the sector angle; it does not redraw or
	 * notify the listener.
	 */
	public void reset() {
		rotationAngle = 0;
		selectedIndex = -1;
		this.sectorAngle = 0.0f;
		if (items == null || items.size() == 0) {
			return;
		}
		this.sectorAngle = 360.0f / items.size();
	}

	public synchronized void setLuckPanelCenterTime(String centerText) {
		this.centerText = centerText;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps parent views such as scroll containers from taking over the gesture once the wheel
		// sees it.
		getParent().requestDisallowInterceptTouchEvent(true);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.velocityTracker = VelocityTracker.obtain();
			downX = event.getX();
			downY = event.getY();
			this.scrollDistance = 0.0f;
			downTime = System.currentTimeMillis();
			lastDownEvent = event;
			moveDistance = 0.0f;
			break;

		case MotionEvent.ACTION_MOVE:
			this.velocityTracker.addMovement(event);
			// Units of 100 give pixels per 100 ms; the resulting speed is compared with 50 on
			// release.
			this.velocityTracker.computeCurrentVelocity(100);
			velocity = Math.hypot(this.velocityTracker.getXVelocity(), this.velocityTracker.getYVelocity());

			float curX = event.getX();
			float curY = event.getY();
			// Signed angle swept about the center between the previous and current pointer
			// positions; the previous point is then moved forward, so each MOVE adds only its own
			// increment.
			double angle = calcAngleBetween(downX, downY, curX, curY);

			float a = curX - downX;
			float b = curY - downY;
			moveDistance += Math.sqrt(a * a + b * b);

			downX = curX;
			downY = curY;
			// Any drag stops a running fling or rotation and drops the selection before the angle
			// changes.
			stopAnimations();
			clearSelection();
			rotationAngle = (float) (rotationAngle + angle);
			scrollDistance = (float) (scrollDistance + angle);
			postInvalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			// Degrees per second over the whole gesture; for example 90° dragged in 200 ms gives
			// 450, and 1200 would be clamped to 900 below.
			float velocity = scrollDistance * 1000 / (System.currentTimeMillis() - downTime);
			// For a zero speed this divides 0 by 0, giving NaN, which the int cast turns into 0.
			int sign = (int) (velocity / Math.abs(velocity));
			if (Math.abs(velocity) > 900) {
				velocity = sign * 900;
			}
			stopAnimations();
			clearSelection();
			// 点击了Item，触发了itemSelect
			if (hitItem(lastDownEvent, event)) {
				// Separate analytics events are sent for a tap on an icon and for any other
				// release.
				MobclickAgent.onEvent(context, "P17");
				Utils.reportEvent("P17");
			} else {
				MobclickAgent.onEvent(context, "P18");
				Utils.reportEvent("P18");
				// The fling check uses the tracker's pixel-speed field, while the fling itself
				// starts from the local angular speed computed above.
				if (Math.abs(this.velocity) > 50 && canTurnAround) {
					post(flingRunnable = new FlingRunnable(velocity));
				} else {
					snapBack();
				}
			}
			// The stored DOWN event is cleared only when the net drag was 3° or less.
			if (!(Math.abs(scrollDistance)  > 3.0f)) {
				lastDownEvent = null;
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Rotates to the sector boundary ahead in the direction of travel: forward when fromUpSide is
	 * true, backward otherwise. With 72° sectors and a remainder of -20°, true turns +20°, while
	 * false turns -52° to reach -72°.
	 */
	public void alignToSector(boolean fromUpSide) {
		if (sectorAngle == 0.0f) {
			return;
		}
		// Java's % keeps the sign of rotationAngle, so the remainder lies between -sectorAngle and
		// sectorAngle.
		float difAngle = rotationAngle % sectorAngle;
		if (fromUpSide) {
			if (difAngle > 0) {
				setRotate(sectorAngle - difAngle);
			} else {
				setRotate(-difAngle);
			}
		} else if (difAngle > 0) {
			setRotate(-difAngle);
		} else {
			setRotate(-(sectorAngle + difAngle));
		}
	}

	/**
	 * The listener is told on every call, even when nothing was selected, and a redraw is
	 * requested so the highlight disappears.
	 */
	private void clearSelection() {
		if (listener != null) {
			listener.onSelectionCleared();
		}
		this.selectedIndex = -1;
		this.hasSelection = false;
		postInvalidate();
	}

	/**
	 * Removes the pending fling and rotate steps from the view's queue and clears their flags, so
	 * a step that is already queued never runs.
	 */
	private void stopAnimations() {
		if (animator != null) {
			animator.cancel();
		}
		removeCallbacks(flingRunnable);
		this.isFlinging = false;
		removeCallbacks(rotateRunnable);
		this.rotating = false;
	}

	/**
	 * Turns to the nearest boundary: with 72° sectors a remainder of 30° gives -30°, 50° gives
	 * +22° (landing on 72°), and -50° gives -22° (landing on -72°).
	 */
	private void snapBack() {
		if (sectorAngle == 0.0f) {
			return;
		}
		float difAngle = rotationAngle % sectorAngle;
		float toAngle = 0.0f;
		if (Math.abs(difAngle) < sectorAngle / 2.0f) {
			toAngle = -difAngle;
		} else {
			if (difAngle < 0.0f) {
				toAngle = -difAngle - sectorAngle;
			} else {
				toAngle = sectorAngle - difAngle;
			}
		}
		// When the wheel is already on a boundary no rotation is posted and the top item is
		// reported at once.
		if (toAngle != 0.0f) {
			setRotate(toAngle);
		} else {
			notifySelected();
		}
	}

	private float calcAngle(float offsetX, float offsetY) {
		return (float) Math.toDegrees((float) Math.atan(offsetY / offsetX));
	}

	/**
	 * Each call replaces the stored runnable; a RotateRunnable posted earlier that is still
	 * stepping keeps running unless stopAnimations removed it first.
	 */
	private void setRotate(float angle) {
		clearSelection();
		post(rotateRunnable = new RotateRunnable(angle));
	}

	/**
	 * One step per post: rotationAngle grows by speed/30 and the speed shrinks by 1.01 until it
	 * falls below 10. A start of 450°/s adds 15° in the first step and needs about 383 steps to
	 * stop.
	 */
	private class FlingRunnable implements Runnable {
		private float remainingVelocity;

		public FlingRunnable(float velocity) {
			this.remainingVelocity = velocity;
		}

		@Override
		public void run() {
			// When the speed drops below 10, the sign of the remaining speed picks the direction
			// used to align.
			if ((int) Math.abs(remainingVelocity) < 10) {
				isFlinging = false;
				if (remainingVelocity >= 0) {
					alignToSector(true);
				} else {
					alignToSector(false);
				}
			} else {
				isFlinging = true;
				rotationAngle += remainingVelocity / 30;
				remainingVelocity /= 1.01f;
				// Re-posts itself with a 1 ms delay, so the spin runs on the UI thread's message
				// queue until the speed drops below 10.
				postDelayed(this, 1);
				postInvalidate();
			}
		}
	}

	/**
	 * Finds the item at the top: rotationAngle 144 with 5 items gives -144 / 72 = -2, and (-2 + 5)
	 * % 5 = 3. The listener runs before hasSelection and selectedIndex are set.
	 */
	public void notifySelected() {
		if (items == null || items.size() == 0) {
			return;
		}
		int count = items.size();
		// This is int division, so it matches 360.0f / count only when count divides 360, as 4 and
		// 5 do.
		this.sectorAngle = 360 / count;
		int n1 = Math.round(-rotationAngle % 360 / sectorAngle);
		int position = (n1 + count) % count;
		LuckPanelItem item = items.get(position);
		if (listener != null) {
			listener.onItemSelected(position, item);
		}
		hasSelection = true;
		selectedIndex = position;
	}

	/**
	 * Uses the law of cosines on the triangle made by the center and the two points. With offsets
	 * (100,0) then (0,100), a = b = 100 and c² = 20000, so the cosine is 0 and the result is +90.
	 */
	private float calcAngleBetween(float x1, float y1, float x2, float y2) {
		float offsetX1 = x1 - centerX;
		float offsetY1 = y1 - centerY;

		float offsetX2 = x2 - centerX;
		float offsetY2 = y2 - centerY;

		float offsetX3 = x2 - x1;
		float offsetY3 = y2 - y1;

		double a_squared = offsetX1 * offsetX1 + offsetY1 * offsetY1;
		double b_squared = offsetX2 * offsetX2 + offsetY2 * offsetY2;
		double c_squared = offsetX3 * offsetX3 + offsetY3 * offsetY3;

		double a = Math.sqrt(a_squared);
		double b = Math.sqrt(b_squared);
		// The sign of the cross product: positive means clockwise on screen, because screen y
		// grows downward.
		int sign = offsetX1 * offsetY2 - offsetY1 * offsetX2 > 0 ? 1 : -1;

		// A point exactly at the center has no direction, so no rotation is added.
		if (a == 0 || b == 0) {
			return 0.0f;
		}
		// Clamping keeps rounding error from pushing the cosine outside [-1, 1], where acos would
		// return NaN.
		double cos = Math.max(-1.0, Math.min(1.0, (a_squared + b_squared - c_squared) / (2 * a * b)));
		return sign * (float) Math.toDegrees(Math.acos(cos));
	}

	/**
	 * Eases toward the target: each step moves 1/25 of what remains (144° first moves 5.76°), and
	 * once less than 0.5° is left it finishes in one step and then reports the selection.
	 */
	private class RotateRunnable implements Runnable {
		private float remainingAngle;

		public RotateRunnable(float angle) {
			remainingAngle = angle;
		}

		@Override
		public void run() {
			// A target of -0.0f also compares equal to 0, so alignToSector(true) with no remainder
			// reports the selection at once.
			if (remainingAngle != 0) {
				rotating = true;
				if (Math.abs(remainingAngle) < 0.5) {
					rotationAngle = rotationAngle + remainingAngle;
					remainingAngle -= remainingAngle;
				} else {
					rotationAngle = rotationAngle + remainingAngle / 25;
					remainingAngle -= remainingAngle / 25;
				}
				postInvalidate();
				postDelayed(this, 1);
			} else {
				notifySelected();
				rotating = false;
			}
		}
	}

	/**
	 * The cast requires the resource to be a bitmap drawable; the background is only redrawn on
	 * the next invalidate.
	 */
	public void setBackgroundBitmapDrawable(int resource) {
		this.backgroundBitmap = (BitmapDrawable) getResources().getDrawable(resource);
	}

	/**
	 * After resetState the rotation is 0, so notifySelected reports item 0, which is drawn at the
	 * top.
	 */
	public void resetToWeekly() {
		setBackgroundBitmapDrawable(R.drawable.bg_luck_blue);
		isBlueTheme = true;
		setLuckPanelItems(getWeekLuckItems());
		setLuckPanelCenterTime(DateRangeUtils.getThisWeekRange());
		resetState();
		notifySelected();
		postInvalidate();
	}

	/**
	 * Same blue theme and items as resetToWeekly, but the center text comes from getNextWeekRange.
	 */
	public void resetToDaily() {
		setBackgroundBitmapDrawable(R.drawable.bg_luck_blue);
		isBlueTheme = true;
		setLuckPanelItems(getWeekLuckItems());
		setLuckPanelCenterTime(DateRangeUtils.getNextWeekRange());
		resetState();
		notifySelected();
		postInvalidate();
	}

	/**
	 * Uses the green theme and the four-item list, so sectors are 90° wide.
	 */
	public void resetToMonthly() {
		setBackgroundBitmapDrawable(R.drawable.bg_luck_green);
		isBlueTheme = false;
		setLuckPanelItems(getMonthLuckItems());
		setLuckPanelCenterTime(DateRangeUtils.getMonthNames());
		resetState();
		notifySelected();
		postInvalidate();
	}

	public void setCanTurnAround(boolean canTurnAround) {
		this.canTurnAround = canTurnAround;
	}

	/**
	 * A tap counts when DOWN lands within half an icon size of an icon's center, UP is within a
	 * full icon size of it, and the finger moved at most 20px in total. A hit starts the rotation
	 * to that icon; when no icon matches, nothing changes and false is returned.
	 */
	public boolean hitItem(MotionEvent motionEvent, MotionEvent motionEvent2) {

		if (motionEvent == null || motionEvent2 == null) {
			return false;
		}

		float down_x = motionEvent.getX();
		float down_y = motionEvent.getY();
		float up_x = motionEvent2.getX();
		float up_y = motionEvent2.getY();

		if (items == null || items.size() == 0) {
			return false;
		}

		int count = items.size();
		for (int i = 0; i < count; i++) {
			double cos = Math.cos(Math.toRadians(rotationAngle + i * sectorAngle + startAngle));
			double sin = Math.sin(Math.toRadians(rotationAngle + i * sectorAngle + startAngle));
			// Positions come from the ITEM_SIZE square rather than the drawn bitmap, so hit
			// centers match drawn centers only when the bitmaps are that size.
			double diagonal = Math.sqrt(itemSize * itemSize + itemSize * itemSize);
			double _i = diagonal / 2;
			double _d = radius - _i;
			float curItemX = (float) (centerX + _d * cos);
			float curItemY = (float) (centerY + _d * sin);

			float off_x1 = down_x - curItemX;
			float off_y1 = down_y - curItemY;
			double distance1 = Math.sqrt(off_x1 * off_x1 + off_y1 * off_y1);

			float off_x2 = up_x - curItemX;
			float off_y2 = up_y - curItemY;
			double distance2 = Math.sqrt(off_x2 * off_x2 + off_y2 * off_y2);
			if (distance1 <= itemSize / 2.0f && distance2 <= itemSize && moveDistance <= 20.0f) {
				setSelection(i);
				return true;
			}
		}
		return false;
	}

	public void setSelection(int index) {
		setRotate(angleForItem(index));
	}

	/**
	 * Returns the shortest turn that brings the item to the top. With 5 items and no rotation,
	 * index 2 (144°) gives -144, and index 3 (216°) gives +144.
	 */
	public float angleForItem(int index) {
		float normalizedAngle = (index * sectorAngle + rotationAngle % 360.0f) % 360.0f;
		return (normalizedAngle >= 180.0f) ? (360.0f - normalizedAngle) : ((normalizedAngle <= -180.0f) ? (-360.0f - normalizedAngle)
				: -normalizedAngle);
	}

	public void setLuckyPanelListener(LuckyPanelListener listener) {
		this.listener = listener;
	}

	/**
	 * Checks whether a touch lies within the wheel's radius of the center.
	 */
	private boolean isInsideWheel(MotionEvent event) {
		float offset_x = event.getX() - centerX;
		float offset_y = event.getY() - centerY;
		double distance = Math.sqrt(offset_x * offset_x + offset_y * offset_y);
		return (distance <= radius);
	}

	/**
	 * Checks whether a touch lies within half of centerRadius of the center.
	 */
	private boolean isInsideCenter(MotionEvent event) {
		float offset_x = event.getX() - centerX;
		float offset_y = event.getY() - centerY;
		double distance = Math.sqrt(offset_x * offset_x + offset_y * offset_y);
		return (distance <= centerRadius / 2.0f);
	}

	/**
	 * List order sets the layout: index 0 starts at the top and the others follow clockwise, 72°
	 * apart.
	 */
	private List<LuckPanelItem> getWeekLuckItems() {
		List<LuckPanelItem> datas = new ArrayList<LuckPanelItem>();

		LuckPanelItem itemOne = new LuckPanelItem();
		itemOne.setKey("love");
		itemOne.setUnCheckedImageResourceId(R.drawable.bg_luck_love_unchecked);
		itemOne.setCheckedImageResourceId(R.drawable.bg_luck_love_checked);
		datas.add(itemOne);

		LuckPanelItem itemTwo = new LuckPanelItem();
		itemTwo.setKey("job");
		itemTwo.setUnCheckedImageResourceId(R.drawable.bg_luck_job_unchecked);
		itemTwo.setCheckedImageResourceId(R.drawable.bg_luck_job_checked);
		datas.add(itemTwo);

		LuckPanelItem itemThree = new LuckPanelItem();
		itemThree.setKey("health");
		itemThree.setUnCheckedImageResourceId(R.drawable.bg_luck_health_unchecked);
		itemThree.setCheckedImageResourceId(R.drawable.bg_luck_health_checked);
		datas.add(itemThree);

		LuckPanelItem itemFour = new LuckPanelItem();
		itemFour.setKey("money");
		itemFour.setUnCheckedImageResourceId(R.drawable.bg_luck_money_unchecked);
		itemFour.setCheckedImageResourceId(R.drawable.bg_luck_money_checked);
		datas.add(itemFour);

		LuckPanelItem itemFive = new LuckPanelItem();
		itemFive.setKey("work");
		itemFive.setUnCheckedImageResourceId(R.drawable.bg_luck_work_unchecked);
		itemFive.setCheckedImageResourceId(R.drawable.bg_luck_work_checked);
		datas.add(itemFive);

		return datas;
	}

	/**
	 * Uses the same entries as the weekly list minus the second one, so four items 90° apart.
	 */
	private List<LuckPanelItem> getMonthLuckItems() {
		List<LuckPanelItem> datas = new ArrayList<LuckPanelItem>();

		LuckPanelItem itemOne = new LuckPanelItem();
		itemOne.setKey("love");
		itemOne.setUnCheckedImageResourceId(R.drawable.bg_luck_love_unchecked);
		itemOne.setCheckedImageResourceId(R.drawable.bg_luck_love_checked);
		datas.add(itemOne);

		LuckPanelItem itemThree = new LuckPanelItem();
		itemThree.setKey("health");
		itemThree.setUnCheckedImageResourceId(R.drawable.bg_luck_health_unchecked);
		itemThree.setCheckedImageResourceId(R.drawable.bg_luck_health_checked);
		datas.add(itemThree);

		LuckPanelItem itemFour = new LuckPanelItem();
		itemFour.setKey("money");
		itemFour.setUnCheckedImageResourceId(R.drawable.bg_luck_money_unchecked);
		itemFour.setCheckedImageResourceId(R.drawable.bg_luck_money_checked);
		datas.add(itemFour);

		LuckPanelItem itemFive = new LuckPanelItem();
		itemFive.setKey("work");
		itemFive.setUnCheckedImageResourceId(R.drawable.bg_luck_work_unchecked);
		itemFive.setCheckedImageResourceId(R.drawable.bg_luck_work_checked);
		datas.add(itemFive);
		return datas;
	}

	/**
	 * onItemSelected fires when a rotation settles; onSelectionCleared fires on every drag step
	 * and every new rotation.
	 */
	public interface LuckyPanelListener {
		void onItemSelected(int position, LuckPanelItem item);

		void onSelectionCleared();
	}

}
