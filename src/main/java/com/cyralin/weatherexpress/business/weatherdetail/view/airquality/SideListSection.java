/*
 * Shows or hides a nearby-places list in a recycler holder: setSideList supplies the items, and
 * bindData then either attaches a new TouristAdapter over them or collapses the whole section.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.view.View;

import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.SideBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.TouristAdapter;

import java.util.List;

public class SideListSection extends BaseCard {
    private Context context;
    private WeatherDetailAdapter3.NearbyHolder viewHolder;
    private List<SideBean> sideList;

    public SideListSection(Context context, WeatherDetailAdapter3.NearbyHolder viewHolder) {
        this.context = context;
        this.viewHolder = viewHolder;
    }

    /**
     * Call this before bindData; otherwise the list stays null and the section is hidden.
     */
    public void setSideList(List<SideBean> sideList) {
        this.sideList = sideList;
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {
        // With no context or holder nothing is touched, so visibility stays as the layout left it.
        if (context != null && viewHolder != null) {
            if (sideList != null && sideList.size() > 0) {
                viewHolder.root.setVisibility(View.VISIBLE);
                viewHolder.recyclerView.setAdapter(new TouristAdapter(context, sideList, 2));
            } else {
                viewHolder.root.setVisibility(View.GONE);
            }
        }
    }
}
