/*
 * Shows the weather for one tourist spot in a pull-to-refresh list, with a weather-dependent
 * background and animation, and inserts several kinds of ads into fixed rows. onCreate builds the
 * views and reads the spot code, name, province and page level from the launching Intent. It then
 * creates the weather presenter and starts a refresh. The result comes back through initData (null
 * means failure) or failed. On success the adapter is filled, the background is chosen and row 1
 * is redrawn ten seconds later. Ads arrive asynchronously through the Baidu native listener,
 * DspAdCallback, RoundAdCallback and a "hideAd" broadcast, and each of these writes into the
 * shared adapter and redraws one row. A "closeTouristLevelActivity" broadcast finishes every open
 * instance of this page.
 */
package com.cyralin.weatherexpress.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.AdCooldown;
import com.cyralin.weatherexpress.airquality.WeatherScene;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.news.view.NewsXListViewForSDK;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.TouristWeatherAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.presenter.WeatherDetailPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.view.host.TouristActivityHolder;
import com.cyralin.weatherexpress.common.contract.OwnAdContract;
import com.cyralin.weatherexpress.common.contract.impl.OwnAdPresenterImpl;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.ToastUtils;
import com.cyralin.weatherexpress.utils.WeatherUtils;
import com.cyralin.weatherexpress.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TouristLevel2Activity extends com.oa.eastfirst.BaseStatusBarActivity implements View.OnClickListener, WeatherDetailContract.View2, XListView.ListRefreshListener {

    /**
     * Message code for the delayed row refresh posted by initData; handleMessage ignores any other
     * code.
     */
    private static final int REFRESH_WHAT = 990;
    /**
     * Values carried in TOURIST_ACTIVITY_LEVEL: level 2 hides the close button, and any other
     * value shows it and binds its click.
     */
    public static final int TOURIST_ACTIVITY_LEVEL2 = 2;
    public static final int TOURIST_ACTIVITY_LEVEL3 = 3;
    public static final String TOURIST_CODE = "touristCode";
    public static final String TOURIST_NAME = "touristName";
    /**
     * The key keeps its spelling as it is, so senders must use this constant rather than a retyped
     * string.
     */
    public static final String TOURIST_PROVINCE_NEMA = "touristProvinceName";
    public static final String TOURIST_ACTIVITY_LEVEL = "touristActivityLevel";
    /**
     * Used both as the action sent by sendCloseBroadcast and as the filter of closeReceiver.
     */
    public static final String CLOSE_TOURIST_LEVEL_ACTIVITY = "closeTouristLevelActivity";
    //根布局
    private RelativeLayout rootLayout;
    //动画layout
    private FrameLayout animLayout;
    /**
     * Created on the first animation and then reused by every later call to executeAnimation.
     */
    private WeatherScene weatherScene;
    //门板图片
    private ImageView menbanImage;
    //标题布局
    private RelativeLayout titleBar;
    //关闭按钮
    private TextView closeText;
    //返回按钮
    private ImageView backImage;
    //分享按钮
    private ImageView shareImage;
    //旅行名称
    private TextView touristNameText;
    //数据布局
    private NewsXListViewForSDK listView;
    //加载失败布局
    private ViewStub loadFailedStub;
    /**
     * Null until showLoadFailed inflates the stub.
     */
    private RelativeLayout loadFailedLayout;
    //天气数据presenter
    private WeatherDetailPresenter presenter;
    //旅行城市code
    private String touristCode;
    //旅行城市name
    private String touristName;
    //旅行城市所在的省名字
    private String touristProvinceName;
    // 当前页面的activity层级
    private int activityLevel = TOURIST_ACTIVITY_LEVEL2;
    //天气信息
    private WeatherBean weatherBean;
    //区信息
    private DistrictBO district;
    /**
     * Shared target for the weather data and every ad source; rows are redrawn one at a time
     * through updateItem.
     */
    private TouristWeatherAdapter adapter;
    private BroadcastReceiver adReceiver;
    /**
     * Created in initFromIntent; its results reach DspAdCallback, and showLoadError also uses it
     * to fetch more DSP ads.
     */
    private OwnAdPresenterImpl adManager;
    private OwnAdPresenterImpl backupAdManager;
    /**
     * Set once a DSP ad set is shown, so later showDspAds results are ignored; showLoadError
     * clears it before trying the cached list.
     */
    private boolean adLoaded = false;

    /**
     * A separate list from BaseApplication.mAdList, so the remove(0) on the cache right after
     * showing does not shrink the set just handed over.
     */
    private List<DSPAdBean.DataBean> dspAdList = new ArrayList<>();
    /**
     * Read once in applyDayNightTheme; updateBackground uses the same value, so day or night stays
     * fixed for the life of the page even across refreshes.
     */
    private int hourOfDay;
    //原生信息流广告插入的位置
    private int nativeAdPosition = 5;
    // 本地信息流广告插入的位置
    private int ownAdPosition = 7;
    //刷新数据延时的handler
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the delayed refresh scheduled by initData uses this code.
            if (msg.what == REFRESH_WHAT) {
                if (adapter != null) {
                    // Resets the changed flag that initData set to true before redrawing row 1,
                    // the same row that RoundAdCallback redraws.
                    adapter.setDataChanged(false);
                    //刷新显示区域的数据
                    adapter.updateItem(1, listView);
                }
            }
        }
    };
    //是否已在滚动时请求过广告
    private boolean scrollAdRequested = false;
    // 当前页面是否收到数据
    private boolean dataLoaded = false;
    /**
     * Finishes this page when any instance sends CLOSE_TOURIST_LEVEL_ACTIVITY.
     */
    private BroadcastReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired, or the activity leaks its receivers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_level2);
        initComponents();
        registerAdReceiver();
        registerCloseReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers registered in onCreate and clears the holder reference that
        // the share click stores.
        super.onDestroy();
        unregisterAdReceiver();
        unregisterCloseReceiver();
        //把保存的activity置为null
        TouristActivityHolder.getInstance().setActivity(null);
    }

    @Override
    public void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        animLayout = (FrameLayout) findViewById(R.id.anim_layout);
        menbanImage = (ImageView) findViewById(R.id.iv_menban);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        closeText = (TextView) findViewById(R.id.tv_close);
        backImage = (ImageView) findViewById(R.id.iv_back);
        touristNameText = (TextView) findViewById(R.id.tv_tourist_name);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        listView = (NewsXListViewForSDK) findViewById(R.id.tourist_listview);
        loadFailedStub = (ViewStub) findViewById(R.id.viewstup_load_data_failed);
        listView.setAutoLoadEnable(true);
        // 设置上拉加载不可用
        listView.setPullLoadEnable(false);
        // 设置下拉刷新可用
        listView.setPullRefreshEnable(true);
        // 设置监听
        listView.setXListViewListener(this);
        //沉浸式导航栏适配
        configContentBellowStatusBarView(titleBar, this);
        // This listener requests the feed ad the first time row ownAdPosition scrolls into view.
        listView.setOnScrollListener(scrollListener);
        // The adapter starts empty and is filled later by updateAdapter once the weather arrives.
        adapter = new TouristWeatherAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Left empty because the presenter is built directly in initFromIntent.
     */
    @Override
    public void setPresenter(WeatherDetailContract.Presenter presenter) {

    }

    /**
     * On success, marks dataLoaded so that later failures keep the list, starts the ad requests,
     * flags stale data, fills the adapter and background, and schedules a redraw of row 1. A null
     * bean shows the failure layout.
     */
    @Override
    public void initData(WeatherBean weatherBean) {
        if (weatherBean != null) {
            this.weatherBean = weatherBean;
            //恢复ListView的可见性
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            }
            //移除加载失败布局
            rootLayout.removeView(loadFailedLayout);

            // Once true it stays true for the page, and showLoadFailed becomes a no-op from then
            // on.
            dataLoaded = true;

            //百度原生广告
            if (AdCooldown.getInstance().isMainAdAllowed()) {
                // When AdCooldown refuses, no Baidu request is made and row nativeAdPosition keeps
                // whatever it had.
                loadBaiduAd(this);
            }

            //请求轮播广告
            requestRoundAd();

            if (listView != null) {
                listView.stopRefresh();
            }

            TodayBean today = weatherBean.getToday();
            if (today != null) {
                // needDealData becomes true when the bean's date_y differs from today's date
                // written in the same pattern, that is when the data belongs to another day; a
                // null today leaves the flag untouched.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                String date = dateFormat.format(new Date());
                if (!date.equals(today.getDate_y())) {
                    weatherBean.setNeedDealData(true);
                } else {
                    weatherBean.setNeedDealData(false);
                }
            }
            updateAdapter(weatherBean);
            updateBackground(weatherBean);
            adapter.setDataChanged(true);
            //在10秒之后刷新一次数据
            refreshHandler.removeMessages(REFRESH_WHAT);
            // Removing pending messages first keeps a single delayed refresh even if data arrives
            // twice within the 10000 ms window.
            refreshHandler.sendEmptyMessageDelayed(REFRESH_WHAT, 10000L);
        } else {
            //结果失败
            showLoadFailed();
        }
    }

    @Override
    public Activity getAc() {
        return this;
    }

    @Override
    public void stopRefresh() {
        if (listView != null) {
            listView.stopRefresh();
        }
    }

    @Override
    public void failed() {
        if (listView != null) {
            listView.stopRefresh();
            showLoadFailed();
        }
    }

    @Override
    public void getConstellationSuccess(ConstellationBean constellationBean) {

    }

    @Override
    public void getConstellationFailed(Throwable e) {

    }

    @Override
    public void onRefresh() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showToast("网络开小差了，请检查网络连接");
            listView.stopRefresh();
            showLoadFailed();
        } else {
            if (presenter != null) {
                presenter.getWeatherModel().fetchWeather(touristCode, false);
            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_close:
                // Every open tourist page receives this broadcast, including this one, so all of
                // them finish.
                sendCloseBroadcast();
                break;
            case R.id.rl_load_data_failed:
                onRefresh();
                break;
            case R.id.iv_share:
                // 旅游分享
                Intent intent = new Intent(this, ShareActivity.class);
                //构造weatherbean,传递过去
                intent.putExtra("weatherbean", weatherBean);
                // The district is rebuilt from the Intent values with a null third argument, and
                // the sharing screen receives it alongside the current weather bean.
                intent.putExtra("districtbO", new DistrictBO(this.touristName, touristCode, null, touristProvinceName));
                // 标识分享来源
                intent.putExtra("shareComeFrom", true);
                // 保存当前的actvity
                TouristActivityHolder.getInstance().setActivity(this);
                // The holder keeps this page while sharing; onDestroy clears it again.
                startActivity(intent);
                break;
        }
    }

    private void initComponents() {
        // The order matters: listView must exist before initFromIntent starts the refresh, and
        // touristName and activityLevel must be read before applyDayNightTheme uses them.
        initView();
        initFromIntent();
        applyDayNightTheme();
        bindClickListeners();
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            touristCode = intent.getStringExtra(TOURIST_CODE);
            touristName = intent.getStringExtra(TOURIST_NAME);
            touristProvinceName = intent.getStringExtra(TOURIST_PROVINCE_NEMA);
            // A missing extra defaults to 2, which is the same as TOURIST_ACTIVITY_LEVEL2.
            activityLevel = intent.getIntExtra(TOURIST_ACTIVITY_LEVEL, 2);
        }
        presenter = new WeatherDetailPresenter(this);
        adManager = new OwnAdPresenterImpl(new DspAdCallback());
        // Shows the refreshing state as the page opens; a later stopRefresh in initData, failed or
        // onRefresh ends it.
        listView.startRefresh();
    }

    /**
     * Sets the close-button visibility by level, the title text and a default cloudy background
     * until the real weather arrives.
     */
    private void applyDayNightTheme() {
        if (activityLevel == TOURIST_ACTIVITY_LEVEL2) {
            //隐藏标题栏的关闭按钮
            closeText.setVisibility(View.GONE);
        } else {
            closeText.setOnClickListener(this);
        }
        //获取时间
        hourOfDay = Utils.getCurrentHour();
        //填充数据
        touristNameText.setText(touristName);
        //根据加载时的时间设置背景
        if (hourOfDay > 6 && hourOfDay < 18) {
            menbanImage.setImageResource(R.drawable.pic_menban_day);
            rootLayout.setBackgroundResource(R.drawable.w_bg_duoyun);
        } else {
            menbanImage.setImageResource(R.drawable.pic_menban_night);
            rootLayout.setBackgroundResource(R.drawable.w_bg_duoyun_night);
        }
    }

    private void bindClickListeners() {
        //绑定标题栏返回和分享点击事件
        backImage.setOnClickListener(this);
        //分享事件
        shareImage.setOnClickListener(this);
    }

    /**
     * The name and code are pushed again on every load, then the whole list is redrawn.
     */
    private void updateAdapter(WeatherBean weatherBean) {
        adapter.setTouristName(touristName);
        adapter.setTouristCode(touristCode);
        adapter.setWeatherBean(weatherBean);
        adapter.notifyDataSetChanged();
    }

    /**
     * The key is the weather flag plus "day" or "night", chosen with the same hour rule, and
     * drives both the background lookup and executeAnimation; for example, at hour 12 a flag X
     * gives the key X + "day".
     */
    private void updateBackground(WeatherBean weatherBean) {
        String weatherFlag = WeatherUtils.getBackgroundName(weatherBean);
        String key;
        if (hourOfDay > 6 && hourOfDay < 18) {
            key = weatherFlag + "day";
            int dayResId = WeatherUtils.getWeatherBgRes(key);
            rootLayout.setBackgroundResource(dayResId);
        } else {
            key = weatherFlag + "night";
            int nightResId = WeatherUtils.getWeatherBgRes(key);
            rootLayout.setBackgroundResource(nightResId);
        }
        executeAnimation(key, animLayout);
    }

    // DSP信息流广告回调
    class DspAdCallback implements OwnAdContract.OwnAdView {

        /**
         * Only the first non-null DSP list per page is shown, as show type 3. Afterwards the head
         * of the shared cache BaseApplication.mAdList is dropped.
         */
        @Override
        public void showDspAds(List<DSPAdBean.DataBean> list) {
            if (list != null && !adLoaded) {
                WeatherAdBean weatherAdBean = new WeatherAdBean();
                weatherAdBean.setShowAdType(3);
                weatherAdBean.setDspBean(list);
                showAd(weatherAdBean);
                adLoaded = true;
                if (BaseApplication.mAdList != null && BaseApplication.mAdList.size() > 0) {
                    BaseApplication.mAdList.remove(0);
                }
            }
        }

        @Override
        public void showBackupAds(List<DSPAdBean.DataBean> list) {
            if (list != null) {
                WeatherAdBean weatherAdBean = new WeatherAdBean();
                weatherAdBean.setDspBean(list);
                weatherAdBean.setShowAdType(2);
                showAd(weatherAdBean);
            }
        }

        @Override
        public void showOwnAd(OwnADData ownAdBean) {
            if (ownAdBean != null) {
                WeatherAdBean weatherAdBean = new WeatherAdBean();
                weatherAdBean.setOwnADData(ownAdBean);
                weatherAdBean.setShowAdType(1);
                showAd(weatherAdBean);
            }
        }

        @Override
        public void showLoadError(boolean isBackup) {
            if (!isBackup) {
                if (BaseApplication.mAdList != null) {
                    for (int i = 0; i < BaseApplication.mAdList.size(); i++) {
                        DSPAdBean.DataBean dataBean = BaseApplication.mAdList.get(i);
                        if (dataBean == null || !dataBean.isEffective()) {
                            BaseApplication.mAdList.remove(dataBean);
                            // 删除后下标回退，避免跳过下一个元素
                            i--;
                        }
                    }
                    // Cleared before the retry so a later showDspAds can still fill the slot if
                    // the cache turns out empty.
                    adLoaded = false;
                    if (BaseApplication.mAdList.size() > 0) {
                        dspAdList.clear();
                        dspAdList.addAll(BaseApplication.mAdList);
                        WeatherAdBean weatherAdBean = new WeatherAdBean();
                        weatherAdBean.setShowAdType(3);
                        weatherAdBean.setDspBean(dspAdList);
                        showAd(weatherAdBean);
                        adLoaded = true;
                        BaseApplication.mAdList.remove(0);
                    }
                    if (BaseApplication.mAdList.size() <= 2 && adManager != null) {
                        adManager.loadDspAds();
                    }
                }
            }
        }
    }

    //处理本地轮播广告
    private class RoundAdCallback implements OwnAdContract.OwnAdView {
        @Override
        public void showDspAds(List<DSPAdBean.DataBean> list) {

        }

        @Override
        public void showBackupAds(List<DSPAdBean.DataBean> list) {

        }

        @Override
        public void showOwnAd(OwnADData ownAdBean) {
            // The round ad has its own adapter slot and always redraws row 1, apart from the feed
            // slot at ownAdPosition; has_clicked is reset on each arrival.
            if (ownAdBean != null && adapter != null) {
                WeatherAdBean weatherAdBean = new WeatherAdBean();
                weatherAdBean.setOwnADData(ownAdBean);
                weatherAdBean.setShowRoundAd(true);
                weatherAdBean.setHas_clicked(false);
                adapter.setRoundAd(weatherAdBean);
                adapter.updateItem(1, listView);
            }
        }

        @Override
        public void showLoadError(boolean isBackup) {

        }
    }

    /**
     * Lets other screens reach the list of this page.
     */
    public NewsXListViewForSDK getTouristListview() {
        return listView;
    }

    //获取门板view
    public View getIvMenban() {
        // Exposes the overlay image view to callers outside the page.
        return menbanImage;
    }

    /**
     * 请求feed广告
     */
    private void requestFeedAd() {
        // Called at most once per page, from the scroll listener.
        if (adManager != null) {
            adManager.loadOwnAds();
        }
    }

    private void requestRoundAd() {
        // Each call builds a new presenter bound to RoundAdCallback, so every successful initData
        // issues one request.
        OwnAdPresenterImpl adPresenter = new OwnAdPresenterImpl(new RoundAdCallback());
        adPresenter.loadQuanAds();
    }

    /**
     * 判断距上次刷新是否已超过20分钟
     */
    private boolean shouldRefresh(String touristCode) {
        long timeMillis = System.currentTimeMillis();
        long preRefreshTime = SharedPrefUtils.getLong(BaseApplication.getContext(), "refresh" + touristCode, 0L);
        // 1200 * 1000 ms is 20 minutes; a code with no stored time reads 0, so it always
        // qualifies.
        return timeMillis - preRefreshTime >= 1200 * 1000;
    }

    private void loadBaiduAd(Context context) {
        BaiduNative baiduNative = new BaiduNative(context, "YOUR_BAIDU_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                // Only the first response is used; a failure changes nothing, because onNativeFail
                // is empty.
                if (nativeResponses != null && nativeResponses.size() > 0 && adapter != null) {
                    adapter.setBaiduAd(nativeResponses.get(0));
                    adapter.updateItem(nativeAdPosition, listView);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {

            }
        });

        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1).build();
        baiduNative.makeRequest(requestParameters);
    }

    //调用适配器显示广告
    private void showAd(WeatherAdBean weatherAdBean) {
        // Every feed ad source passes through here: the bean is marked shown, stored in the feed
        // slot and row ownAdPosition (7) is redrawn.
        if (adapter != null) {
            weatherAdBean.setShowAd(true);
            adapter.setFeedAd(weatherAdBean);
            adapter.updateItem(ownAdPosition, listView);
        }
    }

    private void registerAdReceiver() {
        adReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A "hideAd" broadcast with ad_type 2 removes the Baidu ad at row
                // nativeAdPosition. Any other value, including a missing extra read as 0, only
                // redraws row ownAdPosition.
                int type = intent.getIntExtra("ad_type", 0);
                if (adapter != null) {
                    if (type == 2) {
                        //移除baiduAd
                        adapter.setBaiduAd(null);
                        adapter.updateItem(nativeAdPosition, listView);
                    } else {
                        adapter.updateItem(ownAdPosition, listView);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("hideAd");
        registerReceiver(adReceiver, intentFilter);
    }

    private void unregisterAdReceiver() {
        if (adReceiver != null) {
            unregisterReceiver(adReceiver);
        }
    }

    private void sendCloseBroadcast() {
        // Carries only the action, so every receiver registered for it reacts, including this
        // page's own closeReceiver.
        Intent intent = new Intent(CLOSE_TOURIST_LEVEL_ACTIVITY);
        sendBroadcast(intent);
    }

    private void registerCloseReceiver() {
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Finishes regardless of the intent's extras.
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter(CLOSE_TOURIST_LEVEL_ACTIVITY);
        registerReceiver(closeReceiver, intentFilter);
    }

    private void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The flag is set even if the request later fails, so the feed ad is requested only
            // once for the life of the page.
            if (!scrollAdRequested && isPositionVisible(ownAdPosition, view)) {
                requestFeedAd();
                scrollAdRequested = true;
            }
        }
    };

    private boolean isPositionVisible(int position, AbsListView absListView) {
        // Inclusive range check: with first visible 3 and last visible 8, position 7 counts as
        // visible and 9 does not.
        return absListView != null && position >= absListView.getFirstVisiblePosition() && position <= absListView.getLastVisiblePosition();
    }


    /**
     * Does nothing when the "animation.toogle" preference is false; it defaults to true. The
     * branches are tried in order, so the first match wins. Exact day/night matches for cloudy,
     * clear and overcast come first, then substring checks, so a key containing lightning or "雷"
     * text gets lightning even if it also names rain. A key that matches no branch makes no call
     * to weatherScene.
     */
    public void executeAnimation(String key, FrameLayout animLayout) {
        Boolean isShowAnim = SharedPrefUtils.getBoolean(BaseApplication.getContext(), "animation.toogle", Boolean.valueOf(true));
        if (isShowAnim) {
            if (weatherScene == null) {
                weatherScene = new WeatherScene(this);
            }
            if (key.equals(getString(R.string.weather_cloudy) + "night")) {
                weatherScene.setContainer(animLayout).showNightCloudy();
            } else if (key.equals(getString(R.string.weather_cloudy) + "day")) {
                weatherScene.setContainer(animLayout).showPartlyCloudy(R.drawable.icon_cloud);
            } else if (key.equals(getString(R.string.weather_qing) + "day")) {
                weatherScene.setContainer(animLayout).showSunWithClouds();
            } else if (key.equals(getString(R.string.weather_qing) + "night")) {
                weatherScene.setContainer(animLayout).showStarrySky();
            } else if (key.equals(getString(R.string.weather_overcast) + "day") || key.equals(getString(R.string.weather_overcast) + "night")) {
                weatherScene.setContainer(animLayout).showOvercast(R.drawable.icon_overcast);
            } else if (key.contains(getString(R.string.weather_lightning)) || key.contains("雷")) {
                weatherScene.setContainer(animLayout).showLightning();
            } else if (key.contains(getString(R.string.weather_zhenyu)) || key.contains(getString(R.string.weather_xiaoyu))) {
                // Rain and snow take levels 0, 1 or 2 according to which group of strings the key
                // contains.
                weatherScene.setContainer(animLayout).showRain(0);
            } else if (key.contains(getString(R.string.weather_zhongyu)) || key.contains(getString(R.string.weather_dongyu))
                    || key.contains(getString(R.string.weather_xiaodaozhongyu))) {
                weatherScene.setContainer(animLayout).showRain(1);
            } else if (key.contains(getString(R.string.weather_baoyu)) || key.contains(getString(R.string.weather_dadaobaoyu))
                    || key.contains(getString(R.string.weather_zhongdaodayu)) || key.contains(getString(R.string.weather_dadaobaoyu))
                    || key.contains(getString(R.string.weather_dabaoyudaoteda)) || key.contains(getString(R.string.weather_dayu))
                    || key.contains(getString(R.string.weather_tedabaoyu)) || key.contains(getString(R.string.weather_baoyudaodabaoyu))) {
                weatherScene.setContainer(animLayout).showRain(2);
            } else if (key.contains(getString(R.string.weather_yujiaxue)) || key.contains(getString(R.string.weather_zhenxue))
                    || key.contains(getString(R.string.weather_xiaoxue))) {
                weatherScene.setContainer(animLayout).showSnow(0);
            } else if (key.contains(getString(R.string.weather_zhongxue)) || key.contains(getString(R.string.weather_xiaodaozhongxue))) {
                weatherScene.setContainer(animLayout).showSnow(1);
            } else if (key.contains(getString(R.string.weather_daxue)) || key.contains(getString(R.string.weather_dadaobaoxue))
                    || key.contains(getString(R.string.weather_baoxue)) || key.contains(getString(R.string.weather_zhongdaodaxue))) {
                weatherScene.setContainer(animLayout).showSnow(2);
            } else if (key.contains(getString(R.string.weather_fuchen)) || key.contains(getString(R.string.weather_yangsha))
                    || key.contains(getString(R.string.weather_qiangshachenbao)) || key.contains(getString(R.string.weather_mai))
                    || key.contains(getString(R.string.weather_sha)) || key.contains("尘")) {
                weatherScene.setContainer(animLayout).showOvercast(R.drawable.icon_fog);
            } else if (key.contains(getString(R.string.weather_fog))) {
                weatherScene.setContainer(animLayout).showCloudy(R.drawable.icon_fog);
            }
        }
    }

    /**
     * 显示加载失败布局
     */
    private void showLoadFailed() {
        // Acts only before the first successful load. The parent check stops a second inflate,
        // because an inflated ViewStub leaves its parent and throws if inflated again; later calls
        // only hide the list.
        if (!dataLoaded) {
            if (loadFailedStub.getParent() != null && loadFailedStub.getParent() instanceof ViewGroup) {
                loadFailedStub.inflate();
                loadFailedLayout = (RelativeLayout) findViewById(R.id.rl_load_data_failed);
                loadFailedLayout.setOnClickListener(this);
            }
            listView.setVisibility(View.GONE);
        }
    }
}
