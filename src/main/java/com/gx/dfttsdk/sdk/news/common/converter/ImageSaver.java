/*
 * Loads a picture by url through the image loader, which works asynchronously. Once the bitmap is
 * in memory it is inserted into the system media store, and a toast reports success or failure.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.gx.dfttsdk.sdk.news.common.base.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Saves a picture of a gallery to the device's picture gallery.
 */
public class ImageSaver {

    public static void saveImage(final Context context, final String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // insertImage returns the new item's uri string, or null on failure. The title is
                // a fixed prefix plus the current time in milliseconds, and the source uri becomes
                // the description.
                String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                        "dftt_" + System.currentTimeMillis(), imageUri);
                ToastUtils.show(context, saved == null ? "保存失败" : "已保存到相册");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load shows the same failure toast as a failed insert.
                ToastUtils.show(context, "保存失败");
            }
        });
    }
}
