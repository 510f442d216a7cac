/*
 * Serializable container for one weather result, holding a flag, scalar fields and nested bean
 * objects or lists. It has no logic of its own: every field has a matching getter and setter that
 * store and return the reference as given, so lists and nested beans are shared with the caller
 * rather than copied. The fields keep their underscore and mixed-case names, and the accessors
 * carry those names unchanged, for example getAir_15day for air_15day. Every object field starts
 * null and resultcode starts at 0, so readers must check before use.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean;

import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Air15dayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.AirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Aqi24hours;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.AqiTodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.ChildrenArea;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Festival;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.HomeAlert;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LifeWeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LifeWeatherTomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LiveTianqiBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.MonitorBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.RemindBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.SevenTianqiBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.SideBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.SideJingDianBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.SideWeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowHourBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.VideoBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.WeatherNewsBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Yesterday;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.YestoryTianqiBean;

import java.io.Serializable;
import java.util.List;

/**
 * Without a serialVersionUID the JVM derives one from the class shape, so adding, removing or
 * retyping a field changes it and previously serialized instances fail to load; every
 * non-transient field's type must also be Serializable for writing to succeed.
 */
@SuppressWarnings("serial")
public class WeatherBean implements Serializable {

    /**
     * 要不要处理数据
     */
    private boolean needDealData = false;
    /**
     * List fields like this one start null, not empty, and stay null until their setter runs, so
     * check for null before iterating.
     */
    private List<MonitorBean> monitor;
    private RemindBean remind;
    private VideoBean video;
    private List<Air15dayBean> air_15day;
    private AirQualityBean air_quality;
    private List<Alert> alerts;
    private List<Aqi24hours> aqi_24hours;
    private List<ChildrenArea> children_area;
    /**
     * Kept as a raw String; no parsing or format check happens in this class.
     */
    private String createtime;
    private List<FutureBean> future;
    private String history_url;
    private List<HomeAlert> home_alerts;
    /**
     * Holds plain strings rather than a nested bean type, unlike today_24 and tomorrow_hour below.
     */
    private List<String> hour_24;
    private String id;
    private List<LifeWeatherBean> lifeWeather;
    private List<LifeWeatherTomorrowBean> lifeWeatherTomorrow;
    private List<LiveTianqiBean> live_tianqi;
    private String name;
    /**
     * A primitive int, so an unset value reads as 0 and cannot be told apart from a real 0.
     */
    private int resultcode;
    private List<SevenTianqiBean> seven_tianqi;
    private SideJingDianBean side_jingdian;
    private List<SideWeatherBean> side_weather;
    private TodayBean today;
    private List<Today24Bean> today_24;
    private TomorrowBean tomorrow;
    private List<TomorrowHourBean> tomorrow_hour;
    /**
     * These URL fields, like history_url and img_url, are plain Strings stored without any check
     * that they are well-formed.
     */
    private String url_15days;
    private String url_7days;
    private String url_today;
    private String url_tomorrow;
    private WeatherNewsBean weatherNews;
    private AqiTodayBean aqi_today;
    /**
     * yestory_tianqi and yesterday are separate fields of distinct types; setting one leaves the
     * other unchanged.
     */
    private YestoryTianqiBean yestory_tianqi;
    private Yesterday yesterday;
    private Festival festival;
    private String img_url;
    private List<SideBean> sides;
    private String desc;


    /**
     * Only reports the flag; nothing in this class acts on it, so its effect lies entirely with
     * the callers that read it.
     */
    public boolean isNeedDealData() {
        return needDealData;
    }

    /**
     * The field initializer makes this false, so it stays false unless this setter is called with
     * true.
     */
    public void setNeedDealData(boolean needDealData) {
        this.needDealData = needDealData;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this bean, and
     * the reverse.
     */
    public List<MonitorBean> getMonitor() {
        return monitor;
    }

    /**
     * Stores the caller's list reference directly; passing null clears the field back to its
     * initial state.
     */
    public void setMonitor(List<MonitorBean> monitor) {
        this.monitor = monitor;
    }

    public RemindBean getRemind() {
        return remind;
    }

    public void setRemind(RemindBean remind) {
        this.remind = remind;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    /**
     * Accessor names copy the field name exactly, underscore included, as with the other
     * underscore fields below.
     */
    public List<Air15dayBean> getAir_15day() {
        return air_15day;
    }

    public void setAir_15day(List<Air15dayBean> air_15day) {
        this.air_15day = air_15day;
    }

    public AirQualityBean getAir_quality() {
        return air_quality;
    }

    public void setAir_quality(AirQualityBean air_quality) {
        this.air_quality = air_quality;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }

    public List<Aqi24hours> getAqi_24hours() {
        return aqi_24hours;
    }

    public void setAqi_24hours(List<Aqi24hours> aqi_24hours) {
        this.aqi_24hours = aqi_24hours;
    }

    public List<ChildrenArea> getChildren_area() {
        return children_area;
    }

    public void setChildren_area(List<ChildrenArea> children_area) {
        this.children_area = children_area;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public List<FutureBean> getFuture() {
        return future;
    }

    public void setFuture(List<FutureBean> future) {
        this.future = future;
    }

    public String getHistory_url() {
        return history_url;
    }

    public void setHistory_url(String history_url) {
        this.history_url = history_url;
    }

    public List<HomeAlert> getHome_alerts() {
        return home_alerts;
    }

    public void setHome_alerts(List<HomeAlert> home_alerts) {
        this.home_alerts = home_alerts;
    }

    public List<String> getHour_24() {
        return hour_24;
    }

    public void setHour_24(List<String> hour_24) {
        this.hour_24 = hour_24;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<LifeWeatherBean> getLifeWeather() {
        return lifeWeather;
    }

    public void setLifeWeather(List<LifeWeatherBean> lifeWeather) {
        this.lifeWeather = lifeWeather;
    }

    public List<LifeWeatherTomorrowBean> getLifeWeatherTomorrow() {
        return lifeWeatherTomorrow;
    }

    public void setLifeWeatherTomorrow(List<LifeWeatherTomorrowBean> lifeWeatherTomorrow) {
        this.lifeWeatherTomorrow = lifeWeatherTomorrow;
    }

    public List<LiveTianqiBean> getLive_tianqi() {
        return live_tianqi;
    }

    public void setLive_tianqi(List<LiveTianqiBean> live_tianqi) {
        this.live_tianqi = live_tianqi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 both when the code was never set and when it was set to 0.
     */
    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public List<SevenTianqiBean> getSeven_tianqi() {
        return seven_tianqi;
    }

    public void setSeven_tianqi(List<SevenTianqiBean> seven_tianqi) {
        this.seven_tianqi = seven_tianqi;
    }

    public SideJingDianBean getSide_jingdian() {
        return side_jingdian;
    }

    public void setSide_jingdian(SideJingDianBean side_jingdian) {
        this.side_jingdian = side_jingdian;
    }

    public List<SideWeatherBean> getSide_weather() {
        return side_weather;
    }

    public void setSide_weather(List<SideWeatherBean> side_weather) {
        this.side_weather = side_weather;
    }

    public TodayBean getToday() {
        return today;
    }

    public void setToday(TodayBean today) {
        this.today = today;
    }

    public List<Today24Bean> getToday_24() {
        return today_24;
    }

    public void setToday_24(List<Today24Bean> today_24) {
        this.today_24 = today_24;
    }

    public TomorrowBean getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(TomorrowBean tomorrow) {
        this.tomorrow = tomorrow;
    }

    public List<TomorrowHourBean> getTomorrow_hour() {
        return tomorrow_hour;
    }

    public void setTomorrow_hour(List<TomorrowHourBean> tomorrow_hour) {
        this.tomorrow_hour = tomorrow_hour;
    }

    public String getUrl_15days() {
        return url_15days;
    }

    public void setUrl_15days(String url_15days) {
        this.url_15days = url_15days;
    }

    public String getUrl_7days() {
        return url_7days;
    }

    public void setUrl_7days(String url_7days) {
        this.url_7days = url_7days;
    }

    public String getUrl_today() {
        return url_today;
    }

    public void setUrl_today(String url_today) {
        this.url_today = url_today;
    }

    public String getUrl_tomorrow() {
        return url_tomorrow;
    }

    public void setUrl_tomorrow(String url_tomorrow) {
        this.url_tomorrow = url_tomorrow;
    }

    public WeatherNewsBean getWeatherNews() {
        return weatherNews;
    }

    public void setWeatherNews(WeatherNewsBean weatherNews) {
        this.weatherNews = weatherNews;
    }

    public AqiTodayBean getAqi_today() {
        return aqi_today;
    }

    public void setAqi_today(AqiTodayBean aqi_today) {
        this.aqi_today = aqi_today;
    }

    public YestoryTianqiBean getYestory_tianqi() {
        return yestory_tianqi;
    }

    public void setYestory_tianqi(YestoryTianqiBean yestory_tianqi) {
        this.yestory_tianqi = yestory_tianqi;
    }

    public Yesterday getYesterday() {
        return yesterday;
    }

    public void setYesterday(Yesterday yesterday) {
        this.yesterday = yesterday;
    }

    public Festival getFestival() {
        return festival;
    }

    public void setFestival(Festival festival) {
        this.festival = festival;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * Like the other list getters, returns null when setSides was never called.
     */
    public List<SideBean> getSides() {
        return sides;
    }

    public void setSides(List<SideBean> sides) {
        this.sides = sides;
    }

    /**
     * A plain String with no default value; it reads null until setDesc is called.
     */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
