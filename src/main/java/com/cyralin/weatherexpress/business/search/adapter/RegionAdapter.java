/*
 * Shows a list of region entries, where position alone decides the target of a tap. One screen is
 * SearchInternationalActivity; the other is SelectCityActivity, which gets the entry's area name
 * as province. onBindViewHolder sets the name and attaches the listener through bindClick, only
 * for positions inside the list.
 */
package com.cyralin.weatherexpress.business.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.search.view.activity.SearchInternationalActivity;
import com.cyralin.weatherexpress.business.search.view.activity.SelectCityActivity;

import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DistrictBO> districts;

    public RegionAdapter(Context context, List<DistrictBO> districts) {
        this.context = context;
        this.districts = districts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.city_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vHolder = (ViewHolder)holder;
        // Positions outside a null or shorter list get neither text nor a listener.
        if(districts!=null&&districts.size()>position) {
            vHolder.nameView.setText(districts.get(position).getArea_name());
            bindClick(vHolder, position);
        }

    }

    @Override
    public int getItemCount() {
        return districts!=null?districts.size():0;
    }

    /**
     * position is captured at bind time, so the branch depends on where the row sat when bound,
     * and the list must still hold that index when tapped.
     */
    private void bindClick(ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the first entry opens the international search
                if (position == 0) {
                    context.startActivity(new Intent(context, SearchInternationalActivity.class));
                } else {
                    Intent newIntent = new Intent(context, SelectCityActivity.class);
                    newIntent.putExtra("province", districts.get(position).getArea_name());
                    // forwhat and isLocating are both sent as false from this adapter.
                    newIntent.putExtra("forwhat", false);
                    newIntent.putExtra("isLocating", false);
                    context.startActivity(newIntent);
                }
            }
        });
    }

    /**
     * Holds the row view and its tv_name text view; itemView here is its own field, set to the
     * same view passed to super.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
        }
    }
}
