/*
 * Binds one air-quality index to its card holder. bindData takes tomorrow's Quality_Index when the
 * bean is flagged isNeedDealData, otherwise the current air_quality index. It parses that value to
 * an int, then sets the card background, the index view and a tip string. Parsing runs before any
 * view is touched, so a non-numeric index or a missing bean is caught and leaves the card as it
 * was.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.view.View;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.AirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.WeatherAirAdapter;

/**
 * @description 空气质量控件
 */
public class AirQualityBinder extends BaseCard implements View.OnClickListener {

    private WeatherAirAdapter.AirQualityHolder holder;
    private WeatherBean weather;
    private Context context;


    public AirQualityBinder(WeatherAirAdapter.AirQualityHolder holder, WeatherBean weather, Context context) {
        super();
        this.holder = holder;
        this.weather = weather;
        this.context = context;
    }


    @Override
    public void bindEvents() {
    }

    @Override
    public void bindData() {
        if (weather != null) {
            if (weather.isNeedDealData()) {
                TomorrowBean tomorrowBean = weather.getTomorrow();
                // Any exception, including a null TomorrowBean or index, is swallowed silently;
                // nothing is logged.
                try {
                    int quality_value = Integer.parseInt(tomorrowBean.getQuality_Index());
                    holder.rootLayout.setBackgroundResource(getAirBackground(quality_value));
                    holder.airQualityView.applyIndex(quality_value,true);
                    holder.tipText.setText(getAirTip(quality_value));
                } catch (Exception e) {

                }
            } else {
                AirQualityBean air_quality = weather.getAir_quality();
                try {
                    int quality_value = Integer.parseInt(air_quality.getIndex());
                    holder.rootLayout.setBackgroundResource(getAirBackground(quality_value));
                    holder.airQualityView.applyIndex(quality_value,true);
                    holder.tipText.setText(getAirTip(quality_value));
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Also sets the root background for the same band as getAirBackground, so bindData's second
     * background call repeats the first. Bands are 0-50, 51-100, 101-150, 151-200, 201-300,
     * 301-500 and above 500; for example, 120 gives bg_air3 and air_tip3. A negative index matches
     * nothing and returns an empty string without touching the background.
     */
    private String getAirTip(int airQuality) {
        String text = "";
        if (airQuality >= 0 && airQuality <= 50) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_air1);
            text = context.getString(R.string.air_tip1);
        } else if (51 <= airQuality && airQuality <= 100) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_air2);
            text = context.getString(R.string.air_tip2);
        } else if (101 <= airQuality && airQuality <= 150) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_air3);
            text = context.getString(R.string.air_tip3);
        } else if (151 <= airQuality && airQuality <= 200) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_air4);
            text = context.getString(R.string.air_tip4);
        } else if (201 <= airQuality && airQuality <= 300) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_air5);
            text = context.getString(R.string.air_tip5);
        } else if (300 < airQuality && airQuality <= 500) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_air6);
            text = context.getString(R.string.air_tip6);
        } else if (airQuality > 500) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_air7);
            text = context.getString(R.string.air_tip7);
        }
        return text;
    }

    /**
     * Same bands written as half-open ranges; a negative index keeps the initial bg_air1.
     */
    private int getAirBackground(int airQuality) {
        int bgRes = R.drawable.bg_air1;
        if (airQuality >= 0 && airQuality < 51) {
            bgRes = R.drawable.bg_air1;
        } else if (airQuality >= 51 && airQuality < 101) {
            bgRes = R.drawable.bg_air2;
        } else if (airQuality >= 101 && airQuality < 151) {
            bgRes = R.drawable.bg_air3;
        } else if (airQuality >= 151 && airQuality < 201) {
            bgRes = R.drawable.bg_air4;
        } else if (airQuality >= 201 && airQuality < 301) {
            bgRes = R.drawable.bg_air5;
        } else if (airQuality >= 301 && airQuality <= 500) {
            bgRes = R.drawable.bg_air6;
        } else if (airQuality > 500) {
            bgRes = R.drawable.bg_air7;
        }
        return bgRes;
    }
}
