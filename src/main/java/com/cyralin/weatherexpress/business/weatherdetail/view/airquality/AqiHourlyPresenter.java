/*
 * Shows hourly AQI values in a RecyclerView and keeps a floating tag naming the level of the hour
 * being tracked. The constructor builds the adapter from the hour list. bindData attaches the
 * adapter, highlights the hour after the current clock hour and installs a scroll listener.
 * onScrolled adds up the horizontal scroll and turns it into a 1-based position clamped to the
 * list size, then updates the adapter's highlight and relabels the tag through showAqiLevel.
 * onScrollStateChanged moves the tag to the screen x of the item at that position.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Aqi24hours;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.AirQualityHourlyAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.WeatherAirAdapter;

import java.util.Calendar;
import java.util.List;

public class AqiHourlyPresenter extends BaseCard {


    AirQualityHourlyAdapter adapter;

    private Context context;

    /**
     * Accumulates the negated dx values, so scrolling right by 30 px brings it to -30. As a field
     * it survives repeated bindData calls, while each new listener's position starts again at 0.
     */
    int totalScrollDy = 0;

    private WeatherAirAdapter.HistoryHolder view;
    List<Aqi24hours> hours;

    public AqiHourlyPresenter(Context context, WeatherAirAdapter.HistoryHolder holder, List<Aqi24hours> hours) {
        this.view = holder;
        this.context = context;
        adapter = new AirQualityHourlyAdapter(context, hours);
        this.hours = hours;
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {
        view.recyclerView.setAdapter(adapter);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The index is hour + 1, so at 14:xx the adapter marks index 15; the scroll code uses the
        // same 1-based numbering and reads hours.get(position - 1).
        adapter.setCurrentIndex(hour + 1);

        view.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Starting at 0 lets the first scroll event pass the edge check unless the hour list
            // is empty.
            int position = 0;
            boolean scrollDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // findViewByPosition returns null when that item is not laid out, and then the tag
                // stays where it is.
                View view = layoutManager.findViewByPosition(position);
                if (view != null) {
                    int[] ss = new int[2];
                    view.getLocationOnScreen(ss);
                    int x = ss[0];
                    AqiHourlyPresenter.this.view.tagView.setX(x - DensityUtil.dip2px(8.0) * 7);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // stop tracking once the first or last hour has been reached
                if ((dx >= 0 && position == hours.size()) || (dx <= 0 && position == 1)) {
                    return;
                }
                totalScrollDy = totalScrollDy - dx;
                if (dx > 0) {
                    scrollDown = true;
                } else {
                    if (Math.abs(dx) >= DensityUtil.dip2px(15.0) / 2) {
                        scrollDown = false;
                    }
                }
                Log.d("zb", "totalDy:" + totalScrollDy);
                Log.d("zb", "position" + position);
                // Integer division by the dip2px(8.0) step gives the number of items scrolled. For
                // example, with a total of -50 and a 16 px step the position is 3. Clamping it to
                // 1..hours.size() keeps position - 1 a valid index into hours.
                position = Math.abs(totalScrollDy / DensityUtil.dip2px(8.0));
                if (hours != null) {
                    if (position >= hours.size()) {
                        position = hours.size();
                    }
                    if (position <= 1) {
                        position = 1;
                    }
                }
                adapter.setCurrentIndex(position);
                // Times are split on a dash; for example "12-14" gives a tag reading "14:00"
                // followed by the level name.
                if (view.tagView != null && (position - 1 >= 0 && hours.size() > position - 1 && hours.get(position - 1).getTime().contains("-"))) {
                    String[] strings = hours.get(position - 1).getTime().split("-");
                    if (strings.length == 2) {
                        // An AQI that is missing or not a number leaves the label as it was, as a
                        // negative value does.
                        try {
                            showAqiLevel(Integer.parseInt(hours.get(position - 1).getAqi()), strings[1] + ":00", view.tagView);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the same AQI bands as the card background, each setting its own colour and the time
     * followed by a level name; values above 500 get a separate darkest band.
     */
    public void showAqiLevel(int aqiLevel, String time, TextView view) {
        if (aqiLevel >= 0 && aqiLevel <= 50) {
            view.setTextColor(Color.parseColor("#7bc33d"));
            view.setText(time + "空气优");
        } else if (51 <= aqiLevel && aqiLevel <= 100) {
            view.setTextColor(Color.parseColor("#eeba04"));
            view.setText(time + "空气良");
        } else if (101 <= aqiLevel && aqiLevel <= 150) {
            view.setTextColor(Color.parseColor("#ff9b44"));
            view.setText(time + "轻度污染");
        } else if (151 <= aqiLevel && aqiLevel <= 200) {
            view.setTextColor(Color.parseColor("#f07440"));
            view.setText(time + "中度污染");
        } else if (201 <= aqiLevel && aqiLevel <= 300) {
            view.setTextColor(Color.parseColor("#a93f55"));
            view.setText(time + "重度污染");
        } else if (300 < aqiLevel && aqiLevel <= 500) {
            view.setTextColor(Color.parseColor("#791b33"));
            view.setText(time + "严重污染");
        } else if (aqiLevel > 500) {
            view.setTextColor(Color.parseColor("#4e001c"));
            view.setText(time + "超严重污染");
        }
    }
}
