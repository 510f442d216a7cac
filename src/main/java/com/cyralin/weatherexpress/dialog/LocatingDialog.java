/*
 * Small status dialog that starts with a spinner and the text "正在定位城市". showSuccess swaps the
 * spinner for an image, showLoading changes only the text, and showMaxCitiesTip restyles the
 * dialog as a dark toast. The dialog closes itself when its window loses focus, unless
 * setDismissOnFocusLost turns that off.
 */
package com.cyralin.weatherexpress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

public class LocatingDialog extends Dialog {
    TextView locatingText;
    ProgressBar progressBar;
    ImageView locatingImage;
    LinearLayout backgroundLayout;

    /**
     * Read in onWindowFocusChanged; true by default.
     */
    private boolean dismissOnFocusLost = true;

    public LocatingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.location_progress_layout);
        initViews();
    }

    public LocatingDialog(Context context, int themResId) {
        super(context, themResId);
        setContentView(R.layout.location_progress_layout);
        initViews();
    }

    /**
     * Also applies the same value to setCanceledOnTouchOutside, so both ways of closing the dialog
     * are switched together.
     */
    public void setDismissOnFocusLost(boolean dismissOnFocusLost) {
        this.dismissOnFocusLost = dismissOnFocusLost;
        setCanceledOnTouchOutside(dismissOnFocusLost);
    }

    private void initViews() {
        locatingText = (TextView) findViewById(R.id.locating_txt);
        progressBar = (ProgressBar) findViewById(R.id.locationg_progressBar);
        locatingImage = (ImageView) findViewById(R.id.locating_img);
        locatingText.setText("正在定位城市");
        backgroundLayout = (LinearLayout) findViewById(R.id.bg_dialog);
    }


    /**
     * Changes the views without calling show, so it only takes effect on a dialog that is already
     * showing.
     */
    public void showSuccess() {
        progressBar.setVisibility(View.GONE);
        locatingImage.setVisibility(View.VISIBLE);
        locatingText.setText("定位成功!");
    }

    public void display() {
        show();
    }

    public void showLoading() {
        locatingText.setText("正在加载中...");
        show();
    }

    /**
     * The background, image and white text stay on this instance after the tip, because no other
     * method resets them.
     */
    public void showMaxCitiesTip() {
        backgroundLayout.setBackgroundResource(R.drawable.black_toast_frame);
        progressBar.setVisibility(View.GONE);
        locatingImage.setVisibility(View.VISIBLE);
        locatingText.setText("最多只能添加9个城市哦!");
        locatingText.setTextColor(Color.WHITE);
        show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Dismisses the dialog as soon as its window loses focus, for example when another window
        // comes to the front.
        if(dismissOnFocusLost && !hasFocus) {
            dismiss();
        }
    }
}
