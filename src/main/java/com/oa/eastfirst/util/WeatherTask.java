/*
 * An AsyncTask whose background step builds a weather query for one city and reports failure
 * through the caller's Handler. Static lookups map a weather description to a day or night
 * background drawable. doInBackground passes work to fetchWeather on the worker thread, and
 * onPostExecute sends the integer result through deliverResult on the UI thread. The icon methods
 * depend only on their string argument and work without running the task.
 */
package com.oa.eastfirst.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.cyralin.weatherexpress.R;

import java.util.Calendar;

public class WeatherTask extends AsyncTask<Void, Void, Integer> {

    private static final String TAG = "GetWeatherTask";
    private static final boolean DEBUG = false;
    private Context context;
    private Handler handler;
    private String city;
    private int retryCount;

    public static final String SAVE_FILE_NAME = "fosWeatherSave.txt";

    /**
     * Message codes for handler. In this class only MSG_ERROR is sent, as an empty message.
     */
    public static final int MSG_ERROR = 16;
    public static final int MSG_NO_CACHE = 17;
    public static final int MSG_CACHE_EXPIRED = 18;
    public static final int MSG_CACHE_VALID = 19;
    public static final int MSG_FINISHED = 20;

    /**
     * retryCount goes into the query and city is URL-encoded into it. handler receives MSG_ERROR
     * from the worker thread.
     */
    public WeatherTask(Context context, Handler handler, String city, int retryCount) {
        this.context = context;
        this.handler = handler;
        this.city = city;
        this.retryCount = retryCount;
    }

    /**
     * Returns 0 in every case. A failure while building the query is reported only by sending
     * MSG_ERROR, never through the return value.
     */
    protected Integer fetchWeather(Void... params) {
        try {
            String url = "http://www.moban.com/Tools/GetWeather.aspx?try=" + retryCount
                    + "&mobile=YOUR_MOBILE_ID&city=" + UrlUtils.encode(city)
                    + "&info=88";
        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_ERROR);
        }
        return 0;
    }

    // true when src contains what, ignoring case
    public static boolean containsIgnoreCase(String what, String src) {
        // Lowercases both sides before indexOf, so containsIgnoreCase("sun", "Mostly Sunny") is
        // true. src must be non-null, which the icon methods ensure by testing isEmpty first.
        final String newSrc = src.toLowerCase();
        final String newWhat = what.toLowerCase();
        if (newSrc.indexOf(newWhat) != -1) return true;

        return false;
    }

    /**
     * An ordered if-else chain where the first matching branch wins. Exact Chinese phrases and
     * English keyword substrings come first, then broad single-character checks, and bg_sunny when
     * nothing matches or the input is empty. Order settles overlaps: "Snow Showers" contains
     * "shower" and gets bg_zhongyu before the snow branch is reached, and "Light Rain Showers"
     * stops at the earlier rain branch.
     */
    public static int getWeatherIcon(String weather) {
        int nResId = R.drawable.bg_sunny;
        nResId = R.drawable.bg_cloudy_to_sunny;

        Calendar curCal = Calendar.getInstance();
        int hour = curCal.get(Calendar.HOUR_OF_DAY);
        if (TextUtils.isEmpty(weather)) {
            nResId = R.drawable.bg_sunny;
        } else if (weather.equals("晴") || containsIgnoreCase("sun", weather) || containsIgnoreCase("clear", weather) || containsIgnoreCase("fine", weather)) {
            nResId = R.drawable.bg_sunny;
        } else if (weather.equals("阴") || containsIgnoreCase("cloud", weather)) {
            nResId = R.drawable.bg_overcasts;
        } else if (weather.equals("雾") || containsIgnoreCase("frog", weather)) {
            nResId = R.drawable.bg_dense_fog;
        } else if (weather.equals("多云") || weather.equals("多云转晴") || weather.equals("晴转多云") ||
                weather.equals("多云转阴") || weather.equals("小雨转阴") || weather.equals("小雨转多云") ||
                weather.equals("阴转多云")) {
            nResId = R.drawable.bg_cloudy_to_sunny;
        } else if (weather.equals("小雨") || weather.equals("中雨转小雨") || containsIgnoreCase("rain", weather)) {
            nResId = R.drawable.bg_small_rain;
        } else if (weather.equals("小雨转中雨") || weather.equals("阵雨转中雨") || containsIgnoreCase("shower", weather)) {
            nResId = R.drawable.bg_zhongyu;
        } else if (weather.equals("小到中雨")) {
            nResId = R.drawable.bg_xiaodaozhongyu;
        } else if (weather.equals("中雨")) {
            nResId = R.drawable.bg_zhongyu;
        } else if (weather.equals("大到暴雨")) {
            nResId = R.drawable.bg_dadaobaoyu;
        } else if (weather.equals("阵雨")) {
            nResId = R.drawable.bg_small_rain;
        } else if (weather.equals("中到大雨")) {
            nResId = R.drawable.bg_zhongdaodayu;
        } else if (weather.equals("大雨")) {
            nResId = R.drawable.bg_dayu;
        } else if (weather.equals("暴雨到大暴雨")) {
            nResId = R.drawable.bg_baoyudaodabaoyu;
        } else if (weather.equals("阴转小雨") || weather.equals("多云转小雨")) {
            nResId = R.drawable.bg_small_rain;
        } else if (weather.equals("小雪") || containsIgnoreCase("snow", weather)) {
            nResId = R.drawable.bg_small_snow;
        } else if (weather.equals("小到中雪")) {
            nResId = R.drawable.bg_xiaodaozhongxue;
        } else if (weather.equals("中雪")) {
            nResId = R.drawable.bg_zhongxue;
        } else if (weather.equals("大雪")) {
            nResId = R.drawable.bg_daxue;
        } else if (weather.equals("中雪到大雪")) {
            nResId = R.drawable.bg_zhongxuedaodaxue;
        } else if (weather.contains("暴雪")) {
            //重雪
            nResId = R.drawable.bg_baoxue;
        } else if (weather.equals("雨夹雪")) {
            //雨夹雪
            nResId = R.drawable.bg_yujiaxue;
        } else if (weather.equals("暴雨")) {
            //暴雨
            nResId = R.drawable.bg_baoyu;
        } else if (weather.equals("大暴雨")) {
            //大暴雨
            nResId = R.drawable.bg_baoyu;
        } else if (weather.equals("特大暴雨")) {
            //重雨
            nResId = R.drawable.bg_tedabaoyu;
        } else if (weather.equals("大暴雨到特大暴雨")) {
            //大暴雨到特大暴雨
            nResId = R.drawable.bg_dabaodaoteda;
        } else if (weather.equals("冻雨")) {//冻雨
            nResId = R.drawable.bg_dongyu;
        } else if (weather.equals("阵雪")) {//阵雪
            nResId = R.drawable.bg_zhenxue;
        } else if (weather.equals("大到暴雪")) {//大到暴雪
            nResId = R.drawable.bg_dadaobaoxue;
        } else if (weather.contains("霾")) {
            //霾
            nResId = R.drawable.bg_haze;
        } else if (weather.contains("强沙尘暴")) {
            nResId = R.drawable.bg_qiangshachenbao;
        } else if (weather.contains("扬沙")) {
            nResId = R.drawable.bg_yangsha;
        } else if (weather.contains("浮沉")) {
            nResId = R.drawable.bg_fuchen;
        } else if (weather.indexOf("沙") != -1) {
            nResId = R.drawable.bg_sand_storm;
        } else if (weather.contains("雷雨冰雹")) {
            nResId = R.drawable.bg_leizhenyu;
        } else if (weather.contains("冰雹")) {
            nResId = R.drawable.bg_binbao;
        } else if (weather.indexOf("雷") != -1) {
            nResId = R.drawable.bg_leizhenyu;
        } else if (weather.indexOf("雨") != -1) {
            // Any remaining string containing 雨 gets bg_zhongyu, so an unlisted rain phrase still
            // shows a rain background.
            nResId = R.drawable.bg_zhongyu;
        } else if (weather.indexOf("雪") != -1) {
            nResId = R.drawable.bg_xiaodaozhongxue;
        } else if (weather.indexOf("云") != -1) {
            nResId = R.drawable.bg_cloudy_to_sunny;
        } else {
            nResId = R.drawable.bg_sunny;
        }
        return nResId;

    }

    /**
     * Night counterpart of getWeatherIcon, with the same first-match order and English keywords.
     * Clear and cloudy cases use night drawables, and several snow and heavy-rain phrases share
     * one image. Empty input still returns bg_sunny, and anything unmatched gets bg_night.
     */
    public static int getNightWeatherIcon(String weather) {
        int nResId = R.drawable.bg_night_cloudy;

        Calendar curCal = Calendar.getInstance();

        if (TextUtils.isEmpty(weather)) {
            nResId = R.drawable.bg_sunny;
        } else if (weather.equals("晴") || containsIgnoreCase("sun", weather) || containsIgnoreCase("clear", weather) || containsIgnoreCase("fine", weather)) {
            nResId = R.drawable.bg_sunny_night;
        } else if (weather.equals("阴") || containsIgnoreCase("cloud", weather)) {
            nResId = R.drawable.bg_overcasts;
        } else if (weather.equals("雾") || containsIgnoreCase("frog", weather)) {
            nResId = R.drawable.bg_dense_fog;
        } else if (weather.equals("多云")) {
            nResId = R.drawable.bg_night_cloudy;
        } else if (weather.equals("多云转晴")) {
            nResId = R.drawable.bg_night;
        } else if (weather.equals("晴转多云") || weather.equals("多云转阴") || weather.equals("小雨转阴") || weather.equals("小雨转多云") ||
                weather.equals("阴转多云")) {
            nResId = R.drawable.bg_night_cloudy;
        } else if (weather.equals("小雨") || weather.equals("中雨转小雨") || containsIgnoreCase("rain", weather)) {
            nResId = R.drawable.bg_small_rain;
        } else if (weather.equals("小到中雨") || weather.equals("小雨转中雨") || weather.equals("阵雨转中雨") || containsIgnoreCase("shower", weather)) {
            nResId = R.drawable.bg_xiaodaozhongyu;
        } else if (weather.equals("中雨")) {
            nResId = R.drawable.bg_zhongyu;
        } else if (weather.equals("阵雨")) {
            nResId = R.drawable.bg_night_zhenyu;
        } else if (weather.equals("大雨") || weather.equals("暴雨")) {
            nResId = R.drawable.bg_baoyu;
        } else if (weather.equals("阴转小雨") || weather.equals("多云转小雨")) {
            nResId = R.drawable.bg_small_rain;
        } else if (weather.equals("小雪") || containsIgnoreCase("snow", weather)) {
            nResId = R.drawable.bg_small_snow;
        } else if (weather.equals("小到中雪") || weather.equals("中雪") || weather.equals("大雪") || weather.equals("暴雪")) {
            nResId = R.drawable.bg_xiaodaozhongxue;
        } else if (weather.equals("雨夹雪")) {
            //雨夹雪
            nResId = R.drawable.bg_yujiaxue;
        } else if (weather.equals("中到大雨")) {
            nResId = R.drawable.bg_zhongdaodayu;
        } else if (weather.equals("冻雨")) {//冻雨
            nResId = R.drawable.bg_dongyu;
        }
        //阵雪
        else if (weather.equals("阵雪")) {
            nResId = R.drawable.bg_night_zhenxue;
        } else if (weather.contains("霾")) {
            //霾
            nResId = R.drawable.bg_haze;
        } else if (weather.indexOf("沙") != -1) {
            nResId = R.drawable.bg_sand_storm;
        } else if (weather.indexOf("雷") != -1) {
            nResId = R.drawable.bg_leizhenyu;
        } else if (weather.indexOf("雨") != -1) {
            nResId = R.drawable.bg_zhongyu;
        } else if (weather.indexOf("雪") != -1) {
            nResId = R.drawable.bg_xiaodaozhongxue;
        } else if (weather.indexOf("云") != -1) {
            nResId = R.drawable.bg_night_cloudy;
        } else {
            nResId = R.drawable.bg_night;
        }
        return nResId;

    }

    /**
     * Hook between onPostExecute and the base AsyncTask handling. A subclass that overrides it
     * sees fetchWeather's integer on the UI thread.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    /**
     * Runs on the AsyncTask worker thread and returns whatever fetchWeather returns, which is
     * always 0.
     */
    @Override
    protected Integer doInBackground(Void[] params) {
        return fetchWeather(params);
    }
}
