/*
 * Builds a share screen for one city's weather. The launching Intent supplies a WeatherBean, a
 * DistrictBO and a page position, and a screenshot is taken from either the activity in
 * TouristActivityHolder or the matching WeatherDetailFragment. These feed a ShareActivityAdapter
 * shown in a narrowed, scaled gallery pager. The share button opens a ShareDialog whose callbacks
 * either draw the selected page into a bitmap and post it through ShareAction, or build a text
 * summary for SMS or the clipboard. districtType, taken from the district code, picks the capture
 * routine, adapter mode, page cropping and link format.
 */
package com.cyralin.weatherexpress.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.util.PinyinUtils;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.rd.PageIndicatorView;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.business.news.view.NewsXListViewForSDK;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Air15dayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.host.TouristActivityHolder;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;
import com.cyralin.weatherexpress.dialog.ShareDialog;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.widget.gallery.GalleryViewPager;
import com.cyralin.weatherexpress.widget.gallery.ScalePageTransformerForShare;
import com.cyralin.weatherexpress.widget.gallery.ShareActivityAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.lang3.text.StrBuilder;

public class ShareActivity extends com.oa.eastfirst.BaseStatusBarActivity implements View.OnClickListener {
    /**
     * Gallery pager holding the share cards; its position is read by every share path to decide
     * what to capture or describe.
     */
    private GalleryViewPager constellationPager;
    private PageIndicatorView pageIndicator;
    private RelativeLayout pagerContainer;
    private TextView shareButton;
    private ImageView backButton;
    private TextView cityTextView;
    /**
     * Weather snapshot from the Intent; buildShareText returns an empty string when it is null,
     * and the adapter receives it as-is.
     */
    private WeatherBean weather;
    private DistrictBO district;
    /**
     * Index into WeatherPageManager's fragment list, defaulting to 0; it only matters on the
     * non-tourist capture path.
     */
    private int position;
    /**
     * Intent extra key whose true value makes the screenshot come from the tourist activity
     * instead of a weather fragment.
     */
    public static final String SHARE_COME_FROME = "shareComeFrom";
    private ShareDialog shareDialog;
    private RelativeLayout titleLayout;
    /**
     * Screenshot handed to the adapter once in setupViewPager; it stays null when every capture
     * branch is skipped or the fallback file is missing.
     */
    private Bitmap screenshot;
    private ShareActivityAdapter adapter;
    private String areaName;
    private int screenWidth;
    private int screenHeight;
    /**
     * The two districtType values; modeAlternate is chosen when the district code starts with
     * "jd", otherwise modeNormal.
     */
    private final int modeNormal = 0;
    private final int modeAlternate = 1;
    /**
     * Set only when the district index is exactly 1 and never reset, then passed to the adapter
     * constructor.
     */
    private boolean isIndexOne = false;
    /**
     * Holds modeNormal or modeAlternate and is passed to the adapter through setMode, so both
     * classes must agree on these two numbers.
     */
    private int districtType = 0;
    /**
     * Decides in getWeatherData which screenshot loader runs.
     */
    private boolean comeFromShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: getWeatherData fills weather, screenshot, districtType and areaName
        // before setupViewPager hands them to the adapter, initViews must find the pager before it
        // is configured, and the indicator is bound only after the adapter is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        // Raw display size in pixels, used by initViews to size the pager area.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        getWeatherData();
        initViews();
        setupViewPager();
        pageIndicator.setViewPager(constellationPager);
        setClickListeners();
    }


    /**
     * 在非全透明状态栏下配置界面
     *
     * @param target 需要配从界面的view，比如标题栏
     */
    public static void configContentBellowStatusBarView(View target, Activity activity) {
        // Only on KitKat and newer is the target pushed down by the status bar height; the cast
        // below requires the target to sit inside a LinearLayout, or a ClassCastException is
        // thrown.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils screenUtils = new ScreenUtils(activity);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();
            params.setMargins(0, screenUtils.getStatusBarHeight(), 0, 0);
        }
    }


    private void setClickListeners() {
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        configContentBellowStatusBarView(titleLayout, this);
        backButton = (ImageView) findViewById(R.id.iv_back);
        cityTextView = (TextView) findViewById(R.id.tv_city);
        pagerContainer = (RelativeLayout) findViewById(R.id.pager_container);
        constellationPager = (GalleryViewPager) findViewById(R.id.constellation_viewpager);
        pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        shareButton = (TextView) findViewById(R.id.tv_share);
        // Pager area takes two thirds of the screen height plus 30 pixels, e.g. 1920 high gives
        // 1310.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 2 / 3 + 30);
        pagerContainer.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) constellationPager.getLayoutParams();
        // The pager itself is only two thirds of the screen width (1080 gives 720), leaving side
        // cards partly visible in the container.
        layoutParams1.width = screenWidth * 2 / 3;
        constellationPager.setLayoutParams(layoutParams1);
        // Negative margin makes neighbouring pages overlap by 20 pixels, so the scaled side cards
        // sit closer to the centre card.
        constellationPager.setPageMargin(-20);
    }


    private void setupViewPager() {
        constellationPager.setPageTransformer(true, new ScalePageTransformerForShare());
        // Keeps up to three pages on each side attached, so captureBitmap can find the current
        // page among the pager's children.
        constellationPager.setOffscreenPageLimit(3);
        // Touches anywhere in the wide container are forwarded to the narrow pager, so swiping on
        // the visible side cards still scrolls.
        pagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return constellationPager.dispatchTouchEvent(event);
            }
        });

        // The adapter receives the values fixed by getWeatherData; a screenshot taken later would
        // not reach it.
        adapter = new ShareActivityAdapter(this, weather, isIndexOne, screenshot);
        adapter.setMode(districtType);
        adapter.setCityName(areaName);
        constellationPager.setAdapter(adapter);
    }


    public GalleryViewPager getGalleryView() {
        return constellationPager;
    }


    /**
     * 获取传到该activity的数据
     */
    public void getWeatherData() {
        Intent intent = getIntent();
        // With a null Intent, every data field keeps its default and no screenshot is loaded.
        if (intent != null) {
            weather = (WeatherBean) intent.getSerializableExtra("weatherbean");
            district = (DistrictBO) intent.getSerializableExtra("districtbO");
            position = intent.getIntExtra("position", 0);
            comeFromShare = intent.getBooleanExtra(SHARE_COME_FROME, false);

            if (district != null) {
                areaName = district.getArea_name();
                if (district.getIndex() == 1) {
                    isIndexOne = true;
                }
                String districtCode = district.getCode();
                // 普通城市和旅游城市区分开
                if (null != districtCode && districtCode.startsWith("jd")) {
                    districtType = modeAlternate;
                } else {
                    districtType = modeNormal;
                }
            }

            if (comeFromShare) {
                loadTouristScreenshot();
            } else {
                loadWeatherScreenshot();
            }
        }
    }


    /**
     * Draws the tourist list and its overlay view through the captureTouristBitmap helper; when
     * the holder has no activity, the image is read from a fixed file instead, and a missing file
     * leaves screenshot null after printing the stack trace.
     */
    private void loadTouristScreenshot() {
        // 分享出去的景点截图
        TouristLevel2Activity act = TouristActivityHolder.getInstance().getActivity();
        if (act != null) {
            NewsXListViewForSDK mWeatherListView = act.getTouristListview();
            if (mWeatherListView != null) {
                screenshot = com.oa.eastfirst.util.Utils.captureTouristBitmap(this,
                        mWeatherListView, null, act.getIvMenban());
            }
        } else {
            try {
                screenshot = BitmapFactory.decodeStream(new FileInputStream("/sdcard/screen_share_test.png"));
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }


    private void loadWeatherScreenshot() {
        // The position must be within the fragment list; otherwise the fixed file is read instead.
        if (WeatherPageManager.getInstance().fragments.size() > position) {
            WeatherDetailFragment fragment = WeatherPageManager.getInstance().fragments.get(position);
            if (null != fragment) {
                // Normal districts use captureWeatherBitmap and alternate ones use
                // captureScenicBitmap, both fed the fragment's list and title views.
                if (districtType == modeNormal) {
                    //分享出去的日常模式的截图
                    screenshot = com.oa.eastfirst.util.Utils.captureWeatherBitmap(this,
                            fragment.getListView(), null, fragment.getTitleView());
                } else if (districtType == modeAlternate) {
                    screenshot = com.oa.eastfirst.util.Utils.captureScenicBitmap(this,
                            fragment.getListView(), null, fragment.getTitleView());
                }
            }
        } else {
            try {
                screenshot = BitmapFactory.decodeStream(new FileInputStream("/sdcard/screen_share_test.png"));
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each network share first records its event id, then, only when the network is available,
     * captures the selected page as a PNG UMImage and shares it with shareListener; without
     * network a toast is shown and nothing is captured.
     */
    private ShareDialog.ShareListener shareCallback = new ShareDialog.ShareListener() {
        @Override
        public void onWechatClick() {
            MobclickAgent.onEvent(ShareActivity.this, "A8");
            Utils.logEvent("A8");

            if (Utils.isNetworkAvailable(ShareActivity.this)) {
                UMImage image = new UMImage(ShareActivity.this, captureBitmap());
                image.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                        .withMedia(image).share();
            } else {
                ToastUtils.showToast(ShareActivity.this,
                        "当前网络状态不好");
            }
        }

        @Override
        public void onMomentsClick() {
            MobclickAgent.onEvent(ShareActivity.this, "A9");
            Utils.logEvent("A9");

            if (Utils.isNetworkAvailable(ShareActivity.this)) {
                UMImage image = new UMImage(ShareActivity.this, captureBitmap());
                image.compressStyle = UMImage.CompressStyle.SCALE;
                image.compressStyle = UMImage.CompressStyle.QUALITY;
                image.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                        .withMedia(image).share();

            } else {
                ToastUtils.showToast(ShareActivity.this,
                        "当前网络状态不好");
            }
        }

        @Override
        public void onQqClick() {
            MobclickAgent.onEvent(ShareActivity.this, "A10");
            Utils.logEvent("A10");

            if (Utils.isNetworkAvailable(ShareActivity.this)) {
                UMImage image = new UMImage(ShareActivity.this, captureBitmap());
                image.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(shareListener).share();
            } else {
                ToastUtils.showToast(ShareActivity.this,
                        "当前网络状态不好");
            }
        }

        @Override
        public void onQzoneClick() {
            MobclickAgent.onEvent(ShareActivity.this, "A11");
            Utils.logEvent("A11");

            if (Utils.isNetworkAvailable(ShareActivity.this)) {
                UMImage image = new UMImage(ShareActivity.this, captureBitmap());
                image.compressStyle = UMImage.CompressStyle.SCALE;
                image.compressStyle = UMImage.CompressStyle.QUALITY;
                image.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(image).setCallback(shareListener).share();
            } else {
                ToastUtils.showToast(ShareActivity.this,
                        "当前网络状态不好");
            }
        }

        @Override
        public void onWeiboClick() {
            MobclickAgent.onEvent(ShareActivity.this, "A12");
            Utils.logEvent("A12");

            if (Utils.isNetworkAvailable(ShareActivity.this)) {
                UMImage image = new UMImage(ShareActivity.this, captureBitmap());
                image.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
                        .withMedia(image).share();
            } else {
                ToastUtils.showToast(ShareActivity.this,
                        "当前网络状态不好");
            }
        }

        @Override
        public void onSmsClick() {
            MobclickAgent.onEvent(ShareActivity.this, "A13");
            Utils.logEvent("A13");

            // SMS needs no network check, because only text is sent through the system messaging
            // app.
            shareBySms();
        }

        @Override
        public void onTextClick() {
            MobclickAgent.onEvent(ShareActivity.this, "A15");
            Utils.logEvent("A15");

            // The clipboard gets the same text that SMS would send for the currently selected
            // page.
            ClipboardManager cm = (ClipboardManager) ShareActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
            String shareText = buildShareText(constellationPager.getCurrentItem());
            cm.setText(shareText);
            ToastUtils.showToast(ShareActivity.this, getString(R.string.text_has_copyed));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The adapter hides its keyboard before the activity finishes.
                if (adapter != null) {
                    adapter.hideKeyboard();
                }
                finish();
                break;
            case R.id.tv_share:
                showShareDialog();
                break;
            default:
                break;
        }
    }


    private void shareBySms() {
        String shareText = buildShareText(constellationPager.getCurrentItem());
        // An empty smsto: URI opens a new message with no recipient, and sms_body pre-fills the
        // composed text.
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", shareText);
        it.setType("vnd.android-dir/mms-sms");
        // The result comes back through onActivityResult, which also forwards it to UMShareAPI.
        startActivityForResult(it, 1002);
    }

    private void showShareDialog() {
        // A new dialog is built on every tap and kept in shareDialog so shareListener can dismiss
        // it.
        shareDialog = new ShareDialog(this);
        shareDialog.setListener(shareCallback);
        shareDialog.show();
    }

    private Bitmap captureBitmap() {
        Bitmap bt = null;

        View view = null;
        // Finds the attached child whose Integer tag equals the current item; this relies on the
        // adapter tagging each page view with its position, and a non-Integer tag would fail the
        // cast.
        for (int y = 0; y < constellationPager.getChildCount(); y++) {
            View child = constellationPager.getChildAt(y);
            int position = (Integer) child.getTag();
            if (position == constellationPager.getCurrentItem()) {
                // 因为setOffscreenPageLimit等于3 所以position和currentPosition相等的
                // 只有一个
                view = child;
            }

        }

        // In alternate mode, and on page 2 in normal mode, only the first child of the page's
        // LinearLayout is drawn, leaving out the rest of the card; other pages draw the whole page
        // view.
        if (districtType == modeAlternate) {
            View captrueListView = ((LinearLayout) view).getChildAt(0);
            int shotHeight = captrueListView.getMeasuredHeight();

            // ARGB_8888 uses 4 bytes per pixel, so a 720 by 1280 measured view needs about 3.7 MB
            // for one share.
            bt = Bitmap.createBitmap(captrueListView.getMeasuredWidth(), shotHeight, Bitmap.Config.ARGB_8888);
            captrueListView.draw(new Canvas(bt));
        } else {
            if (constellationPager.getCurrentItem() == 2) {
                View captrueListView = ((LinearLayout) view).getChildAt(0);
                int shotHeight = captrueListView.getMeasuredHeight();

                bt = Bitmap.createBitmap(captrueListView.getMeasuredWidth(), shotHeight, Bitmap.Config.ARGB_8888);
                captrueListView.draw(new Canvas(bt));
            } else {
                int shotHeight = view.getMeasuredHeight();

                bt = Bitmap.createBitmap(view.getMeasuredWidth(), shotHeight, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bt));
            }
        }

        return bt;
    }


    /**
     * Returns an empty string when weather is null; page 1 adds tomorrow's forecast, and every
     * other page describes today only.
     */
    private String buildShareText(int currentPagerIndex) {
        String shareText = "";
        String pinyin = null;
        try {
            // Link file name is the pinyin of the area name, an underscore, the district code and
            // ".html"; if pinyin conversion throws, the stack trace is printed and pinyin stays
            // null.
            pinyin = PinyinUtils.toPinyin(district.getArea_name()) + "_" + district.getCode() + ".html";
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        Date date = new Date();   //为获取当前系统时间，也可以获取其他时间
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);   //把日期往后增加一天.整数往后推,负数往前移动
        Date dateTomorrow = calendar.getTime();   //这个时间就是日期往后推一天的结果 
        // Both dates use the month-day pattern, with tomorrow computed by adding one calendar day,
        // so month and year rollovers are handled.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        String today = simpleDateFormat.format(new Date());
        String tomorrow = simpleDateFormat.format(dateTomorrow);

        StrBuilder shareTextBuilder = new StrBuilder("");
        if (weather != null) {
            String weatherType = "";
            // Starts with the comma and label so the day's range can be appended directly.
            String tempRange = ",温度";
            String quality;
            String tomorrowWeatherType = "";
            String tomorrowTempRange = "";
            String tomorrowQuality = "";

            //today weather info.
            TodayBean today1 = weather.getToday();
            if (today1 != null) {
                // Matching day and night weather gives a single word, e.g. "晴"; otherwise both are
                // joined, e.g. "晴转多云".
                if (today1.getWeather_day().equals(today1.getWeather_night())) {
                    weatherType = today1.getWeather_day();
                } else {
                    weatherType = today1.getWeather_day() + "转" + today1.getWeather_night();
                }

                // Equal temperatures print once, e.g. ",温度12度"; 5 at night and 12 by day give
                // ",温度5-12度".
                if (today1.getTemp_night().equals(today1.getTemp_day())) {
                    tempRange = tempRange + today1.getTemp_day() + "度";
                } else {
                    tempRange = tempRange + today1.getTemp_night() + "-" + today1.getTemp_day() + "度";
                }
            } else {
                // Without a today block, the weather word defaults to "多云" and the temperature
                // part stays as the bare ",温度" label.
                weatherType = "多云";
            }

            //air quality info.
            if (weather.getAir_quality() != null) {
                quality = weather.getAir_quality().getStatus();
            } else {
                quality = "优";
            }

            if (currentPagerIndex == 1) {
                //tomorrow weather.
                TomorrowBean tomorrow1 = weather.getTomorrow();
                if (tomorrow1 != null) {
                    // Tomorrow always joins day and night weather with "转", even when they match.
                    tomorrowWeatherType = tomorrow1.getWeather_day() + "转" + tomorrow1.getWeather_night();
                    tomorrowTempRange = "," + tomorrow1.getTemp_night() + "-" + tomorrow1.getTemp_day() + "度";
                } else {
                    tomorrowWeatherType = "多云";
                }

                //tomorrow air quality info.
                List<Air15dayBean> air_15day = weather.getAir_15day();
                // Entry 1 of the 15-day air list is treated as tomorrow, so at least two entries
                // are required; otherwise tomorrow's quality part is left out.
                if (air_15day != null && air_15day.size() > 1) {
                    Air15dayBean bean = air_15day.get(1);
                    if (bean != null) {
                        tomorrowQuality = ",空气质量" + bean.getQuality();
                    }
                }

                shareTextBuilder.append(weather.getName()).append(today).append(",").append(weatherType)
                        .append(tempRange).append(",").append("空气质量").append(quality).append(",")
                        .append(getString(R.string.share_tomorrow))
                        .append(tomorrow).append(",").append(tomorrowWeatherType).append(tomorrowTempRange)
                        .append(tomorrowQuality).append(",").append(getString(R.string.press_check_7_weather)).append("\n")
                        .append("http://weather.example/daily/").append(pinyin);
                shareText = shareTextBuilder.toString();
            } else {
                // Alternate districts use the province name's pinyin plus "_jingdian/" as the path
                // and take the file name from the district code.
                if (districtType == modeAlternate) {
                    shareTextBuilder.append(district.getArea_name()).append(today).append(",").append(weatherType)
                            .append(tempRange).append(",").append("空气质量").append(quality).append(",").append(getString(R.string.press_check_7_weather)).append("\n")
                            .append("http://weather.example/").append(com.oa.eastfirst.util.Utils.getPinyin(district.getSheng_name()))
                            .append("_jingdian/");
                    String code = district.getCode();
                    // The part after the first underscore becomes the file name, e.g. code
                    // "jd_123" gives "123.html"; a code with no underscore leaves shareText empty.
                    if (code.contains("_")) {
                        String[] codes = code.split("_");
                        if (codes.length > 1) {
                            shareTextBuilder.append(codes[1]).append(".html");
                            shareText = shareTextBuilder.toString();
                        }
                    }

                } else {
                    shareTextBuilder.append(weather.getName()).append(today).append(",").append(weatherType)
                            .append(tempRange).append(",").append("空气质量").append(quality).append(",")
                            .append(getString(R.string.press_check_7_weather)).append("\n")
                            .append("http://weather.example/daily/").append(pinyin);
                    shareText = shareTextBuilder.toString();
                }
            }
        }

        return shareText;
    }

    /**
     * Dialog dismissal happens only here, so a cancelled share leaves the dialog open.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            Toast.makeText(ShareActivity.this, " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            // Shows the failure's own message as the toast text.
            Toast.makeText(ShareActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish the flow started by ShareAction.
        UMShareAPI.get(ShareActivity.this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // After this, loadTouristScreenshot in a later instance finds no activity in the holder
        // and uses the file fallback unless another activity registers itself.
        super.onDestroy();
        // 置空activity的引用
        TouristActivityHolder.getInstance().setActivity(null);
    }

}
