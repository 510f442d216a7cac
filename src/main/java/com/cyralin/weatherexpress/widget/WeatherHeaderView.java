/*
 * Pull-to-refresh header whose inflated content starts at zero height and is revealed through
 * setVisibleHeight. Bottom gravity keeps the content pinned to the lower edge as the height grows.
 * Either a caller-supplied layout or the default header layout is inflated; both must hold the
 * image and text ids looked up afterwards, and the image must carry a frame animation. setState
 * swaps the hint text for each state and starts the frame animation when loading or when first
 * entering ready.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

public class WeatherHeaderView extends LinearLayout {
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
    /**
     * 状态
     */
    private int state;
    private boolean refreshing;
    private AnimationDrawable loadingAnimation;

    private final int duration = 180;

    public WeatherHeaderView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * weatherHeader is a layout resource id inflated in place of the default header.
     */
    public WeatherHeaderView(Context context, int weatherHeader) {
        super(context);
        initViewWithLayout(context, weatherHeader);
    }

    public WeatherHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 显示自定义布局
     */

    private void initViewWithLayout(Context context, int weatherHeader) {
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        // Inflated without a parent, so the layout root's own params are dropped and lp supplies
        // full width and zero height.
        headerContainer = (LinearLayout) LayoutInflater.from(
                context).inflate(weatherHeader, null);
        addView(headerContainer, lp);
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.iv_xl);
        // The image's drawable must be an AnimationDrawable; any other drawable makes this cast
        // throw.
        loadingAnimation = (AnimationDrawable) arrowImage.getDrawable();

        hintText = (TextView) findViewById(R.id.tv_xl);

    }


    private void initView(Context context) {
        //初始化高度为“0”
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        headerContainer = (LinearLayout) LayoutInflater.from(
                context).inflate(R.layout.xl_weather_header, null);

        addView(headerContainer, lp);
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.iv_xl);
        loadingAnimation = (AnimationDrawable) arrowImage.getDrawable();

        hintText = (TextView) findViewById(R.id.tv_xl);
    }

    public void setState(int state) {
        // Repeating the current state is ignored only while refreshing is set.
        if (state == this.state && refreshing) {
            refreshing = true;
            return;
        }
        if (state == STATE_LOADING) {
            arrowImage.setVisibility(View.VISIBLE);
            // Loading starts the frame animation when the drawable provided one.
            if(loadingAnimation !=null) {
                loadingAnimation.start();
            }

        } else {
            arrowImage.setVisibility(View.VISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                hintText.setText(R.string.header_hint_refresh_normal);
                break;
            case STATE_READY:
                // Entering ready from another state starts the frame animation and shows the
                // release hint; staying ready changes nothing.
                if (this.state != STATE_READY) {
                    arrowImage.clearAnimation();
                    loadingAnimation.start();
                    hintText.setText(R.string.header_hint_refresh_ready);
                }
                break;
            case STATE_LOADING:
                hintText.setText(R.string.header_hint_refresh_loading);
                break;
            default:
        }
        // Stored last so the switch above can compare against the previous state.
        this.state = state;
    }
    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0; e.g. a pull reported as -12 hides the header entirely.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer
                .getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the laid-out height, which lags behind setVisibleHeight until the next layout
        // pass.
        return headerContainer.getHeight();
    }

}
