/*
 * Formats the current time, and past epoch-millisecond timestamps, as strings in the device's
 * default time zone. A new SimpleDateFormat is created inside each call, so the methods share no
 * state. formatRelative and formatDayTime both work from the elapsed whole minutes between the
 * given time and now, and choose a label from that count.
 */
package com.cyralin.common.utils.date;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    public static String getDate() {
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	return df.format(new Date());
    }

    public static String getDateTime() {
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	return df.format(new Date());
    }

    public static String getDateTimeMillis() {
	SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
	return df.format(new Date());
    }

    // Describes how long ago the given time was, in minutes, hours or as a date
    public static String formatRelative(long time) {
        String str = "";
        long now = System.currentTimeMillis();
        // Elapsed time is truncated to whole minutes, so 90 seconds ago gives 1. A time in the
        // future gives a negative count and falls to the within-a-minute label.
        int min = (int) ((now - time) / 60000L);
        if (min > 0) {
            // Exactly 60 minutes still reports minutes, because this test runs before the hours
            // branch.
            if (min <= 60) {
                str = min + "分钟前";
            } else if (min < 60 * 24 && min >= 60) {
                // Integer division rounds down, so 150 minutes reports 2 hours.
                str = (min / 60) + "小时前";
            } else {
                // A time 1440 or more minutes old is shown as month-day and time, with no year.
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                str = sdf.format(date);
            }
        } else {
            str = "1分钟内";
        }
        return str;
    }
    public static String formatDayTime(long time) {
        String str = "";
        long now = System.currentTimeMillis();

        int min = (int) ((now - time) / 60000L);
        // The windows are rolling 24-hour spans, not calendar days. For example, 23:00 seen at
        // 01:00 the next day is 120 minutes old, so it shows only the time, with no yesterday
        // prefix.
        if (min >= 0 && min < 24 * 60) {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            str = sdf.format(date);
        } else if (min >= 24 * 60 && min < 2 * 24 * 60) {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String hhmm = sdf.format(date);
            str = "昨天" + hhmm;
        } else if (min >= 2 * 24 * 60 && min < 3 * 24 * 60) {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String hhmm = sdf.format(date);
            str = "前天" + hhmm;
        } else {
            // A negative count, meaning a future time, also ends up here.
            str = "3天前";
        }
        return str;
    }
}
