/*
 * Holds one forecast day with date, week label, day and night icon classes, temperatures, weather
 * text and wind. Each value but the two icon classes stays text, so the icon classes can pick
 * images directly while temperatures need parsing.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * One day of the multi-day forecast; the first entry is today. date is "MMdd" and week a label such
 * as 周一. Only the day and night icon classes are ints.
 */
public class FutureBean implements Serializable {
    // 日期 MMdd
    private String date;
    // 星期
    private String week;
    // 白天icon
    private int day_Class;
    // 晚上icon
    private int night_Class;
    // 温度
    private String temp;
    /**
     * Day and night values come both combined in temp and weather and split into the day and night
     * fields.
     */
    private String temp_day;
    private String temp_night;
    // 天气
    private String weather;
    private String weather_day;
    private String weather_night;
    // 风向
    private String wind_direction;
    // 风力
    private String wind_level;

    /**
     * "0315" is March 15; parsing it with "MMdd" alone gives a date in 1970, so a year has to be
     * added.
     */
    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    /**
     * An int that is 0 when the key is missing, so 0 cannot be told apart from a real icon class
     * 0.
     */
    public int getDay_Class() {
        return day_Class;
    }

    public int getNight_Class() {
        return night_Class;
    }

    public String getTemp() {
        return temp;
    }

    public String getTemp_day() {
        return temp_day;
    }

    public String getTemp_night() {
        return temp_night;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeather_day() {
        return weather_day;
    }

    public String getWeather_night() {
        return weather_night;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    /**
     * Wind level is text, such as a range label, and is not parsed here.
     */
    public String getWind_level() {
        return wind_level;
    }
}
