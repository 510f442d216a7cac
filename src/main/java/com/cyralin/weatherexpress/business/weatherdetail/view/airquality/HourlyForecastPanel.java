/*
 * Fills a horizontal scroll view with one 24-hour weather chart, built either from the day hourly
 * list (mode 0) or from the tomorrow hourly list (any other mode). bindData copies the hourly list
 * from the weather bean and parses sunrise and sunset hours into fields. It then inserts extra
 * sunrise and sunset entries into the copy and builds the chart view from it. bindEvents
 * separately reports an analytics event, chosen by mode, whenever a touch ends with more
 * horizontal than vertical travel. The parsed sun-hour fields are only overwritten on a successful
 * parse, so they carry over between bindData calls.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowHourBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.view.widget.TodayTwentyFourHourWeatherView;
import com.cyralin.weatherexpress.business.weatherdetail.view.widget.TomorrowTwentyFourHourWeatherView;
import com.cyralin.weatherexpress.business.weatherdetail.view.widget.TwentyFourHourWeatherView;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HourlyForecastPanel extends BaseCard {

    private WeatherBean weather;
    private WeatherDetailAdapter.FutureViewHolder holder;
    /**
     * 0 selects the day list and its titles; any other value selects tomorrow's list and titles.
     */
    private int mode;
    private Context context;
    private int currentHour = -1;
    /**
     * The sun-hour fields hold the two-digit hour read from the sunrise or sunset text. -1 means
     * nothing has been parsed yet, and the insert methods skip any event whose hour is -1.
     */
    private int todaySunriseHour = -1;
    private int todaySunsetHour = -1;
    private int tomorrowSunriseHour = -1;
    private int tomorrowSunsetHour = -1;


    public HourlyForecastPanel(WeatherDetailAdapter.FutureViewHolder holder, WeatherBean weather,Context context,int mode) {
        this.holder = holder;
        this.weather = weather;
        this.mode = mode;
        this.context = context;
        Calendar calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public void bindEvents() {
        //横向滑动时上报统计事件
        holder.scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Listener-local state: the down point is kept until the matching up event measures
            // the gesture.
            int downX = 0;
            int downY = 0;
            int upX = 0;
            int upY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getX();
                        upY = (int) event.getY();

                        // Example: down at (100, 50) and up at (20, 60) give moveX -80 and moveY
                        // 10, so the gesture counts as horizontal and the mode's event is
                        // reported.
                        int moveX = upX - downX;
                        int moveY = upY - downY;
                        downX = upX;
                        downY = upY;
                        if (Math.abs(moveX) > Math.abs(moveY)) {
                            if (mode == 0) {
                                MobclickAgent.onEvent(context, "B11");
                                Utils.recordEvent("B11");
                            } else {
                                MobclickAgent.onEvent(context, "C10");
                                Utils.recordEvent("C10");
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });
    }

    @Override
    public void bindData() {
        if (weather == null) {
            return;
        }
        // Cleared first so that rebinding replaces the chart instead of stacking a second one.
        holder.scrollView.removeAllViews();
        // The hourly entries go into a new list, so the sun-event insertions below change only
        // this copy and not the list structure held by the weather bean.
        List<Today24Bean> today_24 = new ArrayList<>();
        today_24.addAll(weather.getToday_24());
        if(mode == 0) {
            // In mode 0 the title reads yesterday's 24-hour weather when isNeedDealData is true,
            // and today's otherwise.
            if (weather.isNeedDealData()) {
                holder.title.setText("昨日24小时天气");
            }else{
                holder.title.setText("今日24小时天气");
            }
            if (today_24 != null) {
                // A non-empty AQI on the first entry selects TwentyFourHourWeatherView; otherwise
                // TodayTwentyFourHourWeatherView is used. Both branches insert the sun events
                // before building the view.
                if(today_24.size()>0 && !TextUtils.isEmpty(today_24.get(0).getAqi())){
                    parseTodaySunTimes(weather);
                    insertTodaySunEvents(today_24);
                    // Any exception while building the chart is swallowed, which leaves the scroll
                    // view empty after the removeAllViews above.
                    try {
                        final TwentyFourHourWeatherView twentyFourHourWeatherView = new TwentyFourHourWeatherView(context, today_24);
                        holder.scrollView.addView(twentyFourHourWeatherView);
                    }catch(Exception e){
                    }
                }else{
                    parseTodaySunTimes(weather);
                    insertTodaySunEvents(today_24);
                    try {
                        final TodayTwentyFourHourWeatherView todayTwentyFourHourWeatherView = new TodayTwentyFourHourWeatherView(context, today_24);
                        holder.scrollView.addView(todayTwentyFourHourWeatherView);
                    }catch(Exception e){
                    }
                }
            }
        }else{
            // Here the title reads today's weather when isNeedDealData is true, and tomorrow's
            // otherwise.
            if (weather.isNeedDealData()) {
                holder.title.setText("今日24小时天气");
            }else{
                holder.title.setText("明日24小时天气");
            }
            List<TomorrowHourBean> tomorrow_24 = new ArrayList<>();

            tomorrow_24.addAll(weather.getTomorrow_hour());
            // As in mode 0, tomorrow's sun hours are parsed and inserted before the chart is
            // built.
            parseTomorrowSunTimes(weather);
            insertTomorrowSunEvents(tomorrow_24);
            if (tomorrow_24 != null) {
                try {
                    final TomorrowTwentyFourHourWeatherView twentyFourHourWeatherView = new TomorrowTwentyFourHourWeatherView(context, tomorrow_24);
                    holder.scrollView.addView(twentyFourHourWeatherView);
                }catch(Exception e){
                }
            }
        }
    }
    /**
     * Reads the hour as the first two characters of the trimmed text, so "06:12" gives 6 and
     * "18:40" gives 18. A text like "6:12" yields "6:", which fails to parse. That exception is
     * ignored, and the field keeps its earlier value, which is -1 on first use.
     */
    private void parseTodaySunTimes(WeatherBean weather){
        if(weather !=null){
            TodayBean today = weather.getToday();
            if(today != null){
                String sunrise = today.getSunrise();
                String sunset = today.getSunset();
                if(!TextUtils.isEmpty(sunrise) && sunrise.length() >= 2) {
                    try {
                        todaySunriseHour = Integer.parseInt(sunrise.trim().substring(0,2));
                    }catch(Exception e){
                        //ignore
                    }
                }
                if(!TextUtils.isEmpty(sunset) && sunset.length() >= 2) {
                    try {
                        todaySunsetHour = Integer.parseInt(sunset.trim().substring(0, 2));
                    }catch(Exception e){
                        //ignore
                    }
                }
            }
        }
    }
    /**
     * Uses the same two-character hour parsing as parseTodaySunTimes, applied to tomorrow's
     * sunrise and sunset and stored in the tomorrow fields.
     */
    private void parseTomorrowSunTimes(WeatherBean weather){
        if(weather !=null){
            TomorrowBean tomorrow = weather.getTomorrow();
            if(tomorrow != null){
                String sunrise = tomorrow.getSunrise();
                String sunset = tomorrow.getSunset();
                if(!TextUtils.isEmpty(sunrise) && sunrise.length() >= 2) {
                    try {
                        tomorrowSunriseHour = Integer.parseInt(sunrise.trim().substring(0,2));
                    }catch(Exception e){
                        //ignore
                    }
                }
                if(!TextUtils.isEmpty(sunset) && sunset.length() >= 2) {
                    try {
                        tomorrowSunsetHour = Integer.parseInt(sunset.trim().substring(0, 2));
                    }catch(Exception e){
                        //ignore
                    }
                }
            }
        }
    }
    //在日出、日落所在小时之后插入日出、日落条目
    private void insertTodaySunEvents(List<Today24Bean> today_24){
        // Treats the list index as the hour of day, so the entry for hour h sits at index h. The
        // sunrise entry goes right after index sunriseHour and copies that entry's AQI and
        // temperature. Every later entry then shifts up by one. So when a sunrise entry was
        // placed, the sunset hour's data is read from sunsetHour+1 and the sunset entry goes in at
        // sunsetHour+2.
        if(weather !=null) {
            TodayBean today = weather.getToday();
            if (today != null && today_24 != null) {
                int finalSize = today_24.size();
                if(finalSize <= 0){
                    return;
                }
                if(today_24.size() > todaySunriseHour &&todaySunriseHour > -1) {
                    if (!TextUtils.isEmpty(today.getSunrise())) {
                        Today24Bean sunrise24HourWeatherBean = new Today24Bean();
                        sunrise24HourWeatherBean.setTime(today.getSunrise().trim());
                        sunrise24HourWeatherBean.setWeather("日出");
                        sunrise24HourWeatherBean.setAqi(today_24.get(todaySunriseHour).getAqi());
                        sunrise24HourWeatherBean.setTemp(today_24.get(todaySunriseHour).getTemp());
                        sunrise24HourWeatherBean.setIcon("110");
                        // Example with 24 entries, sunrise 6 and sunset 18: the sunrise entry goes
                        // in at index 7 and the list grows to 25. The original hour-18 entry now
                        // sits at index 19, so the sunset entry copies it and is inserted at index
                        // 20.
                        today_24.add(todaySunriseHour+1, sunrise24HourWeatherBean);
                    }
                }
                // The sunrise test is repeated on the grown list to decide whether the one-place
                // shift applies. The size-1 check keeps sunsetHour+1 a valid index.
                if(today_24.size() > todaySunriseHour && todaySunriseHour > -1){
                    if (!TextUtils.isEmpty(today.getSunset()) && (today_24.size()-1) > todaySunsetHour && todaySunsetHour > -1) {
                        Today24Bean sunset24HourWeatherBean = new Today24Bean();
                        sunset24HourWeatherBean.setTime(today.getSunset().trim());
                        sunset24HourWeatherBean.setWeather("日落");
                        sunset24HourWeatherBean.setAqi(today_24.get(todaySunsetHour+1).getAqi());
                        sunset24HourWeatherBean.setTemp(today_24.get(todaySunsetHour+1).getTemp());
                        sunset24HourWeatherBean.setIcon("111");
                        today_24.add(todaySunsetHour+2,sunset24HourWeatherBean);
                    }
                }else{
                    // No sunrise entry was placed, so indices still match hours and the sunset
                    // entry goes directly after index sunsetHour.
                    if (!TextUtils.isEmpty(today.getSunset()) && today_24.size() > todaySunsetHour && todaySunsetHour > -1) {
                    Today24Bean sunset24HourWeatherBean = new Today24Bean();
                    sunset24HourWeatherBean.setTime(today.getSunset().trim());
                    sunset24HourWeatherBean.setWeather("日落");
                    sunset24HourWeatherBean.setAqi(today_24.get(todaySunsetHour).getAqi());
                    sunset24HourWeatherBean.setTemp(today_24.get(todaySunsetHour).getTemp());
                    sunset24HourWeatherBean.setIcon("111");
                    today_24.add(todaySunsetHour+1,sunset24HourWeatherBean);
                }
                }
            }
        }
    }
    /**
     * Mirrors insertTodaySunEvents for tomorrow's hourly list. The difference is that the shifted
     * sunset insertion is tested inside the same sunrise-hour branch rather than in a separate
     * check. Sunrise rows again use icon code "110" and sunset rows "111".
     */
    private void insertTomorrowSunEvents(List<TomorrowHourBean> tomorrow_24) {
        if (weather != null) {
            TomorrowBean tomorrow = weather.getTomorrow();
            if (tomorrow != null && tomorrow_24 != null) {
                int finalSize = tomorrow_24.size();
                if (finalSize <= 0) {
                    return;
                }
                if (tomorrow_24.size() > tomorrowSunriseHour && tomorrowSunriseHour > -1) {
                    if (!TextUtils.isEmpty(tomorrow.getSunrise())) {
                        TomorrowHourBean sunrise24HourWeatherBean = new TomorrowHourBean();
                        sunrise24HourWeatherBean.setWeather("日出");
                        sunrise24HourWeatherBean.setTime(tomorrow.getSunrise().trim());
                        sunrise24HourWeatherBean.setAqi(tomorrow_24.get(tomorrowSunriseHour).getAqi());
                        sunrise24HourWeatherBean.setTemp(tomorrow_24.get(tomorrowSunriseHour).getTemp());
                        sunrise24HourWeatherBean.setIcon("110");
                        tomorrow_24.add(tomorrowSunriseHour+1, sunrise24HourWeatherBean);
                    }
                    if (!TextUtils.isEmpty(tomorrow.getSunset()) && (tomorrow_24.size()-1) > tomorrowSunsetHour && tomorrowSunsetHour > -1) {
                        TomorrowHourBean sunset24HourWeatherBean = new TomorrowHourBean();
                        sunset24HourWeatherBean.setWeather("日落");
                        sunset24HourWeatherBean.setTime(tomorrow.getSunset().trim());
                        sunset24HourWeatherBean.setAqi(tomorrow_24.get(tomorrowSunsetHour+1).getAqi());
                        sunset24HourWeatherBean.setTemp(tomorrow_24.get(tomorrowSunsetHour+1).getTemp());
                        sunset24HourWeatherBean.setIcon("111");
                        tomorrow_24.add(tomorrowSunsetHour+2, sunset24HourWeatherBean);
                    }
                } else {
                    if (!TextUtils.isEmpty(tomorrow.getSunset()) && tomorrow_24.size() > tomorrowSunsetHour && tomorrowSunsetHour > -1) {
                        TomorrowHourBean sunset24HourWeatherBean = new TomorrowHourBean();
                        sunset24HourWeatherBean.setWeather("日落");
                        sunset24HourWeatherBean.setTime(tomorrow.getSunset().trim());
                        sunset24HourWeatherBean.setAqi(tomorrow_24.get(tomorrowSunsetHour).getAqi());
                        sunset24HourWeatherBean.setTemp(tomorrow_24.get(tomorrowSunsetHour).getTemp());
                        sunset24HourWeatherBean.setIcon("111");
                        tomorrow_24.add(tomorrowSunsetHour+1, sunset24HourWeatherBean);
                    }
                }
            }
        }
    }
    private void release() {

    }
}
