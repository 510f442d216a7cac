/*
 * Dialog with three choices: take a photo, choose a picture from the system gallery, or cancel.
 * Each choice first dismisses the dialog. Taking a photo starts the camera with request code 0,
 * and choosing starts the gallery picker with request code 1, so the host activity's
 * onActivityResult tells them apart by these codes. The context must be a SettingUserInfoActivity,
 * since dismiss casts to it to call dimBackground and the photo actions cast it to Activity.
 */
package com.cyralin.weatherexpress.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.SettingUserInfoActivity;

public class AvatarPickerDialog extends Dialog {

    private Context context;
    private TextView takePhotoText;
    private TextView choosePhotoText;
    private TextView cancelText;
    /**
     * Theme used by the one-argument constructor.
     */
    private static int dialogTheme = R.style.NobgDialog;

    public AvatarPickerDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public AvatarPickerDialog(Context context) {
        super(context, dialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.setting_user_headimg_layout);

        takePhotoText = (TextView) this.findViewById(R.id.tv_take_photo);
        choosePhotoText = (TextView) this.findViewById(R.id.tv_choose_photo);
        cancelText = (TextView) this.findViewById(R.id.tv_cancel);

        takePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动拍照
                dismiss();
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ((Activity) context).startActivityForResult(takePhotoIntent, 0);
            }
        });

        choosePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用系统图库选择图片
                dismiss();
                Intent getPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(getPhotoIntent, 1);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        ((SettingUserInfoActivity) context).dimBackground(0.5f, 1);
    }
}
