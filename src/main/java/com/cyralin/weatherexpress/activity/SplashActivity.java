/*
 * Shows the splash screen and decides where the app goes next. onCreate reads the launch extras
 * into fields, then calls goNext at once. goNext either finishes (when launched from another
 * activity) or opens MainActivity, first saving a default district if no city is stored. The ad
 * path begins in handleSplashAd, which calls showAd. showAd loads an image and then starts a Timer
 * whose countdownTask posts a message every second to the handler. The handler runs
 * onCountdownTick on the main thread, which rotates ads and calls goNext when the count reaches
 * zero. Tapping an ad sets adClicked, so onResume leaves the splash when the user returns, and
 * onDestroy stops the timer, frees the cached bitmap and clears pending messages.
 */
package com.cyralin.weatherexpress.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.business.download.DownloadService;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.common.adapter.SplashAdapter;
import com.cyralin.weatherexpress.common.contract.SplashAdContract;
import com.cyralin.weatherexpress.common.contract.impl.SplashAdPresenterImpl;
import com.cyralin.weatherexpress.database.CityManageDao;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.utils.AdReporter;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class SplashActivity extends BaseStatusBarActivity implements View.OnClickListener, SplashAdContract.SplashAdView {

    /**
     * Handler message codes: MSG_COUNTDOWN_TICK shows the skip label with the starting count,
     * MSG_SKIP_AD leads to goNext, and MSG_START_MAIN_TIMER is what countdownTask posts once per
     * second to drive onCountdownTick.
     */
    private static final int MSG_COUNTDOWN_TICK = 1041;
    private static final int MSG_SKIP_AD = 1042;
    private static final int MSG_START_MAIN_TIMER = 16657;
    String cityName;
    boolean isAirPollute = false;
    private ViewPager viewPager;
    private ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Position in adList of the ad on screen. Only onCountdownTick advances it, and readers check
     * it against the list size first.
     */
    private int adIndex = 0;
    private Message pendingMessage = null;
    /**
     * Set when the first ad bitmap arrives, so the initial skip label is posted once even when
     * later ads load.
     */
    private boolean countdownStarted = false;
    /**
     * When true, goNext only finishes this activity so the caller comes back, and MainActivity is
     * not started.
     */
    private boolean fromActivity = false;
    private DSPAdBean splashAd = null;
    /**
     * Built during construction on the main thread, so it is bound to the main looper.
     * countdownTask posts to it from the Timer thread, which keeps every view change in
     * handleMessage on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_MAIN_TIMER:
                    onCountdownTick();
                    break;
                case MSG_SKIP_AD:
                    goNext();
                    break;
                case MSG_COUNTDOWN_TICK:
                    skipText.setText(String.format(skipTextFormat, countdownSeconds));
                    skipText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Set after an ad tap. onResume then calls goNext, so coming back from the ad page or download
     * leaves the splash.
     */
    private boolean adClicked = false;
    private ImageView placeholderImage;
    private ImageView adImage;
    private TextView skipText;
    private List<DSPAdBean.DataBean> adList;
    private String skipTextFormat;
    /**
     * Seconds left on the skip label. handleSplashAd sets it, and onCountdownTick counts it down
     * to zero.
     */
    private int countdownSeconds;
    /**
     * Bitmap of the second ad, fetched on a worker thread in handleSplashAd and shown when
     * onCountdownTick reaches an odd adIndex; onDestroy recycles it.
     */
    private Bitmap cachedAdBitmap;
    private Timer countdownTimer;
    private SplashAdContract.SplashAdPresenter presenter;
    private boolean fromNotification = false;
    private SplashAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before goNext runs, because goNext depends on cityName, fromNotification
        // and fromActivity set here.
        parseIntent();
        setContentView(R.layout.splash_layout);
        initView();
        // Runs right after the views are set up: it seeds the default district only when no city
        // is saved, starts MainActivity with the push extras and finishes this activity.
        goNext();
    }

    /**
     * Overrides the base hook with an empty body and no super call, so no status-bar setup from
     * the superclass runs for this screen.
     */
    @Override
    public void initStatusBar() {
    }

    /**
     * Each extra is read only if present, so missing ones keep the field defaults. A notification
     * launch logs A36 when "isday" is true or absent and A37 when it is false, and an
     * air-pollution push logs TS-air.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("city_name")) {
                cityName = intent.getStringExtra("city_name");
            }
            if (intent.hasExtra("isFromNofication")) {
                fromNotification = intent.getBooleanExtra("isFromNofication", false);
                boolean isday = getIntent().getBooleanExtra("isday", true);
                if (fromNotification) {
                    if (isday) {
                        MobclickAgent.onEvent(this, "A36");
                        Utils.onEvent("A36");
                    } else {
                        MobclickAgent.onEvent(this, "A37");
                        Utils.onEvent("A37");
                    }
                }
            }
            if (intent.hasExtra("is_air_pollute")) {
                isAirPollute = getIntent().getBooleanExtra("is_air_pollute", false);
                if (isAirPollute) {
                    MobclickAgent.onEvent(this, "TS-air");
                    Utils.onEvent("TS-air");
                }
            }
            if (intent.hasExtra("from_activity")) {
                fromActivity = intent.getBooleanExtra("from_activity", false);
            }
            if (intent.hasExtra("ad")) {
                splashAd = (DSPAdBean) intent.getSerializableExtra("ad");
            }
        }
    }

    /**
     * Builds three full-screen image pages and a skip label overlay. Tapping the third page or the
     * label stores the default district and opens MainActivity.
     */
    private void setupViews() {
        for (int i = 0; i < 3; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The drawable is looked up by name at run time, e.g. i = 1 resolves "splash1".
            iv.setImageResource(getResources().getIdentifier("splash" + i, "drawable", getPackageName()));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(iv);

            if (i == 2) {
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPrefUtils.setString(SplashActivity.this, "push.city.code", "54511");
                        DistrictBO district = new DistrictBO("北京", "54511", "北京", "北京");
                        WeatherPageManager.getInstance().districts.add(district);
                        Bundle bundle = new Bundle();
                        bundle.putInt("size", WeatherPageManager.getInstance().districts.size());
                        bundle.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
                        bundle.putSerializable("DistrictBO", district);
                        Intent intent = new Intent();
                        CityManageDao.getInstance().saveCity(district);
                        intent.setClass(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

        }

        TextView skip = new TextView(this);
        skip.setText(getString(R.string.skip));
        skip.setBackgroundResource(R.drawable.bg_corner_grey);
        skip.setTextColor(Color.parseColor("#ccffffff"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        skip.setPadding(DensityUtil.dip2px(15.0), DensityUtil.dip2px(5.0), DensityUtil.dip2px(15.0), DensityUtil.dip2px(5.0));
        skip.setGravity(Gravity.RIGHT);
        // Top and right margins with right gravity pin the label to the top-right corner of the
        // content frame.
        params.setMargins(0, DensityUtil.dip2px(20.0), DensityUtil.dip2px(20.0), 0);
        params.gravity = Gravity.RIGHT;
        addContentView(skip, params);
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SplashActivity.this, "Skip button");
                Utils.onEvent("Skip button");
                Intent intent = new Intent();
                CityManageDao cityManageDao = CityManageDao.getInstance();

                SharedPrefUtils.setString(SplashActivity.this, "push.city.code", "54511");
                DistrictBO district = new DistrictBO("北京", "54511", "北京", "北京");
                WeatherPageManager.getInstance().districts.add(district);
                Bundle bundle = new Bundle();
                bundle.putInt("size", WeatherPageManager.getInstance().districts.size());
                bundle.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
                bundle.putSerializable("DistrictBO", district);
                cityManageDao.saveCity(district);
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // For the ad image, the countdown and any pending skip message are stopped before anything
        // else, so the splash waits while the user looks at the ad.
        switch (v.getId()) {
            case R.id.iv_ad:

                if (null != countdownTimer) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }

                if (handler != null) {
                    handler.removeMessages(MSG_SKIP_AD);
                }

                // With no ads, or an index past the end, the tap is ignored, but the countdown has
                // already been stopped.
                if (null == adList || adList.size() == 0 || adList.size() <= adIndex) {
                    return;
                }

                DSPAdBean.DataBean data = adList.get(adIndex);
                // isdsp values 0 and 1 are logged as separate events, and only 1 also reports the
                // click through AdReporter.
                if (data.getIsdsp() == 0) {
                    MobclickAgent.onEvent(this, "open_ad_alliance");
                    Utils.onEvent("open_ad_alliance");
                } else if (data.getIsdsp() == 1) {
                    AdReporter.requestDspAd(data.getUrl(), data.getAdv_id(), "open");
                    MobclickAgent.onEvent(this, "open_ad_DSP");
                    Utils.onEvent("open_ad_DSP");
                }


                // The URL goes to DownloadService only when the ad is marked as a download and its
                // URL contains "apk". Every other case opens the URL in WebViewActivity.
                if (data.getIsdownload() == 1 && data.getUrl().indexOf("apk") != -1) {
                    Intent it = new Intent(this, DownloadService.class);
                    it.putExtra("download_url", data.getUrl());
                    startService(it);
                } else {
                    String url = adList.get(adIndex).getUrl();
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("weather.news.url", url);
                    startActivity(intent);
                }

                if (null != countdownTimer) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }

                adClicked = true;
                break;
            // The layout's skip label leaves at once through goNext.
            case R.id.tv_skip:
                MobclickAgent.onEvent(this, "Skip button");
                Utils.onEvent("Skip button");
                goNext();
                break;

            default:
                break;
        }
    }

    /**
     * Unlike goNext, it stores the default district and opens MainActivity without checking
     * whether a city is already saved.
     */
    private void jumpToMain() {
        SharedPrefUtils.setString(this, "push.city.code", "54511");
        DistrictBO district = new DistrictBO("北京", "54511", "北京", "北京");
        WeatherPageManager.getInstance().districts.add(district);
        Bundle bundle = new Bundle();
        bundle.putInt("size", WeatherPageManager.getInstance().districts.size());
        bundle.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
        bundle.putSerializable("DistrictBO", district);
        Intent intent = new Intent();
        CityManageDao.getInstance().saveCity(district);
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void initView() {
        // Both views use this activity as their click listener, so taps reach onClick and are told
        // apart by view id.
        adImage = (ImageView) findViewById(R.id.iv_ad);
        adImage.setOnClickListener(this);
        skipText = (TextView) findViewById(R.id.tv_skip);
        skipText.setOnClickListener(this);
    }

    @Override
    public void setPresenter(SplashAdContract.SplashAdPresenter presenter) {

    }

    @Override
    public void handleSplashAd(List<DSPAdBean.DataBean> adList) {

        if (null == adList || adList.size() == 0 || handler == null) {
            return;
        }

        this.adList = new ArrayList<>();
        this.adList.addAll(adList);

        // A non-fullscreen ad leaves a bottom strip of 15% of screen height; e.g. a 1920 px screen
        // gives a 288 px margin.
        if (this.adList.get(0).getIsfullscreen() == 0) {
            ((RelativeLayout.LayoutParams) (adImage.getLayoutParams())).bottomMargin = (int) (com.cyralin.common.utils.Utils.getScreenHeight(this) * 1.5f / 10f);
        }

        skipTextFormat = getResources().getString(R.string.skip_sp);
        // Several ads get retryCount × retryLimit seconds and a single ad gets retryLimit. If
        // retryCount were 2 and retryLimit 3, two ads would run for 6 seconds, switching at 3.
        if (adList.size() > 1) {
            countdownSeconds = SplashAdPresenterImpl.retryCount * SplashAdPresenterImpl.retryLimit;
        } else {
            countdownSeconds = SplashAdPresenterImpl.retryLimit;
        }

        adImage.setVisibility(View.VISIBLE);
        DSPAdBean.DataBean data = adList.get(adIndex);
        showAd(data);
        if (data.getIsdsp() == 0) {

        } else if (data.getIsdsp() == 1) {
            // Only DSP ads (isdsp 1) report the impression here; isdsp 0 reports nothing at this
            // point.
            AdReporter.reportDspAdShow(data.getUrl(), data.getAdv_id(), "open");
        }

        // The second ad's image is fetched ahead only when retryCount is 2 and that ad has at
        // least one image, so it can be shown without waiting at the switch.
        if (SplashAdPresenterImpl.retryCount == 2) {
            if (1 < adList.size() && adList.get(1).getLbimg() != null && adList.get(1).getLbimg().size() > 0) {
                // preload the second ad image in the background
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DSPAdBean.DataBean second = SplashActivity.this.adList.get(1);
                            DSPAdBean.DataBean.ImageBean image = second.getLbimg().get(0);
                            // Glide's get() blocks until the bitmap is ready, which is why this
                            // runs on its own thread. Any failure leaves cachedAdBitmap null and
                            // only prints the trace.
                            cachedAdBitmap = Glide.with(SplashActivity.this).load(image.getSrc()).asBitmap().centerCrop().into(image.getImgwidth(), image.getImgheight()).get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Logs the impression by ad type and loads the ad's first image. Nothing happens if the ad has
     * no image.
     */
    private void showAd(DSPAdBean.DataBean dataBean) {

        if (null == dataBean || null == dataBean.getLbimg() || dataBean.getLbimg().size() == 0) {
            return;
        }

        if (dataBean.getIsdsp() == 0) {
            MobclickAgent.onEvent(this, "open_ad_show_alliance");
            Utils.onEvent("open_ad_show_alliance");
        } else if (dataBean.getIsdsp() == 1) {
            MobclickAgent.onEvent(this, "open_ad_show_DSP");
            Utils.onEvent("open_ad_show_DSP");
        }

        ImageLoader2.loadBitmapInto(this, dataBean.getLbimg().get(0).getSrc(), new BitmapImageViewTarget(adImage) {
            // Called with the decoded bitmap once loading succeeds, so the countdown starts only
            // after an image is on screen. A load that never delivers never starts it.
            @Override
            protected void setResource(Bitmap bitmap) {
                // Removing MSG_SKIP_AD keeps an earlier queued skip from leaving the splash while
                // this ad is shown.
                handler.removeMessages(MSG_SKIP_AD);
                adImage.setImageBitmap(bitmap);
                if (!countdownStarted) {
                    handler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
                    countdownStarted = true;
                }

                // The timer is created only once: it fires at once, then every 1000 ms, and later
                // ads reuse it.
                if (countdownTimer == null) {
                    countdownTimer = new Timer();
                    countdownTimer.schedule(countdownTask, 0, 1000);
                }
            }
        });
    }

    private void goNext() {
        // onCreate, timer expiry, the skip button and onResume can all reach here; the
        // isFinishing check keeps MainActivity from being launched twice.
        if (!isFinishing()) {
            if (fromActivity) {
                finish();
            } else {
                Intent intent = new Intent();
                CityManageDao cityManageDao = CityManageDao.getInstance();
                List<DistrictBO> districts = cityManageDao.getAllCities();
                // With no saved city, the default district is written to preferences, the page
                // manager list and the database, so MainActivity has a city to open.
                if (districts.size() == 0) {

                    SharedPrefUtils.setString(this, "push.city.code", "54511");
                    DistrictBO district = new DistrictBO("北京", "54511", "北京", "北京");
                    WeatherPageManager.getInstance().districts.add(district);
                    Bundle bundle = new Bundle();
                    bundle.putInt("size", WeatherPageManager.getInstance().districts.size());
                    bundle.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
                    bundle.putSerializable("DistrictBO", district);
                    cityManageDao.saveCity(district);
                    intent.setClass(this, MainActivity.class);
                } else {
                    intent.setClass(this, MainActivity.class);
                    if (getIntent() != null) {
                        // An alert payload takes priority: its city name and data are forwarded,
                        // and the notification and air-pollution extras are not passed on.
                        if (getIntent().hasExtra("alert.data")) {
                            intent.putExtra("city_name", getIntent().getStringExtra("city_name"));
                            intent.putExtra("alert.data", getIntent().getSerializableExtra("alert.data"));
                        } else if (!TextUtils.isEmpty(cityName)) {
                            intent.putExtra("city_name", cityName);
                            // isFromSplash and the notification flag are added only for
                            // notification launches that carry a city name.
                            if (fromNotification) {
                                intent.putExtra("isFromSplash", true);
                                intent.putExtra("isFromNofication", fromNotification);
                            }
                            intent.putExtra("is_air_pollute", getIntent().getBooleanExtra("is_air_pollute", false));
                        }
                    }
                }
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer is cancelled first, so no new tick is posted after the handler queue is
        // cleared below.
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (null != cachedAdBitmap && !cachedAdBitmap.isRecycled()) {
            cachedAdBitmap.recycle();
            cachedAdBitmap = null;
        }

        if (handler != null) {
            // Passing null removes every pending message and callback, so no tick or skip reaches
            // a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }

        if (null != presenter) {
            presenter.release();
        }
        presenter = null;
    }

    /**
     * Runs on the main thread once a second. With retryLimit 3, a start of 6 and two ads, the
     * count goes 5, 4, then 3. At 3, a multiple of 3, adIndex 0 is even, so ad 0 is reported if
     * DSP, adIndex becomes 1 and ad 1 is loaded through showAd. The count then goes 2, 1, and 0
     * hides the label and calls goNext.
     */
    private void onCountdownTick() {
        countdownSeconds--;
        // Reaching zero ends the splash; cancelling the task stops any further ticks.
        if (countdownSeconds == 0) {
            skipText.setVisibility(View.GONE);
            if (null != countdownTask) {
                countdownTask.cancel();
            }
            goNext();
        } else {
            if (countdownSeconds % SplashAdPresenterImpl.retryLimit == 0) {
                // At an even index, the ad just shown is reported and the next one is loaded
                // through showAd. At an odd index, the current ad is reported, its margin is set
                // and the preloaded bitmap is shown if present.
                if (adIndex % 2 == 0) {
                    if (adList.size() > adIndex) {
                        DSPAdBean.DataBean data = adList.get(adIndex);
                        if (data.getIsdsp() == 0) {

                        } else if (data.getIsdsp() == 1) {
                            AdReporter.reportDspAdShow(data.getUrl(), data.getAdv_id(), "open");
                        }
                        adIndex++;
                        if (adIndex < adList.size()) {
                            showAd(adList.get(adIndex));
                        }
                    } else {
                        // This return also skips updating the label text for this tick.
                        return;
                    }
                } else {
                    DSPAdBean.DataBean data = null;
                    if (adList.size() > adIndex) {
                        data = adList.get(adIndex);
                    }
                    if (null == data) {
                        return;
                    }

                    if (data.getIsdsp() == 0) {

                    } else if (data.getIsdsp() == 1) {
                        AdReporter.reportDspAdShow(data.getUrl(), data.getAdv_id(), "open");
                    }

                    // The margin is recomputed because this ad may differ in fullscreen mode from
                    // the one before it.
                    if (adList.get(adIndex).getIsfullscreen() == 0) {
                        ((RelativeLayout.LayoutParams) (adImage.getLayoutParams())).bottomMargin = (int) (com.cyralin.common.utils.Utils.getScreenHeight(this) * 1.5f / 10f);
                    } else {
                        ((RelativeLayout.LayoutParams) (adImage.getLayoutParams())).bottomMargin = 0;
                    }

                    adIndex++;
                    if (null != cachedAdBitmap) {
                        adImage.setImageBitmap(cachedAdBitmap);
                    }
                }
            }

            String format = String.format(skipTextFormat, countdownSeconds);
            skipText.setText(format);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume after an ad tap leaves here. The first resume does nothing extra, since
        // onCreate already ran goNext.
        if (adClicked) {
            goNext();
        }
    }

    private void sendDelayedMessage() {
        handler.sendMessageDelayed(pendingMessage, 3500);
    }

    /**
     * Runs on the Timer's thread and only posts MSG_START_MAIN_TIMER; the work happens in
     * onCountdownTick on the main thread. A TimerTask can be scheduled only once, which is why
     * showAd creates the timer only while countdownTimer is null.
     */
    TimerTask countdownTask = new TimerTask() {
        public void run() {
            Message message = handler.obtainMessage();
            message.what = MSG_START_MAIN_TIMER;
            handler.sendMessage(message);
        }
    };

}
