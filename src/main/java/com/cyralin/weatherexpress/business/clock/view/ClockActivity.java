/*
 * Edits one alarm: a time of day, a seven-flag weekday string, and an on/off flag, stored in
 * SharedPrefUtils under "clock.time", "clock.week" and "clock.toogle". Changes come from the time
 * picker and from ClockWeekActivity through onActivityResult. They land in pendingTime and
 * pendingWeek and set hasChanges, which shows the save text. Saving, either from that text or from
 * the back dialog, writes both values and calls scheduleAlarms. scheduleAlarms does nothing while
 * the flag is off; otherwise it cancels ids 1221, 1222 and 0 to 60 in steps of 10, then sets a
 * daily, one-shot or per-weekday alarm. weekDays and selectedDayCount must match the week string
 * before scheduling, so every path that changes the week recounts them.
 */
package com.cyralin.weatherexpress.business.clock.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.ui.widget.ConfirmDialog;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.clock.contract.ClockContract;
import com.cyralin.weatherexpress.business.clock.receiver.AlarmScheduler;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClockActivity extends BaseStatusBarActivity implements View.OnClickListener, ClockContract.View2 {

    /**
     * Request code given to startActivityForResult when opening ClockWeekActivity, and checked
     * again in onActivityResult.
     */
    public static final int SELECT_WEEK = 0x1031;

    private RelativeLayout rootLayout;

    /**
     * savedTime and savedWeek start as the stored values. They are then replaced by each newly
     * picked value, so they hold what the next pick is compared against.
     */
    private String savedTime;
    private String savedWeek;
    private String selectedTime; //选择的时间
    private String pendingTime; //待保存的时间
    private String pendingWeek; //待保存的星期

    private RelativeLayout repeatLayout;
    private RelativeLayout remindLayout;
    private TextView weekText;
    private TextView timeText;
    private TextView saveText;
    private RelativeLayout voiceToggleLayout;
    private ImageView toggleImage;
    private LinearLayout deleteLayout;
    private TimePickerView timePicker;
    /**
     * Set when a pick differs from the previous one. It gates saving in onClick and the confirm
     * dialog in onBackPressed, and is cleared after a save.
     */
    private boolean hasChanges;

    /**
     * One "1" or "0" per day, index 0 to 6 in the order getDayName names them. scheduleAlarms
     * reads it to pick which days get alarms.
     */
    private String[] weekDays = new String[7];
    /**
     * Count of "1" flags in weekDays. scheduleAlarms treats 7 as daily, 0 as one-shot and anything
     * else as per-day.
     */
    int selectedDayCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_activity_layout);
        DensityUtil.init(this);
        // initView must run first, because initData writes into weekText, timeText, toggleImage
        // and deleteLayout, which initView looks up.
        initView();
        initData();
    }


    @Override
    public void initView() {

        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        configContentBellowStatusBarView(rootLayout, this);
        repeatLayout = (RelativeLayout) findViewById(R.id.layout_repeat);
        repeatLayout.setOnClickListener(this);
        remindLayout = (RelativeLayout) findViewById(R.id.layout_remind);
        remindLayout.setOnClickListener(this);
        weekText = (TextView) findViewById(R.id.tv_week);

        //时间选择控件
        timePicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        // The picker opens on the current clock time, not on the stored alarm time.
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);//循环滚动
        timePicker.setCancelable(true);//设置是否可以取消
        //设置监听
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // getTime formats as HH:mm, so 7:05 becomes "07:05". This matches the "08:00"
                // default and the split(":") in scheduleAlarms.
                selectedTime = getTime(date);
                if(!selectedTime.equals(savedTime)){
                    timeText.setText(selectedTime);
                    pendingTime = selectedTime;
                    // savedTime takes the new value, so picking the same time again is seen as no
                    // change and hides the save text.
                    savedTime = pendingTime;
                    hasChanges = true;
                    saveText.setVisibility(View.VISIBLE);
                }else{
                    saveText.setVisibility(View.INVISIBLE);
                }
            }
        });
        timeText = (TextView) findViewById(R.id.tv_time);
        saveText = (TextView) findViewById(R.id.tv_save);
        saveText.setOnClickListener(this);

        voiceToggleLayout = (RelativeLayout) findViewById(R.id.layout_voice_toogle);
        toggleImage = (ImageView) findViewById(R.id.iv_toogle);
        toggleImage.setOnClickListener(this);
        deleteLayout = (LinearLayout) findViewById(R.id.layout_del);
        deleteLayout.setOnClickListener(this);
    }

    @Override
    public void setPresenter(WeatherDetailContract.Presenter presenter) {

    }

    @Override
    public void initData() {

        // With nothing stored, the default flags Monday to Friday on and the weekend off.
        savedWeek = SharedPrefUtils.getString(this, "clock.week", "1,1,1,1,1,0,0");
        pendingWeek = savedWeek;
        weekDays = savedWeek.split(",");

        // Builds a label and counts days at the same time; for example "1,0,1,0,0,0,0" gives
        // "周一,三," and a count of 2.
        StringBuffer buffer = new StringBuffer();
        buffer.append("周");
        for (int i = 0; i < weekDays.length; i++) {
            if (weekDays[i].equals("1")) {
                buffer.append(getDayName(i));
                buffer.append(",");
                selectedDayCount++;
            }
        }
        boolean toogleOn = SharedPrefUtils.getBoolean(this, "clock.toogle", false);

        // Checked in order: all seven days, then the exact Monday-to-Friday string, then all
        // zeros, and otherwise the built list.
        if (selectedDayCount == 7) {
            //周一到周日
            weekText.setText(getString(R.string.everyday));
        } else if (savedWeek.equals("1,1,1,1,1,0,0")) {
            //周一到周五
            weekText.setText(getString(R.string.workday));
        } else if (savedWeek.equals("0,0,0,0,0,0,0")) {
            //只响一次
            weekText.setText(getString(R.string.only_once));
        } else {
            // Drops the trailing comma, so "周一,三," becomes "周一,三".
            weekText.setText(buffer.toString().substring(0, buffer.length() - 1));
        }

        savedTime = SharedPrefUtils.getString(this, "clock.time", "08:00");
        pendingTime = savedTime;
        timeText.setText(savedTime);

        // The delete row is shown only while the alarm flag is on.
        if (toogleOn) {
            deleteLayout.setVisibility(View.VISIBLE);
            toggleImage.setImageResource(R.drawable.ic_notify_on);
        } else {
            toggleImage.setImageResource(R.drawable.ic_night_mode_off);
            deleteLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_repeat:
                // The chosen days come back in onActivityResult under the SELECT_WEEK code.
                Intent intent = new Intent(this, ClockWeekActivity.class);
                startActivityForResult(intent, SELECT_WEEK);
                MobclickAgent.onEvent(this, "F3");
                Utils.trackEvent("F3");
                break;
            case R.id.layout_remind:
                MobclickAgent.onEvent(this, "F4");
                Utils.trackEvent("F4");
                // The picked time arrives in the onTimeSelect listener set up in initView.
                timePicker.show();
                break;
            case R.id.iv_toogle:
                // The on/off state is read from preferences, not from the image, then flipped and
                // written back.
                boolean toogle = SharedPrefUtils.getBoolean(this, "clock.toogle", false);
                if (toogle) {
                    toggleImage.setImageResource(R.drawable.ic_night_mode_off);
                    SharedPrefUtils.setBoolean(this, "clock.toogle", false);
                    deleteLayout.setVisibility(View.GONE);
                    // Off cancels every id scheduleAlarms may have set: daily, one-shot, weekdays.
                    AlarmScheduler.cancelAlarm(this, AlarmScheduler.ALARM_ACTION, 1221);
                    AlarmScheduler.cancelAlarm(this, AlarmScheduler.ALARM_ACTION, 1222);
                    for (int i = 0; i < 7; i++) {
                        AlarmScheduler.cancelAlarm(this, AlarmScheduler.ALARM_ACTION, i * 10);
                    }
                    MobclickAgent.onEvent(this, "F1");
                    Utils.trackEvent("F1");
                } else {
                    toggleImage.setImageResource(R.drawable.ic_notify_on);
                    SharedPrefUtils.setBoolean(this, "clock.toogle", true);
                    deleteLayout.setVisibility(View.VISIBLE);
                    boolean isFirst = SharedPrefUtils.getBoolean(this, "clock.first", true);
                    if (isFirst) {
                        SharedPrefUtils.setBoolean(this, "clock.first", true);
                    }
                    // Must come after the flag is written true, because scheduleAlarms returns
                    // early while it is false. It uses pendingTime and weekDays, which may hold
                    // unsaved edits.
                    scheduleAlarms();
                    MobclickAgent.onEvent(this, "F2");
                    Utils.trackEvent("F2");
                }
                break;
            case R.id.tv_save:
                // Nothing happens unless a pick changed something, and empty values are not
                // written.
                if(hasChanges){
                    if (!TextUtils.isEmpty(pendingTime))
                        SharedPrefUtils.setString(ClockActivity.this, "clock.time", pendingTime);
                    if (!TextUtils.isEmpty(pendingWeek))
                        SharedPrefUtils.setString(ClockActivity.this, "clock.week", pendingWeek);
                    saveText.setVisibility(View.INVISIBLE);
                    hasChanges = false;
                    scheduleAlarms();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 获取时间
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        // Uses the default locale and time zone; a date at 21:30 returns "21:30".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ClockWeekActivity sets RESULT_OK only when its week string differs from the one it
        // loaded, so in that case data carries both "weekStr" and "week".
        if (resultCode == RESULT_OK && requestCode == SELECT_WEEK) {
            if (!savedWeek.equals(data.getStringExtra("weekStr"))) {
                hasChanges = true;
                pendingWeek = data.getStringExtra("weekStr");
                weekDays = data.getStringArrayExtra("week");
                StringBuffer buffer = new StringBuffer();
                buffer.append("周");
                // savedWeek takes the new string so that a later result is compared against this
                // selection.
                savedWeek = pendingWeek;
                // Reset before recounting, since the count left by initData or an earlier result
                // would otherwise be added to.
                selectedDayCount = 0;
                for (int i = 0; i < weekDays.length; i++) {
                    if (weekDays[i].equals("1")) {
                        buffer.append(getDayName(i));
                        buffer.append(",");
                        selectedDayCount++;
                    }
                }

                // This branch has no all-zero case. For "0,0,0,0,0,0,0" the buffer is just "周" and
                // the label becomes empty, until the check below replaces it.
                if (selectedDayCount == 7) {
                    //周一到周日
                    weekText.setText(getString(R.string.everyday));
                } else if (savedWeek.equals("1,1,1,1,1,0,0")) {
                    //周一到周五
                    weekText.setText(getString(R.string.workday));
                } else {
                    weekText.setText(buffer.toString().substring(0, buffer.length() - 1));
                }
                saveText.setVisibility(View.VISIBLE);
            }else{
                saveText.setVisibility(View.INVISIBLE);
            }
            // Runs whether or not the week changed, so an all-zero pendingWeek always ends up
            // labelled only_once.
            if (pendingWeek.equals("0,0,0,0,0,0,0")) {
                //只响一次
                weekText.setText(getString(R.string.only_once));
            }
        }
    }

    /**
     * Maps index 0 to 6 to the Chinese numerals used after "周", with "日" for 6. Any other value
     * gives "".
     */
    private String getDayName(int n) {
        String result = "";
        switch (n) {
            case 0:
                result = "一";
                break;
            case 1:
                result = "二";
                break;
            case 2:
                result = "三";
                break;
            case 3:
                result = "四";
                break;
            case 4:
                result = "五";
                break;
            case 5:
                result = "六";
                break;
            case 6:
                result = "日";
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * Maps index 0 to 6 to "1" to "7". scheduleAlarms parses this and passes it as the day
     * argument.
     */
    private String getDayNumber(int n) {
        String result = "";
        switch (n) {
            case 0:
                result = "1";
                break;
            case 1:
                result = "2";
                break;
            case 2:
                result = "3";
                break;
            case 3:
                result = "4";
                break;
            case 4:
                result = "5";
                break;
            case 5:
                result = "6";
                break;
            case 6:
                result = "7";
                break;
            default:
                break;
        }
        return result;
    }

    private void scheduleAlarms() {
        // While the flag is off, saving only stores the values and sets no alarm.
        if (!SharedPrefUtils.getBoolean(this, "clock.toogle", false)) {
            return;
        }
        // Clears alarms set for an earlier time or earlier days before setting the current ones.
        AlarmScheduler.cancelAlarm(this, AlarmScheduler.ALARM_ACTION, 1221);
        AlarmScheduler.cancelAlarm(this, AlarmScheduler.ALARM_ACTION, 1222);
        for (int i = 0; i < 7; i++) {
            AlarmScheduler.cancelAlarm(this, AlarmScheduler.ALARM_ACTION, i * 10);
        }
        // When pendingTime is null or empty, no alarm is set and no toast is shown.
        if (pendingTime != null && pendingTime.length() > 0) {
            // "07:30" splits into "07" and "30", which are parsed to hour 7 and minute 30.
            String[] arrTime = pendingTime.split(":");
            // With all seven days checked, only this daily alarm is set.
            if (selectedDayCount == 7) {
                //周一到周日一直提醒
                AlarmScheduler.scheduleDaily(ClockActivity.this, 1221,
                        Integer.parseInt(arrTime[0]),
                        Integer.parseInt(arrTime[1]));
            //在选择的时间按天提醒
            } else if (selectedDayCount == 0) {
                //只响一次
                AlarmScheduler.scheduleAlarm(ClockActivity.this,0,
                        Integer.parseInt(arrTime[0]),
                        Integer.parseInt(arrTime[1]),
                        1222,0,
                        "闹钟响了", R.string.ring);
            } else {
                // Each ticked day i gets id i*10 and day number i+1; Wednesday at index 2 gets id
                // 20 and day 3. These are the ids cancelled above.
                for (int i = 0; i < weekDays.length; i++) {
                    if (weekDays[i].equals("1")) {
                        AlarmScheduler.scheduleAlarm(ClockActivity.this,2,
                                Integer.parseInt(arrTime[0]),
                                Integer.parseInt(arrTime[1]),
                                i*10,Integer.parseInt(getDayNumber(i)),
                                "闹钟响了", R.string.ring);
                    }
                }
            }
            // Shown after whichever branch ran, whenever pendingTime was non-empty.
            Toast.makeText(ClockActivity.this, "闹钟设置成功", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (!hasChanges) {
            super.onBackPressed();
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            // The positive button writes the same values as the save text, schedules, and closes.
            dialog.setMessage("保存本次设置?").setNegativeText("取消").setPositiveText("确定").setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(pendingTime))
                        SharedPrefUtils.setString(ClockActivity.this, "clock.time", pendingTime);
                    if (!TextUtils.isEmpty(pendingWeek))
                        SharedPrefUtils.setString(ClockActivity.this, "clock.week", pendingWeek);
                    hasChanges = false;
                    scheduleAlarms();
                    dialog.dismiss();
                    finish();
                }
            }).setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the alarms again from the stored time and week.
                    pendingTime = SharedPrefUtils.getString(ClockActivity.this, "clock.time", "08:00");
                    // The week is recounted because scheduleAlarms branches on selectedDayCount.
                    // Otherwise it would follow the discarded selection's count.
                    weekDays = SharedPrefUtils.getString(ClockActivity.this, "clock.week", "1,1,1,1,1,0,0").split(",");
                    selectedDayCount = 0;
                    for (String day : weekDays) {
                        if (day.equals("1")) {
                            selectedDayCount++;
                        }
                    }
                    scheduleAlarms();
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
            // The result is set as soon as the dialog opens, before either button is pressed.
            setResult(RESULT_OK);
        }
    }
}
