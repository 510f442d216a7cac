/*
 * Formats durations for video players.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import java.util.Locale;

public class TimeUtils {

    /**
     * Play time of milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String format(long millis) {
        // Negative input clamps to 0. For example, 3725000 ms gives 1:02:05 and 65000 ms gives
        // 01:05; Locale.US keeps the digits ASCII.
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
