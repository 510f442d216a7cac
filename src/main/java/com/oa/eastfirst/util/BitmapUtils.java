/*
 * Static helpers with no shared state; each works only on the file or bitmap it is given. Saving
 * writes PNG, loading decodes in two passes (bounds first, then pixels), and rotateBitmap takes
 * ownership of its input.
 */
package com.oa.eastfirst.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像、反馈截图等图片文件的读写和变换
 */
public class BitmapUtils {

    /**
     * 以 PNG 写到 dir/fileName，目录须已存在。
     *
     * @return 写入的文件；写失败时文件可能不存在
     */
    public static File saveBitmapToFile(String dir, String fileName, Bitmap bitmap) {
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }
        return file;
    }

    /** 同 saveBitmapToFile，目录不存在时先建好 */
    public static File saveBitmapToFileCreatingDirs(String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The mkdirs result is ignored; if it fails, the write below fails and the error is
            // only printed.
            folder.mkdirs();
        }
        return saveBitmapToFile(dir, fileName, bitmap);
    }

    /** 照片 EXIF 里记录的旋转角度（0/90/180/270） */
    public static int getExifRotation(String path) {
        return FileUtils.getExifRotation(new File(path));
    }

    /** 顺时针旋转 degrees 度；0 度或空图原样返回 */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the input itself. The input is recycled only when a new bitmap
        // came back, so callers must use only the returned bitmap afterwards.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 按 2 的幂缩小采样读入 dir/fileName，使宽高都不超过 maxWidth x maxHeight 太多。
     * 读不出时为 null。
     */
    public static Bitmap loadBitmapStub(String dir, String fileName, int maxWidth, int maxHeight) {
        String path = new File(dir, fileName).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample size while either side would still be at least its limit after one
        // more halving. For 4000x3000 with limits of 1000x1000 it goes to 2, then 4, and stops
        // because 500 and 375 are below the limits, decoding about 1000x750. Each side ends below
        // twice its limit, and both limits must be above zero for the loop to end.
        while (options.outWidth / (inSampleSize * 2) >= maxWidth
                || options.outHeight / (inSampleSize * 2) >= maxHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 取中间的正方形裁成圆形，圆外透明 */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle is drawn first; SRC_IN then keeps the bitmap's pixels only where the circle
        // is opaque and leaves the rest transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        // Shifting by -left and -top centres the square: a 300x200 bitmap gives size 200, left 50
        // and top 0.
        canvas.drawBitmap(bitmap, -left, -top, paint);
        return output;
    }
}
