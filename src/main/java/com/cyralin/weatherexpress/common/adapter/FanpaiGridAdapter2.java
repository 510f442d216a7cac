/*
 * A grid adapter that shows a list of FanpaiBO entries, each with a name label and a colour
 * swatch, reusing row views through a ViewHolder kept in the view's tag. Calling updateItems swaps
 * in a new list and redraws the grid, while setItems only replaces the list, so the grid is not
 * redrawn until the next notifyDataSetChanged. The selected flag of each entry picks which colour
 * resource fills the swatch.
 */
package com.cyralin.weatherexpress.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.entity.FanpaiBO;

import java.util.List;

public class FanpaiGridAdapter2 extends BaseAdapter {
    
    private List<FanpaiBO> items;
    private Context context;
    public boolean enabled;

    public List<FanpaiBO> getItems() {
        return items;
    }

    public void setItems(List<FanpaiBO> items) {
        this.items = items;
    }

    public FanpaiGridAdapter2(Context context, List<FanpaiBO> items) {
        this.context = context;
        this.items = items;
    }
    
    /**
     * Replaces the backing list and calls notifyDataSetChanged so the grid re-queries getCount and
     * getView; use this rather than setItems when the change must show at once.
     */
    public void updateItems(List<FanpaiBO> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the grid never calls getView in that state.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its two TextViews are cached in a ViewHolder stored as the
        // tag; a recycled row reuses that holder, so every row must come from this same layout.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_sex_grid_layout_item,null,false);
            holder.label = (TextView) convertView.findViewById(R.id.textview);
            holder.icon = (TextView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // This relies on getCount having returned a non-zero size, so items is not null here; a
        // null entry leaves the recycled row showing its previous content.
        FanpaiBO bo = items.get(position);
        if (bo != null) {
            holder.label.setText(bo.getName());
            if(holder.label.getBackground() != null) {
            }
            // Both getColor and getColorUnselected are used as drawable or colour resource ids for
            // the swatch background, chosen by the entry's selected flag.
            if(bo.isSelected()){
                holder.icon.setBackgroundResource(bo.getColor());
            } else {
                holder.icon.setBackgroundResource(bo.getColorUnselected());
            }
        }
        return convertView;
    }
    
    private class ViewHolder {
        TextView label;
        TextView icon;
    }

}
