/*
 * Feeds a grid of today's life-advice tiles from a WeatherBean. setWeather copies the bean's
 * life-weather list and refreshes. getView pairs list entry position + 1 with icon
 * iconResIds[position] and shows the first word of its advice title; tile 0's icon is replaced by
 * one matching the temperature from today_24. A tap records an analytics event whose id depends on
 * whether the host is MainActivity. Then, inside the TaskCallback passed to BlurBehind.a().a, it
 * starts LifeActivity with the entry, icon, position, district and a temperature band label.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LifeWeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.LifeActivity;
import com.cyralin.weatherexpress.utils.BlurBehind;
import com.cyralin.weatherexpress.utils.TaskCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LifeWeatherAdapter extends BaseAdapter {
    /**
     * Cast to Activity when a tile is tapped, so a context that is not an Activity makes the tap
     * throw ClassCastException.
     */
    private Context context;
    /**
     * Starts empty so getCount and getView work before setWeather. It becomes null when the bean
     * has no life-weather list, and getCount then reports 0.
     */
    private List<LifeWeatherBean> lifeWeatherList = new ArrayList<>();
    /**
     * Only passed to LifeActivity as the Dis extra and used as a precondition in
     * getTempDescription.
     */
    private DistrictBO district;
    private WeatherBean weather;

    public LifeWeatherAdapter(Context context, DistrictBO data) {
        this.context = context;
        this.district = data;
    }

    /**
     * Null data clears weather but keeps the previous list, so the old tiles stay counted;
     * notifyDataSetChanged runs in both cases.
     */
    public void setWeather(WeatherBean data) {
        weather = data;
        if (weather != null) {
            if (lifeWeatherList != null) {
                // Clears only an adapter-owned list, because the field only ever holds the initial
                // ArrayList or a copy made below.
                lifeWeatherList.clear();
            }
            List<LifeWeatherBean> list = weather.getLifeWeather();
            // Copies the list, so later changes to the bean's list do not reach the adapter before
            // the next setWeather.
            lifeWeatherList = list == null ? null : new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // List entry 0 is never shown, so the count is size - 1 capped at 8. Example: 12 entries
        // give 8 tiles, and 5 entries give 4.
        return null == lifeWeatherList ? 0 : lifeWeatherList.size() - 1 > 8 ? 8 : lifeWeatherList.size() - 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the tile's icon resource id, boxed as Integer, rather than the list entry.
        return iconResIds[i];
    }

    @Override
    public long getItemId(int i) {
        // Every tile reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LifeViewHolder holder = null;
        // Holder reuse: a new view stores its holder as the tag, and a recycled view reads it
        // back, so findViewById runs once per view.
        if (null == view) {
            // Inflated with a null parent, so layout attributes on the item's root are not
            // resolved against the grid.
            view = BaseApplication.getLayoutInflater().inflate(R.layout.life_layout_item, null);
            holder = new LifeViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iv_life);
            holder.tip = (TextView) view.findViewById(R.id.tv_2_tip);
            view.setTag(holder);
        } else {
            holder = (LifeViewHolder) view.getTag();
        }

        // Only tile 0 gets a temperature-based icon; every other tile uses its fixed entry in
        // iconResIds.
        if (position == 0) {
            if (weather != null) {
                List<Today24Bean> today24List = weather.getToday_24();
                if (today24List != null) {
                    // The value from Utils.getCurrentHour() indexes today_24 directly, so the list
                    // must contain an entry at that index.
                    Today24Bean temp24 = today24List.get(Utils.getCurrentHour());
                    if (temp24 != null) {
                        String temp = temp24.getTemp();
                        try {
                            if (!TextUtils.isEmpty(temp)) {
                                // A trimmed integer such as "25" maps to life_little_hot. A
                                // non-numeric value throws NumberFormatException, which is caught
                                // and falls back to iconResIds[0].
                                holder.icon.setImageResource(getTemperatureIcon(Integer.parseInt(temp.trim())));
                            } else {
                                holder.icon.setImageResource(iconResIds[position]);
                            }
                        } catch (Exception e) {
                            holder.icon.setImageResource(iconResIds[position]);
                        }
                    }

                } else {
                    holder.icon.setImageResource(iconResIds[position]);
                }
            } else {
                holder.icon.setImageResource(iconResIds[position]);
            }
        } else {
            holder.icon.setImageResource(iconResIds[position]);
        }
        // Tile n shows list entry n + 1; a null entry or empty title leaves whatever text the
        // reused view already had.
        if (lifeWeatherList.get(position + 1) != null && !TextUtils.isEmpty(lifeWeatherList.get(position + 1).getAdviseTitle())) {
            String tip = lifeWeatherList.get(position + 1).getAdviseTitle();
            // Only the text before the first space is shown. For example, "Cool today" appears as
            // "Cool".
            String[] tips = tip.split(" ");
            holder.tip.setText(tips[0]);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures position, and each bind replaces it, so a recycled view
                // reports the position it currently shows.
                if (context != null) {
                    // The launch intent is built only inside onComplete. The analytics switch
                    // below runs in onClick itself, apart from the callback.
                    BlurBehind.a().a((Activity) context, new TaskCallback() {
                        @Override
                        public void onComplete() {
                            Intent intent = new Intent(context, LifeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // The list is read when the callback runs, so a setWeather between
                            // bind and tap sends the new list's entry for this position.
                            intent.putExtra("lifeweatherbean", (Serializable) lifeWeatherList.get(position + 1));
                            intent.putExtra("resource", iconResIds[position]);
                            intent.putExtra("position", position);
                            intent.putExtra("Dis", district);
                            // The label is computed when the callback runs, from whatever weather
                            // is held at that moment.
                            intent.putExtra("desc", getTempDescription());
                            context.startActivity(intent);
                        }
                    });
                    // Taps are logged under one set of event ids when hosted in MainActivity and
                    // another set otherwise; positions outside 0 to 7 log nothing, and getCount
                    // keeps positions within that range.
                    if (context instanceof MainActivity) {
                        switch (position) {
                            case 0:
                                MobclickAgent.onEvent(context, "A20");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("A20");
                                break;
                            case 1:
                                MobclickAgent.onEvent(context, "A22");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("A22");
                                break;
                            case 2:
                                MobclickAgent.onEvent(context, "A23");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("A23");
                                break;
                            case 3:
                                MobclickAgent.onEvent(context, "A24");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("A24");
                                break;
                            case 4:
                                MobclickAgent.onEvent(context, "A27");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("A27");
                                break;
                            case 5:
                                MobclickAgent.onEvent(context, "A25");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("A25");
                                break;
                            case 6:
                                MobclickAgent.onEvent(context, "A26");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("A26");
                                break;
                            case 7:
                                MobclickAgent.onEvent(context, "A30");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("A30");
                                break;
                        }
                    } else {
                        switch (position) {
                            case 0:
                                MobclickAgent.onEvent(context, "B12");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("B12");
                                break;
                            case 1:
                                MobclickAgent.onEvent(context, "B14");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("B14");
                                break;
                            case 2:
                                MobclickAgent.onEvent(context, "B15");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("B15");
                                break;
                            case 3:
                                MobclickAgent.onEvent(context, "B16");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("B16");
                                break;
                            case 4:
                                MobclickAgent.onEvent(context, "B19");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("B19");
                                break;
                            case 5:
                                MobclickAgent.onEvent(context, "B17");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("B17");
                                break;
                            case 6:
                                MobclickAgent.onEvent(context, "B18");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("B18");
                                break;
                            case 7:
                                MobclickAgent.onEvent(context, "B22");
                                com.cyralin.weatherexpress.utils.Utils.recordEvent("B22");
                                break;
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * 获取今日天气穿衣指数小标签描述
     */
    private String getTempDescription() {
        // Returns the band label for the temperature in today_24 at the current-hour index. It
        // returns an empty string when district or weather is null, today_24 or its entry is
        // missing, or the temperature is empty or not a number.
        if (district != null && weather != null) {
            String tempDescription = "";
            String temp = "";
            // The outer catch also turns failures in the list lookup, such as an index past the
            // end, into an empty string.
            try {
                List<Today24Bean> today24List = weather.getToday_24();
                if (today24List == null) return tempDescription;
                Today24Bean today24bean = today24List.get(Utils.getCurrentHour());
                if (today24bean != null) {
                    temp = today24bean.getTemp();
                } else {
                    return tempDescription;
                }

                if (!TextUtils.isEmpty(temp)) {
                    try {
                        // Trimmed before parsing, so " 18 " yields 18 and the 17 to 23 band.
                        int tempHigh = Integer.parseInt(temp.trim());
                        tempDescription = describeTemperature(tempHigh);
                    } catch (Exception e) {
                        // an unparsable temperature leaves the description empty
                    }
                }
            } catch (Exception e) {
                return "";
            }
            return tempDescription;
        }
        return "";
    }

    /**
     * Splits integers into six bands: below -5, -5 to 9, 10 to 16, 17 to 23, 24 to 28 and above
     * 28, each with its own label. Example: 9 falls in the second band and 10 in the third.
     */
    private String describeTemperature(int temperature) {
        String tempDescription;
        if (temperature < -5) {
            tempDescription = "严寒";
        } else if (temperature >= -5 && temperature <= 9) {
            tempDescription = "寒冷";
        } else if (temperature >= 10 && temperature <= 16) {
            tempDescription = "较冷";
        } else if (temperature >= 17 && temperature <= 23) {
            tempDescription = "舒适";
        } else if (temperature >= 24 && temperature <= 28) {
            tempDescription = "较热";
        } else if (temperature > 28) {
            tempDescription = "炎热";
        } else {
            tempDescription = "";
        }

        return tempDescription;
    }

    /**
     * Caches the icon and tip views of one inflated item view.
     */
    class LifeViewHolder {
        ImageView icon;
        TextView tip;
    }

    /**
     * Uses the same six bands as describeTemperature but returns a drawable id, so the same
     * temperature gives a matching icon and label. Example: -10 gives life_very_cold, and 30 gives
     * life_hot.
     */
    private int getTemperatureIcon(int temperature) {
        int tempDescription;
        if (temperature < -5) {
            tempDescription = R.drawable.life_very_cold;
        } else if (temperature >= -5 && temperature <= 9) {
            tempDescription = R.drawable.life_cold;
        } else if (temperature >= 10 && temperature <= 16) {
            tempDescription = R.drawable.life_little_cold;
        } else if (temperature >= 17 && temperature <= 23) {
            tempDescription = R.drawable.life_cool;
        } else if (temperature >= 24 && temperature <= 28) {
            tempDescription = R.drawable.life_little_hot;
        } else if (temperature > 28) {
            tempDescription = R.drawable.life_hot;
        } else {
            tempDescription = R.drawable.icon_wear;
        }

        return tempDescription;
    }

    /**
     * Fixed icon for each tile position. With getCount capped at 8, only the first 8 of these 11
     * ids are shown, and the tapped position's id is sent to LifeActivity as resource.
     */
    int[] iconResIds = new int[]{R.drawable.icon_wear, R.drawable.icon_umbrella, R.drawable.icon_cold, R.drawable.icon_allergy, R.drawable.icon_sport
            , R.drawable.icon_radiation, R.drawable.icon_drying, R.drawable.icon_carwash, R.drawable.icon_road, R.drawable.icon_travel, R.drawable.icon_fishing};


}
