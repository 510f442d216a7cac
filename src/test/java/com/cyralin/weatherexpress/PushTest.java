/*
 * Drives the push settings screen, the push-city picker and the two push receivers under
 * Robolectric. It checks what each one stores in SharedPrefUtils, what it applies to
 * JPushInterface and MiPushClient, and what it posts to the NotificationManager. Before each test,
 * the @Before method puts three districts into WeatherPageManager's shared list, resumes both push
 * clients and unsubscribes every MiPush topic. Messages reach JPushReceiver and
 * XiaomiPushMessageReceiver through the jpush and mipush helpers, which call onReceive directly.
 * The resulting notification is then looked up by id, its visible texts are read from its inflated
 * content view, and tap sends its content intent and returns the activity that intent starts.
 */
package com.cyralin.weatherexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.PushCityListActivity;
import com.cyralin.weatherexpress.activity.PushSettingActivity;
import com.cyralin.weatherexpress.activity.SplashActivity;
import com.cyralin.weatherexpress.activity.WeatherNewsActivity;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.push.JPushReceiver;
import com.cyralin.weatherexpress.business.push.XiaomiPushMessageReceiver;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualityActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AlertActivity;
import com.cyralin.weatherexpress.database.CityManageDao;
import com.cyralin.weatherexpress.utils.PushTagUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

/** Push settings, the push city, and the push messages of JPush and MiPush as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application context every helper passes on; the prefs, both push clients and both
     * receivers are all called with it.
     */
    private final Context context = BaseApplication.getContext();
    /**
     * Notifications posted by the receivers are read back by id through this manager's Robolectric
     * shadow.
     */
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void savedCitiesAndFreshPush() {
        // This is WeatherPageManager's own list, cleared and refilled in place, so the screens
        // built later see exactly these three districts in this order.
        List<DistrictBO> districts = WeatherPageManager.getInstance().districts;
        districts.clear();
        districts.add(new DistrictBO("北京", "54511", "北京", "北京"));
        districts.add(new DistrictBO("上海", "58367", "上海", "上海"));
        // The third district has a "jd" code and sits at position 2, which the push-city test taps
        // to show that such an entry is not taken as the push city.
        districts.add(new DistrictBO("故宫", "jd_755", "北京", "北京"));
        // Resuming both clients and then dropping every MiPush topic means a test that stops push
        // or counts topics begins with push running and no topics subscribed.
        JPushInterface.resumePush(context);
        MiPushClient.resumePush(context, null);
        for (String topic : MiPushClient.getAllTopic(context)) {
            MiPushClient.unsubscribe(context, topic, null);
        }
    }

    /**
     * Builds a new push settings screen from an explicit intent and runs setup, which creates,
     * starts and resumes it, so its switches show the prefs as they are stored at that moment.
     */
    private PushSettingActivity pushSettings() {
        return Robolectric.buildActivity(PushSettingActivity.class, new Intent(context, PushSettingActivity.class)).setup().get();
    }

    /**
     * Reads a push flag with true as the default, so a key that was never written counts as on.
     */
    private boolean pref(String key) {
        return SharedPrefUtils.getBoolean(context, key, true);
    }

    @Test
    public void masterSwitchStopsAndResumesPush() {
        PushSettingActivity screen = pushSettings();
        // One tap on the master switch writes false for need_push and for each of the three
        // sub-switch flags, and stops both JPush and MiPush.
        screen.findViewById(R.id.iv_tuisong).performClick();
        for (String key : new String[] {"need_push", "first_push", "second_push", "is_push_air_pollute"}) {
            assertFalse(key, pref(key));
        }
        assertTrue(JPushInterface.isPushStopped(context));
        assertTrue(MiPushClient.isPushPaused());

        // A second tap stores need_push as true again and resumes JPush; the sub-switch flags are
        // not checked after it.
        screen.findViewById(R.id.iv_tuisong).performClick();
        assertTrue(pref("need_push"));
        assertFalse(JPushInterface.isPushStopped(context));
    }

    /** The drawable the switch shows: ic_notify_on when on. */
    private static int icon(Activity screen, int id) {
        // Robolectric's shadow of the drawable records the resource id it was created from, so
        // comparing that id with an R.drawable id tells which image the switch shows.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aSubSwitchTurnedOnWithPushOffTurnsPushBackOnForTheNextVisit() {
        // For each sub-switch the test turns the master off, turns that sub-switch on, and then
        // expects a fresh screen to show both the master and the sub-switch on, with need_push
        // stored true.
        for (int sub : new int[] {R.id.iv_air_pollute, R.id.iv_first, R.id.iv_sec}) {
            // Prefs carry over between iterations; the previous iteration leaves need_push true,
            // so each first tap here turns the master off again.
            PushSettingActivity screen = pushSettings();
            screen.findViewById(R.id.iv_tuisong).performClick();
            screen.findViewById(sub).performClick();

            PushSettingActivity again = pushSettings();
            // The resource entry name labels each assertion, so a failure names the sub-switch
            // that caused it.
            String name = context.getResources().getResourceEntryName(sub);
            assertTrue(name, pref("need_push"));
            assertEquals(name, R.drawable.ic_notify_on, icon(again, R.id.iv_tuisong));
            assertEquals(name, R.drawable.ic_notify_on, icon(again, sub));
        }
    }

    @Test
    public void morningEveningAirAndNewsSwitchesAreStoredAndApplied() {
        PushSettingActivity screen = pushSettings();
        // With the morning push off and the evening push still on, JPush's push window becomes 12
        // to 21 on all seven days, numbered 0 to 6.
        screen.findViewById(R.id.iv_first).performClick();
        assertFalse(pref("first_push"));
        assertEquals(12, JPushInterface.getPushStartHour());
        assertEquals(21, JPushInterface.getPushEndHour());
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6)), JPushInterface.getPushDays());
        // With morning and evening both off, push as a whole is off.
        screen.findViewById(R.id.iv_sec).performClick();
        assertFalse(pref("second_push"));
        assertFalse(pref("need_push"));
        assertTrue(JPushInterface.isPushStopped(context));
        // Turning the morning push back on while the evening push stays off sets the window to 6
        // to 12 and restarts JPush.
        screen.findViewById(R.id.iv_first).performClick();
        assertEquals(6, JPushInterface.getPushStartHour());
        assertEquals(12, JPushInterface.getPushEndHour());
        assertFalse(JPushInterface.isPushStopped(context));

        // Air alerts off alone leaves the morning push running.
        screen.findViewById(R.id.iv_air_pollute).performClick();
        assertFalse(pref("is_push_air_pollute"));
        assertFalse(JPushInterface.isPushStopped(context));
        assertTrue(pref("need_push"));
        // The news switch only stores news_push_setting; the test checks no push client state for
        // it.
        screen.findViewById(R.id.iv_news).performClick();
        assertFalse(pref("news_push_setting"));
    }

    @Test
    public void pushCityIsPickedFromTheSavedCitiesAndMovesTheTags() throws Exception {
        // The server stays up for the whole test and is stopped in finally even when an assertion
        // fails.
        StandInServer server = StandInServer.start();
        try {
            // Beijing is made the push city and its tags are applied first, so the later move to
            // Shanghai can be checked both by Shanghai's tags and by Beijing's morning topic being
            // gone.
            SharedPrefUtils.setString(context, "push.city.code", "54511");
            SharedPrefUtils.setString(context, "push.city", "北京");
            PushTagUtils.applyPushTags(context, "54511");
            // The controller is kept so that the screen can be paused and resumed later, which
            // makes it show the push city again.
            ActivityController<PushSettingActivity> controller = Robolectric.buildActivity(PushSettingActivity.class).setup();
            PushSettingActivity screen = controller.get();
            assertTrue(Screens.shows(screen, "北京"));

            screen.findViewById(R.id.rl_remind_city).performClick();
            // The city row starts the list for a result; its intent is used both to build the list
            // screen and to hand the result back.
            ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
            PushCityListActivity list = Robolectric.buildActivity(PushCityListActivity.class, opened.intent).setup().get();
            assertTrue(Screens.shows(list, "故宫"));
            ListView cities = list.findViewById(R.id.listView_city);
            // A scenic spot ("jd" code) cannot be the push city.
            cities.performItemClick(null, 2, 0);
            assertEquals("54511", SharedPrefUtils.getString(context, "push.city.code", ""));
            // Position 1 is 上海, so 58367 becomes the push city.
            cities.performItemClick(null, 1, 0);
            assertEquals("58367", SharedPrefUtils.getString(context, "push.city.code", ""));
            list.onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

            // Robolectric does not pass results between the two activities, so the list's
            // RESULT_OK is delivered to the settings screen by hand before pause and resume
            // refresh it.
            shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, null);
            controller.pause().resume();
            assertTrue(Screens.shows(screen, "上海"));
            // The JPush tag set is replaced as a whole: exactly these four tags for 58367, and
            // none left for 54511.
            assertEquals(new HashSet<>(Arrays.asList("tag_58367", "tag_alert_58367", "tag_airpollute_58367", "tag_news_58367")),
                    JPushInterface.getTags(context));
            List<String> topics = MiPushClient.getAllTopic(context);
            // MiPush topics carry the city code, and the daily ones are split into _am and _pm
            // topics; only Beijing's _am topic is checked as removed.
            assertTrue(topics.containsAll(Arrays.asList("tag_58367_am", "tag_58367_pm", "tag_alert_58367", "tag_airpollute_58367")));
            assertFalse(topics.contains("tag_54511_am"));
        } finally {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- JPush

    private void jpush(String message) {
        // Builds the broadcast that JPush sends for a custom message and hands it straight to a
        // new receiver instance, so no broadcast dispatch takes place.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message);
        new JPushReceiver().onReceive(context, intent);
    }

    /**
     * Inflates the notification's RemoteViews under a throwaway FrameLayout and returns the text
     * of each visible TextView in depth-first order, which is the order the assertions list them
     * in.
     */
    private static List<String> texts(Notification notification) {
        List<String> out = new ArrayList<>();
        collect(notification.contentView.apply(BaseApplication.getContext(), new FrameLayout(BaseApplication.getContext())), out);
        return out;
    }

    /**
     * A view's own text is added before its children. A view that is not VISIBLE adds no text
     * itself, but its children are still walked, and each child's own visibility is checked.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        // The loop condition checks instanceof on every pass, so a view that is not a ViewGroup
        // runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the notification and returns the screen it starts. */
    private Intent tap(Notification notification) throws Exception {
        // Sending the PendingIntent queues the start of the screen it names.
        notification.contentIntent.send();
        // waitUntil is given a condition that never holds and a zero timeout, so its result is
        // ignored and only its waiting step is used before the started activity is read.
        Screens.waitUntil(() -> false, 0);
        // The started activity is read from the application's shadow, because the notification
        // starts it from the application and not from any activity.
        return shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        // Only the class name of the intent's component is compared; the tests check extras
        // separately.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void registeredForTheirBroadcasts() {
        // Each row pairs a broadcast action with the receiver class expected first among this
        // package's receivers for it; the boot receiver is given by name as a string.
        String[][] actions = {
                {JPushInterface.ACTION_MESSAGE_RECEIVED, JPushReceiver.class.getName()},
                {"com.xiaomi.mipush.RECEIVE_MESSAGE", XiaomiPushMessageReceiver.class.getName()},
                {Intent.ACTION_BOOT_COMPLETED, "com.cyralin.weatherexpress.business.clock.service.BootCompleteReceiver"}};
        for (String[] action : actions) {
            // Limiting the intent to this package keeps other packages' receivers out of the
            // query, and get(0) takes the first match.
            Intent intent = new Intent(action[0]).setPackage(context.getPackageName());
            assertEquals(action[1], context.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        }
    }

    @Test
    public void dailyWeatherPushShowsTodayAndOpensTheCityPage() throws Exception {
        // For today's report the notification shows the city, the publish line, the weather with
        // night~day temperatures, and air quality with its AQI; for example 19℃ and 28℃ appear as
        // 19°~28°.
        jpush("{\"weather_day\":\"晴\",\"city\":\"北京\",\"app_name\":\"天气快报\",\"temp_day\":\"28℃\",\"temp_night\":\"19℃\","
                + "\"date\":\"今天\",\"aqi_info\":\"良\",\"aqi\":\"75\",\"update_time\":\"08:00\"}");
        Notification notification = shadowOf(notifications).getNotification(1100);
        assertEquals(Arrays.asList("北京", "08:00发布 北京天气预报", "晴 19°~28°", "良·75"), texts(notification));
        Intent opened = tap(notification);
        assertOpens(MainActivity.class, opened);
        assertEquals("北京", opened.getStringExtra("city_name"));
        // The tap carries the pushed city's name and isday set true for this report, which was
        // published at 08:00.
        assertTrue(opened.getBooleanExtra("isday", false));
        // With no main screen running, the tap starts one on the pushed city's page.
        jpush("{\"weather_day\":\"晴\",\"city\":\"上海\",\"app_name\":\"天气快报\",\"temp_day\":\"18\",\"temp_night\":\"9\","
                + "\"date\":\"今天\",\"aqi_info\":\"优\",\"aqi\":\"40\",\"update_time\":\"08:00\"}");
        // Reading id 1100 again returns the Shanghai notification that was posted most recently.
        Intent shanghai = tap(shadowOf(notifications).getNotification(1100));
        StandInServer server = StandInServer.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shanghai).setup().get();
            // 上海 is the second saved district, so the main screen must show the page at index 1;
            // the check polls for up to five seconds.
            assertTrue(Screens.waitUntil(() -> main.getWeatherFragment().homeViewManager.getViewPager().getCurrentItem() == 1, 5000));
        } finally {
            server.stop();
        }

        // Tomorrow's report is shown only while the evening push is on.
        notifications.cancelAll();
        // cancelAll runs first so that the earlier notification cannot satisfy the null check;
        // with the evening push off, a 明天 report posts nothing under id 1100.
        SharedPrefUtils.setBoolean(context, "second_push", false);
        jpush("{\"weather_day\":\"小雨\",\"city\":\"北京\",\"app_name\":\"天气快报\",\"temp_day\":\"20\",\"temp_night\":\"15\","
                + "\"date\":\"明天\",\"wind_direction\":\"北风\",\"wind_strength\":\"3级\",\"update_time\":\"19:00\"}");
        assertNull(shadowOf(notifications).getNotification(1100));
    }

    @Test
    public void alertPushShowsOneNotificationPerAlertOpeningItsAlert() throws Exception {
        // One template serves both alerts, and %s takes the title; an array payload carries the
        // alerts.
        String alert = "{\"city\":\"北京\",\"time\":1700000000000,\"alert_title\":\"%s\",\"alert_type\":\"a1\","
                + "\"alert_info\":\"蓝色\",\"alert_time\":\"11-15 06:00\"}";
        jpush("[" + String.format(alert, "北京发布暴雨蓝色预警") + "," + String.format(alert, "北京发布大风蓝色预警") + "]");
        // Each alert in the array gets its own notification, with ids counting up from 1100, so
        // the second alert is at 1101.
        assertTrue(texts(shadowOf(notifications).getNotification(1100)).contains("北京发布暴雨蓝色预警"));
        Notification second = shadowOf(notifications).getNotification(1101);
        assertTrue(texts(second).contains("北京发布大风蓝色预警"));
        Intent opened = tap(second);
        assertOpens(AlertActivity.class, opened);
        // The tap carries the whole Alert object as a Serializable extra, and its title shows it
        // is the second alert.
        assertEquals("北京发布大风蓝色预警", ((Alert) opened.getSerializableExtra("alert.data")).getAlert_title());
    }

    @Test
    public void newsPushOpensTheArticle() throws Exception {
        // A payload with title, desc and url, and no weather or type fields, is shown as a news
        // notification.
        jpush("{\"title\":\"寒潮来袭\",\"desc\":\"本周末气温骤降\",\"url\":\"http://news.example/cold.html\"}");
        Notification notification = shadowOf(notifications).getNotification(1100);
        assertTrue(texts(notification).containsAll(Arrays.asList("寒潮来袭", "本周末气温骤降")));
        Intent opened = tap(notification);
        assertOpens(WeatherNewsActivity.class, opened);
        assertEquals("http://news.example/cold.html", opened.getStringExtra("weather.news.url"));

        // A tap on a notification that JPush itself shows opens the last news article too.
        new JPushReceiver().onReceive(context, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra("x", 1));
        opened = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertOpens(WeatherNewsActivity.class, opened);
        assertEquals("http://news.example/cold.html", opened.getStringExtra("weather.news.url"));
    }

    @Test
    public void airPollutionPushOpensAirQualityThroughTheSplashUnlessSwitchedOff() throws Exception {
        // type TS-air marks an air pollution push; for example, AQI 260 is shown as 重度污染, and the
        // time 14:30:00 as 下午14:30.
        String air = "{\"type\":\"TS-air\",\"aqi\":\"260\",\"time\":\"14:30:00\",\"tianqi\":\"霾\",\"wendu\":\"5℃\",\"city\":\"北京\"}";
        jpush(air);
        Notification notification = shadowOf(notifications).getNotification(1100);
        assertEquals(Arrays.asList("5℃", "霾", "下午14:30", "北京 空气质量恶化，重度污染，出门记得做好防护措施"), texts(notification));
        Intent opened = tap(notification);
        // The tap goes to the splash screen with is_air_pollute set, not straight to the air
        // quality screen.
        assertOpens(SplashActivity.class, opened);
        assertTrue(opened.getBooleanExtra("is_air_pollute", false));
        // With the app not running, the splash hands the push on to the main screen, which opens
        // air quality.
        StandInServer server = StandInServer.start();
        try {
            // Beijing is saved before the splash is built, so the city named in the push is among
            // the stored cities when the main screen opens.
            CityManageDao.getInstance().saveCity(new DistrictBO("北京", "54511", "北京", "北京"));
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
            // The intent the splash starts is passed on as it is, and the first activity the main
            // screen then starts must be air quality for the pushed city.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            Intent airScreen = shadowOf(main).getNextStartedActivity();
            assertOpens(AirQualityActivity.class, airScreen);
            assertEquals("北京", airScreen.getStringExtra("city_name"));
        } finally {
            server.stop();
        }

        notifications.cancelAll();
        // With the air switch off, the same payload posts nothing under id 1100.
        SharedPrefUtils.setBoolean(context, "is_push_air_pollute", false);
        jpush(air);
        assertNull(shadowOf(notifications).getNotification(1100));
    }

    // ---------------------------------------------------------------- MiPush

    private void mipush(Object message, int kind) {
        // The message goes in as a Serializable extra together with the kind the caller passes,
        // and a new receiver instance handles it directly.
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, (java.io.Serializable) message)
                .putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        new XiaomiPushMessageReceiver().onReceive(context, intent);
    }

    @Test
    public void miPushRegistrationSubscribesThePushCityTopics() {
        SharedPrefUtils.setString(context, "push.city.code", "54511");
        SharedPrefUtils.setBoolean(context, "first_push", false);
        // A register result with first_push off subscribes the general tag_news, plus news,
        // evening, alert and air topics for 54511, and no _am topic.
        mipush(new MiPushCommandMessage("register", Arrays.asList("reg-1"), 0, null), 0);
        assertEquals(new HashSet<>(Arrays.asList("tag_news_54511", "tag_news", "tag_54511_pm", "tag_alert_54511", "tag_airpollute_54511")),
                new HashSet<>(MiPushClient.getAllTopic(context)));

        SharedPrefUtils.setBoolean(context, "need_push", false);
        // With need_push off the same registration leaves the topic list empty, since setUp
        // already removed every topic.
        mipush(new MiPushCommandMessage("register", Arrays.asList("reg-1"), 0, null), 0);
        assertTrue(MiPushClient.getAllTopic(context).isEmpty());
    }

    /** The taps reach the one receiver instance Robolectric registers, which keeps "type": air comes last. */
    @Test
    public void miPushNotificationOfEachKindOpensItsScreen() throws Exception {
        // The rows are an alert array, a news item, a daily report and an air push, each with the
        // screen its notification should open.
        Object[][] kinds = {
                {"[{\"city\":\"北京\",\"time\":1700000000000,\"alert_title\":\"北京发布暴雨蓝色预警\",\"alert_type\":\"a1\","
                        + "\"alert_info\":\"蓝色\",\"alert_time\":\"11-15 06:00\"}]", AlertActivity.class},
                {"{\"title\":\"寒潮来袭\",\"url\":\"http://news.example/cold.html\"}", WeatherNewsActivity.class},
                {"{\"weather_day\":\"晴\",\"city\":\"北京\",\"app_name\":\"天气快报\",\"temp_day\":\"28\",\"temp_night\":\"19\","
                        + "\"date\":\"今天\",\"aqi_info\":\"良\",\"aqi\":\"75\",\"update_time\":\"20:00\"}", MainActivity.class},
                {"{\"type\":\"TS-air\",\"aqi\":\"260\",\"time\":\"14:30\",\"tianqi\":\"霾\",\"wendu\":\"5\",\"city\":\"北京\"}",
                        AirQualityActivity.class}};
        for (int i = 0; i < kinds.length; i++) {
            MiPushMessage message = new MiPushMessage();
            message.setContent((String) kinds[i][0]);
            message.setTitle("天气快报 " + i);
            // The notify id becomes the posted notification's id, which is why getNotification(i)
            // finds each row's notification.
            message.setNotifyId(i);
            mipush(message, PushMessageReceiver.KIND_NOTIFICATION_ARRIVED);
            Notification notification = shadowOf(notifications).getNotification(i);
            // The MiPush title is copied into the notification's EXTRA_TITLE.
            assertEquals("天气快报 " + i, notification.extras.getString(Notification.EXTRA_TITLE));
            Intent opened = tap(notification);
            assertOpens((Class<?>) kinds[i][1], opened);
            if (kinds[i][1] == MainActivity.class) {
                // The daily row was published at 20:00 and its tap must carry isday false; the
                // default of true makes a missing extra fail the check.
                assertFalse(opened.getBooleanExtra("isday", true));
            }
        }
    }
}
