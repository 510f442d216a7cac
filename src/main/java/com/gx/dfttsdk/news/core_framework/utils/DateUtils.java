/*
 * Formats the current moment for display. A new SimpleDateFormat per call keeps that
 * non-thread-safe class unshared.
 */
package com.gx.dfttsdk.news.core_framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Current time as "MM-dd HH:mm", shown as the last refresh time of a list.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }
}
