/*
 * Flat holder for readings and advice text, read and written only through getters and setters that
 * store values unchanged. Most values are strings, including temperatures, humidity and times, so
 * callers must parse them before doing math. day_Class and night_Class are ints and read as 0
 * until set, while every other field reads as null. weather_tips is an array shared by reference
 * with whoever sets or reads it.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping any of these many fields
 * changes the computed one and previously serialized instances fail to load with
 * InvalidClassException.
 */
public class TodayBean implements Serializable {
    /**
     * Index and advice fields come in pairs (cold, dressing, exercise, shine, uv, washcar), but
     * each is set on its own and nothing keeps a pair consistent.
     */
    private String cold_advice;
    private String cold_index;
    private String cur_humidity;
    /**
     * cur_temp, temp_day and temp_night are strings; comparing them as strings orders by
     * characters, so "9" sorts after "10".
     */
    private String cur_temp;
    private String cur_wind;
    /**
     * date_y and update_time are stored as given text; no format is parsed or checked.
     */
    private String date_y;
    // 白天icon
    private int day_Class;
    private String dressing_advice;
    private String dressing_index;
    private String exercise_advice;
    private String exercise_index;
    /**
     * icon_class is a String while day_Class and night_Class are ints, so code that treats them
     * alike must convert between the two.
     */
    private String icon_class;
    // 晚上icon
    private int night_Class;
    private String shine_advice;
    private String shine_index;
    /**
     * sunrise and sunset are plain text, so working out day length means parsing both first.
     */
    private String sunrise;
    private String sunset;
    private String temp_day;
    private String temp_night;
    //天气char
    private String tianqi;
    //天气提示
    private String tianqi_tips;
    //天气转语
    private String tianqi_word;
    private String update_time;
    private String uv_advice;
    private String uv_index;
    private String washcar_advice;
    private String washcar_index;
    private String weather_day;
    private String weather_night;
    /**
     * The array itself is kept, not a copy; it may be null or empty, and callers iterating it
     * should check both.
     */
    private String[] weather_tips;
    private String wind_direction;
    private String wind_strength;

    /**
     * Returns the stored array reference, so changing an element through the result also changes
     * what this bean holds.
     */
    public String[] getWeather_tips() {
        return weather_tips;
    }

    /**
     * Later changes the caller makes to the passed array show up here, since only the reference is
     * stored.
     */
    public void setWeather_tips(String[] weather_tips) {
        this.weather_tips = weather_tips;
    }

    public String getCold_advice() {
        return cold_advice;
    }

    public void setCold_advice(String cold_advice) {
        this.cold_advice = cold_advice;
    }

    public String getCold_index() {
        return cold_index;
    }

    public void setCold_index(String cold_index) {
        this.cold_index = cold_index;
    }

    public String getCur_humidity() {
        return cur_humidity;
    }

    public void setCur_humidity(String cur_humidity) {
        this.cur_humidity = cur_humidity;
    }

    public String getCur_temp() {
        return cur_temp;
    }

    public void setCur_temp(String cur_temp) {
        this.cur_temp = cur_temp;
    }

    public String getCur_wind() {
        return cur_wind;
    }

    public void setCur_wind(String cur_wind) {
        this.cur_wind = cur_wind;
    }

    public String getDate_y() {
        return date_y;
    }

    public void setDate_y(String date_y) {
        this.date_y = date_y;
    }

    /**
     * Getter and setter spell the name day_class while the field is day_Class, so tools that map
     * by accessor name and tools that map by field name see different keys.
     */
    public int getDay_class() {
        return day_Class;
    }

    /**
     * Any int is accepted, including negatives; 0 cannot be told apart from never set.
     */
    public void setDay_class(int day_class) {
        this.day_Class = day_class;
    }

    public String getDressing_advice() {
        return dressing_advice;
    }

    public void setDressing_advice(String dressing_advice) {
        this.dressing_advice = dressing_advice;
    }

    public String getDressing_index() {
        return dressing_index;
    }

    public void setDressing_index(String dressing_index) {
        this.dressing_index = dressing_index;
    }

    public String getExercise_advice() {
        return exercise_advice;
    }

    public void setExercise_advice(String exercise_advice) {
        this.exercise_advice = exercise_advice;
    }

    public String getExercise_index() {
        return exercise_index;
    }

    public void setExercise_index(String exercise_index) {
        this.exercise_index = exercise_index;
    }

    public String getIcon_class() {
        return icon_class;
    }

    public void setIcon_class(String icon_class) {
        this.icon_class = icon_class;
    }

    /**
     * Same spelling split as day_class: accessors use night_class, the field night_Class.
     */
    public int getNight_class() {
        return night_Class;
    }

    public void setNight_class(int night_class) {
        this.night_Class = night_class;
    }

    public String getShine_advice() {
        return shine_advice;
    }

    public void setShine_advice(String shine_advice) {
        this.shine_advice = shine_advice;
    }

    public String getShine_index() {
        return shine_index;
    }

    public void setShine_index(String shine_index) {
        this.shine_index = shine_index;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getTemp_day() {
        return temp_day;
    }

    public void setTemp_day(String temp_day) {
        this.temp_day = temp_day;
    }

    public String getTemp_night() {
        return temp_night;
    }

    public void setTemp_night(String temp_night) {
        this.temp_night = temp_night;
    }

    public String getTianqi() {
        return tianqi;
    }

    public void setTianqi(String tianqi) {
        this.tianqi = tianqi;
    }

    public String getTianqi_tips() {
        return tianqi_tips;
    }

    public void setTianqi_tips(String tianqi_tips) {
        this.tianqi_tips = tianqi_tips;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUv_advice() {
        return uv_advice;
    }

    public void setUv_advice(String uv_advice) {
        this.uv_advice = uv_advice;
    }

    public String getUv_index() {
        return uv_index;
    }

    public void setUv_index(String uv_index) {
        this.uv_index = uv_index;
    }

    public String getWashcar_advice() {
        return washcar_advice;
    }

    public void setWashcar_advice(String washcar_advice) {
        this.washcar_advice = washcar_advice;
    }

    public String getWashcar_index() {
        return washcar_index;
    }

    public void setWashcar_index(String washcar_index) {
        this.washcar_index = washcar_index;
    }

    public String getWeather_day() {
        return weather_day;
    }

    public void setWeather_day(String weather_day) {
        this.weather_day = weather_day;
    }

    public String getWeather_night() {
        return weather_night;
    }

    public void setWeather_night(String weather_night) {
        this.weather_night = weather_night;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public String getWind_strength() {
        return wind_strength;
    }

    public void setWind_strength(String wind_strength) {
        this.wind_strength = wind_strength;
    }

    public void setTianqi_word(String tianqi_word) {
        this.tianqi_word = tianqi_word;
    }

    public String getTianqi_word() {
        return tianqi_word;
    }
}
