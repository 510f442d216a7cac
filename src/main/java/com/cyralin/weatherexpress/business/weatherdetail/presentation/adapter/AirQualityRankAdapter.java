/*
 * Fills a ListView of city air-quality rankings, reusing row views through a holder stored in each
 * view's tag. Each row shows rank, city, province, index, a description cut to two characters and
 * an icon for the index band. The row whose rank equals selectedPosition + 1 also gets a tinted
 * background and a highlight strip coloured by the same bands. The index arrives as a string; both
 * band lookups parse it and treat null or empty as 0.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.CityAirQualityBean;

import java.util.List;

public class AirQualityRankAdapter extends BaseAdapter {

    private Context context;
    private List<CityAirQualityBean> items;
    private LayoutInflater inflater;
    /**
     * Zero-based, while ranks are one-based: 2 highlights the rank-3 row.
     */
    private int selectedPosition = -1;

    public AirQualityRankAdapter(Context context, List<CityAirQualityBean> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // The list must not be null, since getCount and getView use it without checks.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            viewHolder = new RankViewHolder();
            convertView = inflater.inflate(R.layout.item_air_quality_rank, parent, false);
            viewHolder.highlightView = convertView.findViewById(R.id.view);
            viewHolder.rootLayout = convertView.findViewById(R.id.rl_root);
            viewHolder.rankText = convertView.findViewById(R.id.tv_rank_sort);
            viewHolder.cityText = convertView.findViewById(R.id.tv_city);
            viewHolder.provinceText = convertView.findViewById(R.id.tv_province);
            viewHolder.indexText = convertView.findViewById(R.id.tv_index);
            viewHolder.iconImage = convertView.findViewById(R.id.iv_desc);
            viewHolder.descText = convertView.findViewById(R.id.tv_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankViewHolder) convertView.getTag();
        }

        CityAirQualityBean bean = items.get(position);

        //排名高亮
        if (bean.getRank() == selectedPosition + 1) {
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#12000000"));
            viewHolder.highlightView.setVisibility(View.VISIBLE);
            String color = getColorForIndex(bean.getIndex());
            viewHolder.highlightView.setBackgroundColor(Color.parseColor(color));
        } else {
            viewHolder.highlightView.setVisibility(View.GONE);
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // Concatenating with an empty string passes a String. That selects the CharSequence
        // overload of setText rather than the one taking a resource id.
        viewHolder.rankText.setText("" + bean.getRank());
        viewHolder.cityText.setText(bean.getName());
        viewHolder.provinceText.setText(bean.getPro());
        viewHolder.indexText.setText(bean.getIndex());

        String desc = bean.getDesc();
        // Descriptions longer than two characters are cut to their first two characters. Null and
        // shorter values pass through unchanged.
        if (bean.getDesc() != null) {
            if (bean.getDesc().length() > 2) {
                desc = bean.getDesc().substring(0, 2);
            }
        }
        viewHolder.descText.setText(desc);
        viewHolder.iconImage.setImageResource(getIconForIndex(bean.getIndex()));
        return convertView;
    }

    /**
     * Bands use exclusive upper bounds, so 50 maps to the second colour here. A negative value
     * matches no range and falls to the final else, sharing the colour of 500 and above.
     * Integer.parseInt throws NumberFormatException for a non-numeric index, and nothing here
     * catches it.
     */
    private String getColorForIndex(String index) {
        int value = 0;
        if (!TextUtils.isEmpty(index)) {
            value = Integer.parseInt(index);
        }
        if (value >= 0 && value < 50) {
            //优
            return "#7bc33d";
        } else if (50 <= value && value < 100) {
            //良
            return "#eeba04";
        } else if (100 <= value && value < 150) {
            //轻度
            return "#ff9b44";
        } else if (150 <= value && value < 200) {
            //中度
            return "#f07440";
        } else if (200 <= value && value < 300) {
            //重度
            return "#a93f55";
        } else if (300 <= value && value < 500) {
            //严重
            return "#791b33";
        } else {
            //爆表
            return "#4e001c";
        }
    }

    /**
     * Uses the same bands as getColorForIndex, except that a negative value matches no branch and
     * returns 0 instead of a drawable id.
     */
    private int getIconForIndex(String index) {
        int value = 0;
        if (!TextUtils.isEmpty(index)) {
            value = Integer.parseInt(index);
        }

        int result = 0;
        if (value >= 0 && value < 50) {
            //优
            result = R.drawable.icon_index_excellent;
        } else if (50 <= value && value < 100) {
            //良
            result = R.drawable.icon_index_good;
        } else if (100 <= value && value < 150) {
            //轻度
            result = R.drawable.icon_index_mild;
        } else if (150 <= value && value < 200) {
            //中度
            result = R.drawable.icon_index_moderate;
        } else if (200 <= value && value < 300) {
            //重度
            result = R.drawable.icon_index_severe;
        } else if (300 <= value && value < 500) {
            //严重
            result = R.drawable.icon_index_serious;
        } else if (value >= 500) {
            //爆表
            result = R.drawable.icon_index_super_serious;
        }

        return result;
    }

    static class RankViewHolder {
        public View highlightView;
        public RelativeLayout rootLayout;
        public TextView rankText;
        public TextView cityText;
        public TextView provinceText;
        public TextView indexText;
        public ImageView iconImage;
        public TextView descText;
    }
}
