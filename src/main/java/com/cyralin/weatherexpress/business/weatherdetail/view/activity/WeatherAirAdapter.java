/*
 * Feeds a ListView with the rows of an air-quality detail screen built from one WeatherBean. The
 * constructor fixes the row count from which parts of the bean are present, and getItemViewType
 * maps each position to one of nine row types. getView then gets a holder for the row, either
 * freshly inflated or from a recycled view's tag, and hands it to a per-row presenter or binder to
 * fill. The fifteen-day and forecast rows render only once, tracked by flags, while the other rows
 * are rebuilt on every bind. Ads arrive later through setNativeResponse and updateAdBean, and
 * refreshItemAt or refreshAdItem rebind a single visible row in place.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.AirQualityAdapter;
import com.cyralin.weatherexpress.airquality.ForecastAdapter;
import com.cyralin.weatherexpress.business.news.view.LinearLayoutListView;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.CityAirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.AirAdPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.AirQualityBinder;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.AirQualityCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.AqiDetailSection;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.AqiHourlyPresenter;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.BaiduAdView;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.CityAirRankPresenter;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.AdReporter;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.widget.AirHorizontalScrollView;
import com.cyralin.weatherexpress.widget.AirQualityView;
import com.cyralin.weatherexpress.widget.FifAirQualityPolyView;
import com.cyralin.weatherexpress.widget.Hour24QualityPolyView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WeatherAirAdapter extends BaseAdapter {

    /**
     * The Baidu native ad drawn by the native ad row; it becomes null when the user closes that
     * ad.
     */
    private NativeResponse nativeResponse;
    /**
     * Set by every setNativeResponse call, including one with null, and cleared after the first
     * shown callback, so each supplied ad reports one impression.
     */
    private boolean hasNativeAd;

    private Context context;

    private LayoutInflater inflater;

    private WeatherBean weatherBean;

    private List<CityAirQualityBean> airQualityList;

    /**
     * Passed unchanged to CityAirRankPresenter for the sort row; it stays -1 until setSortType is
     * called.
     */
    private int sortType = -1;

    /**
     * Row type ids must stay within 0..8, because getViewTypeCount returns 9 and ListView keys its
     * recycled views by these values.
     */
    private final int typeFifteenDay = 0;
    private final int typePollutant = 1;
    private final int typeAirTitle = 2;
    private final int typeMonitor = 3;
    private final int typeForecast = 4;
    private final int typeHistory = 5;
    private final int typeAd = 6;
    private final int typeSort = 7;
    private final int typeNativeAd = 8;

    /**
     * The row count returned by getCount. Only the constructor sets it, from which parts of the
     * bean are present. A null bean leaves it at 3.
     */
    private int itemCount = 3;

    /**
     * Presence flags filled in by the constructor. getItemViewType reads monitorMissing and
     * air15dayMissing to shift the later rows to lower positions.
     */
    private boolean aqi24hMissing;
    private boolean monitorMissing;
    private boolean air15dayMissing;

    /**
     * Keeps the fifteen-day row from rendering again on later binds, including those caused by
     * notifyDataSetChanged or refreshItemAt.
     */
    private boolean fifteenDayLoaded;

    /**
     * Same once-only guard for the forecast row. It is set even when the fifteen-day series is
     * absent.
     */
    private boolean fifDayAirLoaded;

    private DistrictBO district;

    /**
     * Holds the binder created on the first and only render of the fifteen-day row.
     */
    private AirQualityBinder fifteenDayBinder;

    /**
     * 广告对象
     */
    private WeatherAdBean adBean = new WeatherAdBean();

    /**
     * Position of the native ad row, recorded as a side effect of getItemViewType. It stays 0
     * until that method has mapped the ad row.
     */
    private int adPosition;

    /**
     * Copied from the bean. It chooses between the short layout and the long layout, which adds
     * pollutant and monitor rows.
     */
    private boolean needDealData;

    /**
     * Counts the rows once. A null bean leaves itemCount at 3 and every missing flag false.
     */
    public WeatherAirAdapter(Context context, WeatherBean bean, DistrictBO district) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.weatherBean = bean;
        fifDayAirLoaded = false;
        fifteenDayLoaded = false;

        this.district = district;

        if (bean != null) {
            needDealData = bean.isNeedDealData();
            if (needDealData) {
                // Short layout: fifteen-day, sort and forecast rows, plus the ad row when the
                // fifteen-day series exists, e.g. 3 + 1 = 4.
                itemCount = 3;

                if (bean.getAir_15day() != null) {
                    itemCount++;
                } else {
                    air15dayMissing = true;
                }
            } else {

                // Long layout base of four rows: fifteen-day, pollutant, sort and the native ad
                // row.
                itemCount = 4;

                if (bean.getMonitor() == null || bean.getMonitor().size() <= 0) {
                    monitorMissing = true;
                } else {
                    // A non-empty monitor list adds two rows, the area title and the monitor list.
                    // Example: monitors and fifteen-day data both present give 4 + 2 + 1 = 7 rows,
                    // at positions 0 to 6.
                    itemCount++;
                    itemCount++;
                }

                // The forecast row is added if the fifteen-day series exists.
                if (bean.getAir_15day() != null) {
                    itemCount++;
                }

                if (bean.getAir_15day() == null) {
                    air15dayMissing = true;
                }

                if (bean.getAqi_24hours() == null) {
                    aqi24hMissing = true;
                }
            }
        }
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setAirQualityList(List<CityAirQualityBean> airQualityList) {
        this.airQualityList = airQualityList;
    }

    /**
     * Setting null also sets hasNativeAd, so the next shown callback reports an impression again.
     */
    public void setNativeResponse(NativeResponse nativeAd) {
        this.nativeResponse = nativeAd;
        hasNativeAd = true;
    }

    @Override
    public int getCount() {
        return itemCount;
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
    public int getItemViewType(int position) {
        // Positions that no case matches keep 0, which is the fifteen-day type. The mapping must
        // agree with the count set in the constructor.
        int type = 0;
        if (needDealData) {
            switch (position) {
                case 0:
                    type = typeFifteenDay;
                    break;
                case 1:
                    type = typeSort;
                    break;
                case 2:
                    type = typeForecast;
                    break;
                case 3:
                    // In the short layout the ad sits at position 3, which lies inside the count
                    // only when the fifteen-day series exists.
                    adPosition = 3;
                    type = typeNativeAd;
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    type = typeFifteenDay;
                    break;
                case 1:
                    type = typePollutant;
                    break;
                case 2:
                    type = typeSort;
                    break;
            }

            // Without the fifteen-day series there is no forecast row, so the ad moves up to
            // position 3 and the monitor rows to 4 and 5.
            if (air15dayMissing) {
                switch (position) {
                    case 3:
                        adPosition = 3;
                        type = typeNativeAd;
                        break;
                }
                if (!monitorMissing) {
                    switch (position) {
                        case 4:
                            type = typeAirTitle;
                            break;
                        case 5:
                            type = typeMonitor;
                            break;
                    }
                }
            } else {
                // With the series present, forecast takes position 3, which pushes the ad to 4 and
                // the monitor rows to 5 and 6.
                switch (position) {
                    case 3:
                        type = typeForecast;
                        break;
                    case 4:
                        adPosition = 4;
                        type = typeNativeAd;
                        break;
                }
                if (!monitorMissing) {
                    switch (position) {
                        case 5:
                            type = typeAirTitle;
                            break;
                        case 6:
                            type = typeMonitor;
                            break;
                    }
                }
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 9;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView passes a convertView only when it was built for the same type, so the tag casts
        // in the reuse branch match the holder class.
        int type = getItemViewType(position);
        AirQualityHolder airQualityHolder = null;
        PollutantHolder pollutantHolder = null;
        MonitorHolder monitorHolder = null;
        ForecastHolder forecastHolder = null;
        HistoryHolder historyHolder = null;
        AdViewHolder adHolder = null;
        SortHolder sortHolder = null;
        NativeAdHolder nativeAdHolder = null;
        // Views are inflated without a parent. Each holder is stored as the view's tag so that
        // recycled views can skip the findViewById lookups.
        if (convertView == null) {

            switch (type) {
                case typeFifteenDay:
                    airQualityHolder = new AirQualityHolder();
                    convertView = inflater.inflate(R.layout.fifteen_day_air_layout, null);
                    bindAirQualityHolder(convertView, airQualityHolder);
                    convertView.setTag(airQualityHolder);
                    break;
                case typePollutant:
                    pollutantHolder = new PollutantHolder();
                    convertView = inflater.inflate(R.layout.stain_layout, null);
                    bindPollutantHolder(convertView, pollutantHolder);
                    convertView.setTag(pollutantHolder);
                    break;
                case typeMonitor:
                    monitorHolder = new MonitorHolder();
                    convertView = inflater.inflate(R.layout.air_monitoy_area_layout, null);

                    bindMonitorHolder(convertView, monitorHolder);
                    convertView.setTag(monitorHolder);
                    break;
                case typeForecast:
                    forecastHolder = new ForecastHolder();
                    convertView = inflater.inflate(R.layout.fiffday_air_layout, null);

                    forecastHolder.fifAirView = (FifAirQualityPolyView) convertView.findViewById(R.id.fif_air);
                    forecastHolder.fifAirScrollView = (AirHorizontalScrollView) convertView.findViewById(R.id.fif_air_scrollview);
                    forecastHolder.hour24View = (Hour24QualityPolyView) convertView.findViewById(R.id.hour24_air);

                    forecastHolder.hour24Label = (TextView) convertView.findViewById(R.id.tv_24hour_air);
                    forecastHolder.fifAirLabel = (TextView) convertView.findViewById(R.id.tv_fif_air);
                    convertView.setTag(forecastHolder);
                    break;
                case typeHistory:
                    historyHolder = new HistoryHolder();
                    convertView = inflater.inflate(R.layout.air_history_layout, null);

                    historyHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.rv);
                    LinearLayoutManager lm = new LinearLayoutManager(context);
                    lm.setOrientation(LinearLayoutManager.HORIZONTAL);
                    historyHolder.recyclerView.setLayoutManager(lm);

                    historyHolder.tagView = (TextView) convertView.findViewWithTag(R.id.tv_tag);
                    convertView.setTag(historyHolder);
                    break;

                case typeAd:
                    convertView = inflater.inflate(R.layout.item_weather_ad, null);
                    adHolder = new AdViewHolder();
                    adHolder.adContainer = (FrameLayout) convertView.findViewById(R.id.layout_content);
                    adHolder.adContainer.setBackgroundColor(Color.parseColor("#1f000000"));
                    convertView.setTag(adHolder);
                    break;

                case typeSort:
                    sortHolder = new SortHolder();
                    convertView = inflater.inflate(R.layout.item_air_quality_sort_layout, null);
                    sortHolder.sortText = (TextView) convertView.findViewById(R.id.tv_air_sort);
                    convertView.setTag(sortHolder);
                    break;
                case typeNativeAd:
                    convertView = inflater.inflate(R.layout.item_weather_ad, null);
                    nativeAdHolder = new NativeAdHolder();
                    nativeAdHolder.adContainer = (FrameLayout) convertView.findViewById(R.id.layout_content);
                    convertView.setTag(nativeAdHolder);
                    break;
                // The title row is static: it gets no holder and no binding below, and a recycled
                // title view is returned as is.
                case typeAirTitle:
                    convertView = inflater.inflate(R.layout.air_area_title_layout, null);
                    break;
            }
        } else {
            switch (type) {
                case typeFifteenDay:
                    airQualityHolder = (AirQualityHolder) convertView.getTag();
                    break;
                case typePollutant:
                    pollutantHolder = (PollutantHolder) convertView.getTag();
                    break;
                case typeMonitor:
                    monitorHolder = (MonitorHolder) convertView.getTag();
                    break;
                case typeForecast:
                    forecastHolder = (ForecastHolder) convertView.getTag();
                    break;
                case typeHistory:
                    historyHolder = (HistoryHolder) convertView.getTag();
                    break;
                case typeAd:
                    adHolder = (AdViewHolder) convertView.getTag();
                    break;
                case typeSort:
                    sortHolder = (SortHolder) convertView.getTag();
                    break;
                case typeNativeAd:
                    nativeAdHolder = (NativeAdHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case typeFifteenDay:
                // Renders only on the first bind. A recycled or refreshed fifteen-day view keeps
                // whatever was drawn into it before.
                if (!fifteenDayLoaded) {
                    fifteenDayBinder = new AirQualityBinder(airQualityHolder, weatherBean, context);
                    fifteenDayBinder.render();
                    fifteenDayLoaded = true;
                }
                break;
            case typePollutant:
                // The pollutant row is filled only when today's AQI exists; otherwise the inflated
                // layout is left unfilled.
                if (weatherBean.getAqi_today() != null) {
                    AqiDetailSection aqiSection = new AqiDetailSection(context, pollutantHolder, weatherBean.getAqi_today());
                    aqiSection.render();
                }
                break;
            case typeForecast:
                if (!fifDayAirLoaded) {
                    // Marked before the null check, so a bean without the fifteen-day series is
                    // not checked again on later binds.
                    fifDayAirLoaded = true;
                    if (weatherBean.getAir_15day() != null) {
                        AirQualityCard card = new AirQualityCard(context, forecastHolder, weatherBean.getAir_15day(),
                                weatherBean.isNeedDealData(), weatherBean.getAqi_24hours());
                        card.render();
                    }
                }
                break;
            case typeHistory:
                if (historyHolder.tagView == null) {
                    historyHolder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
                }
                AqiHourlyPresenter presenter = new AqiHourlyPresenter(context, historyHolder, weatherBean.getAqi_24hours());
                presenter.render();
                break;
            case typeMonitor:
                // A new monitor adapter is built on every bind of the monitor row.
                final AirQualityAdapter adapter = new AirQualityAdapter(context, weatherBean, monitorHolder.monitorList);

                // Final copy so the anonymous listener can capture it, since monitorHolder is
                // assigned more than once in this method.
                final MonitorHolder holder = monitorHolder;

                adapter.setListener(new ForecastAdapter.ExpandListener() {

                    @Override
                    public void onExpandToggled() {
                        // When expansion is toggled, the same adapter instance is set again
                        // through the asynchronous path instead of building a new one.
                        holder.monitorList.setAdapterAsync(adapter);
                    }
                });
                holder.monitorList.setAdapter(adapter);
                break;
            case typeAd:
                AirAdPresenter adPresenter = null;

                if (adPresenter == null) {
                    // adPresenter is local and null at this point, so a new presenter is made for
                    // each bind.
                    adPresenter = new AirAdPresenter(this);
                }

                adPresenter.showAd(context, adHolder, adBean, true);
                break;
            case typeSort:

                // A new presenter is built on each bind, so changes from setSortType or
                // setAirQualityList appear after the row is rebound.
                CityAirRankPresenter presenter6 = new CityAirRankPresenter(context, sortType, airQualityList, sortHolder, weatherBean, district);
                presenter6.render();
                break;

            case typeNativeAd:
                // Closing the ad clears the response and asks the list to rebind. The row count
                // stays the same, so the ad row is still mapped.
                BaiduAdView adView = new BaiduAdView(context, nativeResponse, nativeAdHolder,
                        new BaiduAdView.CloseListener() {
                            @Override
                            public void onAdClosed() {
                                setNativeResponse(null);
                                notifyDataSetChanged();
                            }
                        });
                adView.setListener(new BaiduAdView.BaiduAdListener() {
                    @Override
                    public void onAdShown(Context context, String adTag, NativeResponse nativeAd, String from) {
                        // The flag lets repeated shown callbacks for the same response, such as
                        // from rebinds, send one impression report and one analytics event.
                        if (hasNativeAd) {
                            AdReporter.reportAdImpression(context, "detail", adTag, from, "baidu");
                            MobclickAgent.onEvent(context, "air_baidu_ad_show");
                            Utils.i("air_baidu_ad_show");

                            hasNativeAd = false;
                        }
                    }
                });
                adView.render();
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the fifteen-day row's views in the holder that AirQualityBinder fills.
     */
    private void bindAirQualityHolder(View convertView, AirQualityHolder airQualityHolder) {
        airQualityHolder.tipText = (TextView) convertView.findViewById(R.id.tv_air_tip);
        airQualityHolder.airQualityView = (AirQualityView) convertView.findViewById(R.id.air_quality_view);
        airQualityHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
    }

    /**
     * Caches the six pollutant text views that AqiDetailSection writes today's values into.
     */
    private void bindPollutantHolder(View convertView, PollutantHolder pollutantHolder) {
        pollutantHolder.pm25Text = (TextView) convertView.findViewById(R.id.tv_pm25);
        pollutantHolder.pm10Text = (TextView) convertView.findViewById(R.id.tv_pm10);
        pollutantHolder.so2Text = (TextView) convertView.findViewById(R.id.tv_so2);
        pollutantHolder.no2Text = (TextView) convertView.findViewById(R.id.tv_no2);
        pollutantHolder.coText = (TextView) convertView.findViewById(R.id.tv_co);
        pollutantHolder.o3Text = (TextView) convertView.findViewById(R.id.tv_o3);
    }

    private void bindMonitorHolder(View convertView, MonitorHolder monitorHolder) {
        monitorHolder.monitorList = (LinearLayoutListView) convertView.findViewById(R.id.linear_view);
    }

    /**
     * These public static holders are passed to the presenters and binders in the airquality
     * package, which fill their views.
     */
    public static class AirQualityHolder {
        public TextView tipText;
        public AirQualityView airQualityView;
        public LinearLayout rootLayout;
    }

    public static class PollutantHolder {
        public TextView pm25Text;
        public TextView pm10Text;
        public TextView so2Text;
        public TextView no2Text;
        public TextView o3Text;
        public TextView coText;
    }

    public static class MonitorHolder {
        public LinearLayoutListView monitorList;
    }

    public static class ForecastHolder {
        public TextView fifAirLabel;
        public TextView hour24Label;
        public FifAirQualityPolyView fifAirView;
        public AirHorizontalScrollView fifAirScrollView;
        public Hour24QualityPolyView hour24View;
    }

    public static class HistoryHolder {
        public TextView tagView;
        public RecyclerView recyclerView;
    }

    public static class SortHolder {
        public TextView sortText;
    }

    public static class AdViewHolder {
        public FrameLayout adContainer;

    }

    public static class NativeAdHolder {
        public FrameLayout adContainer;
    }


    /**
     * Returns the adapter's own WeatherAdBean. updateAdBean changes this same object rather than
     * replacing it, so a held reference sees later updates.
     */
    public WeatherAdBean getAdBean() {
        return adBean;
    }

    /**
     * Copies into the existing bean only the fields that belong to the incoming show type. Null
     * input, or a type other than 1, 2 or 3, leaves the bean unchanged.
     */
    public void updateAdBean(WeatherAdBean adBean) {
        if (adBean != null) {
            // Type 1 carries own ad data. It also resets the clicked flag, so a newly supplied ad
            // counts as not yet clicked.
            if (adBean.getShowAdType() == 1) {
                this.adBean.setOwnADData(adBean.getOwnADData());
                this.adBean.setHas_clicked(false);
                this.adBean.setShowAd(true);
                this.adBean.setShowRoundAd(true);
                this.adBean.setShowAdType(1);
            } else if (adBean.getShowAdType() == 2) {
                // Types 2 and 3 both take the DSP bean and differ only in the stored show type.
                this.adBean.setDspBean(adBean.getDspBean());
                this.adBean.setShowAd(true);
                this.adBean.setShowAdType(2);
            } else if (adBean.getShowAdType() == 3) {
                this.adBean.setDspBean(adBean.getDspBean());
                this.adBean.setShowAd(true);
                this.adBean.setShowAdType(3);
            }
        }
    }

    /**
     * Rebinds one row by passing its current child view to getView as convertView. The returned
     * view is discarded, which works because getView fills the view it is given.
     */
    public void refreshItemAt(ListView listView, int position) {
        if (listView != null) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            // Rows outside the visible range have no child view and are skipped. Example: first
            // visible 2, position 4 maps to child index 2.
            if (position >= first && position <= last) {
                View view = listView.getChildAt(position - first);
                getView(position, view, listView);
            }
        }
    }

    /**
     * Relies on adPosition from an earlier getItemViewType call; before the ad row has been
     * mapped, this refreshes position 0.
     */
    public void refreshAdItem(ListView listView) {
        refreshItemAt(listView, adPosition);
    }

}
