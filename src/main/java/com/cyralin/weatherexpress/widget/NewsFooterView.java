/*
 * A footer for a pull-to-load list: an inflated row with a progress indicator and hint text,
 * driven by a three-value state. The list changes the footer's bottom margin to show how far the
 * user has pulled, and sets its height to 0 or wrap-content to hide or show it. setState swaps
 * which child is visible and which hint is shown; the margin and height methods all work on the
 * one inflated row.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

public class NewsFooterView extends LinearLayout {

    /** 刚进入界面，或加载完成，未触发加载 */
    public static final int STATE_IDLE = 0;
    /** 提示松开加载状态 */
    public static final int STATE_READY = 1;
    /** 显示正在加载 */
    public static final int STATE_LOADING = 2;

    private View footerView;
    private View progressBar;
    private TextView hintText;

    private Animation showAnimation;
    private Animation hideAnimation;

    private final int rotateDuration = 180;
    /**
     * Starts as IDLE, so a first setState(STATE_IDLE) returns early and the hint from the layout
     * file stays on screen.
     */
    private int state = STATE_IDLE;

    public NewsFooterView(Context context) {
        super(context);
        initView(context);
    }

    public NewsFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // Inflating with a null parent discards the XML layout params, so LinearLayout params are
        // set explicitly; the margin and height methods cast to these params.
        footerView = LayoutInflater.from(context).inflate(R.layout.nw_footer, null);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView);

        progressBar = footerView.findViewById(R.id.footer_progressbar);
        hintText = (TextView) footerView.findViewById(R.id.footer_hint_text);

        showAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setDuration(rotateDuration);
        showAnimation.setFillAfter(true);    // 动画后保持状态

        hideAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation.setDuration(rotateDuration);
        hideAnimation.setFillAfter(true);    // 动画后保持状态
    }

    /** 设置状态 */
    public void setState(int state) {
        // Repeating the current state is a no-op, so the list can call this on every move event
        // without re-setting the text.
        if (state == this.state) {
            return;
        }

        // Only LOADING shows the progress indicator; INVISIBLE, unlike GONE, keeps its space so
        // the hint does not shift.
        if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
        case STATE_IDLE:
            hintText.setText("点击或下拉加载给多...");
            break;

        case STATE_READY:
            if (this.state != STATE_READY) {
                hintText.setText(R.string.footer_hint_load_ready);
            }
            break;

        case STATE_LOADING:
            hintText.setText(R.string.footer_hint_load_normal);
            break;
        }

        this.state = state;
    }

    /** 设置底部Margin */
    public void setBottomMargin(int height) {
        // Negative values are ignored, so the margin never drops below 0 even when a drag or
        // animation overshoots.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.bottomMargin = height;
        footerView.setLayoutParams(lp);
    }

    /** 获取底部Margin */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        return lp.bottomMargin;
    }

    /** 获取footer高度 */
    public int getFooterHeight() {
        // Returns 0 before the first layout and after hideFooter has collapsed the row.
        return footerView.getHeight();
    }

    /** 显示文字提示信息 */
    public void showHint() {
        // Unlike setState, this uses GONE, so the hidden child takes no space.
        hintText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /** 显示加载中进度条 */
    public void showLoading() {
        hintText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /** 隐藏Footer */
    public void hideFooter() {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        // A height of 0 collapses the row while it stays attached to the list.
        lp.height = 0;
        footerView.setLayoutParams(lp);
    }

    /** 显示Footer */
    public void showFooter() {
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        footerView.setLayoutParams(lp);
    }

}
