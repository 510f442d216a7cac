/*
 * Checks sharing under Robolectric with native graphics. It covers the share screen built from a
 * loaded city page, its dialog with the platform, SMS and copy-text actions, the photo screen that
 * draws weather onto a picked or taken picture, and the share buttons on the day detail, air
 * quality, air rank, clothing and horoscope screens. setUp starts a StandInServer, clears
 * WeatherPageManager and empties ShareAction.shared(), so each test reads the shares it makes from
 * index 0; tearDown stops the server. Share text is read back from the clipboard after a copy-text
 * tap, and dialogs come from ShadowDialog's latest dialog.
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
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.ShareActivity;
import com.cyralin.weatherexpress.activity.SplashActivity;
import com.cyralin.weatherexpress.activity.TakePhotoOrChooseImgToShare;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.constellation.view.activity.ConstellationDetailActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualityActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualitySortActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.TodAndTomWeatherDetailActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.view.CameraPreview;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.CityAirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;
import com.cyralin.weatherexpress.widget.gallery.GalleryViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

/** Share: the share screen's pages and dialog, the photo watermark screen, and the detail screens' share buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * The link that Beijing's share texts end with; the SMS and copy tests match it after a
     * newline.
     */
    private static final String BEIJING_LINK = "http://weather.example/daily/beijing_54511.html";
    /**
     * Started in setUp and stopped in tearDown, so it runs through every test, including the
     * helpers that fetch weather.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        WeatherPageManager.getInstance().clear();
        WeatherPageManager.getInstance().cityName = "";
        // Emptied so that indexes into ShareAction.shared() count only this test's shares.
        ShareAction.shared().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fetches the home weather JSON for a district code from the running server and parses it into
     * a WeatherBean, so the tests can build expected text from the served data.
     */
    private static WeatherBean weather(String code) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("http://weather.example/data/home/" + code + ".js").build()).execute().body().string();
        return new Gson().fromJson(body, WeatherBean.class);
    }

    /** The main screen with Beijing's page loaded, then the share screen for that page. */
    private ShareActivity shareBeijing() throws Exception {
        // Starting from the package's launcher intent runs the splash and then the main screen;
        // the first page's weather must load within five seconds before the share intent can carry
        // it.
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        WeatherDetailFragment page = WeatherPageManager.getInstance().fragments.get(0);
        assertTrue(waitUntil(() -> page.getWeatherBean() != null, 5000));
        // position 0 is the first page, the one whose WeatherBean was just loaded.
        Intent intent = new Intent(context, ShareActivity.class)
                .putExtra("weatherbean", page.getWeatherBean())
                .putExtra("districtbO", new DistrictBO("北京", "54511", "北京", "北京"))
                .putExtra("position", 0);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The condition never holds, so this is a fixed 300 ms wait before the screen is used.
        waitUntil(() -> false, 300);
        return share;
    }

    /** As TouristLevel2Activity's share button builds it. */
    private ShareActivity shareScenicSpot() throws Exception {
        // Unlike the city share, this intent has shareComeFrom set, a district with a null third
        // field, no position, and weather fetched for jd_755.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("weatherbean", weather("jd_755"))
                .putExtra("districtbO", new DistrictBO("故宫", "jd_755", null, "北京"))
                .putExtra("shareComeFrom", true);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        waitUntil(() -> false, 300);
        return share;
    }

    /**
     * Clicks the screen's share button and returns the newest dialog after asserting it is
     * showing.
     */
    private static Dialog openDialog(Activity activity, int shareButton) {
        activity.findViewById(shareButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads the clipboard as text, which is where copy-text puts the share text.
     */
    private static String clip(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    /**
     * Formats the current date moved by offset days as MM月dd日; offset 0 gives today and 1 gives
     * tomorrow, as the share text writes them.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("MM月dd日").format(calendar.getTime());
    }

    @Test
    public void cityShareShowsTodayTomorrowAndThePageCapture() throws Exception {
        ShareActivity share = shareBeijing();
        WeatherBean w = weather("54511");
        GalleryViewPager pager = share.getGalleryView();
        // There are three pages, found by their position tags 0, 1 and 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(shows(share, "北京"));
        // Today joins the night and day temperatures with ~ and a trailing °, and tomorrow joins
        // them with -.
        assertTrue(shows(share, w.getToday().getTemp_night() + "~" + w.getToday().getTemp_day() + "°"));
        assertTrue(shows(share, w.getTomorrow().getTemp_night() + "-" + w.getTomorrow().getTemp_day() + "°"));
        assertTrue(shows(share, "明天·"));
        // The capture page has tag 2; its image must be a bitmap of nonzero size.
        ImageView capture = pager.findViewWithTag(2).findViewById(R.id.iv_share_view);
        Bitmap bitmap = ((BitmapDrawable) capture.getDrawable()).getBitmap();
        assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);

        // The caption on today's page: tap the pen, write, tap again.
        View today = pager.findViewWithTag(0);
        today.findViewById(R.id.iv_edit_text).performClick();
        ((EditText) today.findViewById(R.id.et_edit_text)).setText("出门带伞");
        // The second tap ends editing, after which the shown caption holds the typed text.
        today.findViewById(R.id.iv_edit_text).performClick();
        assertEquals("出门带伞", ((TextView) today.findViewById(R.id.tv_edit_text)).getText().toString());
    }

    @Test
    public void eachPlatformButtonSharesTheShownPage() throws Exception {
        ShareActivity share = shareBeijing();
        // The buttons and platforms line up by index, and the dialog is opened again each time
        // because a share closes it.
        int[] buttons = {R.id.tv_share_wechat, R.id.tv_share_moments, R.id.tv_share_qq, R.id.tv_share_qzone, R.id.tv_share_weibo};
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
        for (int i = 0; i < buttons.length; i++) {
            Dialog dialog = openDialog(share, R.id.tv_share);
            dialog.findViewById(buttons[i]).performClick();
            // The i-th share sits at index i because setUp emptied the list.
            ShareAction sent = ShareAction.shared().get(i);
            assertEquals(platforms[i], sent.getPlatform());
            assertTrue(sent.getMedia().getBitmap().getWidth() > 0);
            waitUntil(() -> !dialog.isShowing(), 1000);
            assertFalse(dialog.isShowing());
            // The success toast text begins with a space.
            assertEquals(" 分享成功", ShadowToast.getTextOfLatestToast());
        }
        // The Weibo client returns to WBShareActivity, which the manifest registers.
        ActivityInfo wb = share.getPackageManager().getActivityInfo(
                new android.content.ComponentName(share, WBShareActivity.class), 0);
        assertNotNull(wb);
    }

    @Test
    public void smsCarriesTheShareTextWithTheCitysLink() throws Exception {
        ShareActivity share = shareBeijing();
        openDialog(share, R.id.tv_share).findViewById(R.id.tv_share_sms).performClick();
        // SMS starts ACTION_VIEW with the mms-sms type; sms_body starts with the city and today's
        // date and ends with the link on its own line.
        Intent sms = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").startsWith("北京" + day(0)));
        assertTrue(sms.getStringExtra("sms_body").endsWith("\n" + BEIJING_LINK));
    }

    @Test
    public void copyTextHoldsTheCitysLink() throws Exception {
        ShareActivity share = shareBeijing();
        openDialog(share, R.id.tv_share).findViewById(R.id.tv_share_text).performClick();
        assertTrue(clip(share).endsWith("\n" + BEIJING_LINK));
        // Copy-text also confirms with the text_has_copyed toast.
        assertEquals(share.getString(R.string.text_has_copyed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTextFollowsThePageAndTheDistrict() throws Exception {
        ShareActivity share = shareBeijing();
        WeatherBean w = weather("54511");
        // Today's weather is one word when day and night match and day转night otherwise; for
        // example, 晴 and 多云 give 晴转多云.
        String today = w.getToday().getWeather_day().equals(w.getToday().getWeather_night())
                ? w.getToday().getWeather_day() : w.getToday().getWeather_day() + "转" + w.getToday().getWeather_night();
        Dialog dialog = openDialog(share, R.id.tv_share);
        dialog.findViewById(R.id.tv_share_text).performClick();
        // The full text runs: city and date, weather, 温度 with night-day and 度, air status, the
        // fixed prompt, then the link after a newline.
        assertEquals("北京" + day(0) + "," + today + ",温度" + w.getToday().getTemp_night() + "-" + w.getToday().getTemp_day()
                + "度,空气质量" + w.getAir_quality().getStatus() + ",点击查看7天天气"
                + "\n" + BEIJING_LINK, clip(share));
        // The tomorrow page adds tomorrow's day, weather, temperatures and air.
        share.getGalleryView().setCurrentItem(1);
        dialog.findViewById(R.id.tv_share_text).performClick();
        assertTrue(clip(share).contains("," + share.getString(R.string.share_tomorrow) + day(1) + ","
                + w.getTomorrow().getWeather_day() + "转" + w.getTomorrow().getWeather_night() + ","
                + w.getTomorrow().getTemp_night() + "-" + w.getTomorrow().getTemp_day() + "度,空气质量"
                + w.getAir_15day().get(1).getQuality() + ",点击查看7天天气\n"));

        // A scenic spot (the tourist screen's share) has one page and links to its province's spot page.
        ShareActivity scenic = shareScenicSpot();
        // The scenic spot share has a single page.
        assertEquals(1, scenic.getGalleryView().getAdapter().getCount());
        openDialog(scenic, R.id.tv_share).findViewById(R.id.tv_share_text).performClick();
        assertTrue(clip(scenic).startsWith("故宫" + day(0) + ","));
        assertTrue(clip(scenic).endsWith(",点击查看7天天气\nhttp://weather.example/beijing_jingdian/755.html"));

        // Without a network no image is made and nothing is shared.
        shadowOf((android.net.ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.tv_share_wechat).performClick();
        assertEquals("当前网络状态不好", ShadowToast.getTextOfLatestToast());
        assertTrue(ShareAction.shared().isEmpty());
    }

    /** Nothing in the code starts the photo screen; it is started with the extras it reads. */
    private TakePhotoOrChooseImgToShare photoScreen() {
        // These six extras are the weather the screen shows and draws; 北京 and 25 appear once it
        // starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoOrChooseImgToShare.class)
                .putExtra("share_temperature", "25").putExtra("share_weather", "晴").putExtra("share_city", "北京")
                .putExtra("share_aqi", "良").putExtra("share_wind", "北风").putExtra("share_wind_level", "3级");
        TakePhotoOrChooseImgToShare photo = Robolectric.buildActivity(TakePhotoOrChooseImgToShare.class, intent).setup().get();
        // The condition never holds, so this is a fixed 200 ms wait after setup.
        waitUntil(() -> false, 200);
        return photo;
    }

    /** Picks a plain red picture in the gallery. */
    private static Bitmap pickRedPicture(TakePhotoOrChooseImgToShare photo) {
        // A 200×300 red PNG is registered as the content of a media uri, and that uri is returned
        // as the result of the screen's ACTION_PICK request.
        Bitmap red = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(photo.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        photo.findViewById(R.id.btn_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // A fixed 100 ms wait after the result is delivered, before the caller checks the screen.
        waitUntil(() -> false, 100);
        return red;
    }

    @Test
    public void pickedPictureGetsTheWeatherWatermarkAndIsShared() throws Exception {
        TakePhotoOrChooseImgToShare photo = photoScreen();
        assertTrue(shows(photo, "北京") && shows(photo, "25"));
        pickRedPicture(photo);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.share_layout).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.take_layout).getVisibility());
        View preview = photo.findViewById(R.id.cameraView);
        photo.findViewById(R.id.tv_share_wechat).performClick();
        // The shared bitmap has the preview's width; its top middle stays red, while some pixel in
        // the bottom 100 rows differs, which shows something was drawn there.
        Bitmap marked = ShareAction.shared().get(0).getMedia().getBitmap();
        assertEquals(preview.getWidth(), marked.getWidth());
        assertEquals(Color.RED, marked.getPixel(marked.getWidth() / 2, 10));
        boolean drawnOn = false;
        // Scans from row height-100 to the bottom and stops at the first pixel that is not red.
        for (int y = marked.getHeight() - 100; y < marked.getHeight() && !drawnOn; y++) {
            for (int x = 0; x < marked.getWidth() && !drawnOn; x++) {
                drawnOn = marked.getPixel(x, y) != Color.RED;
            }
        }
        assertTrue(drawnOn);

        photo.findViewById(R.id.tv_share_qzone).performClick();
        // Qzone gets a title and Weibo a text, both built from the extras: 良, 晴, 25 and 北风 3级 give
        // 北京,今天:空气良,晴,25°,北风3级, and the Weibo text leaves out the level.
        assertEquals("北京,今天:空气良,晴,25°,北风3级", ShareAction.shared().get(1).getTitle());
        photo.findViewById(R.id.tv_share_weibo).performClick();
        assertEquals("#晴空天气#北京,今天:晴,25°,空气良,北风", ShareAction.shared().get(2).getText());
        assertEquals(SHARE_MEDIA.SINA, ShareAction.shared().get(2).getPlatform());
        waitUntil(() -> false, 100);
        assertEquals(" 分享成功", ShadowToast.getTextOfLatestToast());

        // Back returns to the camera.
        photo.onBackPressed();
        assertEquals(View.VISIBLE, photo.findViewById(R.id.take_layout).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.photo).getVisibility());
    }

    @Test
    public void aPictureWithoutWeatherDataGetsTheCornerIcon() throws Exception {
        // The intent carries none of the share_ extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoOrChooseImgToShare.class);
        TakePhotoOrChooseImgToShare photo = Robolectric.buildActivity(TakePhotoOrChooseImgToShare.class, intent).setup().get();
        pickRedPicture(photo);
        photo.findViewById(R.id.tv_share_wechat).performClick();
        Bitmap marked = ShareAction.shared().get(0).getMedia().getBitmap();
        // The middle of the picture stays red, so the drawing is confined to the corner.
        assertEquals(Color.RED, marked.getPixel(marked.getWidth() / 2, marked.getHeight() / 2));
        // The icon's bottom-right pixel, 15dp from the right and 20dp from the bottom.
        assertTrue(marked.getPixel(marked.getWidth() - DensityUtil.dip2px(15.0) - 1,
                marked.getHeight() - DensityUtil.dip2px(20.0) - 1) != Color.RED);
    }

    @Test
    public void saveWritesTheWatermarkedPictureAndTellsTheGallery() throws Exception {
        TakePhotoOrChooseImgToShare photo = photoScreen();
        pickRedPicture(photo);
        // Saving finishes later; the test polls for up to five seconds for the media scanner
        // broadcast and takes the file path from its data uri.
        photo.findViewById(R.id.tv_save).performClick();
        assertTrue(waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())), 5000));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        File saved = new File(scan.getData().getPath());
        // The file goes into a WaterMark folder directly under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "WaterMark"), saved.getParentFile());
        Bitmap read;
        try (FileInputStream in = new FileInputStream(saved)) {
            read = BitmapFactory.decodeStream(in);
        }
        View preview = photo.findViewById(R.id.cameraView);
        // The saved picture has the preview's size, not the 200×300 size of the source.
        assertEquals(preview.getWidth(), read.getWidth());
        assertEquals(preview.getHeight(), read.getHeight());
        assertEquals(Color.RED, read.getPixel(read.getWidth() / 2, 10));
        assertTrue(waitUntil(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After a successful save the save button is hidden.
        assertEquals(View.GONE, photo.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void aSaveThatCannotWriteShowsNoSuccess() throws Exception {
        // A plain file where the picture folder should be, so the picture cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WaterMark").createNewFile());
        TakePhotoOrChooseImgToShare photo = photoScreen();
        pickRedPicture(photo);
        photo.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> false, 500);
        // After a fixed 500 ms wait there is still no success toast, and the save button stays
        // visible.
        assertFalse("保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void cameraPreviewOpensSwitchesAndFocuses() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 faces back and id 1 faces front.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        TakePhotoOrChooseImgToShare photo = photoScreen();
        CameraPreview preview = photo.findViewById(R.id.cameraView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not create the surface by itself, so each registered callback is
        // told surfaceCreated before the size change is sent.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, preview.getWidth(), preview.getHeight());
        // The screen opens camera 1, the front one, first; the toggle switches to camera 0, the
        // back one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        photo.findViewById(R.id.btn_front_camera_toogle).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap that shows the focus frame.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 60, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 60, 0));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.camera_focus_layout).getVisibility());

        // Robolectric's camera hands back an empty picture: no photo, the take controls stay.
        photo.findViewById(R.id.btn_take_photo).performClick();
        assertEquals(View.VISIBLE, photo.findViewById(R.id.take_layout).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.share_layout).getVisibility());
    }

    /** Taps the screen's share button, then WeChat and copy-text in the share dialog; returns the copied text. */
    private static String shareFrom(Activity screen, int shareButton) {
        Dialog dialog = openDialog(screen, shareButton);
        // The size is taken before the tap, so the check still holds when earlier calls on the
        // same screen have already shared.
        int before = ShareAction.shared().size();
        dialog.findViewById(R.id.tv_share_wechat).performClick();
        assertEquals(before + 1, ShareAction.shared().size());
        ShareAction sent = ShareAction.shared().get(before);
        assertEquals(SHARE_MEDIA.WEIXIN, sent.getPlatform());
        assertNotNull(sent.getMedia());
        waitUntil(() -> !dialog.isShowing(), 1000);
        assertFalse(dialog.isShowing());
        // The share closed the dialog, so it is opened again for copy-text.
        Dialog again = openDialog(screen, shareButton);
        again.findViewById(R.id.tv_share_text).performClick();
        return clip(screen);
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void detailScreensShareTheirOwnTextThroughTheShareDialog() throws Exception {
        // Each opened as its caller builds it (see WeatherDetailsTest and HoroscopeTest).
        TodAndTomWeatherDetailActivity days = WeatherDetailsTest.dayDetail(weather("54511"), 0);
        String text = shareFrom(days, R.id.share_weather);
        assertTrue(text, text.contains("北京") && text.endsWith("\nhttp://m.weather.example/share/beijing_54511.html"));

        // Today's page of the day detail holds the air and clothing rows tapped below.
        View today = WeatherDetailsTest.page(days, 0);
        WeatherDetailsTest.click(today, R.id.ll_air);
        AirQualityActivity air = WeatherDetailsTest.open(WeatherDetailsTest.started(days));
        text = shareFrom(air, R.id.iv_share);
        assertTrue(text, text.contains("北京") && text.endsWith("\nhttp://m.weather.example/54511/kuaibao01.html"));

        // The rank row is tapped only once its text starts with 全国排名, that is, once the ranking
        // has loaded.
        assertTrue(waitUntil(() -> ((TextView) air.findViewById(R.id.tv_air_sort)).getText().toString().startsWith("全国排名"), 3000));
        WeatherDetailsTest.click(air.getWindow().getDecorView(), R.id.tv_air_sort);
        AirQualitySortActivity rank = WeatherDetailsTest.open(WeatherDetailsTest.started(air));
        text = shareFrom(rank, R.id.iv_share);
        assertTrue(text, text.contains("最优排名第") && text.endsWith("\nhttp://m.airinfo.example/air/up/kuaibao01.html?c=54511"));

        WeatherDetailsTest.click(today, R.id.ll_cloth);
        text = shareFrom(WeatherDetailsTest.open(WeatherDetailsTest.started(days)), R.id.iv_share);
        assertTrue(text, text.contains("穿衣建议") && text.endsWith("\nhttp://weather.example/share/beijing_54511.html"));

        // Set before the horoscope screen opens; the test then waits for ObjectCache to hold an
        // entry for 金牛座 under constellationinfo.
        BaseApplication.save_constellation_name = "金牛座";
        ConstellationDetailActivity stars = WeatherDetailsTest.open(new Intent(RuntimeEnvironment.getApplication(), ConstellationDetailActivity.class));
        assertTrue(waitUntil(() -> ObjectCache.readObject(stars, "constellationinfo", "金牛座") != null, 5000));
        waitUntil(() -> false, 200);
        text = shareFrom(stars, R.id.iv_share);
        // The horoscope text starts with today's date as yyyy年MM月dd日, then the sign and 综合指数.
        assertTrue(text, text.startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()) + ",金牛座,综合指数"));
    }

    @Test
    public void airScreenFromThePollutionNoticeSharesTheLoadedCitysText() throws Exception {
        // As WeatherDetailsTest opens it from the notice: the city's name alone, the screen loads its weather.
        WeatherPageManager.getInstance().districts.add(new DistrictBO("北京", "54511", "北京", "北京"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirQualityActivity.class)
                .putExtra("city_name", "北京").putExtra("is_air_pollute", true);
        AirQualityActivity air = WeatherDetailsTest.open(intent);
        // PM2.5： appears once the city's data has loaded, and only then is the share tested.
        assertTrue(waitUntil(() -> shows(air, "PM2.5："), 5000));
        String text = shareFrom(air, R.id.iv_share);
        assertTrue(text, text.contains("北京") && text.endsWith("\nhttp://m.weather.example/54511/kuaibao01.html"));
    }

    @Test
    public void reversedAirRankStillSharesAndHighlightsTheOpenedCitysPlace() throws Exception {
        // As the air screen's rank row opens it (CityAirRankPresenter), for the cleanest city of the served rank.
        JsonArray rank = WeatherDetailsTest.served("http://data.weather.example/data/air/rank.js").getAsJsonArray();
        JsonObject first = rank.get(0).getAsJsonObject();
        String code = first.get("code").getAsString();
        String name = first.get("name").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirQualitySortActivity.class)
                .putExtra("weatherbean", weather(code))
                .putExtra("districtbo", new DistrictBO(name, code, name, first.get("pro").getAsString()))
                .putExtra("datalist", new Gson().<ArrayList<CityAirQualityBean>>fromJson(rank,
                        new TypeToken<ArrayList<CityAirQualityBean>>() {}.getType()));
        AirQualitySortActivity sort = WeatherDetailsTest.open(intent);
        // The sort toggle reverses the list, so the opened city, first in the served order, ends
        // up in the last row.
        WeatherDetailsTest.click(sort.getWindow().getDecorView(), R.id.ll_sort_change);
        String text = shareFrom(sort, R.id.iv_share);
        // Its place is still shared as 最优排名第1名 after the list is reversed.
        assertTrue(text, text.contains(name) && text.contains("最优排名第1名"));
        ListView list = sort.findViewById(R.id.listview);
        // getChildAt counts only rows that are laid out, so the whole rank must fit on screen for
        // the last index to exist.
        View last = list.getChildAt(rank.size() - 1);
        assertEquals(name, ((TextView) last.findViewById(R.id.tv_city)).getText().toString());
        // In the opened city's row, the marker view is visible.
        assertEquals(View.VISIBLE, last.findViewById(R.id.view).getVisibility());
    }
}
