/*
 * Image view the user can drag around the screen. The gesture detector moves it with offset calls
 * and stores the resulting rectangle in the bound fields. onLayout reapplies that rectangle so a
 * parent layout pass does not snap the view back. A drag is clamped to the screen width, to a top
 * edge 70dp down and to a bottom limit that setLastBottom and setListViewScrollY adjust. moveToTop
 * and moveToBottom re-anchor the view through new RelativeLayout params, and the drawable follows
 * the rainy flag, altPose and imageState.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class UmbrellaImageView extends ImageView {
    private GestureDetector gestureDetector;
    private Context context;
    private int marginLeft;
    private int bottomLimit; // 定义底部限制
    /**
     * List scroll offset, subtracted from bottomLimit when clamping a drag, so the lowest allowed
     * position rises as the list scrolls.
     */
    private int listScrollY = 0;
    /**
     * Set by moveToBottom; when rainy, it picks the pose drawable that a resumed drag restores.
     */
    private boolean altPose = false;
    /**
     * Set by any drag; while true, moveToBottom does nothing and moveToTop only updates the image.
     */
    private boolean scrolling = false;
    /**
     * Top margin last applied by moveToBottom, or 0 after moveToTop; -1 until either has
     * repositioned the view.
     */
    private int lastTop = -1;
    private boolean first = true;
    /**
     * Raised just before setLayoutParams so the next changed layout accepts the parent's position
     * instead of the stored drag bounds.
     */
    private boolean relayout = false;


    private VelocityTracker velocityTracker;
    private double scale;
    // 当前状态是否是雨
    private boolean rainy;
    // 是否触发过下雨
    private boolean hasRainy;

    /**
     * True after a release at the left edge; the next drag clears it and restores the weather
     * image, and moveToTop leaves a rainy image alone while it is set.
     */
    private boolean pendingImage;
    /**
     * Marks a fresh touch-down so only the first scroll of a gesture records the drag event; a
     * release also clears it.
     */
    private boolean pressed;
    private boolean tapped;
    // 当前状态
    private int imageState;
    private static final int STATE_SUNNY = 0;
    private static final int STATE_RAINY = 1;


    private SingleClickListener clickListener;
    private MoveListener moveListener;

    /**
     * Rectangle the view was last dragged or offset to; onLayout reapplies it once its width is
     * non-zero.
     */
    private int boundLeft;
    private int boundTop;
    private int boundRight;
    private int boundBottom;





    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        public boolean onDown(MotionEvent e) {
            pressed = true;
            return super.onDown(e);
        }

        // Notifies the click listener and records a tap event; returning true marks the tap as
        // consumed.
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickListener != null) {
                clickListener.onSingleClick(UmbrellaImageView.this);
            }
            MobclickAgent.onEvent(context,"M2");
            Utils.recordEvent("M2");
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrolling = true;
            // The first movement after a left-edge release swaps back from the alternate image;
            // when rainy, altPose picks which rainy drawable is used.
            if (pendingImage) {
                pendingImage = false;
                if (rainy) {
                    if (altPose) {
                        setImageResource(R.drawable.pic_weather_girl4);
                    } else{
                        setImageResource(R.drawable.pic_weather_girl3);
                    }
                    imageState = STATE_RAINY;
                } else {
                    setImageResource(R.drawable.pic_weather_girl2);
                    imageState = STATE_SUNNY;
                }
            }
            // Candidate bounds are the current edges shifted by the distance between the down
            // event and this move event.
            int dx = (int) (e2.getX() - e1.getX());
            int dy = (int) (e2.getY() - e1.getY());
            boundLeft = getLeft() + dx;
            boundTop = getTop() + dy;
            boundRight = getRight() + dx;
            boundBottom = getBottom() + dy;
            // Each clamp pins one edge and recomputes dx or dy so the offset lands exactly on the
            // limit; e.g. left 20 and dx -50 gives boundLeft 0 and dx -20.
            if (boundLeft < 0) {
                boundLeft = 0;
                dx = 0 - getLeft();
                boundRight = 0 + getWidth();
            }
            if (boundTop < DensityUtil.dp2px(70.0)) {
                boundTop = DensityUtil.dp2px(70.0);
                dy = DensityUtil.dp2px(70.0) - getTop();
                boundBottom = boundTop + getHeight();
            }
            // Capping left at the screen width minus the view width keeps the right edge on
            // screen.
            if (boundLeft > com.oa.eastfirst.util.Utils.getScreenWidth(context) - getWidth()) {
                boundLeft = com.oa.eastfirst.util.Utils.getScreenWidth(context) - getWidth();
                dx = com.oa.eastfirst.util.Utils.getScreenWidth(context) - getWidth() - getLeft();
                boundRight = com.oa.eastfirst.util.Utils.getScreenWidth(context);
            }
            // This check runs after the 70dp one, so when both apply, the bottom limit wins.
            if (boundTop > bottomLimit - getHeight() - listScrollY) {
                boundTop = bottomLimit - getHeight() - listScrollY;
                dy = bottomLimit - getHeight() - listScrollY - getTop();
                boundBottom = bottomLimit - listScrollY;
            }
            // Offsets move the view without a layout pass; onLayout later reapplies the same
            // bounds.
            offsetLeftAndRight(dx);
            offsetTopAndBottom(dy);

            if (pressed) {
                pressed = false;
                MobclickAgent.onEvent(context, "M1");
                Utils.recordEvent("M1");
            }
            if (moveListener != null) {
                moveListener.onMove();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    public UmbrellaImageView(Context context) {
        this(context, null);
    }

    public UmbrellaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The bottom limit starts at screen height minus 20dp until setLastBottom replaces it.
     */
    public UmbrellaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        marginLeft = DensityUtil.dp2px(15.0);
        bottomLimit = com.oa.eastfirst.util.Utils.getScreenHeight(context) - DensityUtil.dp2px(20.0);
        gestureDetector = new GestureDetector(context, gestureListener);
        setClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops ancestors such as a scrolling list from intercepting the gesture, so a vertical
        // drag moves this view instead of scrolling them.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setIsRainy(boolean rainy) {
        this.rainy = rainy;
    }

    public void setHasRainy(boolean hasRainy) {
        this.hasRainy = hasRainy;
    }
    /**
     * While stored bounds have a non-zero width, a changed layout is overridden by laying out at
     * those bounds. When relayout is set, the parent's position is accepted once and the flag is
     * cleared instead.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed && boundRight - boundLeft != 0) {
            if (relayout) {
                super.onLayout(changed, left, top, right, bottom);
                relayout = false;
            } else {
                layout(boundLeft, boundTop, boundRight, boundBottom);
            }
        } else {
            super.onLayout(changed, left, top, right, bottom);
            if (changed)
                relayout = false;
        }

    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so taps and drags are handled before the release
        // check below.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                pressed = false;
                // A release at the very left edge shows the alternate image and sets pendingImage,
                // so the next drag restores the weather image.
                if (getLeft() == 0) {
                    pendingImage = true;
                    tapped = true;
                    setImageResource(R.drawable.pic_weather_girl1);
                    imageState = STATE_SUNNY;
                }
                break;
        }

        return super.onTouchEvent(event);
    }
    public void setOnMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setLastBottom(int bottom) {
        // E.g. a bottom of 1000px with 8dp at 3x density gives a limit of 1024px.
        this.bottomLimit = DensityUtil.dp2px(8.0) + bottom;
    }

    public void setListViewScrollY(int y) {
        this.listScrollY = y;
    }

    /**
     * 移动到底部
     */
    public void moveToBottom() {
        // Skipped while dragging, and when the last applied top already equals the target of
        // bottomLimit less roughly 142dp (70 + 80 - 8).
        if (!scrolling && lastTop != bottomLimit - DensityUtil.dp2px(70.0) - DensityUtil.dp2px(80.0) + DensityUtil.dp2px(8.0)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(marginLeft, bottomLimit - DensityUtil.dp2px(70.0) - DensityUtil.dp2px(80.0) + DensityUtil.dp2px(8.0), 0, 0);
            // Must be set before setLayoutParams so the layout it triggers uses these margins
            // rather than the old drag bounds.
            relayout = true;
            setLayoutParams(layoutParams);
            altPose = true;
            lastTop = bottomLimit - DensityUtil.dp2px(70.0) - DensityUtil.dp2px(80.0) + DensityUtil.dp2px(8.0);
            scrolling = false;
            setImageResource(R.drawable.pic_weather_girl4);
        }
    }
    /**
     * 移动到头部
     */
    public void moveToTop() {
        // If the view was dragged or is already at the top, only the drawable is synced with the
        // rainy flag; otherwise the view is re-anchored at a 50dp top margin.
        if (scrolling || lastTop == 0) {
            if (rainy) {
                // While the left-edge image is pending, the rainy image is not applied; the next
                // drag sets it instead.
                if (!pendingImage) {
                    if (imageState == STATE_SUNNY) {
                        setImageResource(R.drawable.pic_weather_girl3);
                        imageState = STATE_RAINY;
                    }
                }
            } else {
                if (imageState == STATE_RAINY) {
                    setImageResource(R.drawable.pic_weather_girl2);
                    imageState = STATE_SUNNY;
                }
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(marginLeft, DensityUtil.dp2px(50.0), 0, 0);
            scrolling = false;
            relayout = true;
            setLayoutParams(layoutParams);
            // Records 0 rather than the 50dp margin, so later calls take the image-only path
            // above.
            lastTop = 0;
            if (rainy) {
                setImageResource(R.drawable.pic_weather_girl3);
                imageState = STATE_RAINY;
            } else {
                setImageResource(R.drawable.pic_weather_girl2);
                imageState = STATE_SUNNY;
            }
        }
    }

    public void setOffet(int offset) {
        // Shifts the view vertically and stores the result in the bounds so onLayout keeps it; an
        // offset of zero does nothing.
        if (offset != 0) {
            boundLeft = getLeft();
            boundTop = getTop() + offset;
            boundRight = getRight();
            boundBottom = getBottom() + offset;
            layout(boundLeft, boundTop, boundRight, boundBottom);
        }
    }
    public void setOnSingleClickListener(SingleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface SingleClickListener {
        void onSingleClick(View view);
    }

    public interface MoveListener {
        void onMove();
    }

}
