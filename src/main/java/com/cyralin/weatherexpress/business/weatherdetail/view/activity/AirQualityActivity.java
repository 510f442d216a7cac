/*
 * Shows an air-quality detail screen for one city. onCreate reads the city name, pollution flag
 * and serialized weather and district extras, builds the list in initView, and starts an
 * asynchronous city-rank download. When no weather bean arrives, the district is found by name in
 * WeatherPageManager and the presenter loads its weather, which comes back through initData to
 * create the WeatherAirAdapter and, when AdCooldown allows, a native ad request. Ad results are
 * wrapped in WeatherAdBean objects, recorded in BaseApplication and broadcast; handleAdBroadcast
 * copies them into the adapter's ad bean and redraws the ad row when it is visible. Sharing builds
 * a text summary in getShareContent and passes it to the Umeng share SDK, an SMS composer or the
 * clipboard.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.ToastUtils;
import com.cyralin.framework.utils.LogUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.AdCooldown;
import com.cyralin.weatherexpress.airquality.DataLoader;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.CityAirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Air15dayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.presenter.WeatherDetailPresenter;
import com.cyralin.weatherexpress.common.contract.OwnAdContract;
import com.cyralin.weatherexpress.common.contract.impl.OwnAdPresenterImpl;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.dialog.ShareDialog;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.widget.ListViewForHorizontal;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AirQualityActivity extends BaseStatusBarActivity implements View.OnClickListener, WeatherDetailContract.View2, DataLoader.DataLoaderListener {
    private static final int REQUEST_CODE_ONE = 1;
    private static final int REQUEST_CODE_TWO = 2;
    private RelativeLayout rootLayout;
    private ListViewForHorizontal listView;
    private WeatherAirAdapter adapter;

    /**
     * Share dialog that is open now; shareListener dismisses it and sets it to null on success or
     * error, so each showShareDialog call starts from a new dialog.
     */
    public ShareDialog dialog;
    private DistrictBO district;
    private WeatherBean weatherBean;
    private View rootView;

    private ImageView shareButton;

    private TextView titleView;

    private WeatherDetailPresenter presenter;

    /**
     * Kept so onDestroy can cancel the rank request if it is still in flight.
     */
    private Call<List<CityAirQualityBean>> airRankCall;

    /**
     * Read from the "is_air_pollute" extra; when true, initView titles the screen with cityName
     * even if a weather bean already set a title.
     */
    boolean isAirPollute = false;
    /**
     * Replaced by the "city_name" extra in onCreate; used to find the district by area name and
     * for the title.
     */
    String cityName = "";

    /**
     * Index of the current district in the downloaded rank list, or -1 when no entry's code
     * matches; passed to the adapter as its sort type.
     */
    private int cityIndex;

    /**
     * Requester for own and DSP ads; requestNewAd returns at once while it is null, and
     * AdLoadCallback.showLoadError uses it to fetch more DSP ads.
     */
    private OwnAdPresenterImpl adRequester;
    private BroadcastReceiver adReceiver;
    public WeatherAdBean mWeatherAdBean;
    /**
     * Shared DataLoader instance; it listens only between onResume and onPause.
     */
    private DataLoader adManager;

    /**
     * Adapter row that holds the ad: 4 by default, 3 when the weather bean reports isNeedDealData;
     * handleAdBroadcast redraws only this row.
     */
    private int adPosition = 4;
    /**
     * Set by showLoadError when cached DSP ads were shown; while true, showDspAds ignores new DSP
     * results.
     */
    private boolean hasDspAd = false;
    private int defaultSortType = 1;

    private boolean adLoadFinished = false;
    private boolean needRefresh = true;
    /**
     * A separate copy of BaseApplication.mAdList is given to the ad bean, so the remove(0) that
     * follows in showLoadError does not shrink the list the bean holds.
     */
    private List<DSPAdBean.DataBean> dspAdList = new ArrayList<>();
    private int adLimit = 2;

    /**
     * Callback for every ShareAction; success and error both close and clear the dialog, while
     * cancel leaves it on screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            Toast.makeText(AirQualityActivity.this, " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // The error toast shows the SDK's exception message.
            Toast.makeText(AirQualityActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_quality_layout);
        // Extras are read before initView because initView uses cityName for the district lookup
        // and isAirPollute for the title.
        if(getIntent()!=null){
            cityName = getIntent().getStringExtra("city_name");
            isAirPollute = getIntent().getBooleanExtra("is_air_pollute",false);
        }
        initView();
        // The rank request runs after initView so applyAirRank can use the district that initView
        // resolved.
        loadAirRank();
        // Assigned here so onResume, which follows onCreate, finds it when it registers the
        // listener.
        adManager = DataLoader.getInstance(this);
    }


    public void initStatusBar() {
        // Tints the status bar with a mostly transparent black overlay.
        com.tint.statusbar.StatusBarTintHelper immersionBar = new com.tint.statusbar.StatusBarTintHelper(this);
        immersionBar.setTintEnabled(true);
        immersionBar.setTintColor(Color.parseColor("#22000000"));
    }

    /**
     * Called from onResume; onPause calls stopListening, so the listener is only active while the
     * screen is in front.
     */
    private void registerAdListener() {
        if (adManager != null) {
            adManager.setListener((DataLoader.DataLoaderListener) this);
            adManager.startListening();
        }
    }


    @Override
    public void initView() {
        rootView = (View) findViewById(R.id.rl_rootview);
        // The weather bean and district come from serialized extras; either may be absent.
        weatherBean = (WeatherBean) getIntent().getSerializableExtra("weatherbean");
        district = (DistrictBO) getIntent().getSerializableExtra("district");
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        // Offsets the content layout so it sits below the tinted status bar.
        configContentBellowStatusBarView(rootLayout, this);
        initStatusBar();
        listView = (ListViewForHorizontal) findViewById(R.id.listView_air);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The background is chosen from currentWeatherText; with no weather bean from the intent
        // that text is empty.
        rootView.setBackgroundResource(Utils.getWeatherBackgroundRes(AirQualityActivity.this, currentWeatherText()));
        shareButton.setOnClickListener(this);
        presenter = new WeatherDetailPresenter(this);
        // Without a weather bean, the district is found by matching cityName against each known
        // district's area name; the loop does not break, so the last match wins. The presenter
        // then loads weather by district code and the result arrives later in initData.
        if (weatherBean == null) {
            if(WeatherPageManager.getInstance().districts.size()>0){
                for (int i =0;i<WeatherPageManager.getInstance().districts.size();i++){
                    if(cityName.equals(WeatherPageManager.getInstance().districts.get(i).getArea_name())){
                        district = WeatherPageManager.getInstance().districts.get(i);
                    }
                }
            }
            if(district!=null) {
                presenter.loadWeather(district.getCode());
            }
        } else {
            initData(weatherBean);
        }
        // isAirPollute is checked second, so its cityName title replaces the weather bean's name
        // title.
        if (weatherBean != null) {
            titleView.setText(weatherBean.getName() + "空气质量");
        }
        if(isAirPollute){
            titleView.setText(cityName + "空气质量");
        }
    }

    private void loadAirRank(){
        // The rank list comes from the cached API service; the response is delivered
        // asynchronously to the callback.
        ApiService service = RetrofitFactory.createCachedApi(ApiService.class);
        airRankCall = service.getAirQuality("http://data.weather.example/data/air/rank.js");
        airRankCall.enqueue(new Callback<List<CityAirQualityBean>>() {
            @Override
            public void onResponse(Call<List<CityAirQualityBean>> call, Response<List<CityAirQualityBean>> response) {
                // A failed status, null body or empty list leaves the screen unchanged, and
                // onFailure only logs.
                if (response.isSuccessful()) {
                    List<CityAirQualityBean> airQualityBeans = response.body();
                    if (airQualityBeans != null && airQualityBeans.size() > 0) {
                        applyAirRank(airQualityBeans);
                    }

                }
            }

            @Override
            public void onFailure(Call<List<CityAirQualityBean>> call, Throwable t) {
                LogUtil.error(t);
            }
        });
    }

    /**
     * Finds the district in the rank list by code. For example, with entry codes [A, B, C] and
     * district code B, cityIndex becomes 1; the loop stops at the first match.
     */
    private void applyAirRank(List<CityAirQualityBean> list){
        if(list!=null&&list.size()>0){
            String cityCode = "";
            if(district!=null){
                cityCode = district.getCode();
            }
            cityIndex = -1;
            for (int i = 0;i< list.size();i++){
                if(cityCode.equals(list.get(i).getCode())){
                    cityIndex = i;
                        break;
                }
            }
        }
        // If initData has not yet created the adapter, the rank list is not stored and so never
        // shown.
        if(adapter!=null){
            adapter.setSortType(cityIndex);
            adapter.setAirQualityList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShot(String imagePath) {
        // With network, a bottom popup 75 dp tall offers sharing; tapping it opens the share
        // dialog and closes the popup.
        boolean hasNetConnected = com.oa.eastfirst.util.Utils.isNetworkAvailable(this);
        if (hasNetConnected) {
            View contentV = LayoutInflater.from(this).inflate(R.layout.view_share_popup, null);
            final PopupWindow popupWindow = new PopupWindow(contentV, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(75.0));
            popupWindow.showAtLocation((View) rootView.getParent(), Gravity.BOTTOM, 0, 0);
            TextView toShare = (TextView) contentV.findViewById(R.id.tv_pop_share);
            toShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!isFinishing()) {
                            showShareDialog();
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Closes the popup after 6000 ms if the user has not tapped it; the isFinishing check
            // avoids touching a window of an activity that is closing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isFinishing()) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 6000);
        } else {
            // Without network only a toast is shown.
            Toast.makeText(getApplicationContext(), "请检查网络是否已连接", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setPresenter(WeatherDetailContract.Presenter presenter) {

    }

    @Override
    public void initData(WeatherBean result) {
        // A null result is ignored, so the list keeps whatever adapter it had.
        if (result != null) {
            weatherBean = result;
            // Set before the ad arrives because handleAdBroadcast uses adPosition to find the row
            // to redraw.
            if (result.isNeedDealData()) {
                adPosition = 3;
            }
            // Each call replaces the adapter, and with it the ad bean that handleAdBroadcast
            // writes into.
            adapter = new WeatherAirAdapter(this, result, district);
            listView.setAdapter(adapter);
            // The native ad is requested only while AdCooldown allows an air-quality ad.
            if (AdCooldown.getInstance().isAirAdAllowed()) {
                loadBaiduAd(AirQualityActivity.this);
            }
        }
    }

    @Override
    public Activity getAc() {
        return null;
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void failed() {

    }

    @Override
    public void getConstellationSuccess(ConstellationBean constellationBean) {

    }

    @Override
    public void getConstellationFailed(Throwable throwable) {

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the share icon is handled; clicks on other views do nothing.
            case R.id.iv_share:
                showShareDialog();
                break;
        }
    }

    private void sendSms() {
        // The message body is the full share text, including its link.
        String smsBody = getShareContent(true);
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        // 添加短信内容
        intent.putExtra("sms_body", smsBody);
        // 选择默认短信程序
        intent.setType("vnd.android-dir/mms-sms");
        // Request code 1002 does not match either REQUEST_CODE constant; onActivityResult passes
        // every result on to the share SDK.
        startActivityForResult(intent, 1002);
    }

    /**
     * Default form of the share text, which ends with the link.
     */
    public String getShareContent() {
        return getShareContent(true);
    }

    /**
     * 获取分享内容
     *
     * @param hasUrl 是否在末尾附带链接
     */
    public String getShareContent(boolean hasUrl) {
        // district is read before any null check, so callers need a resolved district.
        String cityCode = district.getCode();
        String goodTime = getString(R.string.night);
        // Greeting by hour: 6 to 12 gives morning, 13 to 17 afternoon, and anything else night;
        // for example, hour 12 gives morning and hour 18 gives night.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (currentHour >= 6 && currentHour <= 12) {
            goodTime = getString(R.string.morning);
        } else if (currentHour > 12 && currentHour < 18) {
            goodTime = getString(R.string.afternoon);
        }
        // Tomorrow's date is today plus one calendar day, formatted as month and day; at the end
        // of a month the calendar rolls over to the 1st of the next month.
        Date date = new Date();
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(date);
        gregorianCalendar.add(Calendar.DATE, 1);
        Date my = gregorianCalendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        String tomorrowTime = formatter.format(my);
        SimpleDateFormat fm = new SimpleDateFormat("MM月dd日");
        String todayTime = fm.format(new Date());
        // Returns an empty string when today, air quality or tomorrow data is missing; this check
        // comes after district has already been used.
        if (weatherBean == null || weatherBean.getToday() == null || weatherBean.getAir_quality() == null || weatherBean.getTomorrow() == null) {
            return "";
        }
        // Today's range is taken from today's day and night temperatures and ordered low to high
        // by formateTemp.
        String todayTemp = formateTemp(weatherBean.getToday().getTemp_day(), weatherBean.getToday().getTemp_night());
        String todayTianQi = "";
        // Picks the day or night description from the tomorrow bean, with daytime being hours 6
        // through 17.
        if (currentHour >= 6 && currentHour < 18) {
            todayTianQi = weatherBean.getTomorrow().getWeather_day();
        } else {
            todayTianQi = weatherBean.getTomorrow().getWeather_night();
        }
        String nextTemp = formateTemp(weatherBean.getTomorrow().getTemp_day(), weatherBean.getTomorrow().getTemp_night());

        String weatherTextMessage = "";
        // In this branch the first slot is filled from the tomorrow bean and the second from the
        // 15-day lists: the air entry at index 2 and the forecast entry at index 3, each read only
        // when its list has more than 3 entries.
        if(weatherBean.isNeedDealData()){
            String airQuality15day = "";
            String target15DayTianqi = "";
            String temp15day = "";
            if(weatherBean.getAir_15day()!=null&&weatherBean.getAir_15day().size()>3){
                Air15dayBean airBean =  weatherBean.getAir_15day().get(2);
                if(airBean!=null){
                    airQuality15day = airBean.getQuality();
                }
            }
            if(weatherBean.getFuture()!=null&&weatherBean.getFuture().size()>3){
                FutureBean futureBean = weatherBean.getFuture().get(3);
                if(futureBean!=null){
                    if(currentHour>=6&&currentHour<18){
                        target15DayTianqi = futureBean.getWeather_day();
                    }else {
                        target15DayTianqi = futureBean.getWeather_night();
                    }
                }
                temp15day = futureBean.getTemp();
            }
            // The two variants differ only in the trailing link; hasUrl false ends the text with
            // the prompt alone.
            weatherTextMessage = hasUrl ? getString(R.string.share_begin) + goodTime  + "," + district.getArea_name()
                    + todayTime +
                    "(" + getString(R.string.share_today) + ")" + "空气" + weatherBean.getTomorrow().getQuality() + "," + todayTianQi + ",温度" + nextTemp + "℃"
                    + ";(" + getString(R.string.share_tomorrow) + ")" + tomorrowTime + "空气" + airQuality15day + "," + target15DayTianqi + ",温度" + temp15day + "℃" +
                    ",点我查看15日空气质量:\n" + "http://m.weather.example/" + cityCode + "/kuaibao01.html" :
                    getString(R.string.share_begin) + goodTime  + "," + district.getArea_name()
                            + todayTime +
                            "(" + getString(R.string.share_today) + ")" + "空气" + weatherBean.getTomorrow().getQuality() + "," + todayTianQi + ",温度" + nextTemp + "℃"
                            + ";(" + getString(R.string.share_tomorrow) + ")" + tomorrowTime + "空气" + airQuality15day + "," + target15DayTianqi + ",温度" + temp15day + "℃" +
                            ",点我查看15日空气质量:";
        }else {
            // In this branch the first slot uses the current air-quality status and today's
            // weather and range, and the second uses the tomorrow bean.
            weatherTextMessage = hasUrl ? getString(R.string.share_begin) + goodTime  + "," + district.getArea_name()
                    + todayTime +
                    "(" + getString(R.string.share_today) + ")" + "空气" + weatherBean.getAir_quality().getStatus() + "," + weatherBean.getToday().getTianqi() + ",温度" + todayTemp + "℃"
                    + ";(" + getString(R.string.share_tomorrow) + ")" + tomorrowTime + "空气" + weatherBean.getTomorrow().getQuality() + "," + todayTianQi + ",温度" + nextTemp + "℃" +
                    ",点我查看15日空气质量:\n" + "http://m.weather.example/" + cityCode + "/kuaibao01.html" :
                    getString(R.string.share_begin) + goodTime  + "," + district.getArea_name()
                            + todayTime +
                            "(" + getString(R.string.share_today) + ")" + "空气" + weatherBean.getAir_quality().getStatus() + "," + weatherBean.getToday().getTianqi() + ",温度" + todayTemp + "℃"
                            + ";(" + getString(R.string.share_tomorrow) + ")" + tomorrowTime + "空气" + weatherBean.getTomorrow().getQuality() + "," + todayTianQi + ",温度" + nextTemp + "℃" +
                            ",点我查看15日空气质量:";
        }
        return weatherTextMessage;
    }

    /**
     * Receives ad results and wraps each in a WeatherAdBean with a type code: 1 for an own ad
     * shown as a round ad, 2 for backup ads, 3 for DSP ads. Each result is sent out through
     * broadcastAd.
     */
    public class AdLoadCallback implements OwnAdContract.OwnAdView {
        @Override
        public void showDspAds(List<DSPAdBean.DataBean> ads) {
            // Skipped when an ad is already recorded in BaseApplication.mShowedAd or cached DSP
            // ads are showing.
            if (ads == null || BaseApplication.mShowedAd!=null||hasDspAd) {
                return;
            }

            hasDspAd = false;
            mWeatherAdBean = new WeatherAdBean();
            mWeatherAdBean.setDspBean(ads);
            mWeatherAdBean.setShowAd(true);
            mWeatherAdBean.setShowRoundAd(false);
            mWeatherAdBean.setShowAdType(3);
            broadcastAd(mWeatherAdBean);
            // Drops the head of the shared cached ad list after the DSP result is broadcast.
            if (BaseApplication.mAdList != null && BaseApplication.mAdList.size() > 0) {
                BaseApplication.mAdList.remove(0);
            }

        }

        @Override
        public void showBackupAds(List<DSPAdBean.DataBean> backups) {
            // Backup ads are broadcast whenever the list is non-null, even if an ad is already
            // recorded as shown.
            if (backups == null) {
                return;
            }
            mWeatherAdBean = new WeatherAdBean();
            mWeatherAdBean.setDspBean(backups);
            mWeatherAdBean.setShowAd(true);
            mWeatherAdBean.setShowRoundAd(false);
            mWeatherAdBean.setShowAdType(2);
            broadcastAd(mWeatherAdBean);
        }

        @Override
        public void showOwnAd(OwnADData ownAd) {
            if (ownAd != null) {
                mWeatherAdBean = new WeatherAdBean();
                mWeatherAdBean.setOwnADData(ownAd);
                mWeatherAdBean.setHas_clicked(false);
                mWeatherAdBean.setShowAd(true);
                mWeatherAdBean.setShowRoundAd(true);
                mWeatherAdBean.setShowAdType(1);
                broadcastAd(mWeatherAdBean);
            }
        }

        @Override
        public void showLoadError(boolean isAdNeedUpdate) {
            // When isAdNeedUpdate is true, the loading flag is cleared and the cached-ad fallback
            // below is skipped.
            if (isAdNeedUpdate) {
                BaseApplication.isLoadingAD = false;
            }

            if (BaseApplication.mAdList != null && !isAdNeedUpdate) {
                mWeatherAdBean = new WeatherAdBean();
                // 从后往前删除无效广告, 避免删除后跳过下一项
                for (int i = BaseApplication.mAdList.size() - 1; i >= 0; i--) {
                    DSPAdBean.DataBean bean = BaseApplication.mAdList.get(i);
                    if (bean == null || !bean.isEffective()) {
                        BaseApplication.mAdList.remove(bean);
                    }
                }
                hasDspAd = false;
                // Example: with cache [expired x, y, z], the purge leaves [y, z]; both are
                // broadcast as type 3, the head is removed leaving [z], and since 1 is less than 2
                // more DSP ads are requested.
                if(BaseApplication.mAdList.size()>0){
                    hasDspAd = true;
                    dspAdList.clear();
                    dspAdList.addAll(BaseApplication.mAdList);
                    mWeatherAdBean.setDspBean(dspAdList);
                    mWeatherAdBean.setShowAd(true);
                    mWeatherAdBean.setShowRoundAd(false);
                    mWeatherAdBean.setShowAdType(3);
                    broadcastAd(mWeatherAdBean);
                    BaseApplication.mAdList.remove(0);
                }
                // Refills the shared cache once fewer than two ads remain.
                if (BaseApplication.mAdList.size() < 2 && !isAdNeedUpdate) {
                    adRequester.loadDspAds();
                }
            }
        }
    }

    /**
     * Returns the two values as "low~high". For example, "30" and "20" give "20~30". If parsing
     * fails, any value not yet parsed stays 0, so "5" and "x" give 5 > 0 and return "x~5".
     */
    public String formateTemp(String highTemp, String lowTemp) {
        int currentTemp = 0;
        int nightTemp = 0;
        try {
            currentTemp = Integer.parseInt(highTemp);
            nightTemp = Integer.parseInt(lowTemp);
        } catch (NumberFormatException e) {
        }
        if (currentTemp > nightTemp) {
            return lowTemp + "~" + highTemp;
        }
        return highTemp + "~" + lowTemp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the results of the activities it starts in order to finish a share
        // and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerAdListener();
        // isPaused records whether the activity is between onPause and onResume.
        isPaused = false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (adManager != null) {
            // Listening stops while the screen is in the background and resumes through
            // registerAdListener.
            adManager.stopListening();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes Retrofit report the call through onFailure, which only logs, instead of
        // applying results to a destroyed screen.
        if (airRankCall != null) {
            airRankCall.cancel();
        }
    }


    /**
     * Prefers the hourly entry at the current hour, so at 14:00 entry 14 of today_24 is used when
     * it exists and has text. Otherwise it uses today's day description for hours 6 to 17 and the
     * night description at other hours, and returns "" when neither is available.
     */
    private String currentWeatherText() {
        String weather = "";
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (weatherBean != null && Utils.hasIndex(weatherBean.getToday_24(), currentHour) && weatherBean.getToday_24().get(currentHour) != null
                && !TextUtils.isEmpty(weatherBean.getToday_24().get(currentHour).getWeather())) {
            weather = weatherBean.getToday_24().get(currentHour).getWeather();
        } else {
            if (currentHour >= 6 && currentHour < 18) {
                if (weatherBean != null && weatherBean.getToday() != null && !TextUtils.isEmpty(weatherBean.getToday().getWeather_day())) {
                    weather = weatherBean.getToday().getWeather_day();
                }
            } else {
                if (weatherBean != null && weatherBean.getToday() != null && !TextUtils.isEmpty(weatherBean.getToday().getWeather_night())) {
                    weather = weatherBean.getToday().getWeather_night();
                }
            }
        }
        return weather;
    }

    private void showShareDialog() {
        // The new dialog is kept in the field so shareListener can dismiss it after the share
        // finishes.
        dialog = new ShareDialog(this);
        dialog.setListener(shareClickListener);
        dialog.show();
    }

    private void broadcastAd(WeatherAdBean ad) {
        // Clears the loading flag and records the ad in BaseApplication.mShowedAd, which
        // showDspAds and requestNewAd check, before sending the bean as a serializable extra under
        // the ad action.
        BaseApplication.isLoadingAD = false;
        Intent intent = new Intent("ad_broadcast_filter");
        BaseApplication.mShowedAd = ad;
        intent.putExtra("ad_weather_bean", ad);
        sendBroadcast(intent);
    }

    private void registerAdReceiver() {
        // The receiver takes the bean from the broadcast extra and applies it through
        // handleAdBroadcast.
        adReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WeatherAdBean ad = (WeatherAdBean) intent.getSerializableExtra("ad_weather_bean");
                handleAdBroadcast(ad);
            }
        };
        IntentFilter filter = new IntentFilter("ad_broadcast_filter");
        registerReceiver(adReceiver, filter);
    }

    private void unregisterAdReceiver() {
        // Unregisters only if registerAdReceiver created a receiver.
        if (adReceiver != null) {
            unregisterReceiver(adReceiver);
        }
    }

    /**
     * Copies the broadcast fields into the adapter's existing ad bean instead of replacing it.
     * Type 1 sets own-ad data and the round-ad flag, types 2 and 3 set the DSP list, and other
     * types are ignored. The ad row is redrawn only when adPosition is between the first and last
     * visible positions.
     */
    private void handleAdBroadcast(WeatherAdBean ad) {
        if (ad != null && adapter != null) {
            if (1 == ad.getShowAdType()) {
                adapter.getAdBean().setOwnADData(ad.getOwnADData());
                adapter.getAdBean().setHas_clicked(false);
                adapter.getAdBean().setShowAd(true);
                adapter.getAdBean().setShowRoundAd(true);
                adapter.getAdBean().setShowAdType(1);
                if (adapter != null && listView != null) {
                    if (adPosition >= listView.getFirstVisiblePosition()
                            && adPosition <= listView.getLastVisiblePosition()) {
                        adapter.refreshItemAt(listView, adPosition);
                    }
                }
            } else if (ad.getShowAdType() == 2) {
                adapter.getAdBean().setDspBean(ad.getDspBean());
                adapter.getAdBean().setShowAd(true);
                adapter.getAdBean().setShowRoundAd(false);
                adapter.getAdBean().setShowAdType(2);
                if (adapter != null && listView != null) {
                    if (adPosition >= listView.getFirstVisiblePosition()
                            && adPosition <= listView.getLastVisiblePosition()) {
                        adapter.refreshItemAt(listView, adPosition);
                    }
                }
            } else if (ad.getShowAdType() == 3) {
                adapter.getAdBean().setDspBean(ad.getDspBean());
                adapter.getAdBean().setShowAd(true);
                adapter.getAdBean().setShowRoundAd(false);
                adapter.getAdBean().setShowAdType(3);
                if (adapter != null && listView != null) {
                    if (adPosition >= listView.getFirstVisiblePosition()
                            && adPosition <= listView.getLastVisiblePosition()) {
                        adapter.refreshItemAt(listView, adPosition);
                    }
                }
            }
        }
    }

    /**
     * Decides when to reload own ads. Each call with a shown ad adds one to its show count, and
     * the count is reset after each reload. With a count starting at 0, the fourth call makes it
     * 4, which exceeds 3 and triggers a reload. With no shown ad, a load starts at once.
     */
    private void requestNewAd() {
        if (adRequester == null) {
            return;
        }
        // While a load is marked in progress, a shown ad is reloaded only after its count exceeds
        // 3.
        if (BaseApplication.isLoadingAD) {
            if (BaseApplication.mShowedAd == null) {
                BaseApplication.isLoadingAD = true;
                adRequester.loadOwnAds();
            } else {
                BaseApplication.mShowedAd.addOneTimes();
                if (BaseApplication.mShowedAd.getShowTimes() > 3) {
                    BaseApplication.isLoadingAD = true;
                    adRequester.loadOwnAds();
                    BaseApplication.mShowedAd.resetShowTimes();
                }
            }
        } else {
            if (BaseApplication.mShowedAd == null) {
                BaseApplication.isLoadingAD = true;
                adRequester.loadOwnAds();
            } else {
                BaseApplication.mShowedAd.addOneTimes();
                // When no load is in progress, non-DSP ads reload on every call. DSP ads reload at
                // once if reporting has finished, and otherwise only after more than 3 counted
                // calls.
                if (BaseApplication.mShowedAd.getShowAdType() == 3) {
                    if (BaseApplication.mShowedAd.isReporting()) {
                        if (BaseApplication.mShowedAd.getShowTimes() > 3) {
                            BaseApplication.isLoadingAD = true;
                            adRequester.loadOwnAds();
                            BaseApplication.mShowedAd.resetShowTimes();
                        }
                    } else {
                        if (BaseApplication.mShowedAd.haReported()) {
                            BaseApplication.isLoadingAD = true;
                            adRequester.loadOwnAds();
                            BaseApplication.mShowedAd.resetShowTimes();
                        } else {
                            if (BaseApplication.mShowedAd.getShowTimes() > 3) {
                                BaseApplication.isLoadingAD = true;
                                adRequester.loadOwnAds();
                                BaseApplication.mShowedAd.resetShowTimes();
                            }
                        }
                    }
                } else {
                    BaseApplication.isLoadingAD = true;
                    adRequester.loadOwnAds();
                    BaseApplication.mShowedAd.resetShowTimes();
                }
            }
        }
    }

    private boolean isPaused = false;


    private void loadBaiduAd(Context context) {
        // Requests one native ad; the first response is used only if the SDK reports it available
        // and the adapter exists, and failures leave the list unchanged.
        BaiduNative baiduAd = new BaiduNative(context, "YOUR_BAIDU_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list != null && list.size() > 0 &&
                        list.get(0) != null &&
                        list.get(0).isAdAvailable(AirQualityActivity.this) &&
                        adapter!=null) {
                    adapter.setNativeResponse(list.get(0));
                    adapter.refreshAdItem(listView);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        baiduAd.makeRequest(requestParameters);
    }

    /**
     * Each platform handler checks the network first, attaches the same app icon, builds the
     * target link from the district code and reports to shareListener.
     */
    private ShareDialog.ShareListener shareClickListener = new ShareDialog.ShareListener() {
        @Override
        public void onWechatClick() {
            if (Utils.isNetworkAvailable(AirQualityActivity.this)) {
                UMImage image = new UMImage(AirQualityActivity.this, R.drawable.icon_weatheronline);
                new ShareAction(AirQualityActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withTargetUrl("http://m.weather.example/" + district.getCode() + "/kuaibao01.html")
                        .withText(getShareContent())
                        .withTitle(getShareContent())
                        .withMedia(image)
                        .share();
            } else {
                ToastUtils.showToast(AirQualityActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onMomentsClick() {
            if (Utils.isNetworkAvailable(AirQualityActivity.this)) {
                UMImage image = new UMImage(AirQualityActivity.this, R.drawable.icon_weatheronline);
                new ShareAction(AirQualityActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText("123")
                        .withMedia(image)
                        .withTargetUrl("http://m.weather.example/" + district.getCode() + "/kuaibao01.html")
                        .withTitle(getShareContent())
                        .share();
            } else {
                ToastUtils.showToast(AirQualityActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onQqClick() {
            if (Utils.isNetworkAvailable(AirQualityActivity.this)) {
                UMImage image = new UMImage(AirQualityActivity.this, R.drawable.icon_weatheronline);
                // This platform and the next one use the app name between '#' marks as the title
                // and the full share text as the body.
                new ShareAction(AirQualityActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withTitle("#" + getString(R.string.app_name) + "#")
                        .withMedia(image)
                        .withText(getShareContent())
                        .withTargetUrl("http://m.weather.example/" + district.getCode() + "/kuaibao01.html")
                        .setCallback(shareListener)
                        .share();
            } else {
                ToastUtils.showToast(AirQualityActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onQzoneClick() {
            if (Utils.isNetworkAvailable(AirQualityActivity.this)) {
                UMImage image = new UMImage(AirQualityActivity.this, R.drawable.icon_weatheronline);
                new ShareAction(AirQualityActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withTitle("#" + getString(R.string.app_name) + "#")
                        .withText(getShareContent())
                        .withTargetUrl("http://m.weather.example/" + district.getCode() + "/kuaibao01.html")
                        .withMedia(image)
                        .share();
            } else {
                ToastUtils.showToast(AirQualityActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onWeiboClick() {
            if (Utils.isNetworkAvailable(AirQualityActivity.this)) {
                UMImage image = new UMImage(AirQualityActivity.this, R.drawable.icon_weatheronline);
                // The text here comes without the link; the link is attached separately as the
                // target URL.
                new ShareAction(AirQualityActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .withText(getShareContent(false))
                        .withTargetUrl("http://m.weather.example/" + district.getCode() + "/kuaibao01.html")
                        .withMedia(image)
                        .share();
            } else {
                ToastUtils.showToast(AirQualityActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onSmsClick() {
            // Opens the SMS composer through sendSms, without the network check the other
            // platforms use.
            sendSms();
        }

        @Override
        public void onTextClick() {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            //将文本内容放到系统剪贴板里。
            cmb.setText(getShareContent(true));
            // Copies the full share text, including its link, and confirms with a toast.
            ToastUtils.showToast(AirQualityActivity.this, getString(R.string.text_has_copyed));
        }
    };


}
