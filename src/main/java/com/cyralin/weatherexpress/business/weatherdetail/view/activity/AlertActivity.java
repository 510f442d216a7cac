/*
 * Shows the weather alerts for one city in a vertical list over a background picked from the
 * weather. The launching intent decides the mode. If it carries a serialized weather bean, all of
 * that bean's alerts are listed and the background is set at once. If not, only the single alert
 * passed in is listed, the city is looked up among WeatherPageManager's districts, and a
 * WeatherDetailPresenter is asked to load its weather, which comes back later through initData and
 * then sets the background. The background depends on the current hour's weather text and the hour
 * of day.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.AlertAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.presenter.WeatherDetailPresenter;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the View2 contract so the presenter can hand back loaded weather; of those callbacks,
 * only initData uses the result.
 */
public class AlertActivity extends BaseStatusBarActivity implements View.OnClickListener, WeatherDetailContract.View2 {

    private WeatherDetailPresenter presenter;
    private ImageView ivMengban, ivBack;
    private RelativeLayout rlTitle;
    private RelativeLayout rlRootView;
    private RecyclerView recyclerView;
    /**
     * The single alert from the intent, listed alone when no weather bean was passed.
     */
    private Alert alert;
    private String cityName;
    private WeatherBean weatherBean;
    /**
     * Last chosen background drawable; setWeatherBackground returns it unchanged when no weather
     * text matches, so it starts as the duoyun day image.
     */
    private int backgroundRes = R.drawable.w_bg_duoyun;
    /**
     * District whose area name equals cityName; it stays null when nothing matches, and then no
     * weather is requested.
     */
    private DistrictBO district;
    /**
     * True when the screen was opened without a weather bean; it is passed to AlertAdapter and
     * decides which alert list the adapter gets.
     */
    private boolean alertOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        // initView must run first, because loadIntentData sets the adapter on recyclerView and may
        // set the background of rlRootView, both looked up in initView.
        initView();
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            alert = (Alert) intent.getSerializableExtra("alert.data");
            cityName = intent.getStringExtra("city_name");
            weatherBean = (WeatherBean) intent.getSerializableExtra("weatherbean");
        }
        if (weatherBean == null) {
            // Opened without weather data: show only the passed alert and load the city's weather
            alertOnly = true;
            // This analytics event is sent only in alert-only mode, once through MobclickAgent and
            // once through Utils.logEvent.
            MobclickAgent.onEvent(this, "TS—warn");
            Utils.logEvent("TS—warn");
            presenter = new WeatherDetailPresenter(this);
            // Scans every district without stopping at the first hit, so when two share the area
            // name the last one wins, and a null cityName matches none; for example area names A,
            // B, A with cityName A select index 2.
            if (WeatherPageManager.getInstance().districts.size() > 0) {
                for (int i = 0; i < WeatherPageManager.getInstance().districts.size(); i++) {
                    if (cityName != null && cityName.equals(WeatherPageManager.getInstance().districts.get(i).getArea_name())) {
                        district = WeatherPageManager.getInstance().districts.get(i);
                    }
                }
            }
            // The weather arrives asynchronously through initData, which then sets the background;
            // until then the layout's own background shows.
            if (district != null) {
                presenter.loadWeather(district.getCode());
            }
        } else {
            alertOnly = false;
            updateBackground();
        }
        if (alertOnly) {
            List<Alert> alerts = new ArrayList<>();
            alerts.add(alert);
            recyclerView.setAdapter(new AlertAdapter(this, alerts, cityName, alertOnly));
        } else {
            // weatherBean is non-null here, because alertOnly is false only in the else branch
            // above.
            recyclerView.setAdapter(new AlertAdapter(this, weatherBean.getAlerts(), cityName, alertOnly));
        }
    }

    @Override
    public void initView() {
        ivMengban = (ImageView) findViewById(R.id.iv_mengban);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlRootView = (RelativeLayout) findViewById(R.id.rl_rootView);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        configContentBellowStatusBarView(rlTitle, this);
        // Hours 7 through 17 count as day for the overlay image; for example at 18:30 HOUR_OF_DAY
        // is 18, so the night overlay is used.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour > 6 && hour < 18) {
            ivMengban.setImageResource(R.drawable.pic_menban_day);
        } else {
            ivMengban.setImageResource(R.drawable.pic_menban_night);
        }
        ivBack.setOnClickListener(this);
    }

    @Override
    public void setPresenter(WeatherDetailContract.Presenter presenter) {

    }

    /**
     * Called back by the presenter after loadWeather; a null bean leaves the current background as
     * it is.
     */
    @Override
    public void initData(WeatherBean bean) {
        if (bean != null) {
            weatherBean = bean;
            updateBackground();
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
    public void getConstellationSuccess(ConstellationBean bean) {

    }

    @Override
    public void getConstellationFailed(Throwable throwable) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateBackground() {
        // Chains getCurrentWeatherText into setWeatherBackground, so without weatherBean the text
        // is empty and the stored fallback drawable is applied.
        rlRootView.setBackgroundResource(setWeatherBackground(getCurrentWeatherText()));
    }

    /**
     * Tests the text against category strings in a fixed order and takes the first match:
     * weather_qing, weather_cloudy, weather_overcast, thunder (lei), rain (yu), snow (xue), the
     * mai group, then fog. Some tests use equals and others contains, so a text containing the
     * leizhenyu label gets the lei image even if it also names rain. The lei image is used day and
     * night, while the other categories switch images with the 7-to-17 day window; weather_qing by
     * day shares the duoyun image. With no match, the previous backgroundRes is returned. The
     * argument must not be null, and getCurrentWeatherText never returns null.
     */
    public int setWeatherBackground(String weaterContent) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (weaterContent.equals(getString(R.string.weather_qing))) {
            if (hour > 6 && hour < 18) {
                backgroundRes = R.drawable.w_bg_duoyun;
            } else {
                backgroundRes = R.drawable.w_bg_night;
            }
        } else if (weaterContent.equals(getString(R.string.weather_cloudy))) {
            if (hour > 6 && hour < 18) {
                backgroundRes = R.drawable.w_bg_duoyun;
            } else {
                backgroundRes = R.drawable.w_bg_duoyun_night;
            }
        } else if (weaterContent.contains(getString(R.string.weather_overcast))) {
            if (hour > 6 && hour < 18) {
                backgroundRes = R.drawable.w_bg_yin;
            } else {
                backgroundRes = R.drawable.w_bg_yin_night;
            }
        } else if (weaterContent.contains(getString(R.string.weather_leizhenyu)) || weaterContent.equals(getString(R.string.weather_leizhenyu_binbao)) || weaterContent.contains(getString(R.string.weather_lightning))) {// 是否是雷
            backgroundRes = R.drawable.w_bg_lei;
        } else if (weaterContent.equals(getString(R.string.weather_zhenyu)) || weaterContent.equals(getString(R.string.weather_xiaoyu))
                || weaterContent.equals(getString(R.string.weather_zhongyu)) || weaterContent.equals(getString(R.string.weather_dayu))
                || weaterContent.equals(getString(R.string.weather_baoyu)) || weaterContent.equals(getString(R.string.weather_dadaobaoyu))
                || weaterContent.equals(getString(R.string.weather_tedabaoyu)) || weaterContent.equals(getString(R.string.weather_dongyu))
                || weaterContent.equals(getString(R.string.weather_xiaodaozhongyu)) || weaterContent.equals(getString(R.string.weather_zhongdaodayu))
                || weaterContent.equals(getString(R.string.weather_dadaobaoyu)) || weaterContent.equals(getString(R.string.weather_baoyudaodabaoyu))
                || weaterContent.equals(getString(R.string.weather_dabaoyudaoteda))) {// 是否是雨
            if (hour > 6 && hour < 18) {
                backgroundRes = R.drawable.w_bg_yu;
            } else {
                backgroundRes = R.drawable.w_bg_yu_night;
            }
        } else if (weaterContent.equals(getString(R.string.weather_yujiaxue)) || weaterContent.equals(getString(R.string.weather_zhenxue))
                || weaterContent.equals(getString(R.string.weather_xiaoxue)) || weaterContent.equals(getString(R.string.weather_zhongxue))
                || weaterContent.equals(getString(R.string.weather_daxue)) || weaterContent.equals(getString(R.string.weather_baoxue))
                || weaterContent.equals(getString(R.string.weather_xiaodaozhongxue)) || weaterContent.equals(getString(R.string.weather_zhongdaodaxue))
                || weaterContent.equals(getString(R.string.weather_dadaobaoxue))) {// 是否是雪
            if (hour > 6 && hour < 18) {
                backgroundRes = R.drawable.w_bg_xue;
            } else {
                backgroundRes = R.drawable.w_bg_xue_night;
            }
        } else if (weaterContent.equals(getString(R.string.weather_fuchen)) || weaterContent.equals(getString(R.string.weather_yangsha))
                || weaterContent.equals(getString(R.string.weather_qiangshachenbao)) || weaterContent.contains(getString(R.string.weather_mai))
                || weaterContent.contains(getString(R.string.weather_sha)) || weaterContent.contains("尘")) {// 如果是霾，沙尘暴，强沙尘暴
            if (hour > 6 && hour < 18) {
                backgroundRes = R.drawable.w_bg_mai;
            } else {
                backgroundRes = R.drawable.w_bg_mai_night;
            }
        } else if (weaterContent.contains(getString(R.string.weather_fog))) {// 如果是雾或者是浓雾
            if (hour > 6 && hour < 18) {
                backgroundRes = R.drawable.w_bg_fog;
            } else {
                backgroundRes = R.drawable.w_bg_fog_night;
            }
        }
        return backgroundRes;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Picks the text for the weather right now. It first uses the entry of today_24 at the current
     * hour index, if present and non-empty. Otherwise it uses today's day text for hours 6 to 17
     * or the night text for other hours, and if that is missing it returns an empty string, so the
     * result is never null. For example, at 14:00 with an empty hourly entry at index 14, it
     * returns getToday().getWeather_day().
     */
    private String getCurrentWeatherText() {
        String currentWeather = "";
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // today_24 is read by hour of day, so index 0 is midnight; Utils.hasIndex guards the get.
        if (weatherBean != null && Utils.hasIndex(weatherBean.getToday_24(), hour) && weatherBean.getToday_24().get(hour) != null) {
            currentWeather = weatherBean.getToday_24().get(hour).getWeather();
            if (!TextUtils.isEmpty(currentWeather)) {
                return currentWeather;
            }
        }
        if (hour >= 6 && hour < 18) {
            currentWeather = weatherBean != null && weatherBean.getToday() != null && !TextUtils.isEmpty(weatherBean.getToday().getWeather_day()) ?
                    weatherBean.getToday().getWeather_day() : "";
        } else {
            currentWeather = weatherBean != null && weatherBean.getToday() != null && !TextUtils.isEmpty(weatherBean.getToday().getWeather_night()) ?
                    weatherBean.getToday().getWeather_night() : "";
        }
        return currentWeather;
    }
}
