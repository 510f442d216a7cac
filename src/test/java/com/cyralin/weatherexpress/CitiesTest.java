/*
 * Robolectric tests that drive the city screens through their real views: adding a city by search,
 * hot lists, province and international browsing, and scenic spots; the search preview; the
 * saved-city drawer of MainActivity; and locating. Most tests act only through the view helpers at
 * the bottom (start, follow, tap, search, slideDrawer, row), which find views by their shown text
 * rather than by id. Results are checked mostly through two orders that can differ: saved() reads
 * the CityManageDao singleton in stored order, and pages() reads the districts of the
 * WeatherPageManager singleton. Both singletons outlive a test, which is why setUp resets the page
 * manager before each one; a StandInServer is started per test and stopped after it.
 */
package com.cyralin.weatherexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.co.johnny.draglayout.view.DragLayout;
import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.search.view.activity.AddCityActivity;
import com.cyralin.weatherexpress.business.search.view.activity.SearchActivity;
import com.cyralin.weatherexpress.business.search.view.activity.SearchProvinceActivity;
import com.cyralin.weatherexpress.business.search.view.activity.SelectAreaActivity;
import com.cyralin.weatherexpress.business.search.view.activity.TouristProvinceActivity;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.common.adapter.DistrictAdapter;
import com.cyralin.weatherexpress.database.CityManageDao;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

/** Cities: the saved-city drawer, adding by search, hot lists and browsing, the search preview and locating. */
@RunWith(RobolectricTestRunner.class)
public class CitiesTest {

    /**
     * The Robolectric application, which the shared-preference, push and cache checks all read
     * from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The DAO singleton read by saved(); several tests also seed it directly before a screen
     * starts.
     */
    private final CityManageDao store = CityManageDao.getInstance();
    /**
     * Per-test server; tests switch it down with setDown(true) or read its recorded requests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        WeatherPageManager.getInstance().clear();
        WeatherPageManager.getInstance().setup(null, null, null);   // unbind an earlier test's MainActivity
        JPushInterface.setTags(app, null, null);
        // The locating tests that set no position rely on no test location being left over, so it
        // is cleared here as well as in tearDown.
        AMapLocationClient.clearTestLocation();
    }

    @After
    public void tearDown() {
        AMapLocationClient.clearTestLocation();
        server.stop();
    }

    // ---- add: search over district.db, hot lists ----

    @Test
    public void searchByChineseNameAddsThePickedPlaceAndOpensItsPage() {
        // The Intent carries no "locating" extra, so the screen does only search and the hot
        // lists.
        AddCityActivity add = start(AddCityActivity.class, new Intent());
        search(add, "北");
        // The result rows are compared in full and in order, so both the ranking and the row
        // format "name - province city" are part of the check.
        assertEquals(Arrays.asList("北京 - 北京 北京", "北海 - 北京 北京", "北宫国家森林公园 - 北京 北京",
                "北京曹雪芹纪念馆 - 北京 北京", "北京大观园 - 北京 北京", "北京动物园 - 北京 北京", "北京大学 - 北京 北京"), results(add));

        // Picking a result has three effects checked below: the row is stored, its page is
        // appended, and MainActivity is started while the add screen finishes.
        tap(add, "北海 - 北京 北京");
        assertEquals(Arrays.asList("jd_703"), saved());
        assertEquals(Arrays.asList("jd_703"), pages());
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertTrue(add.isFinishing());
    }

    @Test
    public void searchByPinyinCoversTownsAndScenicSpots() {
        AddCityActivity add = start(AddCityActivity.class, new Intent());
        search(add, "ba");
        assertEquals(Arrays.asList("八达岭 - 北京 延庆", "八达岭长城 - 北京 北京", "八大处公园 - 北京 北京",
                "八达岭熊乐园 - 北京 北京", "百花山 - 北京 北京"), results(add));
    }

    @Test
    public void searchShowsAtMostThirtyPlacesAndBlankInputClearsThem() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("district.db").getPath(), null, 0);
        // Adds 35 rows named 测试0 to 测试34 with codes "90" to "934" straight into the City table,
        // five more than the expected cap of 30.
        for (int i = 0; i < 35; i++) {
            ContentValues row = new ContentValues();
            row.put("name", "测试" + i);
            row.put("code", "9" + i);
            db.insert("City", null, row);
        }
        db.close();
        AddCityActivity add = start(AddCityActivity.class, new Intent());
        search(add, "测试");
        assertEquals(30, results(add).size());

        ((EditText) add.findViewById(R.id.edit_search_city)).setText("  ");
        Screens.waitUntil(() -> results(add).isEmpty(), 2000);
        assertEquals(0, results(add).size());
    }

    @Test
    public void hotCityAndHotSpotAreAdded() {
        AddCityActivity add = start(AddCityActivity.class, new Intent());
        tap(add, "北京");
        // A second add screen is needed because the first one finishes after the tap; the stored
        // order follows the order of the taps.
        AddCityActivity again = start(AddCityActivity.class, new Intent());
        tap(again, "故宫");
        assertEquals(Arrays.asList("54511", "jd_755"), saved());
        assertEquals(Arrays.asList("54511", "jd_755"), pages());
        assertTrue(add.isFinishing() && again.isFinishing());
    }

    @Test
    public void aSavedPlaceIsNotAddedTwiceButItsPageIsShown() {
        store.saveCity(new DistrictBO("北京", "54511", "北京", "北京"));
        // Saving the same place twice leaves it stored once, as the next assertion shows.
        store.saveCity(new DistrictBO("北京", "54511", "北京", "北京"));
        store.saveCity(new DistrictBO("海淀", "54399", "北京", "北京"));
        // No MainActivity runs in this test, so the pages are filled by hand from the store to
        // give 海淀 a page index.
        WeatherPageManager.getInstance().districts.addAll(store.getAllCities());
        assertEquals(Arrays.asList("54511", "54399"), saved());

        AddCityActivity add = start(AddCityActivity.class, new Intent());
        search(add, "haidian");
        tap(add, "海淀 - 北京 北京");
        // For a city already saved, the search path returns RESULT_OK with "home.index" set to its
        // page position (海淀 is second, so 1) and starts nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(1, shadowOf(add).getResultIntent().getIntExtra("home.index", -1));
        assertNull(shadowOf(add).getNextStartedActivity());

        tap(start(AddCityActivity.class, new Intent()), "北京");
        // The hot-list path for an already saved city sends a "moveToAreaPage" broadcast with
        // index 0 instead; last() picks the newest broadcast, and the stored cities stay
        // unchanged.
        Intent move = last(shadowOf(app).getBroadcastIntents());
        assertEquals("moveToAreaPage", move.getAction());
        assertEquals(0, move.getIntExtra("home.index", -1));
        assertEquals(Arrays.asList("54511", "54399"), saved());
        assertEquals(Arrays.asList("54511", "54399"), pages());
    }

    @Test
    public void addCityCannotBeLeftWhileNoCityIsSaved() {
        AddCityActivity add = start(AddCityActivity.class, new Intent());
        // With nothing stored, back shows a toast and leaves the screen open; once a city exists,
        // the same call finishes it.
        add.onBackPressed();
        assertEquals("请先添加城市", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        store.saveCity(new DistrictBO("北京", "54511", "北京", "北京"));
        add.onBackPressed();
        assertTrue(add.isFinishing());
    }

    // ---- browse ----

    @Test
    public void moreCitiesListsTheDistrictsAndOpensTheTownsOfOne() {
        AddCityActivity add = start(AddCityActivity.class, new Intent());
        tap(add, "更多城市");
        Activity areas = follow(add);
        Screens.waitUntil(() -> Screens.shows(areas, "延庆"), 3000);
        // 北京 appears twice, as the title and as a list row, which is why tap() picks the last
        // match.
        assertEquals(Arrays.asList("北京", "北京", "海淀", "朝阳", "顺义", "延庆"), Screens.texts(areas));

        // The towns of a district open in the same activity, so no follow() is needed before
        // tapping 温泉.
        tap(areas, "海淀");
        assertTrue(Screens.shows(areas, "温泉") && Screens.shows(areas, "苏家坨"));
        tap(areas, "温泉");
        assertEquals(Arrays.asList("5439901"), saved());
        assertEquals(Arrays.asList("5439901"), pages());
        assertTrue(areas.isFinishing());
    }

    @Test
    public void provincesLeadToTheirCitiesAndDistricts() {
        Activity provinces = start(SearchProvinceActivity.class, new Intent());
        Screens.waitUntil(() -> Screens.shows(provinces, "陕西"), 3000);
        assertEquals(Arrays.asList("省市", "国际城市", "北京", "上海", "广东", "湖北", "四川", "浙江", "陕西"),
                Screens.texts(provinces));
        tap(provinces, "广东");
        // Each follow() starts the activity the previous one launched, giving a chain of three
        // screens, and all of them must finish once a place is picked.
        Activity cities = follow(provinces);
        assertEquals(Arrays.asList("广东", "广州"), Screens.texts(cities));
        tap(cities, "广州");
        Activity areas = follow(cities);
        tap(areas, "广州");
        assertEquals(Arrays.asList("59287"), saved());
        assertTrue(provinces.isFinishing() && cities.isFinishing() && areas.isFinishing());
    }

    @Test
    public void internationalCitiesByContinentAndCountry() {
        Activity provinces = start(SearchProvinceActivity.class, new Intent());
        Screens.waitUntil(() -> Screens.shows(provinces, "国际城市"), 3000);
        tap(provinces, "国际城市");
        Activity continents = follow(provinces);
        Screens.waitUntil(() -> Screens.shows(continents, "欧洲"), 3000);
        assertEquals(Arrays.asList("国际", "亚洲", "北美洲", "欧洲"), Screens.texts(continents));
        tap(continents, "亚洲");
        Activity countries = follow(continents);
        // The country and city lists put index letters (R, D) between their title and the rows,
        // and the letters are checked as shown text.
        assertEquals(Arrays.asList("选择国家", "R", "日本"), Screens.texts(countries));
        tap(countries, "日本");
        Activity cities = follow(countries);
        assertEquals(Arrays.asList("选择城市", "日本", "D", "东京"), Screens.texts(cities));
        tap(cities, "东京");
        assertEquals(Arrays.asList("gj_47662"), saved());
        assertEquals(Arrays.asList("gj_47662"), pages());
        assertTrue(continents.isFinishing() && countries.isFinishing() && cities.isFinishing());
    }

    @Test
    public void scenicSpotsByProvinceAndCity() {
        Activity provinces = start(TouristProvinceActivity.class, new Intent());
        Screens.waitUntil(() -> Screens.shows(provinces, "陕西"), 3000);
        tap(provinces, "上海");
        Activity shanghai = follow(provinces);
        // 上海 has no scenic spots: a toast appears and no spot list is started.
        tap(shanghai, "上海");
        assertEquals("当前城市未查询到景点", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shanghai).getNextStartedActivity());

        // The provinces activity is still open, so it is tapped again; follow() consumes only the
        // intent started by this second tap.
        tap(provinces, "北京");
        Activity beijing = follow(provinces);
        tap(beijing, "北京");
        Activity spots = follow(beijing);
        Screens.waitUntil(() -> Screens.shows(spots, "北京大学"), 3000);
        // Only the first five texts are compared because the spot list goes on past 八达岭长城; the
        // earlier wait for 北京大学 makes sure it is filled.
        assertEquals(Arrays.asList("选择景点", "北京", "故宫", "北海", "八达岭长城"), Screens.texts(spots).subList(0, 5));
        tap(spots, "故宫");
        assertEquals(Arrays.asList("jd_755"), saved());
        assertEquals(Arrays.asList("jd_755"), pages());
    }

    @Test
    public void searchPreviewAddsItsCity() {
        // As the browse lists in search mode open it. The preview list itself is the city page's
        // (WeatherDetailAdapter3 in fragment_weatherdel), so only the screen's own part runs here.
        Intent intent = new Intent().putExtra("forwhat", true)
                .putExtra("DistrictBo", new DistrictBO("朝阳", "54433", "北京", "北京"));
        // Only create() is run, not setup(), so the screen is never started or resumed before the
        // add button is clicked.
        SearchActivity preview = Robolectric.buildActivity(SearchActivity.class, intent).create().get();
        preview.findViewById(R.id.tv_addtofirst).performClick();
        assertEquals(Arrays.asList("54433"), saved());
        assertEquals(Arrays.asList("54433"), pages());
        assertTrue(preview.isFinishing());
    }

    // ---- the saved-city drawer of the started MainActivity (common/adapter/DistrictAdapter) ----

    @Test
    public void tappingADrawerCityClosesTheDrawerOnItsPage() {
        MainActivity main = mainWith("北京 54511", "上海 58367", "广州 59287");
        // The first saved city, which mainWith made the push city, is labelled with the 默认 suffix
        // in the drawer.
        assertEquals(Arrays.asList("北京（默认）", "上海", "广州"), drawer(main));
        slideDrawer(main, true);
        row(main, "上海").performClick();
        // A second of idle time lets the drawer finish closing before its status is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DragLayout.Status.Close, main.dragLayout.getStatus());
        // 上海 is the second saved city, so its page is ViewPager item 1.
        assertEquals(1, main.getWeatherFragment().homeViewManager.getViewPager().getCurrentItem());
        assertEquals("上海", main.getWeatherFragment().homeViewManager.cityTitleView.getText().toString());
    }

    @Test
    public void editDeleteAndConfirmRemovesTheCityWithItsPageCacheAndPushTags() {
        MainActivity main = mainWith("北京 54511", "上海 58367", "故宫 jd_755");
        // Opening 上海's page first fetches its weather, and the wait makes sure it is cached under
        // "weatherinfo" so its removal can be checked later.
        row(main, "上海").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Screens.waitUntil(() -> ObjectCache.readObject(main, "weatherinfo", "58367") != null, 5000));
        slideDrawer(main, true);
        TextView edit = main.findViewById(R.id.tv_delete);
        edit.performClick();
        // Edit mode relabels the button to 完成 and hides the add-city icon; a second click confirms
        // and relabels it 编辑.
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.iv_add_city).getVisibility());
        // Neither the default city nor a scenic spot can be made the default.
        assertEquals(View.INVISIBLE, row(main, "北京（默认）").findViewById(R.id.tv_set_default_city).getVisibility());
        assertEquals(View.INVISIBLE, row(main, "故宫").findViewById(R.id.tv_set_default_city).getVisibility());
        // Making 上海 the default subscribes its alert topic and renames its row to 上海（默认）, the name
        // used for the next lookup.
        row(main, "上海").findViewById(R.id.tv_set_default_city).performClick();
        assertTrue(MiPushClient.getAllTopic(app).contains("tag_alert_58367"));

        row(main, "上海（默认）").findViewById(R.id.tv_delete_city).performClick();
        // Deleting in edit mode removes the row at once, but the store keeps all three cities
        // until the edit is confirmed.
        assertEquals(Arrays.asList("北京（默认）", "故宫"), drawer(main));
        assertEquals(Arrays.asList("54511", "58367", "jd_755"), saved());
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(Arrays.asList("54511", "jd_755"), saved());
        assertEquals(Arrays.asList("54511", "jd_755"), pages());
        // After confirming, two pages remain, matching the two cities left.
        assertEquals(2, WeatherPageManager.getInstance().fragments.size());
        assertNull(ObjectCache.readObject(main, "weatherinfo", "58367"));
        assertFalse(MiPushClient.getAllTopic(app).contains("tag_alert_58367"));

        // Closing the drawer hands the push to the city that took the deleted one's place.
        slideDrawer(main, false);
        // The push code falls back to 54511 and the JPush tags are exactly the four tags built
        // from that code.
        assertEquals("54511", SharedPrefUtils.getString(app, "push.city.code", ""));
        assertEquals(new HashSet<>(Arrays.asList("tag_54511", "tag_alert_54511", "tag_airpollute_54511", "tag_news_54511")),
                JPushInterface.getTags(app));
    }

    @Test
    public void closingTheDrawerSavesADraggedOrderAndDropsUnconfirmedDeletes() {
        MainActivity main = mainWith("北京 54511", "上海 58367", "广州 59287");
        // Offline, no page reload refreshes the drawer rows after the drag, as when the pages come
        // from the cache.
        server.setDown(true);
        slideDrawer(main, true);
        DistrictAdapter adapter = (DistrictAdapter) ((RecyclerView) main.findViewById(R.id.listView)).getAdapter();
        // Moving index 0 to 2 turns [54511, 58367, 59287] into [58367, 59287, 54511]; the store
        // changes only when the drawer closes, hence the wait.
        adapter.onItemMove(0, 2);    // as the drag helper reports a row dragged from the top to the bottom
        slideDrawer(main, false);
        assertTrue(Screens.waitUntil(() -> saved().equals(Arrays.asList("58367", "59287", "54511")), 3000));
        assertEquals(Arrays.asList("58367", "59287", "54511"), pages());
        assertEquals("上海", main.getWeatherFragment().homeViewManager.cityTitleView.getText().toString());

        slideDrawer(main, true);
        main.findViewById(R.id.tv_delete).performClick();
        assertEquals(Arrays.asList("上海", "广州", "北京（默认）"), drawer(main));
        row(main, "广州").findViewById(R.id.tv_delete_city).performClick();
        assertEquals(Arrays.asList("上海", "北京（默认）"), drawer(main));
        // Closing the drawer while still in edit mode restores the row deleted without
        // confirmation and resets the button to 编辑, and the store keeps all three.
        slideDrawer(main, false);
        assertEquals(Arrays.asList("上海", "广州", "北京（默认）"), drawer(main));
        assertEquals("编辑", ((TextView) main.findViewById(R.id.tv_delete)).getText().toString());
        assertEquals(Arrays.asList("58367", "59287", "54511"), saved());

        // A located city (index 1) keeps the first place.
        WeatherPageManager.getInstance().districts.get(0).setIndex(1);
        adapter.onItemMove(2, 0);
        assertEquals(Arrays.asList("58367", "59287", "54511"), pages());
    }

    @Test
    public void afterADragTheMovedRowsOpenAndDeleteTheirOwnCity() {
        MainActivity main = mainWith("北京 54511", "上海 58367", "广州 59287");
        server.setDown(true);   // no page reload rebinds the rows after the drag
        slideDrawer(main, true);
        DistrictAdapter adapter = (DistrictAdapter) ((RecyclerView) main.findViewById(R.id.listView)).getAdapter();
        adapter.onItemMove(0, 2);
        // The rows follow the drag at once, and the stored order catches up later, as the wait
        // below shows.
        assertEquals(Arrays.asList("上海", "广州", "北京（默认）"), drawer(main));
        row(main, "北京（默认）").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tapped 北京 row now sits last, so it opens page 2, the city's new position.
        assertEquals(2, main.getWeatherFragment().homeViewManager.getViewPager().getCurrentItem());
        assertEquals("北京", main.getWeatherFragment().homeViewManager.cityTitleView.getText().toString());
        assertTrue(Screens.waitUntil(() -> saved().equals(Arrays.asList("58367", "59287", "54511")), 3000));

        // Dragged while editing: the delete removes the city of the tapped row once confirmed.
        slideDrawer(main, true);
        TextView edit = main.findViewById(R.id.tv_delete);
        edit.performClick();
        assertEquals(Arrays.asList("上海", "广州", "北京（默认）"), drawer(main));
        // In edit mode [上海, 广州, 北京] becomes [广州, 北京, 上海]; the delete must hit 上海 at its new
        // position, not the city first bound to that row.
        adapter.onItemMove(0, 2);
        assertEquals(Arrays.asList("广州", "北京（默认）", "上海"), drawer(main));
        row(main, "上海").findViewById(R.id.tv_delete_city).performClick();
        assertEquals(Arrays.asList("广州", "北京（默认）"), drawer(main));
        edit.performClick();
        assertEquals(Arrays.asList("广州", "北京（默认）"), drawer(main));
        assertEquals(Arrays.asList("59287", "54511"), pages());
        assertEquals(Arrays.asList("59287", "54511"), saved());
    }

    @Test
    public void deletingTheLastCityEmptiesEverythingAndAsksForANewOne() {
        MainActivity main = mainWith("北京 54511");
        slideDrawer(main, true);
        main.findViewById(R.id.tv_delete).performClick();
        // Deleting the only city takes effect without a confirming click: the store, pages and
        // fragments are all empty, and the button already reads 编辑.
        row(main, "北京（默认）").findViewById(R.id.tv_delete_city).performClick();
        assertTrue(saved().isEmpty() && pages().isEmpty() && WeatherPageManager.getInstance().fragments.isEmpty());
        // The default "x" tells an empty stored push code apart from a missing one.
        assertEquals("", SharedPrefUtils.getString(app, "push.city.code", "x"));
        assertEquals("编辑", ((TextView) main.findViewById(R.id.tv_delete)).getText().toString());

        // MainActivity asks for a new city by starting AddCityActivity for a result; the test runs
        // that screen with the same intent and hands its result back through receiveResult.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddCityActivity.class.getName(), ask.intent.getComponent().getClassName());
        AddCityActivity add = start(AddCityActivity.class, ask.intent);
        tap(add, "北京");
        shadowOf(main).receiveResult(ask.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The only city shows without the 默认 suffix until the drawer closes and makes it the push
        // city.
        assertTrue(Screens.waitUntil(() -> drawer(main).equals(Arrays.asList("北京")), 5000));
        assertEquals(Arrays.asList("54511"), pages());
        // With the push city gone, closing the drawer makes the first city the push city again.
        slideDrawer(main, false);
        assertEquals("54511", SharedPrefUtils.getString(app, "push.city.code", ""));
    }

    // ---- locate (AMap stand-in) ----

    @Test
    public void locatingAddsTheLocatedDistrictAndMakesItThePushCity() {
        // The arguments are latitude, longitude, city and district; 海淀 resolves to 54399.
        AMapLocationClient.setTestLocation(39.96, 116.3, "北京市", "海淀区");
        AddCityActivity add = start(AddCityActivity.class, new Intent().putExtra("locating", true));
        Screens.waitUntil(() -> !saved().isEmpty(), 3000);
        assertEquals("定位成功：北京海淀", ShadowToast.getTextOfLatestToast());
        // The locating dialog stays in place and shows the success text; the toast joins the city
        // and district names without their 市 and 区 suffixes.
        assertEquals("定位成功!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.locating_txt)).getText().toString());
        assertEquals(Arrays.asList("54399"), saved());
        assertEquals(Arrays.asList("54399"), pages());
        assertEquals("54399", SharedPrefUtils.getString(app, "location_code", ""));
        assertEquals("54399", SharedPrefUtils.getString(app, "push.city.code", ""));
        assertTrue(JPushInterface.getTags(app).contains("tag_alert_54399"));

        // MainActivity starts only after a delay, so 1.5 s of idle time is needed before it can be
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertTrue(add.isFinishing());
    }

    @Test
    public void aNewLocationMovesThePushCityOnlyWhenItFollowedTheFirstPage() {
        // The push code equals the first page's code 54511, so locating 顺义 (54398) moves the push
        // city there.
        SharedPrefUtils.setBoolean(app, "get_location", true);
        SharedPrefUtils.setString(app, "push.city.code", "54511");
        WeatherPageManager.getInstance().districts.add(new DistrictBO("北京", "54511", "北京", "北京"));
        AMapLocationClient.setTestLocation(40.13, 116.65, "北京市", "顺义区");
        start(AddCityActivity.class, new Intent().putExtra("locating", true));
        Screens.waitUntil(() -> saved().contains("54398"), 3000);
        assertEquals("54398", SharedPrefUtils.getString(app, "push.city.code", ""));

        // The push code now names a city other than the first page's, so locating 延庆 leaves it at
        // 58367 while location_code still becomes 54406.
        SharedPrefUtils.setString(app, "push.city.code", "58367");
        AMapLocationClient.setTestLocation(40.46, 115.97, "北京市", "延庆区");
        start(AddCityActivity.class, new Intent().putExtra("locating", true));
        Screens.waitUntil(() -> saved().contains("54406"), 3000);
        assertEquals("58367", SharedPrefUtils.getString(app, "push.city.code", ""));
        assertEquals("54406", SharedPrefUtils.getString(app, "location_code", ""));
    }

    @Test
    public void theMainScreenLocatesOnStartAndPutsTheLocatedDistrictFirst() {
        AMapLocationClient.setTestLocation(31.22, 121.54, "上海市", "浦东新区");
        store.saveCity(new DistrictBO("北京", "54511", "北京", "北京"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The located district 浦东新区 (58370) is put in front of the already saved 54511, both in
        // the store and in the pages.
        assertTrue(Screens.waitUntil(() -> saved().equals(Arrays.asList("58370", "54511")), 5000));
        assertEquals(Arrays.asList("58370", "54511"), pages());
        // location_citys keeps the district name without the 新区 suffix.
        assertEquals("浦东", SharedPrefUtils.getString(app, "location_citys", ""));
    }

    @Test
    public void locatingWithoutAPositionOrAKnownPlaceAddsNothing() {
        AddCityActivity add = start(AddCityActivity.class, new Intent().putExtra("locating", true));
        // No test location is set, so after five seconds the dialog still shows its waiting text
        // and nothing is stored or started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("正在定位城市", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.locating_txt)).getText().toString());
        assertTrue(saved().isEmpty());
        assertNull(shadowOf(add).getNextStartedActivity());

        // A position whose district gives no place that can be added fails with a toast and sets
        // get_location to false; the true default in the read shows that false was actually
        // written.
        AMapLocationClient.setTestLocation(29.65, 91.13, "拉萨市", "城关区");
        start(AddCityActivity.class, new Intent().putExtra("locating", true));
        Screens.waitUntil(() -> "自动定位失败".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("自动定位失败", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefUtils.getBoolean(app, "get_location", true));
        assertTrue(saved().isEmpty());
    }

    @Test
    public void whileLocatingAPlacePickedFromMoreCitiesOpensTheMainScreen() {
        AddCityActivity add = start(AddCityActivity.class, new Intent().putExtra("locating", true));
        tap(add, "更多城市");
        Activity areas = follow(add);
        // Picking a place from the browse list while locating starts MainActivity from the areas
        // screen rather than returning to the add screen.
        tap(areas, "朝阳");
        assertEquals(Arrays.asList("54433"), saved());
        assertEquals(MainActivity.class.getName(), shadowOf(areas).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** MainActivity started on the saved cities ("name code"), the first the push city, with the drawer listing them. */
    private MainActivity mainWith(String... cities) {
        // Each entry is "name code", split on one space: "北京 54511" gives name 北京 and code 54511,
        // and the name also fills both region fields.
        for (String city : cities) {
            String[] c = city.split(" ");
            store.saveCity(new DistrictBO(c[0], c[1], c[0], c[0]));
        }
        // cities[0] is read here, so at least one city must be passed; the first one's code
        // becomes the push code.
        SharedPrefUtils.setString(app, "push.city.code", cities[0].split(" ")[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 3 s until the drawer rows and the page fragments both match the count passed
        // in.
        assertTrue(Screens.waitUntil(() -> drawer(main).size() == cities.length
                && WeatherPageManager.getInstance().fragments.size() == cities.length, 3000));
        return main;
    }

    /** The city names the drawer rows show, once laid out. */
    private static List<String> drawer(MainActivity main) {
        // Idling 50 ms lets the RecyclerView lay out; only its attached child views are read, in
        // display order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = main.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_item_edit)).getText().toString());
        }
        return names;
    }

    private static View row(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.listView);
        // The index returned by drawer() is used as a child index, which holds because drawer()
        // reads the children in that same order. The failure message is built on every call, so
        // drawer() and its idle run twice.
        int i = drawer(main).indexOf(name);
        assertTrue(name + " not in " + drawer(main), i >= 0);
        return list.getChildAt(i);
    }

    /** Drags the city page aside to show the drawer, or back over it, as a finger does. */
    private static void slideDrawer(MainActivity main, boolean open) {
        // The finger goes from x 10 to 310 to open, or from 250 to 5 to close, at a fixed y of
        // 200.
        int from = open ? 10 : 250;
        int to = open ? 310 : 5;
        long t = SystemClock.uptimeMillis();
        main.dragLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        // Ten moves 10 ms apart; for closing, step 1 is 250 + (-245 * 1) / 10 = 226 by truncating
        // division, and step 10 lands exactly on 5.
        for (int i = 1; i <= 10; i++) {
            main.dragLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, 200, 0));
        }
        main.dragLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to, 200, 0));
        // The condition is never true, so nothing ends the wait early, and the drag settles before
        // its status is checked.
        Screens.waitUntil(() -> false, 100);
        assertEquals(open ? DragLayout.Status.Open : DragLayout.Status.Close, main.dragLayout.getStatus());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and the short wait lets
        // work posted during start-up run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.waitUntil(() -> false, 100);
        return activity;
    }

    /** Starts the activity that the given one started last. */
    private Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second follow() on the same
        // activity gets only a later start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        try {
            // The class comes from the intent's component; a class that is not an Activity fails
            // in asSubclass, and a missing class becomes a test failure through AssertionError.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void search(AddCityActivity add, String text) {
        // Reads the private field searchModel and waits until it has at least one observer, so
        // text is not typed before anything watches the model.
        Observable model = ReflectionHelpers.getField(add, "searchModel");
        Screens.waitUntil(() -> model.countObservers() > 0, 2000);
        add.findViewById(R.id.edit_search_city).performClick();
        ((EditText) add.findViewById(R.id.edit_search_city)).setText(text);
        // A search with no result within 3 s fails the test, so this helper cannot be used to
        // clear the list.
        assertTrue("no result for " + text, Screens.waitUntil(() -> !results(add).isEmpty(), 3000));
    }

    /** The rows of the search result list, as shown. */
    private static List<String> results(AddCityActivity add) {
        ListView list = add.findViewById(R.id.listView_search);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is inflated fresh through getView with no recycled view, so rows
            // that are not laid out on screen are counted too.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt)).getText().toString());
        }
        return rows;
    }

    /** Clicks the last view showing the text (a title comes before its list): the clickable view holding it, or its item in a list or grid. */
    private static void tap(Activity activity, String text) {
        // The wait covers text that loads asynchronously; a tap on text that never shows fails
        // with the screen's texts in the message.
        Screens.waitUntil(() -> find(activity.getWindow().getDecorView(), text) != null, 2000);
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown in " + Screens.texts(activity), view);
        // Climbs from the matched TextView toward the root, checking each level for a click
        // listener before checking for an AdapterView parent; the first match wins.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // A list or grid item is clicked through its AdapterView at the position of the
                // matched child, with id 0.
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
        }
        fail("nothing handles a click on " + text);
    }

    /** The last shown TextView with exactly this text, or null. */
    private static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        // last() runs only on a non-empty list, because it would throw otherwise.
        return found.isEmpty() ? null : last(found);
    }

    private static void collect(View view, String text, List<View> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden rows
        // and titles are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        // Visits the tree depth-first, parent before children, which defines what "last" means in
        // find().
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    private List<String> saved() {
        List<String> codes = new ArrayList<>();
        // Codes in the DAO's returned order, which the tests compare as its stored order.
        for (DistrictBO city : store.getAllCities()) {
            codes.add(city.getCode());
        }
        return codes;
    }

    private static List<String> pages() {
        List<String> codes = new ArrayList<>();
        // Codes in the page manager's order, which can differ from the stored order until the
        // drawer closes.
        for (DistrictBO city : WeatherPageManager.getInstance().districts) {
            codes.add(city.getCode());
        }
        return codes;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void searchPreviewFetchesTheHoroscopeAgainWhenItsDateIsFromLastYear() {
        // Fetched a year ago tomorrow, as late December's horoscope is when seen in early January:
        // the stored month*100+day is later than today's and the cached horoscope is last year's.
        BaseApplication.save_constellation_name = "金牛座";
        // The stored value is month * 100 + day, with 1 added because Calendar.MONTH counts from
        // 0: if today is March 4, tomorrow gives 305, which is later than today's 304.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        SharedPrefUtils.setInt(app, "金牛座", (tomorrow.get(Calendar.MONTH) + 1) * 100 + tomorrow.get(Calendar.DAY_OF_MONTH));
        // An empty cached ConstellationBean sits under the sign's name, so the preview has a
        // cached horoscope whose date counts as last year's.
        ObjectCache.saveObject(app, "constellationinfo", "金牛座", new ConstellationBean());
        Intent intent = new Intent().putExtra("forwhat", true)
                .putExtra("DistrictBo", new DistrictBO("朝阳", "54433", "北京", "北京"));
        Robolectric.buildActivity(SearchActivity.class, intent).setup();
        // Passes only if the server records a request whose URL contains both "allXingzuo" and
        // "type=day" within 5 s.
        assertTrue(Screens.waitUntil(() -> server.requests().stream()
                .anyMatch(r -> r.url.contains("allXingzuo") && r.url.contains("type=day")), 5000));
    }
}
