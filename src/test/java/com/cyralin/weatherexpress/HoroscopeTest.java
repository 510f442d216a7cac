/*
 * Exercises the horoscope features against StandInServer under Robolectric. It covers the card
 * bound by ConstellationCard, ConstellationDetailActivity with its day fortune, period tabs and
 * sign picker, and the web entries that open ConstellH5Activity. Expected texts are not
 * hard-coded: day() and luck() fetch them from the same server through the app's own ApiService,
 * so the tests follow whatever data it serves. The chosen sign lives in the static
 * BaseApplication.save_constellation_name, which setUp clears and each test sets before building a
 * screen.
 */
package com.cyralin.weatherexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.activity.ConstellH5Activity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.constellation.view.activity.ConstellationDetailActivity;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConsDescBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.FutureLuck;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.ConstellationCard;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** The horoscope: the card as the city page's adapter binds it, the detail screen, its tabs and its web entries. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

    /**
     * A fresh server for each test, started before it and stopped after it; its request log is
     * what dayRequests and several waits inspect.
     */
    private StandInServer server;
    private final Context app = BaseApplication.getContext();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Both statics outlive a single test, so they are reset here; the empty name lets
        // detailShowsTodaysSignWhenNoneIsSaved take the sign from today's date.
        BaseApplication.save_constellation_name = "";
        BaseApplication.isShowCalenOrConsAd = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardShowsTheDayPicksAnotherSignAndOpensTheDetail() throws Exception {
        BaseApplication.save_constellation_name = "金牛座";
        // A bare FragmentActivity only hosts the card; card() makes the inflated row its content
        // so Screens.shows can find the card's texts.
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConstellationBean bean = day("金牛座");
        WeatherDetailAdapter3.ConstellationHolder holder = card(activity, bean);
        ConstellationBean.ListBean taurus = bean.getList().get(0);
        // "4.20-5.20" is the range shown for 金牛座, the sign saved above, so the card renders the
        // saved sign rather than today's.
        assertTrue(Screens.shows(activity, "4.20-5.20"));
        assertTrue(Screens.shows(activity, taurus.getSummary()));
        assertEquals(taurus.getColor(), holder.luckyColor.getText().toString());

        // The change icon reveals the picker; pager item 4 is expected to be 狮子座, the fifth name
        // in the same order as the ranges in signForADateFollowsTheShownDateRanges.
        holder.changeIcon.performClick();
        assertEquals(View.VISIBLE, holder.changeLayout.getVisibility());
        holder.constellationPager.setCurrentItem(4);
        // Confirming fetches the new sign's day fortune, so its summary arrives asynchronously
        // within the 5 s wait; it also stores the choice in save_constellation_name and hides the
        // picker.
        holder.changeYes.performClick();
        String leoSummary = day("狮子座").getList().get(0).getSummary();
        assertTrue(Screens.waitUntil(() -> Screens.shows(activity, leoSummary), 5000));
        assertEquals("狮子座", BaseApplication.save_constellation_name);
        assertEquals(View.GONE, holder.changeLayout.getVisibility());

        // The detail area starts ConstellationDetailActivity; Robolectric records that intent
        // instead of running it.
        holder.detailLayout.performClick();
        assertEquals(ConstellationDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayFortuneIsFetchedOnlyOnceADay() throws Exception {
        BaseApplication.save_constellation_name = "双子座";
        // day() itself requests the server, so the log is reset right after it; otherwise that
        // request would be counted by dayRequests.
        String summary = day("双子座").getList().get(0).getSummary();
        server.reset();
        detail();
        // The first screen finds no cache for the sign, fetches once and caches the result in
        // group "constellationinfo" under the sign's name.
        assertTrue(Screens.waitUntil(() -> ObjectCache.readObject(app, "constellationinfo", "双子座") != null, 5000));
        assertEquals(1, dayRequests());

        server.reset();
        // A second screen on the same day must show the cached summary without any new day
        // request.
        ConstellationDetailActivity again = detail();
        assertTrue(Screens.waitUntil(() -> Screens.shows(again, summary), 5000));
        assertEquals(0, dayRequests());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The per-sign preference holds the fetch day as month*100+day, with Calendar.MONTH made
        // 1-based; a yesterday of March 9 stores 3*100+9 = 309, so the cache looks stale and the
        // next screen must fetch again.
        SharedPrefUtils.setInt(app, "双子座", (yesterday.get(Calendar.MONTH) + 1) * 100 + yesterday.get(Calendar.DAY_OF_MONTH));
        detail();
        assertTrue(Screens.waitUntil(() -> dayRequests() == 1, 5000));
    }

    @Test
    public void detailShowsTodaysSignWhenNoneIsSaved() throws Exception {
        Calendar now = Calendar.getInstance();
        // Month is made 1-based before the lookup, since Calendar.MONTH counts from 0.
        String sign = Utils.getConstellationName(now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        ConstellationDetailActivity activity = detail();
        ConstellationBean.ListBean today = day(sign).getList().get(0);
        assertTrue(Screens.waitUntil(() -> Screens.shows(activity, today.getSummary()), 5000));
        // getStarInfo returns every sign; this one is picked by its index in
        // Utils.CONSTELLATION_NAMES, so the server's list must follow that array's order.
        ConsDescBean.StarBean star = RetrofitFactory.createApi(ApiService.class).getStarInfo().execute().body()
                .getStar().get(java.util.Arrays.asList(Utils.CONSTELLATION_NAMES).indexOf(sign));
        assertTrue(Screens.waitUntil(() -> Screens.shows(activity, star.getEnglish()), 5000));
        assertEquals(sign, BaseApplication.save_constellation_name);
        // The screen shows the sign's name with 座 replaced by 月.
        assertTrue(Screens.shows(activity, sign.replace("座", "月")));
        assertTrue(Screens.shows(activity, today.getQFriend()));
        // The work score is shown followed by "%", e.g. 80 shows as "80%".
        assertTrue(Screens.shows(activity, today.getWork() + "%"));
    }

    @Test
    public void signForADateFollowsTheShownDateRanges() {
        int[] ranges = {R.string.aries_date, R.string.taurus_date, R.string.gemini_date, R.string.cancer_date,
                R.string.leo_date, R.string.virgo_date, R.string.libra_date, R.string.scorpio_date,
                R.string.sagittarius_data, R.string.capricorn_date, R.string.aquarius_date, R.string.pisces_date};
        // Both ends of each shown range must map back to that range's sign: "4.20-5.20" splits
        // into "4.20" and "5.20", parsed as month 4 day 20 and month 5 day 20, and both must give
        // Utils.CONSTELLATION_NAMES[1]. The end string doubles as the assertion message.
        for (int i = 0; i < 12; i++) {
            for (String end : app.getString(ranges[i]).split("-")) {
                // The dot is escaped because split takes a regular expression, where a bare "."
                // matches any character.
                String[] md = end.split("\\.");
                assertEquals(end, Utils.CONSTELLATION_NAMES[i],
                        Utils.getConstellationName(Integer.parseInt(md[0]), Integer.parseInt(md[1])));
            }
        }
    }

    @Test
    public void tabsLoadTheirOwnPeriod() throws Exception {
        BaseApplication.save_constellation_name = "金牛座";
        // The week tab is the one shown on opening, and txt_luckyInfo holds its "love" item.
        ConstellationDetailActivity activity = detail();
        TextView info = activity.findViewById(R.id.txt_luckyInfo);
        String weekLove = luck("week").getLuckItems().get("love");
        assertTrue(Screens.waitUntil(() -> weekLove.equals(info.getText().toString()), 5000));

        // Each tab asks the server for its own type ("week", "nextweek", "month"); the assertFalse
        // below checks that the two weeks differ, without which the check could pass on a tab that
        // never reloaded.
        activity.findViewById(R.id.checkedTxt_nextWeek).performClick();
        String nextLove = luck("nextweek").getLuckItems().get("love");
        assertTrue(Screens.waitUntil(() -> nextLove.equals(info.getText().toString()), 5000));
        assertFalse(nextLove.equals(weekLove));

        activity.findViewById(R.id.checkedTxt_thisMonth).performClick();
        // The month tab shows the comprehensive luck rather than the love item, and its
        // CheckedTextView becomes checked.
        String month = luck("month").getComprehensiveLuck();
        assertTrue(Screens.waitUntil(() -> Screens.shows(activity, month), 5000));
        assertTrue(((android.widget.CheckedTextView) activity.findViewById(R.id.checkedTxt_thisMonth)).isChecked());
    }

    @Test
    public void tabsFallBackToTheirOwnDefaultsWhenTheServerFails() {
        // With the server down every request fails; the wait for three requests is not asserted
        // and only gives the screen time to try each load before the defaults are checked.
        server.setDown(true);
        BaseApplication.save_constellation_name = "金牛座";
        ConstellationDetailActivity activity = detail();
        Screens.waitUntil(() -> server.requests().size() >= 3, 5000);
        TextView info = activity.findViewById(R.id.txt_luckyInfo);
        // Each period falls back to its own FutureLuck default, and the day view falls back to
        // constellation_default_summary.
        assertEquals(FutureLuck.getThisWeekLuck().getLuckItems().get("love"), info.getText().toString());
        activity.findViewById(R.id.checkedTxt_nextWeek).performClick();
        assertEquals(FutureLuck.getNextWeekLuck().getLuckItems().get("love"), info.getText().toString());
        assertTrue(Screens.shows(activity, app.getString(R.string.constellation_default_summary)));
    }

    @Test
    public void pickerSwitchesTheDetailToAnotherSign() throws Exception {
        BaseApplication.save_constellation_name = "金牛座";
        ConstellationDetailActivity activity = detail();
        // Lets the first sign's content load before switching; the result of this wait is not
        // asserted.
        Screens.waitUntil(() -> Screens.shows(activity, "Steady steps"), 5000);
        View picker = activity.findViewById(R.id.layout_constellation_select);
        activity.findViewById(R.id.iv_change_constellation).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The picker slides in; the click waits until its animation has been cleared.
        assertTrue(Screens.waitUntil(() -> picker.getAnimation() == null, 3000));
        activity.findViewById(R.id.ll_leo).performClick();
        String leo = day("狮子座").getList().get(0).getSummary();
        assertTrue(Screens.waitUntil(() -> Screens.shows(activity, leo), 5000));
        // After the switch, the range and text shown are those of 狮子座, the sign is saved, and the
        // picker ends up GONE.
        assertTrue(Screens.shows(activity, "7.23-8.22"));
        assertTrue(Screens.shows(activity, "Shine, and let others shine too."));
        assertEquals("狮子座", BaseApplication.save_constellation_name);
        assertTrue(Screens.waitUntil(() -> picker.getVisibility() == View.GONE, 3000));
    }

    @Test
    public void webEntriesOpenTheirPages() {
        // Set before the screen is built, since setUp resets it to false for the other tests.
        BaseApplication.isShowCalenOrConsAd = true;
        ConstellationDetailActivity activity = detail();
        // entries and titles are parallel arrays: the i-th entry must open a page titled
        // titles[i].
        int[] entries = {R.id.ll_tlzhanbu, R.id.ll_peidui, R.id.ll_chaxun, R.id.ll_taohua, R.id.ll_xingge,
                R.id.ll_tlloving, R.id.ll_hepan, R.id.ll_fwzhanbu};
        String[] titles = {"塔罗占卜", "星座配对", "星盘查询", "星座桃花", "星座性格", "塔罗爱情", "星座合盘", "符文占卜"};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each iteration
            // sees only its own click's intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The recorded intent is replayed into a real ConstellH5Activity to check its title
            // bar and that its WebView loaded some URL.
            ConstellH5Activity page = Robolectric.buildActivity(ConstellH5Activity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_constell_title)).getText().toString());
            assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.constell_webview)).getLastLoadedUrl() != null);
        }
    }

    private ConstellationDetailActivity detail() {
        // Built as ConstellationCard and LifeBinder start it: a plain intent, the sign comes from BaseApplication.
        Intent intent = new Intent(app, ConstellationDetailActivity.class);
        return Robolectric.buildActivity(ConstellationDetailActivity.class, intent).setup().get();
    }

    /** The constellation row as WeatherDetailAdapter3.getView builds it, bound by ConstellationCard. */
    private WeatherDetailAdapter3.ConstellationHolder card(Activity activity, ConstellationBean bean) {
        View item = LayoutInflater.from(activity).inflate(R.layout.constellation_layout, null);
        WeatherDetailAdapter3.ConstellationHolder h = new WeatherDetailAdapter3.ConstellationHolder();
        h.rootView = item.findViewById(R.id.constellation_rootview);
        h.detailLayout = item.findViewById(R.id.ll_detail_constellation);
        h.constellationName = item.findViewById(R.id.tv_constellation_name);
        h.changeIcon = item.findViewById(R.id.iv_change_constellation);
        h.constellationPic = item.findViewById(R.id.iv_constellation_pic);
        h.consName = item.findViewById(R.id.tv_cons_name);
        h.consDate = item.findViewById(R.id.tv_cons_date);
        h.allRatingBar = item.findViewById(R.id.all_rating_bar);
        h.luckyNumber = item.findViewById(R.id.tv_lucky_number);
        h.weekRatingBar = item.findViewById(R.id.week_rating_bar);
        h.luckyColor = item.findViewById(R.id.tv_lucky_color);
        h.todayLucky = item.findViewById(R.id.tv_today_lucky);
        h.changeLayout = item.findViewById(R.id.ll_change_constellation);
        h.changeNo = item.findViewById(R.id.tv_change_no);
        h.changeYes = item.findViewById(R.id.tv_change_yes);
        h.pagerContainer = item.findViewById(R.id.pager_container);
        h.constellationPager = item.findViewById(R.id.constellation_viewpager);
        // The row becomes the activity's content, so Screens.shows searches it.
        activity.setContentView(item);
        // The adapter itself can't be built here yet (its constructors load assets/numtt.ttf); the card
        // only needs it to read its cache.
        new ConstellationCard(h, bean, activity, null).render();
        return h;
    }

    /**
     * Counts only day-fortune requests, those whose URL has both "allXingzuo" and "type=day";
     * requests for other periods are left out.
     */
    private long dayRequests() {
        return server.requests().stream().filter(r -> r.url.contains("allXingzuo") && r.url.contains("type=day")).count();
    }

    /**
     * Runs synchronously through execute() on the app's Retrofit API, and the server logs each
     * such call like any other request.
     */
    private static ConstellationBean day(String sign) throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("type", "day");
        query.put("name", sign);
        return RetrofitFactory.createApi(ApiService.class).getConstellations(query).execute().body();
    }

    /**
     * Reads the raw body and parses it with FutureLuck's String constructor; the sign is fixed to
     * 金牛座, which every caller saves before building the screen.
     */
    private static FutureLuck luck(String type) throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("type", type);
        query.put("name", "金牛座");
        return new FutureLuck(RetrofitFactory.createApi(ApiService.class).getConstellationRaw(query).execute().body().string());
    }
}
