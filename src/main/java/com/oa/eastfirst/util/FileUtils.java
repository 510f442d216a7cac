/*
 * Helpers for images picked through a Uri: they turn a file or content Uri into a File, read or
 * copy the EXIF orientation, and close streams without throwing. getFilePathFromUri first asks the
 * ContentResolver for a path column. If the query rejects its arguments, it falls back to
 * copyUriToTempFile, which streams the content into a new cache file made by createTempImagePath
 * and closes both streams with closeQuietly. Each method reports failure by returning null, 0 or
 * false rather than throwing.
 */
package com.oa.eastfirst.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private static final String SCHEME_FILE = "file";
    private static final String SCHEME_CONTENT = "content";

    // 判空处理
    public static void closeQuietly(Closeable closeable) {
        // Catches Throwable, not only IOException, so nothing from close() reaches the caller; a
        // null argument does nothing.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {
        }
    }

    public static int getExifRotation(File imageFile) {
        if (imageFile == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            // We only recognize a subset of orientation tag values
            switch (exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)) {
                // Only the three pure rotations map to degrees. Mirrored, transposed or undefined
                // orientations, a missing tag and an unreadable file all give 0.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException ignored) {
        }
        return 0;
    }

    public static boolean copyExifOrientation(File sourceFile, File desFile) {
        if (sourceFile == null || desFile == null) return false;
        try {
            ExifInterface originalExif = new ExifInterface(
                    sourceFile.getAbsolutePath());
            ExifInterface newExif = new ExifInterface(
                    desFile.getAbsolutePath());
            // Copies only the orientation tag, and saveAttributes then rewrites desFile. The
            // method returns true only when both files opened and the save threw no IOException.
            newExif.setAttribute(ExifInterface.TAG_ORIENTATION,
                    originalExif.getAttribute(ExifInterface.TAG_ORIENTATION));
            newExif.saveAttributes();
            return true;
        } catch (IOException ignored) {
        }
        return false;
    }

    public static File getFilePathFromUri(Context context, ContentResolver resolver, Uri uri) {

        if (uri == null) {
            return null;
        }

        if (SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }

        if (SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            try {
                cursor = resolver.query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex;
                    // For this gallery authority the display-name column is read instead of the
                    // data column. A column absent from the cursor gives index -1, and the method
                    // then returns null.
                    if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                        columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    } else {
                        columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    }

                    if (columnIndex != -1) {
                        String filePath = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(filePath)) {
                            return new File(filePath);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // A query that rejects the requested columns throws IllegalArgumentException, and
                // the content is then copied to a cache file instead. The finally block still
                // closes the cursor before this return completes.
                return copyUriToTempFile(context, resolver, uri);
            } catch (SecurityException ignored) {
                // no permission to read the columns
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;
    }

    private static String createTempImagePath(Context context) throws IOException {
        File dir = context.getCacheDir();
        // The suffix has no dot, so names look like image12345tmp. The empty file is created on
        // disk here and is later overwritten by the copy.
        File imageTemp = File.createTempFile("image", "tmp", dir);
        return imageTemp.getAbsolutePath();
    }

    private static File copyUriToTempFile(Context context, ContentResolver resolver, Uri inputUri) {
        if (inputUri == null) {
            return null;
        }
        final byte[] buffer = new byte[4096];
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File out = null;
        try {
            FileDescriptor fd = resolver.openFileDescriptor(inputUri, "r").getFileDescriptor();
            fis = new FileInputStream(fd);
            String imagePath = createTempImagePath(context);
            fos = new FileOutputStream(imagePath);
            int read;
            while ((read = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            // Set only after the whole stream has been copied, so an IOException at any point
            // leaves out null and the method returns null.
            out = new File(imagePath);
        } catch (IOException ignored) {
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
        return out;
    }

}
