/*
 * Shows the weather for one district as a pull-to-refresh list and drives the shared header of the
 * parent WeatherFragment from that data. When the view is first created, cached weather is read on
 * a TaskExecutor worker and handed back through runOnUiThread. Later data arrives from
 * WeatherDetailPresenter callbacks (initData, failed, the constellation callbacks). Each of these
 * updates the adapter, the background and animation, and the title area. The scroll listener does
 * three jobs as rows move: it swaps the title between city name and compact weather, tracks when
 * the ad row crosses the screen edge so MainActivity can show an ad, and reports the first
 * exposure of the life-index row. Own, DSP and Baidu ads are written into the adapter and redrawn
 * row by row. The flags userVisible, viewCreated and needsAdInit gate most of this work, so
 * setUserVisibleHint and onCreateView may run in either order.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.oa.eastfirst.util.Utils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.PinyinUtils;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.fragment.WeatherFragment;
import com.cyralin.weatherexpress.airquality.AdCooldown;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.news.activity.DFTTNewsFragmentActivity;
import com.cyralin.weatherexpress.business.news.view.NewsXListViewForSDK;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowHourBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.presenter.WeatherDetailPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherBackground;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherHeaderPresenter;
import com.cyralin.weatherexpress.common.contract.OwnAdContract;
import com.cyralin.weatherexpress.common.contract.impl.OwnAdPresenterImpl;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.ToastUtils;
import com.cyralin.weatherexpress.widget.GuideView;
import com.cyralin.weatherexpress.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Because rootView is kept, one instance can serve several view lifecycles: receivers are
 * registered and unregistered per view, while the adapter, list and ad loader are built only once.
 */
public class WeatherDetailFragment
        extends Fragment
        implements
        View.OnClickListener,
        WeatherDetailContract.View2,
        OwnAdContract.OwnAdView, XListView.ListRefreshListener {

    /**
     * 滑动开始时广告位在可见范围内
     */
    private static final int AD_IN_VIEW = 1;
    /**
     * 滑动开始时广告位不在可见范围内
     */
    private static final int AD_OUT_OF_VIEW = 2;
    /**
     * Message code for the delayed message that hides the ad label and redraws row 1; initData
     * posts it only when the last refresh was less than an hour ago.
     */
    private static final int REFRESH_MESSAGE_WHAT = 999;
    /**
     * Request code passed when the news page is opened from load-more; onActivityResult matches it
     * to reset the list footer and position.
     */
    public static final int REQUEST_CODE_NEWS = 13;
    /**
     * Inflated once and reused: a later onCreateView detaches it from its old parent and returns
     * the same tree, so list state and adapter survive view recreation.
     */
    private RelativeLayout rootView;
    private NewsXListViewForSDK listView;
    /**
     * Built in initView only when an activity is attached, which is why nearly every method checks
     * it for null first.
     */
    WeatherDetailAdapter3 adapter;
    /**
     * 加载失败布局
     */
    private RelativeLayout failedView;
    /**
     * Presenter
     */
    private WeatherDetailPresenter presenter;

    /**
     * Read from the "DistrictBO" argument. Its code prefix ("gj", "jd" or other) picks the ad and
     * row positions in onCreate and the lookup rules in the weather getters; setDistrict replaces
     * it and reloads.
     */
    private DistrictBO district;
    /**
     * 天气返回的数据实体类
     */
    private WeatherBean weatherBean;
    /**
     * 加载失败ViewStub
     */
    private ViewStub failedStub;

    /**
     * Set only after initView has wired the list; one of the three conditions tryInitAds waits
     * for.
     */
    private boolean viewCreated;

    /**
     * Becomes true once showWeatherData has shown a bean (via markDataReady) and goes back to
     * false when onRefresh starts a network load.
     */
    private boolean dataReady = false;
    private boolean pendingLoad = false;

    private RelativeLayout headerLayout;
    /**
     * Only created on KitKat and later, where the list's top margin has to include the status bar
     * height.
     */
    private ScreenUtils statusBarHelper;

    /**
     * Handler bound to the looper of the thread that builds the fragment; it carries both the
     * delayed ad-label message and the refreshRunnable posts from scheduleAdRefresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only row 1 is redrawn, so the rest of the list keeps its scroll state and views
            // while the ad label disappears.
            if (msg.what == REFRESH_MESSAGE_WHAT) {
                if (adapter != null) {
                    adapter.setShowAdLabel(false);
                    adapter.refreshItem(1, listView);
                }
            }
        }
    };

    private boolean loading = true;

    /**
     * Own-ad loader created together with rootView, so there is one per fragment instance; it
     * reports back through showOwnAd, showDspAds and showBackupAds.
     */
    private OwnAdPresenterImpl dataLoader;

    /**
     * 是否是使用上次缓存的数据
     */
    private boolean fromCache = false;
    /**
     * 上次刷新时间
     */
    private long lastRefreshTime;


    /**
     * 判断用户是否可见，可加载数据
     */
    private boolean userVisible;

    /**
     * 头部温度是否显示
     */
    private boolean titleWeatherShown;

    /**
     * 记录滑动开始时广告位是否在可见范围内
     */
    private int adScrollState = AD_OUT_OF_VIEW;
    /**
     * Set by onScroll when the ad row is on the other side of the screen edge from where it was
     * when the gesture began; consumed and cleared when scrolling goes idle, and cleared again
     * when a new touch scroll starts.
     */
    private boolean adPending = false;
    /**
     * 广告是否已加载
     */
    private boolean adLoaded = false;

    /**
     * Marks that the page became visible while the ad row was off screen, so the first idle scroll
     * that leaves the row visible after a crossing calls loadShowAd; cleared when used or when the
     * page is hidden.
     */
    public boolean adReadyToShow = false;

    /**
     * Reset to true by every initData, so the life-index exposure event fires at most once per
     * loaded data set.
     */
    private boolean lifeIndexPending = true;

    /**
     * 广告位置
     */
    private int adPosition = 7;
    /**
     * 生活指数item的位置
     */
    private int lifeIndexPosition = 6;
    /**
     * 百度广告item的位置
     */
    private int adRefreshPosition = 4;

    /**
     * Kept in a field so the guide's own click listener can hide it.
     */
    private GuideView guideView;

    private int pageIndex = -1;


    // 天气加上day或night，任一变化时更换背景
    String dayNightKey = "";

    /**
     * Mirrors the first visible adapter position on every onScroll call, so other classes can read
     * where this page is scrolled.
     */
    public int scrollPosition;

    /**
     * Cleared after tryInitAds has loaded ads once; nothing in this class sets it back, so the
     * initial ad loading happens once per fragment instance.
     */
    private boolean needsAdInit = true;
    /**
     * Set after the cached-data callback has run. Before that scheduleAdRefresh posts
     * refreshRunnable with no delay; after it the delay is 300 ms, and the cache callback no
     * longer schedules a refresh itself.
     */
    private boolean initialized = false;

    private View maskView;

    @Override
    public void setPresenter(WeatherDetailContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Requires arguments to be set: the bundle is dereferenced without a null check, and the
     * district inside may be absent (the defaults then remain).
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        district = (DistrictBO) bundle.getSerializable("DistrictBO");
        pageIndex = bundle.getInt("index", -1);

        // Example: code "gj…" gives adPosition 4 and districtType 1 and keeps adRefreshPosition at
        // its default 4; "jd…" gives 7, 5 and 2; any other code gives 7, 4 and 0. With no
        // district, the field defaults 7 and 4 stay and districtType stays 0.
        if (null != district) {
            if (district.getCode().startsWith("gj")) {//国际
                adPosition = 4;
                districtType = 1;
            } else if (district.getCode().startsWith("jd")) {//景点
                adPosition = 7;
                adRefreshPosition = 5;
                districtType = 2;
            } else {
                adPosition = 7;
                adRefreshPosition = 4;
                districtType = 0;
            }
        }
    }

    /**
     * 0, 1 or 2 as chosen in onCreate. Type 1 skips Baidu ad requests; only type 0 reports the
     * life-index exposure event.
     */
    private int districtType;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Coming back from the news page, the load-more footer is stopped and the list jumps
            // to the top so it is not left in the loading state.
            case REQUEST_CODE_NEWS:
                listView.stopLoadMore();
                listView.setSelection(0);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new presenter is built on every call, including when the old rootView is reused, so
        // the presenter always belongs to the latest view lifecycle.
        presenter = new WeatherDetailPresenter(this);
        if (null == rootView) {
            // Inflated without a parent so the same tree can later be attached to whatever
            // container the next onCreateView receives.
            rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_weatherdel, null);
            dataLoader = new OwnAdPresenterImpl(this);
            initView();
            viewCreated = true;

            // The cache read runs on a worker thread; the result is applied on the UI thread and
            // dropped if the fragment is no longer attached to an activity.
            TaskExecutor
                    .getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // district must be non-null here, since its code keys the cache.
                    weatherBean = presenter.getWeatherModel().readCachedWeather(BaseApplication.getContext(), district.getCode());
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cached data is marked fromCache so initData skips the date
                                // comparison, which is meant only for freshly downloaded data.
                                if (weatherBean != null) {
                                    fromCache = true;
                                    loading = false;
                                    initData(weatherBean);
                                } else {
                                    // With no cache and no network, the failure layout appears;
                                    // with a network nothing is shown here and the page is filled
                                    // by the refresh that scheduleAdRefresh triggers.
                                    if (!Utils.isNetworkAvailable(getActivity())) {
                                        showLoadFailed();
                                    }
                                }
                                // initialized is still false at this point, so scheduleAdRefresh
                                // posts refreshRunnable with no delay; setting the flag afterwards
                                // keeps later calls on the 300 ms delay.
                                if (userVisible) {
                                    if (!initialized) {
                                        scheduleAdRefresh();
                                    }
                                }
                                initialized = true;
                            }
                        });
                    }
                }
            });

            // Covers the case where setUserVisibleHint(true) arrived before the view existed; the
            // call from setUserVisibleHint covers the opposite order.
            tryInitAds();
        } else {
            // A reused root is still attached to the container of the previous view;
            // removeAllViews on that container detaches it so it can be returned again.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeAllViews();
            }
        }

        // Registered on every onCreateView and unregistered in onDestroyView, so each view
        // lifecycle holds exactly one pair of receivers.
        registerAdReceiver();
        registerWeatherAdReceiver();
        return rootView;
    }

    /**
     * Runs its body only when the page is visible, the view has been created and no ad load has
     * happened yet; it is called from both onCreateView and setUserVisibleHint so either order
     * works.
     */
    private void tryInitAds() {
        if (userVisible && needsAdInit && viewCreated) {
            dataLoader.loadQuanAds();
            // Districts of type 1 skip the Baidu request; the others request it only while
            // AdCooldown allows the main ad.
            if (districtType == 1) {
            } else {
                if (AdCooldown.getInstance().isMainAdAllowed()) {
                    loadBaiduAd(getActivity());
                }
            }
            // Assumes the host activity is a MainActivity; a weather ad already held there is
            // applied straight away instead of waiting for the next broadcast.
            if (getActivity() != null && ((MainActivity) getActivity()).getWeatherAdBean() != null) {
                WeatherAdBean weatherAdBean = ((MainActivity) getActivity()).getWeatherAdBean();
                if (weatherAdBean != null) {
                    applyWeatherAd(weatherAdBean);
                }
            }
            needsAdInit = false;
        }
    }

    public XListView getListView() {
        return listView;
    }

    public RelativeLayout getHeaderLayout() {
        return headerLayout;
    }

    public void setHeaderLayout(RelativeLayout headerLayout) {
        this.headerLayout = headerLayout;
    }

    /**
     * Assumes the parent fragment is a WeatherFragment; the title view belongs to its shared
     * header manager, not to this page.
     */
    public View getTitleView() {
        return ((WeatherFragment) getParentFragment()).homeViewManager.getTitleView();
    }

    @Override
    public void initView() {
        // On first creation this runs before the cached read, so the adapter starts with a null
        // weatherBean and receives data later through updateWeather.
        listView = (NewsXListViewForSDK) rootView.findViewById(R.id.rv_weather);
        maskView = rootView.findViewById(R.id.iv_mengban);
        failedStub = (ViewStub) rootView.findViewById(R.id.viewstup_load_data_failed);

        // Pulling down calls onRefresh and reaching the bottom calls onLoadMore, which opens the
        // news page instead of appending rows.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);

        // The refresh label shows the time the view was built, not the time of the last data load.
        listView.setRefreshTime(getRefreshTimeText());
        if (getActivity() != null) {
            adapter = new WeatherDetailAdapter3(weatherBean, getActivity(), this);
            adapter.setDistrict(district);
            adapter.setDspAds(BaseApplication.mAdList);

            listView.setAdapter(adapter);
        }

        // The list is pushed below the title: on KitKat and later the top margin is the status bar
        // height plus 50 dp, on older versions just 45 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getActivity() != null) {
            statusBarHelper = new ScreenUtils(getActivity());
            int status_height = statusBarHelper.getStatusBarHeight();
            ((RelativeLayout.LayoutParams) listView.getLayoutParams())
                    .setMargins(0, status_height + DensityUtil.dip2px(50.0), 0, 0);
        } else {
            ((RelativeLayout.LayoutParams) listView.getLayoutParams())
                    .setMargins(0, DensityUtil.dip2px(45.0), 0, 0);
        }

        // The scroll listener handles title swapping, ad visibility tracking, the air guide and
        // the life-index exposure event.
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public void initData(WeatherBean weatherBean) {
        // Lets the life-index exposure be reported again for the new data.
        lifeIndexPending = true;
        if (null != district && null != weatherBean) {
            // The time of the last refresh is stored in preferences under "refresh" plus the
            // district code; when absent it defaults to now, so the data counts as just refreshed.
            lastRefreshTime = SharedPrefUtils.getLong(BaseApplication.getContext(), "refresh" + district.getCode(), System.currentTimeMillis());
        }
        // For downloaded data only: if the bean's date string is not today's date, needDealData is
        // set, and the getters then read the following-day fields (tomorrow, tomorrow_hour,
        // future[1]) as the current weather.
        if (null != weatherBean && !fromCache) {
            TodayBean todayBean = weatherBean.getToday();
            if (null != todayBean) {
                // The pattern must produce the same text as getDate_y, otherwise every download
                // would be marked as needing adjustment.
                String date_y_today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
                String current_date = todayBean.getDate_y();
                if (!date_y_today.equals(current_date)) {
                    weatherBean.setNeedDealData(true);
                } else {
                    weatherBean.setNeedDealData(false);
                }
            }
        }
        // When the last refresh is under an hour old (3,600,000 ms), the ad-label hide message is
        // rescheduled for 10 s later; removing the old message first keeps at most one pending.
        if (System.currentTimeMillis() - lastRefreshTime < 1000 * 60 * 60 && null != handler) {
            handler.removeMessages(REFRESH_MESSAGE_WHAT);
            handler.sendEmptyMessageDelayed(REFRESH_MESSAGE_WHAT, 10000);
        }

        // Fetches topic news from the host activity only while this page is the one shown.
        if (userVisible && getActivity() != null) {
            ((MainActivity) getActivity()).getTopicNews();
        }

        // Cleared before display so that the next call, from a network load, performs the date
        // check.
        fromCache = false;
        showWeatherData(weatherBean);
    }


    /**
     * Always stops the pull-refresh indicator; a null bean leaves the current contents in place.
     */
    private void showWeatherData(WeatherBean weatherBean) {
        stopRefresh();
        if (null != weatherBean) {
            this.weatherBean = weatherBean;
            // Dropping the failure layout and making the list visible is how a retry after failure
            // returns to the normal page.
            rootView.removeView(failedView);
            //加载成功，显示listview
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
            // After a pull refresh, the drawer is updated and dataRunnable writes the new
            // temperature and icon into the saved district on a worker thread.
            if (refreshRequested) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).updateDrawerData();
                }
                TaskExecutor.getInstance()
                        .execute(dataRunnable);
            }
            // Hours 7 to 17 count as day, all others as night. Example: weather text "X" at hour
            // 20 gives the key "Xnight".
            int data = Utils.getCurrentHour();

            if (userVisible && getActivity() != null) {
                // 白天和夜晚使用不同的背景
                String newCityName;

                if (data > 6 && data < 18) {
                    newCityName = getCurrentWeather() + "day";

                } else {
                    newCityName = getCurrentWeather() + "night";
                }

                // cityName in WeatherPageManager is shared by all pages, so the background and
                // animation change only when the weather text or the day/night half differs from
                // what is already shown.
                if (!newCityName.equals(WeatherPageManager.getInstance().cityName)) {
                    ((WeatherFragment) getParentFragment()).homeViewManager.setWeatherBackground(presenter.getBackgroundRes(newCityName));
                    presenter.showWeatherAnimation(newCityName, ((WeatherFragment) getParentFragment()).homeViewManager.getAnimationView(), getActivity());
                }
                WeatherPageManager.getInstance().cityName = newCityName;
            }

            // The ad label is shown again with each new data set; the handler message from
            // initData may hide it 10 s later.
            if (adapter != null) {
                adapter.setShowAdLabel(true);
                adapter.setTimestamp(lastRefreshTime);
                adapter.updateWeather(weatherBean);
            }

            // The header state, alert badge and tip list belong to the parent, so only the visible
            // page writes them.
            if (userVisible) {
                ((WeatherFragment) getParentFragment()).homeViewManager.updateWeatherState(getHourlyWeather(), hasAlerts());
                fillWeatherTips(((WeatherFragment) getParentFragment()).homeViewManager.getWeatherTips());
            }

            markDataReady();
        }
    }

    /**
     * Marks data as shown and locks scrolling in the adapter.
     */
    public void markDataReady() {
        dataReady = true;
        if (adapter != null) {
            adapter.setScrollLocked(true);
        }
    }

    @Override
    public Activity getAc() {
        return getActivity();
    }

    /**
     * Returns today's range with the lower value first. Example: day "30", night "22" gives
     * "22～30℃"; equal values "25" give "25℃". Empty or non-numeric values give "".
     */
    public String formatTemperature(WeatherBean q1) {
        // When q1 is non-null, getToday() must also be non-null, since it is dereferenced before
        // the emptiness checks.
        if (null != q1 && !TextUtils.isEmpty(q1.getToday().getTemp_day()) && !TextUtils.isEmpty(q1.getToday().getTemp_night())) {
            try {
                int temperatureDay = Integer.parseInt(q1.getToday().getTemp_day());
                int temperatureNight = Integer.parseInt(q1.getToday().getTemp_night());

                String temperature = "";
                if (temperatureDay > temperatureNight) {
                    temperature = temperatureNight + "～" + temperatureDay + "℃";
                } else if (temperatureDay < temperatureNight) {
                    temperature = temperatureDay + "～" + temperatureNight + "℃";
                } else {
                    temperature = temperatureDay + "℃";
                }

                return temperature;
            } catch (Exception e) {
            }
        }
        return "";
    }

    public void bindPresenter(WeatherDetailContract.Presenter presenter) {

    }

    /**
     * The hint can arrive before onCreateView, while listView is still null; isPositionVisible
     * returns false for a null view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;

        tryInitAds();

        // If the ad row is already on screen the ad is shown at once; otherwise adReadyToShow
        // defers it to the first idle scroll that brings the row into view.
        if (isVisibleToUser) {
            if (isPositionVisible(adPosition, listView)) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).loadShowAd();
                }
            } else {
                adReadyToShow = true;
            }
        } else {
            adReadyToShow = false;
        }

        // Called on both show and hide: a visible page posts a refresh, a hidden one cancels any
        // pending refreshRunnable.
        scheduleAdRefresh();
    }

    /**
     * The pages share one header, so a page that becomes visible restores its own title mode
     * (compact weather or city name) before posting refreshRunnable.
     */
    public void scheduleAdRefresh() {
        if (userVisible) {
            if (null != rootView) {
                if (titleWeatherShown) {
                    ((WeatherFragment) getParentFragment()).homeViewManager.titleWeatherLayout.setVisibility(View.VISIBLE);
                    ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleView.setVisibility(View.GONE);
                    ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleIcon.setVisibility(View.GONE);
                    ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleExtra.setVisibility(View.GONE);
                } else {
                    ((WeatherFragment) getParentFragment()).homeViewManager.titleWeatherLayout.setVisibility(View.GONE);
                    ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleView.setVisibility(View.VISIBLE);
                    ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleIcon.setVisibility(View.VISIBLE);
                    ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleExtra.setVisibility(View.VISIBLE);
                }
                // The first run after the cache callback happens immediately; later calls wait 300
                // ms.
                if (initialized) {
                    handler.postDelayed(refreshRunnable, 300);
                } else {
                    handler.postDelayed(refreshRunnable, 0);
                }
            }
        } else {
            // Cancels the pending refreshRunnable so a hidden page does not redraw the shared
            // background.
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Picks the weather text for the current hour. For "jd"/"gj" codes it uses future[1] (when
     * needDealData is set) or today, split by day/night. For other codes it uses the hourly list
     * entry at the current hour (tomorrow_hour or today_24); if that list is null it falls back to
     * the day/night text. Anything missing gives "".
     */
    public String getCurrentWeather() {
        // The hour, 0 to 23, is used directly as an index into the hourly lists, so those lists
        // are read as one entry per hour starting at midnight.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // When weatherBean is non-null, district must be non-null too, since its code is read here
        // without a check.
        if (weatherBean != null &&
                (district.getCode().startsWith("jd") ||
                        district.getCode().startsWith("gj"))) {
            if (weatherBean.isNeedDealData()) {
                List<FutureBean> futureList = weatherBean.getFuture();
                // Example: with two or more future entries at hour 10, future[1].weather_day is
                // returned; at hour 6 or 18 the night text is returned.
                if (futureList != null && futureList.size() > 1) {
                    if (hour > 6 && hour < 18) {
                        FutureBean futureBean = futureList.get(1);
                        if (futureBean != null) {
                            return futureList.get(1).getWeather_day();
                        }
                    } else {
                        FutureBean futureBean = futureList.get(1);
                        if (futureBean != null) {
                            return futureList.get(1).getWeather_night();
                        }
                    }
                }
            } else {
                TodayBean todayBean = weatherBean.getToday();
                if (todayBean != null) {
                    if (hour > 6 && hour < 18) {
                        return todayBean.getWeather_day();
                    } else {
                        return todayBean.getWeather_night();
                    }
                }
            }
        } else {
            if (weatherBean != null) {
                if (weatherBean.isNeedDealData()) {
                    List<TomorrowHourBean> tomorrowHourBeans = weatherBean.getTomorrow_hour();
                    if (tomorrowHourBeans != null) {
                        // A list that is present but has no entry for the current hour gives ""
                        // here rather than falling back to the daily text; the daily fallback is
                        // used only when the list is null.
                        if (tomorrowHourBeans.size() > hour) {
                            TomorrowHourBean hourBean = tomorrowHourBeans.get(hour);
                            if (hourBean != null) {
                                String weather = hourBean.getWeather();
                                if (!TextUtils.isEmpty(weather)) {
                                    return weather;
                                }
                            }
                        }
                    } else {
                        TomorrowBean today_hou = weatherBean.getTomorrow();
                        if (today_hou != null) {
                            if (hour > 6 && hour < 18) {
                                return today_hou.getWeather_day();
                            } else {
                                return today_hou.getWeather_night();
                            }
                        }
                    }
                } else {
                    List<Today24Bean> today24Beans = weatherBean.getToday_24();
                    if (today24Beans != null) {
                        if (today24Beans.size() > hour) {
                            Today24Bean today24Bean = today24Beans.get(hour);
                            if (today24Bean != null) {
                                String weather = today24Bean.getWeather();
                                if (!TextUtils.isEmpty(weather)) {
                                    return weather;
                                }
                            }
                        }
                    } else {
                        TodayBean todayBean = weatherBean.getToday();
                        if (todayBean != null) {
                            if (hour > 6 && hour < 18) {
                                return todayBean.getWeather_day();
                            } else {
                                return todayBean.getWeather_night();
                            }
                        }
                    }
                }
            }
        }
        return "";
    }


    /**
     * For "jd"/"gj" codes, returns today's range from WeatherHeaderPresenter. For other codes it
     * returns the current hour's today_24 temperature plus "°", or today's day/night temperature
     * when that entry is missing. Unlike the other getters, it does not consult needDealData.
     */
    public String getTemperatureText() {
        if (weatherBean == null) {
            return "";
        }

        String tempDisplay = "";
        int data = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        Today24Bean today24Bean = null;
        if (weatherBean != null && weatherBean.getToday_24() != null) {
            List<Today24Bean> today_24 = weatherBean.getToday_24();
            // Example: at hour 15, today_24 needs at least 16 entries, otherwise the daily
            // fallback is used.
            if (today_24.size() > data) {
                today24Bean = today_24.get(data);
            }
        }
        if ((null != district && (district.getCode().startsWith("jd") ||
                district.getCode().startsWith("gj")))) {
            // Requires getToday() to be non-null.
            tempDisplay = WeatherHeaderPresenter.formatTemperatureRange(weatherBean.getToday().getTemp_day(),
                    weatherBean.getToday().getTemp_night());
        } else {
            if (null != today24Bean) {
                tempDisplay = today24Bean.getTemp() + "°";
            } else {
                if (data > 6 && data < 18) {
                    tempDisplay = weatherBean.getToday().getTemp_day();
                } else {
                    tempDisplay = weatherBean.getToday().getTemp_night();
                }
            }
        }
        return tempDisplay;
    }

    /**
     * 构造分享的文字
     */
    public String buildShareText() {

        // The share link name is the pinyin of the area name, then "_", the district code and
        // ".html"; if pinyin conversion fails the name is null.
        String htmlPinYinName = null;
        try {
            String name = PinyinUtils.toPinyin(district.getArea_name()) + "_" + district.getCode() + ".html";
            htmlPinYinName = name;

        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
            htmlPinYinName=null;
        }


        int data = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String morTime;
        if (data > 6 && data <= 12) {
            morTime = getString(R.string.morning);
        } else if (data > 12 && data < 18) {
            morTime = getString(R.string.afternoon);
        } else {
            morTime = getString(R.string.night);
        }


        // today uses the "MM月dd日" pattern.
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String tomorrowFuture = sdf.format(date);
        String today = sdf.format(new Date());
        String shareWeatherText = "";
        // Requires a non-null future list with at least two entries and non-null tomorrow and
        // today beans, since they are read without checks.
        if (null != weatherBean) {
            FutureBean futureBean = weatherBean.getFuture().get(1);
            String weather = "";
            String tempDay = "";
            // Between 07:00 and 17:59 the tomorrow part uses the day weather and temperature,
            // otherwise the night ones.
            if (data > 6 && data < 18) {
                weather = weatherBean.getTomorrow().getWeather_day();
                tempDay = weatherBean.getTomorrow().getTemp_day();
            } else {
                weather = weatherBean.getTomorrow().getWeather_night();
                tempDay = weatherBean.getTomorrow().getTemp_night();
            }
            // Text order: share prefix, area, today's date, today's current weather, current
            // temperature and wind, then tomorrow's weather, temperature in ℃ and wind, then the
            // seven-day prompt and the link ending in the pinyin page name.
            shareWeatherText = getString(R.string.share_begin) + district.getArea_name() + today +
                    "(" + getString(R.string.share_today) + ")" + getCurrentWeather() + "," + getString(R.string.temp) +
                    weatherBean.getToday().getCur_temp() + "," + weatherBean.getToday().getWind_direction() + weatherBean.getToday().getWind_strength() + ";" +
                    "(" + getString(R.string.share_tomorrow) + ")" + weather + "," + getString(R.string.temp) + tempDay + "℃," +
                    weatherBean.getTomorrow().getWind_direction() + weatherBean.getTomorrow().getWind_strength() + "." +
                    getString(R.string.press_check_7_weather) + "\nhttp://weather.example/share/" + htmlPinYinName;
        }


        return shareWeatherText;
    }

    /**
     * 打开资讯页面
     */
    private void openNewsActivity() {
        // Passes the current bean and district to the news page and stores this fragment in a
        // static field of BaseApplication so that page can reach it; the host activity starts it
        // with REQUEST_CODE_NEWS and a slide-up transition.
        Intent intent = new Intent(getContext(), DFTTNewsFragmentActivity.class);
        intent.putExtra("key_weatherBean", weatherBean);
        intent.putExtra("key_districtBo", district);
        BaseApplication.toNewsWeatherDetailFragment = WeatherDetailFragment.this;
        getActivity().startActivityForResult(intent, REQUEST_CODE_NEWS);
        getActivity().overridePendingTransition(R.anim.anim_enter_from_bottom, 0);
    }

    /**
     * 当前时间作为刷新时间文本
     */
    private String getRefreshTimeText() {
        // 刷新时间
        return (new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA))
                .format(new Date());
    }

    /**
     * Offline: shows a toast and stops the indicator. Online: asks the presenter for new data,
     * clears dataReady and sets refreshRequested so showWeatherData saves the district summary,
     * and requests a new Baidu ad subject to the same type and cooldown rules as tryInitAds.
     */
    @Override
    public void onRefresh() {
        if (getActivity() != null) {
            if (!Utils.isNetworkAvailable(getActivity())) {
                ToastUtils.show("网络开小差了，请检查网络连接");
                listView.stopRefresh();
            } else {
                if (district != null) {
                    presenter.loadWeather(district.getCode());

                    dataReady = false;
                    refreshRequested = true;
                }
                if (districtType == 1) {
                } else {
                    if (AdCooldown.getInstance().isMainAdAllowed()) {
                        loadBaiduAd(getActivity());
                    }
                }
            }
        }
    }


    /**
     * Load-more opens the news page instead of loading rows; offline it only stops the footer.
     */
    @Override
    public void onLoadMore() {
        if (getActivity() != null) {
            if (!Utils.isNetworkAvailable(getActivity())) {
                ToastUtils.show("请检查网络连接");
                listView.stopLoadMore();
            } else {
                openNewsActivity();
            }
        }
    }

    @Override
    public void stopRefresh() {
        listView.stopRefresh();
    }

    /**
     * Existing data stays on screen after a failed load; the failure layout appears only when
     * nothing has been shown yet.
     */
    @Override
    public void failed() {
        ToastUtils.show("当前网络不好，请稍后再试");
        listView.stopRefresh();
        if (null == weatherBean) {
            showLoadFailed();
        }
    }

    //缓存在默认20分钟刷新一次
    private boolean shouldRefreshData() {
        // Refresh is due when the last stored request is 20 minutes (1,200,000 ms) old or older; a
        // missing key reads as 0, so it is due. Example: a request 10 minutes ago returns false
        // and just redraws the list with the current data.
        long latestRequestTime = SharedPrefUtils.getLong(BaseApplication.getContext(), "refresh" + district.getCode(), 0L);
        if (System.currentTimeMillis() - latestRequestTime < 1000 * 60 * 20) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
            return false;
        }
        return true;
    }

    /**
     * Replaces the district and starts a network reload at once; onRefresh does nothing unless an
     * activity is attached.
     */
    public void setDistrict(DistrictBO district) {
        this.district = district;
        onRefresh();
    }

    public WeatherBean getWeatherBean() {
        return weatherBean;
    }

    //拼凑头部天气图标
    public int getIconType() {
        // Returns 0 when there is no data and 10 when an hourly icon cannot be parsed. "jd"/"gj"
        // codes use today's day or night class; other codes use the current hour's today_24 icon,
        // or the day/night class when that entry is missing.
        int iconType = 10;
        int hour = Utils.getCurrentHour();
        if (null == weatherBean) {
            return 0;
        } else {
            Today24Bean today24Bean = null;
            if (weatherBean != null && weatherBean.getToday_24() != null) {
                List<Today24Bean> today_24 = weatherBean.getToday_24();
                if (today_24.size() > hour) {
                    today24Bean = today_24.get(hour);
                }
            }
            if (null != district && (district.getCode().startsWith("jd") ||
                    district.getCode().startsWith("gj"))) {
                if (hour > 6 && hour < 18) {
                    iconType = weatherBean.getToday().getDay_class();
                } else {
                    iconType = weatherBean.getToday().getNight_class();
                }
            } else {
                try {
                    if (null != today24Bean) {
                        iconType = Integer.parseInt(today24Bean.getIcon());
                    } else {
                        if (hour > 6 && hour < 18) {
                            iconType = weatherBean.getToday().getDay_class();
                        } else {
                            iconType = weatherBean.getToday().getNight_class();
                        }
                    }
                } catch (Exception e) {
                    iconType = 10;
                }
            }

            return iconType;
        }
    }

    /**
     * 获取天气
     */
    public String getHourlyWeather() {
        String weatherText = "";
        int data = Utils.getCurrentHour();
        if (weatherBean != null) {
            if (weatherBean.isNeedDealData()) {
                List<TomorrowHourBean> today_hou = weatherBean.getTomorrow_hour();
                if (today_hou != null && today_hou.size() > data) {
                    TomorrowHourBean hourlyBean = today_hou.get(data);
                    if (hourlyBean != null) {
                        weatherText = hourlyBean.getWeather();
                    }
                } else {
                    TomorrowBean tomorrow = weatherBean.getTomorrow();
                    if (tomorrow != null) {
                        if (data > 6 && data < 18) {
                            weatherText = tomorrow.getWeather_day();
                        } else {
                            weatherText = tomorrow.getWeather_night();
                        }
                    }
                }
            } else {
                List<Today24Bean> today24Beans = weatherBean.getToday_24();
                if (today24Beans != null && today24Beans.size() > data) {
                    Today24Bean today24Bean = today24Beans.get(data);
                    if (today24Bean != null) {
                        weatherText = today24Bean.getWeather();
                    }
                } else {
                    TodayBean todayBean = weatherBean.getToday();
                    if (todayBean != null) {
                        if (data > 6 && data < 18) {
                            weatherText = todayBean.getWeather_day();
                        } else {
                            weatherText = todayBean.getWeather_night();
                        }
                    }
                }
            }
        }
        return weatherText;
    }

    /**
     * The caller's list is replaced only when today has at least one tip; otherwise it keeps
     * whatever it held before.
     */
    public void fillWeatherTips(List<String> weatherTips) {
        if (null != weatherBean) {
            TodayBean todayBean = weatherBean.getToday();
            if (null != todayBean) {
                String[] weather_tips = todayBean.getWeather_tips();
                if (null != weather_tips && weather_tips.length > 0) {
                    weatherTips.clear();
                    for (int i = 0; i < weather_tips.length; i++) {
                        weatherTips.add(weather_tips[i]);
                    }
                }
            }
        }

    }

    /**
     * True when the bean has at least one alert.
     */
    public boolean hasAlerts() {
        boolean hasAlerts = false;
        if (weatherBean != null) {
            List<Alert> alerts = weatherBean.getAlerts();
            if (null != alerts && alerts.size() > 0) {
                hasAlerts = true;
            }
        }
        return hasAlerts;
    }

    public boolean isTitleWeatherShown() {
        return titleWeatherShown;
    }

    /**
     * Replays only the weather animation for the current weather and half of day; neither the
     * background nor the shared cityName is touched.
     */
    public void refreshWeatherAd() {
        if (null != presenter
                && null != ((WeatherFragment) getParentFragment()).homeViewManager
                .getAnimationView()
                && getActivity() != null) {
            presenter.showWeatherAnimation(getCurrentWeather()
                            + (Utils.getCurrentHour() > 6 && Utils.getCurrentHour() < 18 ? "day" : "night"),
                    ((WeatherFragment) getParentFragment()).homeViewManager
                            .getAnimationView(), getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 显示加载失败
     */
    private void showLoadFailed() {
        //加载失败,显示loading failed布局
        if (failedStub.getParent() != null && failedStub.getParent() instanceof ViewGroup) {
            // A ViewStub has a parent only until it is inflated, so the failure layout is inflated
            // once; later calls only hide the list again.
            failedStub.inflate();
            failedView = (RelativeLayout) (rootView.findViewById(R.id.rl_load_data_failed));
            // Tapping the failure layout goes to onClick, which retries the load.
            failedView.setOnClickListener(this);
        }
        listView.setVisibility(View.GONE);
    }


    //显示引导层
    private void showAirGuide(View anchorView) {
        // Shown once per installation: the "guide.air" flag is stored right after the guide
        // appears, and onScroll checks the same flag.
        if (getActivity() != null) {
            if (!SharedPrefUtils.getBoolean(getActivity(), "guide.air", false)) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.icon_guide_air);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                // The image is placed over the anchor view with a transparent highlight and the
                // guide background colour; tapping anywhere on it hides it.
                guideView = GuideView.Builder
                        .with(getActivity())
                        .setTargetView(anchorView)
                        .setGuideView(imageView)
                        .setDirection(GuideView.Direction.CENTER)
                        .setShape(GuideView.MyShape.TRANS)
                        .setBackgroundColor(getResources().getColor(R.color.bg_guide_color))
                        .setOnClickListener(new GuideView.OnGuideClickListener() {
                            @Override
                            public void onGuideClick() {
                                guideView.hide();
                            }
                        }).build();
                guideView.show();
                SharedPrefUtils.setBoolean(getActivity(), "guide.air", true);
            }
        }
    }

    /**
     * Only the failure layout is handled: online it reloads the district's weather, otherwise it
     * shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_load_data_failed:
                if (getActivity() != null &&
                        Utils.isNetworkAvailable(getActivity())) {
                    if (district != null) {
                        presenter.loadWeather(district.getCode());
                    }
                } else {
                    com.oa.eastfirst.util.ToastUtils.show(BaseApplication.getContext(), "请检查网络连接");
                }
                break;
        }
    }

    @Override
    public void getConstellationSuccess(final ConstellationBean bean) {
        // Records today's date as month*100+day under the constellation name and caches the bean
        // on a worker thread, so loadConstellationData can reuse it for the rest of the day.
        // Example: 5 March gives 305.
        if (null != adapter && null != bean) {
            adapter.setConstellation(bean);
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH) * 1;
            int newDate = month * 100 + day;
            SharedPrefUtils.setInt(DensityUtil.getContext(), BaseApplication.save_constellation_name, newDate);
            TaskExecutor
                    .getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ObjectCache.saveObject(DensityUtil.getContext(), "constellationinfo", BaseApplication.save_constellation_name, bean);
                }
            });
        }
    }

    /**
     * Falls back to the cache only when offline; isFailed true stops a cache miss from sending
     * another request.
     */
    @Override
    public void getConstellationFailed(Throwable e) {
        if (!Utils.isNetworkAvailable(DensityUtil.getContext())) {
            loadConstellationCache(true);
        }
    }

    /**
     * 开始加载星座信息
     */
    private void loadConstellationData() {
        // Example: on 12 November, newDate is 1112. A saved value of 1112 reads the cache; any
        // other value, including the default -1 when nothing is saved, sends a new request.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH) * 1;
        int newDate = month * 100 + day;
        // When no constellation name is set, one is derived from today's month and day.
        if (TextUtils.isEmpty(BaseApplication.save_constellation_name)) {
            BaseApplication.save_constellation_name = Utils.getConstellation(month, day);
        }
        int saveDate = SharedPrefUtils.getInt(DensityUtil.getContext(), BaseApplication.save_constellation_name, -1);
        int difference = newDate - saveDate;
        if (difference == 0) {
            loadConstellationCache(false);
        } else {
            requestConstellation();
        }
    }

    private void requestConstellation() {
        if (null != presenter) {
            presenter.loadConstellation(BaseApplication.save_constellation_name);
        }
    }

    /**
     * 加载缓存的星座信息
     */
    private void loadConstellationCache(final boolean isFailed) {
        // The cache is read on a worker thread and a hit is applied to the adapter on the UI
        // thread. On a miss, a request is sent from the worker only when this is not already the
        // failure path. Nothing happens while the adapter is null.
        TaskExecutor
                .getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ConstellationBean constellationBean = (ConstellationBean) ObjectCache.readObject(DensityUtil.getContext(), "constellationinfo", BaseApplication.save_constellation_name);
                if (null != adapter) {
                    if (null != constellationBean) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setConstellation(constellationBean);
                                }
                            });
                        }
                    } else {
                        if (!isFailed) {
                            requestConstellation();
                        }
                    }
                }
            }
        });
    }

    /**
     * 44 dp by default; on KitKat and later the value is replaced by the status bar height alone.
     */
    public int getTitleHeight() {
        int titleHeight = DensityUtil.dip2px(44.0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleHeight = new ScreenUtils(getActivity()).getStatusBarHeight();
        }
        return titleHeight;
    }

    @Override
    public void showDspAds(List<DSPAdBean.DataBean> dspAdBeanList) {

    }

    @Override
    public void showBackupAds(List<DSPAdBean.DataBean> backupAdList) {

    }

    /**
     * Wraps the own ad as a round, unclicked ad and redraws only row 1.
     */
    @Override
    public void showOwnAd(OwnADData adData) {
        if (adData != null && adapter != null) {
            WeatherAdBean weatherAdBean = new WeatherAdBean();
            weatherAdBean.setOwnADData(adData);
            weatherAdBean.setShowRoundAd(true);
            weatherAdBean.setHas_clicked(false);
            adapter.setWeatherAd(weatherAdBean);
            adapter.refreshItem(1, listView);
        }
    }

    @Override
    public void showLoadError(boolean showLoadingIcon) {

    }

    /**
     * Unregisters both receivers registered in onCreateView, keeping registration paired per view
     * lifecycle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterAdReceiver();
        unregisterWeatherAdReceiver();
    }

    private BroadcastReceiver adReceiver;

    /**
     * Listens for "hideAd": ad_type 2 clears the Baidu native ad and redraws its row; any other
     * value, including a missing extra (0), redraws the whole list.
     */
    private void registerAdReceiver() {
        adReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int ad_type = intent.getIntExtra("ad_type", 0);
                if (adapter != null) {
                    if (ad_type == 2) {
                        adapter.setNativeAd((NativeResponse) null);
                        adapter.refreshItem(adRefreshPosition, listView);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter("hideAd");
        registerAppReceiver(adReceiver, filter);
    }

    /**
     * On Android 13 and later the receiver is registered as not exported, so broadcasts from other
     * apps are not delivered to it.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * The null check covers a view that is destroyed before a receiver was ever created.
     */
    private void unregisterAdReceiver() {
        if (adReceiver != null) {
            getContext().unregisterReceiver(adReceiver);
        }
    }

    private BroadcastReceiver weatherAdReceiver;

    /**
     * Listens for "ad_broadcast_filter" and applies the WeatherAdBean in the "ad_weather_bean"
     * extra; a missing extra gives null, which applyWeatherAd ignores.
     */
    private void registerWeatherAdReceiver() {
        weatherAdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WeatherAdBean mWeatherAdBean = (WeatherAdBean) intent
                        .getSerializableExtra("ad_weather_bean");
                applyWeatherAd(mWeatherAdBean);
            }
        };
        IntentFilter filter = new IntentFilter("ad_broadcast_filter");
        registerAppReceiver(weatherAdReceiver, filter);
    }

    /**
     * 处理广告内容
     */
    private void applyWeatherAd(WeatherAdBean mWeatherAdBean) {
        // Resets the adapter's ad data, then fills it by type: 1 is an own ad with its round-ad
        // flag, while 2 and 3 carry a DSP bean without the round ad. Any other type leaves the
        // data reset. The ad card is turned on only while no ad has loaded and the page is
        // visible. The ad row is redrawn at once only when it is also on screen; otherwise it
        // picks up the data the next time the adapter binds it.
        if (null != mWeatherAdBean
                && null != adapter) {

            adapter.getAdData().reset();
            if (1 == mWeatherAdBean
                    .getShowAdType()) {// 自营广告
                boolean showRoundAd = mWeatherAdBean.isShowRoundAd();
                adapter.getAdData().setOwnADData(
                        mWeatherAdBean.getOwnADData());
                adapter.getAdData().setHas_clicked(false);
                adapter.getAdData().setShowAd(true);
                adapter.getAdData().setShowRoundAd(showRoundAd);
                adapter.getAdData().setShowAdType(1);
                if (!adLoaded && userVisible) {
                    adapter.setAdCardShown(true);
                } else {
                    adapter.setAdCardShown(false);
                }
                if (!adLoaded && userVisible && isPositionVisible(adPosition, listView)) {
                    adapter.refreshItem(adPosition, listView);
                }
            } else if (mWeatherAdBean
                    .getShowAdType() == 2) {
                adapter.getAdData()
                        .setDspBean(mWeatherAdBean.getDspBean());
                adapter.getAdData().setShowAd(true);
                adapter.getAdData().setShowRoundAd(false);
                adapter.getAdData().setShowAdType(2);
                if (!adLoaded && userVisible) {
                    adapter.setAdCardShown(true);
                } else {
                    adapter.setAdCardShown(false);
                }
                if (!adLoaded && userVisible && isPositionVisible(adPosition, listView)) {
                    adapter.refreshItem(adPosition, listView);
                }
            } else if (mWeatherAdBean
                    .getShowAdType() == 3) {

                adapter.getAdData()
                        .setDspBean(mWeatherAdBean.getDspBean());
                adapter.getAdData().setShowAd(true);
                adapter.getAdData().setShowRoundAd(false);
                if (!adLoaded && userVisible) {
                    adapter.setAdCardShown(true);
                } else {
                    adapter.setAdCardShown(false);
                }
                adapter.getAdData().setShowAdType(3);
                if (!adLoaded && userVisible && isPositionVisible(adPosition, listView)) {
                    adapter.refreshItem(adPosition, listView);
                }
            }
        }
    }

    /**
     * 注销广播
     */

    private void unregisterWeatherAdReceiver() {
        if (weatherAdReceiver != null) {
            getContext().unregisterReceiver(weatherAdReceiver);
        }
    }

    /**
     * Set by onRefresh so that showWeatherData knows the data came from a pull refresh and saves
     * the district summary.
     */
    private boolean refreshRequested = false;

    /**
     * 加载百度广告
     */
    private void loadBaiduAd(Context context) {
        // Requests a Baidu native ad; the first returned response goes into the adapter and only
        // the row at adRefreshPosition is redrawn. Failures are ignored, so the row keeps its
        // previous content.
        BaiduNative baiduNative = new BaiduNative(context, "YOUR_BAIDU_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (null != list && list.size() > 0 && adapter != null) {
                    adapter.setNativeAd(list.get(0));
                    adapter.refreshItem(adRefreshPosition, listView);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
            }
        });
        baiduNative.makeRequest(new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build());
    }

    /**
     * Listener that keeps per-row metrics and updates the title, ad tracking, air guide and
     * life-index reporting as the list moves.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Height and top offset of a row, recorded when that row was the first visible one.
        class ChildMetrics {
            int height = 0;
            int top = 0;
        }

        // Keyed by adapter position; only rows that have been first visible get an entry.
        private SparseArray childMetricsCache = new SparseArray(0);
        private int currentFirst = 0;
        private boolean airGuideShown = false;
        private int lastOffset = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // At rest after a crossing, the ad is shown only if the ad row is visible and
                    // the page was waiting for it (adReadyToShow), which is then cleared.
                    if (userVisible && adPending) {
                        if (isPositionVisible(adPosition, view)) {
                            if (adReadyToShow) {
                                adReadyToShow = false;
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).loadShowAd();
                                }
                            }
                        }
                    }

                    adPending = false;
                    break;
                // Records whether the ad row was on screen as the finger starts dragging; onScroll
                // compares against this to detect a crossing.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    adPending = false;
                    if (userVisible) {
                        if (adPosition >= view.getFirstVisiblePosition() && adPosition <= view.getLastVisiblePosition()) {
                            adScrollState = AD_IN_VIEW;
                        } else {
                            adScrollState = AD_OUT_OF_VIEW;
                        }
                    }
                    break;
                // A fling updates the recorded state but, unlike a touch scroll, keeps an existing
                // pending flag.
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    if (userVisible) {
                        if (adPosition >= view.getFirstVisiblePosition() && adPosition <= view.getLastVisiblePosition()) {
                            adScrollState = AD_IN_VIEW;
                        } else {
                            adScrollState = AD_OUT_OF_VIEW;
                        }
                    }
                    break;
            }
        }

        // Sum of cached heights of the rows above the first visible one, minus that row's top.
        // Example: rows 0 and 1 with heights 300 and 200, first row 2 at top -40, gives 500 + 40 =
        // 540. Rows never seen as first count as 0.
        private int computeScrollOffset() {
            int firstItemHeight = 0;
            for (int i = 0; i < currentFirst; i++) {
                ChildMetrics pos = (ChildMetrics) childMetricsCache.get(i);
                if (pos != null) {
                    firstItemHeight += pos.height;
                }
            }
            ChildMetrics lastPos = (ChildMetrics) childMetricsCache.get(currentFirst);
            if (lastPos == null) {
                lastPos = new ChildMetrics();
            }
            int scrollHeight = firstItemHeight - lastPos.top;
            return scrollHeight;
        }

        @Override
        public void onScroll(AbsListView view, int first, int visibleItemCount, int totalItemCount) {
            currentFirst = first;
            scrollPosition = first;
            View firstView = view.getChildAt(0);
            if (firstView != null) {
                ChildMetrics pos = (ChildMetrics) childMetricsCache.get(first);
                if (pos == null) {
                    pos = new ChildMetrics();
                }
                pos.height = firstView.getHeight();
                pos.top = firstView.getTop();
                // append on an existing key replaces its value, so each position keeps its latest
                // metrics.
                childMetricsCache.append(first, pos);
            }

            float currentYOff = computeScrollOffset();

            // When row 4 becomes the first visible row on a visible page and the guide has not
            // been shown, the fling is stopped and the guide is anchored to that row's air-quality
            // view.
            if (userVisible) {
                if (!SharedPrefUtils.getBoolean(getActivity(), "guide.air", false)) {
                    if (listView.getChildCount() > 0) {
                        int firstPosition = listView.getFirstVisiblePosition();
                        if (firstPosition == 4) {
                            {
                                airGuideShown = true;
                                FlingHelper.stopFling(listView);
                                showAirGuide(listView.getChildAt(0).findViewById(R.id.air_quality_view));
                            }
                        }
                    }
                }
            }

            // Scrolling past row 2 switches the shared title to compact weather and scrolling back
            // above it restores the city title; titleWeatherShown keeps each switch from repeating
            // on every scroll event. The flag is set even when there is no data.
            if (userVisible && first >= 2 && !titleWeatherShown) {
                if (weatherBean != null) {

                    ((WeatherFragment) getParentFragment()).homeViewManager.titleWeatherLayout
                            .setVisibility(View.VISIBLE);
                    int weatherData = Utils.getCurrentHour();
                    // For "jd"/"gj" codes the icon and text come from future[1] (needDealData set)
                    // or today's range. Missing entries show icon -1 and "--".
                    if ((district.getCode().startsWith("jd") ||
                            district.getCode().startsWith("gj"))) {
                        if (weatherBean.isNeedDealData()) {
                            if (weatherBean.getFuture() != null && weatherBean.getFuture().size() > 1) {
                                FutureBean futureBean = weatherBean.getFuture().get(1);
                                if (futureBean != null) {
                                    if (weatherData > 6 && weatherData < 18) {
                                        ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(WeatherBackground.getDayBackgroundRes
                                                (weatherBean.getFuture().get(1).getDay_Class()), weatherBean.getFuture().get(1).getTemp() + "°", district.getArea_name());
                                    } else {
                                        ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(WeatherBackground.getNightBackgroundRes
                                                (weatherBean.getFuture().get(1).getNight_Class()), weatherBean.getFuture().get(1).getTemp() + "°", district.getArea_name());
                                    }
                                } else {
                                    ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(-1, "--", district.getArea_name());
                                }
                            } else {
                                ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(-1, "--", district.getArea_name());
                            }
                        } else {
                            if (weatherBean.getToday() != null) {
                                if (weatherData > 6 && weatherData < 18) {
                                    ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(WeatherBackground.getDayBackgroundRes
                                            (weatherBean.getToday().getDay_class()), WeatherHeaderPresenter.formatTemperatureRange(
                                            weatherBean.getToday().getTemp_day(), weatherBean.getToday().getTemp_night()) + "°", district.getArea_name());
                                } else {
                                    ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(WeatherBackground.getNightBackgroundRes
                                            (weatherBean.getToday().getNight_class()), WeatherHeaderPresenter.formatTemperatureRange(
                                            weatherBean.getToday().getTemp_day(), weatherBean.getToday().getTemp_night()) + "°", district.getArea_name());
                                }
                            } else {
                                ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(-1, "--", district.getArea_name());
                            }
                        }
                    } else {
                        // Other codes use the current hour's entry in tomorrow_hour or today_24. A
                        // null or short list, or a non-numeric icon, lands in the catch and leaves
                        // the title content unchanged.
                        if (weatherBean.isNeedDealData()) {
                            try {
                                if (weatherData > 6 && weatherData < 18) {

                                    ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(WeatherBackground.getDayBackgroundRes
                                                    (Integer.parseInt(weatherBean.getTomorrow_hour().get(weatherData).getIcon())),
                                            weatherBean.getTomorrow_hour().get(weatherData).getTemp() + "°", district.getArea_name());
                                } else {
                                    ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(WeatherBackground.getNightBackgroundRes
                                                    (Integer.parseInt(weatherBean.getTomorrow_hour().get(weatherData).getIcon())),
                                            weatherBean.getTomorrow_hour().get(weatherData).getTemp() + "°", district.getArea_name());
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                if (weatherData > 6 && weatherData < 18) {

                                    ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(WeatherBackground.getDayBackgroundRes
                                                    (Integer.parseInt(weatherBean.getToday_24().get(weatherData).getIcon())),
                                            weatherBean.getToday_24().get(weatherData).getTemp() + "°", district.getArea_name());
                                } else {
                                    ((WeatherFragment) getParentFragment()).homeViewManager.showTitleWeather(WeatherBackground.getNightBackgroundRes
                                                    (Integer.parseInt(weatherBean.getToday_24().get(weatherData).getIcon())),
                                            weatherBean.getToday_24().get(weatherData).getTemp() + "°", district.getArea_name());
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleView
                            .setVisibility(View.GONE);
                    ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleIcon.setVisibility(View.GONE);
                    ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleExtra.setVisibility(View.GONE);
                }
                titleWeatherShown = true;
            } else if (userVisible && first < 2 && titleWeatherShown) {
                ((WeatherFragment) getParentFragment()).homeViewManager.titleWeatherLayout
                        .setVisibility(View.GONE);
                ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleView
                        .setVisibility(View.VISIBLE);
                ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleIcon
                        .setVisibility(View.VISIBLE);
                ((WeatherFragment) getParentFragment()).homeViewManager.cityTitleExtra.setVisibility(View.VISIBLE);
                titleWeatherShown = false;
            }

            // A crossing is pending when the ad row's visibility now differs from the state
            // recorded at scroll start. Example: the row was off screen when the touch began and
            // scrolling brings row 7 on screen, so adPending becomes true.
            if (userVisible) {
                if (isPositionVisible(adPosition, view)) {
                    if (adScrollState == AD_OUT_OF_VIEW) {
                        adPending = true;
                    }
                } else {
                    if (adScrollState == AD_IN_VIEW) {
                        adPending = true;
                    }
                }
            }

            // 生活指数首次进入可见范围时上报统计
            if (districtType == 0 && lifeIndexPending
                    && isPositionInside(lifeIndexPosition, view)) {
                lifeIndexPending = false;
                if (getActivity() != null) {
                    MobclickAgent.onEvent(getActivity(), "shenghuozhishu_show");
                }
                // The exposure is reported to Umeng's MobclickAgent and also through the app's own
                // trackEvent.
                com.cyralin.weatherexpress.utils.Utils.trackEvent("shenghuozhishu_show");
            }
        }
    };

    /**
     * Inclusive range test on the visible positions; false for a null view, so it is safe to call
     * before the list exists.
     */
    private boolean isPositionVisible(int pos, AbsListView view) {
        return view != null && pos >= view.getFirstVisiblePosition() && pos <= view.getLastVisiblePosition();
    }

    /**
     * Strict range test, so a row at the top or bottom edge, which may be partly cut off, does not
     * count.
     */
    private boolean isPositionInside(int pos, AbsListView view) {
        return view != null && pos > view.getFirstVisiblePosition() && pos < view.getLastVisiblePosition();
    }

    /**
     * 通过反射停止ListView的惯性滑动
     */
    static class FlingHelper {
        /**
         * The private fling field of AbsListView and its endFling method are looked up once by
         * reflection; if either lookup fails, endFlingMethod stays null and stopFling does
         * nothing.
         */
        private static Field flingRunnableField = null;
        private static Method endFlingMethod = null;

        static {
            try {
                flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
                flingRunnableField.setAccessible(true);
                endFlingMethod = flingRunnableField.getType().getDeclaredMethod("endFling");
                endFlingMethod.setAccessible(true);
            } catch (Exception e) {
                endFlingMethod = null;
            }

        }

        /**
         * Ends the list's current fling through the cached reflection handles; any failure at call
         * time is swallowed.
         */
        public static void stopFling(ListView listView) {
            if (endFlingMethod != null) {
                try {
                    Object object = flingRunnableField.get(listView);
                    endFlingMethod.invoke(object);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs on a TaskExecutor worker after a pull refresh. It writes the summary temperature and
     * icon into the district, replaces the matching entry in WeatherPageManager by code, and saves
     * the district through the presenter.
     */
    private Runnable dataRunnable = new Runnable() {
        @Override
        public void run() {

            if (null != weatherBean) {
                // The temperature is future[1] plus "℃" when needDealData is set, otherwise
                // today's range from formatTemperature. Example: day 30, night 22 gives "22～30℃".
                if (weatherBean.isNeedDealData()) {
                    if (weatherBean.getFuture() != null && weatherBean.getFuture().size() > 1) {
                        FutureBean futureBean = weatherBean.getFuture().get(1);
                        if (futureBean != null) {
                            district.setTemp(futureBean.getTemp() + "℃");
                        }
                    }
                } else {
                    district.setTemp(formatTemperature(weatherBean));
                }
                try {
                    int hour = Utils.getCurrentHour();

                    // "jd"/"gj" codes take the day or night class from future[1], tomorrow or
                    // today. Other codes parse the current hour's icon from tomorrow_hour or
                    // today_24.
                    if ((district.getCode().startsWith("jd") ||
                            district.getCode().startsWith("gj"))) {
                        if (hour > 6 && hour < 18) {
                            if (weatherBean.isNeedDealData()) {
                                if (weatherBean.getFuture() != null && weatherBean.getFuture().size() > 1) {
                                    FutureBean futureBean = weatherBean.getFuture().get(1);
                                    if (futureBean != null) {
                                        district.setIconType(futureBean.getDay_Class());
                                    }
                                }
                            } else {
                                district.setIconType(weatherBean.getToday().getDay_class());
                            }
                        } else {
                            if (weatherBean.isNeedDealData()) {
                                if (weatherBean.getTomorrow() != null) {
                                    district.setIconType(weatherBean.getTomorrow().getNight_Class());
                                }
                            } else {
                                district.setIconType(weatherBean.getToday().getNight_class());
                            }
                        }
                    } else {
                        if (weatherBean.isNeedDealData()) {
                            if (weatherBean.getTomorrow_hour() != null && weatherBean.getTomorrow_hour().size() > hour) {
                                TomorrowHourBean hourTomorrBean = weatherBean.getTomorrow_hour().get(hour);
                                district.setIconType(Integer.parseInt(hourTomorrBean.getIcon()));
                            }
                        } else {
                            if (weatherBean.getToday_24() != null && weatherBean.getToday_24().size() > hour) {
                                Today24Bean twoBean = weatherBean.getToday_24().get(hour);
                                district.setIconType(Integer.parseInt(twoBean.getIcon()));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Only the first entry with the same code is replaced.
                for (int i = 0; i < WeatherPageManager.getInstance().districts.size(); i++) {
                    if (WeatherPageManager.getInstance().districts.get(i).getCode().equals(district.getCode())) {
                        WeatherPageManager.getInstance().districts.set(i, district);
                        break;
                    }
                }
                presenter.saveDistrict(district);
            }
        }
    };

    /**
     * Posted by scheduleAdRefresh. It rebuilds the weather-plus-day/night key and redraws the
     * shared background and animation when the key changed, then starts a list refresh if the
     * cached data is 20 minutes old or older and the network is up.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (weatherBean != null && district != null) {
                int data = Utils.getCurrentHour();
                if (data > 6 && data < 18) {
                    dayNightKey = getCurrentWeather() + "day";
                } else {
                    dayNightKey = getCurrentWeather() + "night";
                }
                // When the shared cityName is still null, the key is not stored here;
                // showWeatherData stores it the first time data is shown.
                if (WeatherPageManager.getInstance().cityName != null) {
                    if (!WeatherPageManager.getInstance().cityName.equals(dayNightKey)) { // 天气、白天、夜晚三个中有一个发生变化时都要重新加载
                        if (getActivity() != null) {
                            ((WeatherFragment) getParentFragment()).homeViewManager.setWeatherBackground(presenter.getBackgroundRes(dayNightKey));
                            presenter.showWeatherAnimation(dayNightKey, ((WeatherFragment) getParentFragment()).homeViewManager.getAnimationView(), getActivity());
                        }
                    }
                    WeatherPageManager.getInstance().cityName = dayNightKey;
                }

            }
            // The freshness check runs even without data, so a page with no bean still starts its
            // first refresh.
            if (shouldRefreshData() && getActivity() != null) {
                if (com.cyralin.weatherexpress.utils.Utils.isNetworkAvailable(getActivity())) {
                    loading = true;
                    listView.startRefresh();
                } else {
                    ToastUtils.show("网络开小差了，请检查网络连接");
                }
            }
        }
    };

}
