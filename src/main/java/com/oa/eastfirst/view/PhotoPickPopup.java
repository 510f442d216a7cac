/*
 * Shows a bottom popup with three rows and turns a tap on one row into one Callback call. The
 * constructor builds the window once, show can be called any number of times, and the class itself
 * acts as the click listener for all three rows.
 */
package com.oa.eastfirst.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

/**
 * 头像来源选择（拍照/相册/取消），从底部弹出。
 * Each choice closes the popup before its callback runs.
 */
public class PhotoPickPopup implements View.OnClickListener {

    public interface Callback {
        void onCamera();

        void onGallery();

        void onCancel();
    }

    private View anchorView;
    private Callback callback;
    /**
     * Protected so that a subclass can reach the content view and relabel the rows.
     */
    protected PopupWindow popupWindow;

    public PhotoPickPopup(View anchorView, Activity activity, Callback callback) {
        this.anchorView = anchorView;
        this.callback = callback;
        View view = LayoutInflater.from(activity).inflate(R.layout.setting_user_headimg_layout, null);
        ((TextView) view.findViewById(R.id.tv_take_photo)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_choose_photo)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(this);
        // Full width across the screen, with the height of its content.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets a touch outside close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Focusable, so the back key and outside touches go to the popup and close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    public void show() {
        // Placed at the bottom of the window that holds the anchor; the anchor only tells which
        // window that is.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The popup is closed before any callback, so the callback can open a camera or a picker
        // over a screen with no popup.
        popupWindow.dismiss();
        // A click from any other view only closes the popup.
        switch (v.getId()) {
            case R.id.tv_take_photo:
                callback.onCamera();
                break;
            case R.id.tv_choose_photo:
                callback.onGallery();
                break;
            case R.id.tv_cancel:
                callback.onCancel();
                break;
        }
    }
}
