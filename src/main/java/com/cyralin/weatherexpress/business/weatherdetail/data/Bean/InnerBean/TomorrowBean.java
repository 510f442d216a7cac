/*
 * Holds tomorrow's summary: date, day and night icon classes, temperatures, weather text, wind,
 * sunrise and sunset times and air quality.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Tomorrow's summary. Temperatures, times and the air quality index are Strings; only the day and
 * night icon classes are ints.
 */
public class TomorrowBean implements Serializable {
    private String date;
    // 白天icon
    private int day_Class;
    // 晚上icon
    private int night_Class;
    private String temp_day;
    private String temp_night;
    private String weather_day;
    private String weather_night;
    private String wind_direction;
    /**
     * The wind key here is wind_strength, unlike wind_level in the forecast days.
     */
    private String wind_strength;
    // 日出 HH:mm
    private String sunrise;
    // 日落 HH:mm
    private String sunset;
    // 空气质量
    private String quality;
    // 空气质量指数
    private String quality_Index;

    public String getDate() {
        return date;
    }

    public int getDay_Class() {
        return day_Class;
    }

    public int getNight_Class() {
        return night_Class;
    }

    public String getTemp_day() {
        return temp_day;
    }

    public String getTemp_night() {
        return temp_night;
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

    public String getWind_strength() {
        return wind_strength;
    }

    /**
     * Zero-padded "HH:mm" text compares correctly as strings: "06:05" sorts before "18:30".
     */
    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getQuality() {
        return quality;
    }

    /**
     * Index as text, so a numeric scale needs Integer.parseInt.
     */
    public String getQuality_Index() {
        return quality_Index;
    }
}
