package com.gx.dfttsdk.news.core_framework.constants;

import android.os.Environment;

import java.io.File;

/**
 * Cache locations of the SDK.
 */
public class PathConstants {
    /**
     * Sub-directory of the app's cache directory for images.
     */
    public static final String IMAGE_CACHE_DIR = "dfttsdk" + File.separator + "image";
    /**
     * Directory for cached videos on external storage.
     */
    public static final String VIDEO_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "dfttsdk" + File.separator + "video";
}
