/*
 * Feeds a grid of FanpaiBO entries; each cell shows the entry's name and a check mark whose
 * background image follows isSelected. getView reuses cells through a holder stored in the view's
 * tag and hides the divider on the last cell only. setItems replaces the list without notifying
 * the view, while updateItems also calls notifyDataSetChanged.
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

public class FanpaiGridAdapter extends BaseAdapter {
    /**
     * 网格数据
     */
    private List<FanpaiBO> items;
    /**
     * 上下文
     */
    private Context context;
    private class FanpaiViewHolder{
        TextView nameView;
        TextView checkView;
        public View divider;
    }

    public List<FanpaiBO> getItems() {
        return items;
    }

    /**
     * Does not call notifyDataSetChanged, so the grid keeps its old cells until something else
     * refreshes it.
     */
    public void setItems(List<FanpaiBO> items) {
        this.items = items;
    }

    public boolean selected;


    public FanpaiGridAdapter(Context context, List<FanpaiBO> items) {
        this.context = context;
        this.items = items;
    }

    public void updateItems(List<FanpaiBO> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells.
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
        FanpaiViewHolder holder;
        // Each new cell stores its holder as the tag; recycled cells read it back and skip the
        // findViewById lookups.
        if(convertView == null) {
            holder = new FanpaiViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fanpai_grid_layout_item, null, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.textview);
            holder.checkView = (TextView) convertView.findViewById(R.id.duihao);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (FanpaiViewHolder) convertView.getTag();
        }
        FanpaiBO bo = items.get(position);
        if(bo != null) {
            holder.nameView.setText(bo.getName());
            if(holder.nameView.getBackground() != null) {
            }
            // Both branches set a background, so a recycled cell never keeps the previous entry's
            // check state.
            if(bo.isSelected()) {
                holder.checkView.setBackgroundResource(R.drawable.duihao);
            } else {
                holder.checkView.setBackgroundResource(R.drawable.duihao_unselect);
            }
        }
        // With 5 items, position 4 gets GONE and positions 0 to 3 get VISIBLE; the else branch
        // restores dividers on recycled cells.
        if(position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
