/*
 * Builder over one crop Intent. of stores the source uri as data and the dir and name as extras,
 * asSquare adds the square flag, and start points the intent at CropImageActivity and launches it
 * for REQUEST_CROP. The uri that comes back with REQUEST_PICK can be handed to of to crop that
 * image.
 */
package com.oa.eastfirst.croppic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 从相册选图并裁剪。
 * pickFromGallery opens the system picker; its result comes back with REQUEST_PICK and the picked
 * image's uri as data. of(...).start(activity) crops an image into dir/name in
 * CropImageActivity; the result comes back with REQUEST_CROP, RESULT_OK once the file is written,
 * or RESULT_ERROR with the cause readable through getError.
 */
public class GalleryPicker {

    public static final int REQUEST_PICK = 9162;
    public static final int REQUEST_CROP = 6709;
    /**
     * Differs from RESULT_OK and RESULT_CANCELED, so onActivityResult can tell a failed crop apart
     * from both.
     */
    public static final int RESULT_ERROR = 404;

    /**
     * Package-private keys shared with CropImageActivity, which reads the extras under the same
     * names.
     */
    static final String EXTRA_OUTPUT_DIR = "output_dir";
    static final String EXTRA_OUTPUT_NAME = "output_name";
    static final String EXTRA_SQUARE = "square";
    static final String EXTRA_ERROR = "error";

    private Intent cropIntent;

    private GalleryPicker(Uri source, String dir, String name) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(EXTRA_OUTPUT_DIR, dir);
        cropIntent.putExtra(EXTRA_OUTPUT_NAME, name);
    }

    /**
     * @param source the image to crop
     * @param dir    directory of the cropped file, created when missing
     * @param name   file name of the cropped image (written as PNG)
     */
    public static GalleryPicker of(Uri source, String dir, String name) {
        return new GalleryPicker(source, dir, name);
    }

    /**
     * 裁剪为正方形（取图片中间部分）
     */
    public GalleryPicker asSquare() {
        // Without this call the extra is absent and CropImageActivity reads false.
        cropIntent.putExtra(EXTRA_SQUARE, true);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static void pickFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * The failure of a RESULT_ERROR crop result.
     */
    public static Throwable getError(Intent result) {
        // Returns null when the result carries no error extra, as for RESULT_OK.
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
