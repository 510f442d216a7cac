/*
 * ListView adapter that shows district names in the city_item layout and marks each row's state.
 * The first row gets a location icon when it is the stored location. Other rows whose code is
 * among the WeatherPageManager pages are drawn in the highlight colour unless hideSelected is set.
 * The two constructors differ only in hideSelected, which defaults to false.
 */
package com.cyralin.weatherexpress.business.search.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;

import java.util.List;

public class DistrictListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DistrictBO> districts;

    private boolean hideSelected = false;
    private Context context;

    public DistrictListAdapter(Context context, List<DistrictBO> districts) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.districts = districts;
    }

    public DistrictListAdapter(Context context, List<DistrictBO> districts, boolean hideSelected) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.districts = districts;
        this.hideSelected = hideSelected;
    }


    @Override
    public int getCount() {
        return districts.size();
    }

    @Override
    public Object getItem(int position) {
        return districts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the tag, so colour and icon state are reset before each row
        // is bound.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.city_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.selectedIcon = (ImageView)convertView.findViewById(R.id.iv_selected);
            // The layout's original text colours are kept once per row view, so each bind can
            // restore them before any highlight is applied.
            holder.defaultColors = holder.nameView.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Page count is read once for the highlight loop below.
        int size = WeatherPageManager.getInstance().districts.size();
        DistrictBO district = districts.get(position);
        holder.nameView.setTextColor(holder.defaultColors);
        holder.selectedIcon.setVisibility(View.GONE);
        // The location icon needs all three: position 0, the get_location preference being true
        // (true when unset), and the stored location_code equal to this row's code. When it shows,
        // the highlight check is skipped.
        if(position==0&&SharedPrefUtils.getBoolean(context, "get_location", true)&&SharedPrefUtils.getString(context, "location_code", "").equals(districts.get(position).getCode())) {
            holder.selectedIcon.setImageResource(R.drawable.icon_add_loc);
            holder.selectedIcon. setVisibility(View.VISIBLE);
        } else if(!hideSelected) {
            // With hideSelected false, the first page whose code matches sets the highlight colour
            // and stops; earlier non-matches set the other colour.
            for(int i = 0; i< size; i++) {
                if(WeatherPageManager.getInstance().districts.get(i).getCode().equals(district.getCode())) {
                    holder.nameView.setTextColor(Color.parseColor("#1c8af4"));
                    break;
                } else {
                    holder.nameView.setTextColor(Color.parseColor("#999999"));
                }
            }
        } else {
            // With hideSelected set, no highlight is applied and the name keeps its restored
            // default colours.
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.nameView.setText(district.getArea_name());
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        ImageView selectedIcon;
        ColorStateList defaultColors;
    }
}
