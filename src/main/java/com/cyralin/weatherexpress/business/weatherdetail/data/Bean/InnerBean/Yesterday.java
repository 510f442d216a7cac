/*
 * Holds yesterday's date, day icon class, day and night temperatures and weather texts.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Yesterday's weather, shown before the forecast days.
 */
public class Yesterday implements Serializable {
    /**
     * Date as text; no format is applied here.
     */
    private String date;
    // 白天icon
    private int day_Class;
    private String temp_day;
    private String temp_night;
    private String weather_day;
    private String weather_night;

    public String getDate() {
        return date;
    }

    /**
     * Only the day icon class exists, so any night image has to come from elsewhere; it is 0 when
     * the key is missing.
     */
    public int getDay_Class() {
        return day_Class;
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
}
