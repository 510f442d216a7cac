/*
 * Builds the header of the weather detail page for today (type 0) or tomorrow (type 1) from a
 * WeatherBean. bindData fills the update-time label, the condition, temperature and wind texts,
 * and the air-quality badge, choosing hourly data or day/night summaries by the current hour.
 * bindEvents shows the alert strip and makes the air badge clickable, but only for one tab. The
 * needDealData flag, copied from the bean, decides which tab that is and which data source
 * bindData prefers. Clicks open the air-quality or alert screen and pass the bean along.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Air15dayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.AirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowHourBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualityActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AlertActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 天气详情的头部
 */
public class WeatherDetailSection extends BaseCard implements View.OnClickListener {
    private WeatherDetailAdapter.HeadViewHolder holder;
    private WeatherBean weather;
    private int type;  //详情页签的类型
    private boolean needDealData = false;
    private Context context;
    private DistrictBO district;
    /**
     * When false, bindData hides the update label as INVISIBLE, so it keeps its space, instead of
     * computing the label.
     */
    private boolean showUpdateTime = true;
    private long baseTime;

    public WeatherDetailSection(WeatherDetailAdapter.HeadViewHolder holder, WeatherBean weather, int type, Context context, DistrictBO district) {
        this.holder = holder;
        this.weather = weather;
        this.type = type;
        this.context = context;
        this.district = district;
        // A null bean leaves needDealData false, which selects the today-tab behavior in
        // bindEvents.
        if (weather != null) {
            needDealData = weather.isNeedDealData();
        }
    }

    @Override
    public void bindEvents() {
        // needDealData swaps which tab gets alerts and the clickable air badge: the tomorrow tab
        // (type 1) when it is set, the today tab (type 0) otherwise. Any other tab only hides the
        // arrow icon, and its air layout gets no listener.
        if (needDealData) {
            if (type == 1) {
                showAlerts();
                holder.airArrowIcon.setVisibility(View.VISIBLE);
                holder.airLayout.setOnClickListener(this);
            } else {
                holder.airArrowIcon.setVisibility(View.GONE);
            }
        } else {
            if (type == 0) {
                showAlerts();
                holder.airArrowIcon.setVisibility(View.VISIBLE);
                holder.airLayout.setOnClickListener(this);
            } else {
                holder.airArrowIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setShowUpdateTime(boolean showUpdateTime) {
        this.showUpdateTime = showUpdateTime;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    @Override
    public void bindData() {
        // The update time is handled for every tab type, as long as a context exists.
        if (context != null) {
            if (showUpdateTime) {
                setUpdateTime(context);
            } else {
                holder.updateText.setVisibility(View.INVISIBLE);
            }
        }
        // Types other than 0 and 1, or a null bean, leave the condition, temperature, wind and air
        // views untouched.
        if (type == 0 && weather != null) {
            TodayBean todayBean = weather.getToday();
            setAirQuality(weather);
            if (needDealData) {
                if (todayBean != null && todayBean != null) {
                    // Hours 7 through 17 count as daytime here and in every day/night split below;
                    // hours 6 and 18 fall to night.
                    int hour = Utils.getHour();
                    if (hour > 6 && hour < 18) {
                        holder.weatherText.setText(todayBean.getWeather_day());
                    } else {
                        holder.weatherText.setText(todayBean.getWeather_night());
                    }
                    // The range is written night~day, e.g. "18~27" when the night value is 18 and
                    // the day value is 27.
                    holder.tempText.setText(todayBean.getTemp_night() + "~" + todayBean.getTemp_day());
                }
            } else {
                setToday24Weather(weather);
            }
            if (todayBean != null){
                // An empty wind direction shows a placeholder text. Otherwise direction and
                // strength are joined with no separator.
                if (TextUtils.isEmpty(todayBean.getWind_direction())){
                    holder.windText.setText("风力方向暂无");
                }else {
                    holder.windText.setText(todayBean.getWind_direction()+todayBean.getWind_strength());
                }
            }
        } else if (type == 1 && weather != null) {
            // Index 1 of the 15-day air list is used, so the list needs at least two entries or
            // the air layout is hidden.
            setAir15Day(weather, 1);
            if (needDealData) {
                List<TomorrowHourBean> tomorrowHours = weather.getTomorrow_hour();
                int hour = Utils.getHour();
                // The hourly list is indexed by the current hour, so at hour 13 it needs at least
                // 14 entries. A shorter list falls back to tomorrow's day or night summary in the
                // else branch.
                if (tomorrowHours != null && tomorrowHours.size() > hour) {
                    TomorrowHourBean tomorrowHourBean = tomorrowHours.get(hour);
                    if (tomorrowHourBean != null) {
                        holder.weatherText.setText(tomorrowHourBean.getWeather());
                        holder.tempText.setText(tomorrowHourBean.getTemp());
                    }
                    TomorrowBean tomorrowBean = weather.getTomorrow();
                    if (tomorrowBean != null){
                        if (TextUtils.isEmpty(tomorrowBean.getWind_direction())){
                            holder.windText.setText("风力方向暂无");
                        }else {
                            holder.windText.setText(tomorrowBean.getWind_direction()+tomorrowBean.getWind_strength());
                        }
                    }

                } else {
                    TomorrowBean tomorrowBean = weather.getTomorrow();
                    if (tomorrowBean != null) {
                        if (hour > 6 && hour < 18) {
                            holder.weatherText.setText(tomorrowBean.getWeather_day());
                            holder.tempText.setText(tomorrowBean.getTemp_day());
                        } else {
                            holder.weatherText.setText(tomorrowBean.getWeather_night());
                            holder.tempText.setText(tomorrowBean.getTemp_night());
                        }
                        if (TextUtils.isEmpty(tomorrowBean.getWind_direction())){
                            holder.windText.setText("风力方向暂无");
                        }else {
                            holder.windText.setText(tomorrowBean.getWind_direction()+tomorrowBean.getWind_strength());
                        }
                    }
                }
            } else {
                TomorrowBean tomorrowBean = weather.getTomorrow();
                if (tomorrowBean != null) {
                    // This branch reads the hour from Calendar rather than Utils.getHour, and it
                    // fills the temperature through setTomorrowTemp instead of setting it inline.
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    if (hour > 6 && hour < 18) {
                        holder.weatherText.setText(tomorrowBean.getWeather_day());
                    } else {
                        holder.weatherText.setText(tomorrowBean.getWeather_night());
                    }
                    if (TextUtils.isEmpty(tomorrowBean.getWind_direction())){
                        holder.windText.setText("风力方向暂无");
                    }else {
                        holder.windText.setText(tomorrowBean.getWind_direction()+tomorrowBean.getWind_strength());
                    }
                    setTomorrowTemp(tomorrowBean);
                }
            }
        }
    }

    /**
     * Parses tomorrow's day and night temperatures as integers to compare them. If either value is
     * not an integer, it lands in the catch, which writes night~day.
     */
    private void setTomorrowTemp(TomorrowBean tomorrowBean) {
        if (tomorrowBean != null) {
            String temp_day = tomorrowBean.getTemp_day();
            String temp_night = tomorrowBean.getTemp_night();
            try {
                int tempDay = Integer.parseInt(temp_day);
                int tempNight = Integer.parseInt(temp_night);
                String low, high;
                if (tempDay > tempNight) {
                    low = temp_night;
                    high = temp_day;
                } else {
                    low = temp_day;
                    high = temp_night;
                }
                holder.tempText.setText(low + "~" + high);
            } catch (Exception e) {
                holder.tempText.setText(temp_night + "~" + temp_day);
            }
            holder.tempText.setText(temp_night + "~" + temp_day);
        }
    }

    /**
     * 设置今日逐小时天气
     */
    private void setToday24Weather(WeatherBean weather) {
        // The hourly list is indexed by HOUR_OF_DAY (0–23). A null entry or a list too short for
        // the hour falls back to today's day or night summary, which gives a single temperature
        // rather than a range.
        List<Today24Bean> today24 = weather.getToday_24();
        TodayBean todayBean = weather.getToday();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (today24 != null && today24.size() > hour) {
            Today24Bean today24Bean = today24.get(hour);
            if (today24Bean != null) {
                holder.weatherText.setText(today24Bean.getWeather());
                holder.tempText.setText(today24Bean.getTemp());
            } else if (todayBean != null) {
                if (hour > 6 && hour < 18) {
                    holder.weatherText.setText(todayBean.getWeather_day());
                    holder.tempText.setText(todayBean.getTemp_day());
                } else {
                    holder.weatherText.setText(todayBean.getWeather_night());
                    holder.tempText.setText(todayBean.getTemp_night());
                }
            }
        } else {
            if (todayBean != null) {
                if (hour > 6 && hour < 18) {
                    holder.weatherText.setText(todayBean.getWeather_day());
                    holder.tempText.setText(todayBean.getTemp_day());
                } else {
                    holder.weatherText.setText(todayBean.getWeather_night());
                    holder.tempText.setText(todayBean.getTemp_night());
                }
            }
        }
    }


    /**
     * 设置空气质量交互区
     */
    private void setAirQuality(WeatherBean weather) {
        if (weather != null) {
            AirQualityBean airQualityBean = weather.getAir_quality();
            if (airQualityBean == null || TextUtils.isEmpty(airQualityBean.getStatus())) {
                // This method only hides airLayout; it never sets it back to VISIBLE.
                holder.airLayout.setVisibility(View.GONE);
            } else {
                // A status of four or more characters is cut to its first two characters, so a
                // five-character status shows only its first two. Shorter statuses are shown
                // whole.
                if (airQualityBean.getStatus().length() >= 4) {
                    holder.airStatusText.setText(airQualityBean.getStatus().substring(0, 2));
                } else {
                    holder.airStatusText.setText(airQualityBean.getStatus());
                }
                // The same index string also picks the badge color through setAirQualityBg.
                holder.airIndexText.setText(airQualityBean.getIndex());
                setAirQualityBg(airQualityBean.getIndex());
            }
        } else {
            holder.airLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置空气质量交互区
     */
    private void setAir15Day(WeatherBean weather, int day) {
        // day selects the entry, so the list must hold more than day entries. The quality text
        // follows the same four-or-more-to-two truncation rule as setAirQuality.
        List<Air15dayBean> airList = weather.getAir_15day();
        if (airList != null && airList.size() > day) {
            Air15dayBean airBean = airList.get(day);
            if (airBean == null || TextUtils.isEmpty(airBean.getQuality())) {
                holder.airLayout.setVisibility(View.GONE);
            } else {
                if (airBean.getQuality().length() >= 4) {
                    holder.airStatusText.setText(airBean.getQuality().substring(0, 2));
                } else {
                    holder.airStatusText.setText(airBean.getQuality());
                }
                holder.airIndexText.setText(airBean.getQuality_Index());
                setAirQualityBg(airBean.getQuality_Index());
            }
        } else {
            holder.airLayout.setVisibility(View.GONE);
        }
    }


    private void setUpdateTime(Context context) {
        // The last refresh time is stored per district under "refresh" plus the district code,
        // with a default of 0. A district with no stored time is therefore shown as expired.
        // district must be non-null here.
        long lastTime = SharedPrefUtils.getLong(context, "refresh" + district.getCode(), 0L);
        long updateTime = lastTime - baseTime;
        holder.updateText.setVisibility(View.VISIBLE);
        // The elapsed time since refresh picks the label. Up to 60 s gives the just-updated text.
        // Under an hour gives whole minutes: 1,500,000 ms shows 25. Over four hours gives the
        // expired text in red. Between one and four hours gives the refresh clock time.
        if (System.currentTimeMillis() - lastTime < 3600000) {
            if (System.currentTimeMillis() - lastTime <= 60000) {
                holder.updateText.setText("刚刚更新");
                holder.updateText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                String oldtime = (System.currentTimeMillis() - lastTime) / (1000 * 60) + "分钟前" + "更新";
                holder.updateText.setText(oldtime);
                holder.updateText.setTextColor(Color.parseColor("#ffffff"));
            }
        } else if (System.currentTimeMillis() - lastTime > 4 * 60 * 60 * 1000) {
            holder.updateText.setText("数据已过期");
            holder.updateText.setTextColor(Color.parseColor("#FF0000"));
        } else {
            // SimpleDateFormat uses the device's default time zone, so HH:mm is local time.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String date = formatter.format(new Date(lastTime));
            holder.updateText.setText(date + "更新");
            holder.updateText.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Maps an hourly bean's numeric icon code to a drawable id by name. In daytime it uses
     * "weather" plus the code, with 60 drawn as 40. At night, codes 32, 20 and 62 use
     * "night_weather" plus the code, and others follow the daytime rule. A null bean gives
     * weather32, a non-numeric code makes parseInt throw, and getIdentifier returns 0 when no
     * drawable has that name.
     */
    private int getWeatherIcon(Today24Bean todayBean) {
        int id;
        if (todayBean == null) {
            return R.drawable.weather32;
        }
        int icon = Integer.parseInt(todayBean.getIcon());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour > 6 && hour < 18) {
            if (icon == 60) {
                icon = 40;
            }
            id = context.getResources().getIdentifier("weather" + icon, "drawable", context.getPackageName());
        } else {
            if (icon == 32 || icon == 20 || icon == 62) {
                id = context.getResources().getIdentifier("night_weather" + icon, "drawable", context.getPackageName());
            } else {
                if (icon == 60) {
                    icon = 40;
                }
                id = context.getResources().getIdentifier("weather" + icon, "drawable", context.getPackageName());
            }
        }
        return id;
    }

    private <T> void loadWeatherIcon(T bean) {
        int icon = 0;
        int night_icon = 0;
        // TodayBean and TomorrowBean expose their day and night codes under different getter
        // names, and any other type leaves both codes at 0. The day code is used in daytime and
        // the night code at night, with the same 60-to-40 and night_weather rules as
        // getWeatherIcon.
        if (bean instanceof TodayBean) {
            icon = ((TodayBean) bean).getDay_class();
            night_icon = ((TodayBean) bean).getNight_class();
        } else if (bean instanceof TomorrowBean) {
            icon = ((TomorrowBean) bean).getDay_Class();
            night_icon = ((TomorrowBean) bean).getNight_Class();
        }
        int id = 0;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour > 6 && hour < 18) {
            if (icon == 60) {
                icon = 40;
            }
            id = context.getResources().getIdentifier("weather" + icon, "drawable", context.getPackageName());
        } else {
            if (night_icon == 32 || night_icon == 20 || night_icon == 62) {
                id = context.getResources().getIdentifier("night_weather" + night_icon, "drawable", context.getPackageName());
            } else {
                if (night_icon == 60) {
                    night_icon = 40;
                }
                id = context.getResources().getIdentifier("weather" + night_icon, "drawable", context.getPackageName());
            }
        }
    }

    private void showAlerts() {
        // Old alert views are removed first, so repeated binding does not stack copies in the
        // strip.
        holder.alertLayout.removeAllViews();
        List<Alert> alerts = weather.getAlerts();
        if (alerts != null && alerts.size() != 0) {
            // The count badge appears only with two or more alerts; with one or none it is hidden.
            if (alerts.size() > 1) {
                if (holder.alertCountText.getVisibility() != View.VISIBLE) {
                    holder.alertCountText.setVisibility(View.VISIBLE);
                }
                holder.alertCountText.setText(alerts.size() + "");
            } else {
                if (holder.alertCountText.getVisibility() == View.VISIBLE) {
                    holder.alertCountText.setVisibility(View.GONE);
                }
            }
            holder.alertLayout.setVisibility(View.VISIBLE);
            // The loop runs once, so only the first alert is inflated, while the badge shows the
            // total count.
            for (int i = 0; i < 1; i++) {
                final Alert alert = alerts.get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_alert, null);
                ImageView alertIcon = (ImageView) itemView.findViewById(R.id.alert_image);
                TextView alertTitle = (TextView) itemView.findViewById(R.id.alert_title);
                alertTitle.setText(alert.getAlert_title());

                // The icon comes from the first color word found in the title, checked in the
                // order blue, orange, yellow, red. A title with none of these keeps the item
                // layout's own image.
                if (alert.getAlert_title().contains("蓝色")) {
                    alertIcon.setImageResource(R.drawable.blue);
                } else if (alert.getAlert_title().contains("橙色")) {
                    alertIcon.setImageResource(R.drawable.orange);
                } else if (alert.getAlert_title().contains("黄色")) {
                    alertIcon.setImageResource(R.drawable.yellow);
                } else if (alert.getAlert_title().contains("红色")) {
                    alertIcon.setImageResource(R.drawable.red);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // setMargins takes pixels, so the 4 top gap is not scaled for screen density.
                params.setMargins(0, 4, 0, 0);
                holder.alertLayout.addView(itemView, params);

                // The alert, the city name and the full bean go to AlertActivity as extras. alert
                // is final so the anonymous listener can capture it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, AlertActivity.class);
                        intent.putExtra("alert.data", alert);
                        intent.putExtra("city_name", weather.getName());
                        intent.putExtra("weatherbean", weather);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            // With no alerts the strip has already been emptied by removeAllViews, and its
            // visibility is not changed here.
            if (holder.alertCountText.getVisibility() == View.VISIBLE) {
                holder.alertCountText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the air layout is handled here; it is the only view given this listener, in
        // bindEvents.
        switch (view.getId()) {
            case R.id.ll_air:
                // The "B1" event goes both to Umeng analytics and to the app's own logger before
                // the air-quality screen opens with the bean and district.
                MobclickAgent.onEvent(context, "B1");
                com.cyralin.weatherexpress.utils.Utils.logEvent("B1");
                Intent intent = new Intent(context, AirQualityActivity.class);
                intent.putExtra("weatherbean", weather);
                intent.putExtra("district", district);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Maps a numeric AQI string to a badge background in the bands 0–50, 51–100, 101–150, 151–200,
     * 201–300, 301–500 and above 500; for example, "120" takes the mild band. A negative number
     * matches no band and leaves the background as it was. A non-numeric string is caught and only
     * its stack trace is printed.
     */
    private void setAirQualityBg(String quality) {
        try {
            int airQuality = Integer.parseInt(quality);
            if (airQuality >= 0 && airQuality <= 50) { //优
                holder.airIcon.setBackgroundResource(R.drawable.shape_air_excellent_bg);
            } else if (airQuality > 50 && airQuality <= 100) { //良
                holder.airIcon.setBackgroundResource(R.drawable.shape_air_good_bg);
            } else if (airQuality > 100 && airQuality <= 150) { //轻度
                holder.airIcon.setBackgroundResource(R.drawable.shape_air_mild_bg);
            } else if (airQuality > 150 && airQuality <= 200) {//中度
                holder.airIcon.setBackgroundResource(R.drawable.shape_air_moderate_bg);
            } else if (airQuality > 200 && airQuality <= 300) {
                holder.airIcon.setBackgroundResource(R.drawable.shape_air_severe_bg);
            } else if (airQuality > 300 && airQuality <= 500) {//重度
                holder.airIcon.setBackgroundResource(R.drawable.shape_air_serious_bg);
            } else if (airQuality > 500) {//严重
                holder.airIcon.setBackgroundResource(R.drawable.shape_air_super_serious_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
