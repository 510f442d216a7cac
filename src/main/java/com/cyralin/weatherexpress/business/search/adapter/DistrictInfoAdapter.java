/*
 * ListView adapter that shows search results as one text line per DistrictBO, built from
 * getArea_name, " - ", getSheng_name, a space and getCity_name. The public districts list and
 * arrowsHidden flag are read on every getView call. Row views are reused through a ViewHolder kept
 * in the view tag.
 */
package com.cyralin.weatherexpress.business.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;

import java.util.ArrayList;
import java.util.List;

public class DistrictInfoAdapter extends BaseAdapter {
    public List<DistrictBO> districts;

    public boolean arrowsHidden;


    /**
     * Starts with an empty list and both row icons hidden.
     */
    public DistrictInfoAdapter() {
        this.districts = new ArrayList<>();

        this.arrowsHidden = true;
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
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DistrictBO district = null;
        // A position past the list leaves district null, and the row then shows an empty string.
        if(districts.size()>position) {
            district = districts.get(position);
        }
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item, null);
            holder.imgView = (ImageView)convertView.findViewById(R.id.img);
            holder.rightImgView = (ImageView)convertView.findViewById(R.id.right_img);
            holder.textView = (TextView)convertView.findViewById(R.id.txt);
            holder.divider = convertView.findViewById(R.id.h_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Every row except the last has its divider switched on here.
        if(position!=getCount()-1) {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // arrowsHidden toggles both images together; INVISIBLE keeps their space, so the text does
        // not shift.
        if(arrowsHidden) {
            holder.rightImgView.setVisibility(View.INVISIBLE);
            holder.imgView.setVisibility(View.INVISIBLE);
        } else {
            holder.rightImgView.setVisibility(View.VISIBLE);
            holder.imgView.setVisibility(View.VISIBLE);
        }

        // The background follows the global night-mode flag each time a row is bound.
        if (BaseApplication.isNightMode) {
            convertView.setBackgroundResource(R.drawable.listview_item_backgroud_night);
        }else{
            convertView.setBackgroundResource(R.drawable.listview_item_backgroud);
        }
        String info = "";
        if(district!=null) {
            // For example, area A, sheng S and city C give the text "A - S C".
            info = district.getArea_name()+" - "+district.getSheng_name()+" "+district.getCity_name();

        }
        holder.textView.setText(info);
        return convertView;
    }

    class ViewHolder {
        public ImageView imgView;
        public ImageView rightImgView;
        public TextView textView;
        public TextView titleView;
        View divider;
    }
}
