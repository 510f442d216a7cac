/*
 * Pull-to-refresh header that grows from zero height through setVisibleHeight. Bottom gravity
 * keeps its arrow, hint text and progress bar pinned to the lower edge. setState drives three
 * states: entering ready flips the arrow with a 180 ms rotation, going from ready back to normal
 * flips it back, and loading swaps the arrow for the progress bar. The rotations keep their end
 * angle, so the arrow stays flipped between calls until another animation or clearAnimation resets
 * it.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

public class XHeaderView extends LinearLayout {
    /**
     * 普通状态
     */
    public final static int STATE_NORMAL = 0;
    /**
     * 就绪状
     */
    public final static int STATE_READY = 1;
    /**
     * 刷新中状态
     */
    public final static int STATE_LOADING = 2;
    private LinearLayout headerContainer;
    /**
     * 箭头图片
     */
    private ImageView arrowImage;
    /**
     * header提示文字
     */
    private TextView hintText;
    private ProgressBar progressBar;
    /**
     * 状态
     */
    private int state;
    private boolean refreshing;

    private Animation rotateUp;
    private Animation rotateDown;

    private final int duration = 180;

    public XHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public XHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        //初始化高度为“0”
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        headerContainer = (LinearLayout) LayoutInflater.from(
                context).inflate(R.layout.xheaderv, null);

        addView(headerContainer, lp);
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.header_arrow);
        hintText = (TextView) findViewById(R.id.header_hint_text);
        progressBar = (ProgressBar) findViewById(R.id.header_progressbar);

        // Negative angles turn the arrow counter-clockwise around its centre; rotateDown reverses
        // the same half turn.
        rotateUp = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(duration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(duration);
        rotateDown.setFillAfter(true);
    }
    public void setState(int state) {
        // Repeating the current state is ignored only while refreshing is set.
        if (state == this.state && refreshing) {
            refreshing = true;

            return;
        }

        if (state == STATE_LOADING) {
            // Clearing first drops any kept rotation, so the arrow is upright when it reappears.
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // Only a change from ready animates the arrow back; coming from loading, the kept
                // rotation is cleared instead.
                if (this.state == STATE_READY) {
                    arrowImage.startAnimation(rotateDown);

                }
                if (this.state == STATE_LOADING) {
                    arrowImage.clearAnimation();
                }

                hintText.setText(R.string.header_hint_refresh_normal);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    // Clearing before rotateUp restarts the turn from 0 degrees even if rotateDown
                    // is still running.
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUp);
                    hintText.setText(R.string.header_hint_refresh_ready);
                }
                break;
            case STATE_LOADING:
                hintText.setText(R.string.header_hint_refresh_loading);
                break;
            default:
        }
        // Stored last so the cases above can compare against the previous state.
        this.state = state;
    }
    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0, fully hiding the header.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer
                .getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    /**
     * 获取可见高度
     */
    public int getVisibleHeight() {
        // Laid-out height, which lags behind setVisibleHeight until the next layout pass.
        return headerContainer.getHeight();
    }

}
