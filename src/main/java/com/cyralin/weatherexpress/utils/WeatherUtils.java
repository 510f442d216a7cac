/*
 * Picks weather descriptions and background drawable ids for a weather screen. getCurrentWeather
 * and getBackgroundName read a WeatherBean, choose today's or tomorrow's data by its
 * isNeedDealData flag, and choose between day and night fields by the hour of the device clock.
 * getWeatherBgRes turns a description string into a drawable id. getDayBgRes and getNightBgRes map
 * integer weather codes to drawable ids. The methods share no state, and each method that depends
 * on the time reads the clock itself, so results can change between calls as the hour passes.
 */
package com.cyralin.weatherexpress.utils;

import android.text.TextUtils;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;

import java.util.Calendar;

public class WeatherUtils {
    /**
     * Returns the weather text for the current hour, or "" when nothing fits. When isNeedDealData
     * is true it reads tomorrow's data, otherwise today's. In either case an hourly list, if
     * present, is indexed by the hour of day (0 to 23), so it must hold more than hour entries. A
     * present hourly list wins: if its entry is missing, null or empty the method returns ""
     * instead of falling back to the daily summary, which is read only when the hourly list itself
     * is null.
     */
    public static String getCurrentWeather(WeatherBean weatherBean) {
        String nowWeather;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (weatherBean != null) {
            if (weatherBean.isNeedDealData()) {
                if (weatherBean.getTomorrow_hour() != null) {
                    if ((weatherBean.getTomorrow_hour().size() > hour) && weatherBean.getTomorrow_hour().get(hour) != null) {
                        nowWeather = weatherBean.getTomorrow_hour().get(hour).getWeather();
                        if (!TextUtils.isEmpty(nowWeather)) {
                            return nowWeather;
                        }
                    }
                } else if (weatherBean.getTomorrow() != null) {
                    // Daytime is only hours 7 through 17, so at hour 6 or hour 18 the night field
                    // is returned. Example at 14:30: hour is 14, so getWeather_day is used.
                    if (hour > 6 && hour < 18) {
                        return weatherBean.getTomorrow().getWeather_day();
                    } else {
                        return weatherBean.getTomorrow().getWeather_night();
                    }
                }
            } else {
                if (weatherBean.getToday_24() != null) {
                    if ((weatherBean.getToday_24().size() > hour) && weatherBean.getToday_24().get(hour) != null) {
                        nowWeather = weatherBean.getToday_24().get(hour).getWeather();
                        if (!TextUtils.isEmpty(nowWeather)) {
                            return nowWeather;
                        }
                    }
                } else if (weatherBean.getToday() != null) {
                    if (hour > 6 && hour < 18) {
                        return weatherBean.getToday().getWeather_day();
                    } else {
                        return weatherBean.getToday().getWeather_night();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the day or night weather text that drives the background choice, or "" if none
     * applies. With isNeedDealData true it takes element 1 of the future list, its second entry,
     * and needs the list to hold at least two items. With the flag false it reads today's summary.
     * No hourly list is consulted here, and a null or short future list does not fall back to
     * today.
     */
    public static String getBackgroundName(WeatherBean weatherBean) {
        String tomorrowWeather = "";
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (weatherBean != null) {
            if (weatherBean.isNeedDealData()) {
                if (weatherBean.getFuture() != null && weatherBean.getFuture().size() > 1) {
                    if (hour > 6 && hour < 18) {
                        // A null element 1 falls through to the final return of "".
                        if (weatherBean.getFuture().get(1) != null) {
                            return weatherBean.getFuture().get(1).getWeather_day();
                        }
                    } else {
                        if (weatherBean.getFuture().get(1) != null) {
                            return weatherBean.getFuture().get(1).getWeather_night();
                        }
                    }
                }
            } else {
                if (weatherBean.getToday() != null) {
                    if (hour > 6 && hour < 18) {
                        return weatherBean.getToday().getWeather_day();
                    } else {
                        return weatherBean.getToday().getWeather_night();
                    }
                }
            }
        }
        return tomorrowWeather;
    }

    /**
     * Maps a weather description to a background drawable, defaulting to w_bg_duoyun_night when no
     * branch matches. The first six branches need an exact match of a resource string followed by
     * the literal suffix "day" or "night", so the caller must append that suffix. The remaining
     * branches use contains, so any substring match wins, and they pick the day or night image
     * from the current hour, not from a suffix. weather must be non-null because equals and
     * contains are called on it.
     */
    public static int getWeatherBgRes(String weather) {
        int backgroundIv = R.drawable.w_bg_duoyun_night;
        if (weather.equals(BaseApplication.getContext().getString(R.string.weather_cloudy) + "night")) {
            backgroundIv = R.drawable.w_bg_duoyun_night;
        } else if (weather.equals(BaseApplication.getContext().getString(R.string.weather_cloudy) + "day")) {
            backgroundIv = R.drawable.w_bg_duoyun;
        } else if (weather.equals(BaseApplication.getContext().getString(R.string.weather_qing) + "day")) {
            backgroundIv = R.drawable.w_bg_qing_day;
        } else if (weather.equals(BaseApplication.getContext().getString(R.string.weather_qing) + "night")) {
            backgroundIv = R.drawable.w_bg_night;
        } else if (weather.equals(BaseApplication.getContext().getString(R.string.weather_overcast) + "day")) {
            backgroundIv = R.drawable.w_bg_yin;
        } else if (weather.equals(BaseApplication.getContext().getString(R.string.weather_overcast) + "night")) {
            backgroundIv = R.drawable.w_bg_yin_night;
        } else if (weather.contains(BaseApplication.getContext().getString(R.string.weather_lightning)) || weather.contains("雷")) {
            backgroundIv = R.drawable.w_bg_lei;
        } else if (weather.contains(BaseApplication.getContext().getString(R.string.weather_zhenyu)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_xiaoyu))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_zhongyu)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_dayu))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_baoyu)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_dadaobaoyu))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_tedabaoyu)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_dongyu))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_xiaodaozhongyu)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_zhongdaodayu))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_dadaobaoyu)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_baoyudaodabaoyu))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_dabaoyudaoteda))) {
            // Same 7-to-17 daytime window as the other methods, read from the clock here, not from
            // the description.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                backgroundIv = R.drawable.w_bg_yu;
            } else {
                backgroundIv = R.drawable.w_bg_yu_night;
            }
        } else if (weather.contains(BaseApplication.getContext().getString(R.string.weather_yujiaxue)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_zhenxue))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_xiaoxue)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_zhongxue))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_daxue)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_baoxue))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_xiaodaozhongxue)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_zhongdaodaxue))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_dadaobaoxue))) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                backgroundIv = R.drawable.w_bg_xue;
            } else {
                backgroundIv = R.drawable.w_bg_xue_night;
            }
        } else if (weather.contains(BaseApplication.getContext().getString(R.string.weather_fuchen)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_yangsha))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_qiangshachenbao)) || weather.contains(BaseApplication.getContext().getString(R.string.weather_mai))
                || weather.contains(BaseApplication.getContext().getString(R.string.weather_sha))
                || weather.contains("尘")) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                backgroundIv = R.drawable.w_bg_mai;
            } else {
                backgroundIv = R.drawable.w_bg_mai_night;
            }
        } else if (weather.contains(BaseApplication.getContext().getString(R.string.weather_fog))) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour > 6 && hour < 18) {
                backgroundIv = R.drawable.w_bg_fog;
            } else {
                backgroundIv = R.drawable.w_bg_fog_night;
            }
        }
        return backgroundIv;
    }

    /**
     * Maps an integer weather code to a daytime background drawable. Codes 20 and 65 keep the
     * initial bg_dense_fog. Any unlisted code, including negatives, yields 0, which is not a valid
     * drawable resource id, so the result needs checking before use. Example: code 32 gives
     * bg_sunny, code 21 gives 0.
     */
    public static int getDayBgRes(int code) {
        int dayBgRes = R.drawable.bg_dense_fog;
        if (10 == code) {
            dayBgRes = R.drawable.bg_yujiaxue;
        } else if (11 == code) {
            dayBgRes = R.drawable.bg_small_rain;
        } else if (12 == code) {
            dayBgRes = R.drawable.bg_dayu;
        } else if (13 == code) {
            dayBgRes = R.drawable.bg_small_snow;
        } else if (14 == code) {
            dayBgRes = R.drawable.bg_daxue;
        } else if (16 == code) {
            dayBgRes = R.drawable.bg_zhongxue;
        } else if (19 == code) {
            dayBgRes = R.drawable.bg_fuchen;
        } else if (20 == code) {
            // keeps the dense fog background
        } else if (26 == code) {
            dayBgRes = R.drawable.bg_overcasts;
        } else if (28 == code) {
            dayBgRes = R.drawable.bg_cloudy;
        } else if (32 == code) {
            dayBgRes = R.drawable.bg_sunny;
        } else if (37 == code) {
            dayBgRes = R.drawable.bg_leizhenyu;
        } else if (39 == code) {
            dayBgRes = R.drawable.bg_zhenyu;
        } else if (40 == code) {
            dayBgRes = R.drawable.bg_baoyu;
        } else if (41 == code) {
            dayBgRes = R.drawable.bg_zhenxue;
        } else if (42 == code) {
            dayBgRes = R.drawable.bg_baoxue;
        } else if (60 == code) {
            dayBgRes = R.drawable.bg_baoyu;
        } else if (61 == code) {
            dayBgRes = R.drawable.bg_dongyu;
        } else if (62 == code) {
            dayBgRes = R.drawable.bg_yangsha;
        } else if (63 == code) {
            dayBgRes = R.drawable.bg_qiangshachenbao;
        } else if (64 == code) {
            dayBgRes = R.drawable.bg_zhongyu;
        } else if (65 == code) {
            // keeps the dense fog background
        } else {
            dayBgRes = 0;
        }
        return dayBgRes;
    }


    /**
     * Night counterpart of getDayBgRes with the same codes and the same 0 for unlisted ones. The
     * starting value, kept for codes 20 and 65, is bg_dense_fog_night. Some codes, such as 10, 11,
     * 37 and 40, share the daytime drawable, while others, such as 26, 28 and 32, use a _night
     * variant.
     */
    public static int getNightBgRes(int code) {
        int nightBgRes = R.drawable.bg_dense_fog_night;
        if (10 == code) {
            nightBgRes = R.drawable.bg_yujiaxue;
        } else if (11 == code) {
            nightBgRes = R.drawable.bg_small_rain;
        } else if (12 == code) {
            nightBgRes = R.drawable.bg_dayu;
        } else if (13 == code) {
            nightBgRes = R.drawable.bg_small_snow;
        } else if (14 == code) {
            nightBgRes = R.drawable.bg_daxue;
        } else if (16 == code) {
            nightBgRes = R.drawable.bg_zhongxue;
        } else if (19 == code) {
            nightBgRes = R.drawable.bg_fuchen_night;
        } else if (20 == code) {
            // keeps the dense fog background
        } else if (26 == code) {
            nightBgRes = R.drawable.bg_overcasts_night;
        } else if (28 == code) {
            nightBgRes = R.drawable.bg_cloudy_night;
        } else if (32 == code) {
            nightBgRes = R.drawable.bg_sunny_night;
        } else if (37 == code) {
            nightBgRes = R.drawable.bg_leizhenyu;
        } else if (39 == code) {
            nightBgRes = R.drawable.bg_zhenyu_night;
        } else if (40 == code) {
            nightBgRes = R.drawable.bg_baoyu;
        } else if (41 == code) {
            nightBgRes = R.drawable.bg_zhenxue_night;
        } else if (42 == code) {
            nightBgRes = R.drawable.bg_baoxue;
        } else if (60 == code) {
            nightBgRes = R.drawable.bg_baoyu;
        } else if (61 == code) {
            nightBgRes = R.drawable.bg_dongyu;
        } else if (62 == code) {
            nightBgRes = R.drawable.bg_yangsha_night;
        } else if (63 == code) {
            nightBgRes = R.drawable.bg_qiangshachenbao_night;
        } else if (64 == code) {
            nightBgRes = R.drawable.bg_zhongyu;
        } else if (65 == code) {
            // keeps the dense fog background
        } else {
            nightBgRes = 0;
        }
        return nightBgRes;
    }
}
