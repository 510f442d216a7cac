/*
 * Feeds a ListView with the cards of a weather detail screen: a header, the multi-day and hourly
 * forecasts, air quality, life indices, a tourist description, nearby spots, two kinds of ad card
 * and an embedded news pager. getCount picks one of three layouts from the district code prefix
 * ("gj", "jd" or anything else) and stores it in layoutMode. getItemViewType then maps each
 * position to a TYPE_ constant from that field, so getCount must run before getItemViewType.
 * getView inflates a row per type, caches its widgets in a static holder kept as the view tag, and
 * passes the view to setView, which builds a per-type presenter from the shared weatherBean and
 * district. The forecast, hourly and DSP ad rows bind only once per data change, guarded by
 * forecastState, hourlyNeedsBind and adNeedsBind, and notifyDataSetChanged re-arms all three.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsFragment;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.ForecastAdapter;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.news.view.LinearLayoutListView;
import com.cyralin.weatherexpress.business.news.view.NewsGridLayoutManager;
import com.cyralin.weatherexpress.business.news.view.NewsWeatherPanel;
import com.cyralin.weatherexpress.business.news.view.WrapContentLinearLayoutManager;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.AirQualityCardPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.BaiduAdCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.ConstellationCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.ExpandToggle;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.FutureExpander;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.LifeBinder;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.SideListSection;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.TouristCardHelper;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherAdView;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherBackground;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherHeaderPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.SearchWeatherlFragment;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.AdReporter;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.widget.AirQualityView;
import com.cyralin.weatherexpress.widget.FutureRecycler;
import com.cyralin.weatherexpress.widget.XListView;
import com.cyralin.weatherexpress.widget.gallery.GalleryViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Rows are recycled by view type, and each row's tag holds the holder class matching its type;
 * setView casts the tag back directly for every type except the constellation row.
 */
public class WeatherDetailAdapter3 extends BaseAdapter {
    /**
     * Row type ids; they must stay within 0..11 because getViewTypeCount reports 12 and the list
     * sorts recycled views by these values.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_FORECAST = 1;
    private static final int TYPE_HOURLY = 2;
    private static final int TYPE_AIR = 3;
    private static final int TYPE_LIFE = 4;
    private static final int TYPE_CONSTELLATION = 5;
    private static final int TYPE_TOUTIAO = 6;
    private static final int TYPE_TOURIST_DESC = 7;
    private static final int TYPE_NEARBY = 8;
    private static final int TYPE_NEWS = 9;
    private static final int TYPE_DSP_AD = 10;
    private static final int TYPE_BAIDU_AD = 11;
    private boolean scrollLocked = false;
    /**
     * When true, the hourly row is rebuilt on every bind, ignoring hourlyNeedsBind; set through
     * setHourlyLocked.
     */
    private boolean hourlyLocked = false;
    WeatherBackground weatherPresenter;
    private Context context;
    private LayoutInflater inflater;
    private DistrictBO district;
    private long timestamp;
    private WeatherBean weatherBean;
    /**
     * Baidu native ad drawn by the TYPE_BAIDU_AD row; replaced through setNativeAd.
     */
    private NativeResponse nativeAd;
    /**
     * Chooses which fragment supplies the news row's FragmentManager and height: searchFragment
     * when true, detailFragment otherwise.
     */
    private boolean searchMode = false;
    /**
     * Holds the DSP ad list for the TYPE_DSP_AD row; created at declaration and assigned nowhere
     * else, so getAdData and the ad binder get this same object, filled by setDspAds.
     */
    private WeatherAdBean adData = new WeatherAdBean();
    /**
     * Separate ad bean handed to the header presenter; stays null until setWeatherAd is called.
     */
    private WeatherAdBean weatherAd;
    /**
     * 0 for an ordinary city, 1 for a code starting with "gj" (international city in the file's
     * own comments), 2 for "jd" (scenic spot); written only by getCount.
     */
    private int layoutMode;
    /**
     * Adds one trailing row, the news row, to the "gj" and ordinary layouts; the "jd" layout has 7
     * rows either way.
     */
    private boolean extraEntries;
    /**
     * Starts at 5; resetRefreshCount sets it to 0 once it has reached 20.
     */
    int refreshCount = 5;
    /**
     * True from setNativeAd until the ad's card first reports it is bound, so the impression is
     * reported once per ad.
     */
    private boolean nativeAdPending = false;
    private SearchWeatherlFragment searchFragment;

    /**
     * Number font for the header's temperature and degree text, loaded from the app assets in each
     * constructor.
     */
    Typeface numberTypeface = null;
    private WeatherDetailFragment detailFragment;
    private ConstellationBean constellationBean;
    /**
     * Pre-inflated constellation card used as the row view when present; only the two constructors
     * that take a WeatherBean create it.
     */
    private View constellationView;
    /**
     * 2 means the forecast row still needs binding; setView sets -1 after binding, and
     * notifyDataSetChanged, updateWeather or setForecastState(2) set it back to 2.
     */
    private int forecastState = 2;
    /**
     * Shared news fragment handed to every NewsWeatherPanel; null when the adapter is built with
     * the two-argument constructor.
     */
    private NewsFragment newsFragment;
    private View videoView;
    /**
     * Raised by updateWeather after the list has been told to redraw.
     */
    boolean dataChanged = false;
    /**
     * Checked only in the detail-screen constructor, where it is still false, so that constructor
     * creates newsFragment.
     */
    private boolean skipNewsFragment = false;

    /**
     * Current expand state of the hourly list; flipped by the hourly adapter's expand callback and
     * reapplied whenever the row is rebuilt under hourlyLocked.
     */
    private boolean hourlyExpanded = false;

    /**
     * Guard that lets the DSP ad row bind once per data change; refreshItem for list position 7
     * also re-arms it.
     */
    private boolean adNeedsBind = true;
    /**
     * Guard that lets the hourly adapter be built once per data change, unless hourlyLocked forces
     * a rebuild on each bind.
     */
    private boolean hourlyNeedsBind = true;
    /**
     * Passed through to WeatherAdView when the DSP row binds.
     */
    private boolean adCardShown = false;
    /**
     * Passed through to the header presenter on each header bind.
     */
    private boolean showAdLabel = true;

    // Getter/Setter methods
    public boolean isHourlyExpanded() { return hourlyExpanded; }

    /**
     * Only rows bound after this call follow the new value; the list is not refreshed here.
     */
    public void setHourlyLocked(boolean locked) {
        this.hourlyLocked = locked;
    }

    /**
     * Sets the counter back to 0 only once it has reached 20; for example 25 becomes 0, while 19
     * is left as it is.
     */
    public void resetRefreshCount() {
        if (refreshCount >= 20) {
            refreshCount = 0;
        }
        if (detailFragment != null) {
        }
    }

    /**
     * Passing 2 makes the next bind rebuild the forecast row; any other value makes setView skip
     * it.
     */
    public void setForecastState(int state) {
        this.forecastState = state;
    }

    /**
     * Swaps in new data and re-arms the one-shot binds of the forecast, hourly and DSP ad rows,
     * then asks the list to redraw through the overridden notifyDataSetChanged, which sets the
     * same three flags again.
     */
    public void updateWeather(WeatherBean weatherBean) {
        this.weatherBean = weatherBean;
        forecastState = 2;
        adNeedsBind = true;
        hourlyNeedsBind = true;
        notifyDataSetChanged();
        dataChanged = true;
    }

    /**
     * Stores the ad and marks it pending so its first bind reports a single impression; the list
     * is not refreshed here, so the card changes on its next getView.
     */
    public void setNativeAd(NativeResponse bean) {
        this.nativeAd = bean;
        nativeAdPending = true;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Only stored; read when a constellation row binds.
     */
    public void setConstellation(ConstellationBean constellationBean) {
        this.constellationBean = constellationBean;
    }

    /**
     * Only stored; getCount reads the code on its next call, so the row layout changes only after
     * the list refreshes.
     */
    public void setDistrict(DistrictBO district) {
        this.district = district;
    }

    /**
     * Lightweight constructor: weatherBean stays null, so setView hides every row until
     * updateWeather supplies data. It does not inflate the constellation or video views and does
     * not create newsFragment. inflater stays null when context is null, and getView then cannot
     * inflate rows.
     */
    public WeatherDetailAdapter3(Context context, WeatherDetailFragment fragment) {
        super();
        this.context = context;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
        detailFragment = fragment;
        // Loaded through the application context rather than the one passed in, so the font is
        // found even when that context is null.
        numberTypeface = Typeface.createFromAsset(BaseApplication.getContext()
                .getAssets(), "numtt.ttf");
        hourlyNeedsBind = true;
        weatherPresenter = new WeatherBackground(context);
    }

    /**
     * Detail-screen constructor: data is available from the start, and the constellation view,
     * video view and news fragment are built up front.
     */
    public WeatherDetailAdapter3(WeatherBean weatherBean, Context context, WeatherDetailFragment fragment) {
        this.context = context;
        this.weatherBean = weatherBean;
        detailFragment = fragment;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }

        weatherPresenter = new WeatherBackground(context);

        numberTypeface = Typeface.createFromAsset(BaseApplication.getContext()
                .getAssets(), "numtt.ttf");
        forecastState = 2;

        adNeedsBind = true;

        hourlyNeedsBind = true;

        // Uses inflater directly, so this constructor needs a non-null context.
        constellationView = inflater.inflate(R.layout.constellation_layout, null);
        videoView = inflater.inflate(R.layout.video_layout, null);
        if (!skipNewsFragment) {
            newsFragment = new NewsFragment();
        }

    }

    /**
     * Search-screen variant: sets searchMode so the news row takes its FragmentManager and height
     * from the given SearchWeatherlFragment; detailFragment stays null.
     */
    public WeatherDetailAdapter3(WeatherBean weatherBean, Context context, boolean search, SearchWeatherlFragment fragment) {
        this.context = context;
        this.weatherBean = weatherBean;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
        this.searchMode = search;
        weatherPresenter = new WeatherBackground(context);
        numberTypeface = Typeface.createFromAsset(BaseApplication.getContext()
                .getAssets(), "numtt.ttf");
        forecastState = 2;

        adNeedsBind = true;

        hourlyNeedsBind = true;

        constellationView = inflater.inflate(R.layout.constellation_layout, null);
        searchFragment = fragment;
        constellationView = inflater.inflate(R.layout.constellation_layout, null);
        videoView = inflater.inflate(R.layout.video_layout, null);
        newsFragment = new NewsFragment();

    }

    /**
     * Also sets layoutMode as a side effect, which getItemViewType relies on. Example: a code
     * starting with "gj" and extraEntries false gives layoutMode 1 and 4 rows (head, forecast,
     * hourly, DSP ad), and with extraEntries true the news row makes 5.
     */
    @Override
    public int getCount() {
        if (district != null){
            if (district.getCode()!=null){
                if (district.getCode().startsWith("gj")){//国际城市
                    layoutMode = 1;
                    return extraEntries ? 5 : 4;
                }else if (district.getCode().startsWith("jd")){//景点
                    // Scenic spots ignore extraEntries and always have 7 rows.
                    layoutMode = 2;
                    return 7;
                }else{//普通城市
                    layoutMode = 0;
                    return extraEntries ? 8 : 7;
                }
            }
            // A district without a code, like a null district, gets the ordinary layout.
            layoutMode = 0;
            return extraEntries ? 8 : 7;
        } else {
            layoutMode = 0;
            return extraEntries ? 8 : 7;
        }
    }

    /**
     * Rows are not backed by item objects; each row's content comes from adapter fields, so this
     * returns null and getItemId returns 0 for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Binds one row by type. The row is hidden first and shown only when weatherBean is set, so
     * with no data every row collapses to GONE but keeps its place. Most cases build a fresh
     * presenter on each call and pass it the holder read from the view tag.
     */
    private void setView(View view, int index) {
        view.setVisibility(View.GONE);
        if (weatherBean != null) {
            view.setVisibility(View.VISIBLE);
            switch (index) {
                case TYPE_HEAD:
                    // The header gets the separate weatherAd bean and the showAdLabel flag along
                    // with the weather data.
                    new WeatherHeaderPresenter(((HeadHolder) view.getTag()), context, district).bindWeather(context, weatherBean, weatherAd, showAdLabel);
                    break;
                case TYPE_FORECAST:
                    // Skipped for "gj" and "jd" codes because their special forecast layout leaves
                    // every holder widget unset, and skipped when forecastState is not 2 so the
                    // row is built once per data change. A non-null district must have a non-null
                    // code here.
                    if ((district != null && (
                            district.getCode().startsWith("jd") || district.getCode().startsWith("gj"))) || 2 != forecastState) {
                        break;
                    }
                    new FutureExpander((ForecastHolder) view.getTag(), context, weatherBean);
                    // Marks the forecast as bound until something sets the state back to 2.
                    forecastState = -1;
                    break;
                case TYPE_HOURLY:
                    // Locked mode rebuilds the adapter on every bind and reapplies the stored
                    // expand state, but attaches no expand listener to this adapter, so its
                    // toggles do not reach the callback below.
                    if (hourlyLocked){
                        ((HourlyHolder) view.getTag()).listView.setExpand(hourlyExpanded);
                        ForecastAdapter adapter = new ForecastAdapter(context, weatherBean, district, ((HourlyHolder) view.getTag()).listView);
                        ((HourlyHolder) view.getTag()).listView.setAdapter(adapter);
                        return;
                    }
                    // Outside locked mode the adapter is built only once per data change.
                    if (!hourlyNeedsBind){
                        break;
                    }
                    final HourlyHolder hourlyHolder = (HourlyHolder) view.getTag();
                    final ForecastAdapter adapter = new ForecastAdapter(context, weatherBean, district, hourlyHolder.listView);
                    // Each toggle flips hourlyExpanded, records one analytics event for expanding
                    // and a different one for collapsing, then gives the same adapter back to the
                    // list through setAdapterAsync.
                    adapter.setExpandListener(new ForecastAdapter.ExpandListener() {
                                @Override
                                public void onExpandToggled() {
                                    hourlyExpanded = !hourlyExpanded;
                                    if (hourlyExpanded) {
                                        MobclickAgent.onEvent(context, "A45");
                                        Utils.recordEvent("A45");
                                    } else {
                                        MobclickAgent.onEvent(context, "A46");
                                        Utils.recordEvent("A46");
                                    }
                                    hourlyHolder.listView.setAdapterAsync(adapter);
                                }
                            }
                    );
                    hourlyHolder.listView.setAdapter(adapter);
                    // Cleared only after the adapter is attached; notifyDataSetChanged re-arms it.
                    hourlyNeedsBind = false;
                    break;
                case TYPE_AIR:
                    // Air and life cards have no one-shot guard and are rebuilt on every bind.
                    new AirQualityCardPresenter(((AirHolder) view.getTag()), context, district).setWeatherData
                            (weatherBean);
                    break;
                case TYPE_LIFE:
                    new LifeBinder(((LifeHolder) view.getTag()), weatherBean, context, district).setWeather(weatherBean);
                    break;

                // The holder may be null, and ConstellationCard receives null in that case.
                case TYPE_CONSTELLATION:
                    // 复用的视图不一定带有星座的 holder
                    ConstellationHolder constellationHolder = view.getTag() instanceof ConstellationHolder
                            ? (ConstellationHolder) view.getTag() : null;
                    new ConstellationCard(constellationHolder, constellationBean, context, this).bindData();
                    break;
                case TYPE_TOUTIAO:
                    new ExpandToggle(((ToutiaoHolder) view.getTag()), this, context).render();
                    break;
                case TYPE_TOURIST_DESC:
                    // The tourist card takes the description, picture and full weather data from
                    // weatherBean and the name from district when one is set, then draws all of it
                    // in render.
                    TouristCardHelper helper = new TouristCardHelper(context, ((TouristHolder) view.getTag()));
                    helper.setTouristDesc(weatherBean.getDesc());
                    helper.setTouristPic(weatherBean.getImg_url());
                    helper.setWeatherBean(weatherBean);
                    if (district != null) {
                        helper.setTouristName(district.getArea_name());
                    }
                    helper.render();
                    break;
                case TYPE_NEARBY:
                    // The nearby list comes from weatherBean.getSides(); the recycler's grid
                    // manager was set up when the row was inflated.
                    SideListSection sidePresenter = new SideListSection(context, ((NearbyHolder) view.getTag()));
                    sidePresenter.setSideList(weatherBean.getSides());
                    sidePresenter.render();
                    break;
                case TYPE_NEWS:
                    // The theme is applied on every bind, even when the panel already exists.
                    if (newsFragment != null) {
                        newsFragment.setThemeResId(R.style.STYLE_BG_NEWS_WHITE);
                    }
                    NewsHolder holder = (NewsHolder) view.getTag();
                    // The panel is created once per holder and kept there, so a recycled news row
                    // keeps its panel and later weatherBean changes are not passed to it from
                    // here.
                    if (holder != null && holder.newsController == null) {
                        // searchMode picks whose FragmentManager hosts the shared newsFragment;
                        // the fragment chosen must be non-null.
                        if (searchMode) {
                            holder.newsController = new NewsWeatherPanel(context, holder,
                                    searchFragment.getFragmentManager(), newsFragment, weatherBean, district);
                        } else {
                            holder.newsController = new NewsWeatherPanel(context, holder,
                                    detailFragment.getFragmentManager(), newsFragment, weatherBean, district);
                        }
                    }
                    break;

                case TYPE_DSP_AD:
                    // Bound once per data change; the binder is still passed adNeedsBind, which is
                    // true at this point.
                    if (adNeedsBind) {
                        new WeatherAdView().bindAd(context, (DspAdHolder) view.getTag(), adData, adNeedsBind, adCardShown);
                        adNeedsBind = false;
                    }
                    break;
                case TYPE_BAIDU_AD:
                    // Rendered on every bind; the listener below reports an impression only on the
                    // first bind after setNativeAd.
                    BaiduAdCard baiduAdCard = new BaiduAdCard(context, nativeAd, ((BaiduAdHolder) view.getTag()));
                    baiduAdCard.setAdListener(new BaiduAdCard.AdListener() {
                        @Override
                        public void onAdBound(Context context, String adId, NativeResponse baiduAd, String baiduImgurl) {
                            // The first callback after setNativeAd reports the impression and the
                            // analytics event and clears the flag; later binds of the same ad
                            // report nothing.
                            if (nativeAdPending) {
                                AdReporter.reportAdImpression(context, "list", adId, baiduImgurl, "baidu");
                                MobclickAgent.onEvent(context, "first_baidu_ad_show");
                                Utils.recordEvent("first_baidu_ad_show");
                                nativeAdPending = false;
                            }
                        }
                    });
                    baiduAdCard.render();
                    break;
                default:
                    break;
            }
        }
    }

    public void setScrollLocked(boolean lock) {
        scrollLocked = lock;
    }

    /**
     * Maps a position to a row type using the layoutMode left by the last getCount. Positions
     * outside the current layout fall through to TYPE_HEAD. Example: with layoutMode 2 position 4
     * gives TYPE_BAIDU_AD, while in the ordinary layout the Baidu ad sits at position 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (layoutMode == 1) {//国际城市
            switch (position) {
                case 0:
                    return TYPE_HEAD;
                case 1:
                    return TYPE_FORECAST;
                case 2:
                    return TYPE_HOURLY;
                case 3:
                    return TYPE_DSP_AD;
                // Reached only when extraEntries made getCount return 5.
                case 4:
                    return TYPE_NEWS;
            }
        } else if (layoutMode == 2) {//景点
            switch (position) {
                case 0:
                    return TYPE_HEAD;
                case 1:
                    return TYPE_FORECAST;
                case 2:
                    return TYPE_TOURIST_DESC;
                case 3:
                    return TYPE_HOURLY;
                case 4:
                    return TYPE_BAIDU_AD; // 百度广告
                case 5:
                    return TYPE_NEARBY;
                case 6:
                    return TYPE_DSP_AD;
            }
        } else {
            switch (position) {
                case 0:
                    return TYPE_HEAD;
                case 1:
                    return TYPE_FORECAST;
                case 2:
                    return TYPE_HOURLY;
                case 3:
                    return TYPE_BAIDU_AD; // 百度广告
                case 4:
                    return TYPE_AIR;
                case 5:
                    return TYPE_LIFE;
                case 6:
                    return TYPE_DSP_AD;
                // Reached only when extraEntries made getCount return 8.
                case 7:
                    return TYPE_NEWS;
            }
        }
        return TYPE_HEAD;
    }

    /**
     * Must exceed every TYPE_ value (0 to 11), because the list keeps recycled views apart by the
     * type returned above.
     */
    @Override
    public int getViewTypeCount() {
        return 12;
    }

    /**
     * Re-arms the three one-shot binds after the list is told to redraw, so every call, including
     * the one from updateWeather, lets the forecast, hourly and DSP ad rows rebuild on their next
     * bind.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        forecastState = 2;
        adNeedsBind = true;
        hourlyNeedsBind = true;
    }

    /**
     * Inflates a new row only when there is no recycled view and an inflater exists; otherwise the
     * existing holder is read back from the tag. Either way the row goes through setView, which
     * reads the holder from the tag again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int index = getItemViewType(position);
        HeadHolder headHolder;
        ForecastHolder forecastHolder;
        HourlyHolder hourlyHolder;
        AirHolder airHolder;
        LifeHolder lifeHolder;
        ToutiaoHolder toutiaoHolder;
        ConstellationHolder constellationHolder;
        TouristHolder touristHolder;
        NearbyHolder nearbyHolder;
        BaiduAdHolder baiduAdHolder;
        NewsHolder newsHolder;
        DspAdHolder dspAdHolder;
        View item = convertView;
        if (item == null && inflater != null) {
            switch (index) {
                case TYPE_HEAD:
                    headHolder = new HeadHolder();
                    // The "jd" and "gj" codes get a different header layout; the same prefix test
                    // picks the forecast layout below and skips forecast binding in setView.
                    if (district != null && (
                            district.getCode().startsWith("jd") ||
                                    district.getCode().startsWith("gj"))) {
                        item = inflater.inflate(R.layout.weather_head_expecial, null);
                    } else {
                        item = inflater.inflate(R.layout.weather_head, null);
                    }
                    headHolder.updateText = (TextView) item
                            .findViewById(R.id.tv_update);

                    headHolder.roundAdImage = (ImageView) item.findViewById(R.id.imag_roundAD);
                    headHolder.airIndexText = (TextView) item.findViewById(R.id.tv_air_index);
                    headHolder.feedbackIcon = (ImageView) item.findViewById(R.id.feedback_weather);

                    headHolder.weatherText = (TextView) item
                            .findViewById(R.id.tv_weather);
                    headHolder.duText = (TextView) item.findViewById(R.id.tv_du);
                    headHolder.tempText = (TextView) item
                            .findViewById(R.id.tv_temp);
                    // The font is applied only at inflation, so recycled headers keep it.
                    if (numberTypeface != null) {
                        headHolder.tempText.setTypeface(numberTypeface);
                        headHolder.duText.setTypeface(numberTypeface);
                    }
                    headHolder.playIcon = (ImageView) item.findViewById(R.id.iv_player);
                    headHolder.windText = (TextView) item
                            .findViewById(R.id.tv_wind);
                    headHolder.alertLayout = (LinearLayout) item
                            .findViewById(R.id.ll_alert);
                    headHolder.alertCountText = (TextView) item
                            .findViewById(R.id.tv_alert_count);
                    headHolder.airLayout = (LinearLayout) item
                            .findViewById(R.id.ll_air);
                    headHolder.airIcon = (ImageView) item
                            .findViewById(R.id.iv_air);
                    headHolder.airIndexText = (TextView) item
                            .findViewById(R.id.tv_air_index);
                    headHolder.airStatusText = (TextView) item
                            .findViewById(R.id.tv_air_status);
                    item.setTag(headHolder);
                    break;
                case TYPE_FORECAST:
                    forecastHolder = new ForecastHolder();
                    // The special layout sets none of the holder's fields, which is why setView
                    // never binds the forecast for these codes.
                    if (district != null && (
                            district.getCode().startsWith("jd") ||
                                    district.getCode().startsWith("gj"))) {
                        item = inflater.inflate(R.layout.future_layout_special, null);
                    } else {
                        item = inflater.inflate(R.layout.future_layout, null);
                        forecastHolder.root = (LinearLayout) item
                                .findViewById(R.id.ll_root);
                        forecastHolder.recycler = (FutureRecycler) item
                                .findViewById(R.id.recyclView);
                        forecastHolder.expandIcon = (ImageView) item
                                .findViewById(R.id.iv_expand);
                        //设置layoutmanager
                        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        // A horizontal strip; the anonymous manager above returns false from
                        // canScrollVertically, so the forecast recycler never scrolls vertically.
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        forecastHolder.recycler.setLayoutManager(layoutManager);
                    }

                    item.setTag(forecastHolder);
                    break;
                case TYPE_HOURLY:
                    hourlyHolder = new HourlyHolder();
                    // Only the list view is cached; all hourly content comes from the
                    // ForecastAdapter attached in setView.
                    item = inflater.inflate(R.layout.fif_expand_layout, null);
                    hourlyHolder.listView = (LinearLayoutListView) item
                            .findViewById(R.id.linear_view);
                    item.setTag(hourlyHolder);
                    break;
                case TYPE_AIR:
                    airHolder = new AirHolder();
                    item = inflater.inflate(R.layout.air_layout, null);
                    airHolder.root = (RelativeLayout) item
                            .findViewById(R.id.ll_air_root);
                    airHolder.detailIcon = (ImageView) item
                            .findViewById(R.id.air_iv_detail);
                    airHolder.qualityView = (AirQualityView) item
                            .findViewById(R.id.air_quality_view);
                    airHolder.background = (ImageView) item
                            .findViewById(R.id.iv_bg);
                    airHolder.pm25Text = (TextView) item
                            .findViewById(R.id.tv_pm2);
                    airHolder.pm10Text = (TextView) item
                            .findViewById(R.id.tv_pm10);
                    item.setTag(airHolder);
                    break;
                case TYPE_LIFE:
                    // Every life widget is looked up once here, so later binds read them from the
                    // holder instead of searching the view again.
                    item = inflater.inflate(R.layout.life_layout, null);
                    lifeHolder = new LifeHolder();
                    lifeHolder.calendarLayout = (LinearLayout) item
                            .findViewById(R.id.rl_calendar);
                    lifeHolder.iconFestival = (ImageView) item
                            .findViewById(R.id.iv_icon_festival);
                    lifeHolder.iconDate = (ImageView) item
                            .findViewById(R.id.iv_icon_date);
                    lifeHolder.timeText = (TextView) item
                            .findViewById(R.id.tv_time);
                    lifeHolder.shouldText = (TextView) item
                            .findViewById(R.id.tv_should);
                    lifeHolder.avoidText = (TextView) item
                            .findViewById(R.id.tv_avoid);
                    lifeHolder.tipLayout = (RelativeLayout) item
                            .findViewById(R.id.ll_tip);
                    lifeHolder.clothLayout = (LinearLayout) item
                            .findViewById(R.id.ll_cloth);
                    lifeHolder.umbrellaLayout = (LinearLayout) item
                            .findViewById(R.id.ll_umbrella);
                    lifeHolder.coldLayout = (LinearLayout) item
                            .findViewById(R.id.ll_cold);
                    lifeHolder.allergyLayout = (LinearLayout) item
                            .findViewById(R.id.ll_allergy);
                    lifeHolder.sportLayout = (LinearLayout) item
                            .findViewById(R.id.ll_sport);
                    lifeHolder.radiationLayout = (LinearLayout) item
                            .findViewById(R.id.ll_radiation);
                    lifeHolder.dryingLayout = (LinearLayout) item
                            .findViewById(R.id.ll_drying);
                    lifeHolder.washCarLayout = (LinearLayout) item
                            .findViewById(R.id.ll_washcar);
                    lifeHolder.fishLayout = (LinearLayout) item
                            .findViewById(R.id.ll_fish);
                    lifeHolder.mahjongLayout = (LinearLayout) item
                            .findViewById(R.id.ll_majiang);
                    lifeHolder.dreamLayout = (LinearLayout) item
                            .findViewById(R.id.ll_jiemeng);
                    lifeHolder.constellationLayout = (LinearLayout) item
                            .findViewById(R.id.ll_constellation);
                    lifeHolder.clothText = (TextView) item
                            .findViewById(R.id.tv_cloth);
                    lifeHolder.umbrellaText = (TextView) item
                            .findViewById(R.id.tv_umbrella);
                    lifeHolder.coldText = (TextView) item
                            .findViewById(R.id.tv_cold);
                    lifeHolder.allergyText = (TextView) item
                            .findViewById(R.id.tv_allergy);
                    lifeHolder.sportText = (TextView) item
                            .findViewById(R.id.tv_sport);
                    lifeHolder.radiationText = (TextView) item
                            .findViewById(R.id.tv_radiation);
                    lifeHolder.dryingText = (TextView) item
                            .findViewById(R.id.tv_drying);
                    lifeHolder.washCarText = (TextView) item
                            .findViewById(R.id.tv_washcar);
                    lifeHolder.fishText = (TextView) item
                            .findViewById(R.id.tv_fish);
                    lifeHolder.mahjongText = (TextView) item
                            .findViewById(R.id.tv_majiang);
                    lifeHolder.dreamText = (TextView) item
                            .findViewById(R.id.tv_jiemeng);
                    lifeHolder.constellationText = (TextView) item
                            .findViewById(R.id.tv_constellation);
                    lifeHolder.clothIcon = (ImageView) item
                            .findViewById(R.id.iv_cloth);
                    lifeHolder.umbrellaIcon = (ImageView) item
                            .findViewById(R.id.iv_umbrella);
                    lifeHolder.coldIcon = (ImageView) item
                            .findViewById(R.id.iv_cold);
                    lifeHolder.allergyIcon = (ImageView) item
                            .findViewById(R.id.iv_allergy);
                    lifeHolder.sportIcon = (ImageView) item
                            .findViewById(R.id.iv_sport);
                    lifeHolder.radiationIcon = (ImageView) item
                            .findViewById(R.id.iv_radiation);
                    lifeHolder.dryingIcon = (ImageView) item
                            .findViewById(R.id.iv_drying);
                    lifeHolder.washCarIcon = (ImageView) item
                            .findViewById(R.id.iv_washcar);
                    lifeHolder.fishIcon = (ImageView) item
                            .findViewById(R.id.iv_fish);
                    lifeHolder.mahjongIcon = (ImageView) item
                            .findViewById(R.id.iv_majiang);
                    lifeHolder.dreamIcon = (ImageView) item
                            .findViewById(R.id.iv_jiemeng);
                    lifeHolder.constellationIcon = (ImageView) item
                            .findViewById(R.id.iv_constellation);
                    item.setTag(lifeHolder);

                    break;
                case TYPE_CONSTELLATION:
                    // Uses the constellation view inflated in the constructor when there is one;
                    // otherwise inflates a fresh card.
                    if (constellationView != null) {
                        item = constellationView;
                    } else {
                        item = inflater.inflate(R.layout.constellation_layout, null);
                    }
                    // A new holder is built and set even on the pre-inflated view, replacing
                    // whatever tag it had.
                    constellationHolder = new ConstellationHolder();
                    constellationHolder.rootView = (LinearLayout) item.findViewById(R.id.constellation_rootview);
                    constellationHolder.detailLayout = (LinearLayout) item.findViewById(R.id.ll_detail_constellation);
                    constellationHolder.constellationName = (TextView) item.findViewById(R.id.tv_constellation_name);
                    constellationHolder.changeIcon = (ImageView) item.findViewById(R.id.iv_change_constellation);
                    constellationHolder.constellationPic = (ImageView) item.findViewById(R.id.iv_constellation_pic);
                    constellationHolder.consName = (TextView) item.findViewById(R.id.tv_cons_name);
                    constellationHolder.consDate = (TextView) item.findViewById(R.id.tv_cons_date);
                    constellationHolder.allRatingBar = (RatingBar) item.findViewById(R.id.all_rating_bar);
                    constellationHolder.luckyNumber = (TextView) item.findViewById(R.id.tv_lucky_number);
                    constellationHolder.weekRatingBar = (RatingBar) item.findViewById(R.id.week_rating_bar);
                    constellationHolder.luckyColor = (TextView) item.findViewById(R.id.tv_lucky_color);
                    constellationHolder.todayLucky = (TextView) item.findViewById(R.id.tv_today_lucky);
                    constellationHolder.changeLayout = (LinearLayout) item.findViewById(R.id.ll_change_constellation);
                    constellationHolder.changeNo = (TextView) item.findViewById(R.id.tv_change_no);
                    constellationHolder.changeYes = (TextView) item.findViewById(R.id.tv_change_yes);
                    constellationHolder.pagerContainer = (RelativeLayout) item.findViewById(R.id.pager_container);
                    constellationHolder.constellationPager = (GalleryViewPager) item.findViewById(R.id.constellation_viewpager);
                    item.setTag(constellationHolder);
                    break;
                case TYPE_TOUTIAO:
                    item = inflater.inflate(R.layout.item_view_toutiao, null);
                    toutiaoHolder = new ToutiaoHolder();
                    toutiaoHolder.root = (LinearLayout) item.findViewById(R.id
                            .next_group);
                    toutiaoHolder.image = (ImageView) item.findViewById(R.id
                            .image);
                    item.setTag(toutiaoHolder);
                    break;

                case TYPE_TOURIST_DESC:
                    touristHolder = new TouristHolder();
                    item = inflater.inflate(R.layout.layout_tourist_attraction_desc, null);
                    touristHolder.root = (LinearLayout) item
                            .findViewById(R.id.ll_root);
                    touristHolder.picture = (ImageView) item
                            .findViewById(R.id.iv_pic);
                    touristHolder.description = (TextView) item
                            .findViewById(R.id.tv_desc);
                    item.setTag(touristHolder);
                    break;
                case TYPE_NEARBY:
                    nearbyHolder = new NearbyHolder();
                    item = inflater.inflate(R.layout.layout_nearby_tourist_attraction, null);
                    nearbyHolder.root = (LinearLayout) item.findViewById(R.id
                            .ll_root);
                    nearbyHolder.recyclerView = (RecyclerView) item.findViewById(R.id.recycle_view);
                    //配置recyclerView
                    NewsGridLayoutManager manager = new NewsGridLayoutManager(context, 2) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    // Two-column grid with scrolling turned off both by the override and by
                    // setScrollEnabled, so the grid itself never scrolls.
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    manager.setScrollEnabled(false);
                    nearbyHolder.recyclerView.setLayoutManager(manager);
                    item.setTag(nearbyHolder);
                    break;
                case TYPE_NEWS:
                    // Inflated from the application context instead of the shared inflater.
                    item = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout
                            .fragment_new_dftt_news, null);
                    newsHolder = new NewsHolder();
                    newsHolder.pager = (ViewPager) item.findViewById(R.id.view_pager);
                    newsHolder.container = (FrameLayout) item.findViewById(R.id.layout_news_content);
                    // Pager and content share one height: screen height minus 50 dp minus the
                    // host's title bar. Example: a 1920 px screen, 50 dp at 3x density (150 px)
                    // and a 200 px title bar give 1570 px.
                    if (searchMode) {
                        if (searchFragment != null) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                    .MATCH_PARENT, BaseApplication.screenHeight - DensityUtil.dpToPx(50.0) - searchFragment
                                    .getTitleBarHeight());
                            newsHolder.pager.setLayoutParams(params);
                            newsHolder.container.setLayoutParams(params);
                        }
                    } else {
                        if (detailFragment != null) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                    .MATCH_PARENT, BaseApplication.screenHeight - DensityUtil.dpToPx(50.0) - detailFragment
                                    .getTitleHeight());
                            newsHolder.pager.setLayoutParams(params);
                            newsHolder.container.setLayoutParams(params);
                        }
                    }
                    item.setTag(newsHolder);
                    break;
                case TYPE_DSP_AD:
                    // Both ad types use the same item layout and differ only in holder class,
                    // which keeps their recycled views separate by type.
                    item = inflater.inflate(R.layout.item_weather_ad, null);
                    dspAdHolder = new DspAdHolder();
                    dspAdHolder.container = (FrameLayout) item.findViewById(R.id.layout_content);
                    item.setTag(dspAdHolder);
                    break;
                case TYPE_BAIDU_AD:
                    item = inflater.inflate(R.layout.item_weather_ad, null);
                    baiduAdHolder = new BaiduAdHolder();
                    baiduAdHolder.container = (FrameLayout) item.findViewById(R.id.layout_content);
                    item.setTag(baiduAdHolder);
                    break;
                default:
                    break;
            }
        } else {
            switch (index) {
                case TYPE_HEAD:
                    headHolder=(HeadHolder) item.getTag();
                    break;
                case TYPE_FORECAST:
                    forecastHolder=(ForecastHolder) item.getTag();
                    break;
                case TYPE_HOURLY:
                    hourlyHolder=(HourlyHolder) item.getTag();
                    break;
                case TYPE_AIR:
                    airHolder=(AirHolder) item.getTag();
                    break;
                case TYPE_LIFE:
                    lifeHolder=(LifeHolder) item.getTag();
                    break;
                case TYPE_CONSTELLATION:
                    if (item.getTag() instanceof ConstellationHolder) {
                        constellationHolder = (ConstellationHolder) item.getTag();
                    }
                    break;
                case TYPE_TOUTIAO:
                    toutiaoHolder=(ToutiaoHolder) item.getTag();
                    break;
                case TYPE_TOURIST_DESC:
                    touristHolder=(TouristHolder) item.getTag();
                    break;
                case TYPE_NEARBY:
                    nearbyHolder=(NearbyHolder) item.getTag();
                    break;
                case TYPE_NEWS:
                    newsHolder=(WeatherDetailAdapter3.NewsHolder) item.getTag();
                    break;

                case TYPE_DSP_AD:
                    dspAdHolder=(DspAdHolder) item.getTag();
                    break;
                case TYPE_BAIDU_AD:
                    baiduAdHolder=(BaiduAdHolder) item.getTag();
                    break;
                default:
                    break;
            }
        }
        // Binding runs for both fresh and recycled rows.
        setView(item, index);
        return item;
    }


    /**
     * Rebinds a single visible row without a full notifyDataSetChanged. position is a list
     * position shifted down by one to get the adapter position, while the child is found at
     * position minus the first visible position. Example: position 7 with first visible 3 rebinds
     * adapter row 6 using child 4; in the ordinary and scenic-spot layouts row 6 is the DSP ad,
     * and re-arming adNeedsBind lets it bind again.
     */
    public void refreshItem(int position, XListView listView) {
        if (position == 7) {
            adNeedsBind = true;
        }
        if (listView != null) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            // Rows outside the visible range are left alone and bind normally when scrolled into
            // view.
            if (position >= first && position <= last) {
                int weatherIndex = position - 1;
                getView(weatherIndex, listView.getChildAt(position - first), listView);
            }
        }
    }


    /**
     * Widgets of the header row, filled in getView and handed to WeatherHeaderPresenter.
     */
    public static class HeadHolder {
        public TextView updateText;
        public LinearLayout alertLayout;
        public TextView alertCountText;
        public TextView tempText;
        public ImageView feedbackIcon;
        public ImageView roundAdImage;
        public TextView weatherText;
        public ImageView playIcon;
        public TextView windText;
        public LinearLayout airLayout;
        public TextView airStatusText;
        TextView duText;
        public ImageView airIcon;
        public TextView airIndexText;
    }

    /**
     * Filled only for the ordinary forecast layout; all fields stay null for "gj" and "jd" codes.
     */
    public static class ForecastHolder {
        public LinearLayout root;
        public HorizontalScrollView scrollView;
        public FutureRecycler recycler;
        public ImageView expandIcon;
    }

    /**
     * setView reaches this package-private list view directly.
     */
    public static class HourlyHolder {
        LinearLayoutListView listView;
    }

    public static class AirHolder {
        public RelativeLayout root;
        public ImageView detailIcon;
        public AirQualityView qualityView;
        public ImageView background;
        public TextView pm25Text;
        public TextView pm10Text;
    }

    /**
     * Widgets of the life card: a calendar block plus a set of index entries, each with its own
     * layout, text and icon.
     */
    public static class LifeHolder {
        public LinearLayout calendarLayout;
        public ImageView iconFestival;
        public ImageView iconDate;
        public TextView timeText;
        public TextView shouldText;
        public TextView avoidText;

        public RelativeLayout tipLayout;
        public LinearLayout clothLayout;
        public LinearLayout umbrellaLayout;
        public LinearLayout coldLayout;
        public LinearLayout allergyLayout;
        public LinearLayout sportLayout;
        public LinearLayout radiationLayout;
        public LinearLayout dryingLayout;
        public LinearLayout washCarLayout;
        public LinearLayout fishLayout;
        public LinearLayout mahjongLayout;
        public LinearLayout dreamLayout;
        public LinearLayout constellationLayout;

        public TextView clothText;
        public TextView umbrellaText;
        public TextView coldText;
        public TextView allergyText;
        public TextView sportText;
        public TextView radiationText;
        public TextView dryingText;
        public TextView washCarText;
        public TextView fishText;
        public TextView mahjongText;
        public TextView dreamText;
        public TextView constellationText;

        public ImageView clothIcon;
        public ImageView umbrellaIcon;
        public ImageView coldIcon;
        public ImageView allergyIcon;
        public ImageView sportIcon;
        public ImageView radiationIcon;
        public ImageView dryingIcon;
        public ImageView washCarIcon;
        public ImageView fishIcon;
        public ImageView mahjongIcon;
        public ImageView dreamIcon;
        public ImageView constellationIcon;
    }

    /**
     * Filled on whichever view the constellation row uses, including the pre-inflated one.
     */
    public static class ConstellationHolder {
        public LinearLayout rootView;
        public LinearLayout detailLayout;
        public TextView constellationName;
        public ImageView changeIcon;
        public ImageView constellationPic;
        public TextView consName;
        public TextView consDate;
        public RatingBar allRatingBar;
        public TextView luckyNumber;
        public RatingBar weekRatingBar;
        public TextView luckyColor;
        public TextView todayLucky;
        public LinearLayout changeLayout;
        public TextView changeNo;
        public TextView changeYes;
        public RelativeLayout pagerContainer;
        public GalleryViewPager constellationPager;
    }

    public static class ToutiaoHolder {
        public LinearLayout root;
        public ImageView image;
    }

    public static class TouristHolder {
        public LinearLayout root;
        public ImageView picture;
        public TextView description;
    }

    public static class NearbyHolder {
        public LinearLayout root;
        public RecyclerView recyclerView;
    }

    public static class BaiduAdHolder {
        public FrameLayout container;
    }

    /**
     * newsController is created on the first bind in setView and then kept for as long as the
     * holder lives.
     */
    public static class NewsHolder {//头条新闻
        public ViewPager pager;
        public FrameLayout container;
        public NewsWeatherPanel newsController;
    }

    public static class PagerHolder {//内容
        public ViewPager pager;
    }

    public static class DspAdHolder {
        public FrameLayout container;
    }

    /**
     * Read when the header row binds; no refresh is triggered here.
     */
    public void setShowAdLabel(boolean showAdLabel) {
        this.showAdLabel = showAdLabel;
    }

    /**
     * Takes effect at the next DSP ad bind, which happens only while adNeedsBind is set.
     */
    public void setAdCardShown(boolean adCardShown) {
        this.adCardShown = adCardShown;
    }

    /**
     * Changes the row count returned by getCount; the list must be refreshed for the change to
     * appear.
     */
    public void setExtraEntries(boolean extraEntries) {
        this.extraEntries = extraEntries;
    }

    /**
     * A null or empty list is ignored and leaves any earlier ads in place; otherwise the list is
     * stored, ads are switched on and the ad type set to 3. No refresh is triggered.
     */
    public void setDspAds(List<DSPAdBean.DataBean> dspAds) {
        if (dspAds != null && dspAds.size() > 0) {
            adData.setDspBean(dspAds);
            adData.setShowAd(true);
            adData.setShowAdType(3);
        }
    }

    /**
     * Returns the adapter's own instance, so changes made to it appear in the next DSP bind.
     */
    public WeatherAdBean getAdData() {
        return adData;
    }

    /**
     * Only stored; the header picks it up on its next bind.
     */
    public void setWeatherAd(WeatherAdBean wb) {
        this.weatherAd = wb;
    }
}
