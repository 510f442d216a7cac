/*
 * Holds one hour of today's forecast as time, temperature, icon code, weather text and index.
 * Setters exist so rows can be built locally as well as parsed, such as the sunrise and sunset
 * rows.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * One hour of today's 24-hour forecast. Values are kept as the text received; icon is the weather
 * code as a String, so drawing it needs Integer.parseInt. The lists also get rows made locally for
 * sunrise and sunset (weather 日出/日落, icon "110"/"111").
 */
public class Today24Bean implements Serializable {
    // 时间 HH:mm
    private String time;
    // 温度
    private String temp;
    // 天气icon代码
    private String icon;
    // 天气
    private String weather;
    // 空气质量指数
    private String aqi;

    public String getTime() {
        return time;
    }

    /**
     * A locally built row must set time, icon and weather, or the list will show nulls for it.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    /**
     * Integer.parseInt turns "110" into 110; a null or non-numeric icon throws
     * NumberFormatException.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }
}
