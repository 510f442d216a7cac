/*
 * Lists candidate cities and, on tap, either jumps to the weather page of a city already saved or
 * adds the city as a new page, then finishes the current activity. Saved cities live in two places
 * that are updated together: the CityManageDao favorites store, and the districts list of the
 * WeatherPageManager singleton, whose order gives each page's index. Rows whose code matches an
 * existing page are drawn in the highlight colour.
 */
package com.cyralin.weatherexpress.business.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.location.LocationHelper;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;

import java.util.List;

public class CityAdapter extends BaseDistrictAdapter {
    private com.cyralin.weatherexpress.database.CityManageDao favorites;

    public CityAdapter(Context context, List<DistrictBO> districts) {
        super(context, districts);
        favorites = com.cyralin.weatherexpress.database.CityManageDao.getInstance();
    }

    @Override
    public void bindSelection(CityViewHolder holder, int position) {
        final DistrictBO district = districts.get(position);
        // Compares by code, not by object, against the pages in order. The first match sets the
        // highlight colour and stops, and each non-matching page before it sets the other colour.
        for(int i = 0; i< WeatherPageManager.getInstance().districts.size(); i++) {
            if(WeatherPageManager.getInstance().districts.get(i).getCode().equals(district.getCode())) {
                holder.nameView.setTextColor(Color.parseColor("#1c8af4"));
                break;
            } else {
                holder.nameView.setTextColor(Color.parseColor("#999999"));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a saved city, its position among the pages goes out as home.index in a
                // moveToAreaPage broadcast; for example, the third page gives index 2.
                if(favorites.isCityExists(district)) {
                    int index = indexOfCity(district);
                    Intent intent = new Intent("moveToAreaPage");
                    intent.putExtra("home.index", index);
                    context.sendBroadcast(intent);
                } else {
                    // The city is appended to the page list before the bundle is filled, so size
                    // counts the new entry and index is size minus one: with two pages, size
                    // becomes 3 and index 2.
                    Bundle savedState = new Bundle();
                    favorites.saveCity(district);
                    WeatherPageManager.getInstance().districts.add(district);
                    savedState.putInt("size", WeatherPageManager.getInstance().districts.size());
                    savedState.putInt("index", WeatherPageManager.getInstance().districts.size()-1);
                    savedState.putSerializable("DistrictBO",district);
                    WeatherPageManager.getInstance().addPage(savedState);

                    context.sendBroadcast(new Intent("android.update.locate.name"));

                }
                // Runs after either branch, so the activity closes whether the city was already
                // saved or newly added.
                BaseApplication.getInstance().finishActivity();
            }
        });
    }

    /**
     * Linear search by code over the page list; returns -1 when no page has that code.
     */
    private int indexOfCity(DistrictBO district) {
        int size = WeatherPageManager.getInstance().districts.size();
        for(int i = 0; i< size; i++) {
            if(WeatherPageManager.getInstance().districts.get(i).getCode().equals(district.getCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores the code and name under push.city.code and push.city, passes four tag strings built
     * from the code to opreateNotification, and reports the city through LocationHelper.
     */
    private void savePushCity(String code, String name) {
        SharedPrefUtils.setString(context, "push.city.code", code);
        SharedPrefUtils.setString(context, "push.city", name);
        BaseApplication.opreateNotification(
                "tag_"+ code,
                "tag_alert_"+code,
                "tag_airpollute_"+code,
                "tag_news_"+code);
        LocationHelper.reportCity(context, code);
    }
}
