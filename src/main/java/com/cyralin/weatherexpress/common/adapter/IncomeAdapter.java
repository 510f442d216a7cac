/*
 * List adapter that inflates the income_item layout and keeps its three TextViews in a holder
 * stored as the view's tag. getCount returns 0, so a list using this adapter has no rows.
 */
package com.cyralin.weatherexpress.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

public class IncomeAdapter extends BaseAdapter{
    LayoutInflater inflater;
    class IncomeViewHolder {
        TextView nameView;
        TextView incomeView;
        TextView dateView;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IncomeViewHolder holder;
        // Only a freshly inflated row runs the findViewById lookups; recycled rows read their
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.income_item, null);
            holder = new IncomeViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_operation_name);
            holder.incomeView = (TextView) convertView.findViewById(R.id.tv_income);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_operation_date);
            convertView.setTag(holder);
        } else {
            holder = (IncomeViewHolder) convertView.getTag();
        }
        return convertView;
    }
}
