/*
 * Requests weather for a city through WeatherRepository, stores the result and reports it to a
 * WeatherDetailContract.View2. fetchWeather builds a callback that acts on each result: it either
 * caches the bean in ObjectCache and records a refresh time, or only records the time. On
 * completion it passes the last bean to the view, and on error it signals failure. The cityId
 * field is set by each fetch and is the key both for the cached object and for the
 * "refresh"+cityId preference, so saveWeather and cacheWeather depend on it being set first.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presenter;

import android.content.Context;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.common.callback.ResultCallback;
import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.WeatherRepository;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;

import java.util.Observable;
import java.util.Observer;

/**
 * Desc   天气请求类
 */
public class WeatherPresenter implements Observer {

    /**
     * Cache name under which ObjectCache stores each bean, keyed by city id.
     */
    public static final String CACHE_NAME = "weatherinfo";
    private String cityId;
    private Context context;
    private WeatherDetailContract.View2 view;

    public WeatherPresenter(Context context, WeatherDetailContract.View2 view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void update(Observable o, Object obj) {

    }

    public void onLoaded(boolean haveCache) {

    }

    /**
     * 加载天气信息
     * @param cityId 城市id
     */
    public void loadWeather(String cityId) {
        // Always requests with caching enabled.
        fetchWeather(cityId, true);
    }

    public void fetchWeather(final String cityId, final boolean hasOfflineCache) {
        WeatherRepository repository = new WeatherRepository();
        this.cityId = cityId;
        repository.fetch(cityId, new ResultCallback() {

            // Holds the latest result between onResult and onCompleted. If the stream completes
            // without a result, initData receives null.
            WeatherBean bean;
            @Override
            public boolean onResult(Object result) {
                return handleWeather((WeatherBean) result);
            }

            public boolean handleWeather(WeatherBean weatherBean) {
                // When true, the bean is cached and the refresh time is stored. When false, only
                // the refresh time is stored, under "refresh" plus the city id.
                if (hasOfflineCache) {
                    saveWeather(context, weatherBean);
                } else {
                    SharedPrefUtils.setLong(context, "refresh" + cityId, System.currentTimeMillis());
                }
                this.bean = weatherBean;
                // Always false, so the repository passes false to onLoaded.
                return false;
            }

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.initData(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.failed();
                }
            }
        });
    }

    /**
     * Unlike fetchWeather, the caller's callback receives the results directly, and nothing is
     * cached here.
     */
    public void requestWeather(String cityId, ResultCallback<WeatherBean> callback){
        WeatherRepository repository = new WeatherRepository();
        this.cityId = cityId;
        repository.fetch(cityId, callback);
    }

    public void saveWeather(Context context, WeatherBean weatherBean) {
        cacheWeather(context, weatherBean);
        SharedPrefUtils.setLong(context, "refresh" + cityId, System.currentTimeMillis());
    }
    /**
     * 把天气缓存起来
     *
     * @param context 上下文对象
     * @param bean    天气bean
     */
    public void cacheWeather(Context context, WeatherBean bean) {
        // Keyed by the cityId field, not by a parameter.
        ObjectCache.saveObject(context, CACHE_NAME, cityId, bean);
    }

    /**
     * 读取缓存天气
     *
     * @param context  上下文
     * @param cityPass 城市代号
     * @return 缓存的天气，读取失败时为null
     */
    public WeatherBean readCachedWeather(Context context, String cityPass) {
        WeatherBean weatherBean = null;
        // Any exception while reading is printed, and null is returned.
        try {
            weatherBean = (WeatherBean) ObjectCache.readObject(context, CACHE_NAME,
                    cityPass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weatherBean;
    }
}
