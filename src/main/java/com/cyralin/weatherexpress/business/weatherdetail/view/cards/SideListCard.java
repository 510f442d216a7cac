/*
 * Shows a list of SideBean items in a RecyclerView through a TouristAdapter, and hides the whole
 * container when the list is empty. Callers set the list with setSideBeans and then call bindData.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.cards;

import android.content.Context;
import android.view.View;

import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.SideBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.TouristAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.BaseCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.RecyclerHolder;

import java.util.List;

public class SideListCard extends BaseCard {
    private List<SideBean> sideBeans;
    private Context context;
    private RecyclerHolder holder;

    public SideListCard(Context context, RecyclerHolder holder){
        this.context = context;
        this.holder = holder;
    }

    public SideListCard setSideBeans(List<SideBean> sideBeans) {
        this.sideBeans = sideBeans;
        return this;
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {

        // Without a context or holder nothing changes, not even visibility.
        if(context == null || holder == null)
            return;

        // A null or empty list hides the container so no blank section remains.
        if(sideBeans == null || sideBeans.size() <= 0){
            holder.container.setVisibility(View.GONE);
            return;
        }

        holder.container.setVisibility(View.VISIBLE);

        // A new adapter is built on every bind, replacing the previous one.
        TouristAdapter adapter = new TouristAdapter(context, sideBeans, 3);

        holder.recyclerView.setAdapter(adapter);
    }


}
