/*
 * Shows one day's weather detail in a pull-to-refresh list and tracks whether an ad item has been
 * scrolled into view. onCreate reads the day index, weather, district and the stored refresh time.
 * onCreateView builds the list and adapter and registers two broadcast receivers; onDestroy
 * unregisters them. Pull-to-refresh asks a presenter to load weather, and the View2 callbacks
 * (initData, stopRefresh) feed results back. A handler, the ad receivers and a scroll listener all
 * work through the shared adapter and list. The refresh time is kept in shared preferences per day
 * index.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.AbsListView;

import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.presenter.WeatherDetailPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.TodAndTomWeatherDetailActivity;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as both the presenter's View2 and the list's refresh listener, so load requests and load
 * results pass through the same instance.
 */
public class BaseDayWeatherDetailFragment extends Fragment
        implements WeatherDetailContract.View2, XListView.ListRefreshListener {
    private WeatherDetailPresenter presenter;
    private XListView listView;
    private WeatherBean weather;
    private int dayIndex;
    private View rootView;
    /**
     * Message code handled by the handler below: it hides the adapter's header and redraws list
     * item 1.
     */
    private static final int msgRefresh = 999;
    /**
     * Time of the last load in milliseconds, read from and written to the preference key
     * "refreshtoday" plus dayIndex.
     */
    private long refreshTime;
    private BroadcastReceiver hideAdReceiver;
    private WeatherDetailAdapter adapter;
    private DistrictBO district;
    private static final int VALUE_ONE = 1;
    private static final int VALUE_TWO = 2;
    private boolean needDealData = false;
    private TodAndTomWeatherDetailActivity activity;
    private ScreenUtils prefs;
    private boolean userVisible;
    /**
     * List position whose visibility decides whether an incoming ad is drawn at once and whether
     * loadAd is called.
     */
    private int adPosition = 3;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent only by scheduleRefresh, ten seconds after it is called.
                case msgRefresh:
                    if (adapter != null) {
                        adapter.setHeadVisible(false);
                        adapter.refreshItem(listView, 1);
                    }
                    break;
            }
        }
    };

    @Override
    public void setPresenter(WeatherDetailContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.dayIndex = arguments.getInt("dayindex");
            this.weather = (WeatherBean) arguments
                    .getSerializable("weathernean");
            this.district = (DistrictBO) getArguments().getSerializable(
                    "distric");
            // The argument value is replaced two lines below by the stored preference, which
            // defaults to the current time when nothing is stored; for example, dayIndex 1 reads
            // key "refreshtoday1".
            this.refreshTime = getArguments().getLong("refreshtime", 0L);
            if (weather != null) {
                needDealData = weather.isNeedDealData();
            }
            this.refreshTime = SharedPrefUtils
                    .getLong(getActivity(),
                            "refreshtoday" + this.dayIndex, System.currentTimeMillis());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new presenter is created on every view creation and is used by onRefresh.
        this.presenter = new WeatherDetailPresenter(this);
        // The inflated root is cached across view recreation; on reuse it is detached by clearing
        // its old parent so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_today, null);
            initView();
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeAllViews();
            }
        }
        activity = (TodAndTomWeatherDetailActivity) getActivity();

        //注册展示广告的事件监听
        registerAdReceiver();
        registerHideAdReceiver();

        firstLoad = true;
        return rootView;
    }

    public XListView getListView(){
        return listView;
    }


    /**
     * Needs rootView inflated and the weather, district, dayIndex and refreshTime fields set in
     * onCreate.
     */
    @Override
    public void initView() {
        listView = (XListView) rootView.findViewById(R.id.rv_weather);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new WeatherDetailAdapter(weather, getActivity(), dayIndex);
        adapter.setUpdateTime(refreshTime);
        adapter.setHeadVisible(true);
        adapter.setDistrict(district);
        // Starts the adapter with the ad state held application-wide in BaseApplication.
        adapter.updateAdBean(BaseApplication.mShowedAd);
        listView.setAdapter(adapter);
        scheduleRefresh();
        TodAndTomWeatherDetailActivity activity = (TodAndTomWeatherDetailActivity) getActivity();
        // The background text comes from tomorrow's forecast when dayIndex is 0, and from the
        // current hour otherwise.
        if (dayIndex == 0) {
            activity.setBackGround(getTomorrowWeatherText());
        } else {
            activity.setBackGround(getCurrentWeatherText());
        }
        // The screen height and the top offset (status bar plus 50dp) are used by the scroll
        // listener to decide when the ad item's bottom is on screen.
        screenHeight = com.oa.eastfirst.util.Utils.getScreenHeight(activity);
        int dp50 = DensityUtil.dp2px(50.0);
        topOffset = com.oa.eastfirst.util.Utils.getStatusBarHeight(activity) + dp50;
        listView.setOnScrollListener(scrollListener);

    }

    /**
     * Queues the header-hide message only when the last load is under one hour old. For example, a
     * load 20 minutes ago gives delta 1,200,000 < 3,600,000, so the message fires in 10 seconds; a
     * load two hours ago queues nothing. Any pending message is removed first, so repeated calls
     * leave at most one queued.
     */
    private void scheduleRefresh() {
        long delta = System.currentTimeMillis() - refreshTime;
        if (delta >= 3600000L || handler == null) {
            return;
        }
        handler.removeMessages(msgRefresh);
        handler.sendEmptyMessageDelayed(msgRefresh, 10000L);
    }

    public void bindPresenter(WeatherDetailContract.Presenter presenter) {

    }

    /**
     * Result callback for a successful load. It flags the data as stale when today's date string
     * differs from the bean's date, then rebinds the adapter and ends the pull spinner. It stores
     * the load time and resets the ad-view tracking, so the show event can fire once for each
     * load.
     */
    @Override
    public void initData(WeatherBean weatherBean) {
        this.weather = weatherBean;
        if (weather != null) {
            TodayBean today = weather.getToday();
            if (today != null) {
                // The formatted string must match the exact format returned by getDate_y for the
                // equality check to succeed.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                String date = sdf.format(new Date());
                if (!date.equals(today.getDate_y())) {
                    weather.setNeedDealData(true);
                } else {
                    weather.setNeedDealData(false);
                }
            }
        }
        // Clearing these lets the scroll listener measure the ad item again and report it once
        // more.
        scrollMeasured = false;
        adShown = false;
        adapter.setHeadVisible(true);
        adapter.setWeatherBean(weather);
        listView.stopRefresh();
        this.refreshTime = System.currentTimeMillis();
        SharedPrefUtils.setLong(getActivity(),
                "refreshtoday" + this.dayIndex, System.currentTimeMillis());
        scheduleRefresh();
    }

    @Override
    public Activity getAc() {
        return null;
    }

    /**
     * When offline, a toast is shown and the spinner is stopped. The load request is still issued
     * whenever district is set.
     */
    @Override
    public void onRefresh() {
        if (!com.oa.eastfirst.util.Utils.isNetworkConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
            listView.stopRefresh();
        }
        if (district != null) {
            presenter.loadWeather(district.getCode());
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void stopRefresh() {
        listView.stopRefresh();
    }

    @Override
    public void failed() {

    }

    @Override
    public void getConstellationSuccess(ConstellationBean bean) {

    }

    @Override
    public void getConstellationFailed(Throwable throwable) {

    }

    /**
     * This can run before onCreateView, so the activity is looked up lazily. When listView is
     * still null, isPositionVisible returns false and no ad is loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (activity == null) {
                activity = (TodAndTomWeatherDetailActivity) getActivity();
            }
            if (activity != null && isPositionVisible(adPosition, listView)) {
                activity.loadAd();
            }
        }
    }

    private boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoad) {
            firstLoad = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAdReceiver();
        unregisterHideAdReceiver();
    }

    private String formatTime() {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return df.format(new Date());
    }

    /**
     * Compares the stored load time with now. A load 2 minutes ago gives delta 120,000 < 300,000:
     * the adapter is redrawn and false is returned. A missing key defaults to 0, which makes delta
     * huge and returns true.
     */
    private boolean needsRefresh() {
        boolean needRefresh = false;
        long refreshTime = SharedPrefUtils.getLong(getActivity(),
                "refreshtoday" + this.dayIndex, 0L);
        long delta = System.currentTimeMillis() - refreshTime;
        if (delta < 300000) {
            adapter.notifyDataSetChanged();
        } else {
            needRefresh = true;
        }
        return needRefresh;
    }

    private boolean adPending = false;

    public void setAdPending(boolean pending) {
        adPending = pending;
    }

    private BroadcastReceiver adReceiver;

    /**
     * Listens for the "ad_broadcast_filter" action and passes the serialized extra
     * "ad_weather_bean" to handleAdBroadcast. Registration is skipped when the fragment has no
     * context.
     */
    private void registerAdReceiver() {
        adReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent mIntent) {
                WeatherAdBean weatherAdBean = (WeatherAdBean) mIntent.getSerializableExtra("ad_weather_bean");
                handleAdBroadcast(weatherAdBean);
            }
        };
        IntentFilter filter = new IntentFilter("ad_broadcast_filter");
        if (getContext() != null) {
            getContext().registerReceiver(adReceiver, filter);
        }
    }

    /**
     * Copies an ad message into the adapter's ad bean by type. Type 1 carries the app's own ad
     * data and resets the clicked flag. Types 2 and 3 carry a DSP bean and turn the round ad off.
     * Other types and null messages are ignored. The ad item is redrawn only when the page is
     * visible and adPosition is on screen; otherwise the updated bean is used when the adapter
     * next binds that row.
     */
    private void handleAdBroadcast(WeatherAdBean message) {
        if (message == null || adapter == null)
            return;
        if (VALUE_ONE == message.getShowAdType()) {
            adapter.getAdBean().setOwnADData(message.getOwnADData());
            adapter.getAdBean().setHas_clicked(false);
            adapter.getAdBean().setShowAd(true);
            adapter.getAdBean().setShowRoundAd(true);
            adapter.getAdBean().setShowAdType(VALUE_ONE);
            if (userVisible && isPositionVisible(adPosition, listView)) {
                adPending = false;
                if (!adPending) {
                    // Resetting this makes the scroll listener re-read the ad item's bottom after
                    // it is redrawn.
                    scrollMeasured = false;
                    adapter.refreshItem(listView, adPosition);
                }
                adPending = false;
            }
        } else if (message.getShowAdType() == VALUE_TWO) {
            adapter.getAdBean().setDspBean(message.getDspBean());
            adapter.getAdBean().setShowAd(true);
            adapter.getAdBean().setShowRoundAd(false);
            adapter.getAdBean().setShowAdType(VALUE_TWO);
            if (userVisible && isPositionVisible(adPosition, listView)) {
                adPending = false;
                if (!adPending) {
                    scrollMeasured = false;
                    adapter.refreshItem(listView, adPosition);
                }
                adPending = false;
            }
        } else if (message.getShowAdType() == 3) {
            adapter.getAdBean().setDspBean(message.getDspBean());
            adapter.getAdBean().setShowAd(true);
            adapter.getAdBean().setShowRoundAd(false);
            adapter.getAdBean().setShowAdType(3);
            if (userVisible && isPositionVisible(adPosition, listView)) {
                adPending = false;
                if (!adPending) {
                    scrollMeasured = false;
                    adapter.refreshItem(listView, adPosition);
                }
                adPending = false;
            }
        }
    }
    private void unregisterAdReceiver() {
        if (adReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(adReceiver);
        }
    }

    /**
     * Inclusive range check. For example, with items 2 to 5 visible, position 3 returns true and
     * position 6 returns false. A null list returns false.
     */
    private boolean isPositionVisible(int position, AbsListView listView) {
        if (listView == null)
            return false;
        return position >= listView.getFirstVisiblePosition() && position <= listView.getLastVisiblePosition();
    }

    /**
     * Listens for the "todtom_hideAd" action and only rebinds the whole list; the adapter decides
     * what the ad row shows.
     */
    public void registerHideAdReceiver() {
        hideAdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter("todtom_hideAd");
        if (getContext() != null) {
            getContext().registerReceiver(hideAdReceiver, filter);
        }

    }

    private void unregisterHideAdReceiver() {
        if (getContext() != null && hideAdReceiver != null) {
            getContext().unregisterReceiver(hideAdReceiver);
        }
    }

    /**
     * Uses the hourly list indexed by hour of day, so at 14:00 entry 14 is read. When that entry
     * is missing or empty, it falls back to the day text for hours 6 to 17 and the night text
     * otherwise. It returns "" when nothing is available.
     */
    private String getCurrentWeatherText() {
        Calendar calendar = Calendar.getInstance();
        int index = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        if (weather != null && weather.getToday_24() != null && weather.getToday_24().size() > index && weather.getToday_24().get(index) != null) {
            String weatherText = weather.getToday_24().get(index).getWeather();
            if (!TextUtils.isEmpty(weatherText)) {
                return weatherText;
            }
        }
        if (index >= 6 && index < 18) {
            if (weather != null && weather.getToday() != null && !TextUtils.isEmpty(weather.getToday().getWeather_day())) {
                return weather.getToday().getWeather_day();
            }
        } else {
            if (weather != null && weather.getToday() != null && !TextUtils.isEmpty(weather.getToday().getWeather_night())) {
                return weather.getToday().getWeather_night();
            }
        }
        return "";
    }

    /**
     * Uses the same day and night split as getCurrentWeatherText, but reads tomorrow's forecast
     * and has no hourly lookup.
     */
    private String getTomorrowWeatherText() {
        Calendar calendar = Calendar.getInstance();
        int index = calendar.get(Calendar.HOUR_OF_DAY);//获取小时
        if (index >= 6 && index < 18) {
            if (weather != null && weather.getTomorrow() != null && !TextUtils.isEmpty(weather.getTomorrow().getWeather_day())) {
                return weather.getTomorrow().getWeather_day();
            }
        } else {
            if (weather != null && weather.getTomorrow() != null && !TextUtils.isEmpty(weather.getTomorrow().getWeather_night())) {
                return weather.getTomorrow().getWeather_night();
            }
        }
        return "";
    }

    /**
     * Records the height and top of each first-visible row, keyed by position. The first time item
     * adScrollPosition is visible, it stores that item's bottom. On later scrolls it compares this
     * bottom with the scrolled offset plus the usable screen height, and fires the show event once
     * when the item is fully inside. adShown stops all further work until initData or a new view
     * resets it.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private SparseArray itemBounds = new SparseArray(0);
        private int firstVisible = 0;
        private int lastFirst = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (adShown)
                return;
            firstVisible = firstVisibleItem;
            View child = view.getChildAt(0);
            if (child != null) {
                ItemBounds bounds = (ItemBounds) itemBounds.get(firstVisibleItem);
                if (bounds == null) {
                    bounds = new ItemBounds();
                }
                bounds.height = child.getHeight();
                bounds.top = child.getTop();
                itemBounds.append(firstVisibleItem, bounds);
            }
            boolean adVisible = isPositionVisible(adScrollPosition, view);
            if (adVisible) {
                if (!scrollMeasured) {
                    // The child index is the adapter position minus the first visible position;
                    // for example, with item 2 first, item 4 is child 2.
                    View adView = listView.getChildAt(adScrollPosition - firstVisibleItem);
                    listBottom = adView.getBottom();
                    scrollMeasured = true;
                } else {
                    int scrolledOffset = computeOffset();
                    // 条目底部已滚入可见区域时上报一次展示
                    if (listBottom <= (scrolledOffset + screenHeight - topOffset)) {
                        adShown = true;
                        if (getActivity() != null) {
                            MobclickAgent.onEvent(getActivity(), "shenghuozhishu_show");
                        }
                        Utils.reportEvent("shenghuozhishu_show");
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        // Adds the recorded heights of all rows above the first visible one, then subtracts that
        // row's top, which is zero or negative when it is partly scrolled off. For example,
        // heights 300 and 200 with a top of -50 give 550. Rows never recorded count as 0.
        private int computeOffset() {
            int off = 0;
            for (int i = 0; i < firstVisible; i++) {
                ItemBounds bounds = (ItemBounds) itemBounds.get(i);
                if (bounds != null) {
                    off += bounds.height;
                }
            }
            int itemVisibleHeight = 0;
            ItemBounds bounds = (ItemBounds) itemBounds.get(firstVisible);
            if (bounds == null) {
                bounds = new ItemBounds();
            }
            itemVisibleHeight = bounds.top;
            return off - itemVisibleHeight;
        }

        // Height and top in pixels of one row, as last seen when that row was first visible.
        class ItemBounds {
            int height = 0;
            int top = 0;
        }
    };

    private int screenHeight;
    private boolean scrollMeasured = false;
    private int topOffset;
    /**
     * Bottom of the ad item in list coordinates at the moment it was first measured.
     */
    private int listBottom;
    private boolean adShown = false;
    /**
     * List position watched for the show event; it is separate from adPosition, which is used for
     * ad loading and redraws.
     */
    private int adScrollPosition = 4;
}
