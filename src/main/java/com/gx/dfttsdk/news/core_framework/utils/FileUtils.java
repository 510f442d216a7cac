/*
 * Resolves a named cache subdirectory, preferring external cache storage and falling back to
 * internal storage, and makes sure it exists before returning it.
 */
package com.gx.dfttsdk.news.core_framework.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The named directory under the app's external cache, or under the internal cache when no
     * external storage is mounted; created if missing.
     */
    public static File getCacheDir(Context context, String dirName) {
        // getExternalCacheDir returns null when shared storage is unavailable, which is why the
        // internal cache is the fallback.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
