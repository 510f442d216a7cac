/*
 * Backs a RecyclerView strip of hourly air-quality bars, with the hourly entries framed by two
 * header rows at adapter positions 0 and size + 1. Each hour row gets a bar whose height grows
 * piecewise with the parsed AQI, and both bar and row take a band colour from getAqiColor. The
 * exception is the row at currentIndex, which is painted white. currentIndex starts at the current
 * hour plus one, clamped to the list size, so under the one-row header offset it lines up with
 * that hour's entry; setCurrentIndex moves it.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Aqi24hours;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AirQualityHourlyAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * Hour entries shown at adapter positions 1 through size. The constructor replaces this
     * default with the caller's list, which may be null; getItemCount then reports 0 rows.
     */
    List<Aqi24hours> items = new ArrayList<>();
    private LayoutInflater inflater;

    int currentHour;
    int step50, step100, step200;

    /**
     * This is an adapter position, not a list index: position p shows items.get(p - 1).
     */
    int currentIndex = 0;

    public AirQualityHourlyAdapter(Context context, List<Aqi24hours> aqi24hours) {
        inflater = LayoutInflater.from(context);
        items = aqi24hours;
        step50 = DensityUtil.dip2px(45.0) / 50;
        step100 = DensityUtil.dip2px(45.0) / 100;
        step200 = DensityUtil.dip2px(45.0) / 200;
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hour 14 gives 15, the position of items.get(14). With only 10 entries the clamp below
        // makes it 10, the last hour row. An empty list gives 0, the first header, so no hour row
        // is highlighted.
        currentIndex = currentHour + 1;
        if (null != aqi24hours) {
            if (currentIndex >= aqi24hours.size()) {
                currentIndex = aqi24hours.size();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout
                    .airquality_header, null));
        } else {
            return new HourViewHolder(inflater.inflate(R.layout
                    .air_histort_item, null));
        }
    }

    /**
     * Takes an adapter position with no range check. It rebinds every row so both the old and the
     * new highlighted rows repaint.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The closing header sits one past the final hour row, which is why getItemCount adds 2.
        return (position == 0 || position == items.size() + 1) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HourViewHolder) {
            // A row sets its bar height only when parsing succeeds. Keeping holders out of
            // recycling stops a row whose parse failed from showing another hour's bar.
            holder.setIsRecyclable(false);
            if (items != null) {
                if (position >= 1 && position <= items.size()) {
                    Aqi24hours item = items.get(position - 1);
                    int aqi = 0;
                    try {
                        aqi = Integer.parseInt(item.getAqi());
                        // Up to 200, each 50 units of AQI adds one 45dp block. The next 100 units
                        // add a fifth block and the next 200 add a sixth, and anything above 500
                        // is capped at six. For example, AQI 250 gives 4 + 50/100 = 4.5 blocks,
                        // and AQI 400 gives 5 + 100/200 = 5.5 blocks.
                        int aqiHeight;
                        if (aqi <= 200) {
                            aqiHeight = (int) (aqi * 1d / 50 * DensityUtil.dip2px(45.0));
                        } else if (aqi > 200 && aqi <= 300) {
                            aqiHeight = (int) (DensityUtil.dip2px(45.0) * 4 + DensityUtil.dip2px(45.0) * (aqi - 200) * 1d / 100);
                        } else if (aqi > 300 && aqi <= 500) {
                            aqiHeight = (int) (DensityUtil.dip2px(45.0) * 5 + DensityUtil.dip2px(45.0) * (aqi - 300) * 1d / 200);
                        } else {
                            aqiHeight = DensityUtil.dip2px(45.0) * 6;
                        }
                        ((HourViewHolder) holder).barView.getLayoutParams().height = aqiHeight;
                        ((HourViewHolder) holder).barView.setBackgroundColor(getAqiColor(aqi));
                    } catch (Exception e) {
                    }

                    // If parseInt threw, aqi is still 0, so a non-current row takes the first band
                    // colour.
                    if (currentIndex == position) {
                        ((HourViewHolder) holder).rootLayout.setBackgroundColor(Color.WHITE);
                    } else {
                        ((HourViewHolder) holder).rootLayout.setBackgroundColor(getAqiColor(aqi));
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size() + 2;
    }

    /**
     * Upper bounds are inclusive here, so 50 maps to the first band and 51 to the second. Negative
     * values match no branch and reach the 0xFFF return.
     */
    private int getAqiColor(int value) {
        try {
            if (value >= 0 && value <= 50) {
                //优
                return Color.parseColor("#7bc33d");
            } else if (51 <= value && value <= 100) {
                //良
                return Color.parseColor("#eeba04");
            } else if (101 <= value && value <= 150) {
                //轻度
                return Color.parseColor("#ff9b44");
            } else if (151 <= value && value <= 200) {
                //中度
                return Color.parseColor("#f07440");
            } else if (201 <= value && value <= 300) {
                //重度
                return Color.parseColor("#a93f55");
            } else if (300 < value && value <= 500) {
                //严重
                return Color.parseColor("#791b33");
            } else if (value > 500) {
                //爆表
                return Color.parseColor("#4e001c");
            }
        } catch (Exception e) {
        }
        return 0xFFF;
    }

    /**
     * Head ViewHolder
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Hour ViewHolder
     */
    public static class HourViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;
        public View barView;

        public HourViewHolder(final View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootView);
            barView = itemView.findViewById(R.id.view);
        }
    }
}
