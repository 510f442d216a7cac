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
 * 已选图片的操作（删除/重新选择/取消），从底部弹出；与PhotoPickPopup共用三项的布局。
 * Each choice closes the popup before its listener runs.
 */
public class ImagePickerPopup implements View.OnClickListener {

    public interface PickerListener {
        void onDelete();

        void onReselect();

        void onCancel();
    }

    private View anchorView;
    private PickerListener listener;
    private PopupWindow popupWindow;

    public ImagePickerPopup(View anchorView, Activity activity, PickerListener listener) {
        this.anchorView = anchorView;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.setting_user_headimg_layout, null);
        TextView deleteText = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView reselectText = (TextView) view.findViewById(R.id.tv_choose_photo);
        TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        deleteText.setText("删除");
        reselectText.setText("重新选择");
        cancelText.setText("取消");
        deleteText.setOnClickListener(this);
        reselectText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    public void show() {
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.tv_take_photo:
                listener.onDelete();
                break;
            case R.id.tv_choose_photo:
                listener.onReselect();
                break;
            case R.id.tv_cancel:
                listener.onCancel();
                break;
        }
    }
}
