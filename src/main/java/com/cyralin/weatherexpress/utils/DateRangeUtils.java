/*
 * Builds "MM.dd-MM.dd" week ranges starting on Monday, and a month label, from the device's
 * current date.
 */
package com.cyralin.weatherexpress.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 运势转盘中间显示的时间段。一周从周一算起。
 */
public class DateRangeUtils {

    /** 本周，如 "06.10-06.16" */
    public static String getThisWeekRange() {
        return weekRange(0);
    }

    /** 下周 */
    public static String getNextWeekRange() {
        return weekRange(1);
    }

    /** 本月，如 "6月" */
    public static String getMonthNames() {
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
    }

    private static String weekRange(int weeksLater) {
        Calendar calendar = Calendar.getInstance();
        // 退回到本周一
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7; (d + 5) % 7 gives Monday 0 up to Sunday 6,
        // so on a Sunday (1 + 5) % 7 = 6 days are stepped back.
        int sinceMonday = (dayOfWeek + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -sinceMonday + weeksLater * 7);
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.CHINA);
        String start = format.format(calendar.getTime());
        // Adding 6 days reaches Sunday; Calendar carries across month and year ends, giving for
        // example "12.29-01.04".
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return start + "-" + format.format(calendar.getTime());
    }
}
