/*
 * Gives the scenic-spot weather screen setters under its own names, each passing straight through
 * to one WeatherDetailAdapter2 setter. The spot's name, code and weather fill the rows, the round
 * and feed ads fill their rows, and updateItem redraws a single row in place.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.baidu.mobad.feeds.NativeResponse;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.entity.WeatherAdBean;

/**
 * 景点天气页（TouristLevel2Activity）的列表：WeatherDetailAdapter2的七行景点布局，
 * 以景点页使用的名字提供设置方法。
 * List positions passed to updateItem count the list's header row, so list row 1 is the head
 * (round ad), 5 the Baidu ad and 7 the feed ad.
 */
public class TouristWeatherAdapter extends WeatherDetailAdapter2 {

    public TouristWeatherAdapter(Context context) {
        super(context);
    }

    public void setWeatherBean(WeatherBean weatherBean) {
        setWeather(weatherBean);
    }

    public void setTouristName(String touristName) {
        setCityName(touristName);
    }

    /**
     * The code keys the spot's "refresh" + code time shown in the head.
     */
    public void setTouristCode(String touristCode) {
        // The spot code goes where the city page puts its page key.
        setPageDate(touristCode);
    }

    /**
     * True right after new data arrived: the head shows its refresh time until it is set back to
     * false.
     */
    public void setDataChanged(boolean dataChanged) {
        // The flag goes to setShowAd, so the head's refresh-time state and the ad display share
        // one switch.
        setShowAd(dataChanged);
    }

    /**
     * 头部轮播（圆形）广告
     */
    public void setRoundAd(WeatherAdBean roundAd) {
        setHeadAd(roundAd);
    }

    /**
     * 信息流广告
     */
    public void setFeedAd(WeatherAdBean feedAd) {
        setItemAd(feedAd);
    }

    /**
     * Hands a list position to refreshItem; passing 5 redraws the Baidu ad row and passing 7 the
     * feed ad row.
     */
    public void updateItem(int position, AbsListView listView) {
        refreshItem(position, listView);
    }
}
