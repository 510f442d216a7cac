/*
 * Fills a list with one row per air-quality monitoring station plus a final expand/collapse row,
 * taking the stations from the WeatherBean given to the constructor. getView reuses a row cached
 * in the LinearLayoutListView, recycles convertView, or inflates a new row with a holder in its
 * tag, then binds it. The collapsed/expanded flag lives in the list view, not in the adapter: the
 * footer flips it on click, and getView reads it to hide stations after the fourth. bindMonitor
 * sizes a bar from the station's AQI value and picks the label background from AQI bands.
 */
package com.cyralin.weatherexpress.airquality;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.util.Utils;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.news.view.LinearLayoutListView;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.MonitorBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;

import java.util.HashMap;
import java.util.List;

/**
 * desc : 空气质量简报站点的适配器
 */

public class AirQualityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stays null when the constructor gets a null WeatherBean, which makes getCount return 0.
     */
    private List<MonitorBean> monitors;
    private LayoutInflater inflater;
    /**
     * Supplies the cached row views, their count and the expand flag that getView and the footer
     * click read and write.
     */
    private LinearLayoutListView listView;
    /**
     * Holds the last value the footer click wrote to the list view's flag; rendering reads the
     * flag from the list view instead.
     */
    private boolean expanded = false;
    public ForecastAdapter.ExpandListener listener;
    /**
     * Screen width minus 15dp on each side, in pixels, used as the full width of a station's bar.
     */
    private int availableWidth;

    private static final int TYPE_MONITOR = 0;     //子项站点
    private static final int TYPE_EXPAND = 1;   // 展开收起

    public interface ExpandCallback {
        public void onExpand();
    }

    public AirQualityAdapter(Context context, WeatherBean weatherBean,
                             LinearLayoutListView listView) {
        this.context = context;
        if (weatherBean != null) {
            monitors = weatherBean.getMonitor();
        }

        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
        availableWidth = Utils.getScreenWidth(this.context) - DensityUtil.dip2px(15.0) * 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits right after the last station: with 6 stations, positions 0–5 are
        // stations and 6 is the footer.
        return monitors!=null&&position==monitors.size() ? TYPE_EXPAND : TYPE_MONITOR;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // An empty or missing list yields no rows at all, not even the footer.
        return monitors==null||monitors.size()==0?0:monitors.size()+1 ;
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
        View view = null;
        MonitorHolder holder = null;
        CollapseHolder holder2 = null;
        int type = getItemViewType(position);
        HashMap<Integer, View> views = listView.getViews();
        if (convertView == null) {
            // When the list view already holds as many rows as this adapter reports, the cached
            // row for this position and its tag holder are reused instead of inflating.
            if (listView.getLength() == this.getCount()) {
                view = views.get(position);
                if (view != null) {
                    if (type == TYPE_MONITOR) {
                        holder = (MonitorHolder) view.getTag();
                    } else if (type == TYPE_EXPAND) {
                        holder2 = (CollapseHolder) view.getTag();
                    }
                }
            } else {
                // Inflates without a parent; the holder stored in the tag is what later recycles
                // read back.
                if (type == TYPE_MONITOR) {
                    view = inflater.inflate(R.layout.air_quality_area_monitor_layout,
                            null, false);
                    holder = new MonitorHolder();
                    holder.root = (RelativeLayout) view.findViewById(R.id.rl_root);
                    holder.progress=(LinearLayout)view.findViewById(R.id.ll_progress);
                    holder.areaName = (TextView) view.findViewById(R.id.tv_area_name);
                    holder.pm25 =(TextView)view.findViewById(R.id.tv_area_pm25);
                    holder.quality=(TextView) view.findViewById(R.id.tv_area_air_quality);
                    view.setTag(holder);
                }else if (type==TYPE_EXPAND){
                    holder2=new CollapseHolder();
                    view=inflater.inflate(R.layout.layout_air_quality_coll, null,false);

                    holder2.title=(TextView)view.findViewById(R.id.tv_colla);
                    holder2.arrow=(ImageView) view.findViewById(R.id.iv_expand);
                    view.setTag(holder2);
                }
            }

        } else {
            if (type ==  TYPE_MONITOR) {
                holder = (MonitorHolder) convertView.getTag();
                view = convertView;
            } else if (type == TYPE_EXPAND) {
                holder2 = (CollapseHolder) convertView.getTag();
                view = convertView;
            }

        }
        if (type== TYPE_MONITOR){
            bindMonitor(holder,position);
        }else if (type==TYPE_EXPAND){
            // Collapsed shows the "more stations" text with the expand arrow; expanded shows the
            // collapse arrow and no text.
            if (!listView.getExpand()){
                holder2.title.setText("查看更多站点");
                holder2.arrow.setImageResource(R.drawable.icon_expand);
            }else{
                holder2.arrow.setImageResource(R.drawable.icon_colla);
                holder2.title.setText("");
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only flips the flag held by the list view; rows are not rebound here, and
                    // the listener is the only notification sent.
                    expanded = !listView.getExpand();
                    listView.setExpand(expanded);

                    if (listener!=null){
                        listener.onExpandToggled();
                    }
                }
            });
        }

        // 收起状态下只显示前4个站点
        if (monitors!=null&&monitors.size()>4){
            // With 6 stations and the list collapsed, positions 4 and 5 are hidden while 0–3 and
            // footer 6 stay. With four or fewer stations, visibility is never changed here.
            if (!listView.getExpand()){
                if (position>3&&position!=monitors.size()){
                    view.setVisibility(View.GONE);
                }
            }else{
                view.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * 绑定监测站点
     * @param holder
     * @param position
     */
    private void bindMonitor(MonitorHolder holder,int position){
        // A position with no station or a null entry is skipped, leaving the row's earlier
        // content.
        if (monitors!=null&&monitors.size()>position){
            MonitorBean monitor=monitors.get(position);
            if (monitor!=null){
                holder.areaName.setText(monitor.getName());
                // Joins value and unit, skipping whichever is empty; if both are empty, the text
                // is blank.
                String pm25="";
                if (!TextUtils.isEmpty(monitor.getPm25())){
                    pm25+=monitor.getPm25();
                }
                if (!TextUtils.isEmpty(monitor.getPm25_unit())){
                    pm25+=monitor.getPm25_unit();
                }
                holder.pm25.setText(pm25);

                        // 进度条宽度按指数500为满宽
                        int width = (availableWidth * monitor.getAir()) / 500;
                        // Example: an availableWidth of 1000px and an AQI of 120 give a 240px bar;
                        // an AQI above 500 makes the bar wider than availableWidth.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                                DensityUtil.dip2px(80.0));
                        holder.progress.setLayoutParams(params);

                    // A description already containing "污染" is shown as desc：AQI; any other gets
                    // the "空气" prefix; a null description leaves the earlier text.
                    if (monitor.getDesc()!=null&&monitor.getDesc().contains("污染")){
                        holder.quality.setText(monitor.getDesc()+"："+monitor.getAir());
                    }else if (monitor.getDesc()!=null){
                        holder.quality.setText("空气"+monitor.getDesc()+"："+monitor.getAir());
                    }

                    // Each band includes its upper bound: 50 falls in the first band, 51 in the
                    // second. A negative AQI matches none and keeps the earlier background.
                    if (monitor.getAir()>=0&&monitor.getAir()<=50){
                        holder.quality.setBackgroundResource(R.drawable.shape__bg_area_air_exc);
                    }else if (monitor.getAir()>50&&monitor.getAir()<=100){
                        holder.quality.setBackgroundResource(R.drawable.shape__bg_area_air_good);
                    }else if (monitor.getAir()>100&&monitor.getAir()<=150){
                        holder.quality.setBackgroundResource(R.drawable.shape__bg_area_air_mild);
                    }else if (monitor.getAir()>150&&monitor.getAir()<=200){
                        holder.quality.setBackgroundResource(R.drawable.shape__bg_area_air_moderate);
                    }else if (monitor.getAir()>200&&monitor.getAir()<=300){
                        holder.quality.setBackgroundResource(R.drawable.shape__bg_area_air_severe);
                    }else if (monitor.getAir()>300&&monitor.getAir()<=500){
                        holder.quality.setBackgroundResource(R.drawable.shape__bg_area_air_serious);
                    }else if (monitor.getAir()>500){
                        holder.quality.setBackgroundResource(R.drawable.shape__bg_area_air_sup_seri);
                    }
            }
        }
    }

    public void setListener(ForecastAdapter.ExpandListener listener) {
        this.listener = listener;
    }

    /**
     * 子视图
     */
    public static class MonitorHolder{
        public RelativeLayout root;    //根view
        /**
         * Its width is reset on every bind from the station's AQI.
         */
        public LinearLayout progress;
        public TextView areaName;  //站点名称指数
        public TextView pm25;  //pm25，单位
        /**
         * Both its text and its background come from the station's description and AQI.
         */
        public TextView quality;  //空气质量等级，空气优良污染
    }


    /**
     * 收起展开操作的View
     */
    public static class CollapseHolder{
        /**
         * Shows the "more stations" prompt only while collapsed.
         */
        public TextView title;
        public ImageView arrow;
    }
}
