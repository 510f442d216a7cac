/*
 * Fetches weather for a city id and hands the parsed WeatherBean to a ResultCallback. The request
 * URL is built from the city id plus a timestamp query. It runs through a Retrofit API on the I/O
 * scheduler and is observed on the Android main thread. For each result, the callback's onResult
 * and then onLoaded are invoked, and the same callback then receives the stream's events as its
 * subscriber.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data;

import com.cyralin.common.callback.ResultCallback;
import com.cyralin.common.utils.ThreadManager;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class WeatherRepository {

    /**
     * Query suffix that makes each URL distinct. fetch appends the current milliseconds to it on
     * every call on this instance.
     */
    private String cacheBuster = "";

    /**
     *
     * @param cityId 城市id
     * @param callback 接收天气结果的回调
     */
    public void fetch(final String cityId, final ResultCallback<WeatherBean> callback) {
        cacheBuster = cacheBuster + System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();

        // For cityId "abc", the path ends in "abc.js?" followed by the accumulated millisecond
        // digits.
        builder.append("http://weather.example/data/home/").
                append(cityId).append(".js").append("?").append(cacheBuster);
        String weatherUrl = builder.toString();
        RetrofitFactory.createNetworkCachedApi(ApiService.class).fetchWeather(weatherUrl).
                subscribeOn(ThreadManager.getIoScheduler()).
                unsubscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).
                map(new Func1<WeatherBean, WeatherBean>() {
                    @Override
                    public WeatherBean call(WeatherBean weatherBean) {
                        // onLoaded receives whatever onResult returned. With a null callback, this
                        // step only passes the bean through.
                        if(callback != null) {
                            //交给调用者处理结果
                            boolean haveCache = callback.onResult(weatherBean);
                            //通知调用者加载完成
                            callback.onLoaded(haveCache);
                        }
                        return weatherBean;
                    }
                }).
                subscribe(callback);
    }
}
