/*
 * Shared constants: an image memory-cache size in bytes taken from the heap limit (a 256 MB heap
 * gives 32 MB), a download file name, and a position pair.
 */
package com.gx.dfttsdk.news.core_framework.constants;

/**
 * Constants shared by the framework and the news SDK.
 */
public class FrameworkConstants {
    /**
     * Memory cache for images: an eighth of the heap.
     */
    public static final int MEMORY_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

    /**
     * File name that downloads started from a news page are saved under.
     */
    public static final String DOWNLOAD_FILE_NAME = "dfttsdk_download.apk";

    /**
     * Last known position; -1.0 until a location arrives.
     */
    public static double LATITUDE = -1.0;
    /**
     * Holds -1.0 like LATITUDE until a position is stored. Neither is final, so any class may
     * assign them.
     */
    public static double LONGITUDE = -1.0;
}
