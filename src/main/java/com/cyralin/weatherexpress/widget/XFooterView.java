/*
 * Load-more footer that shows a hint text or a progress view inside an inflated row. The row is
 * lifted with a bottom margin as the user pulls. setState changes only the hint text, keeping the
 * text visible and the progress view hidden. showProgress and showHintText switch between the two
 * directly, while hide and show collapse the row to zero height or restore wrap-content height.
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

public class XFooterView extends LinearLayout {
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
    private View footerView;
    /**
     * 进度加载条
     */
    private View progressBar;
    /**
     * footer提示文字
     */
    private TextView hintText;
    private int state;

    private Animation rotateUp;
    private Animation rotateDown;

    private final int duration = 180;

    public XFooterView(Context context) {
        super(context);
        initView(context);
    }

    public XFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        // Inflated with no parent, so explicit LinearLayout params are set; the margin and height
        // methods below cast them back to that type.
        footerView = LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
        footerView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView);

        progressBar = footerView.findViewById(R.id.footer_progressbar);
        hintText = (TextView) footerView.findViewById(R.id.footer_hint_text);

        // Turns 0 to 180 degrees around the view's centre over 180 ms; fill-after keeps the end
        // angle once the animation stops.
        rotateUp = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(duration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(duration);
        rotateDown.setFillAfter(true);
    }

    public void setState(int state) {
        // Repeating the current state returns early, so the text is set only on a change.
        if (state == this.state) {

            return;

        }

        // In every state the hint is shown and the progress view hidden; only showProgress
        // switches to the progress view.
        if (state == STATE_LOADING) {

            progressBar.setVisibility(View.GONE);

            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        switch (state) {
            case STATE_NORMAL:

                hintText.setText(R.string.foot_news_up_top);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    hintText.setText(R.string.foot_to_news_up_top);
                }
                break;
            case STATE_LOADING:
                hintText.setText(R.string.foot_news_up_top);
                break;
            default:
        }
        // Stored last so the ready case above can compare against the previous state.
        this.state = state;
    }

    public void setBottomMargin(int height) {
        // Negative values are ignored and leave the previous margin in place, rather than being
        // clamped to zero.
        if (height < 0)
            return;
        LayoutParams lp = (LayoutParams) footerView
                .getLayoutParams();
        lp.bottomMargin = height;
        footerView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        // Reads the stored param, so it reflects setBottomMargin at once, before any layout pass.
        LayoutParams lp = (LayoutParams) footerView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    public int getFooterHeight() {
        // Laid-out height: 0 before the first layout, and 0 once hide has taken effect.
        return footerView.getHeight();
    }

    public void showHintText() {
        hintText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        hintText.setVisibility(View.GONE);//隐藏文字
        progressBar.setVisibility(View.VISIBLE);//显示进度条
    }

    public void hide() {
        // Collapses the row to zero height but keeps its bottom margin; show restores wrap-content
        // height.
        LayoutParams lp = (LayoutParams) footerView
                .getLayoutParams();
        lp.height = 0;//隐藏
        footerView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) footerView
                .getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        footerView.setLayoutParams(lp);
    }
}
