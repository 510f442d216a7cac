/*
 * Base RecyclerView adapter that shows DistrictBO entries as name rows inflated from the city_item
 * layout and leaves per-row selection styling and click handling to subclasses. onBindViewHolder
 * sets the area name first and then calls bindSelection with the same holder and position, so a
 * subclass gets a holder whose name is already filled in.
 */
package com.cyralin.weatherexpress.business.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;

import java.util.List;

public abstract class BaseDistrictAdapter extends RecyclerView.Adapter {
    List<DistrictBO> districts;
    Context context;

    public BaseDistrictAdapter(Context context, List<DistrictBO> districts) {
        this.context = context;
        this.districts = districts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout parameters on the item's root are
        // not applied against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.city_item, null);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityViewHolder cityHolder = (CityViewHolder)holder;
        // Positions outside the list, or a null list, leave the row unbound, and bindSelection is
        // not called for them.
        if(districts!=null&&districts.size()>position){
            cityHolder.nameView.setText(districts.get(position).getArea_name());
            bindSelection(cityHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return districts!=null?districts.size():0;
    }

    /**
     * Called only from onBindViewHolder after the name is set, so position is always inside
     * districts when this runs.
     */
    public abstract void bindSelection(CityViewHolder holder, int position);

    class CityViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView nameView;
        public ImageView selectedIcon;

        public CityViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            selectedIcon = (ImageView)itemView.findViewById(R.id.iv_selected);
        }
    }
}
