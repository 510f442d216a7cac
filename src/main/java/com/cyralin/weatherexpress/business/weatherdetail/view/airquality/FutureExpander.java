/*
 * Drives an expandable forecast list. The constructor attaches a forecast adapter to the holder's
 * recycler and wires a single-click listener. Each click rotates the holder's expand icon and
 * flips the expanded flag. The new flag is then passed to the layout manager (temperature display)
 * and to the adapter (loading state), followed by a full redraw. bindWeather feeds new weather to
 * the same adapter and calls render(), so the constructor, bindWeather and the click handler all
 * share one adapter and one layout manager.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.cyralin.weatherexpress.business.news.view.WrapContentLinearLayoutManager;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherForecastAdapter;
import com.cyralin.weatherexpress.widget.FutureRecycler;

public class FutureExpander extends BaseCard {
    private WeatherDetailAdapter3.ForecastHolder holder;
    /**
     * Starts false, so the list begins collapsed. setExpanded changes only this flag and leaves
     * the layout manager and icon as they are until the next click.
     */
    private boolean expanded;
    private Context context;
    private WeatherForecastAdapter adapter;

    /**
     * Set only by bindWeather; the constructor's weather argument goes straight into the adapter
     * and is not stored here.
     */
    private WeatherBean weather;
    private WrapContentLinearLayoutManager layoutManager;


    public FutureExpander(WeatherDetailAdapter3.ForecastHolder holder, Context context, WeatherBean weather) {
        this.holder = holder;
        this.context = context;
        adapter = new WeatherForecastAdapter(this.context,weather);
        this.holder.recycler.setAdapter(adapter);
        // The cast requires the recycler to already carry a WrapContentLinearLayoutManager; any
        // other manager type throws ClassCastException here.
        this.layoutManager = (WrapContentLinearLayoutManager) this.holder.recycler.getLayoutManager();
        this.layoutManager.setShowTemp(expanded);
        bindEvents();
    }

    public void bindWeather(WeatherBean weather) {
        this.weather = weather;
        if (adapter == null && holder != null) {
            adapter = new WeatherForecastAdapter(context);
            if (holder.recycler != null) {
                holder.recycler.setAdapter(adapter);
            }
        }
        if (adapter != null) {
            adapter.loadWeather(weather);
        }
        render();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void bindEvents() {
        if (holder != null) {
            holder.recycler.setOnSingleClickListener(new FutureRecycler.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Runs before the flag flips, so the animation reads the old state. A
                    // collapsed list rotates the icon from 0 to 180 degrees, and an expanded one
                    // from 180 to 360, which lands back on the starting orientation.
                    toggleExpand();
                    expanded = !expanded;
                    if(layoutManager!=null){
                        layoutManager.setShowTemp(expanded);
                    }
                    if(adapter!=null){
                        adapter.setLoading(expanded);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void bindData() {

    }

    private void toggleExpand() {
        ValueAnimator a;
        if (!expanded) {
            a = ValueAnimator.ofInt(0, 180);
        } else {
            a = ValueAnimator.ofInt(180, 360);
        }
        a.setDuration(500);
        a.start();
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                holder.expandIcon.setRotation(curValue);
            }
        });
    }
}
