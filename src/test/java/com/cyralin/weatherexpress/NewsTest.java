/*
 * Runs the weather app's bundled news SDK under Robolectric against a local HTTP server that
 * records every request, checking what the screens show and which form fields each request
 * carries. setUp clears the singletons that outlive one test's application: the city pages, the
 * SDK's column cache and the event bus. It runs before each test so that every test starts as a
 * first launch. The helpers then build screens (launchMain, openNews, start), find views by
 * walking the view tree (views, textView), click list rows and take the intent they fire (click),
 * and parse the recorded request bodies (requests, lastRequest). tearDown stops the SDK's report
 * scheduler before the server.
 */
package com.cyralin.weatherexpress;

import static com.cyralin.weatherexpress.Screens.shows;
import static com.cyralin.weatherexpress.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.SplashActivity;
import com.cyralin.weatherexpress.activity.WeatherNewsActivity;
import com.cyralin.weatherexpress.business.push.JPushReceiver;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.business.news.activity.DFTTNewsFragmentActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gx.dfttsdk.news.core_framework.parameters.DefaultParameter;
import com.gx.dfttsdk.news.core_framework.utils.SignUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.business.adapter.NewsListAdapter;
import com.gx.dfttsdk.sdk.news.business.ads.ui.AdsDetailsH5Activity;
import com.gx.dfttsdk.sdk.news.business.channel.ui.ChannelManageActivity;
import com.gx.dfttsdk.sdk.news.business.gallery.ui.NewsDetailsGalleryActivity;
import com.gx.dfttsdk.sdk.news.business.localcache.help.ColumnTagCache;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsChannelView;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsDetailsNormalActivity;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsDetailsTopicActivity;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsFragment;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsGalleryPage;
import com.gx.dfttsdk.sdk.news.business.news.ui.SearchResultPage;
import com.gx.dfttsdk.sdk.news.business.search.ui.SearchResultActivity;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.business.video.presenter.VideoNewsItemBinder;
import com.gx.dfttsdk.sdk.news.business.video.ui.NewsDetailsVideoActivity;
import com.gx.dfttsdk.sdk.news.common.converter.NewsBeanConverter;
import com.gx.dfttsdk.sdk.news.common.widget.gallerypreview.ImagePreviewActivity;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.CustomViewPager;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

/** News: the bundled news SDK's columns, lists, detail screens, search and channels, from the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Replaced in each setUp and read only through requests(); reset() empties its record
     * mid-test, so later assertions see only requests made after that point.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The page manager is a process-wide singleton that keeps city fragments and the chosen
        // city name, so the news screen here opens without a city.
        WeatherPageManager.getInstance().clear();
        WeatherPageManager.getInstance().cityName = "";
        // The SDK's column cache outlives one test's application: start each test as a first run.
        ColumnTagCache.getInstance(RuntimeEnvironment.getApplication()).clearTags();
        // So does the event bus the SDK's screens listen on; the screens of earlier tests are never paused here.
        Map<?, ?> subscribers = (Map<?, ?>) ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @After
    public void tearDown() {
        // A detail screen left open keeps its 10-second stay report running into later tests.
        NewsStatistics.shutdownScheduler();
        // Stopped only after the report scheduler is shut down, so no scheduled report is still
        // due to reach this server.
        server.stop();
    }

    /**
     * Runs the launcher activity found in the manifest to resumed, then builds MainActivity from
     * the intent the splash recorded, so main gets the same extras as on a real start. If the
     * splash started nothing, the intent is null.
     */
    private MainActivity launchMain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The news screen as the city page opens it (without a city here). */
    private DFTTNewsFragmentActivity openNews() {
        // Built with no extras; setup runs it to resumed, and the wait gives the first column up
        // to 5 s to load its first headline, so callers get a filled list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DFTTNewsFragmentActivity.class);
        DFTTNewsFragmentActivity news = Robolectric.buildActivity(DFTTNewsFragmentActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> shows(news, "北京今冬首场降雪如期而至"), 5000));
        return news;
    }

    private static NewsFragment newsFragment(FragmentActivity activity) {
        // The cast fails if the container holds any other fragment, so a wrong layout shows up at
        // this point.
        return (NewsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.news_fragment_container);
    }

    private static ListView currentList(FragmentActivity activity) {
        // Assumes the selected column is a plain news list; on the pictures column the page is a
        // NewsGalleryPage and this cast throws.
        return (ListView) ((NewsChannelView) newsFragment(activity).getCurrentPage()).getListView();
    }

    /**
     * Walks the tree depth-first with each parent before its children, so get(0) on the result is
     * the first matching view in layout order. isShown also requires every ancestor to be visible,
     * which keeps views inside hidden containers out. The same list is filled and returned.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static TextView textView(Activity activity, String text) {
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            // contentEquals compares the characters of the view's text, so only an exact match
            // counts; "Aa" does not match "aa" or "Aa ".
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        // The message lists every text on the screen, so a failing lookup shows what was there
        // instead.
        throw new AssertionError("no " + text + " in " + Screens.texts(activity));
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Robolectric records started activities but never runs them. Each intent is checked to
        // exist and to target exactly this class, then built and run to resumed here.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the row with this title and returns the screen it starts. */
    private static Intent click(Activity host, ListView list, String title) {
        // Positions include list headers, so i is the same adapter position the click listener
        // receives; rows that are not News, such as headers, are skipped.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof News && title.equals(((News) item).getTitle())) {
                // A null view is passed, so the listener must rely on position and id only.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                // Pops the oldest intent the host started, or null if the click started nothing; a
                // later call will not see this intent again.
                return shadowOf(host).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Only News rows count, in adapter order, so header views never appear in the result.
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof News) {
                out.add(((News) list.getItemAtPosition(i)).getTitle());
            }
        }
        return out;
    }

    /** Drags the list up past its end, as a person asks for the next page. */
    private static void pullUp(ListView list) {
        // The list may lay out the last row only after the looper runs, so the drag waits until
        // that row is really on screen.
        list.setSelection(list.getCount() - 1);
        assertTrue(waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1, 2000));
        // Every event shares one timestamp. The finger goes down at y 400, moves through 350, 300
        // … 0 in eight steps of 50 and lifts at 0, a 400-pixel upward drag starting from the
        // list's end.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int y = 350; y >= 0; y -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    /** The form fields of the last request to this url. */
    private Map<String, String> lastRequest(String url) {
        List<Map<String, String>> all = requests(url);
        // Fails with the url in the message rather than throwing on get(-1) when nothing was sent.
        assertFalse("no request to " + url, all.isEmpty());
        return all.get(all.size() - 1);
    }

    /** The form fields of each request to this url, oldest first. */
    private List<Map<String, String>> requests(String url) {
        List<Map<String, String>> out = new ArrayList<>();
        for (StandInServer.Request request : server.requests()) {
            // Matched by prefix, so a url with a query string still counts as the same endpoint.
            if (request.url.startsWith(url)) {
                Map<String, String> fields = new HashMap<>();
                // Bodies are treated as URL-encoded forms. For "a=1&b=x%3Dy&c" the result is a→1,
                // b→x=y and c→"". The split limit of 2 keeps any later '=' inside the value, and a
                // duplicate key keeps its last value. An empty body yields one empty key with an
                // empty value.
                for (String pair : request.body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    // URLDecoder also turns '+' into a space, as form encoding requires.
                    fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                out.add(fields);
            }
        }
        return out;
    }

    @Test
    public void secondPageOfTheMainScreenShowsTheColumnsAndTheFirstColumnsNews() {
        MainActivity main = launchMain();
        // The first city page's fragment; swiping before its weather arrives would test an empty
        // page.
        WeatherDetailFragment city = WeatherPageManager.getInstance().fragments.get(0);
        assertTrue(waitUntil(() -> city.getWeatherBean() != null, 5000));
        // Page 1 of the main pager is the news section; page 0 is the city.
        main.mViewPager.setCurrentItem(1);
        assertTrue(waitUntil(() -> shows(main, "北京今冬首场降雪如期而至"), 5000));
        // The server's default columns, with the pictures column second.
        assertEquals(List.of("头条", "图片", "社会", "娱乐"), newsFragment(main).getViews().stream().map(p -> p.getPageTitle()).toList());
        // The trailing space is part of the shown text, so this matches the header's exact string.
        assertTrue(shows(main, "北京 "));
        textView(main, "返回").performClick();
        // The news section's back label returns the pager to the city page instead of closing the
        // activity.
        assertEquals(0, main.mViewPager.getCurrentItem());
    }

    @Test
    public void pullingPastTheEndOfTheCityListOpensTheNewsScreenUnderTheCitysWeather() {
        MainActivity main = launchMain();
        WeatherDetailFragment city = WeatherPageManager.getInstance().fragments.get(0);
        assertTrue(waitUntil(() -> city.getWeatherBean() != null, 5000));
        // Pulling past the end of the city's own list is what starts the news screen, and main
        // records that intent.
        pullUp(city.getListView());
        DFTTNewsFragmentActivity news = start(shadowOf(main).getNextStartedActivity(), DFTTNewsFragmentActivity.class);
        assertTrue(waitUntil(() -> shows(news, "北京今冬首场降雪如期而至"), 5000));
        assertTrue(shows(news, "北京 "));
        assertTrue(shows(news, "头条"));
    }

    @Test
    public void aColumnPagesWithTheServersEndKeyAndPullDownAsksForTheFirstPageAgain() {
        DFTTNewsFragmentActivity news = openNews();
        ListView list = currentList(news);
        // Checks first that this title is on the second page, so finding it later proves a new
        // page loaded.
        assertFalse(titles(list).contains("南方多地迎来今冬最低气温"));
        pullUp(list);
        assertTrue(waitUntil(() -> titles(list).contains("南方多地迎来今冬最低气温"), 5000));
        // The request for page 2 names the column and the two keys the first page's answer
        // supplied.
        Map<String, String> page2 = lastRequest("http://sdk-news.newsfeed.example/newsapi_sdk/newspool");
        assertEquals("toutiao", page2.get("type"));
        assertEquals("2", page2.get("pgnum"));
        assertEquals("tt04", page2.get("startkey"));
        assertEquals("tt01", page2.get("newkey"));

        // A pull while the header still tells how many items came is ignored; it shows for 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((NewsChannelView) newsFragment(news).getCurrentPage()).onRefresh();
        // Polls the newest request, since the refresh is sent asynchronously.
        assertTrue(waitUntil(() -> "1".equals(lastRequest("http://sdk-news.newsfeed.example/newsapi_sdk/newspool").get("pgnum")), 5000));
        // A first page sends an empty start key, so paging starts over.
        assertEquals("", lastRequest("http://sdk-news.newsfeed.example/newsapi_sdk/newspool").get("startkey"));
    }

    @Test
    public void eachKindOfItemOpensItsDetailScreen() {
        DFTTNewsFragmentActivity news = openNews();
        ListView list = currentList(news);
        // The topic, video and ad rows come on the second page, so it is loaded before they are
        // clicked.
        pullUp(list);
        assertTrue(waitUntil(() -> titles(list).contains("南方多地迎来今冬最低气温"), 5000));
        start(click(news, list, "春运火车票今起开售 多条线路加开列车"), NewsDetailsNormalActivity.class);
        start(click(news, list, "冰雪图集：城市公园里的冬日"), NewsDetailsGalleryActivity.class);
        // A topic shows its head, then its news under the group names, from the topic's JSON (over HTTPS).
        NewsDetailsTopicActivity topic = start(click(news, list, "专题：2018春运全攻略"), NewsDetailsTopicActivity.class);
        assertTrue(waitUntil(() -> shows(topic, "购票") && shows(topic, "春运火车票今起开售 多条线路加开列车"), 5000));
        assertTrue(shows(topic, "专题：2018春运全攻略"));
        // Each of its news shows its source and publish time.
        assertTrue(shows(topic, "新华网  2017-12-20 07:55"));
        // The first shown VideoView is the detail screen's player; its path comes from the item's
        // video link.
        VideoView video = views(start(click(news, list, "视频：一分钟看懂今冬寒潮路径"), NewsDetailsVideoActivity.class)
                .getWindow().getDecorView(), VideoView.class, new ArrayList<>()).get(0);
        assertEquals("http://mini.example/v/tt05.mp4", shadowOf(video).getVideoPath());
        // Robolectric never prepares media, so the listener is called by hand with a null player;
        // being ready is what sends the play report.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(waitUntil(() -> server.requests().stream().anyMatch(r -> r.url.equals("http://onlinelog.example/onlinelog_sdk/videoplay")), 3000));
        // The stream ad, in the slot the ad server names, opens its landing page.
        assertEquals("冬季羽绒服限时特惠", ((News) list.getItemAtPosition(list.getHeaderViewsCount() + 3)).getTitle());
        AdsDetailsH5Activity ad = start(click(news, list, "冬季羽绒服限时特惠"), AdsDetailsH5Activity.class);
        // The landing page is loaded by url into the ad screen's WebView and checked as the last
        // url loaded.
        WebView landing = views(ad.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        assertEquals("http://mini.example/ad/ad01.html", shadowOf(landing).getLastLoadedUrl());
    }

    @Test
    public void aStreamAdIsReportedOnceWhenShownAndOnceWhenOpenedToTheAddressTheAdServerGave() {
        DFTTNewsFragmentActivity news = openNews();
        String report = "http://onlinelog.example/onlinelog_sdk/advert";
        // No ad report may exist before the ad row is on screen.
        assertTrue(requests(report).isEmpty());
        ListView list = currentList(news);
        // Scrolling the ad row into view is what counts as a show.
        list.setSelection(list.getHeaderViewsCount() + 3);
        assertTrue(waitUntil(() -> requests(report).size() == 1, 3000));
        start(click(news, list, "冬季羽绒服限时特惠"), AdsDetailsH5Activity.class);
        // The condition is never true, so this only idles for 500 ms, long enough for any
        // duplicate report to arrive; the full list is compared below.
        waitUntil(() -> false, 500);
        // A show is reqtype 1 with the ad's show tracking addresses, an open reqtype 2 with its click ones.
        assertEquals(List.of("1 http://mini.example/ad/ad01.html http://adtrack.example/show/ad01",
                        "2 http://mini.example/ad/ad01.html http://adtrack.example/click/ad01"),
                requests(report).stream().map(r -> r.get("reqtype") + " " + r.get("to") + " " + r.get("reporturl")).toList());
    }

    @Test
    public void articleScreenShowsThePageThenRelatedNewsAndPreviewsItsPictures() throws Exception {
        DFTTNewsFragmentActivity news = openNews();
        NewsDetailsNormalActivity article = start(click(news, currentList(news), "北京今冬首场降雪如期而至"), NewsDetailsNormalActivity.class);
        WebView page = article.getWebView();
        // The article is fetched and rendered as HTML data with a base URL, not loaded by url, so
        // the shadow's last loadDataWithBaseURL holds it.
        assertTrue(waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("北京日报"));
        // Reading the article is reported with the column and place it was opened from.
        Map<String, String> read = lastRequest("http://onlinelog.example/onlinelog_sdk/newslist");
        // Fields are joined into one string, so a mismatch shows all four at once.
        assertEquals("头条 http://mini.example/a/tt01.html 1 1", read.get("from") + " " + read.get("to") + " " + read.get("pgnum") + " " + read.get("idx"));
        // "Aa" offers the font sizes; the largest zooms the page.
        int zoom = page.getSettings().getTextZoom();
        textView(article, "Aa").performClick();
        // Picks the fourth entry of the sizes dialog.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        assertTrue(page.getSettings().getTextZoom() > zoom);
        // Robolectric's WebView never finishes a page, so the client's callback is called by hand;
        // the related news list loads after it.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://mini.example/a/tt01.html");
        ListView related = views(article.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        assertTrue(waitUntil(() -> titles(related).contains("南方多地迎来今冬最低气温"), 5000));
        // The related list leaves out the article being read.
        assertFalse(titles(related).contains("北京今冬首场降雪如期而至"));

        // The page's script hands a tapped picture to the preview.
        Object images = shadowOf(page).getJavascriptInterface("imagelistener");
        images.getClass().getMethod("openImage", String.class).invoke(images, "http://img.newsfeed.example/tt01_1.jpg");
        ImagePreviewActivity preview = start(shadowOf(article).getNextStartedActivity(), ImagePreviewActivity.class);
        ViewPager pictures = views(preview.getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0);
        // The preview opens on the tapped picture's index, position 1 of the article's 3 pictures.
        assertEquals(1, pictures.getCurrentItem());
        assertEquals(3, pictures.getAdapter().getCount());
    }

    @Test
    public void anArticlePageWithoutAContentBlockStillShows() {
        DFTTNewsFragmentActivity news = openNews();
        Intent intent = click(news, currentList(news), "北京今冬首场降雪如期而至");
        // The gallery item's page has figures and no content block.
        ((News) intent.getParcelableExtra(NewsDetailsNormalActivity.EXTRA_NEWS_INFO)).setUrl("http://mini.example/a/tt03.html");
        WebView page = start(intent, NewsDetailsNormalActivity.class).getWebView();
        assertTrue(waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 5000));
        // The page still renders; its title text reaching the WebView is the proof.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("冰雪图集"));
    }

    @Test
    public void galleryScreenShowsThePicturesWithCaptionsAndRelatedGalleries() {
        DFTTNewsFragmentActivity news = openNews();
        NewsDetailsGalleryActivity gallery = start(click(news, currentList(news), "冰雪图集：城市公园里的冬日"), NewsDetailsGalleryActivity.class);
        // A caption reads index, slash, total, two spaces, then the picture's text.
        assertTrue(waitUntil(() -> shows(gallery, "1/3  冰雪图集：城市公园里的冬日 1"), 5000));
        ViewPager pages = views(gallery.getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0);
        pages.setCurrentItem(1);
        assertTrue(shows(gallery, "2/3  冰雪图集：城市公园里的冬日 2"));
        // Index 3 is past the three pictures, the page that lists related galleries.
        pages.setCurrentItem(3);
        assertTrue(waitUntil(() -> shows(gallery, "雪后故宫"), 2000));
    }

    @Test
    public void picturesColumnListsGalleriesPerCategoryAndOpensThem() {
        DFTTNewsFragmentActivity news = openNews();
        // The first shown CustomViewPager is the column pager; getViewPage gives the pager inside
        // it.
        CustomViewPager tabs = views(news.getWindow().getDecorView(), CustomViewPager.class, new ArrayList<>()).get(0);
        // Cleared so the requests checked below are only the ones the column switch caused.
        server.reset();
        // Position 1 is the pictures column.
        tabs.getViewPage().setCurrentItem(1);
        NewsGalleryPage pictures = (NewsGalleryPage) newsFragment(news).getCurrentPage();
        assertTrue(waitUntil(() -> pictures.getSelectedPage() != null && shows(news, "冰湖上的游客"), 5000));
        // The gallery list request sends the category under categoryId.
        assertEquals("toutiao", lastRequest("http://gallery-api.example/picapi_sdk/picnewspool").get("categoryId"));
        // Switching columns is reported.
        assertTrue(server.requests().stream().anyMatch(r -> r.url.startsWith("http://onlinelog.example/onlinelog_sdk/")));
        // The gallery page keeps its own list per category; the selected one must hold the row.
        start(click(news, (ListView) pictures.getSelectedPage().getListView(), "雪后故宫"), NewsDetailsGalleryActivity.class);
    }

    @Test
    public void channelManagementChangesTheTabs() {
        DFTTNewsFragmentActivity news = openNews();
        // The "+" beside the tabs opens channel management.
        textView(news, "+").performClick();
        ChannelManageActivity manage = start(shadowOf(news).getNextStartedActivity(), ChannelManageActivity.class);
        ListView channels = views(manage.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        // Row 5 of the channel list is a channel not yet chosen.
        assertEquals("体育", channels.getItemAtPosition(5));
        assertFalse(channels.isItemChecked(5));
        // A click on an unchosen row adds it, and a click on a chosen row removes it; row 2 is a
        // default column.
        channels.performItemClick(channels.getChildAt(5), 5, 5);
        channels.performItemClick(channels.getChildAt(2), 2, 2);
        // The news screen refreshes its tabs when management closes, and the new column goes last.
        manage.finish();
        assertTrue(waitUntil(() -> shows(news, "体育"), 2000));
        assertEquals(List.of("头条", "图片", "娱乐", "体育"), newsFragment(news).getViews().stream().map(p -> p.getPageTitle()).toList());
    }

    @Test
    public void searchShowsResultsAndASubscribedKeywordBecomesAColumn() {
        DFTTNewsFragmentActivity news = openNews();
        // The search screen is built directly, with the keyword passed as the SEARCH_INFO extra.
        Intent intent = new Intent(news, SearchResultActivity.class).putExtra("SEARCH_INFO", "冬");
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        ListView results = views(search.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        assertTrue(waitUntil(() -> titles(results).contains("北京今冬首场降雪如期而至"), 5000));
        // Results keep the server's order, and the keyword is the first row.
        assertEquals(List.of("冬", "北京今冬首场降雪如期而至", "冰雪图集：城市公园里的冬日"), titles(results));
        pullUp(results);
        assertTrue(waitUntil(() -> titles(results).contains("视频：一分钟看懂今冬寒潮路径"), 5000));
        // The next search page is asked for with stkey_zixun 2.
        assertEquals("2", lastRequest("http://sdk-search.newsfeed.example/search_sdk/appsearch").get("stkey_zixun"));

        textView(search, "+ 订阅").performClick();
        assertTrue(waitUntil(() -> shows(search, "已订阅"), 2000));
        // The news section selects the new column 300 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The subscribed keyword becomes a SearchResultPage column titled by the keyword.
        assertTrue(waitUntil(() -> newsFragment(news).getCurrentPage() instanceof SearchResultPage
                && shows(news, "冰雪图集：城市公园里的冬日"), 5000));
        assertEquals("冬", newsFragment(news).getCurrentPage().getPageTitle());
    }

    @Test
    public void anOpenedNewsPushShowsItsLinkInTheNewsPage() {
        Context context = RuntimeEnvironment.getApplication();
        JPushReceiver receiver = new JPushReceiver();
        // The received broadcast's extra is lenient JSON with single quotes and bare keys.
        receiver.onReceive(context, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
                "{title:'北京今冬首场降雪如期而至', content:'降雪', url:'http://mini.example/a/tt01.html'}"));
        // The opened broadcast carries an empty object, so the link shown must come from the
        // notification received before it.
        receiver.onReceive(context, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        // The page is started from the application context, so the application's shadow records
        // it.
        WeatherNewsActivity page = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), WeatherNewsActivity.class);
        WebView web = views(page.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        assertEquals("http://mini.example/a/tt01.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void serverFlagsChooseTheRowKindAndTheScreen() {
        // Each object sets a different mix of flags; the expected strings below give, per row,
        // image mode, link kind and the adapter's view type.
        String json = "[{topic:'v', videonews:'1', bigpic:'1', miniimg:[{src:'a'}]}, {topic:'g', istuji:'1', miniimg:[{src:'a'}]},"
                + "{topic:'b', bigpic:'1', miniimg:[{src:'a'}]}, {topic:'t', bigpic:'-1', issptopic:'1'},"
                + "{topic:'3', miniimg:[{src:'a'}, {src:'b'}, {src:'c'}], suptop:'1001'}, {topic:'1', miniimg:[{src:'a'}, {src:'b'}]}, {topic:'0'}]";
        // This local list hides the server field; it is parsed straight from the JSON, and no
        // request is made.
        ArrayList<DfttNewsInfo> server = new Gson().fromJson(json, new TypeToken<ArrayList<DfttNewsInfo>>() { }.getType());
        LinkedList<News> items = NewsBeanConverter.toNewsList(server, null);
        // The adapter is made without a list view, only to map rows to view types and inflate
        // them.
        NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), items);
        String[] expected = {"5 VIDEO_LOCAL 2", "6 GALLERY 6", "3 NORMAL 1", "0 TOPIC 0", "2 NORMAL 3", "1 NORMAL 1", "0 NORMAL 0"};
        for (int i = 0; i < items.size(); i++) {
            News item = items.get(i);
            // Row 0 sets both the video and big-picture flags and must come out as a local video
            // with view type 2.
            assertEquals(expected[i], item.getImageMode() + " " + item.getLinkUIEnum() + " " + adapter.getItemViewType(i));
            // A null parent checks that each view type inflates on its own.
            assertNotNull(adapter.getView(i, null, null));
        }
        // Row 4's suptop value becomes a type entry with id 7, and its three pictures are all
        // kept.
        assertEquals(7, items.get(4).getTypes().get(0).getTypeId());
        assertEquals(3, items.get(4).getPics().size());
        // A video row takes its cover from the first mini image.
        assertEquals("a", items.get(0).getVideo().getCoverUrl());
    }

    @Test
    public void theColumnsMergeWithTheChoicesKeptOnTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ColumnTag> kept = new ArrayList<>();
        // Each entry is name, type and whether the column is chosen; 体育 and 头条 are chosen, 社会 is
        // not.
        for (String[] column : new String[][]{{"体育", "tiyu", "1"}, {"头条", "toutiao", "1"}, {"社会", "shehui", "0"}}) {
            ColumnTag tag = new ColumnTag();
            tag.setName(column[0]);
            tag.setType(column[1]);
            tag.setSource("NORMAL");
            tag.setUp("1".equals(column[2]));
            kept.add(tag);
        }
        // Saved before the news screen opens, so its first column load merges with these.
        ColumnTagCache.getInstance(context).saveTags(kept);
        DFTTNewsFragmentActivity news = openNews();
        // Kept choices win over the server's defaults; the kept columns come first, in the server's order.
        assertEquals(List.of("头条", "娱乐", "体育"), newsFragment(news).getViews().stream().map(p -> p.getPageTitle()).toList());
        // The saved list after the merge holds the chosen columns first, then the rest, with
        // server-only columns added.
        assertEquals(List.of("头条", "娱乐", "体育", "社会", "科技"),
                ColumnTagCache.getInstance(context).getTags().stream().map(ColumnTag::getName).toList());
    }

    @Test
    public void afterTheKeyAndServerTimeHandshakeRequestsCarryTheCommonFieldsAndTheirSignature() {
        // Init starts the handshake, which gets the server time and the code the common fields
        // need.
        DFTTSdkNews.getInstance().init(RuntimeEnvironment.getApplication(), DFTTSdkNewsConfig.getInstance());
        // Both the time request and a code are needed; requests sent before the code exists would
        // carry no signature.
        assertTrue(waitUntil(() -> server.requests().stream().anyMatch(r -> r.url.contains("/serverts/getserverts"))
                && DefaultParameter.getInstance().getCode() != null, 5000));
        // Cleared so lastRequest reads the news request, not the handshake.
        server.reset();
        openNews();
        Map<String, String> request = lastRequest("http://sdk-news.newsfeed.example/newsapi_sdk/newspool");
        assertEquals("tianqi", request.get("softtype"));
        assertEquals("TQKBAndroid", request.get("softname"));
        assertEquals("TQKB", request.get("key"));
        String ts = request.get("ts");
        // ts is in seconds and must be within a minute of the device clock, so it follows the
        // server time and not a fixed value.
        assertTrue(Math.abs(Long.parseLong(ts) - System.currentTimeMillis() / 1000) < 60);
        // The signature is the MD5 of ime, appqid, the key and the first eight digits of ts; a
        // ten-digit ts leaves out its last two.
        assertEquals(SignUtils.md5(request.get("ime") + request.get("appqid") + "TQKB" + ts.substring(0, 8)), request.get("code"));
    }

    @Test
    public void aPausedVideoRowIsReportedWithItsOwnVideoThoughALaterRowWasBound() {
        String json = "[{topic:'a', videonews:'1', video_link:'http://mini.example/v/a.mp4', miniimg:[{src:'a'}]},"
                + "{topic:'b', videonews:'1', video_link:'http://mini.example/v/b.mp4', miniimg:[{src:'b'}]}]";
        ArrayList<DfttNewsInfo> server = new Gson().fromJson(json, new TypeToken<ArrayList<DfttNewsInfo>>() { }.getType());
        LinkedList<News> items = NewsBeanConverter.toNewsList(server, null);
        // A bare activity is the host; the binder needs only a context and a parent here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        // One binder binds both rows, as a list does while it scrolls, so state kept in the binder
        // would be overwritten by row b.
        VideoNewsItemBinder binder = new VideoNewsItemBinder();
        // View type 4 is passed for both rows; the nulls are arguments this binding does not use.
        View first = binder.bindItemView(host, null, 4, items.get(0), null, 0, null, parent, null, null, null, null, null);
        binder.bindItemView(host, null, 4, items.get(1), null, 1, null, parent, null, null, null, null, null);
        // Play the first row's video, then pause it: the pause is reported with that row's video.
        View player = first.findViewById(R.id.jcvp_video);
        // The first click plays and the second pauses.
        player.performClick();
        player.performClick();
        String report = "http://onlinelog.example/onlinelog_sdk/videoplay";
        assertTrue(waitUntil(() -> !requests(report).isEmpty(), 3000));
        // Both checks read the newest report, which is the pause.
        assertTrue(lastRequest(report).containsValue("http://mini.example/v/a.mp4"));
        assertFalse(lastRequest(report).containsValue("http://mini.example/v/b.mp4"));
    }

    @Test
    public void aListPageWhoseAdsAnswerAfterAnArticleAskedForItsOwnStillLoads() {
        DFTTNewsFragmentActivity news = openNews();
        ListView list = currentList(news);
        NewsDetailsNormalActivity article = start(click(news, list, "北京今冬首场降雪如期而至"), NewsDetailsNormalActivity.class);
        WebView page = article.getWebView();
        assertTrue(waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 5000));
        // The list asks for the ads of its next page; before they answer, the loaded article asks for its own.
        ((NewsChannelView) newsFragment(news).getCurrentPage()).onLoadMore();
        // Finishing the article page makes it ask for its own ads while the list's request is
        // still open.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://mini.example/a/tt01.html");
        // The list's second page must still arrive, whichever ad answer comes back first.
        assertTrue(waitUntil(() -> titles(list).contains("南方多地迎来今冬最低气温"), 5000));
    }
}
