/*
 * Re-creates the saved alarm after the device boots. It reads an enabled flag, an alarm time and a
 * per-weekday repeat string from SharedPrefUtils. Each repeat entry that matches the marker counts
 * as an enabled day at that index, with index 0 as Sunday. With no enabled days, one non-repeating
 * alarm is set through AlarmScheduler; otherwise one weekly alarm is set per enabled day. When the
 * count reaches 7, a daily alarm is set as well.
 */
package com.cyralin.weatherexpress.business.clock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.clock.receiver.AlarmScheduler;

import java.util.Calendar;

/**
 * 功能描述：此类是开机启动后设置重复的闹钟广播
 */

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Nothing is rescheduled unless the stored flag is true; with no stored value the default
        // false applies and the receiver does nothing.
        boolean isStartUp = SharedPrefUtils.getBoolean(context, "", false);
        if (isStartUp) {
            //时间
            String alarmTime = SharedPrefUtils.getString(context, "", "");
            //重复类型
            String repeatDay = SharedPrefUtils.getString(context, "", "");
            // The first and second parts of the stored time are parsed as ints for every
            // AlarmScheduler call below, so the stored time must split into at least two numeric
            // parts.
            String[] timeStr = alarmTime.split("");
            String[] repeatDayStr = repeatDay.split("");

            //重复类型项的内容
            StringBuffer dayBuffer = new StringBuffer();
            dayBuffer.append("");

            // Number of enabled days: 0 selects the one-shot alarm, and 7 also triggers the daily
            // alarm.
            int openDays = 0;

            //关于天数的标识
            for (int j = 0; j < repeatDayStr.length; j++) {
                if (repeatDayStr[j].equals("")) {
                    String day = getDayLabel(j);
                    dayBuffer.append(day);
                    dayBuffer.append("");
                    openDays++;
                }
            }

            // 设置闹钟
            try {
                // A count of 7 sets the daily alarm under request code 1221; execution then
                // continues into the else branch below, so the per-day weekly alarms are scheduled
                // as well.
                if (openDays == 7) {
                    AlarmScheduler.scheduleDaily(context,1221, Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]));
                }

                //不重复
                if (openDays == 0) {
                    // Type 0 with request code 1222 and day value 0 is the non-repeating case.
                    AlarmScheduler.scheduleAlarm(context, 0, Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]),1222,0,"",R.string.ring);
                } else {
                    for (int i = 0; i < repeatDayStr.length; i++) {
                        // 每周循环类型
                        if (repeatDayStr[i].equals("")) {
                            // Request code i*10 keeps each weekday's alarm distinct and apart from
                            // 1221 and 1222. For example, index 3 (Wednesday) uses 30, and its day
                            // argument is getDayValue(3) parsed as an int.
                            AlarmScheduler.scheduleAlarm(context, 2, Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]),i*10 ,Integer.parseInt(getDayValue(i)),"",R.string.ring);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught: a bad time or day value stops the
                // remaining scheduling, and the error is only printed.
                e.printStackTrace();
            }

    }

    }

    //关于天数的转换标志
    private String getDayLabel(int index) {
        String day = "";
        // Each case is a Calendar day constant minus one, so index 0 maps to Sunday and 6 to
        // Saturday, matching the positions in the repeat string; any other index keeps the initial
        // value.
        switch (index) {
            case Calendar.SUNDAY - 1:
                day = "";
                break;
            case Calendar.MONDAY - 1:
                day = "";
                break;
            case Calendar.TUESDAY - 1:
                day = "";
                break;
            case Calendar.WEDNESDAY - 1:
                day = "";
                break;
            case Calendar.THURSDAY - 1:
                day = "";
                break;
            case Calendar.FRIDAY - 1:
                day = "";
                break;
            case Calendar.SATURDAY - 1:
                day = "";
                break;
        }
        return day;
    }

    //关于天数的转换标志
    private String getDayValue(int index) {
        String day = "";
        // Maps positions 0 to 6 to the day value passed to AlarmScheduler; an index outside that
        // range returns the initial value.
        switch (index) {
            case 0:
                day = "";
                break;
            case 1:
                day = "";
                break;
            case 2:
                day = "";
                break;
            case 3:
                day = "";
                break;
            case 4:
                day = "";
                break;
            case 5:
                day = "";
                break;
            case 6:
                day = "";
                break;
        }
        return day;
    }
}
