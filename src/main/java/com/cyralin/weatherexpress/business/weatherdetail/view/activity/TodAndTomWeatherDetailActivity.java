/*
 * Shows a two-page, swipeable weather detail screen for one district. Page 0 and page 1 are either
 * today and tomorrow or, when the bean's isNeedDealData flag is set, yesterday and today. onCreate
 * reads the weather bean, district and refresh time from the launching intent and builds two
 * BaseDayWeatherDetailFragment pages from them. It keeps the header label, the dots, the
 * background and the isToday flag in step with the selected page. Sharing goes through a
 * ShareDialog whose callbacks log an analytics event chosen by isToday, then pass text from
 * getShareContent to the Umeng share SDK, to SMS or to the clipboard. For ads, loadAd asks
 * OwnAdPresenterImpl for them, WeatherAdListener wraps the results in a WeatherAdBean, and
 * broadcastAd stores that bean in BaseApplication's static state and sends it as a broadcast.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.PinyinUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.DataLoader;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.TodayWeatherDetailAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.BaseDayWeatherDetailFragment;
import com.cyralin.weatherexpress.common.contract.impl.OwnAdPresenterImpl;
import com.cyralin.weatherexpress.common.contract.OwnAdContract;
import com.cyralin.weatherexpress.dialog.ShareDialog;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Acts as its own click listener for the close and share icons. It is also the DataLoader
 * listener, which is attached only between onResume and onPause.
 */
public class TodAndTomWeatherDetailActivity extends BaseStatusBarActivity implements View.OnClickListener, DataLoader.DataLoaderListener {
    private RelativeLayout rootLayout;
    private RelativeLayout tabLayout;
    private ImageView moreView;
    private ImageView shareView;

    private TextView dayText;
    private ImageView leftDot;
    private ImageView rightDot;
    private TextView cityText;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPager viewPager;

    /**
     * Last background drawable chosen by setWeatherBackground. It starts as the clear-day image
     * and is returned unchanged when a weather text matches no rule.
     */
    private int weatherBackgroundRes = R.drawable.w_bg_qing_day;
    private WeatherBean weatherBean;
    private DistrictBO district;
    private long refreshTime;
    private BaseDayWeatherDetailFragment dayFragment;


    /**
     * True while page 0 is shown. It selects the analytics event codes and the share text variant,
     * and is set from the start index in onCreate and again on each page change.
     */
    private boolean isToday = true;
    public OwnAdPresenterImpl mAdPresenter;
    public WeatherAdBean mWeatherAdBean;
    private DataLoader dataLoader;
    /**
     * Read and written only through setIsActivityCreated and isActivityCreate; nothing else here
     * changes it.
     */
    private boolean activityCreated=true;
    /**
     * Set once this screen has broadcast ads from the cached list or from a DSP result.
     * refreshAdList resets it before deciding. showDspAds returns early while it is true, so a
     * later DSP result cannot replace an ad this screen already showed.
     */
    private boolean adShown=false;
    /**
     * Page to open first, 0 or 1. It comes from the intent with a default of 0 and is forced to 1
     * when the bean needs its data shifted.
     */
    private int dayIndex;
    /**
     * Reused list handed to the WeatherAdBean in refreshAdList; it is cleared and refilled each
     * time rather than reallocated.
     */
    private List<DSPAdBean.DataBean> dspAds=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tadandtomweatherdetail);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra keys must match the launching side exactly, spellings included. Missing
            // extras leave dayIndex at 0, the bean and district null, and refreshTime at 0.
            dayIndex = intent.getIntExtra("dayindex", 0);
            weatherBean = (WeatherBean) intent.getSerializableExtra("weathernean");
            district = (DistrictBO) intent.getSerializableExtra("distric");
            refreshTime = intent.getLongExtra("refreshtime", 0);
        }
        // With the data shift, page 1 is the page labelled today, so the screen opens on the
        // current day whatever index was requested.
        if (weatherBean != null && weatherBean.isNeedDealData()) {
            dayIndex = 1;
        }
        // Values other than 0 and 1 leave isToday at its initial true.
        if (dayIndex == 0) {
            isToday = true;
        } else if (dayIndex == 1) {
            isToday = false;
        }
        // The presenter must exist before initViewPager runs, because initViewPager ends by
        // calling loadAd, which checks and uses it.
        mAdPresenter=new OwnAdPresenterImpl(new WeatherAdListener());
        // initViews must come first because initViewPager writes to dayText and the dot views that
        // initViews looks up.
        initViews();
        initViewPager();
        // Only fetched here. It starts delivering to this activity when onResume calls
        // registerDataLoader.
        dataLoader = DataLoader.getInstance(BaseApplication.getContext());
    }


    /**
     * Attaches this activity as the listener and starts listening. It is paired with stopListening
     * in onPause, so callbacks arrive only while the screen is in the foreground.
     */
    private void registerDataLoader(){
        if (dataLoader!=null){
            dataLoader.setListener(this);
            dataLoader.startListening();
        }
    }

    /**
     * The share dialog currently open. The share result and error callbacks dismiss and clear it;
     * cancel leaves it open.
     */
    public ShareDialog dialog;
    /**
     * Each platform handler works in the same order: log the event under a first-page code or a
     * second-page code, then share only if the network is up, otherwise show a network warning
     * toast. The SMS and copy-text handlers skip the network check.
     */
    private ShareDialog.ShareListener shareListener = new ShareDialog.ShareListener() {
        @Override
        public void onWeiboClick() {
            if (isToday) {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "B7");
                Utils.reportEvent("B7");
            } else {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "C6");
                Utils.reportEvent("C6");
            }
            if (Utils.isNetworkAvailable(TodAndTomWeatherDetailActivity.this)) {
                // Every network share attaches the same app icon image and a link that ends in the
                // file name from getShareFileName, and reports back through umShareListener.
                UMImage umImage = new UMImage(TodAndTomWeatherDetailActivity.this, R.drawable.icon_weatheronline);
                // Passes false, so the body text stops before the trailing link line; the link
                // still goes along as the target URL.
                new ShareAction(TodAndTomWeatherDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener).withText(getShareContent(false)).withTargetUrl("http://m.weather.example/share/" + getShareFileName()).withMedia(umImage)
                        .share();
            } else {
                ToastUtils.showToast(TodAndTomWeatherDetailActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onWechatClick() {
            if (isToday) {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "B3");
                Utils.reportEvent("B3");
            } else {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "C2");
                Utils.reportEvent("C2");
            }
            if (Utils.isNetworkAvailable(TodAndTomWeatherDetailActivity.this)) {
                UMImage umImage = new UMImage(TodAndTomWeatherDetailActivity.this, R.drawable.icon_weatheronline);
                new ShareAction(TodAndTomWeatherDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withTargetUrl("http://m.weather.example/share/" + getShareFileName())
                        .withText(getShareContent()).withTitle(getShareContent()).withMedia(umImage).share();
            } else {
                ToastUtils.showToast(TodAndTomWeatherDetailActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onMomentsClick() {
            if (isToday) {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "B4");
                Utils.reportEvent("B4");
            } else {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "C3");
                Utils.reportEvent("C3");
            }
            if (Utils.isNetworkAvailable(TodAndTomWeatherDetailActivity.this)) {
                UMImage umImage = new UMImage(TodAndTomWeatherDetailActivity.this, R.drawable.icon_weatheronline);
                new ShareAction(TodAndTomWeatherDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText("123").withMedia(umImage)
                        .withTargetUrl("http://m.weather.example/share/" + getShareFileName()).withTitle(getShareContent()).share();
            } else {
                ToastUtils.showToast(TodAndTomWeatherDetailActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onQqClick() {
            if (isToday) {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "B5");
                Utils.reportEvent("B5");
            } else {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "C4");
                Utils.reportEvent("C4");
            }
            if (Utils.isNetworkAvailable(TodAndTomWeatherDetailActivity.this)) {
                UMImage umImage = new UMImage(TodAndTomWeatherDetailActivity.this, R.drawable.icon_weatheronline);
                // The QQ title is the app name wrapped in hash marks.
                new ShareAction(TodAndTomWeatherDetailActivity.this).setPlatform(SHARE_MEDIA.QQ).withTitle("#" + getString(R.string.app_name) + "#").withMedia(umImage).withText(getShareContent())
                        .withTargetUrl("http://m.weather.example/share/" + getShareFileName()).setCallback(umShareListener).share();
            } else {
                ToastUtils.showToast(TodAndTomWeatherDetailActivity.this, "当前网络状态不好");
            }

        }

        @Override
        public void onQzoneClick() {
            if (isToday) {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "B6");
                Utils.reportEvent("B6");
            } else {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "C5");
                Utils.reportEvent("C5");
            }
            if (Utils.isNetworkAvailable(TodAndTomWeatherDetailActivity.this)) {
                UMImage umImage = new UMImage(TodAndTomWeatherDetailActivity.this, R.drawable.icon_weatheronline);
                new ShareAction(TodAndTomWeatherDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withTitle("#" + getString(R.string.app_name) + "#").withText(getShareContent())
                        .withTargetUrl("http://m.weather.example/share/" + getShareFileName()).withMedia(umImage).share();
            } else {
                ToastUtils.showToast(TodAndTomWeatherDetailActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onSmsClick() {
            if (isToday) {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "B8");
                Utils.reportEvent("B8");
            } else {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "C7");
                Utils.reportEvent("C7");
            }
            // Hands off to the messaging app without a network check, since the text is sent as an
            // SMS body.
            shareBySms();
        }

        @Override
        public void onTextClick() {
            if (isToday) {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "B10");
                Utils.reportEvent("B10");
            } else {
                MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "C9");
                Utils.reportEvent("C9");
            }
            // Copies the long form of the share text, link line included, to the system clipboard
            // and confirms with a toast.
            ClipboardManager cmb = (ClipboardManager) TodAndTomWeatherDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(getShareContent(true));
            ToastUtils.showToast(TodAndTomWeatherDetailActivity.this, getString(R.string.text_has_copyed));
        }
    };

    /**
     * Result and error both close and clear the share dialog before showing a toast; the error
     * toast shows the throwable's message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            Toast.makeText(TodAndTomWeatherDetailActivity.this, " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            Toast.makeText(TodAndTomWeatherDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Only shows a toast; the share dialog stays open after a cancel.
            Toast.makeText(TodAndTomWeatherDetailActivity.this, " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The path argument is not used. With a network connection, a 75dp share bar is shown across
     * the bottom of the root layout's parent view; without one, only a toast appears.
     */
    @Override
    public void onShot(String path) {
        if (com.oa.eastfirst.util.Utils.isNetworkAvailable(this)) {
            final View contentView = LayoutInflater.from(this).inflate(R.layout.view_share_popup, null);
            final PopupWindow popup = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(75.0));
            popup.showAtLocation((View) rootLayout.getParent(), Gravity.BOTTOM, 0, 0);
            TextView tvPopupPublish = (TextView) contentView.findViewById(R.id.tv_pop_share);
            tvPopupPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isFinishing guard stops a dialog from opening on an activity that is
                    // closing. Any exception here is only printed.
                    try {
                        if (!isFinishing()) {
                            showShareDialog();
                            if (popup != null && popup.isShowing()) {
                                popup.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Hides the bar after 6000 ms if the user has not tapped it. The same guards apply,
            // since the activity may be finishing by then.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isFinishing() && popup != null && popup.isShowing()) {
                            popup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 6000);

        } else {
            Toast.makeText(this, "请检查网络是否已连接", Toast.LENGTH_LONG).show();
        }
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_rootview);
        tabLayout = (RelativeLayout) findViewById(R.id.rl_tab);
        dayText = (TextView) findViewById(R.id.tv_day);
        leftDot = (ImageView) findViewById(R.id.iv_left);
        rightDot = (ImageView) findViewById(R.id.iv_right);

        // Applies the base class's configContentBellowStatusBarView to the tab bar; its effect is
        // defined there.
        TodAndTomWeatherDetailActivity.this.configContentBellowStatusBarView(tabLayout, this);
        moreView = (ImageView) findViewById(R.id.more);
        shareView = (ImageView) findViewById(R.id.share_weather);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        moreView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        cityText = (TextView) findViewById(R.id.tv_city);
        // Without a district the city label keeps its layout text.
        if (district != null) {
            cityText.setText(district.getArea_name());
        }
    }

    private void initViewPager() {
        // Builds exactly two pages, index 0 and 1. Each gets the same bean, district and refresh
        // time, under the same keys the intent used, plus its own dayindex.
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("dayindex", i);
            bundle.putSerializable("weathernean", weatherBean);
            bundle.putSerializable("distric", district);
            bundle.putLong("refreshtime", refreshTime);

            // After the loop, dayFragment refers to the second page; the pages themselves are
            // reached through fragments.
            dayFragment = new BaseDayWeatherDetailFragment();
            dayFragment.setArguments(bundle);
            fragments.add(dayFragment);
        }
        viewPager.setAdapter(new TodayWeatherDetailAdapter(getSupportFragmentManager(), fragments));
        // The page listener is attached after this call, so selecting the start page does not run
        // onPageSelected. The initial label and dot are set by hand below, and the background
        // keeps its layout value.
        viewPager.setCurrentItem(dayIndex);
        // Without the data shift, page 0 reads today and page 1 tomorrow; with it, page 0 reads
        // yesterday and page 1 today. Only the selected dot is set here; the other keeps its
        // layout drawable.
        if (dayIndex == 0) {
            if (weatherBean != null && weatherBean.isNeedDealData()) {
                dayText.setText("昨天");
            } else {
                dayText.setText("今天");
            }
            leftDot.setBackgroundResource(R.drawable.dot_selected);
        } else {
            rightDot.setBackgroundResource(R.drawable.dot_selected);
            if (weatherBean != null && weatherBean.isNeedDealData()) {
                dayText.setText("今天");
            } else {
                dayText.setText("明天");
            }
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 takes its background from today's current-hour weather and page 1 from
                // tomorrow's day or night weather. Both dots are set every time, so the previous
                // selection is cleared.
                if (position == 0) {
                    if (weatherBean != null && weatherBean.isNeedDealData()) {
                        dayText.setText("昨天");
                    } else {
                        dayText.setText("今天");
                    }
                    isToday = true;
                    leftDot.setBackgroundResource(R.drawable.dot_selected);
                    rightDot.setBackgroundResource(R.drawable.dot_unselected);
                    setBackGround(getCurrentWeatherText());
                } else {
                    isToday = false;
                    rightDot.setBackgroundResource(R.drawable.dot_selected);
                    leftDot.setBackgroundResource(R.drawable.dot_unselected);
                    if (weatherBean != null && weatherBean.isNeedDealData()) {
                        dayText.setText("今天");
                    } else {
                        dayText.setText("明天");
                    }
                    setBackGround(getTomorrowWeatherText());
                }
                // Always flags the first page's fragment, whichever page was selected; what
                // setAdPending does is defined in the fragment.
                if(fragments!=null){
                    BaseDayWeatherDetailFragment fragment = (BaseDayWeatherDetailFragment) fragments.get(0);
                    if (fragment != null) {
                        fragment.setAdPending(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs once per screen creation, after the pages exist.
        loadAd();
    }

    /**
     * Applies the drawable chosen by setWeatherBackground to the root layout. An empty text
     * matches no rule and keeps the last chosen drawable.
     */
    public void setBackGround(String text) {
        rootLayout.setBackgroundResource(setWeatherBackground(text));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        // The more icon closes the screen; the share icon logs its event by page and opens the
        // share dialog.
        switch (v.getId()) {
            case R.id.more:
                finish();
                break;

            case R.id.share_weather:
                if (isToday) {
                    MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "B2");
                    Utils.reportEvent("B2");
                } else {
                    MobclickAgent.onEvent(TodAndTomWeatherDetailActivity.this, "C1");
                    Utils.reportEvent("C1");
                }
                showShareDialog();
                break;
        }
    }

    /**
     * A new dialog is created each time and stored in dialog, so the share callbacks can close it.
     */
    private void showShareDialog() {
        dialog = new ShareDialog(this);
        dialog.setListener(shareListener);
        dialog.show();
    }

    /**
     * Opens the messaging app through an smsto view intent, with the long share text in the
     * sms_body extra.
     */
    private void shareBySms() {
        String message = getShareContent(true);
        Uri smsUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
        intent.putExtra("sms_body", message);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }



    /**
     * Builds the share page name from the pinyin of the district's area name, an underscore, the
     * district code and .html. For code 101 the result is the pinyin followed by _101.html.
     * Returns null when pinyin conversion throws.
     */
    private String getShareFileName() {
        String pinyin = null;
        try {
            pinyin = PinyinUtils.toPinyin(district.getArea_name()) + "_" + district.getCode() + ".html";
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        return pinyin;
    }

    /**
     * 获取分享内容
     */
    public String getShareContent() {
        // Shorthand for the long form, which ends with a newline and the share link.
        return getShareContent(true);
    }

    /**
     * Builds the text in one of three shapes. With the data shift on page 0, today's current-hour
     * fields go under the yesterday label and the tomorrow fields under the today label. With the
     * shift on page 1, only the tomorrow fields appear, under the today label. Without the shift,
     * today's fields and tomorrow's fields go under the today and tomorrow labels. shareLater adds
     * a newline and the link after the seven-day prompt. With no bean the result is an empty
     * string.
     */
    public String getShareContent(boolean shareLater) {
        String place = null;
        try {
            // Computes the same value getShareFileName returns, for the link at the end of the
            // long form.
            place = PinyinUtils.toPinyin(district.getArea_name()) + "_" + district.getCode() + ".html";
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        Calendar todayCalendar = Calendar.getInstance();
        // Rolled back one day, so today holds the previous day's month and day for the yesterday
        // label. todayTime formats the current date with the same month-day pattern.
        todayCalendar.roll(Calendar.DAY_OF_YEAR, -1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        String today = dateFormat.format(todayCalendar.getTime());
        String todayTime = dateFormat.format(new Date());

        String shareContent = "";

        if (weatherBean != null) {
            FutureBean tomorrowFutureBean = weatherBean.getFuture().get(1);
            String weatherText = "";
            String tempText = "";
            // Tomorrow's day fields are used for hours 7 to 17 and its night fields otherwise. At
            // 6:30 the hour is 6, so the night fields are chosen.
            if (hour > 6 && hour < 18) {
                weatherText = weatherBean.getTomorrow().getWeather_day();
                tempText = weatherBean.getTomorrow().getTemp_day();
            } else {
                weatherText = weatherBean.getTomorrow().getWeather_night();
                tempText = weatherBean.getTomorrow().getTemp_night();
            }
            if (shareLater) {
                if (weatherBean != null && weatherBean.isNeedDealData()) {
                    if (isToday) {
                        shareContent = getString(R.string.share_begin) + district.getArea_name() + today + "(昨天)" + getCurrentWeatherText() + "," +
                                getString(R.string.temp) + weatherBean.getToday().getCur_temp() + "," + weatherBean.getToday().getWind_direction()
                                + weatherBean.getToday().getWind_strength() + ";(今天)" + weatherText + "," +
                                getString(R.string.temp) + tempText + "℃," + weatherBean.getTomorrow().getWind_direction()
                                + weatherBean.getTomorrow().getWind_strength() +
                                "." + getString(R.string.press_check_7_weather) + "\n" + "http://m.weather.example/share/" + place;
                    } else {
                        shareContent = getString(R.string.share_begin) + district.getArea_name() + todayTime + "(" + getString(R.string.share_today) + ")" + weatherText + "," +
                                getString(R.string.temp) + tempText + "℃," + weatherBean.getTomorrow().getWind_direction()
                                + weatherBean.getTomorrow().getWind_strength() +
                                "." + getString(R.string.press_check_7_weather) + "\n" + "http://m.weather.example/share/" + place;
                    }
                } else {
                    shareContent = getString(R.string.share_begin) + district.getArea_name() + todayTime + "(" + getString(R.string.share_today) + ")" + getCurrentWeatherText() + "," +
                            getString(R.string.temp) + weatherBean.getToday().getCur_temp() + "," + weatherBean.getToday().getWind_direction()
                            + weatherBean.getToday().getWind_strength() + ";(" + getString(R.string.share_tomorrow) + ")" + weatherText + "," +
                            getString(R.string.temp) + tempText + "℃," + weatherBean.getTomorrow().getWind_direction()
                            + weatherBean.getTomorrow().getWind_strength() +
                            "." + getString(R.string.press_check_7_weather) + "\n" + "http://m.weather.example/share/" + place;
                }
            } else {
                if (weatherBean != null && weatherBean.isNeedDealData()) {
                    if (isToday) {
                        shareContent = getString(R.string.share_begin) + district.getArea_name() + today + "(昨天)" + getCurrentWeatherText() + "," +
                                getString(R.string.temp) + weatherBean.getToday().getCur_temp() + "," + weatherBean.getToday().getWind_direction()
                                + weatherBean.getToday().getWind_strength() + ";(今天)" + weatherText + "," +
                                getString(R.string.temp) + tempText + "℃," + weatherBean.getTomorrow().getWind_direction()
                                + weatherBean.getTomorrow().getWind_strength() +
                                "." + getString(R.string.press_check_7_weather);
                    } else {
                        shareContent = getString(R.string.share_begin) + district.getArea_name() + todayTime + "(" + getString(R.string.share_today) + ")" + weatherText + "," +
                                getString(R.string.temp) + tempText + "℃," + weatherBean.getTomorrow().getWind_direction()
                                + weatherBean.getTomorrow().getWind_strength() +
                                "." + getString(R.string.press_check_7_weather);
                    }
                } else {
                    shareContent = getString(R.string.share_begin) + district.getArea_name() + todayTime + "(" + getString(R.string.share_today) + ")" + getCurrentWeatherText() + "," +
                            getString(R.string.temp) + weatherBean.getToday().getCur_temp() + "," + weatherBean.getToday().getWind_direction()
                            + weatherBean.getToday().getWind_strength() + ";(" + getString(R.string.share_tomorrow) + ")" + weatherText + "," +
                            getString(R.string.temp) + tempText + "℃," + weatherBean.getTomorrow().getWind_direction()
                            + weatherBean.getTomorrow().getWind_strength() +
                            "." + getString(R.string.press_check_7_weather);
                }
            }
        }
        return shareContent;
    }

    /**
     * Prefers the hourly entry for the current hour from today_24; at 14:20 it reads index 14,
     * which needs at least 15 entries. If that entry is missing or its weather is empty, it falls
     * back to today's day weather for hours 6 to 17 or night weather otherwise. It returns an
     * empty string, never null, when nothing is available.
     */
    private String getCurrentWeatherText() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (weatherBean != null && weatherBean.getToday_24() != null && weatherBean.getToday_24().size() > hour && weatherBean.getToday_24().get(hour) != null) {
            String weather = weatherBean.getToday_24().get(hour).getWeather();
            if (!TextUtils.isEmpty(weather)) {
                return weather;
            }
        }
        if (hour >= 6 && hour < 18) {
            if (weatherBean != null && weatherBean.getToday() != null && !TextUtils.isEmpty(weatherBean.getToday().getWeather_day())) {
                return weatherBean.getToday().getWeather_day();
            }
        } else {
            if (weatherBean != null && weatherBean.getToday() != null && !TextUtils.isEmpty(weatherBean.getToday().getWeather_night())) {
                return weatherBean.getToday().getWeather_night();
            }
        }

        return "";
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts DataLoader callbacks each time the screen comes to the foreground, including the
        // first time after onCreate.
        registerDataLoader();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops DataLoader callbacks while the screen is in the background; onResume restarts
        // them.
        if (dataLoader != null) {
            dataLoader.stopListening();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps a weather text to a background by testing rules in order, so the first match wins.
     * Daytime means hours 7 to 17, so at 18:00 or at 6:59 the night variant is used. The choice is
     * stored in weatherBackgroundRes; a text that matches nothing returns the previous choice.
     */
    public int setWeatherBackground(String weatherText) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // weather_qing and weather_cloudy need an exact match, while several later groups also
        // accept a substring.
        if (weatherText.equals(getString(R.string.weather_qing))) {
            if (hour > 6 && hour < 18) {
                weatherBackgroundRes = R.drawable.w_bg_qing_day;
            } else {
                weatherBackgroundRes = R.drawable.w_bg_night;
            }
        } else if (weatherText.equals(getString(R.string.weather_cloudy))) {//多云
            if (hour > 6 && hour < 18) {
                weatherBackgroundRes = R.drawable.w_bg_duoyun;
            } else {
                weatherBackgroundRes = R.drawable.w_bg_duoyun_night;
            }
        } else if (weatherText.contains(getString(R.string.weather_overcast))) {
            if (hour > 6 && hour < 18) {
                weatherBackgroundRes = R.drawable.w_bg_yin;
            } else {
                weatherBackgroundRes = R.drawable.w_bg_yin_night;
            }
        } else if (weatherText.contains(getString(R.string.weather_leizhenyu))
                || weatherText.equals(getString(R.string.weather_leizhenyu_binbao))
                || weatherText.contains(getString(R.string.weather_lightning))) {
            // The only group whose drawable does not depend on the hour.
            weatherBackgroundRes = R.drawable.w_bg_lei;
        } else if (weatherText.equals(getString(R.string.weather_zhenyu)) ||
                weatherText.equals(getString(R.string.weather_xiaoyu)) ||
                weatherText.equals(getString(R.string.weather_zhongyu)) ||
                weatherText.equals(getString(R.string.weather_dayu)) ||
                weatherText.equals(getString(R.string.weather_baoyu)) ||
                weatherText.equals(getString(R.string.weather_dadaobaoyu)) ||
                weatherText.equals(getString(R.string.weather_tedabaoyu)) ||
                weatherText.equals(getString(R.string.weather_dongyu)) ||
                weatherText.equals(getString(R.string.weather_xiaodaozhongyu)) ||
                weatherText.equals(getString(R.string.weather_zhongdaodayu)) ||
                weatherText.equals(getString(R.string.weather_dadaobaoyu)) ||
                weatherText.equals(getString(R.string.weather_baoyudaodabaoyu)) ||
                weatherText.equals(getString(R.string.weather_dabaoyudaoteda))) {
            // Reached only when the text equals one of the listed rain resources exactly; a
            // partial match falls through to later groups.
            if (hour > 6 && hour < 18) {
                weatherBackgroundRes = R.drawable.w_bg_yu;
            } else {
                weatherBackgroundRes = R.drawable.w_bg_yu_night;
            }
        } else if (weatherText.equals(getString(R.string.weather_yujiaxue)) ||
                weatherText.equals(getString(R.string.weather_zhenxue)) ||
                weatherText.equals(getString(R.string.weather_xiaoxue)) ||
                weatherText.equals(getString(R.string.weather_zhongxue)) ||
                weatherText.equals(getString(R.string.weather_daxue)) ||
                weatherText.equals(getString(R.string.weather_baoxue)) ||
                weatherText.equals(getString(R.string.weather_xiaodaozhongxue)) ||
                weatherText.equals(getString(R.string.weather_zhongdaodaxue)) ||
                weatherText.equals(getString(R.string.weather_dadaobaoxue))) {

            // The snow group likewise needs an exact match against one of its listed resources.
            if (hour > 6 && hour < 18) {
                weatherBackgroundRes = R.drawable.w_bg_xue;
            } else {
                weatherBackgroundRes = R.drawable.w_bg_xue_night;
            }
        } else if (weatherText.equals(getString(R.string.weather_fuchen)) ||
                weatherText.equals(getString(R.string.weather_yangsha)) ||
                weatherText.equals(getString(R.string.weather_qiangshachenbao)) ||
                weatherText.contains(getString(R.string.weather_mai)) ||
                weatherText.contains(getString(R.string.weather_sha)) || weatherText.contains("尘")) {
            // This group mixes exact matches with substring tests, so any text containing the
            // weather_mai or weather_sha string lands here.
            if (hour > 6 && hour < 18) {
                weatherBackgroundRes = R.drawable.w_bg_mai;
            } else {
                weatherBackgroundRes = R.drawable.w_bg_mai_night;
            }
        } else if (weatherText.contains(getString(R.string.weather_fog))) {
            // Last rule; a text that reaches past it leaves weatherBackgroundRes unchanged.
            if (hour > 6 && hour < 18) {
                weatherBackgroundRes = R.drawable.w_bg_fog;
            } else {
                weatherBackgroundRes = R.drawable.w_bg_fog_night;
            }

        }
        return weatherBackgroundRes;
    }

    /**
     * Returns tomorrow's day weather for hours 6 to 17 and its night weather otherwise. Returns an
     * empty string when the bean, tomorrow or that field is missing.
     */
    private String getTomorrowWeatherText() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour < 18) {
            if (weatherBean != null && weatherBean.getTomorrow() != null && !TextUtils.isEmpty(weatherBean.getTomorrow().getWeather_day())) {
                return weatherBean.getTomorrow().getWeather_day();
            }
        } else {
            if (weatherBean != null && weatherBean.getTomorrow() != null && !TextUtils.isEmpty(weatherBean.getTomorrow().getWeather_night())) {
                return weatherBean.getTomorrow().getWeather_night();
            }
        }

        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share API, so a share completed in another app
        // can report back to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows ads from the cached DSP list in BaseApplication when the presenter reports no load
     * error.
     */
    private void refreshAdList(boolean loadError) {
        if (loadError) {
            BaseApplication.isLoadingAD = false;
        }
        // A load error only clears the global loading flag and stops; a missing list also stops.
        if (BaseApplication.mAdList == null || loadError) {
            return;
        }
        mWeatherAdBean = new WeatherAdBean();
        int i = 0;
        // drop empty or expired ads; the index only advances past kept entries
        while (i < BaseApplication.mAdList.size()) {
            DSPAdBean.DataBean dspAdBean = BaseApplication.mAdList.get(i);
            if (dspAdBean == null || !dspAdBean.isEffective()) {
                BaseApplication.mAdList.remove(dspAdBean);
            } else {
                i++;
            }
        }

        // With valid ads left, the whole filtered list is copied into dspAds and broadcast as type
        // 3, then the head entry is dropped from the shared list. For example, three valid entries
        // are all broadcast and two remain.
        adShown=false;
        if (BaseApplication.mAdList.size() > 0) {
            adShown=true;
            dspAds.clear();
            dspAds.addAll(BaseApplication.mAdList);
            mWeatherAdBean.setDspBean(dspAds);
            mWeatherAdBean.setShowAd(true);
            mWeatherAdBean.setShowRoundAd(false);
            mWeatherAdBean.setShowAdType(3);
            broadcastAd(mWeatherAdBean);
            BaseApplication.mAdList.remove(0);
        }

        // Fewer than two remaining entries triggers another DSP fetch. Starting from two valid
        // entries, one remains after the removal, so loadDspAds runs; an empty list after
        // filtering also fetches.
        if (BaseApplication.mAdList.size() < 2 && !loadError) {
            mAdPresenter.loadDspAds();
        }
    }

    /**
     * Receives presenter results for this activity. Each show method wraps its data in a new
     * WeatherAdBean, replaces mWeatherAdBean and broadcasts it, with show type 1 for own ads, 2
     * for backups and 3 for DSP lists.
     */
    public class WeatherAdListener implements OwnAdContract.OwnAdView {


        @Override
        public void showDspAds(List<DSPAdBean.DataBean> dspBeans) {

            if (dspBeans == null) {
                return;
            }
            // A DSP result is dropped when any ad is already stored globally or this screen has
            // already shown one. Otherwise it is broadcast, and the shared cached list loses its
            // head entry.
            if (BaseApplication.mShowedAd!=null){
                return;
            }
            if (adShown){
                return;
            }
            adShown=true;
            mWeatherAdBean = new WeatherAdBean();
            mWeatherAdBean.setDspBean(dspBeans);
            mWeatherAdBean.setShowAd(true);
            mWeatherAdBean.setShowRoundAd(false);
            mWeatherAdBean.setShowAdType(3);
            broadcastAd(mWeatherAdBean);
            if (BaseApplication.mAdList!=null&&BaseApplication.mAdList.size()>0){
                BaseApplication.mAdList.remove(0);
            }
        }

        @Override
        public void showBackupAds(List<DSPAdBean.DataBean> backups) {
            // Backups are broadcast without the shown-ad checks that DSP results go through.
            if (backups == null) {
                return;
            }
            mWeatherAdBean = new WeatherAdBean();
            mWeatherAdBean.setDspBean(backups);
            mWeatherAdBean.setShowAd(true);
            mWeatherAdBean.setShowRoundAd(false);
            mWeatherAdBean.setShowAdType(2);
            broadcastAd(mWeatherAdBean);
        }


        @Override
        public void showOwnAd(OwnADData datas) {
            if (datas == null) {
                return;
            }
            mWeatherAdBean = new WeatherAdBean();
            mWeatherAdBean.setOwnADData(datas);
            // An own ad starts as not clicked and is shown with the round-ad style enabled.
            mWeatherAdBean.setHas_clicked(false);
            mWeatherAdBean.setShowAd(true);
            mWeatherAdBean.setShowRoundAd(true);
            mWeatherAdBean.setShowAdType(1);
            broadcastAd(mWeatherAdBean);
        }


        @Override
        public void showLoadError(boolean loadError) {
            // Both outcomes go through refreshAdList, which treats true as the error case and
            // otherwise falls back to the cached DSP list.
            refreshAdList(loadError);
        }
    }

    /**
     * Clears the global loading flag and records the bean as the shown ad before sending it with
     * the ad_broadcast_filter action under the ad_weather_bean extra. Later loadAd calls read that
     * stored bean.
     */
    private void broadcastAd(WeatherAdBean mShowedAd) {
        BaseApplication.isLoadingAD = false;
        Intent intent = new Intent("ad_broadcast_filter");
        BaseApplication.mShowedAd = mShowedAd;
        intent.putExtra("ad_weather_bean", mShowedAd);
        sendBroadcast(intent);

    }

    /**
     * Does nothing unless normal ads are enabled. With no ad shown yet, it always requests own
     * ads. Otherwise it counts one more display and reloads when the rules below allow, setting
     * isLoadingAD before each request; broadcastAd or a load error clears it.
     */
    public void loadAd() {
        if (BaseApplication.isNormalAdOpen && mAdPresenter != null) {
            if (!BaseApplication.isLoadingAD) {
                if (BaseApplication.mShowedAd == null) {
                    BaseApplication.isLoadingAD = true;
                    mAdPresenter.loadOwnAds();
                } else {
                    BaseApplication.mShowedAd.addOneTimes();
                    // For a DSP ad, one that is reporting or not yet reported is kept until
                    // getShowTimes exceeds 3, so a count of 4 reloads. One that has reported
                    // reloads at once.
                    if (BaseApplication.mShowedAd.getShowAdType() == 3) {
                        if (BaseApplication.mShowedAd.isReporting()) {
                            if(BaseApplication.mShowedAd.getShowTimes()>3){
                                BaseApplication.isLoadingAD = true;
                                mAdPresenter.loadOwnAds();
                                BaseApplication.mShowedAd.resetShowTimes();
                            }

                        } else if (BaseApplication.mShowedAd.haReported()) {
                            BaseApplication.isLoadingAD = true;
                            mAdPresenter.loadOwnAds();
                            BaseApplication.mShowedAd.resetShowTimes();
                        } else {
                            if(BaseApplication.mShowedAd.getShowTimes()>3){
                                BaseApplication.isLoadingAD = true;
                                mAdPresenter.loadOwnAds();
                                BaseApplication.mShowedAd.resetShowTimes();
                            }

                        }

                    } else {
                        // Any ad type other than 3 is replaced on every call, and its count is
                        // reset.
                        BaseApplication.isLoadingAD = true;
                        mAdPresenter.loadOwnAds();
                        BaseApplication.mShowedAd.resetShowTimes();
                    }
                }
            } else {
                // While a load is marked in progress, a shown ad is replaced only after
                // getShowTimes exceeds 3; with no ad shown, another request is made anyway.
                if (BaseApplication.mShowedAd == null) {
                    BaseApplication.isLoadingAD = true;
                    mAdPresenter.loadOwnAds();
                } else {
                    BaseApplication.mShowedAd.addOneTimes();
                    if (BaseApplication.mShowedAd.getShowTimes() > 3) {
                        BaseApplication.isLoadingAD = true;
                        mAdPresenter.loadOwnAds();
                        BaseApplication.mShowedAd.resetShowTimes();
                    }
                }

            }

        }

    }



    /**
     * Sets the flag that isActivityCreate returns.
     */
    public void setIsActivityCreated(boolean dead){
        activityCreated=dead;
    }
    public boolean isActivityCreate(){
        return activityCreated;
    }

}
