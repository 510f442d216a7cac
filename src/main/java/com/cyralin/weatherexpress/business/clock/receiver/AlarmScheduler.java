/*
 * Schedules and cancels wake-up alarms through AlarmManager that broadcast ALARM_ACTION with the
 * extras "intervalMillis", "msg", "id" and "soundOrVibrator". Each PendingIntent uses the alarm id
 * as its request code, so scheduling again with the same id replaces the alarm
 * (FLAG_CANCEL_CURRENT), and cancelAlarm rebuilds a matching one from the action and id. On KitKat
 * and above only one-shot setWindow alarms are booked, and LoongggAlarmReceiver books each
 * following ring through setAlarmWindow. nextTriggerTime turns today's hour:minute into the first
 * ring time for the chosen weekday.
 */
package com.cyralin.weatherexpress.business.clock.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class AlarmScheduler {
    /**
     * Every alarm broadcast built here uses this action. cancelAlarm needs the same action,
     * because PendingIntents are matched by action and request code, not by extras.
     */
    public static final String ALARM_ACTION = "com.cyralin.weatherexpress.alarm.clock";

    /**
     * 设置闹钟
     *
     * @param mContext
     * @param triggerAtMillis 闹钟响起的时间
     * @param intent
     */
    public static void setAlarmWindow(Context mContext, long triggerAtMillis, Intent intent) {

        // Below KitKat this method books nothing, so a repeat continues there only where
        // scheduleDaily or scheduleAlarm used setRepeating.
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        //pendingIntent 用来携带需要启动的intent 和intent的情况 通知启动广播还是服务还是都启动
        PendingIntent operation = PendingIntent.getBroadcast(mContext, intent.getIntExtra("id", 0), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //启动定时服务
        // setWindow's third argument is the delivery window, not a repeat interval: 0 rings at the
        // time, and LoongggAlarmReceiver sets each next ring from the "intervalMillis" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上版本使用此API
            mAlarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerAtMillis, 0, operation);
        }
    }

    /**
     * 取消闹钟
     *
     * @param mContext
     * @param action
     * @param id       requestCode作为唯一标识
     */
    public static void cancelAlarm(Context mContext, String action, int id) {
        // The id must be the one used when scheduling; this bare intent still matches the
        // scheduled one because extras are ignored when PendingIntents are compared.
        PendingIntent operation = PendingIntent.getBroadcast(mContext, id, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(operation);

    }


    /**
     * 每天一次
     *
     * @param mContext
     * @param id
     * @param hour
     * @param minute
     */
    public static void scheduleDaily(Context mContext, int id, int hour, int minute) {

        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // Today's date at hour:minute:00; this set overload leaves the millisecond field at its
        // current value.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        Intent intent = new Intent(ALARM_ACTION);
        // LoongggAlarmReceiver reads this on KitKat and above to book the next ring one day later.
        intent.putExtra("intervalMillis", AlarmManager.INTERVAL_DAY);
        intent.putExtra("msg", "");
        intent.putExtra("id", id);
        intent.putExtra("soundOrVibrator", 0);

        PendingIntent operation = PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //启动定时服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上版本使用此API
            // Example: called at 09:00 with hour 8, today 08:00 is already past, so
            // nextTriggerTime moves the ring to tomorrow 08:00.
            mAlarmManager.setWindow(AlarmManager.RTC_WAKEUP, nextTriggerTime(0, calendar.getTimeInMillis()), 0, operation);
        } else {//4.4以下使用此API
            // Here the system repeats the alarm; the receiver's reschedule through setAlarmWindow
            // does nothing below KitKat, so rings are not doubled.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTriggerTime(0, calendar.getTimeInMillis()), AlarmManager.INTERVAL_DAY, operation);
        }
    }

    /**
     * 设置定时闹钟
     *
     * @param mContext
     * @param requestCode 重复方式
     * @param hour
     * @param minute
     * @param id
     * @param weekday
     * @param msg
     * @param flag
     */
    public static void scheduleAlarm(Context mContext, int requestCode, int hour, int minute, int id, int weekday, String msg, int flag) {

        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        // Any requestCode other than 1 or 2 leaves this at 0, which makes a one-shot alarm that
        // the receiver will not renew.
        long intervalMillis = 0;
        //0:仅一次 1：每天 2：每周
        if (requestCode == 0) {
            intervalMillis = 0;
        } else if (requestCode == 1) {
            intervalMillis = AlarmManager.INTERVAL_DAY;
        } else if (requestCode == 2) {
            intervalMillis = AlarmManager.INTERVAL_DAY * 7;
        }
        Intent intent = new Intent(ALARM_ACTION);
        intent.putExtra("intervalMillis", intervalMillis);
        intent.putExtra("msg", msg);
        intent.putExtra("id", id);
        intent.putExtra("soundOrVibrator", flag);

        PendingIntent operation = PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //启动定时服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上版本使用此API
            // weekday (1 = Monday … 7 = Sunday, 0 = any day) picks the first ring; later rings
            // come from the receiver adding intervalMillis.
            mAlarmManager.setWindow(AlarmManager.RTC_WAKEUP, nextTriggerTime(weekday, calendar.getTimeInMillis()), 0, operation);
        } else {//4.4以下使用此API
            if (requestCode == 0) {
                // The one-shot branch uses today's hour:minute unchanged, without the weekday
                // shift or past-time shift that nextTriggerTime applies.
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
            } else {
                mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTriggerTime(weekday, calendar.getTimeInMillis()), intervalMillis, operation);
            }
        }
    }

    /**
     * @param selectDay:用户选择的日期，0表示每天
     * @param timeMills:发出通知的时间戳
     * @return
     */
    private static long nextTriggerTime(int selectDay, long timeMills) {
        // Moves timeMills (today's date at the alarm time) forward to the next ring for selectDay,
        // comparing it with today's weekday after remapping that to Monday = 1 … Sunday = 7.
        Calendar calendar = Calendar.getInstance();
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);//获得今天星期几

        //转换为周一为1、周日为7
        if (Calendar.SUNDAY == weekday) {
            weekday = 7;
        } else if (Calendar.MONDAY == weekday) {
            weekday = 1;
        } else if (Calendar.TUESDAY == weekday) {
            weekday = 2;
        } else if (Calendar.WEDNESDAY == weekday) {
            weekday = 3;
        } else if (Calendar.THURSDAY == weekday) {
            weekday = 4;
        } else if (Calendar.FRIDAY == weekday) {
            weekday = 5;
        } else if (Calendar.SATURDAY == weekday) {
            weekday = 6;
        }
        if (selectDay == 0) {//每天
            //如果当前时间已经过这个时候了，则这个时机为明天的时机
            if (timeMills <= System.currentTimeMillis()) {
                //在当前这个时间基础上加上这个毫秒数
                timeMills += AlarmManager.INTERVAL_DAY;
            }
        } else if (selectDay == weekday) {
            // On the chosen weekday itself, the alarm rings today if the time is still ahead,
            // otherwise one week later.
            if (timeMills <= System.currentTimeMillis()) {
                //在当前这个时间基础上加上这个毫秒数
                timeMills += 7 * AlarmManager.INTERVAL_DAY;
            }
        } else if (selectDay > weekday) {
            // Example: today is Tuesday (2) and Friday (5) is chosen, so 3 days are added. The int
            // product fits because the gap is at most 6 days (518,400,000 ms).
            timeMills += (long) ((selectDay - weekday) * 24 * 3600 * 1000);
        } else if (selectDay < weekday) {
            // Example: today is Wednesday (3) and Monday (1) is chosen, so 1 - 3 + 7 = 5 days are
            // added. No past-time check is needed on these two branches because the target day is
            // never today.
            timeMills += (long) ((selectDay - weekday + 7) * 24 * 3600 * 1000);
        } else {
            timeMills = 0;
        }
        return timeMills;
    }
}
