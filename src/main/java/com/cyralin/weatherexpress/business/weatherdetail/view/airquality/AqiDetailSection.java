/*
 * Fills and wires the six pollutant readouts (SO2, NO2, PM2.5, O3, CO, PM10) of an air-quality
 * holder from one day's AQI bean. bindData writes each reading as a label plus the first token of
 * its value. bindEvents sends clicks on all six views to onClick, which highlights the tapped view
 * and pops up that pollutant's name and unit above it. The holder, bean and context are fixed at
 * construction and shared by both paths.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.view.View;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.AqiTodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.WeatherAirAdapter;
import com.cyralin.weatherexpress.widget.StainPopup;

public class AqiDetailSection extends BaseCard implements View.OnClickListener {
    private WeatherAirAdapter.PollutantHolder holder;
    private AqiTodayBean aqiToday;
    private Context context;

    public AqiDetailSection(Context context, WeatherAirAdapter.PollutantHolder holder, AqiTodayBean aqiToday) {
        this.holder = holder;
        this.aqiToday = aqiToday;
        this.context = context;
    }

    @Override
    public void bindEvents() {
        // One listener instance serves all six views, and onClick tells them apart by view id, so
        // these views must carry the ids used in its switch.
        holder.so2Text.setOnClickListener(this);
        holder.no2Text.setOnClickListener(this);
        holder.pm25Text.setOnClickListener(this);
        holder.o3Text.setOnClickListener(this);
        holder.coText.setOnClickListener(this);
        holder.pm10Text.setOnClickListener(this);
    }

    @Override
    public void bindData() {
        // Only the text before the first space is shown, so a value like "35 ug/m3" becomes
        // "So2：35". A null value shows 0 rather than leaving the view blank; the same rule repeats
        // for each pollutant below.
        if (aqiToday.getSo2() != null) {
            holder.so2Text.setText("So2：" + aqiToday.getSo2().split(" ")[0]);
        } else {
            holder.so2Text.setText("So2：0");
        }
        if (aqiToday.getNo2() != null) {
            holder.no2Text.setText("No2：" + aqiToday.getNo2().split(" ")[0]);
        } else {
            holder.no2Text.setText("No2：0");
        }
        if (aqiToday.getPm25() != null) {
            holder.pm25Text.setText("PM2.5：" + aqiToday.getPm25().split(" ")[0]);
        } else {
            holder.pm25Text.setText("PM2.5：0");
        }
        if (aqiToday.getO3() != null) {
            holder.o3Text.setText("O3：" + aqiToday.getO3().split(" ")[0]);
        } else {
            holder.o3Text.setText("O3：0");
        }
        if (aqiToday.getCo() != null) {
            holder.coText.setText("Co：" + aqiToday.getCo().split(" ")[0]);
        } else {
            holder.coText.setText("Co：0");
        }
        if (aqiToday.getPm10() != null) {
            holder.pm10Text.setText("PM10：" + aqiToday.getPm10().split(" ")[0]);
        } else {
            holder.pm10Text.setText("PM10：0");
        }
    }

    @Override
    public void onClick(View view) {
        // The highlight is applied before the id check, so the tapped view is marked even if its
        // id matches no case, and nothing here clears it again.
        view.setBackgroundResource(R.drawable.shape_stain_selected);
        switch (view.getId()) {
            case R.id.tv_so2:
                // Each tap builds a fresh popup anchored to the tapped view. CO is the only
                // pollutant labeled in mg/m3; the rest use ug/m3.
                StainPopup soPop = new StainPopup(context);
                soPop.setTexts("二氧化硫", "ug/m3");
                soPop.showAbove(holder.so2Text);
                break;
            case R.id.tv_no2:
                StainPopup noPop = new StainPopup(context);
                noPop.setTexts("二氧化氮", "ug/m3");
                noPop.showAbove(holder.no2Text);
                break;
            case R.id.tv_pm25:
                StainPopup pmPop = new StainPopup(context);
                pmPop.setTexts("PM2.5", "ug/m3");
                pmPop.showAbove(holder.pm25Text);
                break;
            case R.id.tv_o3:
                StainPopup ozPop = new StainPopup(context);
                ozPop.setTexts("臭氧", "ug/m3");
                ozPop.showAbove(holder.o3Text);
                break;
            case R.id.tv_co:
                StainPopup coPop = new StainPopup(context);
                coPop.setTexts("一氧化碳", "mg/m3");
                coPop.showAbove(holder.coText);
                break;
            case R.id.tv_pm10:
                StainPopup pm10Pop = new StainPopup(context);
                pm10Pop.setTexts("PM10", "ug/m3");
                pm10Pop.showAbove(holder.pm10Text);
                break;
        }
    }

}
