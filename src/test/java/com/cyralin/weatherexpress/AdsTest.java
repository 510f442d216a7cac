/*
 * Robolectric tests that bring the app up from the splash screen into MainActivity and check what
 * it does with ad, update and topic data from a local HTTP server that records every request.
 * setUp resets the singletons and static flags that would otherwise carry state from one test to
 * the next, and clears FileProvider's root cache. tearDown stops the server. Helpers launch the
 * main screen, follow the next started activity, read a WebView's last loaded URL and count POSTs
 * to a URL. Most work happens asynchronously, so the tests poll with waitUntil instead of
 * asserting at once.
 */
package com.cyralin.weatherexpress;

import static com.cyralin.weatherexpress.Screens.shows;
import static com.cyralin.weatherexpress.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.SplashActivity;
import com.cyralin.weatherexpress.activity.WeatherNewsActivity;
import com.cyralin.weatherexpress.activity.WebViewActivity;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.TopicNews.TopicH5Activity;
import com.cyralin.weatherexpress.business.download.DownloadService;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.view.AdBannerItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import standin.StandInServer;

/** Ads, ad downloads, updates and the topic page, against the stand-in server's ad, update and topic endpoints. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Text of the DSP stream ad that the stream-ad test waits to see on the city page.
     */
    private static final String STREAM_AD = "出游意外险 一键投保";

    /**
     * A new server each test, so the request log that posts() and the URL checks read holds only
     * this test's requests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // WeatherPageManager is a singleton that outlives a test; clearing it and blanking
        // cityName drops the city pages built by an earlier test.
        WeatherPageManager.getInstance().clear();
        WeatherPageManager.getInstance().cityName = "";
        // A device has an ANDROID_ID; the reports send it as deviceid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // These BaseApplication fields are static: without the reset a shown ad, a filled ad list
        // or a set loading flag would leak in. The stream-ad test waits for isNormalAdOpen to
        // become true again, so it must start false.
        BaseApplication.mShowedAd = null;
        BaseApplication.mAdList.clear();
        BaseApplication.isLoadingAD = false;
        BaseApplication.isNormalAdOpen = false;
        BaseApplication.ISLOADING = false;
        // FileProvider keeps its roots in a static cache; each test here has its own external storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection needs access switched on before the static map can be
        // read and cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Relies on SplashActivity starting MainActivity during its own setup; the intent it started
     * is replayed so MainActivity gets the same extras.
     */
    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Pops the next intent that from started, so a second call sees the one after. It asserts the
     * target class before building it, which turns a wrong destination into a clear failure
     * instead of a cast error.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The shadow records loadUrl calls; with none it returns null, which newsPageOpensOnlyWebUrls
     * uses to show a URL was refused.
     */
    private static String loadedUrl(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * Exact match on method and URL, so a GET to the same URL or a URL with extra query text is
     * not counted. Used to prove a report was sent exactly once.
     */
    private long posts(String url) {
        return server.requests().stream().filter(r -> r.method.equals("POST") && r.url.equals(url)).count();
    }

    @Test
    public void drawerBannerFromTheAdConfigOpensItsPage() {
        MainActivity main = launch();
        View bannerArea = main.findViewById(R.id.ll_ad);
        // The drawer's ad area stays hidden until the ad config has loaded, so the banner is
        // looked up only after it turns visible.
        assertTrue(waitUntil(() -> bannerArea.getVisibility() == View.VISIBLE, 5000));
        // Banner items are matched by content description, which holds the ad's title.
        AdBannerItemView first = findBannerItem(main.findViewById(R.id.banner_view), "周末露营装备特惠");
        assertNotNull(first);
        first.performClick();
        WebViewActivity page = follow(main, WebViewActivity.class);
        assertEquals("http://ads.example/landing/camping.html", loadedUrl(page, R.id.webView_weather_news));
    }

    @Test
    public void roundAdInTheCityHeaderOpensItsPage() {
        MainActivity main = launch();
        // Index 0 is the first city page, which launch() must have created.
        WeatherDetailFragment page = WeatherPageManager.getInstance().fragments.get(0);
        page.getListView().setSelection(1);
        // The header's round ad view shows from the start; it opens a page once the ad has come.
        assertTrue(waitUntil(() -> page.getListView().findViewById(R.id.imag_roundAD) != null
                && page.getListView().findViewById(R.id.imag_roundAD).getVisibility() == View.VISIBLE
                && page.getListView().findViewById(R.id.imag_roundAD).hasOnClickListeners(), 5000));
        page.getListView().findViewById(R.id.imag_roundAD).performClick();
        assertEquals("http://ads.example/landing/maple.html", loadedUrl(follow(main, WebViewActivity.class), R.id.webView_weather_news));
    }

    /**
     * Depth-first search in child order, the view itself first; returns the first banner item
     * whose content description equals title, or null if none under view has it.
     */
    private static AdBannerItemView findBannerItem(View view, String title) {
        if (view instanceof AdBannerItemView && title.contentEquals(view.getContentDescription())) {
            return (AdBannerItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdBannerItemView found = findBannerItem(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void streamAdShowsOnTheCityPageIsReportedOnceAndOpensItsPage() {
        MainActivity main = launch();
        WeatherDetailFragment page = WeatherPageManager.getInstance().fragments.get(0);
        // Waits for the page's weather data and the normal-ad switch, so the scroll below happens
        // once ads are enabled.
        assertTrue(waitUntil(() -> page.getWeatherBean() != null && BaseApplication.isNormalAdOpen, 5000));
        // The list is scrolled to the ad row; when it settles there the page asks MainActivity for an ad.
        page.getListView().setSelection(7);
        // A condition that is never true makes waitUntil a fixed 200 ms pause, here for the scroll
        // to settle before the ad is asked for.
        waitUntil(() -> false, 200);
        main.loadShowAd();
        // Own ads first: the only home_one_tu ad has ended, so the backup slot's DSP ad is shown.
        assertTrue(waitUntil(() -> shows(main, STREAM_AD), 5000));
        String showReport = "http://tracking.example/dspdatalog/appshow";
        // The show report is sent asynchronously; the shown ad marks itself reported once it has
        // gone out.
        assertTrue(waitUntil(() -> BaseApplication.mShowedAd.haReported(), 5000));
        ((BaseAdapter) ((HeaderViewListAdapter) page.getListView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        waitUntil(() -> false, 500);
        assertEquals(1, posts(showReport));
        // An APK with no channel reports the app's own channel (AppConfig.channel) as its qid.
        assertTrue(server.requests().stream().anyMatch(r -> r.url.equals(showReport) && r.body.contains("appqid=yingyonghui")));

        // Clicking the ad image opens its landing page in WeatherNewsActivity and sends one click
        // report.
        View image = page.getListView().findViewById(R.id.imag_ad);
        image.performClick();
        WeatherNewsActivity adPage = follow(main, WeatherNewsActivity.class);
        assertEquals("http://ads.example/landing/insurance.html", loadedUrl(adPage, R.id.webView_weather_news));
        assertTrue(waitUntil(() -> posts("http://tracking.example/dspdatalog/appclick") == 1, 5000));
    }

    @Test
    public void apkAdDownloadsThroughDownloadServiceAndIsHandedToTheInstaller() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("weather.news.url", "http://apps.example/apk/weather-tools.apk");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView webView = page.findViewById(R.id.webView_weather_news);
        // The page is a file: the WebView hands it to the download listener.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://apps.example/apk/weather-tools.apk",
                "Mozilla/5.0", "", "application/vnd.android.package-archive", 40000);
        // The listener must start DownloadService rather than an activity.
        Intent start = shadowOf(page).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records started services, so the service is created and given its start
        // command (flags 0, start id 1) by hand.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        // The installer intent is started from the application context, not from the page, so the
        // application's shadow is polled for up to 10 s.
        assertTrue(waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer gets a content URI it may read (a file:// URI throws FileUriExposedException on Android 7+).
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider serves the downloaded file.
        try (Cursor apk = app.getContentResolver().query(install[0].getData(), null, null, null, null)) {
            assertTrue(apk.moveToFirst());
            assertEquals("weather-tools.apk", apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(40000, apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Notification id 0 is the download's progress notification; after the download it shows
        // the file name and 100%.
        Notification progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("weather-tools.apk", progress.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("100%", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void newerVersionOnTheUpdateServerIsOffered() {
        launch();
        // The update check runs after launch; getLatestDialog is the most recently created dialog,
        // which must also be showing.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog offer = ShadowDialog.getLatestDialog();
        // Version name and change notes come from the update server's response.
        assertEquals("V1.1.0", ((TextView) offer.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("新增分钟级降水预报，修复城市排序问题", ((TextView) offer.findViewById(R.id.tv_describ)).getText().toString());
    }

    @Test
    public void updateAlreadyDownloadedIsInstalledWithoutDownloadingAgain() throws Exception {
        // A finished download as ApkDownloader leaves it: the file on external storage and the pref.
        Files.write(new File(Environment.getExternalStorageDirectory(), "orientweather.apk").toPath(), new byte[1234]);
        // With this pref set, the app takes the file on disk as a finished download.
        SharedPrefUtils.setBoolean(RuntimeEnvironment.getApplication(), "success_loaded", true);
        MainActivity main = launch();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
        // Not on wifi: the download is confirmed first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The install intent comes straight from MainActivity, with no download in between.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor apk = main.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(apk.moveToFirst());
            assertEquals("orientweather.apk", apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(1234, apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)));
        }
        // After a 500 ms pause the update APK's URL must never have been requested.
        waitUntil(() -> false, 500);
        assertFalse(server.requests().stream().anyMatch(r -> r.url.equals("http://apps.example/apk/weatherexpress-1.1.0.apk")));
    }

    @Test
    public void topicEntryOpensTheTopicPage() {
        MainActivity main = launch();
        // The topic entry works only once the topic list has been fetched; the extra 300 ms lets
        // the response be applied before the click.
        assertTrue(waitUntil(() -> server.requests().stream().anyMatch(r -> r.url.equals("http://weather.example/data/app_zhuanti.js")), 5000));
        waitUntil(() -> false, 300);
        main.findViewById(R.id.layout_topic).performClick();
        TopicH5Activity topic = follow(main, TopicH5Activity.class);
        assertEquals("http://weather.example/zhuanti/travel.html", loadedUrl(topic, R.id.life_webview));
        assertTrue(shows(topic, "最新专题"));
    }

    @Test
    public void dspAdStaysInTheCacheForItsCacheTimeInMinutes() {
        // Cache time is a string of minutes: with "30", an ad loaded 29 minutes ago is still
        // effective and one loaded 31 minutes ago is not. An empty cache time makes even a
        // just-loaded ad not effective.
        DSPAdBean.DataBean ad = new DSPAdBean.DataBean();
        ad.setCachetime("30");
        ad.setLoadAdTime(System.currentTimeMillis() - 29 * 60 * 1000);
        assertTrue(ad.isEffective());
        ad.setLoadAdTime(System.currentTimeMillis() - 31 * 60 * 1000);
        assertFalse(ad.isEffective());
        ad.setCachetime("");
        ad.setLoadAdTime(System.currentTimeMillis());
        assertFalse(ad.isEffective());
    }

    @Test
    public void newsPageOpensOnlyWebUrls() {
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WeatherNewsActivity.class)
                .putExtra("weather.news.url", "HTTPS://ads.example/landing/sun.html");
        // The scheme check ignores case, and the URL is loaded unchanged, upper-case scheme
        // included.
        assertEquals("HTTPS://ads.example/landing/sun.html",
                loadedUrl(Robolectric.buildActivity(WeatherNewsActivity.class, web).setup().get(), R.id.webView_weather_news));
        Intent file = new Intent(RuntimeEnvironment.getApplication(), WeatherNewsActivity.class)
                .putExtra("weather.news.url", "file:///sdcard/page.html");
        // A file URL is refused: nothing is loaded, so the last loaded URL stays null.
        assertNull(loadedUrl(Robolectric.buildActivity(WeatherNewsActivity.class, file).setup().get(), R.id.webView_weather_news));
    }
}
