/*
 * Robolectric tests for the weather alarm: ClockActivity's switch, time picker and weekday screen,
 * which save to SharedPrefUtils and schedule rings through AlarmManager; a fired ring starting
 * ClockWindowService, whose overlay goes into BaseApplication.mWindowManager; and
 * WeatherSpeechManager speaking through TextToSpeech. rings() reads the shadow AlarmManager's live
 * alarms keyed by request code, and assertRingsAt checks time, weekday, how far ahead, exactness
 * and the repeat interval carried in the intent. The @Before step removes all cities; tests that
 * need one add it themselves.
 */
package com.cyralin.weatherexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.clock.receiver.AlarmScheduler;
import com.cyralin.weatherexpress.business.clock.service.ClockWindowService;
import com.cyralin.weatherexpress.business.clock.view.ClockActivity;
import com.cyralin.weatherexpress.business.clock.view.ClockWeekActivity;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;
import com.cyralin.weatherexpress.utils.WeatherSpeechManager;
import com.oa.eastfirst.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/** The weather alarm: its screens, the scheduled rings, and the overlay that a ring shows. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * 86,400,000 ms; a weekly ring repeats every 7 * DAY.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;

    /**
     * Prefs, alarms and services are all read through the application context, the same one the
     * app uses.
     */
    private final Context context = BaseApplication.getContext();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void noCities() {
        WeatherPageManager.getInstance().districts.clear();
        WeatherPageManager.getInstance().fragments.clear();
    }

    private ClockActivity clock() {
        // Built through setup so the screen shows whatever time and days are saved in prefs.
        return Robolectric.buildActivity(ClockActivity.class, new Intent(context, ClockActivity.class)).setup().get();
    }

    /** The scheduled rings by their id (the request code of their PendingIntent). */
    private TreeMap<Integer, ScheduledAlarm> rings() {
        TreeMap<Integer, ScheduledAlarm> out = new TreeMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Cancelled alarms are left out, so a switched-off alarm shows as an absent key;
            // alarms with the same request code collapse to the one seen last.
            if (!shadowOf(alarm.operation).isCanceled()) {
                out.put(shadowOf(alarm.operation).getRequestCode(), alarm);
            }
        }
        return out;
    }

    /** A ring at hour:minute, on weekday 1 (Monday) .. 7 (Sunday) within a week, or on any day (0) within a day. */
    private static void assertRingsAt(ScheduledAlarm alarm, int hour, int minute, int weekday, long interval) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        if (weekday != 0) {
            // Monday=1..Sunday=7 maps to Calendar's Sunday=1..Saturday=7: Monday 1 % 7 + 1 = 2
            // (MONDAY), Sunday 7 % 7 + 1 = 1 (SUNDAY).
            assertEquals(weekday % 7 + 1, at.get(Calendar.DAY_OF_WEEK));
        }
        long now = System.currentTimeMillis();
        // The ring must be in the future and at most one day ahead (any day) or one week ahead (a
        // weekday).
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + (weekday == 0 ? DAY : 7 * DAY));
        // A window length of 0 requires the ring to have no delivery window.
        assertEquals(0, alarm.getWindowLengthMs());
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmScheduler.ALARM_ACTION, ring.getAction());
        // Default -1 makes a missing extra fail against any expected interval, including 0 for a
        // ring that does not repeat.
        assertEquals(interval, ring.getLongExtra("intervalMillis", -1));
    }

    private static Calendar hoursFromNow(int hours) {
        Calendar time = Calendar.getInstance();
        // Negative hours go back in time; adding across midnight rolls the date as well.
        time.add(Calendar.HOUR_OF_DAY, hours);
        return time;
    }

    @Test
    public void switchingTheAlarmOnRingsOnWorkdaysAndOffCancelsIt() {
        ClockActivity screen = clock();
        // Default settings: 08:00 on workdays.
        assertTrue(Screens.shows(screen, "08:00"));
        assertTrue(Screens.shows(screen, "工作日"));

        screen.findViewById(R.id.iv_toogle).performClick();
        assertTrue(SharedPrefUtils.getBoolean(context, "clock.toogle", false));
        assertEquals("闹钟设置成功", ShadowToast.getTextOfLatestToast());
        TreeMap<Integer, ScheduledAlarm> rings = rings();
        // Workdays get request codes (day - 1) * 10, Monday 0 to Friday 40, each repeating weekly.
        assertEquals("[0, 10, 20, 30, 40]", rings.keySet().toString());
        for (int day = 1; day <= 5; day++) {
            assertRingsAt(rings.get((day - 1) * 10), 8, 0, day, 7 * DAY);
        }

        screen.findViewById(R.id.iv_toogle).performClick();
        assertEquals(false, SharedPrefUtils.getBoolean(context, "clock.toogle", true));
        // Switching off cancels every ring, so none are left.
        assertTrue(rings().isEmpty());
    }

    @Test
    public void pickedTimeAndEveryDayAreSavedAndRingDaily() {
        // Three hours ahead, so the picked time's next occurrence is within a day.
        Calendar time = hoursFromNow(3);
        ClockActivity screen = clock();
        screen.findViewById(R.id.layout_remind).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> false, 0);
        // getTime formats the same way the screen shows it and the time pref stores it.
        String hhmm = ClockActivity.getTime(time.getTime());
        assertTrue(Screens.shows(screen, hhmm));

        screen.findViewById(R.id.layout_repeat).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        ClockWeekActivity week = Robolectric.buildActivity(ClockWeekActivity.class, opened.intent).setup().get();
        // With Monday to Friday already chosen by default, adding the sixth and seventh day gives
        // all seven, shown as every day.
        week.findViewById(R.id.tv_drugcycle_6).performClick();
        week.findViewById(R.id.tv_drugcycle_7).performClick();
        week.onBackPressed();
        // The week screen's result is handed back by hand, since Robolectric does not pass results
        // between separately built activities.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        assertTrue(Screens.shows(screen, "每天"));

        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(hhmm, SharedPrefUtils.getString(context, "clock.time", ""));
        // Seven comma-separated flags, 1 for each chosen day.
        assertEquals("1,1,1,1,1,1,1", SharedPrefUtils.getString(context, "clock.week", ""));
        // The switch is off, so saving sets no ring; switched on, every day rings once a day.
        assertTrue(rings().isEmpty());
        screen.findViewById(R.id.iv_toogle).performClick();
        TreeMap<Integer, ScheduledAlarm> rings = rings();
        // An every-day alarm uses the single request code 1221 with a daily interval, not one ring
        // per day.
        assertEquals("[1221]", rings.keySet().toString());
        assertRingsAt(rings.get(1221), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 0, DAY);
    }

    @Test
    public void aRingStartsTheOverlayAndOnlyRepeatingRingsComeBack() throws Exception {
        // "Only once" at a time three hours ago rings at its next occurrence, within a day.
        Calendar time = hoursFromNow(-3);
        // All seven flags 0 means the alarm rings only once.
        SharedPrefUtils.setString(context, "clock.week", "0,0,0,0,0,0,0");
        SharedPrefUtils.setString(context, "clock.time", ClockActivity.getTime(time.getTime()));
        ClockActivity screen = clock();
        assertTrue(Screens.shows(screen, "只响一次"));
        screen.findViewById(R.id.iv_toogle).performClick();
        // A one-time ring uses request code 1222 and interval 0.
        ScheduledAlarm once = rings().get(1222);
        assertRingsAt(once, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 0, 0);

        // Firing delivers the ring's PendingIntent; the receiver starts ClockWindowService, and
        // with interval 0 nothing is set again, so no rings remain.
        shadowOf(alarmManager).fireAlarm(once);
        Screens.waitUntil(() -> false, 0);
        assertEquals(ClockWindowService.class.getName(),
                shadowOf(BaseApplication.getInstance()).getNextStartedService().getComponent().getClassName());
        assertTrue(rings().isEmpty());

        // A weekly ring sets itself again a week on.
        AlarmScheduler.scheduleAlarm(context, 2, 8, 0, 30, 4, "", R.string.ring);
        shadowOf(alarmManager).fireAlarm(rings().get(30));
        Screens.waitUntil(() -> false, 0);
        assertEquals(ClockWindowService.class.getName(),
                shadowOf(BaseApplication.getInstance()).getNextStartedService().getComponent().getClassName());
        long next = rings().get(30).triggerAtTime - System.currentTimeMillis();
        // Re-set about a week after firing; 60 s of slack allows for time passing and minute
        // rounding.
        assertTrue(next > 7 * DAY - 60000 && next <= 7 * DAY);
    }

    private static List<View> overlays() {
        // Views the app added to its window manager, which is where the ring's overlay goes.
        return ((ShadowWindowManagerImpl) Shadow.extract(BaseApplication.mWindowManager)).getViews();
    }

    /**
     * Collects the text of each visible TextView depth-first, the view itself included, into out
     * and returns it.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Night 19 and day 28 appear on the overlay and in speech as "19~28", night first.
     */
    private static WeatherBean beijing() {
        TodayBean today = new TodayBean();
        today.setTemp_day("28");
        today.setTemp_night("19");
        today.setWeather_day("晴");
        today.setWeather_night("晴");
        WeatherBean bean = new WeatherBean();
        bean.setName("北京");
        bean.setToday(today);
        return bean;
    }

    @Test
    public void overlayShowsCityAndWeatherAndStopsOnSnoozeOrSlide() {
        SharedPrefUtils.setString(context, "location_citys", "北京");
        WeatherPageManager.getInstance().districts.add(new DistrictBO("北京", "54511", "北京", "北京"));
        // An anonymous page that returns fixed weather, so the overlay has data without any
        // loading.
        WeatherPageManager.getInstance().fragments.add(new WeatherDetailFragment() {
            @Override
            public WeatherBean getWeatherBean() {
                return beijing();
            }
        });
        // Grants the overlay permission, so the service's window can be added.
        ShadowSettings.setCanDrawOverlays(true);

        // create() alone shows the overlay; no start command is needed.
        ServiceController<ClockWindowService> ringing = Robolectric.buildService(ClockWindowService.class).create();
        List<View> shown = overlays();
        assertEquals(1, shown.size());
        List<String> texts = texts(shown.get(0), new ArrayList<String>());
        // The collected texts are the failure message, so a failing run shows what the overlay
        // held.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "北京", com.oa.eastfirst.util.Utils.getWeekOfDate(new Date()), "晴", "19~28")));

        // Snooze: the overlay goes and the alarm rings again in ten minutes.
        shown.get(0).findViewById(R.id.layout_repeat).performClick();
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(ringing.get()).isStoppedBySelf());
        // Snooze re-sets the alarm under request code 111, between 9 and 10 minutes ahead.
        long snooze = rings().get(111).triggerAtTime - System.currentTimeMillis();
        assertTrue(snooze > 9 * 60000 && snooze <= 10 * 60000);
        // Destroyed before a second ringing service is built for the slide case.
        ringing.destroy();

        // Slide to stop: drag the handle to the end of the bar.
        ringing = Robolectric.buildService(ClockWindowService.class).create();
        View slider = overlays().get(0).findViewById(R.id.slide_view);
        // Gives the slider a 400x50 size, so the drag below from x=20 to x=400 covers the whole
        // bar.
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 400, 50);
        long t = SystemClock.uptimeMillis();
        // Down near the left end, move to the right edge, then up there: one full slide.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 25, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 400, 25, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 400, 25, 0));
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(ringing.get()).isStoppedBySelf());
        ringing.destroy();
    }

    @Test
    public void overlayShowsWhenTheRingerIsOnVibrate() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<ClockWindowService> ringing = Robolectric.buildService(ClockWindowService.class).create();
        List<View> shown = overlays();
        assertEquals(1, shown.size());
        // Snoozing then destroying takes the overlay down again.
        shown.get(0).findViewById(R.id.layout_repeat).performClick();
        ringing.destroy();
    }

    @Test
    public void speechSpeaksTheCitysWeatherThroughTextToSpeech() {
        WeatherSpeechManager speech = WeatherSpeechManager.getInstance(context);
        // The manager is a singleton, so listeners from other tests are cleared first.
        speech.clearListeners();
        speech.setWeatherBean(beijing());
        speech.setLoop(false);
        // startSpeech first downloads and loads the speech engine's library (StartTest's play button); speak() is what follows.
        speech.speak();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not call onInit on its own; reporting SUCCESS by hand lets the manager
        // speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Screens.waitUntil(() -> false, 0);
        String spoken = shadowOf(tts).getLastSpokenText();
        // The spoken text holds the city, the weather and the night~day range with its unit.
        assertTrue(spoken, spoken.contains("北京") && spoken.contains("天气晴") && spoken.contains("19~28度"));

        // Stopping and releasing must both stop and shut down the engine.
        speech.stopSpeech();
        speech.release();
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(shadowOf(tts).isShutdown());
    }
}
