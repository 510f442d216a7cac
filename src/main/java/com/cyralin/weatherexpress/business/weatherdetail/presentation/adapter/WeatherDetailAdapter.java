/*
 * Feeds a ListView a fixed four-row weather detail screen for one district and one day: a
 * current-conditions header, an hourly forecast strip, an ad slot and a life-index section. For
 * each row type, getView inflates a layout once and caches its child views in a holder object
 * stored as the view's tag. On every call it then passes that holder, along with the shared
 * weatherBean, dayIndex, context and district, to a per-row renderer that fills the views.
 * setDistrict, setUpdateTime, setHeadVisible and updateAdBean only store values, so they show up
 * on the next bind; setWeatherBean also calls notifyDataSetChanged to force a redraw.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.HourlyForecastPanel;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.LifeIndexCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.LifeIndexItem;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.NewsStreamAdHelper;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherDetailSection;
import com.cyralin.weatherexpress.business.weatherdetail.view.widget.HorizontalListView;
import com.cyralin.weatherexpress.entity.WeatherAdBean;

/**
 * Rows are not backed by data items: getItem and getItemId return constants, and a row's content
 * depends only on its position's view type.
 */
public class WeatherDetailAdapter extends BaseAdapter {

    /**
     * Used to create the inflater, to load the header font from assets, and passed to every
     * renderer.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * A value of 0 selects head_layout and LifeIndexCard; any other value selects
     * tomorrow_head_layout and LifeIndexItem. It stays 0 unless the three-argument constructor is
     * used.
     */
    private int dayIndex;
    /**
     * Stays null after the one-argument constructor until setWeatherBean is called; it is handed
     * unchanged to each renderer on every bind.
     */
    private WeatherBean weatherBean;
    private DistrictBO district;
    /**
     * Forwarded to WeatherDetailSection.setShowUpdateTime each time the head row is bound.
     */
    private boolean headVisible = true;
    /**
     * Created eagerly so that getAdBean never returns null and updateAdBean can copy fields into
     * it. The same instance is given to the ad helper on every bind.
     */
    private WeatherAdBean adBean = new WeatherAdBean();
    /**
     * Stays 0 until setUpdateTime is called; passed to the head renderer as its base time.
     */
    private long lastUpdateTime;

    /**
     * Leaves weatherBean null and dayIndex 0, so setWeatherBean must supply data before the rows
     * can show anything.
     */
    public WeatherDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public WeatherDetailAdapter(WeatherBean bean, Context context) {
        this.context = context;
        this.weatherBean = bean;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The only constructor that sets dayIndex; the other two leave it at 0, which selects the
     * current-day layouts.
     */
    public WeatherDetailAdapter(WeatherBean bean, Context context, int dayIndex) {
        this.context = context;
        this.weatherBean = bean;
        inflater = LayoutInflater.from(context);
        this.dayIndex = dayIndex;
    }

    public void setDistrict(DistrictBO district) {
        this.district = district;
    }

    /**
     * Stores the value without notifying the list, so the head row shows it only when it is next
     * bound.
     */
    public void setUpdateTime(long updateTime) {
        lastUpdateTime = updateTime;
    }
    /**
     * Replacing the bean and calling notifyDataSetChanged makes the list request all four rows
     * again, so each renderer receives the new bean.
     */
    public void setWeatherBean(WeatherBean weatherBean) {
        this.weatherBean = weatherBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always four rows, even if weatherBean is null, which means renderers can be called with
        // a null bean.
        return 4;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * These values double as the case labels in getView and as recycling buckets for the ListView.
     * Each must stay within 0 to getViewTypeCount() - 1.
     */
    private final int TYPE_HEAD = 0;
    private final int TYPE_FUTURE = 1;
    private final int TYPE_LIFE = 2;
    private final int TYPE_AD = 3;

    @Override
    public int getViewTypeCount() {
        // getItemViewType only returns values 0 to 3, which fall inside the range 0 to 4 that this
        // count allows.
        return 5;
    }

    // position 2 shows the ad, position 3 the life section
    @Override
    public int getItemViewType(int position) {
        // Positions outside 0 to 3 fall back to the head type, but getCount never produces them.
        int type = TYPE_HEAD;
        if (position == 0) {
            type = TYPE_HEAD;
        } else if (position == 1) {
            type = TYPE_FUTURE;
        } else if (position == 2) {
            type = TYPE_AD;
        } else if (position == 3) {
            type = TYPE_LIFE;
        }

        return type;
    }

    /**
     * Works in two phases: first obtain a holder by inflating or by reading the tag of a recycled
     * view, then bind data. In each call only the one holder local that matches viewType is
     * non-null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        FutureViewHolder futureViewHolder = null;
        LifeViewHolder lifeViewHolder = null;
        HeadViewHolder headViewHolder = null;
        AdViewHolder adViewHolder = null;
        int viewType = getItemViewType(position);
        // With no recycled view, the layout for this type is inflated and its children are looked
        // up once. The holder is stored as the tag so that later reuse skips findViewById.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_HEAD:
                    headViewHolder = new HeadViewHolder();
                    // The asset font is loaded each time a head view is inflated and applied to
                    // the degree and temperature texts.
                    Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
                            "fonts/numtt.ttf");
                    // Both head layouts must contain tv_du and tv_temp. Otherwise findViewById
                    // returns null and the setTypeface calls below throw.
                    if (dayIndex == 0) {
                        convertView = inflater.inflate(R.layout.head_layout, null);
                    } else {
                        convertView = inflater.inflate(R.layout.tomorrow_head_layout, null);
                    }

                    headViewHolder.degreeText = (TextView) convertView.findViewById(R.id.tv_du);
                    headViewHolder.degreeText.setTypeface(fontFace);
                    headViewHolder.updateText = (TextView) convertView.findViewById(R.id.tv_update);
                    headViewHolder.alertLayout = (LinearLayout) convertView.findViewById(R.id.ll_alert);
                    headViewHolder.alertCountText = (TextView) convertView.findViewById(R.id.tv_alert_count);
                    headViewHolder.weatherText = (TextView) convertView.findViewById(R.id.tv_weather);

                    headViewHolder.tempText = (TextView) convertView.findViewById(R.id.tv_temp);
                    headViewHolder.tempText.setTypeface(fontFace);
                    headViewHolder.airLayout = (LinearLayout) convertView.findViewById(R.id.ll_air);
                    headViewHolder.airIcon = (ImageView) convertView.findViewById(R.id.iv_air);
                    headViewHolder.airIndexText = (TextView) convertView.findViewById(R.id.tv_air_index);
                    headViewHolder.airStatusText = (TextView) convertView.findViewById(R.id.tv_air_status);
                    headViewHolder.windText = (TextView) convertView.findViewById(R.id.tv_wind);
                    headViewHolder.airArrowIcon = (ImageView) convertView.findViewById(R.id.iv_air_arrow);

                    convertView.setTag(headViewHolder);
                    break;
                case TYPE_FUTURE:
                    futureViewHolder = new FutureViewHolder();
                    convertView = inflater.inflate(R.layout.future24_layout, null);
                    // Only scrollView and title are looked up here; hourlyList stays null in this
                    // holder.
                    futureViewHolder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.rl_con);
                    futureViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);

                    convertView.setTag(futureViewHolder);
                    break;
                case TYPE_LIFE:
                    // The life layout has a title, a calendar block and twelve index entries, each
                    // with its own layout, text and icon. calendarGrid is not looked up and stays
                    // null.
                    convertView = inflater.inflate(R.layout.life_layout, null);
                    lifeViewHolder = new LifeViewHolder();

                    lifeViewHolder.title = (TextView) convertView.findViewById(R.id.tv_life_title);
                    lifeViewHolder.calendarLayout = (LinearLayout) convertView
                            .findViewById(R.id.rl_calendar);
                    lifeViewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                    lifeViewHolder.shouldText = (TextView) convertView.findViewById(R.id.tv_should);
                    lifeViewHolder.avoidText = (TextView) convertView.findViewById(R.id.tv_avoid);
                    lifeViewHolder.festivalIcon = (ImageView) convertView.findViewById(R.id.iv_icon_festival);
                    lifeViewHolder.tipLayout = (RelativeLayout) convertView.findViewById(R.id.ll_tip);
                    lifeViewHolder.clothLayout = (LinearLayout) convertView.findViewById(R.id.ll_cloth);
                    lifeViewHolder.umbrellaLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_umbrella);
                    lifeViewHolder.coldLayout = (LinearLayout) convertView.findViewById(R.id.ll_cold);
                    lifeViewHolder.allergyLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_allergy);
                    lifeViewHolder.sportLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_sport);
                    lifeViewHolder.radiationLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_radiation);
                    lifeViewHolder.dryingLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_drying);
                    lifeViewHolder.washcarLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_washcar);
                    lifeViewHolder.fishLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_fish);
                    lifeViewHolder.majiangLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_majiang);
                    lifeViewHolder.jiemengLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_jiemeng);
                    lifeViewHolder.constellationLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_constellation);

                    lifeViewHolder.clothText = (TextView) convertView.findViewById(R.id.tv_cloth);
                    lifeViewHolder.umbrellaText = (TextView) convertView
                            .findViewById(R.id.tv_umbrella);
                    lifeViewHolder.coldText = (TextView) convertView.findViewById(R.id.tv_cold);
                    lifeViewHolder.allergyText = (TextView) convertView
                            .findViewById(R.id.tv_allergy);
                    lifeViewHolder.sportText = (TextView) convertView.findViewById(R.id.tv_sport);
                    lifeViewHolder.radiationText = (TextView) convertView
                            .findViewById(R.id.tv_radiation);
                    lifeViewHolder.dryingText = (TextView) convertView.findViewById(R.id.tv_drying);
                    lifeViewHolder.washcarText = (TextView) convertView
                            .findViewById(R.id.tv_washcar);
                    lifeViewHolder.fishText = (TextView) convertView.findViewById(R.id.tv_fish);
                    lifeViewHolder.majiangText = (TextView) convertView.findViewById(R.id.tv_majiang);
                    lifeViewHolder.jiemengText = (TextView) convertView
                            .findViewById(R.id.tv_jiemeng);
                    lifeViewHolder.constellationText = (TextView) convertView
                            .findViewById(R.id.tv_constellation);

                    lifeViewHolder.clothIcon = (ImageView) convertView.findViewById(R.id.iv_cloth);
                    lifeViewHolder.umbrellaIcon = (ImageView) convertView
                            .findViewById(R.id.iv_umbrella);
                    lifeViewHolder.coldIcon = (ImageView) convertView.findViewById(R.id.iv_cold);
                    lifeViewHolder.allergyIcon = (ImageView) convertView
                            .findViewById(R.id.iv_allergy);
                    lifeViewHolder.sportIcon = (ImageView) convertView.findViewById(R.id.iv_sport);
                    lifeViewHolder.radiationIcon = (ImageView) convertView
                            .findViewById(R.id.iv_radiation);
                    lifeViewHolder.dryingIcon = (ImageView) convertView.findViewById(R.id.iv_drying);
                    lifeViewHolder.washcarIcon = (ImageView) convertView
                            .findViewById(R.id.iv_washcar);
                    lifeViewHolder.fishIcon = (ImageView) convertView.findViewById(R.id.iv_fish);
                    lifeViewHolder.majiangIcon = (ImageView) convertView.findViewById(R.id.iv_majiang);
                    lifeViewHolder.jiemengIcon = (ImageView) convertView
                            .findViewById(R.id.iv_jiemeng);
                    lifeViewHolder.constellationIcon = (ImageView) convertView
                            .findViewById(R.id.iv_constellation);

                    convertView.setTag(lifeViewHolder);
                    break;
                case TYPE_AD:
                    // The ad row needs only the FrameLayout container that NewsStreamAdHelper
                    // fills.
                    convertView = inflater.inflate(R.layout.item_weather_ad,null);
                    adViewHolder = new AdViewHolder();
                    adViewHolder.container = (FrameLayout) convertView.findViewById(R.id.layout_content);
                    convertView.setTag(adViewHolder);
                default:
                    break;
            }

        } else {
            // 最普通的意义上的view重用
            switch (viewType) {
                // ListView only passes back a convertView created for the same view type, so the
                // tag can be cast to the holder class for that type.
                case TYPE_HEAD:
                    headViewHolder = (HeadViewHolder) convertView.getTag();
                    break;
                case TYPE_FUTURE:
                    futureViewHolder = (FutureViewHolder) convertView.getTag();
                    break;
                case TYPE_LIFE:
                    lifeViewHolder = (LifeViewHolder) convertView.getTag();
                    break;
                case TYPE_AD:
                    adViewHolder = (AdViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }


        }

        // Binding runs on every call, for new and recycled views alike, so each renderer has to
        // overwrite whatever a previous bind left in the views.
        switch (viewType) {
            case TYPE_HEAD:
                // A new section object is built per bind and receives headVisible and
                // lastUpdateTime before render is called.
                WeatherDetailSection wds = new WeatherDetailSection(headViewHolder, weatherBean,
                        dayIndex, context, district);
                wds.setShowUpdateTime(headVisible);
                wds.setBaseTime(lastUpdateTime);
                wds.render();
                break;
            case TYPE_FUTURE:
                // Built per bind with the current dayIndex, then render fills the holder's views.
                HourlyForecastPanel hourlyForecastPanel = new HourlyForecastPanel(futureViewHolder,
                        weatherBean, context, dayIndex);
                hourlyForecastPanel.render();
                break;
            case TYPE_LIFE:
                // For day 0, LifeIndexCard fills the views through setWeather. Because card is a
                // local variable, a new card is built on every bind.
                if (dayIndex == 0) {//当天的天气生活
                    LifeIndexCard card = null;
                    if (card == null) {
                        card = new LifeIndexCard(lifeViewHolder, weatherBean, context, district);
                    }
                    card.setWeather(weatherBean);
                } else {//非当天
                    // Days other than the current one use LifeIndexItem, which fills the views
                    // through render.
                    LifeIndexItem item = new LifeIndexItem(lifeViewHolder, weatherBean, context, district);
                    item.render();
                }
                break;
            case TYPE_AD:
                // The helper is local, so a new one is created per bind; it always receives the
                // adapter's single adBean.
                NewsStreamAdHelper adHelper = null;
                if (adHelper == null) {
                    adHelper = new NewsStreamAdHelper();
                }
                adHelper.showAd(context, adViewHolder, adBean, true, true);
                break;
            default:
                break;
        }

        // Returns the recycled view when one was given, otherwise the newly inflated one.
        return convertView;
    }

    /**
     * Builds a holder from an existing view with only scrollView set; title and hourlyList stay
     * null, and the holder is not stored as the view's tag.
     */
    public FutureViewHolder buildFutureHolder(View convertView){
        FutureViewHolder futureViewHolder = new FutureViewHolder();
        futureViewHolder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.rl_con);
       return futureViewHolder;
    }

    /**
     * Rebinds a single row that is on screen, in place, without notifying the whole list. Nothing
     * happens when listView is null or index lies outside the visible range. The child index is
     * relative to the first visible position, and index - 1 is used as the adapter position. For
     * example, with the first visible position 0 and index 2, child 2 is rebound as adapter row 1
     * (the hourly forecast). The view getView returns is discarded because getView reuses the view
     * passed in.
     */
    public void refreshItem(ListView listView,int index){
        if(listView!=null){
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            if (index >= start && index <= end) {
                View view = listView.getChildAt(index - start);
                getView(index-1, view, listView);
            }
        }
    }

    /**
     * Holds the header views. degreeText has package access, unlike the public fields, so only
     * code in this package can reach it.
     */
    public static class HeadViewHolder {
        TextView degreeText;
        public TextView updateText;
        public LinearLayout alertLayout;
        public TextView alertCountText;
        public TextView weatherText;
        public TextView tempText;
        public LinearLayout airLayout;
        public ImageView airIcon;
        public TextView airStatusText;
        public TextView airIndexText;
        public TextView windText;
        public ImageView airArrowIcon;
    }

    /**
     * Holds the hourly forecast views; getView sets scrollView and title, but not hourlyList.
     */
    public static class FutureViewHolder {
        public HorizontalScrollView scrollView;
        public HorizontalListView hourlyList;
        public TextView title;

    }

    /**
     * Holds the life-index views; getView never assigns calendarGrid.
     */
    public static class LifeViewHolder {
        public TextView title;
        public LinearLayout calendarLayout;
        public TextView timeText;
        public TextView shouldText;
        public TextView avoidText;
        public RelativeLayout tipLayout;
        public GridView calendarGrid;
        public LinearLayout clothLayout;
        public LinearLayout umbrellaLayout;
        public LinearLayout coldLayout;
        public LinearLayout allergyLayout;
        public LinearLayout sportLayout;
        public LinearLayout radiationLayout;
        public LinearLayout dryingLayout;
        public LinearLayout washcarLayout;
        public LinearLayout fishLayout;
        public LinearLayout majiangLayout;
        public LinearLayout jiemengLayout;
        public LinearLayout constellationLayout;

        public TextView clothText;
        public TextView umbrellaText;
        public TextView coldText;
        public TextView allergyText;
        public TextView sportText;
        public TextView radiationText;
        public TextView dryingText;
        public TextView washcarText;
        public TextView fishText;
        public TextView majiangText;
        public TextView jiemengText;
        public TextView constellationText;

        public ImageView clothIcon;
        public ImageView umbrellaIcon;
        public ImageView coldIcon;
        public ImageView allergyIcon;
        public ImageView sportIcon;
        public ImageView radiationIcon;
        public ImageView dryingIcon;
        public ImageView washcarIcon;
        public ImageView fishIcon;
        public ImageView majiangIcon;
        public ImageView jiemengIcon;
        public ImageView constellationIcon;


        public ImageView festivalIcon;
    }

    /**
     * Stores the flag only; it takes effect the next time the head row is bound.
     */
    public void setHeadVisible(boolean show) {
        headVisible = show;
    }

    /**
     * Returns the live instance, so any changes a caller makes change what the next ad bind shows.
     */
    public WeatherAdBean getAdBean() {
        return adBean;
    }

    /**
     * Copies selected fields into the existing adBean instead of replacing it, so fields a branch
     * does not touch keep their old values. For example, a type 1 update followed by a type 2
     * update leaves the type 1 ownADData in place. A null argument, or a showAdType other than 1,
     * 2 or 3, changes nothing. The list is not notified, so the ad row updates only on its next
     * bind or through refreshItem.
     */
    public void updateAdBean(WeatherAdBean weatherAdBean) {
        if (weatherAdBean != null) {
            // Type 1 copies the own-ad data, clears the clicked flag and turns on both showAd and
            // showRoundAd.
            if (weatherAdBean.getShowAdType() == 1) {
                adBean.setOwnADData(weatherAdBean.getOwnADData());
                adBean.setHas_clicked(false);
                adBean.setShowAd(true);
                adBean.setShowRoundAd(true);
                adBean.setShowAdType(1);
            } else if (weatherAdBean.getShowAdType() == 2) {
                adBean.setDspBean(weatherAdBean.getDspBean());
                adBean.setShowAd(true);
                adBean.setShowAdType(2);
            } else if (weatherAdBean.getShowAdType() == 3) {
                adBean.setDspBean(weatherAdBean.getDspBean());
                adBean.setShowAd(true);
                adBean.setShowAdType(3);
            }
        }
    }

    /**
     * Holds the frame that the ad helper fills for the ad row.
     */
    public static class AdViewHolder{
        public FrameLayout container;
    }
}
