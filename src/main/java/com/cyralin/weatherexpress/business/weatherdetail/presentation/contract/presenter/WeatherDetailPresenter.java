/*
 * Drives the weather detail screen for a WeatherDetailContract.View2. Weather loading goes to a
 * WeatherPresenter that is built around the same view, and district edits go to the CityManageDao
 * singleton. Constellation data is fetched asynchronously through Retrofit, and the result comes
 * back through the view's success or failure callback. The other three public methods map a
 * weather text ending in "day" or "night" to a WeatherEffects animation, a background drawable or
 * a background colour. Each tests string resources in a fixed order and takes the first match; the
 * two background lookups choose day or night for precipitation, dust and fog from the device
 * clock, not from the suffix.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.presenter;

import android.app.Activity;
import android.widget.FrameLayout;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.WeatherEffects;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.WeatherRepository;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;
import com.cyralin.weatherexpress.business.weatherdetail.presenter.WeatherPresenter;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.database.CityManageDao;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WeatherDetailPresenter implements WeatherDetailContract.Presenter {


    /**
     * Does the actual weather loading. It is created once, in the constructor, and it is handed
     * this presenter's view.
     */
    private WeatherPresenter weatherModel;
    /**
     * Assigned only in the constructor; the constellation callbacks null-check it before each use.
     */
    private WeatherDetailContract.View2 view;
    private WeatherRepository repository;

    /**
     * Everything is built eagerly here, so BaseApplication.getContext() must already be usable
     * when the presenter is constructed.
     */
    public WeatherDetailPresenter(WeatherDetailContract.View2 view) {
        this.view = view;
        repository = new WeatherRepository();
        weatherModel = new WeatherPresenter(BaseApplication.getContext(), view);
    }

    /**
     * Gives callers the inner WeatherPresenter itself, not just the single loadWeather entry point
     * this class forwards.
     */
    public WeatherPresenter getWeatherModel() {
        return weatherModel;
    }

    @Override
    public void attach() {

    }

    @Override
    public void init() {
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    @Override
    public void handleMessage(String s) {

    }

    @Override
    public void loadWeather(String data) {
        // Passes the argument straight through as the district to load, with no check of its own.
        weatherModel.loadWeather(data);
    }

    @Override
    public void saveDistrict(DistrictBO districtBO) {
        // Writes the edited district through the CityManageDao singleton. Any exception thrown by
        // updateCity ends in the empty catch, so the caller never learns whether the update was
        // applied.
        try {
            CityManageDao.getInstance().updateCity(districtBO);
        } catch (Exception e) {
        }
    }

    @Override
    public void refresh(String data) {

    }

    /**
     * cityName is compared against weather string resources followed by "day" or "night", the same
     * form that getBackgroundRes and getBackgroundColor take. Branches are tested top to bottom
     * and the first match wins, so a text matching several groups gets the earliest one. When
     * nothing matches, WeatherEffects is never called.
     */
    @Override
    public void showWeatherAnimation(String cityName, FrameLayout container, Activity mActivity) {
        // Gated by the boolean preference "animation.toogle", which counts as on while it has
        // never been written. With it off, the method returns without touching the container.
        if (SharedPrefUtils.getBoolean(BaseApplication.getContext(), "animation.toogle", true)) {
            // Does nothing when cityName equals WeatherPageManager.getInstance().cityName. A null
            // in that field never matches, but a null cityName throws NullPointerException right
            // here.
            if (!cityName.equals(WeatherPageManager.getInstance().cityName)) {
                // The first five tests are exact matches on a resource plus suffix. So
                // weather_cloudy followed by "night" picks showCloudyNight, while the same text
                // with anything else around it falls through to the contains tests below.
                if (cityName.equals(mActivity.getString(R.string.weather_cloudy)
                        + "night")) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showCloudyNight();
                } else if (cityName.equals(mActivity.getString(R.string.weather_cloudy)
                        + "day")) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showCloudy(
                                    R.drawable.icon_cloud);
                } else if (cityName.equals(mActivity.getString(R.string.weather_qing)
                        + "day")) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showSunCloud();
                } else if (cityName.equals(mActivity.getString(R.string.weather_qing)
                        + "night")) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showStarryNight();
                } else if (cityName.equals(mActivity.getString(R.string.weather_overcast)
                        + "day") ||
                        cityName.equals(mActivity.getString(R.string.weather_overcast) + "night")) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showOvercast(
                                    R.drawable.icon_overcast);
                } else if (cityName.contains(mActivity.getString(R.string.weather_lightning))
                        || cityName.contains("雷")) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showLightning();
                } else if (cityName.contains(mActivity.getString(R.string.weather_zhenyu)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_xiaoyu))) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showRain(0);
                } else if (cityName.contains(
                        mActivity.getString(R.string.weather_zhongyu)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_dongyu)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_xiaodaozhongyu))) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showRain(1);
                } else if (cityName.contains(
                        mActivity.getString(R.string.weather_baoyu)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_dadaobaoyu)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_zhongdaodayu)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_dadaobaoyu)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_dabaoyudaoteda)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_dayu)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_tedabaoyu)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_baoyudaodabaoyu))
                        ) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showRain(2);
                } else if (cityName.contains(
                        mActivity.getString(R.string.weather_yujiaxue)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_zhenxue)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_xiaoxue))
                        ) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showSnow(0);
                } else if (cityName.contains(
                        mActivity.getString(R.string.weather_zhongxue)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_xiaodaozhongxue))
                        ) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showSnow(1);
                } else if (cityName.contains(
                        mActivity.getString(R.string.weather_daxue)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_dadaobaoxue)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_baoxue)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_zhongdaodaxue))
                        ) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showSnow(2);
                } else if (cityName.contains(
                        mActivity.getString(R.string.weather_fuchen)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_yangsha)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_qiangshachenbao)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_mai)) ||
                        cityName.contains(
                                mActivity.getString(R.string.weather_sha)) ||
                        cityName.contains(
                                "尘")
                        ) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showOvercast(
                                    R.drawable.icon_fog);
                } else if (cityName.contains(
                        mActivity.getString(R.string.weather_fog))) {
                    WeatherEffects.getInstance(mActivity).setContainer(container)
                            .showCloud(
                                    R.drawable.icon_fog);
                }
            }
        }
    }

    // Background drawable for a weather text followed by "day" or "night".
    public int getBackgroundRes(String cityName) {
        // Starts from w_bg_duoyun_night, which is also the result for any text that matches no
        // branch. The six exact-match branches honour the suffix; the contains branches ignore it
        // and use the current hour.
        int mResourceId = R.drawable.w_bg_duoyun_night;
        // A null cityName throws NullPointerException at this first equals call.
        if (cityName.equals(BaseApplication.getContext().getString(
                R.string.weather_cloudy) + "night")) {
            mResourceId = R.drawable.w_bg_duoyun_night;
        } else if (cityName.equals(BaseApplication.getContext().getString(
                R.string.weather_cloudy) + "day")) {
            mResourceId = R.drawable.w_bg_duoyun;
        } else if (cityName.equals(BaseApplication.getContext().getString(
                R.string.weather_qing) + "day")) {
            mResourceId = R.drawable.w_bg_qing_day;
        } else if (cityName.equals(BaseApplication.getContext().getString(
                R.string.weather_qing) + "night")) {
            mResourceId = R.drawable.w_bg_night;
        } else if (cityName.equals(BaseApplication.getContext().getString(
                R.string.weather_overcast) + "day")) {
            mResourceId = R.drawable.w_bg_yin;
        } else if (cityName.equals(BaseApplication.getContext().getString(
                R.string.weather_overcast) + "night")) {
            mResourceId = R.drawable.w_bg_yin_night;
        } else if (cityName.contains(BaseApplication.getContext().getString(
                R.string.weather_lightning))
                || cityName.contains("雷")) {
            mResourceId = R.drawable.w_bg_lei;
        } else if (cityName.contains(BaseApplication.getContext().getString(
                R.string.weather_zhenyu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_xiaoyu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_zhongyu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_dayu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_baoyu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_dadaobaoyu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_tedabaoyu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_dongyu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_xiaodaozhongyu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_zhongdaodayu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_dadaobaoyu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_baoyudaodabaoyu)) ||
                cityName.contains(
                        BaseApplication.getContext().getString(
                                R.string.weather_dabaoyudaoteda))
                ) {
            // HOUR_OF_DAY runs from 0 to 23 in the device's default time zone, and only hours 7 to
            // 17 count as day. At 17:59 the hour is 17 and w_bg_yu is chosen; at 18:00 or 06:30 it
            // is w_bg_yu_night. So weather_zhenyu followed by "night", seen at 14:00, still gets
            // w_bg_yu.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                mResourceId = R.drawable.w_bg_yu;
            } else {
                mResourceId = R.drawable.w_bg_yu_night;
            }
        } else if (cityName.contains(BaseApplication.getContext().getString(
                R.string.weather_yujiaxue)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_zhenxue)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_xiaoxue)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_zhongxue)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_daxue)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_baoxue)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_xiaodaozhongxue)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_zhongdaodaxue)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_dadaobaoxue))
                ) {
            // Snow uses the same hour window as rain: w_bg_xue from 7 to 17, w_bg_xue_night
            // otherwise.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                mResourceId = R.drawable.w_bg_xue;
            } else {
                mResourceId = R.drawable.w_bg_xue_night;
            }
        } else if (cityName.contains(BaseApplication.getContext().getString(
                R.string.weather_fuchen)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_yangsha)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_qiangshachenbao)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_mai)) ||
                cityName.contains(BaseApplication.getContext().getString(
                        R.string.weather_sha)) ||
                cityName.contains(
                        "尘")
                ) {
            // Dust, including the literal "尘", picks w_bg_mai or w_bg_mai_night by the same hour
            // test.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                mResourceId = R.drawable.w_bg_mai;
            } else {
                mResourceId = R.drawable.w_bg_mai_night;
            }
        } else if (cityName.contains(BaseApplication.getContext().getString(
                R.string.weather_fog))) {
            // Fog is tested last, so a text that contains both a dust resource and weather_fog
            // gets the dust pair instead.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                mResourceId = R.drawable.w_bg_fog;
            } else {
                mResourceId = R.drawable.w_bg_fog_night;
            }
        }
        return mResourceId;
    }


    /**
     * Starts an asynchronous request and returns at once. Later, Retrofit calls exactly one of
     * onResponse or onFailure, which reports to the view's getConstellationSuccess or
     * getConstellationFailed.
     */
    public void loadConstellation(String chooseName) {
        // The query is fixed: type is always "day", and name is chooseName exactly as given, with
        // no null or blank check here.
        Map<String, String> map = new HashMap<>();
        map.put("type", "day");
        map.put("name", chooseName);
        // The API instance comes from RetrofitFactory.createNetworkCachedApi; the onResponse
        // comment's 504 case describes what happens offline when it has nothing stored.
        retrofit2.Call<ConstellationBean> call = RetrofitFactory.createNetworkCachedApi(ApiService.class).getConstellations(map);
        // enqueue runs the request off the calling thread, so this method never blocks on the
        // network.
        call.enqueue(new retrofit2.Callback<ConstellationBean>() {

            @Override
            public void onResponse(retrofit2.Call<ConstellationBean> call, retrofit2.Response<ConstellationBean> response) {
                // A non-2xx response (offline: 504 when nothing is cached) reaches
                // getConstellationFailed, as a failed request does. A successful response's body
                // is passed on as is, even if it is null.
                if (response.isSuccessful()) {
                    // view is only set in the constructor, so this check guards against the
                    // presenter having been built with a null view.
                    if (null != view) {
                        view.getConstellationSuccess(response.body());
                    }
                } else if (null != view) {
                    view.getConstellationFailed(new retrofit2.HttpException(response));
                }
            }
            // Connection errors, timeouts and exceptions thrown while converting the response body
            // arrive here, not in onResponse.
            @Override
            public void onFailure(retrofit2.Call<ConstellationBean> call, Throwable t) {
                if (null != view) {
                    view.getConstellationFailed(t);
                }
            }
        });
    }

    /**
     * Returns a colour resource ID, not a resolved colour. It takes the same suffixed weather text
     * as getBackgroundRes but has its own list of tests. Exact matches use the suffix; the later
     * contains branches use the current hour, with 7 to 17 counted as day.
     */
    public int getBackgroundColor(String type) {
        // new_bg_cloudy is what any text matching no branch gets back.
        int startColor = R.color.new_bg_cloudy;
        // These are written as resource.equals(type), so a null type fails the six exact tests
        // quietly and then throws NullPointerException at the first type.contains below.
        if ((BaseApplication.getContext().getString(R.string.weather_qing) + "day").equals(type)) {
            startColor = R.color.new_bg_sunny;
        } else if ((BaseApplication.getContext().getString(R.string.weather_qing) + "night").equals(type)) {
            startColor = R.color.new_bg_sunny_night;
        } else if ((BaseApplication.getContext().getString(R.string.weather_cloudy) + "day").equals(type)) {
            startColor = R.color.new_bg_cloudy;
        } else if ((BaseApplication.getContext().getString(R.string.weather_cloudy) + "night").equals(type)) {
            startColor = R.color.new_bg_cloudy_night;
        } else if ((BaseApplication.getContext().getString(R.string.weather_overcast) + "day").equals(type)) {
            startColor = R.color.new_bg_overcast;
        } else if ((BaseApplication.getContext().getString(R.string.weather_overcast) + "night").equals(type)) {
            startColor = R.color.new_bg_overcast_night;
        } else if (type.contains(BaseApplication.getContext().getString(R.string.weather_leizhenyu)) || type.equals(
                BaseApplication.getContext().getString(R.string.weather_leizhenyu_binbao)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_lightning))) {
            startColor = R.color.new_bg_lightning;
        } else if (type.contains(BaseApplication.getContext().getString(R.string.weather_zhenyu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_xiaoyu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_zhongyu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_dayu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_baoyu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_dadaobaoyu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_tedabaoyu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_dongyu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_xiaodaozhongyu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_zhongdaodayu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_dadaobaoyu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_baoyudaodabaoyu)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_dabaoyudaoteda))) {
            // Rain uses the same resource list as getBackgroundRes. At 07:00 this gives
            // new_bg_rain; at 18:00 it gives new_bg_rain_night.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                startColor = R.color.new_bg_rain;
            } else {
                startColor = R.color.new_bg_rain_night;
            }
        } else if (type.contains(BaseApplication.getContext().getString(R.string.weather_yujiaxue)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_zhenxue)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_xiaoxue)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_zhongxue)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_daxue)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_baoxue)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_xiaodaozhongxue)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_zhongdaodaxue)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_dadaobaoxue))) {
            // Snow picks new_bg_snow for hours 7 to 17 and new_bg_snow_night otherwise.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                startColor = R.color.new_bg_snow;
            } else {
                startColor = R.color.new_bg_snow_night;
            }
        } else if (type.contains(BaseApplication.getContext().getString(R.string.weather_fuchen)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_yangsha)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_qiangshachenbao)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_mai)) || type.contains(
                BaseApplication.getContext().getString(R.string.weather_sha)) || type.contains("尘")) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                startColor = R.color.new_bg_snow;
            } else {
                startColor = R.color.new_bg_snow_night;
            }
        } else if (type.contains(BaseApplication.getContext().getString(R.string.weather_fog))) {
            // Fog is tested last, so at 18:00 a text containing only weather_fog yields
            // new_bg_fog_night.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                startColor = R.color.new_bg_fog;
            } else {
                startColor = R.color.new_bg_fog_night;
            }
        }
        return startColor;
    }
}
