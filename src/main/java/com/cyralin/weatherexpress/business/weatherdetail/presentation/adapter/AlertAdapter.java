/*
 * Binds a RecyclerView of weather alert cards, one per list entry, each with an icon, title, area
 * line, description and guidance text. The title is the alert's own title or, failing that, its
 * name plus a fixed suffix; the icon is then picked from that title by keyword. The description
 * comes from desc when present. Otherwise it comes from the alert info, prefixed with the alert
 * time unless showInfoOnly is set. Empty content is replaced by fixed default guidance.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;

import java.util.List;

public class AlertAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Alert> alerts;
    private String areaName;
    private boolean showInfoOnly;

    public AlertAdapter(Context context, List<Alert> alerts, String areaName, boolean showInfoOnly) {
        this.context = context;
        this.alerts = alerts;
        this.areaName = areaName;
        this.showInfoOnly = showInfoOnly;
    }

    @Override
    public int getItemCount() {
        return alerts != null ? alerts.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the item's layout params apply and
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.alert_detail_item, parent, false);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlertViewHolder viewHolder = (AlertViewHolder) holder;
        // The size check keeps an out-of-range position from reaching get. A null entry leaves the
        // holder's views as they were.
        if (alerts != null && alerts.size() > position) {
            Alert alert = alerts.get(position);
            if (alert != null) {
                String alert_title;
                if (!TextUtils.isEmpty(alert.getAlert_title())) {
                    alert_title = alert.getAlert_title();
                } else {
                    // The fallback title built here also drives the icon choice below.
                    alert_title = alert.getName() + "预警";
                }
                viewHolder.picView.setImageResource(
                        getIconForTitle(alert_title));
                viewHolder.titleText.setText(alert_title);
                // Every card repeats the single area name given to the constructor, set between
                // dashes.
                viewHolder.areaText.setText("- " + areaName + " -");

                if (TextUtils.isEmpty(alert.getDesc())) {
                    if (showInfoOnly) {
                        viewHolder.descText.setText(alert.getAlert_info());
                    } else {
                        viewHolder.descText.setText(alert.getAlert_time() + alert.getAlert_info());
                    }
                } else {
                    viewHolder.descText.setText(alert.getDesc());
                }
                if (TextUtils.isEmpty(alert.getContent())) {
                    // Used when content is null or empty, which TextUtils.isEmpty treats alike.
                    viewHolder.contentText.setText("防御指南：\n\n1.政府及相关部门按照职责做好准备工作；\n2.密切关注天气，尽量避免户外活动。");
                } else {
                    viewHolder.contentText.setText(alert.getContent());
                }
            }
        }
    }

    /**
     * Checks keywords in a fixed order and returns the first match, so a title containing two
     * keywords gets the icon of the one tested earlier. An empty title, or one with no keyword,
     * keeps the default picture.
     */
    private int getIconForTitle(String title) {
        int result = R.drawable.alert_default_pic;
        if (!TextUtils.isEmpty(title)) {
            if (title.contains("高温")) {
                result = R.drawable.alert_hight_emp;
            } else if (title.contains("暴雪")) {
                result = R.drawable.alert_blizzard;
            } else if (title.contains("暴雨")) {
                result = R.drawable.alert_rainstorm;
            } else if (title.contains("冰雹")) {
                result = R.drawable.alert_hail;
            } else if (title.contains("大风")) {
                result = R.drawable.alert_gale;
            } else if (title.contains("干旱")) {
                result = R.drawable.alert_drought;
            } else if (title.contains("寒潮")) {
                result = R.drawable.alert_cold_wave;
            } else if (title.contains("雷电")) {
                result = R.drawable.alert_lighting;
            } else if (title.contains("霾")) {
                result = R.drawable.alert_haze;
            } else if (title.contains("道路结冰")) {
                result = R.drawable.alert_road_icing;
            } else if (title.contains("沙尘暴")) {
                result = R.drawable.alert_sandstorms;
            } else if (title.contains("霜冻")) {
                result = R.drawable.alert_frost;
            } else if (title.contains("台风")) {
                result = R.drawable.alert_typhoon;
            }
        }

        return result;
    }

    /**
     * Looks up the five views of alert_detail_item once per holder, so binding does no
     * findViewById calls.
     */
    private static class AlertViewHolder extends RecyclerView.ViewHolder {

        public ImageView picView;
        public TextView titleText;
        public TextView areaText;
        public TextView contentText;
        public TextView descText;

        public AlertViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_alert_pic);
            titleText = itemView.findViewById(R.id.tv_alert_title);
            areaText = itemView.findViewById(R.id.tv_alert_area);
            contentText = itemView.findViewById(R.id.tv_alert_content);
            descText = itemView.findViewById(R.id.tv_alert_desc);
        }
    }
}
