/*
 * Fills the current-weather header of a weather detail screen from a WeatherBean. Callers chain
 * the setters and then call bindData, which does nothing without a bean. bindData first shows or
 * hides a round ad icon, then renders either the second entry of the future list or today's
 * values, depending on the bean's isNeedDealData flag. Both paths rebuild the alert rows, show a
 * refresh-time label or hide the title, and pick day or night weather text by the hour. One
 * Calendar instance is shared: showRefreshTime overwrites it, and the hour is read from it
 * afterwards.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.WebViewActivity;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.BaseCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AlertActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.WeatherDayHolder;
import com.cyralin.weatherexpress.entity.OwnADBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

public class CurrentWeatherCard extends BaseCard {
    private WeatherBean weatherBean;
    private Context context;
    private WeatherDayHolder holder;
    private String cityName;
    /**
     * Reused for every time calculation; showRefreshTime sets it to the refresh time and then to
     * now, and the day/night choice reads its hour afterwards, so without a refresh label it still
     * holds the time the card was built.
     */
    private Calendar calendar;
    /**
     * Suffix of the preference key "refresh"+refreshKey that stores the last refresh time in
     * milliseconds; a null key becomes the text "null" inside that key.
     */
    private String refreshKey;
    private boolean showRefreshTime;

    private WeatherAdBean adBean;
    /**
     * Set only by the image load callback; until it is true the ad icon ignores clicks.
     */
    private boolean adLoaded;

    public CurrentWeatherCard(Context context, WeatherDayHolder holder){
        this.context = context;
        this.holder = holder;
        calendar = Calendar.getInstance();
    }

    /**
     * Setters return this so a card can be configured in one chain before bindData.
     */
    public CurrentWeatherCard setWeatherBean(WeatherBean weatherBean) {
        this.weatherBean = weatherBean;
        return this;
    }

    public CurrentWeatherCard setCityName(String cityName){
        this.cityName = cityName;
        return this;
    }

    public CurrentWeatherCard setRefreshKey(String refreshKey){
        this.refreshKey = refreshKey;
        return this;
    }

    public CurrentWeatherCard setAdBean(WeatherAdBean adBean){
        this.adBean = adBean;
        return this;
    }

    public CurrentWeatherCard setShowRefreshTime(boolean showRefreshTime) {
        this.showRefreshTime = showRefreshTime;
        return this;
    }
    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {
        // Without a bean no view is touched, not even the ad icon.
        if(weatherBean == null){
            return;
        }

        bindAd(adBean);
        // True renders the second future entry, false renders today's values.
        if(weatherBean.isNeedDealData()){
            bindFutureWeather();
        }else {
            bindTodayWeather();
        }


    }

    public void bindAd(final WeatherAdBean adBean){
        boolean shouldAdShow = false;
        // All three conditions must hold; otherwise shouldAdShow stays false and the icon is
        // hidden below.
        if(null != adBean && null != holder && adBean.isShowRoundAd()){
            // has_clicked serves here as a once-per-bean guard, so first_ad_show is logged only on
            // the first bind of a given adBean.
            if(!adBean.hasClicked()) {
                MobclickAgent.onEvent(this.context, "first_ad_show");
                Utils.reportEvent( "first_ad_show");
                adBean.setHas_clicked(true);
            }
            final OwnADData adData = adBean.getOwnADData();
            if(adData != null){
                List<OwnADBean> ownADList = adData.getHome_quan();
                if(ownADList != null && ownADList.size() > 0){

                    // Only the first home_quan entry is used; an empty image string leaves the
                    // icon hidden and no click listener attached.
                    OwnADBean ad = ownADList.get(0);
                    if(ad != null){
                        final String src = ad.getImage();
                        final String url = ad.getUrl();

                        if(!TextUtils.isEmpty(src)){
                            holder.tipIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(CurrentWeatherCard.this.adLoaded){
                                        MobclickAgent.onEvent(CurrentWeatherCard.this.context, "first_ad");
                                        Utils.reportEvent( "first_ad");
                                        openWebPage(CurrentWeatherCard.this.context,url);
                                    }
                                }
                            });
                            loadAdImage(context,src);
                            shouldAdShow = true;
                        }
                    }

                }
            }

        }

        if(shouldAdShow){
            holder.tipIcon.setVisibility(View.VISIBLE);
        }else{
            holder.tipIcon.setVisibility(View.GONE);
        }

    }


    private void bindFutureWeather() {
        if(holder == null)
            return;

        renderAlerts();

        if( context != null){
            if(showRefreshTime){

                showRefreshTime(context);
            }
            else{
                holder.title.setVisibility(View.INVISIBLE);
            }

        }

        // Reads the shared calendar, so this is the current hour only if showRefreshTime just ran.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        holder.nightIcon.setVisibility(View.GONE);
        holder.nightLayout.setVisibility(View.GONE);

        List<FutureBean> futures = weatherBean.getFuture();

        // Index 1 is used, so at least two entries are needed; with fewer the wind, temperature
        // and weather texts keep what they showed before.
        if(futures == null || futures.size() <= 1)
            return;

        FutureBean future = futures.get(1);

        if(future == null)
            return;

        holder.dayText.setText(future.getTemp());

        // Only an empty direction triggers the fixed fallback text; otherwise direction and level
        // are joined with no separator.
        if(TextUtils.isEmpty(future.getWind_direction())){
            holder.humidityText.setText("\u98ce\u529b\u98ce\u5411\u6682\u65e0");
        }else{
            String windString = future.getWind_direction()+future.getWind_level();
            holder.humidityText.setText(windString);
        }

        // Hours 7 through 17 count as day; 6 and 18 fall to the night text.
        if(hour > 6 && hour < 18){
            holder.nightText.setText(future.getWeather_day());
        }else{
            holder.nightText.setText(future.getWeather_night());
        }
    }

    private void bindTodayWeather(){
        if(holder == null){
            return;
        }

        renderAlerts();

        renderAlerts();

        if(context != null){
            if(showRefreshTime){
                showRefreshTime(context);
            }
            else{
                holder.title.setVisibility(View.INVISIBLE);
            }
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if(weatherBean != null){
            if(weatherBean.getToday() != null){
                // Unlike the future path, the fallback appears only when both direction and
                // strength are empty.
                if(TextUtils.isEmpty(weatherBean.getToday().getWind_direction())
                        &&TextUtils.isEmpty(weatherBean.getToday().getWind_strength())){
                    holder.humidityText.setText("\u98ce\u529b\u98ce\u5411\u6682\u65e0");
                }else{
                    String windString = weatherBean.getToday().getWind_direction()+weatherBean.getToday().getWind_strength();
                    holder.humidityText.setText(windString);
                }
            }
        }

        holder.nightIcon.setVisibility(View.GONE);
        holder.nightLayout.setVisibility(View.GONE);

        if(weatherBean.getToday() != null) {
            // Goes through formatTempRange, so the lower of the day and night temperatures comes
            // first.
            holder.dayText.setText(formatTempRange(weatherBean.getToday().getTemp_day(), weatherBean.getToday().getTemp_night()));
            if(hour > 6 && hour < 18){
                holder.nightText.setText(weatherBean.getToday().getWeather_day());
            }else{
                holder.nightText.setText(weatherBean.getToday().getWeather_night());
            }
        }

    }

    private void openWebPage(Context context,String url){
        Intent intent = new Intent(context, WebViewActivity.class);
        // WebViewActivity is expected to read the page address under this extra key.
        intent.putExtra("weather.news.url", url);
        context.startActivity(intent);
    }

    private void loadAdImage(Context context, final String url ){
        // setResource is overridden to put the bitmap on the icon and mark the ad as loaded, which
        // is what enables the click listener set in bindAd.
        ImageLoader2.loadBitmapInto(context, url, new BitmapImageViewTarget(holder.tipIcon) {
            @Override
            protected void setResource(Bitmap resource) {
                CurrentWeatherCard.this.holder.tipIcon.setImageBitmap(resource);
                CurrentWeatherCard.this.adLoaded = true;
            }
        });
    }

    private void renderAlerts(){
        if(holder == null || weatherBean == null){
            return;
        }

        // Clearing first keeps repeated binds from stacking duplicate rows; with no alerts the
        // layout is left empty and its visibility unchanged.
        if(holder.dayLayout.getChildCount() > 0){
            holder.dayLayout.removeAllViews();
        }

        final List<Alert> alerts = weatherBean.getAlerts();

        if(alerts == null || alerts.size() == 0){
            return;
        }

        holder.dayLayout.setVisibility(View.VISIBLE);

        for(int i = 0; i < alerts.size(); i++){
            final Alert alert = alerts.get(i);
            // Inflated without a parent; the layout params are supplied at addView.
            View alertView = LayoutInflater.from(context).inflate(R.layout.item_alert,null);
            ImageView imageView = (ImageView) alertView.findViewById(R.id.alert_image);
            TextView alertText = (TextView) alertView.findViewById(R.id.alert_title);
            alertText.setText(alert.getAlert_title());
            //根据不同的预警等级制作不同颜色的预警图标
            if(alert.getAlert_title().contains("蓝色")){
                imageView.setImageResource(R.drawable.blue);
            }else if(alert.getAlert_title().contains("橙色")){
                imageView.setImageResource(R.drawable.orange);
            }else if(alert.getAlert_title().contains("黄色")){
                imageView.setImageResource(R.drawable.yellow);
            }else if(alert.getAlert_title().contains("红色")){
                imageView.setImageResource(R.drawable.red);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // Top margin of 4 in pixels, since setMargins takes pixel values.
            params.setMargins(0,4,0,0);
            holder.dayLayout.addView(alertView,params);

            alertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击查看预警详情
                    Intent it = new Intent(context,AlertActivity.class);
                    // The alert, city name and whole weather bean are passed so the detail screen
                    // needs no further lookup.
                    it.putExtra("alert.data",alert);
                    it.putExtra("city_name",cityName);
                    it.putExtra("weatherbean",weatherBean);
                    context.startActivity(it);
                    MobclickAgent.onEvent(context, "A3");
                    Utils.reportEvent( "A3");
                }
            });



        }

    }


    /**
     * Returns both values joined by "~" with the numerically smaller first, e.g. ("30","22") gives
     * "22~30" and ("22","30") stays "22~30". A null or empty input gives "". If the first value
     * does not parse, both ints stay 0, no swap happens and the input order is kept.
     */
    public static String formatTempRange(String temp1 ,String temp2){
        String result = "";
        if(TextUtils.isEmpty(temp1) || TextUtils.isEmpty(temp2)){
            return result;
        }
        int temp1Int = 0;
        int temp2Int = 0;
        String temp1Format = temp1;
        String temp2Format = temp2;
        try{
            temp1Int = Integer.parseInt(temp1);
            temp2Int = Integer.parseInt(temp2);
        }catch(NumberFormatException e){}
        if(temp1Int > temp2Int){
            temp1Format = temp2;
            temp2Format = temp1;
        }
        result = temp1Format+"~"+temp2Format;
        return result;
    }

    /**
     * Writes a relative or clock-time label to holder.title from the stored refresh time, and
     * leaves the shared calendar set to now.
     */
    private void showRefreshTime(Context context){
        holder.title.setVisibility(View.VISIBLE);
        if(null != holder){
            // Defaults to 0 when nothing has been stored under this key.
            long refreshTime = SharedPrefUtils.getLong(context,"refresh"+refreshKey,0L);
            long currentTime = System.currentTimeMillis();

            calendar.setTimeInMillis(refreshTime);
            // Only day-of-year, hour and minute of the last refresh are kept before the calendar
            // is moved to now.
            int lastDay = calendar.get(Calendar.DAY_OF_YEAR);
            int lastHour = calendar.get(Calendar.HOUR_OF_DAY);
            int lastMin = calendar.get(Calendar.MINUTE);

            calendar.setTimeInMillis(currentTime);
            int today = calendar.get(Calendar.DAY_OF_YEAR);

            holder.title.setTextColor(Color.WHITE);
            String timePub = "";
            // Under one minute shows the just-updated text; under one hour shows whole minutes,
            // e.g. 125000 ms ago gives 125000/1000/60 = 2.
            if(currentTime - refreshTime < 1000*60*60){
                if(currentTime - refreshTime < 1000*60){
                    timePub = "刚刚更新";
                }else{
                    long duration = (currentTime - refreshTime)/1000/60;
                    timePub = duration+"分钟前更新";
                }
            }else{
                // Older than an hour: the same day-of-year shows the refresh clock time such as
                // 09:05, any other day shows the out-of-date text in red; the color was set to
                // white above so an earlier red does not stick.
                if(today - lastDay == 0){
                    timePub = "今天"+twoDigits(lastHour)+":"+twoDigits(lastMin)+"发布";
                }else {
                    timePub = "数据过期，请联网刷新";
                    holder.title.setTextColor(Color.RED);
                }

            }

            holder.title.setText(timePub);

        }

    }

    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 becomes "07" while 12 stays "12".
     */
    private String twoDigits(int i){
        if(i < 10){
            return "0"+i;
        }else{
            return ""+i;
        }
    }

}
