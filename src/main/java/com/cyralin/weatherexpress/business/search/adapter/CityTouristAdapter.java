/*
 * Sets the click action for each row of a city list in the tourist flow. A click looks up scenic
 * spots for the row's area name in the district database, shows a toast when there are none, and
 * otherwise opens the tourist selection screen with the city name. Row layout and data come from
 * BaseDistrictAdapter; only the click action is defined here.
 */
package com.cyralin.weatherexpress.business.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.oa.eastfirst.util.ToastUtils;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.search.view.activity.TouristSelectActivity;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.List;

public class CityTouristAdapter extends BaseDistrictAdapter {

    public CityTouristAdapter(Context context, List<DistrictBO> districtBOList) {
        super(context, districtBOList);
    }

    @Override
    public void bindSelection(BaseDistrictAdapter.CityViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断该城市下是否有景点，如果没有，提示没有查询到景点；如果有，进入当前城市景点列表
                DistrictDatabase districtDatabase = new DistrictDatabase();
                // The lookup runs on the click thread with a new database helper for every click,
                // and the final position picks the row this listener was bound to.
                List<?> scenicZone = districtDatabase.getScenicZones(districts.get(position).getArea_name());
                if (scenicZone.size() < 1) {
                    ToastUtils.showToast(context, "当前城市未查询到景点");
                } else {
                    Intent intent = new Intent(context, TouristSelectActivity.class);
                    intent.putExtra("city", districts.get(position).getArea_name());
                    context.startActivity(intent);
                }
            }
        });
    }

}
