/*
 * Shows a list of continent entries and opens SelectCountryActivity for the tapped one, passing
 * its area name as the continent extra. onBindViewHolder sets each row's name and attaches its
 * click listener through bindClick.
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
import com.cyralin.weatherexpress.business.search.view.activity.SelectCountryActivity;

import java.util.List;

public class ContinentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DistrictBO> districts;

    public ContinentAdapter(Context context, List<DistrictBO> districts) {
        this.context = context;
        this.districts = districts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the city_item row layout of the district adapters; only its tv_name view is used
        // here.
        View view = LayoutInflater.from(context).inflate(R.layout.city_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vHolder = (ViewHolder)holder;
        // Positions beyond the list, or a null list, are skipped, so no text or listener is set
        // for them.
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
     * The listener captures position at bind time, and onClick reads districts at that position
     * only when tapped, so the list must still hold that index then.
     */
    private void bindClick(ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(context, SelectCountryActivity.class);
                newIntent.putExtra("continent", districts.get(position).getArea_name());
                // Both forwhat and isLocating are sent as false from this adapter.
                newIntent.putExtra("forwhat", false);
                newIntent.putExtra("isLocating", false);
                context.startActivity(newIntent);
            }
        });
    }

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
