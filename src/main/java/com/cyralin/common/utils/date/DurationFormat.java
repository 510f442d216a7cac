/*
 * Turns a length of time into clock-style text. formatMillis formats the millisecond count as if
 * it were an instant, using two shared static formatters. formatDuration instead computes hours,
 * minutes and seconds itself and prints them with a Formatter.
 */
package com.cyralin.common.utils.date;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DurationFormat {
    /**
     * These static formatters are shared by every call. They render the value as an instant in
     * UTC.
     */
    private  static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");
    private  static SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");

    static {
        // Pinning both formatters to UTC stops the default zone's offset from shifting the digits
        // of a duration formatted as an instant.
        minuteSecondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        hourMinuteSecondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String formatMillis(long miliis) {
        // Exactly one hour or less uses minutes:seconds. Because HH formats an instant, durations
        // of 24 hours or more wrap back to 00.
        if (miliis > 3600 * 1000) {
            return hourMinuteSecondFormat.format(miliis);
        }
        return minuteSecondFormat.format(miliis);
    }
    
    public static String formatDuration(int d_timeInSeconds) {
        // Despite the parameter name, the value is treated as milliseconds and divided by 1000.
        // Zero, negative values and anything of 24 hours or more give "00:00".
        if (d_timeInSeconds <= 0 || d_timeInSeconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int timeInSeconds = d_timeInSeconds / 1000;
        int seconds = timeInSeconds % 60;
        int minutes = (timeInSeconds / 60) % 60;
        // Example: 3,725,000 gives 3725 seconds, so hours 1, minutes 2, seconds 5, printed as
        // "1:02:05". Hours are not zero-padded and appear only when nonzero.
        int hours = timeInSeconds / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours,
                minutes, seconds).toString() : mFormatter.format(
                        "%02d:%02d", minutes, seconds).toString();
    }
}
