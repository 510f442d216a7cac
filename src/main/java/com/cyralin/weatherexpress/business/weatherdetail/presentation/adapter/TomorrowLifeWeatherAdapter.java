/*
 * Feeds tomorrow's life-advice tiles from the WeatherBean given at construction; there is no
 * setter, so new data needs a new adapter. getView pairs list entry position + 1 with
 * iconResIds[position]. For tile 0 it picks a temperature icon from tomorrow's day or night
 * temperature, chosen by the value of Utils.getCurrentHour(). A tap records an analytics event for
 * the position. Then, in the TaskCallback passed to BlurBehind.a().a, it starts LifeActivity with
 * the entry, icon, position, district and a band label built from the same day/night choice.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LifeWeatherTomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.LifeActivity;
import com.cyralin.weatherexpress.utils.BlurBehind;
import com.cyralin.weatherexpress.utils.TaskCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class TomorrowLifeWeatherAdapter extends BaseAdapter {
    /**
     * Created once from the context and reused for every inflation in getView.
     */
    private LayoutInflater inflater;
    private Context context;
    private DistrictBO district;
    private WeatherBean weather;
    /**
     * Stored as returned by getLifeWeatherTomorrow(), with no copy made here. It stays null when
     * data is null, and getCount then reports 0.
     */
    private List<LifeWeatherTomorrowBean> lifeWeatherTomorrowList;

    public TomorrowLifeWeatherAdapter(Context context, WeatherBean data, DistrictBO districtBO) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (data != null) {
            weather = data;
            lifeWeatherTomorrowList = data.getLifeWeatherTomorrow();
        }
        district = districtBO;

    }


    @Override
    public int getCount() {
        // Entry 0 is skipped, so the count is size - 1 capped at 8. Example: 9 entries give 8
        // tiles, and 3 give 2.
        return lifeWeatherTomorrowList == null ? 0 : lifeWeatherTomorrowList.size() - 1 > 8 ? 8 : lifeWeatherTomorrowList.size() - 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the tile's icon resource id, not its list entry.
        return iconResIds[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TomorrowLifeViewHolder holder;
        // Holder reuse: the tag stores the view lookups, so recycled views skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.life_layout_item, null);
            holder = new TomorrowLifeViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_life);
            holder.tip = (TextView) convertView.findViewById(R.id.tv_2_tip);
            convertView.setTag(holder);
        } else {
            holder = (TomorrowLifeViewHolder) convertView.getTag();
        }
        if (position == 0) {
            if (weather != null) {
                TomorrowBean bean = weather.getTomorrow();
                TomorrowBean tomorrow = bean;
                // Hours 7 through 17 use the day temperature and every other value uses the night
                // temperature; getTempDescription applies the same split.
                int time = Utils.getCurrentHour();
                if (tomorrow != null) {
                    if (time > 6 && time < 18) {
                        String temperature = tomorrow.getTemp_day();
                        if (!TextUtils.isEmpty(temperature)) {
                            try {
                                // Trimmed, then parsed: "12" gives life_little_cold, while a
                                // non-numeric value falls back to iconResIds[0].
                                holder.icon.setImageResource(getTemperatureIcon(Integer.parseInt(temperature.trim())));
                            } catch (Exception e) {
                                holder.icon.setImageResource(iconResIds[position]);
                            }
                        } else {
                            holder.icon.setImageResource(iconResIds[position]);
                        }
                    } else {
                        String temperature = tomorrow.getTemp_night();
                        if (!TextUtils.isEmpty(temperature)) {
                            try {
                                holder.icon.setImageResource(getTemperatureIcon(Integer.parseInt(temperature.trim())));
                            } catch (Exception e) {
                                holder.icon.setImageResource(iconResIds[position]);
                            }
                        } else {
                            holder.icon.setImageResource(iconResIds[position]);
                        }
                    }

                }
            } else {
                holder.icon.setImageResource(iconResIds[position]);
            }
        } else {
            holder.icon.setImageResource(iconResIds[position]);
        }
        // Tile n shows only the first space-separated word of entry n + 1's advice title; an empty
        // title leaves the reused view's text unchanged.
        if (lifeWeatherTomorrowList.get(position + 1) != null && !TextUtils.isEmpty(lifeWeatherTomorrowList.get(position + 1).getAdviseTitle())) {
            holder.tip.setText(lifeWeatherTomorrowList.get(position + 1).getAdviseTitle().split(" ")[0]);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the launch is requested; positions without a case log
                // nothing.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(context, "C11");
                        com.cyralin.weatherexpress.utils.Utils.recordEvent("C11");
                        break;
                    case 1:
                        MobclickAgent.onEvent(context, "C13");
                        com.cyralin.weatherexpress.utils.Utils.recordEvent("C13");
                        break;
                    case 2:
                        MobclickAgent.onEvent(context, "C14");
                        com.cyralin.weatherexpress.utils.Utils.recordEvent("C14");
                        break;
                    case 3:
                        MobclickAgent.onEvent(context, "C15");
                        com.cyralin.weatherexpress.utils.Utils.recordEvent("C15");
                        break;
                    case 4:
                        MobclickAgent.onEvent(context, "C18");
                        com.cyralin.weatherexpress.utils.Utils.recordEvent("C18");
                        break;
                    case 5:
                        MobclickAgent.onEvent(context, "C16");
                        com.cyralin.weatherexpress.utils.Utils.recordEvent("C16");
                        break;
                    case 6:
                        MobclickAgent.onEvent(context, "C17");
                        com.cyralin.weatherexpress.utils.Utils.recordEvent("C17");
                        break;
                    case 7:
                        MobclickAgent.onEvent(context, "C21");
                        com.cyralin.weatherexpress.utils.Utils.recordEvent("C21");
                        break;
                    case 8:
                        MobclickAgent.onEvent(context, "C13");
                        com.cyralin.weatherexpress.utils.Utils.recordEvent("C13");
                        break;
                }
                // context is cast to Activity here, so taps need an Activity context. The intent
                // is built only inside onComplete.
                BlurBehind.a().a((Activity) context, new TaskCallback() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(context, LifeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // The list and the label are read when onComplete runs, not when the view
                        // was bound.
                        intent.putExtra("lifeweatherbean", (Serializable) lifeWeatherTomorrowList.get(position + 1));
                        intent.putExtra("resource", iconResIds[position]);
                        intent.putExtra("position", position);
                        intent.putExtra("Dis", district);
                        intent.putExtra("desc", getTempDescription());
                        context.startActivity(intent);
                    }
                });

            }
        });
        return convertView;
    }

    /**
     * Returns the band label for tomorrow's day or night temperature, using the same hour split as
     * getView, and does not depend on district. Values are parsed without trimming, so " 5" fails.
     * Any exception, including one from a null tomorrow bean, yields an empty string.
     */
    private String getTempDescription() {
        if (weather != null) {
            int tempHigh;
            int time = Utils.getCurrentHour();
            try {
                if (time > 6 && time < 18) {
                    tempHigh = Integer.parseInt(weather.getTomorrow().getTemp_day());

                } else {
                    tempHigh = Integer.parseInt(weather.getTomorrow().getTemp_night());
                }
                return describeTemperature(tempHigh);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Six bands with the same limits as getTemperatureIcon: below -5, -5 to 9, 10 to 16, 17 to 23,
     * 24 to 28 and above 28. Example: 24 falls in the fifth band.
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
    class TomorrowLifeViewHolder {
        ImageView icon;
        TextView tip;
    }

    /**
     * Maps the same bands to drawable ids. Example: -5 gives life_cold, and 17 gives life_cool.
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
     * Fixed icon for each tile position; the tapped position's id is sent to LifeActivity as
     * resource.
     */
    int[] iconResIds = new int[]{R.drawable.icon_wear, R.drawable.icon_umbrella, R.drawable.icon_cold, R.drawable.icon_allergy, R.drawable.icon_sport
            , R.drawable.icon_radiation, R.drawable.icon_drying, R.drawable.icon_carwash, R.drawable.icon_road, R.drawable.icon_travel, R.drawable.icon_fishing};


}
