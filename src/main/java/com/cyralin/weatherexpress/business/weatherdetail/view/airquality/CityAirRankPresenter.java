/*
 * Drives the ranking row of the air-quality screen. bindData shows the city's national position or
 * only the link, and bindEvents makes the text open AirQualitySortActivity with the weather,
 * district and city list as extras.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.CityAirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualitySortActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.WeatherAirAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * @description 城市空气质量排行榜
 */

public class CityAirRankPresenter extends BaseCard {

    private Context context;
    /**
     * Zero-based position in the national list; -1 shows the link text only.
     */
    private int rank;
    private List<CityAirQualityBean> cityList;
    private DistrictBO district;
    private WeatherBean weather;
    private WeatherAirAdapter.SortHolder holder;


    public CityAirRankPresenter(Context context, int rank, List<CityAirQualityBean> cityList, WeatherAirAdapter.SortHolder holder, WeatherBean weather,DistrictBO district) {
        this.context = context;
        this.rank = rank;
        this.cityList = cityList;
        this.holder = holder;
        this.weather = weather;
        this.district = district;
    }

    @Override
    public void bindEvents() {
        if (holder != null){
            holder.sortText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AirQualitySortActivity.class);
                    intent.putExtra("weatherbean", weather);
                    intent.putExtra("districtbo", district);
                    // The cast requires cityList to be a Serializable list such as ArrayList,
                    // otherwise the click throws ClassCastException; a null list passes through
                    // unchanged.
                    intent.putExtra("datalist", (Serializable) cityList);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void bindData() {
        if (holder != null){
            if (rank == -1){
                holder.sortText.setText("查看排行榜＞");
            }else {
                // The displayed rank is one-based: rank 0 shows 全国排名1.
                holder.sortText.setText("全国排名"+(rank + 1)+" 查看排行榜＞");
            }
        }

    }
}
