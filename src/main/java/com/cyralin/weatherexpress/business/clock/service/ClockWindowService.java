/*
 * Shows the ringing-alarm screen as a system overlay window and drives its sound, vibration,
 * screen wake-up and snooze. onCreate first runs startAlarm, which registers a per-minute
 * time-tick receiver, chooses vibration or looping playback through WeatherSpeechManager, arms a
 * two-minute auto-close task and acquires a wake lock. Only then does initWindow build the view,
 * so the weatherBean picked for speech is also the one the screen shows. The repeat area,
 * slide-to-unlock and auto-close each stop playback, remove the overlay and stop the service;
 * repeat and auto-close also re-send the alarm broadcast ten minutes later. onDestroy releases the
 * wake lock, timer, receiver and vibrator.
 */
package com.cyralin.weatherexpress.business.clock.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherHeaderPresenter;
import com.cyralin.weatherexpress.utils.WeatherSpeechManager;
import com.cyralin.weatherexpress.widget.SlideLockView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ClockWindowService extends Service {

    /**
     * Time-tick broadcasts arrive once a minute and reach only receivers registered in code, which
     * is why startAlarm registers timeTickReceiver dynamically.
     */
    private static final String ACTION_TIME_TICK = "android.intent.action.TIME_TICK";
    private static final String TAG = "FxService";


    private PowerManager powerManager;
    /**
     * Held from startAlarm until onDestroy so the screen stays lit while the alarm window is up.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Its only task is autoCloseTask; every dismissal path cancels it so the auto-close cannot
     * fire after the user has already closed the window.
     */
    private Timer timer;


    // 提示音
    private WeatherSpeechManager alarmController;


    @Override
    public void onCreate() {
        super.onCreate();
        // startAlarm must run before initWindow because it fills weatherBean, which
        // createWindowView reads for the temperature, weather text and icon.
        startAlarm();
        initWindow();
    }

    /**
     * 开始播放闹钟
     */
    private void startAlarm() {

        //注册监听时间的改变
        IntentFilter filter = new IntentFilter();
        //注册广播接收
        filter.addAction(ACTION_TIME_TICK);
        // This is registered before the views exist, which is why timeTickReceiver null-checks its
        // text views; onDestroy unregisters it.
        registerReceiver(timeTickReceiver, filter);


        timer = new Timer();

        // Number of weather pages; when it is zero there is no first page to read a WeatherBean
        // from, so on the sound-on path only the fallback below runs.
        int fmSize = WeatherPageManager.getInstance().fragments.size();

        // With sound off, the device vibrates once (repeat index -1 means the pattern is not
        // repeated), and the speech manager is still set up to loop with pauseMusic rather than
        // speech.
        if (!Utils.isSoundOn(this)) {
            // Only this branch assigns vibrator, so the cancel in onDestroy applies only to the
            // silent case.
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            long[] pattern = {};
            vibrator.vibrate(pattern, -1);

            alarmController = WeatherSpeechManager.getInstance(this);
            alarmController.setLoop(true);
            alarmController.clearListeners();
            alarmController.pauseMusic();

        } else {
            if (fmSize > 0) {

                DistrictBO districtBO = null;
                // The first district goes with the first weather page; its code prefix decides
                // between the pauseMusic path and the spoken forecast.
                if (WeatherPageManager.getInstance().districts.size() > 0) {
                    districtBO = WeatherPageManager.getInstance().districts.get(0);
                }

                // weatherBean is still taken in this branch so the window can display it, even
                // though it is not handed to the speech manager.
                if (districtBO != null && (districtBO.getCode().startsWith("") || districtBO.getCode().startsWith(""))) {
                    weatherBean = WeatherPageManager.getInstance().fragments.get(0).getWeatherBean();
                    alarmController = WeatherSpeechManager.getInstance(this);
                    alarmController.clearListeners();
                    alarmController.setLoop(true);
                    alarmController.pauseMusic();
                } else {
                    weatherBean = WeatherPageManager.getInstance().fragments.get(0).getWeatherBean();
                    // Speech needs a WeatherBean; when the first page has none, the fallback below
                    // configures the manager instead.
                    if (weatherBean != null) {
                        alarmController = WeatherSpeechManager.getInstance(this);
                        alarmController.clearListeners();
                        alarmController.setWeatherBean(weatherBean);
                        alarmController.setLoop(true);
                        alarmController.startSpeech();
                    }
                }
            }

            // Fallback for the case with no weather pages or no bean: alarmController is still
            // configured with looping pauseMusic on the sound-on path.
            if (weatherBean == null) {
                alarmController = WeatherSpeechManager.getInstance(this);
                alarmController.clearListeners();
                alarmController.setLoop(true);
                alarmController.pauseMusic();
            }

        }

        // 2分钟后自动关闭窗口并停止播放
        timer.schedule(autoCloseTask, 2 * 60 * 1000);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time instead of only keeping it on.
        // The lock is acquired with no timeout, so the release in onDestroy is what ends it.
        wakeLock = powerManager.newWakeLock(
                (PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK),
                "SimpleTimer");
        // 注意，点亮灭屏需要在 manifest 中加入 android.permission.WAKE_LOCK 权限
        wakeLock.acquire();

    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    // 显示否
    private boolean isShow;

    // 滑动解锁控件
    private SlideLockView slideLockView;

    // 重复布局
    LinearLayout repeatLayout;


    /**
     * Root of the overlay; it is added to the shared BaseApplication window manager and removed
     * again when the alarm is dismissed.
     */
    RelativeLayout windowView;
    Button button;


    /**
     * 初始化显示窗口
     */
    private void initWindow() {

        createWindowView();
    }


    private void createWindowView() {
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        // The window manager and its layout params are shared statics on BaseApplication, created
        // here on first use.
        if (BaseApplication.mWindowManager == null) {
            BaseApplication.intiWindowManager();
        }
        windowView = (RelativeLayout) inflater.inflate(R.layout.layout_alarm_clock, null);


        // On API 23 and above, when the overlay permission is needed, the view is added only if
        // the permission is granted. Otherwise the settings screen opens instead, and playback
        // started in startAlarm continues with no window.
        if (Utils.needsOverlayPermission(getApplication()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getApplicationContext())) {
                BaseApplication.mWindowManager.addView(windowView, BaseApplication.wmParams);
            } else {
                Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // A Service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is required
                // to start the settings activity from it.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }
        } else {
            BaseApplication.mWindowManager.addView(windowView, BaseApplication.wmParams);
        }

        // 未获得悬浮窗权限时窗口没有添加
        isShow = windowView.getParent() != null;
        //隐藏状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Immersive fullscreen hides the status bar over the alarm screen.
            windowView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // 重复以及按钮
        repeatLayout = (LinearLayout) windowView.findViewById(R.id.layout_repeat);
        // Repeat works as snooze: it stops and releases speech, cancels the auto-close, schedules
        // the alarm broadcast again and then dismisses the window.
        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alarmController != null) {
                    alarmController.stopSpeech();
                    alarmController.release();
                }
                if (timer != null) {
                    timer.cancel();
                }

                //点击关闭闹钟请求重新打开闹钟
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent broadcast = new Intent("com.cyralin.weatherexpress.alarm.clock");
                broadcast.putExtra("msg", "");
                broadcast.putExtra("", 111);
                broadcast.putExtra("soundOrVibrator", 0);
                // Request code 111 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for
                // this broadcast, so repeated snoozes leave a single pending alarm; autoCloseTask
                // uses the same code.
                PendingIntent cycleIntent = PendingIntent.getBroadcast(ClockWindowService.this, 111, broadcast, PendingIntent.FLAG_CANCEL_CURRENT);
                // 10 * 60 * 1000 = 600000 ms, so the broadcast fires ten minutes from now, and
                // RTC_WAKEUP wakes the device for it.
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 60 * 1000, cycleIntent);

                isShow = false;
                BaseApplication.mWindowManager.removeView(windowView);
                stopSelf();

            }
        });


        // 滑动的可拖动部分
        slideLockView = (SlideLockView) windowView.findViewById(R.id.slide_view);
        // Unlocking dismisses the alarm for good: the same teardown as snooze, but with no
        // follow-up broadcast.
        slideLockView.setmLockListener(new SlideLockView.LockListener() {
            @Override
            public void onUnlock() {
                if (alarmController != null) {
                    alarmController.stopSpeech();
                    alarmController.release();
                }
                if (timer != null) {
                    timer.cancel();
                }

                isShow = false;
                BaseApplication.mWindowManager.removeView(windowView);
                stopSelf();

            }
        });


        // 基础的数据显示
        areaView = (TextView) windowView.findViewById(R.id.tv_area);
        dateView = (TextView) windowView.findViewById(R.id.tv_date);
        weekView = (TextView) windowView.findViewById(R.id.tv_week);

        weatherView = (TextView) windowView.findViewById(R.id.tv_weather);
        tempView = (TextView) windowView.findViewById(R.id.tv_temp);
        iconView = (ImageView) windowView.findViewById(R.id.iv_icon_weather);

        timeView = (TextView) windowView.findViewById(R.id.tv_time);


        // The saved location name is shown as stored; the date and time set below are then
        // refreshed each minute by timeTickReceiver, while the week label is set only once.
        areaView.setText(SharedPrefUtils.getString(this, "location_citys", ""));
        weekView.setText(Utils.getWeekOfDate(new Date()));

        SimpleDateFormat simpledate = new SimpleDateFormat("");
        dateView.setText(simpledate.format(new Date()));

        SimpleDateFormat simpletime = new SimpleDateFormat("");
        timeView.setText(simpletime.format(new Date()));


        if (weatherBean != null) {
            tempView.setText(formatTemperatureRange(weatherBean.getToday().getTemp_day(), weatherBean.getToday().getTemp_night()));

            int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // Hours 7 through 17 count as daytime; at 06:30, for example, hourOfDay is 6 and the
            // night description is shown.
            if (hourOfDay > 6 && hourOfDay < 18) {
                weatherView.setText(weatherBean.getToday().getWeather_day());
            } else {
                weatherView.setText(weatherBean.getToday().getWeather_night());
            }
            iconView.setImageResource(WeatherHeaderPresenter.getTodayIconRes(this, weatherBean));

        }

    }

    // 实时的时间显示
    private TextView timeView;
    /**
     * Set in startAlarm from the first weather page; it stays null when there is no page or bean,
     * which leaves the weather fields of the window unset.
     */
    WeatherBean weatherBean;


    private TextView areaView;
    private TextView dateView;
    private TextView weekView;

    private TextView weatherView;
    private TextView tempView;


    /**
     * 温度范围，低温在前
     */
    public String formatTemperatureRange(String maxTemp, String minTemp) {
        // Both bounds start at 0 so the comparison still runs after a parse failure: if the first
        // value fails, neither is parsed, they stay equal and the strings come back in argument
        // order.
        int max = 0;
        int min = 0;
        try {
            max = Integer.parseInt(maxTemp);
            min = Integer.parseInt(minTemp);
        } catch (NumberFormatException e) {
        }
        // The smaller number goes first whichever argument holds it, e.g. ("25","18") and
        // ("18","25") both give 18~25; equal values keep argument order.
        if (max > min) {
            return minTemp + "~" + maxTemp + "";
        }
        return maxTemp + "~" + minTemp + "";
    }

    private ImageView iconView;


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The wake lock and timer are set in startAlarm; vibrator stays null on the sound-on path,
        // hence the checks.
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timeTickReceiver != null) {
            // Pairs with the registerReceiver call in startAlarm; the field is assigned at
            // declaration and never cleared, so this unregister always runs.
            unregisterReceiver(timeTickReceiver);
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }


    // 每分钟更新日期和时间显示
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Runs on the main thread, so the text views can be updated directly here.
            SimpleDateFormat simpledate = new SimpleDateFormat("");
            if (dateView != null) {
                dateView.setText(simpledate.format(new Date()));
            }

            SimpleDateFormat simpletime = new SimpleDateFormat("");
            if (timeView != null) {
                timeView.setText(simpletime.format(new Date()));
            }

        }
    };


    private Vibrator vibrator;

    // 延迟关闭窗口
    private TimerTask autoCloseTask = new TimerTask() {

        @Override
        public void run() {
            // Acts as an automatic snooze: it stops speech and sends the alarm broadcast again ten
            // minutes out under the same request code 111.
            if (alarmController != null) {
                alarmController.stopSpeech();
            }


            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent broadcast = new Intent("com.cyralin.weatherexpress.alarm.clock");
            broadcast.putExtra("msg", "");
            broadcast.putExtra("", 111);
            broadcast.putExtra("soundOrVibrator", 0);

            PendingIntent cycleIntent = PendingIntent.getBroadcast(ClockWindowService.this, 111, broadcast, PendingIntent.FLAG_CANCEL_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 60 * 1000, cycleIntent);

            // isShow guards the removal because the view was never attached when the overlay
            // permission was missing.
            if (isShow && BaseApplication.mWindowManager != null && windowView != null) {
                BaseApplication.mWindowManager.removeView(windowView);
            }
            // stopSelf leads to onDestroy, which releases the wake lock and unregisters the tick
            // receiver.
            ClockWindowService.this.stopSelf();


        }
    };


}
