/*
 * Fills a header card of the weather detail screen with today's or tomorrow's conditions. It shows
 * the alert banner, an update-time line, wind, temperature, an air-quality badge and an optional
 * round ad image, and sends taps on these views to other screens. bindWeather stores the data and
 * flag, then render chooses updateTomorrowViews or bindData by the bean's isNeedDealData flag and
 * calls bindEvents after either one. Both binders follow the same order: alerts, update time,
 * wind, then one of two layouts. District codes starting with "jd" or "gj" get a reduced layout;
 * all others get one that prefers the hourly entry and shows air quality. The shared calendar
 * field supplies the hour that both binders read, and updateTimeText moves that calendar, so the
 * call order inside the binders matters.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowHourBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3.HeadHolder;
import com.cyralin.weatherexpress.activity.WebViewActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualityActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AlertActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.FeedbackActivity;
import com.cyralin.weatherexpress.entity.OwnADBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.ToastUtils;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.utils.WeatherSpeechManager;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

/**
 * Card presenter that is also the one click listener for the air layout, play icon and feedback
 * icon; onClick tells them apart by view id.
 */
public class WeatherHeaderPresenter extends BaseCard implements View.OnClickListener {

    /**
     * Fetched again from WeatherSpeechManager.getInstance on every toggleMusic call.
     */
    private WeatherSpeechManager musicPlayer;
    /**
     * Gate for play taps: cleared on an accepted tap and set back to true 500 ms later, so taps in
     * between are ignored.
     */
    private boolean playerEnabled = true;
    /**
     * Holds the header views that every binder writes into.
     */
    private HeadHolder holder;
    private Context context;
    /**
     * Supplies the city name, the index (index 1 shows the feedback icon), and the code used both
     * as the refresh-time key suffix and for choosing the layout by prefix.
     */
    private DistrictBO district;
    private WeatherBean weather;
    private String cityName;
    /**
     * Set by the start listener from the play icon's drawable; stopped and cleared when speech
     * stops or when there is no network.
     */
    private AnimationDrawable playAnimation;
    /**
     * Shared by updateTimeText and the binders. updateTimeText leaves it at the current time, and
     * the binders read HOUR_OF_DAY from it afterwards. When showUpdateTime is false, it keeps
     * whatever time it last held, which at first is the construction time.
     */
    private Calendar calendar = Calendar.getInstance();
    private boolean showUpdateTime = true;
    /**
     * Becomes true only after the ad bitmap has been delivered to the image view; clicks on the ad
     * are counted only after that.
     */
    private boolean adLoaded;

    /**
     * Created lazily in bindWeather and set up to loop the bundled asset; the presenter shows no
     * other use of it.
     */
    MediaPlayer player;

    public WeatherHeaderPresenter(HeadHolder headHolder, Context context, DistrictBO district) {
        this.holder = headHolder;
        this.context = context;
        this.district = district;
          // cityName stays null when no district is given, and that null is what AlertActivity
          // then receives.
          if(this.district != null){
              cityName = district.getArea_name();
          }
    }

    /**
     * Entry point for each bind: stores the weather and the update-time flag, prepares the media
     * player once, renders the text views, then sets the visibility of the round ad.
     */
    public void bindWeather(Context context, WeatherBean weatherBean, WeatherAdBean ad,
                            boolean showUpdateTime) {
        this.weather = weatherBean;
        this.showUpdateTime = showUpdateTime;

        // Runs only on the first bind, because later binds find the player already created. Any
        // exception while opening or setting the asset is printed, and the player keeps whatever
        // setup had succeeded before it.
        if (player == null) {
            player = new MediaPlayer();
            try {
                AssetFileDescriptor fd = this.context.getAssets().openFd("default_music.mp3");
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // MediaPlayer.setDataSource has already taken the file range by the time it
                // returns, so closing the descriptor here does not affect playback.
                fd.close();
                player.setVolume(100, 100);
                player.setLooping(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        render();

        showRoundAd(context, ad);

    }

    /**
     * Shows the round ad only when the ad is flagged to show and its home_quan list has a first
     * entry with a non-empty image. In every other case the image view is set GONE. Only that
     * first entry is used.
     */
    public void showRoundAd(Context context, WeatherAdBean ad) {
        boolean hasRoundAd = false;
        if ((ad != null) && (holder != null)) {
            if (ad.isShowRoundAd()) {
                // The has_clicked flag is used here to send the first_ad_show event at most once
                // per ad object; after the first send it is set to true.
                if(!ad.hasClicked()){
                    MobclickAgent.onEvent(this.context,"first_ad_show");
                    Utils.trackEvent("first_ad_show");
                    ad.setHas_clicked(true);
                }

                OwnADData ownADData = ad.getOwnADData();
                if (ownADData != null) {
                    List<OwnADBean> ADBeens = ownADData.getHome_quan();
                    if (ADBeens != null && ADBeens.size() > 0) {
                        OwnADBean defaultBean = ADBeens.get(0);
                        if (defaultBean != null) {
                            String image = defaultBean.getImage();
                            defaultBean.getUrl();
                            if (!TextUtils.isEmpty(image)) {
                                // The listener captures defaultBean, so a tap opens that entry's
                                // URL even when a later bind shows a different entry before this
                                // listener is replaced.
                                holder.roundAdImage.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The tap always opens the web view, but the first_ad
                                        // event is sent only if the image has actually loaded.
                                        if (adLoaded) {
                                            MobclickAgent.onEvent(WeatherHeaderPresenter.this.context,"first_ad");
                                            Utils.trackEvent("first_ad");
                                        }
                                        openWebView(WeatherHeaderPresenter.this.context, defaultBean.getUrl());
                                    }
                                });
                                loadRoundAdImage(context, holder, image);
                                hasRoundAd = true;
                            }
                        }
                    }
                }
            }
        }
        if (hasRoundAd) {
            holder.roundAdImage.setVisibility(View.VISIBLE);
        } else {
            holder.roundAdImage.setVisibility(View.GONE);
        }
    }

    /**
     * Starts WebViewActivity with the target URL under the "weather.news.url" extra.
     */
    private void openWebView(Context context, String newsUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("weather.news.url", newsUrl);
        context.startActivity(intent);
    }

    /**
     * Loads the ad bitmap through Glide into the round ad view; the overridden setResource marks
     * adLoaded once a bitmap arrives.
     */
    private void loadRoundAdImage(final Context context, HeadHolder holder, String image) {
        if (holder != null) {
            ImageLoader2.loadBitmapInto(context, image, new BitmapImageViewTarget(holder.roundAdImage) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    super.setResource(bitmap);
                    adLoaded = true;
                }
            });
        }
    }

    /**
     * Binds today's data. For "jd"/"gj" districts it shows the day–night temperature range; for
     * others it prefers the hourly entry for the current hour and falls back to today's day or
     * night fields.
     */
    @Override
    public void bindData() {

        // The feedback icon is shown for index 1 but never set back to GONE here.
        if (district != null && district.getIndex() == 1) {
            holder.feedbackIcon.setVisibility(View.VISIBLE);
            holder.feedbackIcon.setImageResource(R.drawable.icon_feedback_weather);
        }

        if (holder != null) {
            // 显示预警
            showAlerts();

            // 显示更新时间
            if (context != null) {
                // INVISIBLE rather than GONE, so the text keeps its space and the layout does not
                // shift.
                if (showUpdateTime) {
                    updateTimeText(context);
                } else {
                    holder.updateText.setVisibility(View.INVISIBLE);
                }
            }

            // 风向风力
            if (weather != null && weather.getToday() != null) {
                // The fallback text appears only when both wind fields are empty; otherwise the
                // two strings are joined as they are.
                if (TextUtils.isEmpty(weather.getToday().getWind_direction()) && TextUtils.isEmpty(weather.getToday().getWind_strength())) {
                    holder.windText.setText("风力风向暂无");
                } else {
                    holder.windText.setText(weather.getToday().getWind_direction() + weather.getToday().getWind_strength());
                }
            }

            // Read after updateTimeText has run, so when update time is shown this is the current
            // hour, not the hour of the last refresh.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            Today24Bean todayOfTime = null;

            // The today_24 list is indexed by hour of day, and the size check guards the lookup.
            // For example, at 14:00 the list needs at least 15 entries, or todayOfTime stays null.
            if (weather != null && weather.getToday_24() != null && weather.getToday_24().size() > hour) {
                todayOfTime = weather.getToday_24().get(hour);
            }

            // Codes with these prefixes hide the play icon and air layout and show a temperature
            // range instead of a single value.
            if (district != null && district.getCode() != null && (district.getCode().startsWith("jd") || district.getCode().startsWith("gj"))) {

                holder.playIcon.setVisibility(View.GONE);
                holder.airLayout.setVisibility(View.GONE);

                // Daytime is hours 7 through 17 (hour > 6 and < 18). At 06:00 or 18:00 the night
                // text is shown.
                if (weather != null && weather.getToday() != null) {
                    // 温度
                    holder.tempText.setText(formatTemperatureRange(weather.getToday().getTemp_day(), weather.getToday().getTemp_night()));
                    // 根据小时切换天气
                    if (hour > 6 && hour < 18) {// 白天
                        // 气象
                        holder.weatherText.setText(weather.getToday().getWeather_day());

                    } else { // 晚上
                        // 气象
                        holder.weatherText.setText(weather.getToday().getWeather_night());
                    }
                }

            } else {

                // The hourly entry takes precedence; today's day or night fields are used only
                // when no entry exists for the current hour.
                if (todayOfTime != null) {
                    // 温度
                    holder.tempText.setText(todayOfTime.getTemp());
                    // 气象
                    holder.weatherText.setText(todayOfTime.getWeather());
                } else {
                    // 根据小时切换天气
                    if (hour > 6 && hour < 18) {// 白天
                        // Returning here also skips the air-quality block below, so the air layout
                        // keeps its earlier visibility and listener.
                        if (weather == null) {
                            return;
                        }
                        if (weather.getToday() != null) {
                            // 温度
                            holder.tempText.setText(weather.getToday().getTemp_day());
                            // 气象
                            holder.weatherText.setText(weather.getToday().getWeather_day());

                        }

                    } else { // 晚上
                        if (weather == null) {
                            return;
                        }
                        if (weather.getToday() != null) {
                            // 温度
                            holder.tempText.setText(weather.getToday().getTemp_night());
                            // 气象
                            holder.weatherText.setText(weather.getToday().getWeather_night());
                        }
                    }
                }

                // 空气质量
                holder.airLayout.setVisibility(View.VISIBLE);
                if (weather != null) {
                    if (weather.getAir_quality() != null && !TextUtils.isEmpty(weather.getAir_quality().getStatus())) {
                        // A status of four or more characters is cut to its first two; shorter
                        // ones are shown whole. For example, a 5-character status shows only
                        // characters 0 and 1.
                        if (weather.getAir_quality().getStatus().length() >= 4) {
                            holder.airStatusText.setText(weather.getAir_quality().getStatus().substring(0, 2));
                        } else {
                            holder.airStatusText.setText(weather.getAir_quality().getStatus());
                        }
                    }

                    // The air layout's click listener is attached only in this branch, so
                    // "jd"/"gj" districts never get one from this method.
                    holder.airLayout.setOnClickListener(this);

                    if (weather != null && weather.getAir_quality() != null) {
                        // The index string sets both the number shown and the color band of the
                        // badge.
                        holder.airIndexText.setText(weather.getAir_quality().getIndex());
                        updateAirQualityBackground(weather.getAir_quality().getIndex());
                    }

                }
            }
        }

    }

    /**
     * 更新时间
     */
    private void updateTimeText(Context context) {
        // Reads the last refresh time stored for this district and writes a relative or absolute
        // label.
        holder.updateText.setVisibility(View.VISIBLE);
        if (holder != null) {

            // The key is "refresh" plus the district code; a missing value reads as 0, which falls
            // into the over-an-hour branch.
            long lastTime = SharedPrefUtils.getLong(context, "refresh" + district.getCode(), 0);
            long currentTime = System.currentTimeMillis();
            calendar.setTimeInMillis(lastTime);
            int lastUpdateYearOfDay = calendar.get(Calendar.DAY_OF_YEAR);
            int lastUpdateHour = calendar.get(Calendar.HOUR_OF_DAY);
            int lastUpdateMinute = calendar.get(Calendar.MINUTE);

            // Leaves the calendar at the current time, which the calling binder then reads the
            // hour from.
            calendar.setTimeInMillis(currentTime);
            int currentUpdateYearOfDay = calendar.get(Calendar.DAY_OF_YEAR);

            // Reset to white on every call because only the expired branch sets red; without this
            // reset a red color would stay after a later fresh refresh.
            holder.updateText.setTextColor(Color.WHITE);

            String updateTime = "";

            // 一个小时以内
            if (currentTime - lastTime < 1000 * 60 * 60) {

                if (currentTime - lastTime < 1000 * 60) {
                    updateTime = "刚刚更新";
                } else {
                    updateTime = ((currentTime - lastTime) / 1000 / 60) + "分钟前更新";
                }

            } else {

                // Compares only the day-of-year values. A refresh at 08:05 viewed at 15:00 on the
                // same day gives "今天08:05发布"; any other day gives the expired message in red.
                if (currentUpdateYearOfDay - lastUpdateYearOfDay == 0) {
                    updateTime = "今天" + formatTwoDigits(lastUpdateHour) + ":" + formatTwoDigits(lastUpdateMinute) + "发布";

                } else {
                    updateTime = "数据过期，请联网刷新";
                    holder.updateText.setTextColor(Color.RED);
                }
            }

            holder.updateText.setText(updateTime);
        }
    }

    /**
     * Left-pads to two digits: 7 becomes "07", 12 stays "12".
     */
    private String formatTwoDigits(int num) {
        return num < 10 ? "0" + num : "" + num;
    }

    /**
     * Returns "" when either value is empty; otherwise orders the two by integer value, lower
     * first. For example, ("25", "18") gives "18~25".
     */
    public static String formatTemperatureRange(String temp1, String temp2) {
        String result = "";
        if (!(TextUtils.isEmpty(temp1) || TextUtils.isEmpty(temp2))) {
            int temp1Int = 0;
            int temp2Int = 0;
            // On a parse failure, any int not yet parsed stays 0. For example, ("a", "5") leaves
            // both at 0, so the result is "a~5" in the given order.
            try {
                temp1Int = Integer.parseInt(temp1);
                temp2Int = Integer.parseInt(temp2);
            } catch (NumberFormatException e) {
            }
            if (temp1Int <= temp2Int) {
                result = temp1 + "~" + temp2;
            } else {
                result = temp2 + "~" + temp1;
            }
        }
        return result;
    }

    /**
     * 显示警报
     */
    private void showAlerts() {
        // Rebuilds the alert area. The count badge appears only for two or more alerts, and a
        // single row is built from the first alert.
        if (holder != null && weather != null) {
            // Clearing first keeps repeated binds from stacking alert rows on top of each other.
            holder.alertLayout.removeAllViews();
            List<Alert> alerts = weather.getAlerts();
            // With no alerts, the rows are removed and the badge hidden, but alertLayout's own
            // visibility is not changed here.
            if (alerts == null || alerts.size() == 0) {
                if (holder.alertCountText.getVisibility() == View.VISIBLE) {
                    holder.alertCountText.setVisibility(View.GONE);
                }
                return;
            }

            // 显示警报数量
            if (alerts.size() > 1) {
                if (holder.alertCountText.getVisibility() != View.VISIBLE) {
                    holder.alertCountText.setVisibility(View.VISIBLE);
                }
                holder.alertCountText.setText(alerts.size() + "");
            } else {
                if (holder.alertCountText.getVisibility() == View.VISIBLE) {
                    holder.alertCountText.setVisibility(View.GONE);
                }
            }

            holder.alertLayout.setVisibility(View.VISIBLE);
            // 目前只展示一条
            for (int i = 0; i < 1; i++) {
                final Alert alert = alerts.get(i);
                View alertView = LayoutInflater.from(context).inflate(R.layout.item_alert, null);
                ImageView alertImage = (ImageView) alertView.findViewById(R.id.alert_image);
                TextView alertTitle = (TextView) alertView.findViewById(R.id.alert_title);

                // Falls back to the alert name followed by "预警" when there is no title.
                if (!TextUtils.isEmpty(alert.getAlert_title())) {
                    alertTitle.setText(alert.getAlert_title());
                } else {
                    alertTitle.setText(alert.getName() + "预警");
                }

                String title = alert.getAlert_title() != null ? alert.getAlert_title() : "";
                // Colors are matched by substring in the order blue, orange, yellow, red; a title
                // matching none of them also gets the red icon.
                if (title.contains("蓝色")) {
                    alertImage.setImageResource(R.drawable.blue);
                } else if (title.contains("橙色")) {
                    alertImage.setImageResource(R.drawable.orange);
                } else if (title.contains("黄色")) {
                    alertImage.setImageResource(R.drawable.yellow);
                } else if (title.contains("红色")) {
                    alertImage.setImageResource(R.drawable.red);
                } else {
                    alertImage.setImageResource(R.drawable.red);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A top margin of 4, in pixels, since LinearLayout margins are set in px.
                layoutParams.setMargins(0, 4, 0, 0);
                holder.alertLayout.addView(alertView, layoutParams);

                // Opens AlertActivity with the alert, city name and the whole weather bean as
                // extras, and sends event A3.
                alertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AlertActivity.class);
                        intent.putExtra("alert.data", alert);
                        intent.putExtra("city_name", cityName);
                        intent.putExtra("weatherbean", weather);
                        context.startActivity(intent);
                        MobclickAgent.onEvent(context, "A3");
                        Utils.trackEvent("A3");
                    }
                });
            }

        }
    }

    /**
     * Attaches the play and feedback listeners; the air layout's listener is attached by the
     * binders instead.
     */
    @Override
    public void bindEvents() {
        holder.playIcon.setOnClickListener(this);
        holder.feedbackIcon.setOnClickListener(this);

    }

    /**
     * isNeedDealData selects tomorrow's view, and bindEvents runs after either binder.
     * updateTomorrowViews is reached only when weather is non-null, which that method relies on.
     */
    @Override
    public void render() {
        if (weather != null && weather.isNeedDealData()) {
            updateTomorrowViews();
        } else {
            bindData();
        }
        bindEvents();

    }

    /**
     * 更新明天的预告页面
     */
    private void updateTomorrowViews() {

        // Same feedback-icon rule as bindData: shown for index 1, never hidden here.
        if (district != null && district.getIndex() == 1){
            holder.feedbackIcon.setVisibility(View.VISIBLE);
            holder.feedbackIcon.setImageResource(R.drawable.icon_feedback_weather);
        }

        if (holder != null) {
            // 显示预警
            showAlerts();

            // 显示更新时间
            if (context != null) {
                if (showUpdateTime) {
                    updateTimeText(context);
                } else {
                    holder.updateText.setVisibility(View.INVISIBLE);
                }
            }

            // 风向风力
            if (weather.getTomorrow() != null) {
                if (TextUtils.isEmpty(weather.getTomorrow().getWind_direction()) && TextUtils.isEmpty(weather.getTomorrow().getWind_strength())) {
                    holder.windText.setText("风力风向暂无");
                } else {
                    holder.windText.setText(weather.getTomorrow().getWind_direction() + weather.getTomorrow().getWind_strength());
                }
            }

            // 获取当前的hour
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            TomorrowHourBean tomorrowOfTime = null;

            // tomorrow_hour is indexed by the current hour, the same way today_24 is in bindData.
            if (weather.getTomorrow_hour() != null && weather.getTomorrow_hour().size() > hour) {
                tomorrowOfTime = weather.getTomorrow_hour().get(hour);
            }
            // Reduced layout again, but its data comes from the future list, where index 1 is
            // taken as tomorrow; a list shorter than 2 leaves the texts unchanged.
            if (district != null && district.getCode() != null && (district.getCode().startsWith("jd") || district.getCode().startsWith("gj"))) {

                holder.playIcon.setVisibility(View.GONE);
                holder.airLayout.setVisibility(View.GONE);

                List<FutureBean> futures = weather.getFuture();
                if (futures != null && futures.size() > 1) {
                    FutureBean tomorrowFuture = futures.get(1);
                    if (tomorrowFuture != null){
                        holder.tempText.setText(tomorrowFuture.getTemp());
                        // Only the direction is checked; when it is present, the wind level is
                        // appended without being checked.
                        if (TextUtils.isEmpty(tomorrowFuture.getWind_direction())) {
                            holder.windText.setText("风力风向暂无");
                        } else {
                            holder.windText.setText(tomorrowFuture.getWind_direction() + tomorrowFuture.getWind_level());
                        }
                        if (hour > 6 && hour < 18) {// 白天
                            holder.weatherText.setText(tomorrowFuture.getWeather_day());
                        }else {
                            holder.weatherText.setText(tomorrowFuture.getWeather_night());
                        }
                    }
                }

            } else {

                // The hourly entry for tomorrow at the same hour takes precedence over tomorrow's
                // day or night fields.
                if (tomorrowOfTime != null) {
                    // 温度
                    holder.tempText.setText(tomorrowOfTime.getTemp());
                    // 气象
                    holder.weatherText.setText(tomorrowOfTime.getWeather());
                } else {
                    // 根据小时切换天气
                    if (hour > 6 && hour < 18) {// 白天
                        if (weather.getTomorrow() != null) {
                            // 温度
                            holder.tempText.setText(weather.getTomorrow().getTemp_day());
                            // 气象
                            holder.weatherText.setText(weather.getTomorrow().getWeather_day());
                        }

                    } else { // 晚上
                        if (weather.getTomorrow() != null) {
                            // 温度
                            holder.tempText.setText(weather.getTomorrow().getTemp_night());
                            // 气象
                            holder.weatherText.setText(weather.getTomorrow().getWeather_night());
                        }
                    }
                }

                // 空气质量
                holder.airLayout.setVisibility(View.VISIBLE);
                // Same truncation as today's status: four or more characters are cut to two.
                if (weather.getTomorrow() != null && !TextUtils.isEmpty(weather.getTomorrow().getQuality())) {
                    if (weather.getTomorrow().getQuality().length() >= 4) {
                        holder.airStatusText.setText(weather.getTomorrow().getQuality().substring(0, 2));
                    } else {
                        holder.airStatusText.setText(weather.getTomorrow().getQuality());
                    }
                }

                holder.airLayout.setOnClickListener(this);

                // Sets the index text and badge color from tomorrow's quality index.
                if (weather != null && weather.getTomorrow() != null) {
                    holder.airIndexText.setText(weather.getTomorrow().getQuality_Index());
                    updateAirQualityBackground(weather.getTomorrow().getQuality_Index());
                }

            }
        }

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id: air quality screen, speech toggle, or feedback screen.
        switch (v.getId()) {
            case R.id.ll_air:
                Intent intent = new Intent(context, AirQualityActivity.class);
                intent.putExtra("weatherbean", weather);
                intent.putExtra("district", district);
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "A4");
                Utils.trackEvent("A4");
                break;
            case R.id.iv_player:

                // The 500 ms re-enable is posted with new Handler(), which binds to the looper of
                // the calling thread, here the UI thread that delivered the click.
                if (playerEnabled) {
                    playerEnabled = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playerEnabled = true;
                        }
                    }, 500);

                    MobclickAgent.onEvent(context, "A16");
                    Utils.trackEvent("A16");

                    toggleMusic();

                }
                break;

            case R.id.feedback_weather:
                // Feedback is throttled through the stored "feedbacktime" value. Within 5 minutes
                // (300000 ms) an image toast is shown instead of opening the screen. Event A35 is
                // sent in both cases, and this method does not write the timestamp.
                long feedbackTime = SharedPrefUtils.getLong(context, "feedbacktime", 0);
                long currentTime = System.currentTimeMillis();
                MobclickAgent.onEvent(context, "A35");
                Utils.trackEvent("A35");
                if (currentTime - feedbackTime < 1000 * 60 * 5){
                    ToastUtils.showImageToast(context,R.drawable.icon_feedback_isin5min);
                }else {
                    Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
                    // The weather text passed along comes from getWeatherDescription, using the
                    // hourly entry when it exists.
                    feedbackIntent.putExtra("weather_app", getWeatherDescription(
                            weather));
                    feedbackIntent.putExtra("city", (district != null ? district.getArea_name() : ""));
                    context.startActivity(feedbackIntent);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Needs both a speech manager and network. If speech is playing, it is stopped and released;
     * otherwise, when weather exists, it is configured and started. Without network, the play
     * animation is stopped, the icon reset and a toast shown.
     */
    private void toggleMusic() {

        musicPlayer = WeatherSpeechManager.getInstance(context);
        if ((musicPlayer != null) && (com.oa.eastfirst.util.Utils.isNetworkAvailable(context))) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.stopSpeech();
                musicPlayer.release();
            } else {
                if (weather != null) {
                    configureMusicPlayer(musicPlayer);
                    musicPlayer.startSpeech();
                }
            }
        } else {
            if (playAnimation != null && playAnimation.isRunning()) {
                playAnimation.stop();
                playAnimation = null;
            }
            holder.playIcon.setImageResource(R.drawable.icon_player3);
            Toast.makeText(context, "当前网络未连接，"+ " 请检查网络，亲", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sets the bean, turns looping off and attaches listeners that drive the play icon's
     * animation.
     */
    private void configureMusicPlayer(WeatherSpeechManager musicPlayer) {
        musicPlayer.setWeatherBean(weather);
        musicPlayer.setLoop(false);
        musicPlayer.setStopListener(new WeatherSpeechManager.OnStopListener() {
            @Override
            public void onStop() {
                // Posts to the main looper so the icon update runs on the UI thread whatever
                // thread calls onStop.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (playAnimation != null && playAnimation.isRunning()) {
                            playAnimation.stop();
                            playAnimation = null;
                        }
                        holder.playIcon.setImageResource(R.drawable.icon_player3);
                    }
                });
            }
        });
        musicPlayer.setStartListener(new WeatherSpeechManager.OnStartListener() {
            @Override
            public void onStart() {
                // Swaps in the animated drawable; the cast on the next line needs play_animation
                // to be an animation-list drawable.
                holder.playIcon.setImageResource(R.drawable.play_animation);
                playAnimation = (AnimationDrawable) holder.playIcon.getDrawable();
                playAnimation.start();
            }
        });
    }

    /**
     * Maps an hourly icon code to a drawable by name, and returns weather32 when there is no
     * entry. At night, codes 32, 20 and 62 use "night_weather" names; code 60 is drawn as 40 both
     * day and night. For example, "60" at noon resolves to "weather40". getIdentifier returns 0
     * when no drawable has that name, and a non-numeric code throws from parseInt.
     */
    private int getWeatherIconId(Today24Bean todayOfTime) {
        int iconId;
        if (todayOfTime == null) {
            iconId = R.drawable.weather32;
        } else {
            int hour = 0;
            int icon = Integer.parseInt(todayOfTime.getIcon());
            final Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            boolean isNight;
            if (hour > 6 && hour < 18) {
                isNight = false;
            } else {
                isNight = true;
            }
            if (isNight) {
                if (icon == 32 || icon == 20 || icon == 62) {
                    iconId = context.getResources().getIdentifier("night_weather" + icon, "drawable",
                            context.getPackageName());
                } else {
                    if (icon == 60) {
                        icon = 40;
                    }
                    iconId = context.getResources().getIdentifier("weather" + icon, "drawable",
                            context.getPackageName());
                }
            } else {
                if (icon == 60) {
                    icon = 40;
                }
                iconId = context.getResources().getIdentifier("weather" + icon, "drawable",
                        context.getPackageName());
            }
        }
        return iconId;
    }

    /**
     * Static version of the same mapping, using today's day or night class. The result defaults to
     * weather10, and any exception, such as a missing today bean, is printed and leaves that
     * default. For example, night class 20 at 22:00 resolves to "night_weather20".
     */
    public static int getTodayIconRes(Context context, WeatherBean entity) {
        int icon_res = R.drawable.weather10;
        String icon;
        if (entity != null) {
            try {
                // Checks whether either class value has the string form "null" before it is
                // unboxed into int below.
                if (!(entity.getToday().getDay_class() + "").equals("null")
                        && !(entity.getToday().getNight_class() + "").equals("null")) {
                    int day_icon = entity.getToday().getDay_class();
                    int night_icon = entity.getToday().getNight_class();
                    boolean isNight = false;
                    final Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    if (hour > 6 && hour < 18) {
                        isNight = false;
                    } else {
                        isNight = true;
                    }
                    if (isNight) {
                        if (night_icon == 32 || night_icon == 20 || night_icon == 62) {
                            icon = night_icon + "";
                            icon_res = context.getResources().getIdentifier("night_weather" + icon, "drawable",
                                    context.getPackageName());
                        } else {
                            if (night_icon == 60) {
                                night_icon = 40;
                            }
                            icon = night_icon + "";
                            icon_res = context.getResources().getIdentifier("weather" + icon, "drawable",
                                    context.getPackageName());
                        }
                    } else {
                        if (day_icon == 60) {
                            day_icon = 40;
                        }
                        icon = day_icon + "";
                        icon_res = context.getResources().getIdentifier("weather" + icon, "drawable",
                                context.getPackageName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return icon_res;
    }

    /**
     * Picks the badge background by index band: below 50, 50–99, 100–149, 150–199, 200–299,
     * 300–499, and 500 or more. For example, "135" selects the mild shape. A negative value
     * changes nothing, and a non-numeric one is caught and printed.
     */
    private void updateAirQualityBackground(String index) {
        if (holder != null && !TextUtils.isEmpty(index)) {
            try {
                int i = Integer.parseInt(index);

                if (i >= 0 && i < 50) {     //优
                    holder.airIcon.setBackgroundResource(R.drawable.shape_air_excellent_bg);
                } else if (i >= 50 && i < 100) {   //良
                    holder.airIcon.setBackgroundResource(R.drawable.shape_air_good_bg);
                } else if (i >= 100 && i < 150) {   // 轻度
                    holder.airIcon.setBackgroundResource(R.drawable.shape_air_mild_bg);
                } else if (i >= 150 && i < 200) {   // 中度
                    holder.airIcon.setBackgroundResource(R.drawable.shape_air_moderate_bg);
                } else if (i >= 200 && i < 300) {   // 重度
                    holder.airIcon.setBackgroundResource(R.drawable.shape_air_severe_bg);
                } else if (i >= 300 && i < 500) {   // 严重
                    holder.airIcon.setBackgroundResource(R.drawable.shape_air_serious_bg);
                } else if (i >= 500) {  // 超级严重
                    holder.airIcon.setBackgroundResource(R.drawable.shape_air_super_serious_bg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the current hour's hourly weather text, or else today's day or night text by the
     * 7–17 daytime rule. It returns "" when the bean is null or has neither source.
     */
    private String getWeatherDescription(WeatherBean weatherBean) {
        if (weatherBean == null) return "";
        String weather = "";
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        List<Today24Bean> todayOfTimeList = weatherBean.getToday_24();
        TodayBean today = weatherBean.getToday();
        Today24Bean todayOfTime = null;
        if (todayOfTimeList != null && todayOfTimeList.size() > hour) {
            todayOfTime = todayOfTimeList.get(hour);
        }
        if (todayOfTime != null) {
            weather = todayOfTime.getWeather();
        } else if (today != null) {
            if (hour > 6 && hour < 18) {
                weather = today.getWeather_day();
            } else {
                weather = today.getWeather_night();
            }
        }
        return weather;
    }
}
