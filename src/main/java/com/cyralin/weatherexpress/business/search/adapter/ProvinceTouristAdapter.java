/*
 * Makes each province row in the tourist flow open the city screen, passing the row's area name as
 * the "province" extra; rows and data come from BaseDistrictAdapter.
 */
package com.cyralin.weatherexpress.business.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.search.view.activity.TouristCityActivity;

import java.util.List;

public class ProvinceTouristAdapter extends BaseDistrictAdapter {

    public ProvinceTouristAdapter(Context context, List<DistrictBO> districtBOList) {
        super(context, districtBOList);
    }

    @Override
    public void bindSelection(CityViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TouristCityActivity.class);
                // The row is read at click time by its captured position, so the list must still
                // hold that position when the user taps.
                intent.putExtra("province", districts.get(position).getArea_name());
                context.startActivity(intent);
            }
        });
    }

}
