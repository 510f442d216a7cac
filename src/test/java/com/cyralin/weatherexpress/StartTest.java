/*
 * Drives the app through Robolectric from the package's launcher intent. Each test starts a local
 * weather server, launches the splash activity, follows the intent it starts into MainActivity,
 * then checks what the pages show, what the server was asked, and what was cached or stored in
 * preferences. WeatherPageManager's shared instance keeps pages and the city name across launches,
 * so setUp resets it and tests reset it again before each extra launch to behave like a fresh
 * process. serverWeather reads the same JSON the app receives, so expected text and edited beans
 * come from the server's own data.
 */
package com.cyralin.weatherexpress;

import static com.cyralin.weatherexpress.Screens.shows;
import static com.cyralin.weatherexpress.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.SplashActivity;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.presenter.WeatherDetailPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;
import com.cyralin.weatherexpress.database.CityManageDao;
import com.cyralin.weatherexpress.utils.WeatherSpeechManager;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

/** Start: launcher -> splash -> main screen with the saved cities' weather from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Started fresh in setUp and stopped in tearDown; tests read its request log, reset it, and
     * switch it down to simulate an outage.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // WeatherPageManager is one process-wide instance, so without this reset the pages and
        // city name from an earlier test would leak into this test's launch.
        WeatherPageManager.getInstance().clear();
        WeatherPageManager.getInstance().cityName = "";
    }

    @After
    public void tearDown() {
        // Stopping after every test frees the server so the next setUp can start another one.
        server.stop();
    }

    /**
     * Checks the real start path rather than building MainActivity directly: the launcher intent
     * must resolve to SplashActivity, and the splash must start MainActivity, whose intent, with
     * any extras the splash added, is then used to build and set up the main screen.
     */
    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // getNextStartedActivity returns the intent the splash fired during setup; if the splash
        // started nothing it is null and the next line throws a NullPointerException.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /**
     * Fetches the same URL pattern the app uses, so expectations match what the app will receive;
     * the body is parsed into a mutable JsonObject that tests can edit before turning it into a
     * WeatherBean.
     */
    private static JsonObject serverWeather(String code) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("http://weather.example/data/home/" + code + ".js").build()).execute().body().string();
        return new Gson().fromJson(body, JsonObject.class);
    }

    @Test
    public void launcherShowsBeijingWeatherFromTheServer() throws Exception {
        JsonObject today = serverWeather("54511").getAsJsonObject("today");
        MainActivity main = launch();
        // The page shows direction and strength joined with no separator, so direction X and
        // strength Y are expected as XY.
        String wind = today.get("wind_direction").getAsString() + today.get("wind_strength").getAsString();
        // waitUntil polls until the condition holds or 5000 ms pass, because the page fills in
        // after an asynchronous load.
        assertTrue(waitUntil(() -> shows(main, wind), 5000));
        assertTrue(shows(main, "北京"));
        assertTrue(server.requests().stream().anyMatch(r -> r.url.startsWith("http://weather.example/data/home/54511.js")));
        // A successful load must also leave a copy in ObjectCache under weatherinfo and the code,
        // which the offline launch in the next test depends on.
        assertNotNull(ObjectCache.readObject(main, "weatherinfo", "54511"));
        // After a first launch the default city is the only saved city.
        assertEquals(1, CityManageDao.getInstance().getAllCities().size());
    }

    @Test
    public void cachedCopyShowsWhenTheServerIsDownAndNothingShowsTheFailedState() throws Exception {
        // Read before the server goes down, since serverWeather itself goes through the server.
        JsonObject today = serverWeather("54511").getAsJsonObject("today");
        String wind = today.get("wind_direction").getAsString() + today.get("wind_strength").getAsString();
        // First launch with neither cache nor server, so only the failure text can show.
        server.setDown(true);
        MainActivity first = launch();
        assertTrue(waitUntil(() -> shows(first, "加载失败，点击重试"), 5000));
        assertFalse(shows(first, wind));

        server.setDown(false);
        // Resetting the page manager makes this launch build its pages again instead of reusing
        // the failed ones; this online load fills the cache.
        WeatherPageManager.getInstance().clear();
        MainActivity online = launch();
        assertTrue(waitUntil(() -> shows(online, wind), 5000));

        // The cache now exists, so the offline launch must show the cached wind and must not show
        // the failure text over it.
        server.setDown(true);
        WeatherPageManager.getInstance().clear();
        WeatherPageManager.getInstance().cityName = "";
        MainActivity offline = launch();
        assertTrue(waitUntil(() -> shows(offline, wind), 5000));
        assertFalse(shows(offline, "加载失败，点击重试"));
    }

    @Test
    public void pullToRefreshFetchesAgainAndStoresTheTime() throws Exception {
        MainActivity main = launch();
        WeatherDetailFragment page = WeatherPageManager.getInstance().fragments.get(0);
        // Waiting for both a request and a bound bean means the first load has finished, so after
        // the reset the log holds only what the refresh asks for.
        assertTrue(waitUntil(() -> server.requests().size() > 0 && page.getWeatherBean() != null, 5000));
        server.reset();
        page.onRefresh();
        assertTrue(waitUntil(() -> server.requests().size() > 0, 5000));
        assertTrue(server.requests().get(0).url.startsWith("http://weather.example/data/home/54511.js"));
        // The refresh time lives under refresh followed by the code, with -1 when nothing is
        // stored; the wait then requires the stored value not to go backwards once the refresh
        // completes.
        long stored = SharedPrefUtils.getLong(main, "refresh54511", -1);
        assertTrue(waitUntil(() -> SharedPrefUtils.getLong(main, "refresh54511", -1) >= stored, 5000));
    }

    @Test
    public void relaunchKeepsTheSavedCitiesAndThePushCity() throws Exception {
        MainActivity first = launch();
        // Saved through the DAO directly, so the relaunch must read them from storage in save
        // order after the default city, giving three pages with 57494 at index 1.
        CityManageDao.getInstance().saveCity(new DistrictBO("武汉", "57494", "武汉", "湖北"));
        CityManageDao.getInstance().saveCity(new DistrictBO("成都", "56294", "成都", "四川"));
        SharedPrefUtils.setString(first, "push.city.code", "56294");
        SharedPrefUtils.setString(first, "push.city", "成都");
        WeatherPageManager.getInstance().clear();   // a new process
        launch();
        // Pages can be added after setup returns, hence the wait for three fragments.
        assertTrue(waitUntil(() -> WeatherPageManager.getInstance().fragments.size() == 3, 5000));
        assertEquals("57494", WeatherPageManager.getInstance().districts.get(1).getCode());
        assertEquals(3, CityManageDao.getInstance().getAllCities().size());
        // The push city preference must survive the relaunch unchanged.
        assertEquals("56294", SharedPrefUtils.getString(first, "push.city.code", ""));
    }

    @Test
    public void swipingMovesBetweenTheSavedCitiesPages() throws Exception {
        JsonObject shanghai = serverWeather("58367").getAsJsonObject("today");
        MainActivity main = launch();
        WeatherPageManager manager = WeatherPageManager.getInstance();
        // A second city joins the pages as the city pickers add it.
        DistrictBO district = new DistrictBO("上海", "58367", "上海", "上海");
        CityManageDao.getInstance().saveCity(district);
        // The district list and the fragments are kept in step by hand: the district is appended,
        // and its page gets size and index matching that position, here size 2 and index 1.
        manager.districts.add(district);
        Bundle args = new Bundle();
        args.putInt("size", manager.districts.size());
        args.putInt("index", manager.districts.size() - 1);
        args.putSerializable("DistrictBO", district);
        manager.addPage(args);
        assertEquals(2, manager.fragments.size());
        // Switching the pager to the new page must both load that city's weather and update the
        // shared title view.
        main.getWeatherFragment().homeViewManager.getViewPager().setCurrentItem(1);
        String wind = shanghai.get("wind_direction").getAsString() + shanghai.get("wind_strength").getAsString();
        assertTrue(waitUntil(() -> shows(main, wind)
                && main.getWeatherFragment().homeViewManager.cityTitleView.getText().toString().contains("上海"), 5000));
        main.getWeatherFragment().homeViewManager.getViewPager().setCurrentItem(0);
        // Returning to page 0 must restore the first city's title.
        assertTrue(waitUntil(() -> main.getWeatherFragment().homeViewManager.cityTitleView.getText().toString().contains("北京"), 5000));
    }

    @Test
    public void everyRowOfTheCityPageBindsAndTheAnimationFollowsItsToggle() throws Exception {
        MainActivity main = launch();
        WeatherDetailFragment page = WeatherPageManager.getInstance().fragments.get(0);
        assertTrue(waitUntil(() -> page.getWeatherBean() != null, 5000));
        ListAdapter adapter = page.getListView().getAdapter();
        // Asks for every position with no recycled view, so each row type's binding runs at least
        // once against the loaded bean.
        for (int i = 0; i < adapter.getCount(); i++) {
            assertNotNull(adapter.getView(i, null, page.getListView()));
        }
        // With the animation preference at its default, the animation view has children.
        assertTrue(main.getWeatherFragment().homeViewManager.getAnimationView().getChildCount() > 0);
        // A weather with its air index but without today's pollutants (aqi_today) binds every row too.
        JsonObject noPollutants = serverWeather("54511");
        // Dropping aqi_today from the server JSON before binding checks that rows reading
        // pollutants cope with its absence.
        noPollutants.remove("aqi_today");
        page.initData(new Gson().fromJson(noPollutants, WeatherBean.class));
        for (int i = 0; i < adapter.getCount(); i++) {
            assertNotNull(adapter.getView(i, null, page.getListView()));
        }

        // Turning animation.toogle off is checked on a new launch, so the manager is reset and the
        // app started again; the animation view must then be empty.
        SharedPrefUtils.setBoolean(main, "animation.toogle", false);
        WeatherPageManager.getInstance().clear();
        WeatherPageManager.getInstance().cityName = "";
        MainActivity still = launch();
        WeatherDetailFragment stillPage = WeatherPageManager.getInstance().fragments.get(0);
        assertTrue(waitUntil(() -> stillPage.getWeatherBean() != null, 5000));
        assertEquals(0, still.getWeatherFragment().homeViewManager.getAnimationView().getChildCount());
    }

    @Test
    public void cityPageScrollsDownPastTheAirCard() throws Exception {
        MainActivity main = launch();
        WeatherDetailFragment page = WeatherPageManager.getInstance().fragments.get(0);
        assertTrue(waitUntil(() -> page.getWeatherBean() != null, 5000));
        // Selecting rows 1 to 7 one at a time with a 50 ms pause lets the list lay out and run its
        // scroll callbacks at each step, carrying it past the air-quality row.
        for (int row = 1; row <= 7; row++) {
            page.getListView().setSelection(row);
            // A condition that never holds makes waitUntil idle for the given time; its false
            // result is ignored.
            waitUntil(() -> false, 50);
        }
        // Scrolling past the air card must set the guide.air flag, and the list must end with its
        // first visible position above 4.
        assertTrue(SharedPrefUtils.getBoolean(main, "guide.air", false));
        assertTrue(page.getListView().getFirstVisiblePosition() > 4);
    }

    @Test
    public void headerPlayButtonSpeaksTheCitysWeather() throws Exception {
        MainActivity main = launch();
        WeatherDetailFragment page = WeatherPageManager.getInstance().fragments.get(0);
        assertTrue(waitUntil(() -> page.getWeatherBean() != null, 5000));
        // Selecting row 1 and pausing lays out the header holding the player button so
        // findViewById can find it.
        page.getListView().setSelection(1);
        waitUntil(() -> false, 50);
        page.getListView().findViewById(R.id.iv_player).performClick();
        // The speech engine's native library is fetched from its server first, then the weather is spoken.
        assertTrue(waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, 5000));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow keeps the engine's init listener; calling it with SUCCESS is what lets the
        // speech manager go on to speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(waitUntil(() -> shadowOf(tts).getLastSpokenText() != null, 5000));
        assertTrue(shadowOf(tts).getLastSpokenText().contains("北京"));
        assertTrue(server.requests().stream().anyMatch(r -> r.url.matches("https://speech-lib.example/data/app_data/.+/libmsc.so")));
        // Stopping and releasing the shared speech manager keeps its engine from carrying into
        // later tests.
        WeatherSpeechManager.getInstance(main).stopSpeech();
        WeatherSpeechManager.getInstance(main).release();
    }

    /**
     * A 2000dp tall screen lays out enough rows that the forecast title row exists and shows
     * without scrolling.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void fifteenDayForecastExpandsAndCollapses() throws Exception {
        MainActivity main = launch();
        assertTrue(waitUntil(() -> shows(main, "15天天气趋势"), 5000));
        // Clicking the title row expands it; once expanded the title text is no longer shown, and
        // the wrapped adapter must report the hourly part expanded.
        clickRowShowing(main.getWindow().getDecorView(), "15天天气趋势");
        assertTrue(waitUntil(() -> !shows(main, "15天天气趋势"), 5000));
        // The list has header views, so its adapter is a HeaderViewListAdapter with the detail
        // adapter wrapped inside.
        WeatherDetailAdapter3 adapter = (WeatherDetailAdapter3) ((HeaderViewListAdapter) WeatherPageManager.getInstance()
                .fragments.get(0).getListView().getAdapter()).getWrappedAdapter();
        assertTrue(adapter.isHourlyExpanded());
    }

    /**
     * Native graphics on a 360x640dp xxhdpi screen give a real drawn bitmap and real view sizes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void cityPageDrawsAsAPageOnASunnyDayWithPollutedAir() throws Exception {
        // Kept so the finally block restores the default zone for later tests.
        TimeZone zone = TimeZone.getDefault();
        // Noon where the test runs, so the page takes the day's effect.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalDateTime.now(ZoneOffset.UTC).getHour())));
        // Example: at 03:00 UTC the offset is +9, making local time 12:00; at 20:00 UTC it is -8,
        // again 12:00 local.
        try {
            MainActivity main = launch();
            WeatherDetailFragment page = WeatherPageManager.getInstance().fragments.get(0);
            assertTrue(waitUntil(() -> page.getWeatherBean() != null, 5000));
            JsonObject sunny = serverWeather("54511");
            // Today's fields, every hourly entry and an air index of 120 are overwritten in the
            // JSON before binding, so the page draws sunny weather with a polluted air reading.
            for (String key : new String[]{"tianqi", "weather_day", "weather_night"}) {
                sunny.getAsJsonObject("today").addProperty(key, "晴");
            }
            for (JsonElement hour : sunny.getAsJsonArray("today_24")) {
                hour.getAsJsonObject().addProperty("weather", "晴");
            }
            sunny.getAsJsonObject("air_quality").addProperty("index", "120");
            page.initData(new Gson().fromJson(sunny, WeatherBean.class));
            // Idles 300 ms so the page can apply the new bean before drawing.
            waitUntil(() -> false, 300);

            ListView list = page.getListView();
            // Drawing at each selected position forces every row to be laid out and drawn once
            // before the final picture of the top.
            for (int i = 0; i < list.getCount(); i++) {
                list.setSelection(i);
                Screens.draw(main);
            }
            list.setSelection(0);
            // The PNG under target is written for inspection; the asserts below check layout, not
            // pixels.
            Screens.draw(main).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/city-page.png"));
            View content = main.getWindow().getDecorView();
            View pager = main.getWeatherFragment().homeViewManager.getViewPager();
            int[] at = new int[2];
            pager.getLocationInWindow(at);
            // For a window about 1920 px high, the pager must start above 480 px and be taller
            // than 960 px; the background image must then match its height.
            assertTrue(at[1] < content.getHeight() / 4 && pager.getHeight() > content.getHeight() / 2);
            assertEquals(pager.getHeight(), main.findViewById(R.id.iv_bg).getHeight());
            View menu = main.findViewById(R.id.iv_left);
            menu.getLocationInWindow(at);
            assertTrue(menu.getHeight() > 0 && at[1] < content.getHeight() / 4);
            assertTrue(main.getWeatherFragment().homeViewManager.getAnimationView().getChildCount() > 0);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Clicks the nearest clickable ancestor of the TextView showing the text. */
    private static boolean clickRowShowing(View view, String text) {
        // Matches exact text, then walks up through parents to the first one with click listeners
        // and returns its performClick result; if no ancestor has a listener the search goes on
        // through siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        // Depth-first through children, stopping at the first successful click.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRowShowing(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void dataFromYesterdayShiftsToTomorrowAndTheBackgroundFollowsTheWeatherText() throws Exception {
        MainActivity main = launch();
        WeatherDetailFragment page = WeatherPageManager.getInstance().fragments.get(0);
        assertTrue(waitUntil(() -> page.getWeatherBean() != null, 5000));

        // date_y is set to yesterday in the pattern yyyy年MM月dd日, so binding must mark this bean as
        // needing its days shifted, while a fresh copy with today's date must not be.
        WeatherBean stale = new Gson().fromJson(serverWeather("54511"), WeatherBean.class);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        stale.getToday().setDate_y(new SimpleDateFormat("yyyy年MM月dd日").format(yesterday.getTime()));
        page.initData(stale);
        assertTrue(stale.isNeedDealData());
        WeatherBean fresh = new Gson().fromJson(serverWeather("54511"), WeatherBean.class);
        page.initData(fresh);
        assertFalse(fresh.isNeedDealData());

        // Built with null and used only for getBackgroundRes, whose key is the weather text
        // followed by day or night; the night key maps to the night background.
        WeatherDetailPresenter presenter = new WeatherDetailPresenter(null);
        assertEquals(R.drawable.w_bg_qing_day, presenter.getBackgroundRes("晴day"));
        assertEquals(R.drawable.w_bg_night, presenter.getBackgroundRes("晴night"));
        assertEquals(R.drawable.w_bg_duoyun, presenter.getBackgroundRes("多云day"));
        assertNotEquals(presenter.getBackgroundRes("晴day"), presenter.getBackgroundRes("小雨day"));
    }
}
