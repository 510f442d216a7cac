/*
 * Binds the multi-day forecast list by building a ForecastAdapter over the WeatherBean and
 * attaching it to the holder's list view. Callers set the bean and the expand flags through
 * chained setters before bindData. An expandable card pushes its expanded state to the list first;
 * a fixed card gets an adapter whose expand listener does nothing.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.cards;

import android.content.Context;

import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.BaseCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.forecast.adapter.ForecastAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.ListHolder;
import com.cyralin.weatherexpress.airquality.ForecastAdapter.ExpandListener;

public class ForecastListCard extends BaseCard {
    /**
     * Defaults to false, so the list's expand state is left untouched unless a caller enables
     * this.
     */
    private boolean expandable = false;//是否允许展开
    /**
     * Read only on the expandable path of bindData.
     */
    private boolean expanded = true;//是否展开
    private WeatherBean weatherBean;
    private Context context;
    private ListHolder holder;

    public ForecastListCard(Context context, ListHolder holder){
        this.context = context;
        this.holder = holder;
    }

    public ForecastListCard setWeatherBean(WeatherBean weatherBean) {
        this.weatherBean = weatherBean;
        return this;
    }

    public ForecastListCard setExpandable(boolean expandable) {
        this.expandable = expandable;
        return this;
    }

    public ForecastListCard setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {

        // Nothing is bound without a holder. Only the expandable path applies the expand state; both
        // paths attach the adapter to holder.list.
        if(holder != null){
            if(expandable){
                holder.list.setExpand(expanded);
                ForecastAdapter adapter = new ForecastAdapter(context,weatherBean,holder.list);
                holder.list.setAdapter(adapter);

            }else{
                ForecastAdapter adapter = new ForecastAdapter(context,weatherBean,holder.list);
                // Toggling the list triggers this listener, which does nothing.
                adapter.setOnExpandListener(new ExpandListener() {
                            @Override
                            public void onExpandToggled() {

                            }
                        });
                holder.list.setAdapter(adapter);
            }

        }
    }


}
