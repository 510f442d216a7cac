/*
 * Shows a small popup holding two lines of text, centered just above a view, and restores that
 * view's unselected background when the popup closes. setTexts fills the two labels and showAbove
 * records the anchor and places the popup. dismiss relies on that stored anchor, so showAbove must
 * run before any dismiss.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;

/**
 * Desc: 弹框
 */
public class StainPopup extends PopupWindow {

    private Context context;
    private TextView stainName;
    private TextView bottomText;

    private View contentView;
    private View anchor;
    private int screenWidth;
    private int screenHeight;
    private final int[] location = new int[2];
    private int gravity = 0;

    public StainPopup(Context context, int w, int h) {
        super();
        this.context = context;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.screenWidth = Utils.getScreenWidth(context);
        this.screenHeight = Utils.getScreenHeight(context);
        this.setWidth(w);
        this.setHeight(h);
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup closes it.
        setBackgroundDrawable(new BitmapDrawable());
        contentView = LayoutInflater.from(context).inflate(R.layout.stain_pop_layout, null);
        setContentView(contentView);

        initViews();

    }

    public StainPopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initViews() {
        stainName = (TextView) contentView.findViewById(R.id.tv_stain_name);
        bottomText = (TextView) contentView.findViewById(R.id.tv_bottom);
    }

    /**
     * 在anchor的上方显示
     *
     * @param anchor
     */
    public void showAbove(View anchor) {
        this.anchor = anchor;
        anchor.getLocationOnScreen(location);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The content is first measured without limits so its size is known. x centers the popup
        // on the anchor and y puts its bottom edge on the anchor's top. For example, an anchor at
        // (200, 500) that is 100 px wide, with a 160x80 popup, gives (170, 420).
        showAtLocation(anchor, gravity, location[0] + (anchor.getWidth() - contentView.getMeasuredWidth()) / 2, location[1] - contentView.getMeasuredHeight());
    }

    public void setTexts(String name, String bottom) {
        stainName.setText(name);
        bottomText.setText(bottom);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        anchor.setBackgroundResource(R.drawable.shape_stain_unselected);
    }
}
