/*
 * Builds the rows of an hourly forecast strip in a RecyclerView and binds them. Rows run from the
 * current hour of today's 24-hour list to midnight, then on through tomorrow's hourly list, with
 * sunrise and sunset marker rows placed just after the hour they fall in. loadWeather stores the
 * bean and the hour, then runs loadDataTask on TaskExecutor. That task hops to the UI thread,
 * clears both row lists, parses the sun hours, appends hour rows, inserts markers and notifies the
 * adapter. Binding reads today24Hours first and tomorrowHours after it. When the bean reports
 * isNeedDealData, only tomorrow's rows from the current hour onward are shown.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowHourBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.airquality.TaskExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherForecastAdapter extends RecyclerView.Adapter {
    /**
     * loadDataTask casts this to Activity to reach runOnUiThread, so any Context passed to a
     * constructor must be an Activity or the load throws ClassCastException on the executor
     * thread.
     */
    Context context;
    private WeatherBean weatherBean;
    /**
     * Sun hours are the leading two digits of the sun time strings and stay -1 until parsed. They
     * are not reset between loads, so a later bean whose time is missing or unparsable leaves the
     * earlier hour in place. A value of -1 never passes any insert check, because currentHour is
     * at least 0 and the tomorrow checks also require a hour above 0.
     */
    private int todaySunriseHour = -1;
    private int todaySunsetHour = -1;
    private int tomorrowSunriseHour = -1;
    private int tomorrowSunsetHour = -1;
    private boolean loading;
    /**
     * Today's rows from currentHour onward, so before markers are inserted index i holds hour
     * currentHour + i. It stays empty in isNeedDealData mode.
     */
    private List<Today24Bean> today24Hours = new ArrayList<>();
    /**
     * In the normal mode index i holds tomorrow's hour i, covering hours 0 to currentHour - 1. In
     * isNeedDealData mode index i holds hour currentHour + i.
     */
    private List<TomorrowHourBean> tomorrowHours = new ArrayList<>();
    /**
     * Hour of day, 0 to 23, set by loadWeather before the task runs. Every slice start and marker
     * index is computed from it.
     */
    private int currentHour = -1;
    /**
     * The body runs on the UI thread, so the row lists are changed only on the thread that
     * RecyclerView binds on, not while the executor thread is running.
     */
    Runnable loadDataTask = new Runnable() {
        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first makes each load rebuild the rows instead of adding to the
                    // previous ones.
                    today24Hours.clear();
                    tomorrowHours.clear();
                    // With isNeedDealData only tomorrow's rows are filled, so today24Hours stays empty.
                    // Otherwise today's remaining hours come first and tomorrow's early hours follow.
                    // A null bean takes the else branch, where every helper returns without changes.
                    if(weatherBean != null && weatherBean.isNeedDealData()){
                        // Sun hours must be parsed before the insert step, because the insert
                        // methods compare the hour fields against currentHour and index into the
                        // already filled lists.
                        parseTomorrowSunTimes(weatherBean);
                        appendTomorrowHours(weatherBean);
                        insertTomorrowSunEvents();
                    }else{
                        parseTodaySunTimes(weatherBean);
                        // Tomorrow's sun hours are needed in this branch too, because
                        // insertTodaySunEvents also places tomorrow's markers into the early-hour
                        // rows.
                        parseTomorrowSunTimes(weatherBean);
                        appendTodayHours(weatherBean);
                        insertTodaySunEvents();
                    }
                    try{
                        notifyDataSetChanged();
                    }catch (Exception e){

                    }
                }
            });
        }
    };
    Calendar calendar = Calendar.getInstance();

    public WeatherForecastAdapter(Context context){
        this.context = context;
    }
    /**
     * Starts a load immediately. The rows appear only after the posted task has run.
     */
    public WeatherForecastAdapter(Context context, WeatherBean weatherBean) {
        this.context = context;
        loadWeather(weatherBean);
    }


    /**
     * A task on TaskExecutor posts row building to the UI thread. The rows appear once it
     * calls notifyDataSetChanged.
     */
    public void loadWeather(WeatherBean weatherBean){
        this.weatherBean = weatherBean;
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        TaskExecutor.getInstance().execute(loadDataTask);

    }

    /**
     * Holds the views of one item_future row: the hour label, the weather icon, the temperature,
     * and the container whose visibility follows the loading flag.
     */
    public static class FutureViewHolder extends RecyclerView.ViewHolder {
        public TextView hourText;
        public ImageView weatherIcon;
        public TextView tempText;
        public RelativeLayout tempContainer;

        public FutureViewHolder(View itemView) {
            super(itemView);
            hourText = (TextView) itemView.findViewById(R.id.tv_hour);
            weatherIcon = (ImageView) itemView.findViewById(R.id.iv_weather);
            tempText = (TextView) itemView.findViewById(R.id.tv_temp);
            tempContainer = (RelativeLayout)itemView.findViewById(R.id.rl_temp);
        }
    }

    /**
     * Takes effect only when a row is next bound. It does not notify the adapter, so rows already
     * on screen keep their container visibility until they are rebound.
     */
    public void setLoading(boolean loading){
        this.loading = loading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the root layout attributes in item_future are not
        // resolved against the RecyclerView.
        return new FutureViewHolder(BaseApplication.getLayoutInflater().inflate(R.layout.item_future, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row uses FutureViewHolder, since onCreateViewHolder ignores viewType.
        FutureViewHolder futureViewHolder = (FutureViewHolder)holder;
        if(weatherBean != null){
            // Positions below today24Hours' size are today rows, and the rest index tomorrowHours
            // at position minus that size. Example: with 9 today rows and 15 tomorrow rows,
            // position 9 binds tomorrowHours[0].
            if(today24Hours != null && position < today24Hours.size()){
                bindToday24Item(position,futureViewHolder);
            }else if(tomorrowHours != null && today24Hours != null && (position - today24Hours.size()) < tomorrowHours.size()){
                // In isNeedDealData mode today24Hours is empty, so every position goes to
                // tomorrowHours and position 0 is labelled as now.
                if(weatherBean.isNeedDealData()){
                    bindNowTomorrowItem(position,futureViewHolder);
                }else{
                    bindTomorrowHourItem(position,futureViewHolder);
                }
            }
        }
        // Applied on every bind, including when weatherBean is null and no row text is set.
        if(loading){
            futureViewHolder.tempContainer.setVisibility(View.VISIBLE);
        }else{
            futureViewHolder.tempContainer.setVisibility(View.GONE);
        }
    }

    private void bindToday24Item(int position,FutureViewHolder futureViewHolder){
        Today24Bean item = today24Hours.get(position);
        if (item != null) {
            // Marker rows carry only their weather text, so the label comes from today's sun time
            // string. The temperature is borrowed from the row just before the marker.
            if("日出".equals(item.getWeather())){
                if(weatherBean.getToday() != null){
                    if(!TextUtils.isEmpty(weatherBean.getToday().getSunrise())){
                        futureViewHolder.hourText.setText(weatherBean.getToday().getSunrise().trim());
                    }
                    futureViewHolder.weatherIcon.setImageResource(R.drawable.sunrise);
                    if(position - 1 >= 0){
                        Today24Bean todayItemBeforSun = today24Hours.get(position - 1);
                        if(todayItemBeforSun != null){
                            futureViewHolder.tempText.setText(todayItemBeforSun.getTemp());
                        }
                    }
                }
            }else if("日落".equals(item.getWeather())){
                if(weatherBean.getToday() != null){
                    if(!TextUtils.isEmpty(weatherBean.getToday().getSunset())){
                        futureViewHolder.hourText.setText(weatherBean.getToday().getSunset().trim());
                    }
                    futureViewHolder.weatherIcon.setImageResource(R.drawable.sunset);
                    if(position - 1 >= 0){
                        Today24Bean todayItemBeforSun = today24Hours.get(position - 1);
                        if(todayItemBeforSun != null){
                            futureViewHolder.tempText.setText(todayItemBeforSun.getTemp());
                        }
                    }
                }
            }else{
                String time = item.getTime();
                // Position 0 is the current hour's row and is labelled now. Other rows show the
                // first two characters of the time plus the hour suffix, so "15:00" becomes "15点".
                if (position == 0) {
                    futureViewHolder.hourText.setText("现在");
                } else if(!TextUtils.isEmpty(time)){
                        futureViewHolder.hourText.setText(time.substring(0,2) + "点");
                }
                int hour;
                int icon = 0;
                String weatherIcon = item.getIcon();
                try{
                    if(!TextUtils.isEmpty(time)){
                        // Hours 7 to 17 count as day and use dayIconRes, while 0 to 6 and 18 to 23
                        // use nightIconRes. An empty icon string falls back to today's day or
                        // night class for that half of the day.
                        hour = Integer.parseInt(time.substring(0,2).trim());
                        if(!TextUtils.isEmpty(weatherIcon)){
                            icon = Integer.parseInt(weatherIcon);
                        }else if(weatherBean.getToday() != null){
                            if(hour > 6 && hour < 18){
                                icon = weatherBean.getToday().getDay_class();//设置默认值
                            }else{
                                icon = weatherBean.getToday().getNight_class();
                            }
                        }
                        if(hour > 6 && hour < 18){
                            futureViewHolder.weatherIcon.setImageResource(dayIconRes(icon));
                        }else{
                            futureViewHolder.weatherIcon.setImageResource(nightIconRes(icon));
                        }
                    }
                }catch (Exception e){
                    // If the time or icon string is not numeric, icon is still 0 here, and
                    // dayIconRes(0) shows bg_cloudy.
                    futureViewHolder.weatherIcon.setImageResource(dayIconRes(icon));
                    e.printStackTrace();
                }
                // Set for every non-marker row, even when no icon could be chosen.
                futureViewHolder.tempText.setText(item.getTemp());
            }

        }
    }

    /**
     * Binds a tomorrow row in the normal mode. Here tomorrowHours starts at tomorrow's hour 0 and
     * may hold markers inserted by insertTodaySunEvents.
     */
    private void bindTomorrowHourItem(int position,FutureViewHolder futureViewHolder){
        TomorrowHourBean item = tomorrowHours.get(position - today24Hours.size());
        if (item != null) {
            if("日出".equals(item.getWeather())){
                TomorrowBean tomorrowBean = weatherBean.getTomorrow();
                if(tomorrowBean != null){
                    // Unlike the today marker, the tomorrow sun time string is shown without
                    // trimming.
                    futureViewHolder.hourText.setText(tomorrowBean.getSunrise());
                    futureViewHolder.weatherIcon.setImageResource(R.drawable.sunrise);
                    // The temperature is borrowed only when the marker is not the first tomorrow
                    // row, since the row before it must also be in tomorrowHours.
                    if(position - 1 - today24Hours.size() >= 0){
                        TomorrowHourBean todayItemBeforeSun = tomorrowHours.get(position - today24Hours.size() - 1);
                        if(todayItemBeforeSun != null){
                            futureViewHolder.tempText.setText(todayItemBeforeSun.getTemp());
                        }
                    }
                }
            }else if("日落".equals(item.getWeather())){
                TomorrowBean tomorrowBean = weatherBean.getTomorrow();
                if(tomorrowBean != null){
                    futureViewHolder.hourText.setText(tomorrowBean.getSunset());
                    futureViewHolder.weatherIcon.setImageResource(R.drawable.sunset);
                    if(position - 1 - today24Hours.size() >= 0){
                        TomorrowHourBean todayItemBeforeSun = tomorrowHours.get(position - today24Hours.size() - 1);
                        if(todayItemBeforeSun != null){
                            futureViewHolder.tempText.setText(todayItemBeforeSun.getTemp());
                        }
                    }
                }
            }else{
                String time = item.getTime();
                if(!TextUtils.isEmpty(time)){
                    // "00:00" is tomorrow's first hour, so the row right after midnight is
                    // labelled tomorrow instead of 00点.
                    if("00:00".equals(time)){
                        futureViewHolder.hourText.setText("明天");
                    }else{
                        futureViewHolder.hourText.setText(time.substring(0,2) + "点");
                    }
                }
                int hour;
                int icon = 0;
                String weatherIcon = item.getIcon();
                try{
                    if(!TextUtils.isEmpty(time)){
                        hour  = Integer.parseInt(time.substring(0,2).trim());
                        if(!TextUtils.isEmpty(weatherIcon)){
                            icon = Integer.parseInt(weatherIcon);
                        }else if(weatherBean.getTomorrow() != null){
                            // Uses the same 7-to-17 day window as today rows, with tomorrow's day
                            // and night classes as the fallback.
                            if(hour > 6 && hour < 18){
                                icon = weatherBean.getTomorrow().getDay_Class();
                            }else{
                                icon = weatherBean.getTomorrow().getNight_Class();
                            }
                        }
                        if(hour > 6 && hour < 18){
                            futureViewHolder.weatherIcon.setImageResource(dayIconRes(icon));
                        }else{
                            futureViewHolder.weatherIcon.setImageResource(nightIconRes(icon));
                        }
                    }
                }catch (Exception e){
                    futureViewHolder.weatherIcon.setImageResource(dayIconRes(icon));
                    e.printStackTrace();
                }
                futureViewHolder.tempText.setText(item.getTemp());
            }

        }
    }

    /**
     * Binds rows in isNeedDealData mode, where every row is tomorrow's hour from currentHour
     * onward. It differs from bindTomorrowHourItem only in labelling position 0 as now and in
     * having no special label for 00:00.
     */
    private void bindNowTomorrowItem(int position,FutureViewHolder futureViewHolder){
        TomorrowHourBean item = tomorrowHours.get(position - today24Hours.size());
        if (item != null) {
            if("日出".equals(item.getWeather())){
                TomorrowBean tomorrowBean = weatherBean.getTomorrow();
                if(tomorrowBean != null){
                    futureViewHolder.hourText.setText(tomorrowBean.getSunrise());
                    futureViewHolder.weatherIcon.setImageResource(R.drawable.sunrise);
                    if(position - 1 - today24Hours.size() >= 0){
                        TomorrowHourBean todayItemBeforeSun = tomorrowHours.get(position - today24Hours.size() - 1);
                        if(todayItemBeforeSun != null){
                            futureViewHolder.tempText.setText(todayItemBeforeSun.getTemp());
                        }
                    }
                }
            }else if("日落".equals(item.getWeather())){
                TomorrowBean tomorrowBean = weatherBean.getTomorrow();
                if(tomorrowBean != null){
                    futureViewHolder.hourText.setText(tomorrowBean.getSunset());
                    futureViewHolder.weatherIcon.setImageResource(R.drawable.sunset);
                    if(position - 1 - today24Hours.size() >= 0){
                        TomorrowHourBean todayItemBeforeSun = tomorrowHours.get(position - today24Hours.size() - 1);
                        if(todayItemBeforeSun != null){
                            futureViewHolder.tempText.setText(todayItemBeforeSun.getTemp());
                        }
                    }
                }
            }else{
                String time = item.getTime();
                if(!TextUtils.isEmpty(time)){
                    // With today24Hours empty, position 0 is tomorrowHours[0], the hour that
                    // matches currentHour.
                    if(position == 0){
                        futureViewHolder.hourText.setText("现在");
                    }else{
                        futureViewHolder.hourText.setText(time.substring(0,2) + "点");
                    }
                }
                int hour;
                int icon = 0;
                String weatherIcon = item.getIcon();
                try{
                    if(!TextUtils.isEmpty(time)){
                        hour  = Integer.parseInt(time.substring(0,2).trim());
                        if(!TextUtils.isEmpty(weatherIcon)){
                            icon = Integer.parseInt(weatherIcon);
                        }else if(weatherBean.getTomorrow() != null){
                            if(hour > 6 && hour < 18){
                                icon = weatherBean.getTomorrow().getDay_Class();
                            }else{
                                icon = weatherBean.getTomorrow().getNight_Class();
                            }
                        }
                        if(hour > 6 && hour < 18){
                            futureViewHolder.weatherIcon.setImageResource(dayIconRes(icon));
                        }else{
                            futureViewHolder.weatherIcon.setImageResource(nightIconRes(icon));
                        }
                    }
                }catch (Exception e){
                    futureViewHolder.weatherIcon.setImageResource(dayIconRes(icon));
                    e.printStackTrace();
                }
                futureViewHolder.tempText.setText(item.getTemp());
            }

        }
    }


    @Override
    public int getItemCount() {
        // Marker rows count as rows. Example: with 24-entry lists at hour 15 in the normal mode,
        // this is 9 + 15 = 24 hour rows plus any inserted markers.
        return today24Hours.size() + tomorrowHours.size();
    }

    /**
     * In isNeedDealData mode tomorrowHours[0] is hour currentHour, so hour h sits at index h -
     * currentHour and its marker goes at h - currentHour + 1, just after it. Example: at
     * currentHour 5, a sunrise hour of 6 gives index 2.
     */
    private void insertTomorrowSunEvents(){
        if(tomorrowSunriseHour >= currentHour){
            // The size check keeps the index within 0 to size, the range List.add accepts. A
            // marker right after the last row is appended, and one beyond that is dropped.
            if(tomorrowHours.size() >= tomorrowSunriseHour - currentHour + 1){
                TomorrowHourBean sunBean = new TomorrowHourBean();
                sunBean.setWeather("日出");
                if((tomorrowSunriseHour - currentHour + 1) >=0){
                    tomorrowHours.add(tomorrowSunriseHour - currentHour + 1,sunBean);
                }
            }
        }
        if(tomorrowSunsetHour >= currentHour){
            TomorrowHourBean sunBean = new TomorrowHourBean();
            sunBean.setWeather("日落");
            // When a sunrise marker sits earlier in the list, the sunset index gets one more.
            // Example: at currentHour 5 with sunrise 6 and sunset 18, sunrise goes to 2 and the
            // hour-18 row moves to 14, so sunset goes to 18 - 5 + 2 = 15.
            if(tomorrowSunriseHour >= currentHour && tomorrowHours.size() >= tomorrowSunsetHour - currentHour + 2){
                tomorrowHours.add(tomorrowSunsetHour - currentHour + 2,sunBean);
            }else if(tomorrowHours.size() >= tomorrowSunsetHour - currentHour + 1){
                tomorrowHours.add(tomorrowSunsetHour - currentHour + 1,sunBean);
            }
        }
    }
    /**
     * In the normal mode today24Hours[0] is hour currentHour, so today's markers use the offset h
     * - currentHour + 1. tomorrowHours[i] is hour i, so tomorrow's markers go at h + 1. Each add
     * is guarded by a size check so the index never exceeds the list size.
     */
    private void insertTodaySunEvents(){
        //在今天内插入
        if(todaySunriseHour >= currentHour && (today24Hours.size() >= (todaySunriseHour - currentHour + 1))){
            Today24Bean sunBean = new Today24Bean();
            sunBean.setWeather("日出");
            // Example: currentHour 5 and sunrise 06:12 give index 2, after the rows for hours 5
            // and 6.
            today24Hours.add(todaySunriseHour - currentHour + 1,sunBean);
        }
        if(todaySunsetHour >= currentHour ){
            Today24Bean sunBean = new Today24Bean();
            sunBean.setWeather("日落");
            //必须先判断日出是否已经插入才可以去判断是否可以插入日落
            if(todaySunriseHour >= currentHour && today24Hours.size() >= (todaySunsetHour - currentHour + 2)){
                today24Hours.add(todaySunsetHour - currentHour + 2,sunBean);
            }else if(today24Hours.size() >= (todaySunsetHour - currentHour + 1)){
                // Reached when sunrise is before currentHour. Example: at currentHour 15, sunset
                // 18 gives index 4, after the rows for hours 15 to 18.
                today24Hours.add(todaySunsetHour - currentHour + 1,sunBean);
            }
        }
        //在明天插入
        if(tomorrowSunriseHour <= currentHour - 1 && tomorrowSunriseHour > 0){
            if(tomorrowHours.size() >= tomorrowSunriseHour + 1){
                TomorrowHourBean sunBean = new TomorrowHourBean();
                sunBean.setWeather("日出");
                tomorrowHours.add(tomorrowSunriseHour + 1,sunBean);
            }
        }
        if(tomorrowSunsetHour <= currentHour - 1 && tomorrowSunriseHour > 0){
            TomorrowHourBean sunBean = new TomorrowHourBean();
            sunBean.setWeather("日落");
            if(tomorrowSunriseHour <= currentHour - 1 && tomorrowSunriseHour > 0 && tomorrowHours.size() >= tomorrowSunsetHour + 2){
                // The +2 steps past tomorrow's sunrise marker when that marker also fell in this
                // slice. Example: at currentHour 20 with sunrise 6 and sunset 18, sunrise goes to
                // 7 and sunset to 20.
                tomorrowHours.add(tomorrowSunsetHour + 2,sunBean);
            }else if(tomorrowHours.size() >= tomorrowSunsetHour + 1){
                tomorrowHours.add(tomorrowSunsetHour + 1,sunBean);
            }
        }
    }

    /**
     * Used in isNeedDealData mode. It copies tomorrow's hours from currentHour to the end, so 24
     * entries at currentHour 15 give hours 15 to 23. A list shorter than currentHour adds nothing.
     */
    private void appendTomorrowHours(WeatherBean weatherBean) {
        List<TomorrowHourBean> tomorrowHourBeanList = weatherBean.getTomorrow_hour();
        if(tomorrowHourBeanList != null){
            if(tomorrowHourBeanList.size() >= currentHour && currentHour >=0){
                tomorrowHours.addAll(tomorrowHourBeanList.subList(currentHour,tomorrowHourBeanList.size()));
            }
        }
    }

    /**
     * Used in the normal mode. It adds today's entries from currentHour onward, then tomorrow's
     * entries 0 to currentHour - 1. With 24-entry lists this always spans 24 consecutive hours.
     */
    private void appendTodayHours(WeatherBean weatherBean) {
        if(weatherBean != null){
            List<Today24Bean> today24BeenList = weatherBean.getToday_24();
            if(today24BeenList != null){
                if(today24BeenList.size() > currentHour && currentHour >= 0){
                    today24Hours.addAll(today24BeenList.subList(currentHour,today24BeenList.size()));
                }
            }
            List<TomorrowHourBean> tomorrowHourBeanList = weatherBean.getTomorrow_hour();
            if(tomorrowHourBeanList != null){
                // At currentHour 0 this block is skipped, and the whole strip comes from today's
                // list.
                if(tomorrowHourBeanList.size() >= currentHour&& currentHour > 0){
                    tomorrowHours.addAll(tomorrowHourBeanList.subList(0,currentHour));
                }
            }
        }

    }

    /**
     * Takes the hour from the first two characters after trimming, so " 06:12" gives 6. A
     * single-digit form such as "6:12" fails to parse, and the exception is ignored, leaving the
     * field as it was.
     */
    private void parseTodaySunTimes(WeatherBean weatherBean) {
        if(weatherBean == null){
            return;
        }
        TodayBean todayBean = weatherBean.getToday();
        if(todayBean != null){
            String sunrise = todayBean.getSunrise();
            String sunset = todayBean.getSunset();
            if(!TextUtils.isEmpty(sunrise) && sunrise.length() >= 2){
                try{
                    todaySunriseHour = Integer.parseInt(sunrise.trim().substring(0,2));
                }catch (Exception e){
                }

            }
            if(!TextUtils.isEmpty(sunset) && sunset.length() >= 2){
                try{
                    todaySunsetHour = Integer.parseInt(sunset.trim().substring(0,2));
                }catch (Exception e){

                }

            }
        }
    }
    /**
     * Parses tomorrow's sun times the same way. Both modes call it, because tomorrow's markers can
     * be placed in either mode.
     */
    private void parseTomorrowSunTimes(WeatherBean weatherBean) {
        if(weatherBean == null){
            return;
        }
        TomorrowBean tomorrowBean = weatherBean.getTomorrow();
        if(tomorrowBean != null){
            String sunrise = tomorrowBean.getSunrise();
            String sunset = tomorrowBean.getSunset();
            if(!TextUtils.isEmpty(sunrise) && sunrise.length() >= 2){
                try{
                    tomorrowSunriseHour = Integer.parseInt(sunrise.trim().substring(0,2));
                }catch (Exception e){
                }
            }
            if(!TextUtils.isEmpty(sunset) && sunset.length() >= 2){
                try{
                    tomorrowSunsetHour = Integer.parseInt(sunset.trim().substring(0,2));
                }catch (Exception e){
                }

            }
        }
    }

    /**
     * Maps a weather class code to a night drawable. Codes not listed keep the bg_cloudy_night
     * default.
     */
    private static int nightIconRes(int icon){//晚上
        int iconRes = R.drawable.bg_cloudy_night;
        if (icon == 10){
            iconRes = R.drawable.bg_yujiaxue;
        }else if (icon == 11){
            iconRes = R.drawable.bg_small_rain;
        }else if (icon == 12){
            iconRes = R.drawable.bg_dayu;
        }else if (icon == 13){
            iconRes = R.drawable.bg_small_snow;
        }else if (icon == 14){
            iconRes = R.drawable.bg_daxue;
        }else if (icon == 16){
            iconRes = R.drawable.bg_zhongxue;
        }else if (icon == 19){
            iconRes = R.drawable.bg_fuchen_night;
        }else if (icon == 20){
            iconRes = R.drawable.bg_dense_fog_night;
        }else if (icon == 26){
            iconRes = R.drawable.bg_overcasts;
        }else if (icon == 28){
            //keeps the default cloudy night background
        }else if (icon == 32){
            iconRes = R.drawable.bg_sunny_night;
        }else if (icon == 37){
            iconRes = R.drawable.bg_leizhenyu;
        }else if (icon == 39){
            iconRes = R.drawable.bg_zhenyu_night;
        }else if (icon == 40){
            iconRes = R.drawable.bg_baoyu;
        }else if (icon == 41){
            iconRes = R.drawable.bg_zhenxue_night;
        }else if (icon == 42){
            iconRes = R.drawable.bg_baoxue;
        }else if (icon == 60){
            iconRes = R.drawable.bg_baoyu;
        }else if (icon == 61){
            iconRes = R.drawable.bg_dongyu;
        }else if (icon == 62){
            iconRes = R.drawable.bg_yangsha_night;
        }else if (icon == 63){
            iconRes = R.drawable.bg_qiangshachenbao_night;
        }else if (icon == 64){
            iconRes = R.drawable.bg_zhongyu;
        }else if (icon == 65){
            iconRes = R.drawable.bg_dense_fog;
        }
        return iconRes;
    }
    /**
     * Maps a code to a day drawable. Unlisted codes reach the final else and get bg_cloudy, so the
     * initial fog default is kept only for the listed codes 20 and 65.
     */
    private static int dayIconRes(int icon){//白天
        int iconRes = R.drawable.bg_dense_fog;
        if (icon == 10){
            iconRes = R.drawable.bg_yujiaxue;
        }else if (icon == 11){
            iconRes = R.drawable.bg_small_rain;
        }else if (icon == 12){
            iconRes = R.drawable.bg_dayu;
        }else if (icon == 13){
            iconRes = R.drawable.bg_small_snow;
        }else if (icon == 14){
            iconRes = R.drawable.bg_daxue;
        }else if (icon == 16){
            iconRes = R.drawable.bg_zhongxue;
        }else if (icon == 19){
            iconRes = R.drawable.bg_fuchen;
        }else if (icon == 20){
            //keeps the default fog background
        }else if (icon == 26){
            iconRes = R.drawable.bg_overcasts;
        }else if (icon == 28){
            iconRes = R.drawable.bg_cloudy;
        }else if (icon == 32){
            iconRes = R.drawable.bg_sunny;
        }else if (icon == 37){
            iconRes = R.drawable.bg_leizhenyu;
        }else if (icon == 39){
            iconRes = R.drawable.bg_zhenyu;
        }else if (icon == 40){
            iconRes = R.drawable.bg_baoyu;
        }else if (icon == 41){
            iconRes = R.drawable.bg_zhenxue;
        }else if (icon == 42){
            iconRes = R.drawable.bg_baoxue;
        }else if (icon == 60){
            iconRes = R.drawable.bg_baoyu;
        }else if (icon == 61){
            iconRes = R.drawable.bg_dongyu;
        }else if (icon == 62){
            iconRes = R.drawable.bg_yangsha;
        }else if (icon == 63){
            iconRes = R.drawable.bg_qiangshachenbao;
        }else if (icon == 64){
            iconRes = R.drawable.bg_zhongyu;
        }else if (icon == 65){
            //keeps the default fog background
        }else{
            iconRes = R.drawable.bg_cloudy;
        }
        return iconRes;
    }



}
