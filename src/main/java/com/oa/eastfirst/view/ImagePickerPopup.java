/*
 * Reuses PhotoPickPopup's bottom popup for an image that is already picked. It relabels the three
 * rows and routes them to delete, reselect and cancel.
 */
package com.oa.eastfirst.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

/**
 * 已选图片的操作（删除/重新选择/取消），从底部弹出；与PhotoPickPopup共用三项的布局。
 * PhotoPickPopup with the three items relabelled; each choice closes the popup before its listener runs.
 */
public class ImagePickerPopup extends PhotoPickPopup {

    public interface PickerListener {
        void onDelete();

        void onReselect();

        void onCancel();
    }

    public ImagePickerPopup(View anchorView, Activity activity, final PickerListener listener) {
        // The camera row becomes delete and the gallery row becomes reselect; the row ids stay the
        // same.
        super(anchorView, activity, new Callback() {
            @Override
            public void onCamera() {
                listener.onDelete();
            }

            @Override
            public void onGallery() {
                listener.onReselect();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
        // Relabelling works here because the parent constructor has already inflated the view into
        // the protected popupWindow.
        View view = popupWindow.getContentView();
        ((TextView) view.findViewById(R.id.tv_take_photo)).setText("删除");
        ((TextView) view.findViewById(R.id.tv_choose_photo)).setText("重新选择");
        ((TextView) view.findViewById(R.id.tv_cancel)).setText("取消");
    }
}
