/*
 * Runs without a layout as GalleryPicker's crop step: onCreate takes the source uri and the dir,
 * name and square extras from its intent and runs crop on a new thread. crop opens the source
 * three times: once for the size, once for the pixels, and once in readRotation for the EXIF
 * orientation. The result is RESULT_OK with the file uri as data, or RESULT_ERROR carrying the
 * exception, and the activity finishes either way.
 */
package com.oa.eastfirst.croppic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * GalleryPicker的裁剪页：无界面，在后台把图片转正、按需取中间的正方形并写成PNG，然后返回结果。
 * Large images are decoded at a reduced size so the longer side stays within MAX_SIDE.
 */
public class CropImageActivity extends Activity {

    /**
     * Cap on the longer decoded side before rotation; the power-of-two sampling below keeps that
     * side at or under this value.
     */
    private static final int MAX_SIDE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Decoding and writing the file happen off the main thread.
        new Thread() {
            @Override
            public void run() {
                int resultCode;
                Intent result;
                try {
                    File output = crop(intent.getData(),
                            intent.getStringExtra(GalleryPicker.EXTRA_OUTPUT_DIR),
                            intent.getStringExtra(GalleryPicker.EXTRA_OUTPUT_NAME),
                            intent.getBooleanExtra(GalleryPicker.EXTRA_SQUARE, false));
                    resultCode = RESULT_OK;
                    result = new Intent().setData(Uri.fromFile(output));
                } catch (Exception e) {
                    resultCode = GalleryPicker.RESULT_ERROR;
                    result = new Intent().putExtra(GalleryPicker.EXTRA_ERROR, e);
                }
                // Copied into final locals because the anonymous Runnable may only capture final
                // variables.
                final int code = resultCode;
                final Intent data = result;
                // setResult and finish run together on the UI thread, so the result is set before
                // the activity closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(code, data);
                        finish();
                    }
                });
            }
        }.start();
    }

    private File crop(Uri source, String dir, String name, boolean square) throws IOException {
        if (source == null) {
            throw new IOException("没有可裁剪的图片");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        try {
            // Bounds-only decode: it fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side divided by it is at most MAX_SIDE. For
        // 3000x2000, 3000 and 1500 are too large and 750 fits, so inSampleSize is 4 and the image
        // decodes to about 750x500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        in = getContentResolver().openInputStream(source);
        Bitmap bitmap;
        try {
            // A second stream is needed because the bounds pass read and closed the first.
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // A null decode, as for data that is not an image, becomes an IOException and so an error
        // result.
        if (bitmap == null) {
            throw new IOException("无法读取图片");
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(readRotation(source));
        int x = 0;
        int y = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (square) {
            // The square is cut from the unrotated bitmap; because it is centred, it is the same
            // square after rotation. For 750x500, side is 500, x is 125 and y is 0.
            int side = Math.min(width, height);
            x = (width - side) / 2;
            y = (height - side) / 2;
            width = side;
            height = side;
        }
        // The matrix rotates while copying, so for 90 or 270 degrees the output's width and height
        // are swapped.
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);

        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        File output = new File(folder, name);
        OutputStream out = new FileOutputStream(output);
        try {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return output;
    }

    /**
     * The EXIF orientation of the picked image, in degrees; 0 when it has none.
     */
    private int readRotation(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        try {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Every other orientation value, including the mirrored ones and a missing tag,
                // gives 0, so such images are not turned.
                default:
                    return 0;
            }
        } finally {
            in.close();
        }
    }
}
