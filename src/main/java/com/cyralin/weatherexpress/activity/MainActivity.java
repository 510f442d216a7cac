/*
 * Runs the app's main screen: a two-page ViewPager (the weather fragment and an entry fragment)
 * under a DragLayout whose drawer lists the saved cities. onCreate builds the views, loads cities
 * from CityManageDao on TaskExecutor, and fetches the ad config with OkHttp; the callback posts
 * MODE_3 to the main-thread handler, which runs initAd to fill the banner and create the ad
 * presenter. Ad results come back through AdResultListener, which wraps them in a WeatherAdBean
 * and broadcasts it, sharing state through static BaseApplication fields. Drawer edits (deletions,
 * drag reorders, push-city changes) are first applied to the drawer list, then copied into
 * WeatherPageManager, the database and preferences on confirm or when the drawer closes.
 */
package com.cyralin.weatherexpress.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.co.johnny.draglayout.view.DragLayout;
import com.co.johnny.draglayout.view.DragRelativeLayout;
import com.google.gson.Gson;
import com.oa.eastfirst.AssetCopier;
import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.AppConfig;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.view.AdBannerItemView;
import com.oa.eastfirst.view.AdDetailMode;
import com.oa.eastfirst.view.RecyclerBannerView;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.fragment.WeatherFragment;
import com.cyralin.weatherexpress.airquality.AdCooldown;
import com.cyralin.weatherexpress.airquality.StaleLocationChecker;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.TopicNews.TopicH5Activity;
import com.cyralin.weatherexpress.business.TopicNews.TopicNewsBean;
import com.cyralin.weatherexpress.business.location.LocationHelper;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.search.view.activity.AddCityActivity;
import com.cyralin.weatherexpress.business.update.UpdateChecker2;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualityActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AlertActivity;
import com.cyralin.weatherexpress.common.adapter.DistrictAdapter;
import com.cyralin.weatherexpress.common.adapter.MyPagerAdapter;
import com.cyralin.weatherexpress.common.contract.DistrictContract;
import com.cyralin.weatherexpress.common.contract.OwnAdContract;
import com.cyralin.weatherexpress.common.contract.impl.DistrictPresenterImpl;
import com.cyralin.weatherexpress.common.contract.impl.OwnAdPresenterImpl;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.database.CityManageDao;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.OwnADBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.PushTagUtils;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.widget.NewEntryFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.yicen.ttkb.Ghwl;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Acts as the DragLayout listener, so the drawer's onOpen and onClose drive the push-city
 * comparison and the saving of reordered cities; the Observer and Serializable interfaces add no
 * behaviour beyond the empty update method.
 */
@SuppressLint({"ShowToast", "ResourceAsColor", "NewApi"})
public class MainActivity extends BaseStatusBarActivity implements View.OnClickListener, DragLayout.DragListener, DistrictContract.DistrictView, Serializable, Observer {

    public DragLayout dragLayout;
    public ViewPager mViewPager;
    ImageView iv_app;
    ImageView iv_add_city;
    CityManageDao cityManageDB;
    WeatherFragment mWeatherFragment;
    DistrictAdapter mAdapter;
    private RelativeLayout mLayoutTopic;
    private ImageView mIvTopicPic;
    private TextView mTvTopicTitle;
    private MyPagerAdapter mPagerAdapter;
    private RecyclerView mDslv;
    private View statusBar;
    private TextView tv_delete;
    // True while the drawer list is in edit mode; tv_delete toggles it, and onClose or deleting
    // the last city turns it off.
    private boolean showDelete;
    private boolean deleteOperation;
    // Time of the last "touch to exit" toast; a second back press within 2000 ms of it leaves the
    // app.
    private long exitTime = 0;
    private DistrictContract.DistrictPresenter mainPresenter;
    private AssetCopier mWelcomeUtil;
    private RelativeLayout rootView;
    private RelativeLayout layout_name;
    private RelativeLayout layout_feedback;
    private RelativeLayout layout_setting;
    // Request code for the AddCityActivity opened after the last city is deleted; a RESULT_OK
    // reply reloads the drawer list from WeatherPageManager.
    private final static int UPDATE_DRAWER_CITY = 99;
    // Request code for SettingActivity; a RESULT_OK reply makes onActivityResult re-read the
    // "animation.toogle" preference.
    private final static int ANIMAIONT_TOOGLE = 0x1206;
    private LinearLayout ll_ad;
    private OwnAdPresenterImpl mAdPresenter;
    private RecyclerBannerView banner_view;
    private AdDetailMode adDetailMode;
    private OkHttpClient client;
    private Gson gson;
    // Pages of mViewPager in order: index 0 is the weather fragment and index 1 the
    // NewEntryFragment; exit() relies on that order when it sends page 1 back to page 0.
    private ArrayList<Fragment> viewContainter = new ArrayList<Fragment>();
    // Backing list of the drawer adapter; initView's background task swaps in the list from the
    // database, and later refreshes copy WeatherPageManager.getInstance().districts into it.
    private List<DistrictBO> mAppList = new ArrayList<DistrictBO>();
    // Drawer indices removed while in edit mode, in the order they were removed; they are replayed
    // against WeatherPageManager's lists when the user confirms.
    private List<Integer> positions = new ArrayList<Integer>();
    // Own copy of BaseApplication.mAdList given to the broadcast bean, so removing the head of
    // mAdList afterwards does not change the list that was sent.
    private List<DSPAdBean.DataBean> mShowAdList = new ArrayList<>();
    // Set when getUnionAd broadcasts an ad from the cached list; while it is true and an ad is
    // already shown, showDspAds ignores fresh DSP results.
    private boolean hasShowUnionAd = false;
    public WeatherAdBean mWeatherAdBean;
    private String mTopicUrl = "";
    private boolean isActivityRunning = true;
    private boolean isBannerAdOpen = true;
    private boolean isNormalAdOpen = false;
    // Created while the activity is constructed on the main thread, so handleMessage runs there;
    // the OkHttp callback in requestAd runs on a worker thread and uses this handler to hand its
    // result back. Only MODE_3 starts any work here.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AppConfig.MODE_3) {
                // 广告配置请求成功后初始化广告
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAd();
                    }
                }, 10);
            }
        }

    };
    // Set by swapListener after a drag reorder; onClick copies the reordered districts into the
    // drawer list, and onClose also saves the new order to the database and clears the flag.
    private boolean mSwap = false;//是否对列表进行了拖动
    private int swapP = -1; //初始NO显示
    // Receives the adapter's position change after a drag; the drawer list is refilled from
    // WeatherPageManager's districts rather than from the adapter, so both stay in the same order.
    DistrictAdapter.PositionListener swapListener = new DistrictAdapter.PositionListener() {
        @Override
        public void onPositionChanged(int position) {
            mSwap = true;
            swapP = position;
            mAppList.clear();
            mAppList.addAll(WeatherPageManager.getInstance().districts);
        }
    };
    // Push city code taken as the baseline when the drawer opens (onOpen) or through
    // setCurrentCode; onClose and onResume compare the stored "push.city.code" with it. It starts
    // as "" so onResume can call equals before the drawer has opened.
    private String mCodeWhenOpen = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 恢复实例时清空FragmentManager中已恢复的Fragment
        if (savedInstanceState != null) {
            // When the activity is recreated, FragmentManager would restore the old fragments;
            // clearing them here and passing null to super.onCreate leaves only the fragments that
            // initView builds.
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getFragments() != null) {
                fm.getFragments().clear();
            }
        }
        // The presenter is needed before any lifecycle callback: exit() releases it and onPause
        // starts it.
        mainPresenter = new DistrictPresenterImpl(this);
        SharedPrefUtils.setLong(DensityUtil.getAppContext(), "days",
                System.currentTimeMillis());
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        mWelcomeUtil = new AssetCopier(this);
        initView();
        // 10-second connect and read timeouts for the ad-config request made by requestAd.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        gson = new Gson();
        // Must run after client and gson are created, because its callback uses both.
        requestAd();
        // Offers a newer version by UpdateChecker2's daily rules ("days" above is its start time).
        new UpdateChecker2(this).checkUpdate();
        // Launch intents can carry "alert.data" (open the alert screen) or "is_air_pollute" with
        // "city_name" (open the air-quality screen); with neither extra set the main screen simply
        // stays.
        if (getIntent() != null) {
            if (getIntent().hasExtra("alert.data")) {
                Intent intent = new Intent(this, AlertActivity.class);
                intent.putExtra("city_name", getIntent().getStringExtra("city_name"));
                intent.putExtra("alert.data", getIntent().getSerializableExtra("alert.data"));
                startActivity(intent);
            } else {
                boolean isFromSplash = false;
                if (getIntent().hasExtra("is_air_pollute")) {
                    isFromSplash = getIntent().getBooleanExtra("is_air_pollute", false);
                }

                String onCityName = null;
                if (getIntent().hasExtra("city_name")) {
                    onCityName = getIntent().getStringExtra("city_name");
                }

                if (isFromSplash) {
                    Intent intent = new Intent(this, AirQualityActivity.class);
                    intent.putExtra("city_name", onCityName);
                    intent.putExtra("is_air_pollute", isFromSplash);
                    startActivity(intent);
                }

            }
        }

        Ghwl.init(this, "grp.bin", "ghwl", "ghwl_channel_tianqi");


    }

    /**
     * 访问服务器广告接口
     */
    private void requestAd() {
        // The request is enqueued, so the method returns at once and the callback runs on an
        // OkHttp worker thread. A parse failure or a network failure sends MODE_4, and a
        // successful parse sends MODE_3, after adDetailMode has been written. An exception while
        // building the request also sends MODE_4.
        try {
            String api = AppConfig.WEATHER_CONFIG_URL;
            final Request request = new Request.Builder().get().url(api).build();

            Call call = client.newCall(request);

            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(AppConfig.MODE_4);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resStr = response.body().string();
                    Log.d("shone", resStr);
                    try {
                        // Gson reports malformed JSON with a RuntimeException subclass, which is
                        // why that type is caught here.
                        adDetailMode = gson.fromJson(resStr, AdDetailMode.class);
                    } catch (RuntimeException e) {
                        handler.sendEmptyMessage(AppConfig.MODE_4);
                        return;
                    }
                    handler.sendEmptyMessage(AppConfig.MODE_3);
                }
            });
        } catch (Exception e) {
            handler.sendEmptyMessage(AppConfig.MODE_4);
        }
    }

    // Does nothing if the config is null or has an empty data list: ll_ad then stays hidden as
    // initView left it, and mAdPresenter stays null, so loadShowAd has no effect.
    private void initAd() {
        if (isActivityRunning) {
            List<View> viewList = new ArrayList<>();

            if (adDetailMode != null && adDetailMode.getData() != null && adDetailMode.getData().size() != 0) {
                List<AdDetailMode.AdBean> adBeanList = adDetailMode.getData();
                for (int i = 0; i < adBeanList.size(); i++) {
                    // One banner item view is built per configured AdBean, in list order; the
                    // banner scrolls through them every 4000 ms.
                    viewList.add(new AdBannerItemView(this, adBeanList.get(i)));
                }

                banner_view.setView(viewList);
                banner_view.startAutoScroll(4000);

                isNormalAdOpen = adDetailMode.isNormalAdOpen();
                // Published to BaseApplication so that other screens can read the normal-ad switch
                // without a reference to this activity.
                BaseApplication.isNormalAdOpen=isNormalAdOpen;
                isBannerAdOpen = adDetailMode.isBannerAdOpen();
                if (isBannerAdOpen) {
                    ll_ad.setVisibility(View.VISIBLE);
                }

                // With normal ads on, the flag request and the presenter used by loadShowAd are
                // both started; with them off, the cached DSP ads in BaseApplication.mAdList are
                // dropped.
                if (isNormalAdOpen) {
                    getIsShowConstellationAd();
                    mAdPresenter = new OwnAdPresenterImpl(new AdResultListener());
                } else {
                    BaseApplication.mAdList.clear();
                }

            }
        }

    }

    /**
     * 调用游戏测试接口
     */
    private void testGameSdk() {
        // Appends the device id to a fixed endpoint and shows the response body as a toast when
        // the call succeeds; failures and body read errors only print or do nothing.
        RetrofitFactory.createCachedApi(ApiService.class)
                .fetchBody("http://203.0.113.10/welcome/c/" + Utils.getDeviceId(this))
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {


                        if (response.isSuccessful()) {
                            try {
                                ToastUtils.show(MainActivity.this, response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

                    }
                });


    }

    // setIntent is called first so the getIntent calls below read the new intent and not the one
    // that started the activity.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (getIntent() != null) {
            // Unlike onCreate, this tests the extra's value and not hasExtra, so an "alert.data"
            // key holding null falls through to the notification handling.
            if (getIntent().getSerializableExtra("alert.data") != null) {
                Intent i = new Intent(this, AlertActivity.class);
                i.putExtra("city_name", getIntent().getStringExtra("city_name"));
                i.putExtra("alert.data", getIntent().getSerializableExtra("alert.data"));
                startActivity(i);
            } else {
                boolean isFromNofication = getIntent().getBooleanExtra("isFromNofication", false);
                boolean isday = getIntent().getBooleanExtra("isday", true);
                String onCityName = getIntent().getStringExtra("city_name");

                List<DistrictBO> list = WeatherPageManager.getInstance().districts;
                if (isFromNofication) {
                    boolean mIsFromSplash = getIntent().getBooleanExtra("isFromSplash", false);
                    for (int i = 0; i < list.size(); i++) {
                        // The loop does not break, so if two saved cities share the same area name
                        // the later index is the page finally selected.
                        if (onCityName.equals(WeatherPageManager.getInstance().districts.get(i).getArea_name())) {
                            mWeatherFragment.homeViewManager.getCityViewPager().setCurrentItem(i, false);
                        }
                    }
                    // Notification opens that came through the splash screen are counted as A36
                    // for day and A37 for night, as the "isday" extra says (default true).
                    if (mIsFromSplash) {
                        if (isday) {
                            MobclickAgent.onEvent(MainActivity.this, "A36");
                            Utils.reportEvent("A36");
                        } else {
                            MobclickAgent.onEvent(MainActivity.this, "A37");
                            Utils.reportEvent("A37");
                        }
                    }
                }

                // Checked after the notification branch, so one intent can both select a city page
                // and open the air-quality screen.
                boolean isAirPollute = getIntent().getBooleanExtra("is_air_pollute", false);
                if (isAirPollute) {
                    Intent i = new Intent(this, AirQualityActivity.class);
                    i.putExtra("city_name", onCityName);
                    i.putExtra("is_air_pollute", isAirPollute);
                    startActivity(i);
                }
            }
        }
    }

    public WeatherFragment getWeatherFragment() {
        return mWeatherFragment;
    }

    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        // initDragLayout must run after rootView is assigned, because it casts rootView to
        // DragRelativeLayout.
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        configRootView(findViewById(R.id.root_view));
        initDragLayout();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mWeatherFragment = new WeatherFragment();
        viewContainter.add(mWeatherFragment);
        viewContainter.add(new NewEntryFragment());
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), viewContainter);
        // With two pages and a limit of 1, both fragments are kept alive while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.clearAnimation();
        statusBar = findViewById(R.id.statusBar);
        // The placeholder view is sized to the system status bar height so content starts below
        // the bar.
        ViewGroup.LayoutParams statusBar_params = statusBar.getLayoutParams();
        int system_light_bar_height = DensityUtil.getStatusBarHeight(this);
        statusBar_params.height = system_light_bar_height;
        statusBar.setLayoutParams(statusBar_params);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        iv_app = (ImageView) findViewById(R.id.iv_app);
        iv_add_city = (ImageView) findViewById(R.id.iv_add_city);
        layout_name = (RelativeLayout) findViewById(R.id.layout_name);
        mDslv = (RecyclerView) findViewById(R.id.listView);
        iv_add_city.setOnClickListener(this);
        layout_feedback = (RelativeLayout) findViewById(R.id.layout_feedback);
        layout_setting = (RelativeLayout) findViewById(R.id.layout_setting);
        layout_setting.setOnClickListener(this);
        layout_feedback.setOnClickListener(this);
        // The adapter starts on the empty mAppList; the background task below fills it later.
        mAdapter = new DistrictAdapter(this, mAppList);
        ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
        ll_ad.setVisibility(View.GONE);
        banner_view = (RecyclerBannerView) findViewById(R.id.banner_view);
        mDslv.hasFixedSize();
        mDslv.setLayoutManager(new LinearLayoutManager(this));
        mDslv.setAdapter(mAdapter);

        // 添加拖拽事件
        ItemTouchHelper.Callback callback = new github.nisrulz.recyclerviewhelper.RVHItemTouchHelperCallback(
                mAdapter, true, false, false);
        // Lets the user drag rows to reorder them; each move reaches swapListener through
        // setListener below.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mDslv);
        mAdapter.setListener(swapListener);

        cityManageDB = CityManageDao.getInstance();
        // The database read runs off the main thread, and only setDistricts is posted back to the
        // UI thread. mAppList is replaced by the list from the database rather than filled in
        // place.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mAppList.clear();
                mAppList = cityManageDB.getAllCities();

                if (BaseApplication.LASTVERSION != Utils.getVersionCode(MainActivity.this)) {
                    // 如果版本有更新，则清空所有的定时刷新时间点。
                    for (DistrictBO bo : mAppList) {
                        // -1 marks every city's scheduled refresh time as unset after an app
                        // version change.
                        SharedPrefUtils.setLong(MainActivity.this, "refresh" + bo.getCode(), -1);
                    }
                }

                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.setDistricts(mAppList);
                        }
                    }
                });
            }
        });

        mLayoutTopic = (RelativeLayout) findViewById(R.id.layout_topic);
        mIvTopicPic = (ImageView) findViewById(R.id.iv_topic_pic);
        mTvTopicTitle = (TextView) findViewById(R.id.tv_topic_title);

        //set Parameters
        int screenWidth = Utils.getScreenWidth(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The image is 81% of the screen width wide and screenWidth * 56.7 / 315 = 0.18 *
        // screenWidth high: for a 1080-pixel screen that is 874 by 194 pixels, roughly 4.5 to 1.
        int picHeight = (int) (screenWidth * 8.1 * 7 / 315);
        lp.height = picHeight;
        lp.width = (int) (screenWidth * 0.81);
        mIvTopicPic.setLayoutParams(lp);

        // mTopicUrl stays "" until getTopicSuccess stores the topic URL, so an early tap opens
        // TopicH5Activity with an empty URL.
        mLayoutTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TopicH5Activity.class);
                intent.putExtra("show.url", mTopicUrl);
                startActivity(intent);
                MobclickAgent.onEvent(MainActivity.this, "zhuanti_cebianlan");
                Utils.reportEvent("zhuanti_cebianlan");
            }
        });

    }

    /**
     * 设置presenter
     */
    @Override
    public void setPresenter(DistrictContract.DistrictPresenter presenter) {

    }

    /**
     * 初始化拖动Layout
     */
    private void initDragLayout() {
        // The layout's root must be a DragRelativeLayout, or this cast throws ClassCastException.
        dragLayout = (DragLayout) findViewById(R.id.id_drawerlayout);
        ((DragRelativeLayout) rootView).setDragLayout(dragLayout);
        dragLayout.setDragListener(this);
    }

    /**
     * 打开DragLayout
     */
    public void open() {
        dragLayout.open();
    }

    /**
     * 关闭DragLayout
     */
    public void close() {
        dragLayout.close();
    }

    @Override
    public void onBackPressed() {
        // The constellation name is saved on every back press, including the ones that only show
        // the exit toast.
        SharedPrefUtils.setString(DensityUtil.getAppContext(), "constellation_name", BaseApplication.save_constellation_name);
        exit();
    }

    // A first press more than 2000 ms after the last toast either returns from page 1 to page 0
    // (without recording a time) or shows the toast and records exitTime. A second press within
    // 2000 ms saves the session length, releases the presenter and ends the process.
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            if (mViewPager != null && mViewPager.getCurrentItem() == 1) {
                mViewPager.setCurrentItem(0);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.touch_to_exit),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }
        } else {
            BaseApplication.mIsAppOnForegroundB = false;
            long useTime = 0;
            long nowTime = System.currentTimeMillis();
            if (BaseApplication.startAppTime != 0 && nowTime != 0
                    && (nowTime - BaseApplication.startAppTime) > 0) {
                // Session length in whole seconds: with startAppTime 1,000,000 ms and now
                // 1,065,000 ms, 65 is stored as "onlinetime".
                useTime = (nowTime - BaseApplication.startAppTime) / 1000;
                SharedPrefUtils.setLong(this,
                        "onlinetime", useTime);
            }
            mainPresenter.release();
            MobclickAgent.onKillProcess(this);
            // finish() runs before System.exit so that the overridden finish can save the pending
            // ad list first.
            finish();
            System.exit(0);
        }
    }

    // Every result is first passed to UMShareAPI and to any fragment registered in
    // BaseApplication.toNewsWeatherDetailFragment; only RESULT_OK replies are then handled by
    // request code.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (BaseApplication.toNewsWeatherDetailFragment != null) {
            BaseApplication.toNewsWeatherDetailFragment
                    .onActivityResult(requestCode, resultCode, data);
        }
        switch (resultCode) {
            // Results with any other code are only forwarded above.
            case Activity.RESULT_OK:
                if (requestCode == UPDATE_DRAWER_CITY) {
                    // 侧滑城市列表数据更新
                    mAppList.clear();
                    mAppList.addAll(WeatherPageManager.getInstance().districts);
                    mAdapter.notifyDataSetChanged();
                } else if (requestCode == 39321) {
                    if (data != null) {
                        close();
                        int currentIndex = data.getIntExtra(
                                "home.index", 0);
                        if (mWeatherFragment != null
                                && mWeatherFragment.getViewPager() != null) {
                            mWeatherFragment.getViewPager().setCurrentItem(currentIndex);
                        }
                    }

                } else if (requestCode == ANIMAIONT_TOOGLE) {
                    if (mWeatherFragment != null) {
                        // The preference defaults to true; false stops the home weather animation,
                        // and true refreshes the current city page's ad when that page index is
                        // within the fragment list.
                        if (!SharedPrefUtils.getBoolean(MainActivity.this, "animation.toogle", true)) {
                            if (mWeatherFragment.homeViewManager != null) {
                                mWeatherFragment.homeViewManager.stopWeatherAnimation();
                            }
                        } else {
                            if (WeatherPageManager.getInstance().fragments == null) {
                                // Returning here only skips the rest of this case, since nothing
                                // follows the switch.
                                return;
                            }
                            if (mWeatherFragment.homeViewManager != null) {
                                ViewPager mCityViewPager = mWeatherFragment.homeViewManager.getCityViewPager();
                                if (mCityViewPager != null
                                        && mCityViewPager.getCurrentItem() < WeatherPageManager.getInstance().fragments.size()) {
                                    // 这里城市切换后，背景图片没有更新，那么给它置为空，
                                    WeatherPageManager.getInstance().cityName = "unknown";
                                    WeatherPageManager.getInstance().fragments.get(mCityViewPager.getCurrentItem()).refreshWeatherAd();
                                }

                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 删除列表项回调
     */
    public void onItemDelete(int position) {
        // Removes the row from the drawer list at once, but WeatherPageManager and the database
        // change only when the user confirms in onClick, unless this was the last city. If the
        // position is past the end of the list, only the event is reported.
        MobclickAgent.onEvent(this, "D3");
        Utils.reportEvent("D3");
        if (mAppList == null || mAppList.size() <= position) {
            return;
        }
        deleteOperation = true;
        DistrictBO bo = mAppList.get(position);
        mAppList.remove(position);
        mAdapter.setDistricts(mAppList);
        /*
         * 如果删除的是定位设置的城市，默认定位城市选中第一个城市
		 */
        if (bo.getCode().equals(
                SharedPrefUtils.getString(this, "push.city.code", ""))) {
            // When the removed city was the push city, the push code and name move to the new
            // first city, or to "" when no city is left.
            SharedPrefUtils.setString(this, "push.city.code",
                    mAppList != null && mAppList.size() > 0 ? mAppList.get(0).getCode() : "");
            SharedPrefUtils.setString(this, "push.city",
                    mAppList != null && mAppList.size() > 0 ? mAppList.get(0).getArea_name() : "");
            mAdapter.notifyDataSetChanged();
        }
        if (showDelete) {
            // Indices are recorded against the list as it is after earlier removals: deleting row
            // 0 of [A,B,C] twice records [0,0], and replaying that on a districts list in the same
            // order removes A and then B, the same cities.
            positions.add(position);
            if (mAppList.size() == 0) {
                // With the last city gone, everything is reset right away: push and location
                // preferences, each city's refresh time (0), notification tags, edit mode, the
                // database and WeatherPageManager, and then AddCityActivity is opened under
                // UPDATE_DRAWER_CITY.
                SharedPrefUtils.setString(this,
                        "dafault.index", "null");
                SharedPrefUtils.setString(this,
                        "push.city", "");
                SharedPrefUtils.setString(this,
                        "push.city.code", "");
                int size = WeatherPageManager.getInstance().districts.size();
                for (int i = 0; i < size; i++) {
                    DistrictBO districtBO = WeatherPageManager.getInstance().districts.get(i);
                    if (null != districtBO) {
                        SharedPrefUtils.setLong(getActivity(), "refresh"
                                + districtBO.getCode(), 0);
                    }
                }
                // 当删除所有定位城时，再重新进行一次定位
                SharedPrefUtils.setBoolean(this, "get_location", false);
                SharedPrefUtils.setString(this, "location_citys", "");
                SharedPrefUtils.setString(this, "location_code", "");
                BaseApplication.opreateNotification("00", "00", "00", "00");
                showDelete = false;
                tv_delete.setText(getString(R.string.favorite_btn_edit));
                iv_add_city.setVisibility(View.VISIBLE);
                mAdapter.setEditMode(showDelete);
                positions.clear();
                cityManageDB.clearAll();
                WeatherPageManager.getInstance().clear();
                mWeatherFragment.homeViewManager.refreshCities();
                Intent intent = new Intent(this, AddCityActivity.class);
                startActivityForResult(intent, UPDATE_DRAWER_CITY);
            }
        }
    }

    // Sets the baseline that onClose and onResume compare the stored push city code with.
    public void setCurrentCode(String code) {
        mCodeWhenOpen = code;
    }

    /**
     * 点击侧滑城市列表项，关闭侧滑并切换到该城市
     */
    public void onListItemClick(View view, int position) {
        // The drawer position is used directly as the home page index, which holds only while the
        // drawer list and WeatherPageManager's districts are in the same order.
        dragLayout.close();
        mWeatherFragment.homeViewManager.switchToCity(position);
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        // The add button opens AddCityActivity with request code 39321, and tv_delete switches
        // between edit mode and confirm. The two layouts open settings (with a result) and help.
        switch (v.getId()) {
            case R.id.iv_add_city:
                MobclickAgent.onEvent(this, "D1");
                Utils.reportEvent("D1");
                Intent intent = new Intent(this, AddCityActivity.class);
                startActivityForResult(intent, 39321);
                break;
            case R.id.tv_delete:
                showDelete = !showDelete;
                // After a drag reorder the drawer list is refilled from districts, so that
                // positions recorded in this edit session index a list in the same order as the
                // one they will be replayed on.
                if (mSwap) {
                    mAppList.clear();
                    mAppList.addAll(WeatherPageManager.getInstance().districts);
                    mAdapter.setDistricts(mAppList);
                }
                if (showDelete) {
                    iv_add_city.setVisibility(View.GONE);
                    tv_delete.setText(getString(R.string.Confirm));
                    if (mAdapter != null) {
                        mAdapter.setEditMode(showDelete);
                    }
                    break;
                } else {
                    iv_add_city.setVisibility(View.VISIBLE);
                    if (mAdapter != null) {
                        mAdapter.setEditMode(showDelete);
                    }
                    tv_delete.setText(getString(R.string.favorite_btn_edit));
                    // Confirming replays each recorded index against districts and fragments, and
                    // removes the city's cached weather info, refresh time and database row. A
                    // location city (index 1) also clears the location preferences. A -1 entry
                    // stops the replay.
                    for (int i = 0; i < positions.size(); i++) {
                        int p = positions.get(i);
                        if (p == -1) {
                            break;
                        }
                        DistrictBO del = WeatherPageManager.getInstance().districts.get(p);
                        if (WeatherPageManager.getInstance().districts.size() > p) {
                            WeatherPageManager.getInstance().districts.remove(p);
                        }
                        if (WeatherPageManager.getInstance().fragments.size() > p) {
                            WeatherPageManager.getInstance().fragments.remove(p);
                        }
                        // 如果删除的是定位城市清掉定位的信息
                        if (del != null && del.getIndex()
                                == 1) {
                            // A district with getIndex() == 1 is treated as the located city; its
                            // preferences are cleared so that the next location check runs again.
                            SharedPrefUtils.setBoolean(this,
                                    "get_location", false);
                            SharedPrefUtils.setString(this,
                                    "location_citys", "");
                            SharedPrefUtils.setString(this, "location_code",
                                    "");
                        }
                        ObjectCache.remove(this, "weatherinfo", del.getCode());
                        // 删除后，清空定时刷新时间点。
                        SharedPrefUtils.setLong(getActivity(), "refresh" + del.getCode(), 0);
                        cityManageDB.deleteByCode(del.getCode());
                        // Push tags are cleared only when the deleted city's code is the one in
                        // PushTagUtils.alias.
                        if (PushTagUtils.alias.equals(del.getCode())) {
                            PushTagUtils.clearCityTags(this, del.getCode());
                        }
                    }
                    // The home pages and the drawer are rebuilt only if at least one deletion was
                    // confirmed.
                    if (positions.size() > 0) {
                        mWeatherFragment.homeViewManager.refreshCities();
                        updateDrawerData();
                    }
                    positions.clear();
                }
                break;
            case R.id.layout_setting:
                MobclickAgent.onEvent(this, "D12");
                Utils.reportEvent("D12");
                Intent intent_setting = new Intent(this, SettingActivity.class);
                // Returns through onActivityResult with ANIMAIONT_TOOGLE so the animation setting
                // takes effect on the home screen.
                startActivityForResult(intent_setting, ANIMAIONT_TOOGLE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.layout_feedback:
                MobclickAgent.onEvent(this, "D11");
                Utils.reportEvent("D11");
                Intent intent_help = new Intent(this, HelpAndFeedbackActivity.class);
                startActivity(intent_help);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartOpen(DragLayout.Direction direction) {
    }

    // Records the push city code at the moment the drawer opens; onClose compares it with the
    // stored code.
    @Override
    public void onOpen() {
        mCodeWhenOpen = SharedPrefUtils.getString(this, "push.city.code", "");
    }

    @Override
    public void onClose() {
        // Closing the drawer while in edit mode drops the deletions that were not confirmed: the
        // list is reloaded from districts and positions is cleared without replaying it.
        if (showDelete) {
            showDelete = false;
            tv_delete.setText(getString(R.string.favorite_btn_edit));
            iv_add_city.setVisibility(View.VISIBLE);
            mAppList.clear();
            mAppList.addAll(WeatherPageManager.getInstance().districts);
            mAdapter.setDistricts(mAppList);
            mAdapter.setEditMode(showDelete);
            positions.clear();
        }
        String cityCode = SharedPrefUtils.getString(this, "push.city.code", "");
        // After a drag reorder the home pages are rebuilt, and the new order is saved on the
        // executor by clearing the table and writing the current districts.
        if (mSwap) {
            mAppList.clear();
            mAppList.addAll(WeatherPageManager.getInstance().districts);
            mAdapter.setDistricts(mAppList);
            mWeatherFragment.homeViewManager.refreshCities();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CityManageDao.getInstance().clearAll();
                    CityManageDao.getInstance().replaceCities(WeatherPageManager.getInstance().districts);
                }
            });
            mSwap = false;
        }

        // A null baseline or an unchanged code needs no action. An empty code means the push city
        // was removed, so the first remaining city becomes the default; any other new code is
        // registered with the stored name.
        if (mCodeWhenOpen == null || mCodeWhenOpen.equals(cityCode)) {
            // 未打开或者未改变，直接返回
        } else {
            if (TextUtils.isEmpty(cityCode)) {
                // 推送城市已删除
                if (WeatherPageManager.getInstance().districts.size() > 0) {
                    DistrictBO bo = WeatherPageManager.getInstance().districts.get(0);
                    if (bo != null) {
                        setDefaultCity(bo.getCode(), bo.getArea_name());
                    }
                }
            } else {
                // 推送的城市已经改变
                setDefaultCity(cityCode, SharedPrefUtils.getString(this,
                        "push.city", ""));
            }
        }

        if (deleteOperation) {
            deleteOperation = false;
        }

    }

    /**
     * 设置默认推送城市
     *
     * @param code 城市code
     * @param name 城市名称
     */
    private void setDefaultCity(String code, String name) {
        // Stores the push city and registers notification tags built from the code: code "c1"
        // gives "tag_c1", "tag_alert_c1", "tag_airpollute_c1" and "tag_news_c1". It then reports
        // the city to LocationHelper and applies the push tags.
        SharedPrefUtils.setString(this, "push.city.code", code);
        SharedPrefUtils.setString(this, "push.city", name);
        BaseApplication.opreateNotification("tag_" + code,
                "tag_alert_" + code, "tag_airpollute_" + code, "tag_news_" + code);
        LocationHelper.reportCity(this, code);
        PushTagUtils.applyPushTags(this, code);
    }

    @Override
    public void onDrag(float percent) {

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * 更新侧滑菜单中数据源
     */
    public void updateDrawerData() {
        // Copies WeatherPageManager's districts into the drawer list in place, so the adapter and
        // the list field keep the same object.
        mAppList.clear();
        mAppList.addAll(WeatherPageManager.getInstance().districts);
        mAdapter.setDistricts(mAppList);
    }

    @Override
    public void initData() {

    }

    @Override
    public Activity getActivity() {
        return this;

    }

    /**
     * 自动定位
     */
    public void autoLocate() {
        // Runs only when StaleLocationChecker reports a stale location and "auto.locate" is on
        // (default true). The resolved district is checked against the database on the executor,
        // and the in-memory lists are then updated on the UI thread.
        if (StaleLocationChecker.isLocationStale(this)
                && SharedPrefUtils.getBoolean(this,
                "auto.locate", true)) {
            final LocationHelper helper = new LocationHelper(this, true);
            helper.setDistrictListener(new LocationHelper.DistrictListener() {
                @Override
                public void onDistrictResolved(final DistrictBO district) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final boolean idExists = cityManageDB.isIdExists(1);
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With a located-city row present, the district whose index is
                                    // 1 is replaced in memory, its page gets the new district, and
                                    // the database row is updated on the executor.
                                    // Activity.runOnUiThread runs the page update straight away
                                    // here, because this code is already on the UI thread.
                                    if (idExists) {
                                        // 修改数据库中当前定位城市有index=1的，更新
                                        district.setIndex(1);
                                        // 记录定位的index
                                        int loadAdIndex = 0;
                                        // 1.先更新内存数据源
                                        for (int i = 0; i < WeatherPageManager.getInstance().districts.size(); i++) {
                                            // break is needed because the first district with
                                            // index 1 is the one replaced, and its position is
                                            // kept for the page update.
                                            if (WeatherPageManager.getInstance().districts.get(i).getIndex() == 1) {
                                                // 更新内存数据源
                                                WeatherPageManager.getInstance().districts.set(i, district);
                                                loadAdIndex = i;
                                                break;
                                            }
                                        }
                                        // 2.再更新页面数据
                                        final int foundIndex = loadAdIndex;
                                        MainActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (WeatherPageManager.getInstance().fragments.size() > foundIndex) {
                                                    WeatherPageManager.getInstance().fragments.get(foundIndex).setDistrict(district);
                                                }
                                            }
                                        });
                                        // 3.再更新数据库
                                        TaskExecutor.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                cityManageDB.updateDefaultCity(district);
                                            }
                                        });

                                    } else {
                                        // 不存在定位城市
                                        int size = WeatherPageManager.getInstance().districts.size();
                                        // Without a located-city row, the resolved city is moved
                                        // to the front of districts if it is already saved, or
                                        // inserted at the front if not. Either way a bundle (size,
                                        // size - 1, district) goes to prependPage and the list is
                                        // saved.
                                        boolean flag = false;
                                        for (int i = 0; i < size; i++) {
                                            DistrictBO bo = WeatherPageManager.getInstance().districts.get(i);
                                            if (bo.getCode().equals(district.getCode())) {
                                                bo.setIndex(1);
                                                // 更新数据源+更新页面数据+更新数据库

                                                WeatherPageManager.getInstance().districts.remove(i);
                                                // For districts [A,B,C] and a resolved B, the list
                                                // becomes [B,A,C], B's old fragment is removed, and
                                                // the bundle holds size 3 and index 2.
                                                WeatherPageManager.getInstance().districts.add(0, bo);
                                                WeatherPageManager.getInstance().fragments.remove(i);
                                                flag = true;
                                                final Bundle bundle = new Bundle();
                                                bundle.putInt("size",
                                                        WeatherPageManager.getInstance().districts.size());
                                                bundle.putInt("index",
                                                        WeatherPageManager.getInstance().districts.size() - 1);
                                                bundle.putSerializable("DistrictBO",
                                                        district);
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        WeatherPageManager.getInstance().prependPage(bundle);
                                                    }
                                                });
                                                saveCitiesAsync();
                                                // The loop must stop here because removing and
                                                // reinserting shifted the indices it walks.
                                                break;
                                            }

                                        }
                                        if (!flag) {
                                            // 列表中没有该城市
                                            final Bundle bundle = new Bundle();

                                            WeatherPageManager.getInstance().districts.add(0, district);
                                            bundle.putInt("size",
                                                    WeatherPageManager.getInstance().districts.size());
                                            bundle.putInt("index",
                                                    WeatherPageManager.getInstance().districts.size() - 1);

                                            bundle.putSerializable("DistrictBO",
                                                    district);
                                            MainActivity.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    WeatherPageManager.getInstance().prependPage(bundle);
                                                }
                                            });
                                            saveCitiesAsync();
                                        }

                                    }
                                }
                            });

                        }
                    });

                }
            });
        }

    }

    // The copy is taken on the calling thread, so the worker writes districts as they were at the
    // time of the call, even if the live list changes before it runs. The table is cleared before
    // writing so the saved order matches the list.
    private void saveCitiesAsync() {
        final ArrayList<DistrictBO> snapshot = new ArrayList<DistrictBO>(WeatherPageManager.getInstance().districts);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                cityManageDB.clearAll();
                cityManageDB.replaceCities(snapshot);
            }
        });
    }

    /**
     * 新闻内容上滑，不让滑动MainActivity
     */
    public void newsUpTop() {
        // While the news list is scrolled up, the drag layout does not react to swipes;
        // newsTopBack turns this back on.
        dragLayout.setCanScroll(false);
    }

    /**
     * 新闻点击回退，打开MainActivity上滑
     */
    public void newsTopBack() {
        dragLayout.setCanScroll(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // If the push city changed since the baseline, the drawer rows are rebound to show the
        // change.
        if (!mCodeWhenOpen.equals(SharedPrefUtils.getString(this, "push.city.code", ""))) {
            // 推送城市得到改变，通知城市列表刷新数据源
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // Before closing, an unreported type-3 ad that is on show puts its first DSP item back at the
    // head of BaseApplication.mAdList, and a non-empty list is saved with Utils.saveAdList so it
    // can be used again later.
    @Override
    public void finish() {
        if (BaseApplication.mShowedAd != null && !BaseApplication.mShowedAd.haReported() && BaseApplication.mShowedAd.getShowAdType() == 3) {
            List<DSPAdBean.DataBean> list = BaseApplication.mShowedAd.getDspBean();
            if (list != null && list.size() > 0) {
                if (BaseApplication.mAdList != null) {
                    BaseApplication.mAdList.add(0, list.get(0));
                }
            }
        }
        if (BaseApplication.mAdList != null && BaseApplication.mAdList.size() > 0) {
            Utils.saveAdList(BaseApplication.mAdList);
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // mWeatherFragment and its homeViewManager may not exist yet, hence the null checks before
        // pausing the home view.
        mainPresenter.start();
        if (mWeatherFragment != null && mWeatherFragment.homeViewManager != null) {
            mWeatherFragment.homeViewManager.pause();
        }
    }

    public WeatherAdBean getWeatherAdBean() {
        return mWeatherAdBean;
    }

    public OwnAdPresenterImpl getAdPresenter() {
        return mAdPresenter;
    }

    // Has no effect until initAd has created mAdPresenter. isLoadingAD is set before each load and
    // cleared by sendAdBroadCast or by a load error. With no shown ad it always loads; otherwise
    // each call counts one show on the current ad.
    public void loadShowAd() {
        if (null != mAdPresenter) {
            if (!BaseApplication.isLoadingAD) {
                if (BaseApplication.mShowedAd == null) {
                    BaseApplication.isLoadingAD = true;
                    mAdPresenter.loadOwnAds();
                } else {
                    BaseApplication.mShowedAd.addOneTimes();
                    // For a DSP ad (type 3): once it has been reported, a reload starts at once;
                    // while it is being reported or not yet reported, a reload starts only after
                    // more than 3 shows. Other ad types reload on every call.
                    if (BaseApplication.mShowedAd.getShowAdType() == 3) {
                        if (BaseApplication.mShowedAd.isReporting()) {
                            if (BaseApplication.mShowedAd.getShowTimes() > 3) {
                                BaseApplication.isLoadingAD = true;
                                mAdPresenter.loadOwnAds();
                                BaseApplication.mShowedAd.resetShowTimes();
                            }
                        } else if (BaseApplication.mShowedAd.haReported()) {
                            BaseApplication.isLoadingAD = true;
                            mAdPresenter.loadOwnAds();
                            BaseApplication.mShowedAd.resetShowTimes();
                        } else {
                            if (BaseApplication.mShowedAd.getShowTimes() > 3) {
                                BaseApplication.isLoadingAD = true;
                                mAdPresenter.loadOwnAds();
                                BaseApplication.mShowedAd.resetShowTimes();
                            }
                        }
                    } else {
                        BaseApplication.isLoadingAD = true;
                        mAdPresenter.loadOwnAds();
                        BaseApplication.mShowedAd.resetShowTimes();
                    }
                }
            } else {
                // While a load is already running, a new load starts only if no ad has been shown
                // yet or the current ad has passed 3 shows.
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

    // A load error only clears the loading flag. Otherwise null or expired entries are removed
    // from the cached DSP list, the remaining list is broadcast as a type-3 ad, and its head is
    // removed. For example, three valid ads are sent, the head is dropped, and with 2 left more
    // DSP ads are requested.
    private void getUnionAd(boolean isLoadError) {
        if (isLoadError) {
            BaseApplication.isLoadingAD = false;
        }
        if (!isLoadError) {
            if (BaseApplication.mAdList != null) {
                mWeatherAdBean = new WeatherAdBean();
                for (int i = 0; i < BaseApplication.mAdList.size(); i++) {
                    DSPAdBean.DataBean bean = BaseApplication.mAdList.get(i);
                    if (bean == null || !bean.isEffective()) {
                        BaseApplication.mAdList.remove(bean);
                        // 删除后下一项移到了当前位置
                        i--;
                    }
                }

                // mWeatherAdBean is replaced even when nothing is left to show, and the flag stays
                // false in that case.
                hasShowUnionAd = false;//默认没有显示过联盟广告
                if (BaseApplication.mAdList.size() > 0) {
                    hasShowUnionAd = true;
                    mShowAdList.clear();
                    mShowAdList.addAll(BaseApplication.mAdList);
                    mWeatherAdBean.setDspBean(mShowAdList);
                    mWeatherAdBean.setShowAd(true);
                    mWeatherAdBean.setShowRoundAd(false);
                    mWeatherAdBean.setShowAdType(3);
                    sendAdBroadCast(mWeatherAdBean);

                    // The head counts as used once it has been broadcast, so the next call starts
                    // from the following entry.
                    BaseApplication.mAdList.remove(0);
                }

                if (BaseApplication.mAdList.size() <= 2) {
                    if (!isLoadError && null != mAdPresenter) {
                        mAdPresenter.loadDspAds();
                    }
                }
            }
        }
    }

    // Clears the loading flag and stores the bean as BaseApplication.mShowedAd, which loadShowAd
    // and finish read. It then broadcasts the bean under "ad_weather_bean" with the action
    // "ad_broadcast_filter".
    private void sendAdBroadCast(WeatherAdBean bean) {
        BaseApplication.isLoadingAD = false;
        Intent adIntent = new Intent("ad_broadcast_filter");
        BaseApplication.mShowedAd = bean;
        adIntent.putExtra("ad_weather_bean", BaseApplication.mShowedAd);
        sendBroadcast(adIntent);
    }

    // Maps each presenter result to an ad type for the broadcast: own ads are 1, backup ads are 2
    // and DSP ads are 3. A load error goes to getUnionAd.
    public class AdResultListener implements OwnAdContract.OwnAdView {

        @Override
        public void showDspAds(List<DSPAdBean.DataBean> list) {
            if (null != list && list.size() > 0) {
                // A fresh DSP list is broadcast only if no ad has been shown yet or no cached ad
                // was shown in the last getUnionAd run. It also drops the head of the cached list
                // when that list has entries.
                if (BaseApplication.mShowedAd == null || !hasShowUnionAd) {
                    hasShowUnionAd = true;
                    mWeatherAdBean = new WeatherAdBean();
                    mWeatherAdBean.setDspBean(list);
                    mWeatherAdBean.setShowAd(true);
                    mWeatherAdBean.setShowRoundAd(false);
                    mWeatherAdBean.setShowAdType(3);

                    sendAdBroadCast(mWeatherAdBean);
                    if (BaseApplication.mAdList != null && BaseApplication.mAdList.size() > 0) {
                        BaseApplication.mAdList.remove(0);
                    }
                }
            }
        }

        @Override
        public void showBackupAds(List<DSPAdBean.DataBean> list) {
            // Only a null list is ignored; an empty backup list is still broadcast as type 2.
            if (null != list) {
                mWeatherAdBean = new WeatherAdBean();
                mWeatherAdBean.setDspBean(list);
                mWeatherAdBean.setShowAd(true);
                mWeatherAdBean.setShowRoundAd(false);
                mWeatherAdBean.setShowAdType(2);
                sendAdBroadCast(mWeatherAdBean);
            }
        }

        @Override
        public void showOwnAd(OwnADData ownADData) {
            if (null != ownADData) {
                List<OwnADBean> dataList = ownADData.getHome_quan();
                mWeatherAdBean = new WeatherAdBean();
                if (null != dataList && dataList.size() > 0) {
                    // The round ad is shown only when the own-ad data's "home_quan" list has
                    // entries.
                    mWeatherAdBean.setShowRoundAd(true);
                } else {
                    mWeatherAdBean.setShowRoundAd(false);
                }
                mWeatherAdBean.setOwnADData(ownADData);
                mWeatherAdBean.setHas_clicked(false);
                mWeatherAdBean.setShowAd(true);
                mWeatherAdBean.setShowAdType(1);

                sendAdBroadCast(mWeatherAdBean);
            }
        }

        @Override
        public void showLoadError(boolean isLoadError) {
            // Both true and false go to getUnionAd, which only uses the cached DSP list when the
            // flag is false.
            getUnionAd(isLoadError);
        }
    }

    // A separate presenter whose only active callback is showOwnAd. It reads the first
    // "is_show_ad" entry into BaseApplication.isShowCalenOrConsAd and the first "show_baidu_ad"
    // entry into AdCooldown. Errors and missing lists leave both flags as they were.
    private void getIsShowConstellationAd() {
        OwnAdPresenterImpl adPresenter = new OwnAdPresenterImpl(new OwnAdContract.OwnAdView() {
            @Override
            public void showDspAds(List<DSPAdBean.DataBean> list) {

            }

            @Override
            public void showBackupAds(List<DSPAdBean.DataBean> list) {

            }

            @Override
            public void showOwnAd(OwnADData ownADData) {
                if (null != ownADData) {
                    List<OwnADData.ShowAdBean> showAdBeanList = ownADData.getIs_show_ad();
                    List<OwnADData.ShowBaiduAdBean> showBaiduAdBeanList = ownADData.getShow_baidu_ad();

                    if (showAdBeanList != null && showAdBeanList.size() > 0) {
                        OwnADData.ShowAdBean bean = showAdBeanList.get(0);
                        if (bean != null) {
                            BaseApplication.isShowCalenOrConsAd = bean.getIs_show();
                        }
                    }

                    if (showBaiduAdBeanList != null && showBaiduAdBeanList.size() > 0) {
                        OwnADData.ShowBaiduAdBean bean = showBaiduAdBeanList.get(0);
                        if (bean != null) {
                            AdCooldown.getInstance().setEnabled(bean.getIs_show());
                        }
                    }
                }

            }

            @Override
            public void showLoadError(boolean b) {

            }
        });

        adPresenter.loadRawOwnAds();
    }

    // Fetches the topic config and passes a successful body to getTopicSuccess; failures are
    // ignored, so the topic image keeps the size set in initView.
    public void getTopicNews() {
        RetrofitFactory.createApi(ApiService.class)
                .getTopicNews("http://weather.example/data/app_zhuanti.js")
                .enqueue(new retrofit2.Callback<TopicNewsBean>() {
                    @Override
                    public void onResponse(retrofit2.Call<TopicNewsBean> call, retrofit2.Response<TopicNewsBean> response) {
                        if (response != null && response.isSuccessful()) {
                            getTopicSuccess(response.body());
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<TopicNewsBean> call, Throwable t) {

                    }
                });
    }

    // The drawer topic image is shown only if the app list contains "tqkb", the platform list
    // contains "android" and the position list contains "cblzt". A "tqm" position also passes the
    // topic to the home view. Each failed check sets the image height to 0, but the title and the
    // layout are left as they were.
    private void getTopicSuccess(TopicNewsBean body) {
        if (body != null) {
            TopicNewsBean.ZhuantiBean zhuantiBean = body.getZhuanti();
            boolean isShowEntry = false;
            if (zhuantiBean != null) {
                // The URL is stored before any check, so the drawer click handler uses it even
                // when the image is hidden.
                mTopicUrl = zhuantiBean.getUrl();
                List<String> appList = zhuantiBean.getApp();
                if (appList != null) {
                    for (String app : appList) {
                        if ("tqkb".equals(app)) {
                            isShowEntry = true;
                        }
                    }
                }
            } else {
                isShowEntry = false;
            }

            if (!isShowEntry) {
                ViewGroup.LayoutParams params = mIvTopicPic.getLayoutParams();
                params.height = 0;
                mIvTopicPic.setLayoutParams(params);
            } else {
                List<String> platformList = zhuantiBean.getPlatform();
                boolean isShowPlat = false;
                if (platformList != null) {
                    for (String platform : platformList) {
                        if ("android".equals(platform)) {
                            isShowPlat = true;
                        }
                    }
                }

                if (!isShowPlat) {
                    ViewGroup.LayoutParams params = mIvTopicPic.getLayoutParams();
                    params.height = 0;
                    mIvTopicPic.setLayoutParams(params);
                } else {
                    List<String> positionList = zhuantiBean.getPosition();
                    boolean isShowCBL = false;
                    boolean isShowTQM = false;
                    if (positionList != null) {
                        for (String position : positionList) {
                            if ("cblzt".equals(position)) {
                                isShowCBL = true;
                            } else if ("tqm".equals(position)) {
                                isShowTQM = true;
                            }
                        }
                    }

                    if (isShowCBL) {
                        ViewGroup.LayoutParams params = mIvTopicPic.getLayoutParams();
                        // screenWidth * 0.81 * 14 / 63 equals the height set in initView: for a
                        // 1080-pixel screen, 874.8 * 14 / 63 = 194.4, so 194 pixels.
                        params.height = (int) (Utils.getScreenWidth(this) * 0.81 * 14 / 63);
                        mIvTopicPic.setLayoutParams(params);
                        ImageLoader2.loadCroppedWithPlaceholder(this, mIvTopicPic, zhuantiBean.getImage()
                                , R.drawable.pic_topic_default);
                        mTvTopicTitle.setText(zhuantiBean.getTitle());
                    } else {
                        ViewGroup.LayoutParams params = mIvTopicPic.getLayoutParams();
                        params.height = 0;
                        mIvTopicPic.setLayoutParams(params);
                    }

                    if (isShowTQM) {
                        if (mWeatherFragment != null) {
                            // homeViewManager is used without a null check, so this needs the
                            // weather fragment's view manager to exist by the time the response
                            // arrives.
                            mWeatherFragment.homeViewManager.showTopicEntry(zhuantiBean.getTitle(), zhuantiBean.getUrl());
                        }
                    }
                }
            }
        } else {
            ViewGroup.LayoutParams params = mIvTopicPic.getLayoutParams();
            params.height = 0;
            mIvTopicPic.setLayoutParams(params);
        }
    }
}
