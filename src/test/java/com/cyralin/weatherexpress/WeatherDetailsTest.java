/*
 * Robolectric tests that open the weather detail screens through the same intents their callers
 * build, and check what those screens show against JSON read from a StandInServer that the app
 * also fetches from. Each test gets expected values by parsing that JSON with weather() or
 * served(), then opens a screen with open(). It follows taps to the next screen by taking the
 * intent just started with started() and opening it in turn. The server is started before and
 * stopped after every test. Static app state that a test changes is reset in stopServer so it
 * cannot leak into later tests.
 */
package com.cyralin.weatherexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.CityAirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Air15dayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Aqi24hours;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualityActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualitySortActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AlertActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.FeedbackActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.TodAndTomWeatherDetailActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherHeaderPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.BaseDayWeatherDetailFragment;
import com.cyralin.weatherexpress.activity.TouristIntroductionActivity;
import com.cyralin.weatherexpress.widget.FifAirQualityPolyView;
import com.cyralin.weatherexpress.widget.Hour24QualityPolyView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oa.eastfirst.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.SideBean;
import com.cyralin.weatherexpress.activity.TouristLevel2Activity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

/**
 * The weather detail screens, each opened with the intent its caller on the city page builds, on the weather the
 * stand-in serves: the two-day detail, air quality and its rank, alerts, life indexes and their web pages, the
 * weather feedback form and the scenic-spot introduction; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class WeatherDetailsTest {

    /**
     * Made fresh for every test by startServer. weather() and served() reach it over real URLs, so
     * it must be running before either is called.
     */
    private StandInServer server;


    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    /**
     * Stops the server and resets the static ad flag and the shared district list of
     * WeatherPageManager. These live beyond one activity, so a test that sets them would otherwise
     * change the screens of the tests after it.
     */
    @After
    public void stopServer() {
        server.stop();
        BaseApplication.isShowCalenOrConsAd = false;
        WeatherPageManager.getInstance().districts.clear();
    }

    /**
     * Covers the two-day detail on its first page, the swipe to tomorrow, and a pull-to-refresh
     * that replaces the stale-data label once the home weather is fetched again.
     */
    @Test
    public void forecastDayOpensTwoDayDetailThatRefreshesOnPull() throws Exception {
        // The refresh time saved under "refresh" plus the city code is five hours old, so the page
        // opens showing "数据已过期" rather than a fresh-update label.
        WeatherBean weather = weather("54511");
        // The city page fetched this weather five hours ago.
        SharedPrefUtils.setLong(BaseApplication.getContext(), "refresh54511", System.currentTimeMillis() - 5 * 3600_000L);
        TodAndTomWeatherDetailActivity detail = dayDetail(weather, 0);
        View today = page(detail, 0);
        assertTrue(Screens.shows(detail, "北京"));
        assertEquals("今天", text(detail, R.id.tv_day));
        // The today block shows the hourly entry for the current hour, found by indexing today_24
        // with hour().
        assertEquals(weather.getToday_24().get(hour()).getWeather(), text(today, R.id.tv_weather));
        assertEquals("今日24小时天气", text(today, R.id.tv_title));
        assertEquals("数据已过期", text(today, R.id.tv_update));

        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The condition never holds, so this call is used only for its 200 ms wait, letting the
        // pager settle on page 1 before the header is read.
        Screens.waitUntil(() -> false, 200);
        assertEquals("明天", text(detail, R.id.tv_day));
        assertEquals("明日24小时天气", text(page(detail, 1), R.id.tv_title));

        // Clears the recorded requests so that entry 0 below is the one the pull sent.
        server.reset();
        pull((ListView) today.findViewById(R.id.rv_weather));
        assertTrue(Screens.waitUntil(() -> "刚刚更新".equals(text(today, R.id.tv_update)), 5000));
        // Only the prefix is compared because the app adds its own query string after the file
        // name.
        assertTrue(server.requests().get(0).url.startsWith("http://weather.example/data/home/54511.js"));
    }

    /**
     * Opens air quality from the air pill and checks the tip band, PM2.5, the pollutant popup, the
     * station list, the tab switch between curves, and the national rank row.
     */
    @Test
    public void airPillOpensAirQualityWithPollutantsStationsCurvesAndRank() throws Exception {
        WeatherBean weather = weather("54511");
        View today = page(dayDetail(weather, 0), 0);
        click(today, R.id.ll_air);
        AirQualityActivity air = open(started((Activity) today.getContext()));
        // The index is parsed as an int because the served value is a string.
        int index = Integer.parseInt(weather.getAir_quality().getIndex());

        assertEquals("北京空气质量", text(air, R.id.tv_title));
        // The tip is picked by the first band the index does not exceed. For example, 120 passes
        // 50 and 100 and stops at 150, so band is 2 and the tip is air_tip3. An index over 500
        // runs off the table to band 6, the seventh tip.
        int[] bands = {50, 100, 150, 200, 300, 500};
        int band = 0;
        while (band < bands.length && index > bands[band]) {
            band++;
        }
        assertEquals(tip(air, band), text(air, R.id.tv_air_tip));
        // Only the number before the first space of the served PM2.5 value is shown after the
        // label.
        assertEquals("PM2.5：" + weather.getAqi_today().getPm25().split(" ")[0], text(air, R.id.tv_pm25));

        click(air.getWindow().getDecorView(), R.id.tv_pm25);
        // Robolectric keeps the last popup shown in the application, so tapping the PM2.5 label
        // can be checked without looking for a view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("PM2.5", text(popup.getContentView(), R.id.tv_stain_name));

        String station = weather.getMonitor().get(0).getName();
        assertTrue(Screens.waitUntil(() -> Screens.shows(air, station), 3000));

        // The fifteen-day curve stays hidden until its tab is tapped, and then it takes the place
        // of the 24-hour curve.
        assertEquals(View.GONE, air.findViewById(R.id.fif_air).getVisibility());
        click(air.getWindow().getDecorView(), R.id.tv_fif_air);
        assertEquals(View.VISIBLE, air.findViewById(R.id.fif_air).getVisibility());
        assertEquals(View.GONE, air.findViewById(R.id.hour24_air).getVisibility());

        JsonArray rank = served("http://data.weather.example/data/air/rank.js").getAsJsonArray();
        int place = 0;
        // Walks the served rank list to the entry whose code is 54511. The row shows that position
        // counted from 1, so index 0 reads "全国排名1".
        while (!"54511".equals(rank.get(place).getAsJsonObject().get("code").getAsString())) {
            place++;
        }
        String row = "全国排名" + (place + 1) + " 查看排行榜＞";
        assertTrue(Screens.waitUntil(() -> row.equals(text(air, R.id.tv_air_sort)), 3000));
    }

    /**
     * Cuts the fifteen-day list down to one entry to check that the chart still lays out with a
     * nonzero width when it has a single point.
     */
    @Test
    public void fifteenDayAirTabDrawsAForecastOfOneDay() throws Exception {
        WeatherBean weather = weather("54511");
        weather.setAir_15day(new ArrayList<>(weather.getAir_15day().subList(0, 1)));
        AirQualityActivity air = airQuality(weather);
        click(air.getWindow().getDecorView(), R.id.tv_fif_air);
        Screens.draw(air);
        assertTrue(air.findViewById(R.id.fif_air).getWidth() > 0);
    }

    /**
     * NATIVE graphics mode gives real measurement and layout, so widths can be compared. The chart
     * is first drawn with the full list, then given two entries, and after the next draw it must
     * be narrower but still wider than zero.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fifteenDayAirChartTakesTheSizeOfDataSetAfterItWasLaidOut() throws Exception {
        WeatherBean weather = weather("54511");
        AirQualityActivity air = airQuality(weather);
        click(air.getWindow().getDecorView(), R.id.tv_fif_air);
        Screens.draw(air);
        FifAirQualityPolyView chart = air.findViewById(R.id.fif_air);
        int fifteenDays = chart.getWidth();
        chart.setAir15dayBeanList(new ArrayList<>(weather.getAir_15day().subList(0, 2)));
        Screens.draw(air);
        assertTrue(fifteenDays + " -> " + chart.getWidth(), chart.getWidth() > 0 && chart.getWidth() < fifteenDays);
    }


    /**
     * A pollution notice hands over only the city name. The screen has to find the district in the
     * WeatherPageManager list by that name and load its weather itself, which is why the PM2.5
     * label is awaited.
     */
    @Test
    public void pollutionNoticeOpensAirQualityForTheCityByName() {
        // SplashActivity keeps the saved cities here; MainActivity hands on the notice's city name alone.
        WeatherPageManager.getInstance().districts.add(beijing());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirQualityActivity.class);
        intent.putExtra("city_name", "北京");
        intent.putExtra("is_air_pollute", true);
        AirQualityActivity air = open(intent);
        assertEquals("北京空气质量", text(air, R.id.tv_title));
        assertTrue(Screens.waitUntil(() -> Screens.shows(air, "PM2.5："), 5000));
    }

    /**
     * Checks that the ranking screen lists every served city in order, that the sort toggle puts
     * the last city first, and that it fetches the rank itself when the intent carries no list.
     */
    @Test
    public void rankRowOpensCityRankingFromTheHandedListOrTheServer() throws Exception {
        AirQualityActivity air = airQuality(weather("54511"));
        // The rank row is ready only once it shows "全国排名". Tapping it earlier would hand on no
        // list.
        assertTrue(Screens.waitUntil(() -> text(air, R.id.tv_air_sort).startsWith("全国排名"), 3000));
        click(air.getWindow().getDecorView(), R.id.tv_air_sort);
        Intent rankIntent = started(air);

        JsonArray rank = served("http://data.weather.example/data/air/rank.js").getAsJsonArray();
        AirQualitySortActivity sort = open(rankIntent);
        ListView list = sort.findViewById(R.id.listview);
        // The class config gives a 2000dp-tall window so that every row is laid out as a child and
        // getChildAt can reach it.
        assertEquals(rank.size(), list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals(rank.get(0).getAsJsonObject().get("name").getAsString(), text(first, R.id.tv_city));
        click(sort.getWindow().getDecorView(), R.id.ll_sort_change);
        assertEquals(rank.get(rank.size() - 1).getAsJsonObject().get("name").getAsString(), text(list.getChildAt(0), R.id.tv_city));

        // Tapped before the rank arrived, the row hands on no list: the screen fetches the rank itself.
        rankIntent.putExtra("datalist", (Serializable) null);
        AirQualitySortActivity fetched = open(rankIntent);
        ListView fetchedList = fetched.findViewById(R.id.listview);
        assertTrue(Screens.waitUntil(() -> fetchedList.getChildCount() == rank.size(), 3000));
        assertEquals(rank.get(0).getAsJsonObject().get("name").getAsString(), text(fetchedList.getChildAt(0), R.id.tv_city));
        // The loading view is hidden once the fetched rows are in place.
        assertEquals(View.GONE, fetched.findViewById(R.id.rl_loading).getVisibility());
    }

    /**
     * Empties today_24 on both weathers to check that the rank and alert screens still open with
     * no hourly entries.
     */
    @Test
    public void airRankAndAlertOpenOnAWeatherWithoutHourlyEntries() throws Exception {
        WeatherBean weather = weather("54511");
        weather.setToday_24(new ArrayList<>());
        AirQualityActivity air = airQuality(weather);
        assertTrue(Screens.waitUntil(() -> text(air, R.id.tv_air_sort).startsWith("全国排名"), 3000));
        click(air.getWindow().getDecorView(), R.id.tv_air_sort);
        AirQualitySortActivity sort = open(started(air));
        assertTrue(((ListView) sort.findViewById(R.id.listview)).getAdapter().getCount() > 0);

        WeatherBean guangzhou = weather("59287");
        guangzhou.setToday_24(new ArrayList<>());
        Intent alert = new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class);
        alert.putExtra("alert.data", guangzhou.getAlerts().get(0)).putExtra("city_name", "广州").putExtra("weatherbean", guangzhou);
        assertEquals("- 广州 -", text(open(alert), R.id.tv_alert_area));
    }

    @Test
    public void alertStripOpensAlertCard() throws Exception {
        // The weather for 59287 carries alerts, so the page shows an alert strip. Clicking its
        // first child opens the card for alert 0.
        WeatherBean weather = weather("59287");
        View today = page(dayDetail(weather, 0), 0);
        ViewGroup strip = today.findViewById(R.id.ll_alert);
        assertTrue(strip.getChildAt(0).performClick());
        AlertActivity alert = open(started((Activity) today.getContext()));

        Alert served = weather.getAlerts().get(0);
        assertEquals(served.getAlert_title(), text(alert, R.id.tv_alert_title));
        assertEquals("- 广州 -", text(alert, R.id.tv_alert_area));
        // The description is the alert time and info joined with no separator.
        assertEquals(served.getAlert_time() + served.getAlert_info(), text(alert, R.id.tv_alert_desc));
        assertEquals(served.getContent(), text(alert, R.id.tv_alert_content));
        // A gale alert gets the alert_gale picture.
        assertEquals(R.drawable.alert_gale, drawableOf(alert.findViewById(R.id.iv_alert_pic)));
    }

    @Test
    public void lifeTileOpensLifeIndexWithOutfitCycleAndKnowledge() throws Exception {
        WeatherBean weather = weather("54511");
        View today = page(dayDetail(weather, 0), 0);
        Activity host = (Activity) today.getContext();

        // Sent as a real touch through the window with tap() rather than performClick, so the
        // touch handling of the view and its parents runs as it would for a finger.
        tap(today.findViewById(R.id.tv_cloth));
        Activity wear = open(started(host));
        assertEquals("今日穿衣指数", text(wear, R.id.tv_name));
        assertEquals("北京", text(wear, R.id.tv_location));
        // The outfit screen shows the temperature of forecast day 0 with a "℃" suffix.
        assertEquals(weather.getFuture().get(0).getTemp() + "℃", text(wear, R.id.tv_temp));
        assertEquals(wear.getString(R.string.eq1), text(wear, R.id.tv_equip_name));
        // Each click of the equipment row moves to the next item. Starting at eq1, one click shows
        // eq2, and two more bring it back to eq1.
        click(wear.getWindow().getDecorView(), R.id.layout_equip);
        assertEquals(wear.getString(R.string.eq2), text(wear, R.id.tv_equip_name));
        click(wear.getWindow().getDecorView(), R.id.layout_equip);
        click(wear.getWindow().getDecorView(), R.id.layout_equip);
        assertEquals(wear.getString(R.string.eq1), text(wear, R.id.tv_equip_name));

        click(today, R.id.ll_umbrella);
        Activity umbrella = open(started(host));
        assertEquals("今日带伞指数", text(umbrella, R.id.tv_name));
        // The umbrella screen shows lifeWeather entry 2, its advice title and detail.
        assertEquals(weather.getLifeWeather().get(2).getAdviseTitle(), text(umbrella, R.id.tv_title));
        assertEquals(weather.getLifeWeather().get(2).getAdviseDetail(), text(umbrella, R.id.tv_detail));
        assertEquals("你真的了解伞吗？", text(umbrella, R.id.tv_knowledge));
        assertEquals(umbrella.getString(R.string.umbrella_knowledge), text(umbrella, R.id.tv_knowledge_detail));
    }

    @Test
    public void lifeWebEntriesLoadTheirPages() throws Exception {
        // Switched on by the app's ad configuration (MainActivity); it adds the mahjong and dream tiles.
        BaseApplication.isShowCalenOrConsAd = true;
        TodAndTomWeatherDetailActivity detail = dayDetail(weather("54511"), 0);
        View today = page(detail, 0);

        tap(today.findViewById(R.id.tv_time));
        // The almanac tile loads a fixed calendar page into calendar_webview.
        assertEquals("http://m.go108.com.cn/sc/huangli2", loadedUrl(open(started(detail)), R.id.calendar_webview));
        click(today, R.id.ll_majiang);
        Activity majiang = open(started(detail));
        assertEquals("麻将占卜", text(majiang, R.id.tv_life_title));
        assertEquals("http://h5.weather.example/life/majiang/", loadedUrl(majiang, R.id.life_webview));
        click(today, R.id.ll_jiemeng);
        assertEquals("http://h5.weather.example/life/jiemeng/", loadedUrl(open(started(detail)), R.id.life_webview));
        // The calendar tile on tomorrow's page loads the tomorrow almanac page instead.
        click(page(detail, 1), R.id.rl_calendar);
        assertEquals("http://weather.example/wannianli/tomorrow/index.html",
                loadedUrl(open(started(detail)), R.id.calendar_webview));

        // On a festival day (life.json) the weather carries its page; the almanac tile shows the festival instead.
        server.setDate(LocalDate.of(LocalDate.now().getYear(), 10, 1));
        View festivePage = page(dayDetail(weather("54511"), 0), 0);
        // On a festival day the tip row of the almanac tile is hidden and the festival icon takes
        // its place.
        assertEquals(View.GONE, festivePage.findViewById(R.id.ll_tip).getVisibility());
        click(festivePage, R.id.iv_icon_festival);
        assertEquals("http://h5.weather.example/festival/1001.html",
                loadedUrl(open(started((Activity) festivePage.getContext())), R.id.air_webview));
    }

    /**
     * Picks a weather on the feedback form, submits it, and checks the toast, the delayed finish,
     * the POST body and the saved time of the feedback.
     */
    @Test
    public void feedbackFormPostsTheRealWeather() throws Exception {
        WeatherBean weather = weather("54511");
        String shown = weather.getToday_24().get(hour()).getWeather();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        intent.putExtra("weather_app", shown);
        intent.putExtra("city", "北京");
        FeedbackActivity form = open(intent);

        tap(form.findViewById(R.id.iv_rainy));
        // A selected icon gets the bg_feedback_selected background, read back through the
        // drawable's resource id.
        assertEquals(R.drawable.bg_feedback_selected, shadowOf(form.findViewById(R.id.iv_rainy).getBackground()).getCreatedFromResId());
        // Clears recorded requests so that request 0 is the feedback POST.
        server.reset();
        tap(form.findViewById(R.id.tv_publish));
        assertTrue(Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("您的反馈已提交到后台，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Advances the main looper by 500 ms, after which the form is expected to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(form.isFinishing());

        StandInServer.Request post = server.requests().get(0);
        assertEquals("POST http://records.example/api/feedback/weather_feedback", post.method + " " + post.url);
        String body = URLDecoder.decode(post.body, "UTF-8");
        // The body is form-encoded, so it is decoded before the fields are searched. The chosen
        // rainy icon is sent as weather_real "雨", beside the city and the weather the app showed.
        assertTrue(body, body.contains("weather_real=雨") && body.contains("city=北京") && body.contains("weather_app=" + shown));
        long sent = SharedPrefUtils.getLong(form, "feedbacktime", 0);
        // The time of the feedback must be stored within ten seconds of now. The five-minute check
        // in feedbackOpensAtMostOnceInFiveMinutes reads this value.
        assertTrue(System.currentTimeMillis() - sent < 10_000);
    }

    @Test
    public void touristDescriptionOpensIntroduction() throws Exception {
        WeatherBean spot = weather("jd_755");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouristIntroductionActivity.class);
        intent.putExtra("touristDesc", spot.getDesc()).putExtra("touristPic", spot.getImg_url())
                .putExtra("weatherBean", spot).putExtra("touristName", spot.getName());
        TouristIntroductionActivity intro = open(intent);
        assertEquals("故宫简介", text(intro, R.id.tv_city_name));
        // The temperature reads day then night, joined by "/" and followed by "°".
        assertEquals(spot.getToday().getTemp_day() + "/" + spot.getToday().getTemp_night() + "°", text(intro, R.id.tv_tourist_temp));
        assertEquals(spot.getDesc(), text(intro, R.id.tv_tourist_desc));

        // Tapping the picture shows the full-size frame, and tapping that frame hides it again.
        click(intro.getWindow().getDecorView(), R.id.iv_tourist_pic);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.fl_big_pic).getVisibility());
        click(intro.getWindow().getDecorView(), R.id.fl_big_pic);
        assertEquals(View.GONE, intro.findViewById(R.id.fl_big_pic).getVisibility());
    }

    // ---- rules ----

    @Test
    public void aqiLevelPicksRankIconAndHighlightColour() throws Exception {
        // Indexes placed on each side of the band edges, each paired with the icon its row must
        // get. For example, 49 gets the excellent icon and 50 the good one, while 149 is mild and
        // 150 moderate.
        String[] index = {"49", "50", "149", "150", "300", "500"};
        int[] icon = {R.drawable.icon_index_excellent, R.drawable.icon_index_good, R.drawable.icon_index_mild,
                R.drawable.icon_index_moderate, R.drawable.icon_index_serious, R.drawable.icon_index_super_serious};
        JsonArray list = new JsonArray();
        for (int i = 0; i < index.length; i++) {
            // city() builds row i with code "c" plus i, the name "城市" plus i + 1, and rank i + 1.
            list.add(city("c" + i, index[i], i + 1));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirQualitySortActivity.class);
        // The district's name matches row 0 (城市1) but its code matches row 1 (c1). Only row 1 gets
        // the highlight bar, so the match is by code.
        intent.putExtra("districtbo", new DistrictBO("城市1", "c1"));
        intent.putExtra("datalist", new Gson().<ArrayList<CityAirQualityBean>>fromJson(list, new TypeToken<ArrayList<CityAirQualityBean>>() {}.getType()));
        AirQualitySortActivity sort = open(intent);
        ListView rows = sort.findViewById(R.id.listview);
        for (int i = 0; i < index.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(index[i], icon[i], drawableOf(row.findViewById(R.id.iv_desc)));
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.view).getVisibility());
        }
        // The highlight bar of the matched row is this opaque colour.
        assertEquals(0xffeeba04, ((ColorDrawable) rows.getChildAt(1).findViewById(R.id.view).getBackground()).getColor());
    }

    @Test
    public void aqiCurvesScaleBetweenExtremesAndRepeatMissingPoints() throws Exception {
        // Unparsable indexes repeat the point before them; values over 500 draw as 500.
        String[] index = {"40", "", "120", "x", "600"};
        // A bare activity is enough to host both chart views, which are fed directly without any
        // screen or server.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FifAirQualityPolyView days = new FifAirQualityPolyView(host);
        Hour24QualityPolyView hours = new Hour24QualityPolyView(host);
        List<Air15dayBean> dayList = new ArrayList<>();
        List<Aqi24hours> hourList = new ArrayList<>();
        for (String i : index) {
            // Both charts get the same five values, built with Gson from their own field names:
            // quality_Index for days, aqi for hours.
            dayList.add(new Gson().fromJson("{\"quality_Index\":\"" + i + "\"}", Air15dayBean.class));
            hourList.add(new Gson().fromJson("{\"time\":\"1-1\",\"aqi\":\"" + i + "\"}", Aqi24hours.class));
        }
        days.setAir15dayBeanList(dayList);
        hours.setAir15dayBeanList(hourList);
        for (View chart : new View[]{days, hours}) {
            // The private points array is read by reflection after the lists are set.
            Point[] p = points(chart);
            // Index 1 is empty and index 3 is "x", so each sits at the same height as the point
            // before it.
            assertEquals(p[0].y, p[1].y);
            assertEquals(p[2].y, p[3].y);
            // 40 sits on the lower quarter line, 500 half the chart height above it, 120 in between by value.
            int half = p[0].y - p[4].y;
            assertTrue(half > 0);
            // Linear between 40 and 500 with 1 px of tolerance. For example, if half is 460, then
            // 120 sits (120 − 40) × 460 / 460 = 80 px above the 40 point.
            assertEquals(p[0].y - (120 - 40) * half / (500 - 40), p[2].y, 1);
            // Points move right in list order, including the repeated ones.
            assertTrue(p[1].x > p[0].x && p[4].x > p[3].x);
        }
    }

    @Test
    public void alertKindPicksItsPictureAndFallbacks() throws Exception {
        // The base weather is read with a fixed "?1" query, and its alerts are then replaced by
        // four built here.
        JsonObject guangzhou = served("http://weather.example/data/home/59287.js?1").getAsJsonObject();
        JsonArray alerts = new JsonArray();
        // The picture comes from the kind named in the title: rainstorm, then high temperature.
        // With an empty title the name is used, which gives frost. A fog alert falls back to the
        // default picture.
        alerts.add(alert("广州市气象台发布暴雨红色预警", "", "", "短时强降水"));
        alerts.add(alert("广州市气象台发布高温橙色预警", "", "", "防暑"));
        alerts.add(alert("", "霜冻", "", ""));
        alerts.add(alert("广州市气象台发布大雾黄色预警", "", "能见度低于200米", "防雾"));
        guangzhou.add("alerts", alerts);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class);
        intent.putExtra("alert.data", bean(guangzhou).getAlerts().get(0));
        intent.putExtra("city_name", "广州");
        intent.putExtra("weatherbean", bean(guangzhou));
        AlertActivity screen = open(intent);
        RecyclerView cards = screen.findViewById(R.id.recycler_view);
        int[] pictures = {R.drawable.alert_rainstorm, R.drawable.alert_hight_emp, R.drawable.alert_frost, R.drawable.alert_default_pic};
        for (int i = 0; i < pictures.length; i++) {
            assertEquals(pictures[i], drawableOf(cards.getChildAt(i).findViewById(R.id.iv_alert_pic)));
        }
        // With no title, the card title is built from the name plus "预警", and the content is shown
        // after a "防御指南：" prefix.
        assertEquals("霜冻预警", text(cards.getChildAt(2), R.id.tv_alert_title));
        assertTrue(text(cards.getChildAt(2), R.id.tv_alert_content).startsWith("防御指南："));
        assertEquals("能见度低于200米", text(cards.getChildAt(3), R.id.tv_alert_desc));
    }

    /**
     * The feedback icon opens the form at most once within five minutes of the last saved time of
     * the feedback. Four minutes ago is refused with a toast, and six minutes ago opens it again.
     */
    @Test
    public void feedbackOpensAtMostOnceInFiveMinutes() {
        Activity city = Robolectric.buildActivity(Activity.class).setup().get();
        View icon = new View(city);
        icon.setId(R.id.feedback_weather);
        // The presenter is given a null first argument, a bare activity and the Beijing district.
        // Only its click handling is used here.
        WeatherHeaderPresenter header = new WeatherHeaderPresenter(null, city, beijing());

        header.onClick(icon);
        // The first click opens the form with the district's city. started() takes that intent off
        // the queue, so the next check sees only later starts.
        assertEquals("北京", started(city).getStringExtra("city"));

        SharedPrefUtils.setLong(city, "feedbacktime", System.currentTimeMillis() - 4 * 60_000L);
        header.onClick(icon);
        Screens.waitUntil(() -> false, 100);
        assertNull(shadowOf(city).getNextStartedActivity());
        // Refusal is shown as a toast whose view is the icon_feedback_isin5min image.
        assertEquals(R.drawable.icon_feedback_isin5min, drawableOf(ShadowToast.getLatestToast().getView()));

        SharedPrefUtils.setLong(city, "feedbacktime", System.currentTimeMillis() - 6 * 60_000L);
        header.onClick(icon);
        assertEquals(FeedbackActivity.class.getName(), started(city).getComponent().getClassName());
    }

    // ---- helpers ----

    static JsonObject city(String code, String index, int rank) {
        // One rank entry with code, name, province, index, description and rank. The name comes
        // from the rank, so rank 3 gives "城市3".
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("name", "城市" + rank);
        c.addProperty("pro", "省");
        c.addProperty("index", index);
        c.addProperty("desc", "良");
        c.addProperty("rank", rank);
        return c;
    }

    static JsonObject alert(String title, String name, String desc, String content) {
        // One alert entry with a fixed time and empty info. The title, name, description and
        // content vary per alert.
        JsonObject a = new JsonObject();
        a.addProperty("alert_title", title);
        a.addProperty("name", name);
        a.addProperty("alert_time", "07时");
        a.addProperty("alert_info", "");
        a.addProperty("desc", desc);
        a.addProperty("content", content);
        return a;
    }

    static Point[] points(View chart) throws Exception {
        // Reads the chart's private points field. This fails with NoSuchFieldException if the view
        // class has no field of that name.
        Field f = chart.getClass().getDeclaredField("points");
        f.setAccessible(true);
        return (Point[]) f.get(chart);
    }

    static int drawableOf(View view) {
        // Returns the resource id the image's drawable was created from, as recorded by
        // Robolectric.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static String loadedUrl(Activity activity, int webView) {
        // The last URL the WebView was asked to load, taken from its Robolectric shadow.
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    static int hour() {
        // The hour of the current time, 0 to 23. Tests use it to index today_24.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    static String tip(Activity a, int band) {
        // Band 0 to 6 maps to the seven tips in order.
        return a.getString(new int[]{R.string.air_tip1, R.string.air_tip2, R.string.air_tip3, R.string.air_tip4,
                R.string.air_tip5, R.string.air_tip6, R.string.air_tip7}[band]);
    }

    /** The weather the stand-in serves for the code, read as the app's Retrofit/Gson reads it. */
    static WeatherBean weather(String code) throws Exception {
        // The millisecond query gives each fetch a distinct URL.
        return bean(served("http://weather.example/data/home/" + code + ".js?" + System.currentTimeMillis()).getAsJsonObject());
    }

    static JsonElement served(String url) throws Exception {
        // Reads the whole response as UTF-8 and parses it with Gson into a tree. The stream is
        // closed when the try block ends.
        try (InputStreamReader in = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
            return new Gson().fromJson(in, JsonElement.class);
        }
    }

    static WeatherBean bean(JsonObject json) {
        return new Gson().fromJson(json, WeatherBean.class);
    }

    static DistrictBO beijing() {
        // The district of code 54511 that tests use to open screens for 北京.
        return new DistrictBO("北京", "54511", "北京", "北京");
    }

    /** The air screen of 北京 with the given weather, as the city page's air card starts it. */
    static AirQualityActivity airQuality(WeatherBean weather) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirQualityActivity.class);
        intent.putExtra("weatherbean", weather);
        intent.putExtra("district", beijing());
        return open(intent);
    }

    /** As ForecastAdapter starts it when forecast row index + 1 is tapped. */
    static TodAndTomWeatherDetailActivity dayDetail(WeatherBean weather, int dayIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodAndTomWeatherDetailActivity.class);
        intent.putExtra("dayindex", dayIndex);
        // These extra keys are used as the activity reads them.
        intent.putExtra("weathernean", weather);
        intent.putExtra("distric", beijing());
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // The activity class comes from the intent's component, so captured intents can be
            // opened without naming their type.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs the activity through create, start, resume and visible. The 300 ms wait
            // that follows lets posted work and quick fetches finish before the caller inspects
            // it.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            Screens.waitUntil(() -> false, 300);
            return activity;
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The intent the activity started last, or fails when it started none. */
    static Intent started(Activity from) {
        // Robolectric removes the intent it returns, so two calls in a row give two different
        // starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    static View page(TodAndTomWeatherDetailActivity detail, int index) {
        // Fragments are taken by their position in the fragment manager, so index 0 is today and
        // index 1 tomorrow as added by the pager.
        return ((BaseDayWeatherDetailFragment) detail.getSupportFragmentManager().getFragments().get(index)).getView();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        // performClick returns true only when a click listener ran, so a view without a listener
        // fails here.
        assertTrue(root.findViewById(id).performClick());
        Screens.waitUntil(() -> false, 100);
    }

    /** A finger's tap at the middle of the view, dispatched to its window as the screen hands it on. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates. For example, a view at (10, 20) sized 100
        // × 40 is tapped at (60, 40).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down so the pair reads as a tap, not a long
        // press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.waitUntil(() -> false, 100);
    }

    /** Drags the list down from its top, as a finger pulling to refresh, letting it lay out between moves. */
    static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Twelve moves from y 150 to y 700 in steps of 50, each timed y ms after the down. The
        // looper idles 20 ms between moves so the list can lay out its header as it is dragged.
        for (int y = 150; y <= 700; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /** The intent TouristAdapter starts a spot's weather with from the city page's nearby tiles (SideListSection: level 2). */
    private static Intent spotIntent(SideBean side) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouristLevel2Activity.class);
        intent.putExtra("touristCode", side.getCode());
        intent.putExtra("touristName", side.getName());
        intent.putExtra("touristProvinceName", side.getProvince_name());
        // Level 2 is what the city page passes. A spot opened from a spot's own nearby tiles gets
        // level 3.
        intent.putExtra("touristActivityLevel", 2);
        return intent;
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void nearbySpotTileOpensSpotWeatherWithItsScene() throws Exception {
        // The first nearby spot of jd_755 is opened, and its own weather is fetched for the
        // expected description.
        SideBean side = weather("jd_755").getSides().get(0);
        TouristLevel2Activity spot = open(spotIntent(side));
        WeatherBean weather = weather(side.getCode());
        assertEquals(side.getName(), text(spot, R.id.tv_tourist_name));
        // At level 2 the close button is hidden.
        assertEquals(View.GONE, spot.findViewById(R.id.tv_close).getVisibility());
        assertTrue(Screens.waitUntil(() -> Screens.shows(spot, weather.getDesc()), 5000));
        // The scene animation layout gets at least one child view.
        assertTrue(((ViewGroup) spot.findViewById(R.id.anim_layout)).getChildCount() > 0);

        // Its own nearby tiles open the next spot one level deeper, with a close button.
        // List row 6: the pull header, then head, forecast, description, 15 days, ad, nearby.
        android.widget.ListView list = spot.findViewById(R.id.tourist_listview);
        // Selecting position 6 scrolls the nearby row into view. Subtracting the first visible
        // position turns that adapter position into a child index.
        list.setSelection(6);
        Screens.waitUntil(() -> false, 200);
        RecyclerView nearby = list.getChildAt(6 - list.getFirstVisiblePosition()).findViewById(R.id.recycle_view);
        assertTrue(Screens.waitUntil(() -> nearby.getChildCount() > 0, 3000));
        // Clicking a nearby tile on this screen starts the next spot, and its intent must carry
        // level 3.
        nearby.getChildAt(0).performClick();
        Intent next = started(spot);
        assertEquals(3, next.getIntExtra("touristActivityLevel", 0));
        TouristLevel2Activity deeper = open(next);
        assertEquals(View.VISIBLE, deeper.findViewById(R.id.tv_close).getVisibility());
    }

    @Test
    public void spotWeatherThatFailedToLoadReloadsFromTheFailureView() throws Exception {
        SideBean side = weather("jd_755").getSides().get(0);
        WeatherBean weather = weather(side.getCode());
        // Opened as a nearby tile opens it, while the server is unreachable.
        server.setDown(true);
        TouristLevel2Activity spot = open(spotIntent(side));
        // The failure view does not exist until the load fails, so the wait is for it to be found
        // at all. The list is hidden while it shows.
        assertTrue(Screens.waitUntil(() -> spot.findViewById(R.id.rl_load_data_failed) != null, 5000));
        assertEquals(View.GONE, spot.findViewById(R.id.tourist_listview).getVisibility());

        server.setDown(false);
        // Clicking the failure view reloads. Once the description shows, that view has been
        // removed from the hierarchy.
        click(spot.getWindow().getDecorView(), R.id.rl_load_data_failed);
        assertTrue(Screens.waitUntil(() -> Screens.shows(spot, weather.getDesc()), 5000));
        assertNull(spot.findViewById(R.id.rl_load_data_failed));
    }
}
