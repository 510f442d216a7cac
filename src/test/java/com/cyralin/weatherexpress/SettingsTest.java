/*
 * Opens the settings screen and the screens it leads to under Robolectric and checks what each row
 * starts, what each toggle stores in SharedPrefUtils, and how results reach the screen that asked
 * for them. Where a screen is started for a result, the test builds the started activity from the
 * captured intent and passes its result code and intent back with receiveResult. Tests that need
 * the main screen or a login run a StandInServer around only that part. The last two tests check
 * RxBus posts from the helper screen and subscriptions kept per screen.
 */
package com.cyralin.weatherexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyralin.weatherexpress.activity.AboutActivity;
import com.cyralin.weatherexpress.activity.AboutFuwuTiaokuanActivity;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.PrivateHelperActivity;
import com.cyralin.weatherexpress.activity.PushSettingActivity;
import com.cyralin.weatherexpress.activity.SettingActivity;
import com.cyralin.weatherexpress.activity.SplashActivity;
import com.cyralin.weatherexpress.airquality.UserSession;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.bus.RxBus;
import com.cyralin.weatherexpress.business.clock.view.ClockActivity;
import com.oa.eastfirst.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The settings screen from the drawer and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = BaseApplication.getContext();

    /**
     * Builds the activity from an explicit intent and runs setup, so each call makes a new,
     * resumed instance.
     */
    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(context, type)).setup().get();
    }

    /**
     * Takes the next activity the screen started, which also removes it from the shadow's queue;
     * the intent must name a component.
     */
    private static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pushRowOpensPushSettingsAndShowsItsStateOnReturn() {
        SettingActivity settings = start(SettingActivity.class);
        // The push row reads 已开启 while push is on, and 已关闭 after the master switch is turned off
        // in the push screen.
        assertTrue(Screens.shows(settings, "已开启"));

        settings.findViewById(R.id.rl_push).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        Activity push = Robolectric.buildActivity(PushSettingActivity.class, opened.intent).setup().get();
        push.findViewById(R.id.iv_tuisong).performClick();
        push.onBackPressed();
        // The push screen's result code and intent are handed back so that the settings screen
        // updates the push row.
        shadowOf(settings).receiveResult(opened.intent, shadowOf(push).getResultCode(), shadowOf(push).getResultIntent());

        assertTrue(Screens.shows(settings, "已关闭"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTerms() {
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), next(settings));

        AboutActivity about = start(AboutActivity.class);
        // The about screen shows the version as V1.0.0; its terms row starts the terms screen,
        // which is then built on its own.
        assertTrue(Screens.shows(about, "V1.0.0"));
        about.findViewById(R.id.tiaokuan).performClick();
        assertEquals(AboutFuwuTiaokuanActivity.class.getName(), next(about));
        assertTrue(Screens.shows(start(AboutFuwuTiaokuanActivity.class), "使用本应用即表示您同意本条款"));
    }

    @Test
    public void animationAndAutoLocateTogglesAreStored() {
        SettingActivity settings = start(SettingActivity.class);
        // Auto-locate is on until a tap turns it off; opening the screen again keeps it off.
        assertTrue(SharedPrefUtils.getBoolean(context, "auto.locate", true));
        settings.findViewById(R.id.iv_auto_locate).performClick();
        assertFalse(SharedPrefUtils.getBoolean(context, "auto.locate", true));
        // A second instance is created only to show that its startup leaves the stored value off.
        start(SettingActivity.class);
        assertFalse(SharedPrefUtils.getBoolean(context, "auto.locate", true));

        // Turning animation off stores false and also sets RESULT_OK on the settings screen.
        settings.findViewById(R.id.iv_animate_toogle).performClick();
        assertFalse(SharedPrefUtils.getBoolean(context, "animation.toogle", true));
        // The main screen re-reads the animation setting when it gets RESULT_OK back.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void cityPageStopsAndRestartsItsAnimationOnReturnFromSettings() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // The shared page manager is cleared and its city name emptied, so the main screen
            // built here adds its pages from scratch.
            WeatherPageManager.getInstance().clear();
            WeatherPageManager.getInstance().cityName = "";
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            FrameLayout animation = main.getWeatherFragment().homeViewManager.getAnimationView();
            // The animation view gains children once the page has loaded; up to five seconds are
            // allowed.
            assertTrue(Screens.waitUntil(() -> animation.getChildCount() > 0, 5000));

            // The first pass turns animation off and the second turns it back on; each pass opens
            // settings from the drawer row and returns its result to the main screen.
            for (boolean on : new boolean[]{false, true}) {
                main.findViewById(R.id.layout_setting).performClick();
                ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
                SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened.intent).setup().get();
                settings.findViewById(R.id.iv_animate_toogle).performClick();
                settings.onBackPressed();
                shadowOf(main).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
                // The condition never holds, so this is a fixed 200 ms wait before the result is
                // checked.
                Screens.waitUntil(() -> false, 200);
                // The default given is the opposite of the expected value, so a missing key fails
                // the check.
                assertEquals(on, SharedPrefUtils.getBoolean(context, "animation.toogle", !on));
                // Off means the animation view is hidden or empty; on means it is visible and has
                // at least one child.
                assertEquals(on, animation.getVisibility() == View.VISIBLE && animation.getChildCount() > 0);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void logoutAsksForConfirmationThenLogsOut() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // The server is needed only for the login call; the session is then checked with the
            // server stopped.
            AccountTest.logIn(AccountTest.PHONE, AccountTest.PASSWORD);
        } finally {
            server.stop();
        }
        UserSession session = UserSession.getInstance(context);
        assertTrue(session.isLoggedIn());
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.rl_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Cancel closes the dialog, leaves the settings screen running and keeps the session
        // logged in.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.rl_exit).performClick();
        assertTrue(session.isLoggedIn());
        // OK in a fresh dialog logs out and finishes the settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void helperShowsTheAlarmAndSwitchesTheWeatherGirl() {
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.layout_helper).performClick();
        assertEquals(PrivateHelperActivity.class.getName(), next(settings));

        ActivityController<PrivateHelperActivity> controller = Robolectric.buildActivity(PrivateHelperActivity.class).setup();
        PrivateHelperActivity helper = controller.get();
        // With no alarm stored, the voice row reads 已关闭; after clock.toogle and clock.time are
        // written, pause and resume make it show 07:30.
        assertTrue(Screens.shows(helper, "已关闭"));
        helper.findViewById(R.id.rl_voice).performClick();
        assertEquals(ClockActivity.class.getName(), next(helper));
        SharedPrefUtils.setBoolean(context, "clock.toogle", true);
        SharedPrefUtils.setString(context, "clock.time", "07:30");
        controller.pause().resume();
        assertTrue(Screens.shows(helper, "07:30"));

        List<Boolean> posted = new ArrayList<>();
        // Collects each Boolean posted on the bus; the weather-girl switch posts false and stores
        // weather.girl.show as false.
        RxBus.getInstance().toObservable(Boolean.class).subscribe(posted::add);
        helper.findViewById(R.id.iv_weather_girl).performClick();
        assertEquals(false, posted.get(0));
        assertFalse(SharedPrefUtils.getBoolean(context, "weather.girl.show", true));
    }

    @Test
    public void busSubscriptionsGoWithTheirOwnScreenOnly() {
        PrivateHelperActivity gone = start(PrivateHelperActivity.class);
        PrivateHelperActivity staying = start(PrivateHelperActivity.class);
        List<Boolean> toGone = new ArrayList<>();
        List<Boolean> toStaying = new ArrayList<>();
        RxBus bus = RxBus.getInstance();
        // Each subscription is kept under its screen; removing gone's leaves only staying's, which
        // receives the one post made by the tap.
        bus.addSubscription(gone, bus.toObservable(Boolean.class).subscribe(toGone::add));
        bus.addSubscription(staying, bus.toObservable(Boolean.class).subscribe(toStaying::add));
        bus.removeSubscription(gone);
        staying.findViewById(R.id.iv_weather_girl).performClick();
        assertTrue(toGone.isEmpty());
        assertEquals(1, toStaying.size());
    }
}
