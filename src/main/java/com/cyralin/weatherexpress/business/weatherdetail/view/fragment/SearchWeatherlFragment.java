/*
 * Shows the weather for one searched district in a pull-to-refresh list and drives the host
 * SearchActivity's title bar, background and overlay from that data. onCreate reads the district
 * and a flag from the arguments. onCreateView builds a WeatherDetailPresenter and asks it to load
 * weather once; the presenter answers through initData, which updates the district, stores it and
 * builds the list adapter. The scroll listener turns the list offset into title swaps and overlay
 * alpha. A visibility hint schedules a delayed weather effect in the parent WeatherFragment, and
 * constellation data is fetched at most once per calendar day, with an ObjectCache fallback.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.fragment;

import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.LogUtils;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.fragment.WeatherFragment;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.airquality.WeatherEffects;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.search.view.activity.SearchActivity;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.presenter.WeatherDetailPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherBackground;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherHeaderPresenter;
import com.cyralin.weatherexpress.widget.XListView;

import java.util.Calendar;

public class SearchWeatherlFragment extends Fragment implements
        WeatherDetailContract.View2 {

    private View rootView;
    private DistrictBO district;
    private XListView weatherListView;
    private boolean isVisibleToUser;
    private WeatherDetailAdapter3 adapter;
    private View mengbanView;
    private ScreenUtils statusBarHelper;
    private int backgroundRes;
    private WeatherBean weather;
    /**
     * Bound to the Looper of the thread that constructs the fragment; it only carries the delayed
     * updateWeatherTask, so handleMessage adds nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private WeatherDetailPresenter presenter;
    /**
     * Read from the "forwhat" argument in onCreate and only passed on to the adapter; stays false
     * when the argument is absent.
     */
    private boolean forWhat = false;


    /**
     * Sets the Presenter for this View.
     *
     * @param presenter The Presenter to use.
     */
    @Override
    public void setPresenter(WeatherDetailContract.Presenter presenter) {
        // The presenter this view actually calls is the one created in onCreateView, not the one
        // passed here.
        bindPresenter(presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; a fragment created without one throws here. A missing
        // "DistrictBO" leaves district null, and onCreateView then skips loading.
        Bundle bundle = getArguments();
        district = (DistrictBO) bundle.getSerializable("DistrictBO");
        forWhat = bundle.getBoolean("forwhat");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A new presenter is built on every view creation, even when the old root view is reused,
        // so later callbacks and constellation requests go through the newest instance.
        presenter = new WeatherDetailPresenter(this);
        // The layout is inflated and weather is requested only on the first call; later calls
        // reuse the retained view and its data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_weatherdel, null);
            initView();
            if (district != null) {
                //查询后的结果
                presenter.loadWeather(district.getCode());
            }
        } else {
            // A reused view may still be attached to the container it had before. Clearing that
            // parent lets the framework attach it again instead of failing because the view
            // already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return rootView;
    }

    @Override
    public void initView() {
        weatherListView = (XListView) rootView.findViewById(R.id.rv_weather);
        weatherListView.setPullRefreshEnable(true);
        weatherListView.setPullLoadEnable(false);
        weatherListView.setAutoLoadEnable(false);
        // The scroll listener is what moves the SearchActivity title and overlay;
        // pull-to-load-more is off, so only pull-to-refresh gestures reach the list.
        weatherListView.setOnScrollListener(scrollListener);
        mengbanView = rootView.findViewById(R.id.iv_mengban);
    }

    @Override
    public void initData(WeatherBean mWeatherBean) {
        // Requires district to be non-null, since the code below writes straight into it.
        weather = mWeatherBean;
        district.setTemp(formatTemperature(weather));

        // Hours 7 through 17 count as day; 6 and 18 already use the night icon class.
        int hour = Utils.getCurrentHour();
        if (hour > 6 && hour < 18) {
            district.setIconType(weather.getToday().getDay_class());
        } else {
            district.setIconType(weather.getToday().getNight_class());
        }

        // Replaces the first entry in the shared page list with the same code, so other pages see
        // the new temperature and icon; with no match the list is left unchanged.
        for (int i = 0; i < WeatherPageManager.getInstance().districts.size(); i++) {
            if (WeatherPageManager.getInstance().districts.get(i).getCode().equals(district.getCode())) {
                WeatherPageManager.getInstance().districts.set(i, district);
                break;
            }
        }

        presenter.saveDistrict(district);

        // Assumes the host activity is a SearchActivity; the background and the overlay colour
        // both follow the current weather text.
        if (getActivity() != null) {
            ((SearchActivity) getActivity()).rootView.setBackgroundResource(getBackgroundRes(getCurrentWeather()));
            String mWeather = getCurrentWeather();
            ((SearchActivity) getActivity()).iv_menban.setBackgroundColor(getResources().getColor(presenter.getBackgroundColor(mWeather)));
        }

        // A fresh adapter is built for every weather result, so constellation data is attached
        // again through checkConstellation below.
        adapter = new WeatherDetailAdapter3(mWeatherBean, getActivity(), forWhat, this);

        adapter.setDistrict(district);
        // Runs before setAdapter; a cached constellation is applied through runOnUiThread, so it
        // arrives after the adapter is set.
        checkConstellation();
        weatherListView.setAdapter(adapter);
    }

    @Override
    public Activity getAc() {
        return null;
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void failed() {
        //失败..
    }


    /**
     * 获取星座数据成功，设置数据，并保存到本地
     *
     * @param constellation 星座实体对象
     */
    @Override
    public void getConstellationSuccess(final ConstellationBean constellation) {
        // MONTH is zero-based, hence the +1. The stored number is month*100 + day; for example, 25
        // December gives 1225. It is saved under the constellation name so checkConstellation can
        // skip a second request on the same day.
        if (adapter != null && constellation != null) {
            adapter.setConstellation(constellation);
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH) + 1;
            int saveNumber = 1 * calendar.get(Calendar.DATE) + month * 100;
            SharedPrefUtils.setInt(DensityUtil.getContext(), BaseApplication.save_constellation_name, saveNumber);
            // The cache write runs on the shared executor, off the calling thread; the adapter has
            // already received the data above.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    //数据存入缓存
                    ObjectCache.saveObject(DensityUtil.getContext(), "constellationinfo",
                            BaseApplication.save_constellation_name, constellation);
                }
            });
        }
    }


    /**
     * 获取星座数据失败，有网络时，静默
     * 无网络时，加载缓存中的星座数据
     *
     * @param error 错误信息
     */
    @Override
    public void getConstellationFailed(Throwable error) {
        LogUtils.errorWithThrowable("fy", error);
        // With a network the failure is only logged. Offline, the cache is read with
        // errorEmpty=true, so an empty cache does not trigger another request that would fail the
        // same way.
        if (!Utils.isNetworkAvailable(DensityUtil.getContext())) {
            loadConstellationFromCache(true);
        }
    }

    public void bindPresenter(WeatherDetailContract.Presenter mPresenter) {
    }

    /**
     * Both day and night values must be non-empty and parse as integers, and the lower one is
     * printed first. For example, day "25" and night "12" give "12～25℃", and "20"/"20" gives
     * "20℃". A parse failure or a null bean yields "", but a non-null bean must have a non-null
     * today.
     */
    public String formatTemperature(WeatherBean weatherBean) {
        String temperature = "";
        if (weatherBean != null) {
            if (!TextUtils.isEmpty(weatherBean.getToday().getTemp_day()) && !TextUtils.isEmpty(weatherBean.getToday().getTemp_night())) {
                try {
                    int hightTemp = Integer.parseInt(weatherBean.getToday().getTemp_day());
                    int lowTemp = Integer.parseInt(weatherBean.getToday().getTemp_night());
                    if (hightTemp > lowTemp) {
                        return lowTemp + "\uff5e" + hightTemp + "\u2103";

                    } else if (hightTemp < lowTemp) {
                        return hightTemp + "\uff5e" + lowTemp + "\u2103";

                    } else {
                        return hightTemp + "\u2103";
                    }
                } catch (Exception e) {
                }
            }
        }
        return temperature;
    }

    /**
     * 设置当前fragment是否可见，可见时延迟绘制天气动画，不可见时取消
     *
     * @param isVisibleToUser 当前fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            // The weather animation starts 800 ms after the fragment becomes visible, and only
            // once its view exists. Hiding it, or destroying its view, cancels any pending start.
            handler.postDelayed(updateWeatherTask, 800);
        } else {
            handler.removeCallbacks(updateWeatherTask);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops a pending effect start so the task does not reach into the parent fragment's
        // layout after this view is gone.
        handler.removeCallbacks(updateWeatherTask);
        super.onDestroyView();
    }

    /**
     * 根据天气选择不同的背景图片
     */
    public int getBackgroundRes(String mWeather) {
        // Branches are tested in order and the first match wins; the contains tests also catch
        // compound descriptions. With no match, the method returns whatever backgroundRes last
        // held, which is 0 before any match. Only clear skies depend on the hour (7 through 17 is
        // day), here taken from HOUR_OF_DAY.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (mWeather.equals(getString(R.string.weather_qing))) {
            if ((currentHour > 6) && (currentHour < 18)) {
                backgroundRes = R.drawable.w_bg_qing_day;
            } else {
                backgroundRes = R.drawable.w_bg_night;
            }
        } else if (mWeather.equals(getString(R.string.weather_cloudy))) {
            backgroundRes = R.drawable.w_bg_duoyun;
        } else if (mWeather.contains(getString(R.string.weather_overcast))) {
            backgroundRes = R.drawable.w_bg_yin;
        } else if (mWeather.equals(getString(R.string.weather_leizhenyu))
                || mWeather.equals(getString(R.string.weather_leizhenyu_binbao))
                || mWeather.contains(getString(R.string.weather_lightning))) {
            backgroundRes = R.drawable.w_bg_lei;
        } else if (mWeather.equals(getString(R.string.weather_zhenyu))
                || mWeather.equals(getString(R.string.weather_xiaoyu))
                || mWeather.equals(getString(R.string.weather_zhongyu))
                || mWeather.equals(getString(R.string.weather_dayu))
                || mWeather.equals(getString(R.string.weather_baoyu))
                || mWeather.equals(getString(R.string.weather_dadaobaoyu))
                || mWeather.equals(getString(R.string.weather_tedabaoyu))
                || mWeather.equals(getString(R.string.weather_dongyu))
                || mWeather.equals(getString(R.string.weather_xiaodaozhongyu))
                || mWeather.equals(getString(R.string.weather_zhongdaodayu))
                || mWeather.equals(getString(R.string.weather_dadaobaoyu))
                || mWeather.equals(getString(R.string.weather_baoyudaodabaoyu))
                || mWeather.equals(getString(R.string.weather_dabaoyudaoteda))) {
            // This branch covers every rain level, from showers up to the heaviest rain, including
            // freezing rain.
            backgroundRes = R.drawable.w_bg_yu;
        } else if (mWeather.equals(getString(R.string.weather_yujiaxue))
                || mWeather.equals(getString(R.string.weather_zhenxue))
                || mWeather.equals(getString(R.string.weather_xiaoxue))
                || mWeather.equals(getString(R.string.weather_zhongxue))
                || mWeather.equals(getString(R.string.weather_daxue))
                || mWeather.equals(getString(R.string.weather_baoxue))
                || mWeather.equals(getString(R.string.weather_xiaodaozhongxue))
                || mWeather.equals(getString(R.string.weather_zhongdaodaxue))
                || mWeather.equals(getString(R.string.weather_dadaobaoxue))) {
            // Sleet and every snow level share one background.
            backgroundRes = R.drawable.w_bg_xue;
        } else if (mWeather.equals(getString(R.string.weather_fuchen))
                || mWeather.equals(getString(R.string.weather_yangsha))
                || mWeather.equals(getString(R.string.weather_qiangshachenbao))
                || mWeather.contains(getString(R.string.weather_mai))
                || mWeather.contains(getString(R.string.weather_sha))) {
            // Dust, blowing sand and haze texts share one background; the contains tests let any
            // description with the haze or sand text land here.
            backgroundRes = R.drawable.w_bg_mai;
        } else if (mWeather.contains(getString(R.string.weather_fog))) {
            backgroundRes = R.drawable.w_bg_fog;
        }

        return backgroundRes;
    }

    /**
     * 在父fragment的布局中绘制当前天气动画
     */
    Runnable updateWeatherTask = new Runnable() {

        @Override
        public void run() {

            if (weather != null) {
                // cityName actually holds the day weather text and only acts as a non-null gate;
                // the effect drawn follows getCurrentWeather. The parent must be a
                // WeatherFragment.
                cityName = weather.getToday().getWeather_day();
            }

            if (cityName != null) {
                drawWeatherIcon(getCurrentWeather(), ((WeatherFragment) getParentFragment()).homeViewManager.getEffectLayout());
            }
        }
    };
    /**
     * Written only by updateWeatherTask; stays null until weather data has arrived and the task
     * has run once.
     */
    String cityName;

    /**
     * 根据天气绘制不同的图片
     *
     * @param mWeather 当前天气
     * @param layout   绘制图片的控件
     */
    public void drawWeatherIcon(String mWeather, FrameLayout layout) {
        // Uses the same categories as getBackgroundRes, but each maps to an effect on the shared
        // WeatherEffects container. Rain and snow are split into levels 0, 1 and 2, and clear sky
        // always shows the starry-night effect whatever the hour. Overcast needs an exact match
        // here, and text matching no branch leaves the container as it is.
        if (mWeather.equals(getString(R.string.weather_qing))) {
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showStarryNight();

        } else if (mWeather.equals(getString(R.string.weather_cloudy))) {
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showCloud(R.drawable.icon_cloud);

        } else if (mWeather.equals(getString(R.string.weather_overcast))) {
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showOvercast(R.drawable.icon_overcast);
        } else if (mWeather.equals(getString(R.string.weather_leizhenyu))
                || mWeather.equals(getString(R.string.weather_leizhenyu_binbao))
                || mWeather.contains(getString(R.string.weather_lightning))) {
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showLightning();

        } else if (mWeather.equals(getString(R.string.weather_zhenyu))
                || mWeather.equals(getString(R.string.weather_xiaoyu))) {
            // Level 0 is for showers and light rain; moderate and freezing rain use level 1, and
            // heavy rain and above use level 2.
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showRain(0);

        } else if (mWeather.equals(getString(R.string.weather_zhongyu))
                || mWeather.equals(getString(R.string.weather_dongyu))
                || mWeather.equals(getString(R.string.weather_xiaodaozhongyu))) {
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showRain(1);

        } else if (mWeather.equals(getString(R.string.weather_baoyu))
                || mWeather.equals(getString(R.string.weather_dadaobaoyu))
                || mWeather.equals(getString(R.string.weather_zhongdaodayu))
                || mWeather.equals(getString(R.string.weather_dadaobaoyu))
                || mWeather.equals(getString(R.string.weather_dabaoyudaoteda))
                || mWeather.equals(getString(R.string.weather_dayu))
                || mWeather.equals(getString(R.string.weather_tedabaoyu))
                || mWeather.equals(getString(R.string.weather_baoyudaodabaoyu))) {
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showRain(2);

        } else if (mWeather.equals(getString(R.string.weather_yujiaxue))
                || mWeather.equals(getString(R.string.weather_zhenxue))
                || mWeather.equals(getString(R.string.weather_xiaoxue))) {
            // Snow levels follow the same split: sleet, snow showers and light snow use 0,
            // moderate snow uses 1, and heavy snow and above use 2.
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showSnow(0);

        } else if (mWeather.equals(getString(R.string.weather_zhongxue))
                || mWeather.equals(getString(R.string.weather_xiaodaozhongxue))) {
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showSnow(1);

        } else if (mWeather.equals(getString(R.string.weather_daxue))
                || mWeather.equals(getString(R.string.weather_dadaobaoxue))
                || mWeather.equals(getString(R.string.weather_baoxue))
                || mWeather.equals(getString(R.string.weather_zhongdaodaxue))) {
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showSnow(2);

        } else if (mWeather.equals(getString(R.string.weather_fuchen))
                || mWeather.equals(getString(R.string.weather_yangsha))
                || mWeather.equals(getString(R.string.weather_qiangshachenbao))
                || mWeather.contains(getString(R.string.weather_mai))
                || mWeather.contains(getString(R.string.weather_sha))) {
            // Dust and haze conditions have no effect of their own, so the container is emptied
            // instead.
            WeatherEffects.getInstance(getActivity()).setContainer(layout).clearViews();
        } else if (mWeather.contains(getString(R.string.weather_fog))) {
            WeatherEffects.getInstance(getActivity()).setContainer(layout).showCloud(R.drawable.icon_fog);
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Maps a list position to the height and top of its row, recorded when that row was the
        // first visible child; the offset is rebuilt from these entries.
        private SparseArray itemHeights = new SparseArray(0);
        private int firstVisibleItem = 0;

        class ItemInfo {
            int height = 0;
            int top = 0;

            public ItemInfo() {
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Sums the recorded heights above the first visible row and subtracts that row's top,
        // which is zero or negative. For example, heights 300 and 120 and a top of -40 on row 2
        // give 420 + 40 = 460. Rows never recorded, for instance when a fling skips past them, add
        // nothing, so the result can come out low.
        private int getScrolledY() {
            int y = 0;
            for (int i = 0; i < firstVisibleItem; i++) {
                ItemInfo info = (ItemInfo) itemHeights.get(i);
                if (info != null) {
                    y = y + info.height;
                }
            }

            ItemInfo firstInfo = (ItemInfo) itemHeights.get(firstVisibleItem);
            return y - (firstInfo == null ? new ItemInfo().top : firstInfo.top);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Only child 0 is measured, so each position is recorded only while it sits at the top
            // of the list.
            this.firstVisibleItem = firstVisibleItem;

            View firstView = view.getChildAt(0);
            if (firstView != null) {
                ItemInfo info = (ItemInfo) itemHeights.get(firstVisibleItem);
                if (info == null) {
                    info = new ItemInfo();
                }
                info.height = firstView.getHeight();
                info.top = firstView.getTop();
                // For a key that is not above all existing keys, SparseArray.append falls back to
                // put, so an existing entry is overwritten.
                itemHeights.append(firstVisibleItem, info);
            }
            float scrolledY = getScrolledY();


            // Once the first visible position is 2 or more, the plain title gives way to the
            // compact weather line; above that, the title comes back.
            if (firstVisibleItem >= 2) {
                if (getActivity() != null) {

                    if (null != weather) {


                        ((SearchActivity) getActivity()).lin_weather.setVisibility(View.VISIBLE);


                        int hour = Utils.getCurrentHour();
                        // Codes starting with "jd" or "gj" use the daily summary; others use the
                        // hourly entry for the current hour. Any failure in the hourly path, such
                        // as a short list or a non-numeric icon, is caught and leaves the title as
                        // it was.
                        if (!district.getCode().startsWith("jd") && !district.getCode().startsWith("gj")) {


                            try {
                                if (hour > 6 && hour < 18) {
                                    ((SearchActivity) getActivity()).setTitleWeather(WeatherBackground.getDayBackgroundRes(Integer.parseInt(weather.getToday_24().get(hour).getIcon()))

                                            , weather.getToday_24().get(hour).getTemp() + "°"
                                            , district.getArea_name());
                                } else {
                                    ((SearchActivity) getActivity()).setTitleWeather(WeatherBackground.getNightBackgroundRes(Integer.parseInt(weather.getToday_24().get(hour).getIcon()))
                                            , weather.getToday_24().get(hour).getTemp() + "°"
                                            , district.getArea_name());
                                }
                            } catch (Exception e) {


                            }


                        } else {

                            // With no daily summary the title gets -1 as its icon and "--" as its
                            // temperature.
                            if (weather.getToday() != null) {

                                if (hour > 6 && hour < 18) {
                                    ((SearchActivity) getActivity()).setTitleWeather(WeatherBackground.getDayBackgroundRes(weather.getToday().getDay_class())
                                            , WeatherHeaderPresenter.formatTemperatureRange(weather.getToday().getTemp_day()
                                                    , weather.getToday().getTemp_night())
                                            , district.getArea_name());
                                } else {
                                    ((SearchActivity) getActivity()).setTitleWeather(WeatherBackground.getNightBackgroundRes(weather.getToday().getNight_class())
                                            , WeatherHeaderPresenter.formatTemperatureRange(weather.getToday().getTemp_day()
                                                    , weather.getToday().getTemp_night())
                                            , district.getArea_name());
                                }
                            } else {

                                ((SearchActivity) getActivity()).setTitleWeather(-1
                                        , "--"
                                        , district.getArea_name());

                            }


                        }


                    }

                    ((SearchActivity) getActivity()).lin_weather.setVisibility(View.VISIBLE);
                    ((SearchActivity) getActivity()).tv_title.setVisibility(View.GONE);
                }
            } else {
                if (getActivity() != null) {

                    ((SearchActivity) getActivity()).lin_weather.setVisibility(View.GONE);
                    ((SearchActivity) getActivity()).tv_title.setVisibility(View.VISIBLE);
                }
            }
            // A zero header height would make the ratio infinite or NaN, so the overlay is left
            // untouched.
            float headerViewHeight = DensityUtil.getHeaderHeight(getActivity());
            if (headerViewHeight == 0) {
                return;
            }
            // The overlay alpha is the scroll offset over the header height; for example, 230 px
            // scrolled over a 460 px header gives 0.5. Values above 1 are passed on unclamped.
            float rate = scrolledY / headerViewHeight;

            if (weather != null) {


                if (weather.getToday() != null) {

                    if (rate <= 1) {

                        if (getActivity() != null) {
                            ViewHelper.setAlpha(((SearchActivity) getActivity()).iv_menban, rate * 1);
                        }

                    } else {

                        if (getActivity() != null) {

                            ViewHelper.setAlpha(((SearchActivity) getActivity()).iv_menban, rate * 1);
                        }
                    }

                }
            }

        }

    };

    /**
     * 获取当前的天气
     */
    public String getCurrentWeather() {
        // "jd"/"gj" districts use the day or night text by hour (7 through 17 is day). Other
        // districts use the hourly entry at HOUR_OF_DAY when the list is long enough and the text
        // is non-empty. Every other case returns "", including a "jd"/"gj" district with no daily
        // summary. When weather is set, district must be non-null.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (weather != null && (district.getCode().startsWith("jd") || district.getCode().startsWith("gj"))) {
            if (weather.getToday() != null) {
                if (currentHour > 6 && currentHour < 18) {

                    return weather.getToday().getWeather_day();
                }
                return weather.getToday().getWeather_night();
            }
        } else if (weather != null
                && weather.getToday_24() != null
                && weather.getToday_24().size() > currentHour
                && weather.getToday_24().get(currentHour) != null) {
            String weather24 = weather.getToday_24().get(currentHour).getWeather();
            if (!TextUtils.isEmpty(weather24)) {
                return weather24;
            }
        }


        return "";
    }

    /**
     * 获取当前时间点的天气icon类型
     */
    public int getCurrentIconType() {
        // Returns 0 without data and falls back to 10 when the hourly icon cannot be parsed or
        // read. "jd"/"gj" districts take the daily class before the try block.
        if (weather == null) {
            return 0;
        }
        int currentHour = Utils.getCurrentHour();
        Today24Bean today24Bean = null;
        if (weather != null && weather.getToday_24() != null && weather.getToday_24().size() > currentHour) {
            today24Bean = weather.getToday_24().get(currentHour);
        }
        int iconType = 10;
        if (district != null && (district.getCode().startsWith("jd") || district.getCode().startsWith("gj"))) {
            if (currentHour > 6 && currentHour < 18) {
                iconType = weather.getToday().getDay_class();
            } else {
                iconType = weather.getToday().getNight_class();
            }
            return iconType;
        }
        try {
            if (today24Bean != null) {
                iconType = Integer.parseInt(today24Bean.getIcon());
            } else {
                if (currentHour > 6 && currentHour < 18) {
                    iconType = weather.getToday().getDay_class();
                } else {
                    iconType = weather.getToday().getNight_class();
                }
            }
        } catch (Exception e) {
            iconType = 10;
        }
        return iconType;
    }

    /**
     * 检查星座数据
     */
    private void checkConstellation() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // The same month*100 + day number that getConstellationSuccess stores; for example, 7
        // March gives 307.
        int currentNumber = 1 * day + month * 100;
        //如果是初次启动时，未缓存星座名称
        if (TextUtils.isEmpty(BaseApplication.save_constellation_name)) {
            // The constellation name is worked out once per process from today's date and reused
            // as the preferences key and the cache key.
            BaseApplication.save_constellation_name = Utils.getConstellationName(month, day);
        }
        //每次显示，判断是否需要重新调接口获取数据
        if (currentNumber != SharedPrefUtils.getInt(DensityUtil.getContext(), BaseApplication.save_constellation_name, -1)) {
            requestConstellation();
        } else {
            loadConstellationFromCache(false);
        }
    }

    private void requestConstellation() {
        // Before onCreateView has built the presenter there is nothing to ask, so the request is
        // silently skipped.
        if (presenter != null) {
            presenter.loadConstellation(BaseApplication.save_constellation_name);
        }
    }

    /**
     * 从缓存中读取星座数据
     */
    private void loadConstellationFromCache(boolean errorEmpty) {
        // The cache is read on the calling thread, and only the adapter update is posted to the UI
        // thread; with no adapter or no activity the cached value is dropped.
        final ConstellationBean constellationInfo = (ConstellationBean) ObjectCache.readObject(DensityUtil.getContext(), "constellationinfo",
                BaseApplication.save_constellation_name);
        if (adapter != null) {
            if (constellationInfo != null) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setConstellation(constellationInfo);
                        }
                    });

                }
            } else {
                // errorEmpty=true marks a read made after a failed offline request; it stops an
                // empty cache from starting another request.
                if (!errorEmpty) {
                    requestConstellation();
                }
            }
        }
    }

    public int getTitleBarHeight() {
        // Starts from 44 dp; on KitKat and later it takes the value from ScreenUtils instead,
        // which needs an attached activity.
        int titleBarHeight = DensityUtil.dip2px(44.0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils screenUtils = new ScreenUtils(getActivity());
            titleBarHeight = screenUtils.getTitleBarHeight();

        }
        return titleBarHeight;
    }
}
