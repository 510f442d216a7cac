/*
 * Builds a weather detail screen as a fixed list of seven rows for a ListView: current conditions,
 * a future block, a tourist description, an expandable forecast list, a Baidu native ad, a nearby
 * attractions grid and a stream ad. Callers push data through the setters, then the list calls
 * getView for each position. getView inflates or reuses the row, keeps its views in a holder
 * stored as the view tag, and hands that holder and the shared fields to a card or presenter that
 * draws it. Every row stays hidden while no weather bean is set. Listeners change the expanded
 * state and the pending-impression flag between calls.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.news.view.LinearLayoutListView;
import com.cyralin.weatherexpress.business.news.view.NewsGridLayoutManager;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.cards.BaiduAdPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.view.cards.CurrentWeatherCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.cards.SideListCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.cards.StreamAdPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.view.cards.TouristCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.forecast.adapter.ForecastAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.FrameContainerHolder;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.FrameHolder;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.ListHolder;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.RecyclerHolder;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.WeatherDayHolder;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.WeatherItemHolder;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.airquality.ForecastAdapter.ExpandListener;
import com.cyralin.weatherexpress.utils.AdReporter;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class WeatherDetailAdapter2 extends BaseAdapter {

    /**
     * Each position maps to exactly one of these ids, 0 to 6. They must stay below
     * getViewTypeCount so that ListView can keep a separate recycle pool per type.
     */
    private final static int VIEW_TYPE_HEAD = 0;
    private final static int VIEW_TYPE_FUTURE = 1;
    private final static int VIEW_TYPE_TOURIST = 2;
    private final static int VIEW_TYPE_EXPAND = 3;
    private final static int VIEW_TYPE_BAIDU_AD = 4;
    private final static int VIEW_TYPE_NEARBY = 5;
    private final static int VIEW_TYPE_WEATHER_AD = 6;

    private Context context;
    private LayoutInflater inflater;

    /**
     * This stays null only if asset loading is skipped. createHeadHolder applies it only when it
     * is non-null.
     */
    private Typeface numberTypeface = null;

    private WeatherBean weather;

    private NativeResponse baiduAd;
    /**
     * This is set true by each setBaiduAd call and cleared after the first bind reports an
     * impression, so each ad counts once however often its row is redrawn.
     */
    private boolean baiduAdShowPending;
    private WeatherAdBean headAd;
    private WeatherAdBean itemAd;

    private String cityName;
    /**
     * This is passed to the head card as its refresh key.
     */
    private String pageDate;

    /**
     * When true, the forecast row takes its expand state from expanded. When false, it installs a
     * toggle listener instead.
     */
    private boolean expandable = false;
    private boolean expanded = true;
    /**
     * setWeather sets this even when it is passed null, so the nearby row also relies on the null
     * check around all binding.
     */
    private boolean weatherLoaded;
    /**
     * Despite the name, the head card uses this value to decide whether to show the refresh time.
     */
    private boolean showAd = true;

    public WeatherDetailAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The font comes from the application's assets, not from the passed context, and is shared
        // by every head holder this adapter creates.
        numberTypeface = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "numtt.ttf");
    }

    public void setWeather(WeatherBean weather) {
        this.weather = weather;
        weatherLoaded = true;
    }

    public void setCityName(String cityName) {this.cityName = cityName;}

    public void setPageDate(String pageDate) {this.pageDate = pageDate;}

    public void setBaiduAd(NativeResponse baiduAd) {this.baiduAd = baiduAd;baiduAdShowPending = true;}

    public void setHeadAd(WeatherAdBean headAd) {this.headAd = headAd;}

    public void setItemAd(WeatherAdBean itemAd) {this.itemAd = itemAd;}

    public void setShowAd(boolean showAd) {this.showAd = showAd;}

    public void setExpandable(boolean expandable) {this.expandable = expandable;}

    /**
     * The row count is fixed at 7, whatever data has been set. Rows without data are hidden rather
     * than removed.
     */
    @Override
    public int getCount() {
        return 7;
    }

    /**
     * Rows are positional, so no item objects or stable ids are exposed.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Positions 0 to 6 map one-to-one onto the type ids; for example, position 4 gives
     * VIEW_TYPE_BAIDU_AD. Any other position falls back to VIEW_TYPE_HEAD.
     */
    @Override
    public int getItemViewType(int position) {
        int type = VIEW_TYPE_HEAD;
        if(position == 0) {
            type = VIEW_TYPE_HEAD;
        }else if(position == 1) {
            type = VIEW_TYPE_FUTURE;
        }else if(position == 2) {
            type = VIEW_TYPE_TOURIST;
        }else if(position == 3) {
            type = VIEW_TYPE_EXPAND;
        }else if(position == 4) {
            type = VIEW_TYPE_BAIDU_AD;
        }else if(position == 5) {
            type = VIEW_TYPE_NEARBY;
        }else if(position == 6) {
            type = VIEW_TYPE_WEATHER_AD;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WeatherDayHolder headHolder = null;
        WeatherItemHolder touristHolder = null;
        ListHolder expandHolder = null;
        FrameContainerHolder baiduAdHolder = null;
        RecyclerHolder nearbyHolder = null;
        FrameHolder weatherAdHolder = null;


        // The type decides both which layout is inflated and which holder type the tag is cast to
        // on reuse. A recycled view is assumed to come from the same type pool.
        final int viewType = getItemViewType(position);
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_HEAD:
                    convertView = inflater.inflate(R.layout.weather_head_expecial, null);
                    headHolder = createHeadHolder(convertView);
                    convertView.setTag(headHolder);
                    break;
                case VIEW_TYPE_FUTURE:
                    // The future row has no holder and no binding case below, so it shows only its
                    // static layout.
                    convertView = inflater.inflate(R.layout.future_layout_special, null);
                    break;
                case VIEW_TYPE_TOURIST:
                    convertView = inflater.inflate(R.layout.layout_tourist_attraction_desc,null);
                    touristHolder = createTouristHolder(convertView);
                    convertView.setTag(touristHolder);
                    break;
                case VIEW_TYPE_EXPAND:
                    convertView = inflater.inflate(R.layout.fif_expand_layout,null);
                    expandHolder = createExpandHolder(convertView);
                    convertView.setTag(expandHolder);
                    break;
                case VIEW_TYPE_BAIDU_AD:
                    convertView = inflater.inflate(R.layout.item_weather_ad,null);
                    baiduAdHolder = createBaiduAdHolder(convertView);
                    convertView.setTag(baiduAdHolder);
                    break;
                case VIEW_TYPE_NEARBY:
                    convertView = inflater.inflate(R.layout.layout_nearby_tourist_attraction,null);
                    nearbyHolder = createNearbyHolder(convertView);
                    convertView.setTag(nearbyHolder);
                    break;
                case VIEW_TYPE_WEATHER_AD:
                    convertView = inflater.inflate(R.layout.item_weather_ad,null);
                    weatherAdHolder = createWeatherAdHolder(convertView);
                    convertView.setTag(weatherAdHolder);
                    break;
            }

        } else {
           // Each cast matches the holder type stored by the inflate branch for the same type.
           // VIEW_TYPE_FUTURE stores no tag, so it has nothing to read.
           switch (viewType) {
               case VIEW_TYPE_HEAD:
                   headHolder = (WeatherDayHolder) convertView.getTag();
                   break;
               case VIEW_TYPE_FUTURE:
                   break;
               case VIEW_TYPE_TOURIST:
                   touristHolder = (WeatherItemHolder) convertView.getTag();
                   break;
               case VIEW_TYPE_EXPAND:
                   expandHolder = (ListHolder) convertView.getTag();
                   break;
               case VIEW_TYPE_BAIDU_AD:
                   baiduAdHolder = (FrameContainerHolder) convertView.getTag();
                   break;
               case VIEW_TYPE_NEARBY:
                   nearbyHolder = (RecyclerHolder) convertView.getTag();
                   break;
               case VIEW_TYPE_WEATHER_AD:
                   weatherAdHolder = (FrameHolder) convertView.getTag();
                   break;
           }
        }

        // 数据缺失，隐藏该项
        convertView.setVisibility(View.GONE);
        // Rows become visible only once a weather bean exists. Until then, getView returns the
        // inflated but hidden view.
        if (null != weather) {

            convertView.setVisibility(View.VISIBLE);

            switch (viewType) {
                case VIEW_TYPE_HEAD:
                    // A new card object is built on every bind and reads the holder's cached
                    // views. The head also shows the head ad and uses pageDate as its refresh key.
                    new CurrentWeatherCard(context, headHolder).setWeatherBean(weather)
                                                               .setCityName(cityName)
                                                               .setRefreshKey(pageDate)
                                                               .setAdBean(headAd)
                                                               .setShowRefreshTime(showAd)
                                                               .render();
                    break;
                case VIEW_TYPE_TOURIST:
                    new TouristCard(context, touristHolder).setTouristDesc(weather.getDesc())
                                                           .setWeatherBean(weather)
                                                           .setTouristPic(weather.getImg_url())
                                                           .setTouristName(cityName)
                                                           .render();
                    break;
                case VIEW_TYPE_EXPAND:
                    // With expandable set, the list is told to expand when expanded is false, and
                    // it gets a fresh ForecastAdapter on each bind.
                    if (expandable){
                        expandHolder.list.setExpand(!expanded);
                        ForecastAdapter forecastAdapter = new ForecastAdapter(context, weather, expandHolder.list);
                        expandHolder.list.setAdapter(forecastAdapter);
                    }else {
                        // The holder and adapter are copied into final locals so the toggle
                        // callback can reach them after getView returns.
                        final ListHolder listHolderRef = expandHolder;
                        final ForecastAdapter expandedAdapter = new ForecastAdapter(context,weather,expandHolder.list);
                        expandedAdapter.setOnExpandListener(new ExpandListener() {
                            @Override
                            public void onExpandToggled() {

                                // Each toggle flips the shared expanded flag and reattaches the
                                // same adapter through setAdapterAsync. The flag persists across
                                // later binds of this row.
                                expanded = !expanded;
                                listHolderRef.list.setAdapterAsync(expandedAdapter);

                            }
                        });
                        expandHolder.list.setAdapter(expandedAdapter);
                    }

                    break;
                case VIEW_TYPE_BAIDU_AD:
                    // A new presenter is built per bind. The listener reports the impression,
                    // sends the analytics event and logs it only while baiduAdShowPending is true.
                    // After that, rebinding the same ad reports nothing until setBaiduAd is called
                    // again.
                    BaiduAdPresenter baiduAdPresenter = new BaiduAdPresenter(context,baiduAdHolder);
                    baiduAdPresenter.setNativeAd(baiduAd);
                    baiduAdPresenter.setListener(new BaiduAdPresenter.AdBindListener() {
                        @Override
                        public void onAdBound(Context context, String position, NativeResponse adData, String testKey) {
                            if (baiduAdShowPending) {
                                AdReporter.reportAdImpression(context, "list", position, testKey, "baidu");
                                MobclickAgent.onEvent(context, "first_baidu_ad_show");
                                Utils.logEvent("first_baidu_ad_show");
                                baiduAdShowPending = false;
                            }
                        }
                    });
                    baiduAdPresenter.render();
                    break;
                case VIEW_TYPE_NEARBY:
                    // The nearby grid is filled from weather.getSides() only after setWeather has
                    // been called. Because this case sits inside the null check, weather is also
                    // non-null here.
                    if (weatherLoaded) {
                        new SideListCard(context, nearbyHolder).setSideBeans(weather.getSides()).render();
                    }
                    break;
                case VIEW_TYPE_WEATHER_AD:
                    // The stream ad row shows itemAd. The head row shows headAd instead.
                    StreamAdPresenter adPresenter = new StreamAdPresenter(context, weatherAdHolder);
                    adPresenter.setAdBean(itemAd).render();
                    break;
            }


        }

        return convertView;
    }

    /**
     * The head holder fills the WeatherDayHolder fields from the current-weather layout and
     * applies the number font to the temperature and degree texts.
     */
    private WeatherDayHolder createHeadHolder(View view){
        WeatherDayHolder holder = new WeatherDayHolder();
        holder.title = (TextView) view.findViewById(R.id.tv_update);
        holder.tipIcon = (ImageView) view.findViewById(R.id.imag_roundAD);
        holder.airIndex = (TextView) view.findViewById(R.id.tv_air_index);
        holder.feedbackWeather = (ImageView) view.findViewById(R.id.feedback_weather);
        holder.nightText = (TextView) view.findViewById(R.id.tv_weather);
        holder.degreeText = (TextView) view.findViewById(R.id.tv_du);
        holder.dayText = (TextView) view.findViewById(R.id.tv_temp);
        if (numberTypeface != null) {
            holder.dayText.setTypeface(numberTypeface);
            holder.degreeText.setTypeface(numberTypeface);
        }

        holder.playerIcon = (ImageView) view.findViewById(R.id.iv_player);
        holder.humidityText = (TextView) view.findViewById(R.id.tv_wind);
        holder.dayLayout = (LinearLayout) view.findViewById(R.id.ll_alert);

        holder.nightLayout = (LinearLayout) view.findViewById(R.id.ll_air);
        holder.nightIcon = (ImageView) view.findViewById(R.id.iv_air);
        holder.airIndex = (TextView) view.findViewById(R.id.tv_air_index);
        holder.airStatus = (TextView) view.findViewById(R.id.tv_air_status);
        return holder;
    }

    /**
     * This holder holds the root, picture and description views that TouristCard fills.
     */
    private WeatherItemHolder createTouristHolder(View view) {
        WeatherItemHolder holder = new WeatherItemHolder();
        holder.container = (LinearLayout) view.findViewById(R.id.ll_root);
        holder.icon = (ImageView) view.findViewById(R.id.iv_pic);
        holder.label = (TextView) view.findViewById(R.id.tv_desc);
        return holder;
    }

    /**
     * The expandable forecast row needs only its LinearLayoutListView. The adapter is attached
     * later, in getView.
     */
    private ListHolder createExpandHolder(View view) {
        ListHolder listHolder = new ListHolder();
        listHolder.list = (LinearLayoutListView)view.findViewById(R.id.linear_view);
        return listHolder;
    }

    /**
     * The Baidu ad row and the weather ad row inflate the same layout. Both look up
     * layout_content, but they store it in different holder types.
     */
    private FrameContainerHolder createBaiduAdHolder(View view) {
        FrameContainerHolder holder = new FrameContainerHolder();
        holder.container = (FrameLayout) view.findViewById(R.id.layout_content);
        return holder;
    }

    private RecyclerHolder createNearbyHolder(View view) {
        RecyclerHolder holder = new RecyclerHolder();
        holder.container = (LinearLayout) view.findViewById(R.id.ll_root);
        holder.recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        // the grid sits inside the list and must not scroll on its own
        NewsGridLayoutManager manager = new NewsGridLayoutManager(com.umeng.socialize.utils.c_2.c,2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The layout manager is set once, when the holder is created. Reused views keep it, and
        // SideListCard only supplies data.
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setScrollEnabled(false);
        holder.recyclerView.setLayoutManager(manager);

        return holder;
    }

    /**
     * This holder gives StreamAdPresenter the frame that receives the ad view.
     */
    private FrameHolder createWeatherAdHolder(View view) {
        FrameHolder holder = new FrameHolder();
        holder.container = (FrameLayout) view.findViewById(R.id.layout_content);
        return holder;
    }

    /**
     * Redraws one row in place without notifying the whole list. It does nothing when listView is
     * null or when index lies outside the visible range.
     */
    public void refreshItem(int index, AbsListView listView) {
        if (listView != null) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            if (index >= first && index <= last) {
                // Children are indexed from the first visible position. For example, with first =
                // 2 and index = 4, child 2 is taken.
                View view = listView.getChildAt(index - first);
                // The position passed to getView is index - 1, so for index 4 the view is rebound
                // as position 3, the expandable forecast row.
                getView(index - 1, view, listView);
            }
        }
    }
}
