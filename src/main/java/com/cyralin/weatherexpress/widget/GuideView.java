/*
 * A dimming layer laid over the whole activity, leaving one target view's bounds cut out and a
 * guide view placed over that target. The Builder creates a single GuideView up front and every
 * setter writes straight into it, so build returns that same object. show attaches it to the decor
 * view and posts placeGuide, which moves the target's window position into this layer's
 * coordinates, positions the guide view and invalidates. onDraw then paints the dim colour with
 * the target rectangle cleared. hide only detaches the layer, so show can attach it again and
 * recompute the placement.
 */
package com.cyralin.weatherexpress.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导层：盖在整个Activity上的半透明蒙层，目标控件处透出，引导图放在目标旁边。
 * Built with GuideView.Builder; show adds the layer to the activity's window, hide removes it.
 * A tap anywhere on the layer goes to the OnGuideClickListener.
 */
public class GuideView extends FrameLayout {

    /**
     * 引导图相对目标控件的位置
     */
    public enum Direction {
        /**
         * The guide view is centred on the target.
         */
        CENTER
    }

    /**
     * 目标控件处的透出形状
     */
    public enum MyShape {
        /**
         * The target's bounds are left clear of the dimmed background.
         */
        TRANS
    }

    public interface OnGuideClickListener {
        void onGuideClick();
    }

    private Activity activity;
    private View targetView;
    private View guideView;
    private Direction direction = Direction.CENTER;
    private MyShape shape = MyShape.TRANS;
    private int backgroundColor;
    private OnGuideClickListener clickListener;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF targetRect = new RectF();

    private GuideView(Context context) {
        super(context);
        // CLEAR erases pixels already drawn, which is how onDraw punches the target rectangle out
        // of the dim fill.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A FrameLayout skips onDraw by default, so without this the dim layer would never be
        // painted.
        setWillNotDraw(false);
        // The layer takes every touch, so nothing below reacts while the guide is shown.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onGuideClick();
                }
            }
        });
    }

    /** With no target (the row it points at has none) nothing is shown. */
    public void show() {
        if (targetView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Keeps a second show from adding the view again while it is attached, which addView would
        // reject with an exception.
        if (getParent() == null) {
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The target may not be laid out yet; its place is read once this layer has a size.
        post(new Runnable() {
            @Override
            public void run() {
                placeGuide();
            }
        });
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void placeGuide() {
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        // Subtracting this layer's own window position turns the target's window coordinates into
        // local ones; e.g. a target at (40, 300) in a layer at (0, 75) gets its top-left at (40,
        // 225).
        float left = target[0] - self[0];
        float top = target[1] - self[1];
        targetRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());

        if (guideView != null) {
            // placeGuide runs on every show, so the guide view is added only the first time.
            if (guideView.getParent() == null) {
                addView(guideView);
            }
            // AT_MOST caps the guide view at this layer's size; its measured size is needed now to
            // compute the centred position.
            guideView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            if (direction == Direction.CENTER) {
                // E.g. a 200×100 guide over a target centred at (240, 400) gets x = 240 − 100 =
                // 140 and y = 400 − 50 = 350.
                guideView.setX(targetRect.centerX() - guideView.getMeasuredWidth() / 2f);
                guideView.setY(targetRect.centerY() - guideView.getMeasuredHeight() / 2f);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer confines CLEAR to this view's own fill, so the cut-out shows what
        // lies beneath instead of erasing it.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(backgroundColor);
        // Before placeGuide has run the rectangle is empty, and the whole layer is dimmed.
        if (shape == MyShape.TRANS && !targetRect.isEmpty()) {
            canvas.drawRect(targetRect, clearPaint);
        }
        canvas.restoreToCount(save);
        // Children such as the guide view are drawn after onDraw, so they sit above the dim fill.
        super.onDraw(canvas);
    }

    public static class Builder {
        /**
         * The one instance every setter writes into; build hands it out as is, so one Builder
         * configures exactly one GuideView.
         */
        private GuideView guide;

        private Builder(Activity activity) {
            guide = new GuideView(activity);
            // show needs the activity to reach its window's decor view.
            guide.activity = activity;
        }

        public static Builder with(Activity activity) {
            return new Builder(activity);
        }

        public Builder setTargetView(View target) {
            guide.targetView = target;
            return this;
        }

        public Builder setGuideView(View view) {
            guide.guideView = view;
            return this;
        }

        public Builder setDirection(Direction direction) {
            guide.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guide.shape = shape;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            guide.backgroundColor = color;
            return this;
        }

        public Builder setOnClickListener(OnGuideClickListener listener) {
            guide.clickListener = listener;
            return this;
        }

        public GuideView build() {
            return guide;
        }
    }
}
