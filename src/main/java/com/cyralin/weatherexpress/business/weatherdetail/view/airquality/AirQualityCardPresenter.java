/*
 * Drives the air-quality card in the weather detail list. The constructor stores the view holder,
 * context and district, and setWeatherData stores the weather before calling the inherited
 * render(). bindData uses the needDealData flag from the weather to pick a display: tomorrow's
 * quality index with the PM2.5 and PM10 texts hidden, or today's index plus those PM values.
 * bindEvents makes the whole card open the air-quality screen with the current weather and
 * district, and logs event A19 to both analytics paths.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.AirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.AqiTodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualityActivity;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class AirQualityCardPresenter extends BaseCard {
    private AirQualityBean airQuality;
    private WeatherDetailAdapter3.AirHolder holder;
    private Context context;
    private WeatherBean weather;
    private DistrictBO district;
    /**
     * Starts false, so until weather arrives bindData takes the today path.
     */
    private boolean needDealData = false;

    public AirQualityCardPresenter(WeatherDetailAdapter3.AirHolder view, Context context, DistrictBO district) {
        this.holder = view;
        this.context = context;
        this.district = district;
    }


    /**
     * A null weather keeps the earlier fields, so render() still runs on whatever was stored
     * before, which is nothing on the first call.
     */
    public void setWeatherData(WeatherBean weather) {
        if (weather != null) {
            airQuality = weather.getAir_quality();
            this.weather = weather;
            this.needDealData = weather.isNeedDealData();
        }
        render();
    }

    @Override
    public void bindEvents() {
        if (holder != null) {
            // The listener reads weather when it is clicked, not when it is bound, so a later
            // setWeatherData changes the extras; before any data it passes null.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AirQualityActivity.class);
                    intent.putExtra("weatherbean", weather);
                    intent.putExtra("district", district);
                    context.startActivity(intent);
                    MobclickAgent.onEvent(context, "A19");
                    Utils.reportEvent("A19");
                }
            });
        }
    }

    @Override
    public void bindData() {
        if (needDealData) {
            showTomorrowIndex();
        } else {
            showTodayPollutants();
        }

    }

    private void showTomorrowIndex() {
        if (holder != null) {
            // Without tomorrow data the gauge keeps its previous index, but the PM texts are still
            // hidden.
            if (weather != null && weather.getTomorrow() != null) {
                int index = 0;
                // A missing or non-numeric index falls back to 0; for example null or "abc" both
                // give 0.
                try {
                    index = Integer.parseInt(weather.getTomorrow().getQuality_Index());
                } catch (Exception e) {
                    index = 0;
                }
                holder.qualityView.setIndex(index);
            }
            holder.pm25Text.setVisibility(View.GONE);
            holder.pm10Text.setVisibility(View.GONE);
        }
    }

    private void showTodayPollutants() {
        if (holder != null) {
            if (airQuality != null) {
                int index = 0;
                try {
                    index = Integer.parseInt(airQuality.getIndex());
                } catch (Exception e) {
                    index = 0;
                }
                holder.qualityView.setIndex(index);
            }
            // Each PM text becomes visible only when its value exists, so a missing one keeps its
            // old visibility, which may be GONE from an earlier tomorrow display.
            if (weather != null && weather.getAqi_today() != null) {
                AqiTodayBean aqiToday = weather.getAqi_today();
                if (aqiToday.getPm25() != null) {
                    aqiToday.getPm25().split(" ");
                    holder.pm25Text.setVisibility(View.VISIBLE);
                    // Only the text before the first space is shown; for example "35 μg/m3"
                    // becomes "PM2.5：35".
                    holder.pm25Text.setText("PM2.5：" + aqiToday.getPm25().split(" ")[0]);
                }
                if (aqiToday.getPm10() != null) {
                    holder.pm10Text.setVisibility(View.VISIBLE);
                    holder.pm10Text.setText("PM10：" + aqiToday.getPm10().split(" ")[0]);
                }
            }
        }
    }

    /**
     * Maps an AQI to one of seven backgrounds by the bands 0–50, 51–100, 101–150, 151–200,
     * 201–300, 301–500 and above 500; for example 120 gives bg_air3, and a negative value keeps
     * the bg_air1 default.
     */
    private int getBackgroundResource(int aqi) {
        int res = R.drawable.bg_air1;
        if (aqi >= 0 && aqi < 51) {
            res = R.drawable.bg_air1;
        } else if (aqi >= 51 && aqi < 101) {
            res = R.drawable.bg_air2;
        } else if (aqi >= 101 && aqi < 151) {
            res = R.drawable.bg_air3;
        } else if (aqi >= 151 && aqi < 201) {
            res = R.drawable.bg_air4;
        } else if (aqi >= 201 && aqi < 301) {
            res = R.drawable.bg_air5;
        } else if (aqi >= 301 && aqi <= 500) {
            res = R.drawable.bg_air6;
        } else if (aqi > 500) {
            res = R.drawable.bg_air7;
        }
        return res;
    }


}
