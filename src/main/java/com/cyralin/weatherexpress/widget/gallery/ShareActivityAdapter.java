/*
 * Supplies the pages of a share-gallery pager. Default mode has three pages: a today card, a card
 * with today and the following day, and a page that shows a supplied bitmap. Single mode has only
 * the bitmap page. Each page is inflated fresh in getView and tagged with its position, and
 * setBitmap later uses that tag to find the bitmap page and swap its image in place. The weather
 * cards all draw from one WeatherBean whose isNeedDealData flag, read once, moves every lookup
 * from today's lists to tomorrow's and pushes the next-day sources one index further. The current
 * hour picks day or night artwork, and weather text or numeric icon codes are mapped to drawables
 * through ordered comparison chains.
 */
package com.cyralin.weatherexpress.widget.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.ShareActivity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Air15dayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowHourBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;

import java.util.Calendar;
import java.util.List;

public class ShareActivityAdapter extends RecyclingPagerAdapter {

    /**
     * Null when the adapter is built without a context. A non-null value is cast to Activity in
     * the constructor and to ShareActivity in setBitmap, and every string lookup in the mapping
     * methods resolves through it.
     */
    private Context context;
    private LayoutInflater inflater;
    private WeatherBean weather;
    /**
     * Display width in pixels, read once in the constructor. It sizes the QR image height as 2/15
     * of the width, so 1080 gives 144. It stays 0 when the context is null.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Decides only whether iv_locate is visible or gone on every page.
     */
    private boolean showLocate = false;

    /**
     * Image for the bitmap page; createThirdView reads it each time that page is built, and
     * setBitmap can replace it later.
     */
    private Bitmap bitmap;
    /**
     * True while the today card shows its EditText in place of the label. The edit icon toggles
     * it, and hideKeyboard checks it.
     */
    private boolean editing = false;
    /**
     * Copied from WeatherBean.isNeedDealData at construction. When true, current-hour data comes
     * from tomorrow_hour, today's range and AQI come from getTomorrow, and the next-day half uses
     * future index 2 and air_15day index 2. When false, those are today_24, getToday, air_quality,
     * getTomorrow and air_15day index 1.
     */
    private boolean useTomorrow = false;
    /**
     * When non-empty, this overrides weather.getName() as the city label on every page.
     */
    private String cityName;
    private final int modeDefault = 0;
    private final int modeSingle = 1;
    /**
     * 0 gives three pages and 1 gives just the bitmap page. getCount, getView and setBitmap each
     * read it on every call.
     */
    private int mode = modeDefault;
    /**
     * Reassigned by every createTodayView call, so it refers to the EditText of the most recently
     * inflated today card. The edit listener and hideKeyboard both use this field.
     */
    EditText editText;

    /**
     * A non-null context is cast to Activity to read the display size, so it must be an Activity.
     * A null context only yields an inflater from the application context and leaves both screen
     * sizes at 0. A null bean leaves useTomorrow false, and the weather cards then keep their
     * inflated defaults.
     */
    public ShareActivityAdapter(Context context,WeatherBean weather, boolean showLocate,Bitmap bitmap) {
        if(context != null){
            this.inflater = LayoutInflater.from(context);
            this.screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            this.screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        }else{
            this.inflater = LayoutInflater.from(BaseApplication.getContext());
        }
        this.weather = weather;
        this.context = context;
        this.showLocate = showLocate;
        this.bitmap = bitmap;
        if(this.weather != null){
            this.useTomorrow = this.weather.isNeedDealData();//数据是否需要特殊处理
        }
    }

    /**
     * Any value other than 1 behaves as default mode. The pager sees a change only when it next
     * asks for the count and the views.
     */
    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Used by all three page builders in preference to the bean's name; an empty or null value
     * falls back to the bean.
     */
    public void setCityName(String cityName){
        this.cityName = cityName;
    }

    /**
     * Stores the bitmap for pages built later. If the bitmap page already exists, its image view
     * is updated directly rather than the pages being rebuilt.
     */
    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
        if(context != null){
            // The tag must match what getView stored: the bitmap page sits at position 0 in single
            // mode and at position 2 otherwise. If that page has not been created yet, nothing
            // changes here, and createThirdView uses the stored bitmap later.
            View page = ((ShareActivity)context).getGalleryView().findViewWithTag(mode == modeSingle ? 0 : 2);
            if(page != null){
                ((ImageView) page.findViewById(R.id.iv_share_view)).setImageBitmap(bitmap);
            }
        }else{
            // With no context there is no ShareActivity gallery to search, so the pager is only
            // told that its data changed.
            this.notifyDataSetChanged();
        }
    }

    /**
     * The count follows mode alone: mode 1 yields 1, and any other mode yields 3.
     */
    @Override
    public int getCount() {
        if(mode == modeSingle){
            return 1;
        }else{
            return 3;
        }
    }

    /**
     * Builds a new page on every call and never reuses a recycled convertView for a known
     * position. The position is stored as the view's tag so setBitmap can locate the bitmap page
     * with findViewWithTag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(mode == modeSingle){
            // In single mode, position 0 is the bitmap page rather than the today card.
            if(position == 0){
                convertView = createThirdView();
            }
        }else{
            if(position == 0){
                convertView = createTodayView();
            }
            else if(position == 1){
                convertView = createTwoDayView();
            }
            else if(position == 2){
                convertView = createThirdView();
            }
        }
        // The tag is the autoboxed Integer position, which is what setBitmap searches for with an
        // int literal.
        convertView.setTag(position);
        return convertView;
    }

    /**
     * Builds the single-day card: city and locate marker, a background chosen from the current
     * hour's weather text, the current-hour icon, temperature and text, the AQI badge, the weekday
     * and the day's low-to-high range. Without a WeatherBean, only the QR size and the edit toggle
     * are set up.
     */
    private View createTodayView(){
        View big = inflater.inflate(R.layout.share_weather_today_layout, null);
        View rl_root = big.findViewById(R.id.rl_root);
        TextView tv_city = (TextView) big.findViewById(R.id.tv_city);
        ImageView iv_bg = (ImageView) big.findViewById(R.id.iv_share_bg);
        ImageView icon_weather = (ImageView) big.findViewById(R.id.iv_weather_icon);
        TextView today_temp = (TextView) big.findViewById(R.id.tv_temp);
        TextView today_weather = (TextView) big.findViewById(R.id.today_weather);
        ImageView iv_aqi = (ImageView) big.findViewById(R.id.iv_air_aqi);
        ImageView iv_locate = (ImageView) big.findViewById(R.id.iv_locate);
        TextView tv_week = (TextView) big.findViewById(R.id.tv_week);
        TextView tv_alltemp = (TextView) big.findViewById(R.id.tv_all_temp);
        TextView tv_weatherdesc = (TextView) big.findViewById(R.id.tv_weather_desc);
        ImageView iv_edittext = (ImageView) big.findViewById(R.id.iv_edit_text);
        final TextView tv_edittext = (TextView) big.findViewById(R.id.tv_edit_text);
        editText = (EditText) big.findViewById(R.id.et_edit_text);
        ImageView iv_qrCode = (ImageView) big.findViewById(R.id.iv_erweima);
        // In this layout the QR image's parent must be a RelativeLayout, or the cast fails; the
        // two-day card needs a LinearLayout instead.
        RelativeLayout.LayoutParams qrCodeLayoutParams =   (RelativeLayout.LayoutParams)iv_qrCode.getLayoutParams();
        qrCodeLayoutParams.height = 2*screenWidth/15;
        iv_qrCode.setLayoutParams(qrCodeLayoutParams);

        // Each tap flips between editing and display. Entering edit mode hides the label and
        // focuses the EditText. Leaving it hides the keyboard, clears focus and copies the typed
        // text into the label, or restores the placeholder prompt when nothing was typed.
        iv_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!editing){
                    editing = true;
                    tv_edittext.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                }else{
                    editing = false;
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    tv_edittext.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                    editText.clearFocus();

                    if(TextUtils.isEmpty(editText.getText())){
                        tv_edittext.setText("可用50字记录每次的分享");
                    }else{
                        tv_edittext.setText(editText.getText());
                    }
                }
            }
        });

        if(null != weather){
            if(showLocate){
                iv_locate.setVisibility(View.VISIBLE);
            }else{
                iv_locate.setVisibility(View.GONE);
            }

            // The same label rule is repeated in the other two builders, so a change here usually
            // belongs there too.
            if(!TextUtils.isEmpty(cityName)){
                tv_city.setText(cityName);
            }else{
                tv_city.setText(weather.getName());
            }

            //背景图
            int hour = Utils.getCurrentHour();
            // Hours 7 through 17 count as day; 6, 18 and all later or earlier hours get the night
            // artwork. The same test chooses the icon variant further down.
            if(hour > 6 && hour < 18){
                // Both the root background and the share image are keyed by getWeatherText. That
                // method reads Calendar's HOUR_OF_DAY itself rather than this hour value.
                rl_root.setBackgroundResource(getWeatherBgDay(getWeatherText(weather)));
                iv_bg.setImageResource(getShareBgDay(getWeatherText(weather)));
            }else{
                rl_root.setBackgroundResource(getWeatherBgNight(getWeatherText(weather)));
                iv_bg.setImageResource(getShareBgNight(getWeatherText(weather)));
            }

            // In the shifted case, tomorrow_hour stands in for today_24 and the tomorrow bean
            // supplies the AQI. Otherwise the two branches set the same views the same way.
            if(useTomorrow){
                // The hour is used directly as a list index, so the list needs at least hour+1
                // entries. For example, at hour 14 a 12-entry list is skipped, and the icon,
                // temperature and text keep their layout defaults.
                if(weather.getTomorrow_hour() != null && weather.getTomorrow_hour().size() > hour){
                    TomorrowHourBean todaybean = weather.getTomorrow_hour().get(hour);
                    if(todaybean != null){
                        String icon = todaybean.getIcon();
                        // 32 is the fallback code when the icon string is missing or not an
                        // integer. Both icon mappers render it as a sunny icon, day or night
                        // variant.
                        int type = 32;
                        try{
                            type = Integer.parseInt(icon);
                        }catch(Exception e){

                        }
                        if(hour > 6 && hour < 18){
                            icon_weather.setImageResource(getDayBgMidRes(type));
                        }else{
                            icon_weather.setImageResource(this.getNightBgMidRes(type));
                        }
                        // The raw temperature gets a degree sign, so 23 becomes 23°. The weather
                        // text is prefixed with 当前.
                        today_temp.setText(todaybean.getTemp()+"°");
                        today_weather.setText("当前"+todaybean.getWeather());
                    }

                }
                TomorrowBean tn = weather.getTomorrow();
                if(null != tn){
                    // The badge uses the tomorrow bean's quality index. With no tomorrow bean the
                    // badge is hidden rather than left at the default shape.
                    iv_aqi.setBackgroundResource(getAirQualityBg(weather.getTomorrow().getQuality_Index()));
                }else{
                    iv_aqi.setVisibility(View.GONE);
                }
            }else{
                // Unshifted source: today_24 is indexed by the same hour, with the same size check
                // and icon fallback as the tomorrow_hour branch.
                if(weather.getToday_24() != null && weather.getToday_24().size() > hour){
                    Today24Bean todaybean = weather.getToday_24().get(hour);
                    if(todaybean != null){
                        String icon = todaybean.getIcon();
                        int type = 32;
                        try{
                            type = Integer.parseInt(icon);
                        }catch(Exception e){

                        }
                        if(hour > 6 && hour < 18){
                            icon_weather.setImageResource(getDayBgMidRes(type));
                        }else{
                            icon_weather.setImageResource(this.getNightBgMidRes(type));
                        }
                        today_temp.setText(todaybean.getTemp()+"°");
                        today_weather.setText("当前"+todaybean.getWeather());
                    }
                }
                // Without air-quality data the badge is hidden; with it, getAirQualityBg picks the
                // shape from the index string.
                if(null != weather.getAir_quality()){
                    iv_aqi.setBackgroundResource(getAirQualityBg(weather.getAir_quality().getIndex()));
                }else{
                    iv_aqi.setVisibility(View.GONE);
                }
            }

            //星期
            Calendar cal = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the cases in
            // getWeekdayName.
            int w = cal.get(Calendar.DAY_OF_WEEK);
            tv_week.setText("今天"+"·"+getWeekdayName(w));

            // The range puts the night temperature first, so night 12 and day 20 give 12~20°. A
            // missing source bean leaves the layout's text in place.
            if(useTomorrow){
                TomorrowBean tn = weather.getTomorrow();
                if(null != tn){
                    tv_alltemp.setText(weather.getTomorrow().getTemp_night() +"~" + weather.getTomorrow().getTemp_day() + "°");
                }
            }else{
                if(null != weather.getToday()){
                    tv_alltemp.setText(weather.getToday().getTemp_night() +"~" + weather.getToday().getTemp_day() + "°");
                }
            }
        }
        return big;
    }

    /**
     * Builds the two-half card. The first half repeats the today card's background, icon, text,
     * AQI, weekday and range logic, minus the current temperature. The second half shows the
     * following day, taken from future index 2 when useTomorrow is set and from the tomorrow bean
     * otherwise. Without a WeatherBean only the QR height is set.
     */
    private View createTwoDayView(){
        View big = inflater.inflate(R.layout.share_weather_twoday_layout, null);
        RelativeLayout rl_today = (RelativeLayout) big.findViewById(R.id.rl_today);
        ImageView todaybg = (ImageView) big.findViewById(R.id.iv_share_today_bg);
        ImageView icon_today = (ImageView) big.findViewById(R.id.icon_today_weather);
        TextView today_weather = (TextView) big.findViewById(R.id.tv_today_weather);
        ImageView iv_today_aqi = (ImageView) big.findViewById(R.id.iv_today_aqi);
        TextView today_week = (TextView) big.findViewById(R.id.tv_today_week);
        TextView today_temp = (TextView) big.findViewById(R.id.tv_today_temp);

        RelativeLayout rl_tomorow = (RelativeLayout) big.findViewById(R.id.rl_tomorrow);
        ImageView tomorrowbg = (ImageView) big.findViewById(R.id.iv_share_tomorrow_bg);
        ImageView icon_tomorrow = (ImageView) big.findViewById(R.id.icon_tomorrow_weather);
        TextView tomorrow_weather = (TextView) big.findViewById(R.id.tv_tomorrow_weather);
        ImageView iv_tomorrow_aqi = (ImageView) big.findViewById(R.id.iv_tomorrow_aqi);
        TextView tomorrow_week = (TextView) big.findViewById(R.id.tv_tomorrow_week);
        TextView tomorrow_temp = (TextView) big.findViewById(R.id.tv_tomorrow_temp);

        ImageView iv_qrCode = (ImageView) big.findViewById(R.id.iv_erweima);
        TextView tv_city = (TextView) big.findViewById(R.id.tv_city);
        ImageView iv_locate = (ImageView) big.findViewById(R.id.iv_locate);

        // Here the QR image's parent must be a LinearLayout for this cast to succeed.
        LinearLayout.LayoutParams qrCodeLayoutParams =
                (LinearLayout.LayoutParams)iv_qrCode.getLayoutParams();
        qrCodeLayoutParams.height = 2*screenWidth/15;
        iv_qrCode.setLayoutParams(qrCodeLayoutParams);

        if(null != weather){
            if(showLocate){
                iv_locate.setVisibility(View.VISIBLE);
            }else{
                iv_locate.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(cityName)){
                tv_city.setText(cityName);
            }else{
                tv_city.setText(weather.getName());
            }

            //背景图
            //今天
            int hour = Utils.getCurrentHour();
            // Only the first half's background follows the current-hour text; the second half is
            // themed from the next day's day or night text further down.
            if(hour > 6 && hour < 18){
                rl_today.setBackgroundResource(getWeatherBgDay(getWeatherText(weather)));
                todaybg.setImageResource(getShareBgDay(getWeatherText(weather)));
            }else{
                rl_today.setBackgroundResource(getWeatherBgNight(getWeatherText(weather)));
                todaybg.setImageResource(getShareBgNight(getWeatherText(weather)));
            }

            // Same source switch as in createTodayView: tomorrow_hour and the tomorrow bean
            // replace today_24 and air_quality when useTomorrow is set.
            if(useTomorrow){
                if(weather.getTomorrow_hour() != null && weather.getTomorrow_hour().size() > hour){
                    TomorrowHourBean todaybean = weather.getTomorrow_hour().get(hour);
                    if(todaybean != null){
                        String icon = todaybean.getIcon();
                        int type = 32;
                        try{
                            type = Integer.parseInt(icon);
                        }catch(Exception e){

                        }
                        if(hour > 6 && hour < 18){
                            icon_today.setImageResource(getDayBgMidRes(type));
                        }else{
                            icon_today.setImageResource(this.getNightBgMidRes(type));
                        }
                        today_weather.setText("当前"+todaybean.getWeather());
                    }
                }
                TomorrowBean tn = weather.getTomorrow();
                if(null != tn){
                    iv_today_aqi.setBackgroundResource(getAirQualityBg(weather.getTomorrow().getQuality_Index()));
                }else{
                    iv_today_aqi.setVisibility(View.GONE);
                }
            }else{
                if(weather.getToday_24() != null && weather.getToday_24().size() > hour){
                    Today24Bean todaybean = weather.getToday_24().get(hour);
                    if(todaybean != null){
                        String icon = todaybean.getIcon();
                        int type = 32;
                        try{
                            type = Integer.parseInt(icon);
                        }catch(Exception e){

                        }
                        if(hour > 6 && hour < 18){
                            icon_today.setImageResource(getDayBgMidRes(type));
                        }else{
                            icon_today.setImageResource(this.getNightBgMidRes(type));
                        }

                        today_weather.setText("当前"+todaybean.getWeather());
                    }
                }
                if(null != weather.getAir_quality()){
                    iv_today_aqi.setBackgroundResource(getAirQualityBg(weather.getAir_quality().getIndex()));
                }else{
                    iv_today_aqi.setVisibility(View.GONE);
                }
            }

            //星期
            Calendar cal = Calendar.getInstance();
            int w = cal.get(Calendar.DAY_OF_WEEK);
            today_week.setText("今天"+"·"+getWeekdayName(w));

            //温度
            if(useTomorrow){
                TomorrowBean tn = weather.getTomorrow();
                if(null != tn){
                    today_temp.setText(weather.getTomorrow().getTemp_night() +"~" + weather.getTomorrow().getTemp_day() + "°");
                }
            }else{
                if(null != weather.getToday()){
                    today_temp.setText(weather.getToday().getTemp_night() +"~" + weather.getToday().getTemp_day() + "°");
                }
            }

            //明天
            if(useTomorrow){
                // In the shifted case the following day is entry 2 of the future list, so the list
                // needs at least three entries. With fewer, the second half keeps its layout
                // defaults.
                if(weather.getFuture() != null && weather.getFuture().size() > 2){
                    FutureBean futurebean = weather.getFuture().get(2);
                    // A null entry returns the card at once, leaving the whole second half
                    // unfilled, including its weekday and AQI badge.
                    if(futurebean == null){
                        return big;
                    }
                    // Day hours use the daytime text and Day_Class code, and night hours use the
                    // night text and Night_Class. The hour tested is the current one, not a time
                    // on the following day.
                    if(hour > 6 && hour < 18){
                        rl_tomorow.setBackgroundResource(getWeatherBgDay(futurebean.getWeather_day()));
                        tomorrowbg.setImageResource(getShareBgDay(futurebean.getWeather_day()));
                    }else{
                        rl_tomorow.setBackgroundResource(getWeatherBgNight(futurebean.getWeather_night()));
                        tomorrowbg.setImageResource(getShareBgNight(futurebean.getWeather_night()));
                    }
                    if(hour > 6 && hour < 18){
                        icon_tomorrow.setImageResource(getDayBgMidRes(futurebean.getDay_Class()));
                        tomorrow_weather.setText((futurebean.getWeather_day()));
                    }else{
                        icon_tomorrow.setImageResource(this.getNightBgMidRes(futurebean.getNight_Class()));
                        tomorrow_weather.setText((futurebean.getWeather_night()));
                    }
                    // On a Saturday, w+1 is 8, which getWeekdayName's default branch turns into
                    // Sunday, the correct next day.
                    tomorrow_week.setText("明天"+"·"+getWeekdayName(w+1));
                    // The next-day range uses a hyphen, e.g. 10-18°, unlike the tilde in today's
                    // range.
                    tomorrow_temp.setText(futurebean.getTemp_night() +"-" + futurebean.getTemp_day() + "°");

                    List<Air15dayBean> aqData = weather.getAir_15day();
                    // Air data index 2 pairs with future index 2. The badge is hidden when that
                    // entry is missing or the list is too short.
                    if(aqData != null && aqData.size() > 2 && aqData.get(2) != null){
                        iv_tomorrow_aqi.setBackgroundResource(getAirQualityBg(aqData.get(2).getQuality_Index()));
                    }else{
                        iv_tomorrow_aqi.setVisibility(View.GONE);
                    }
                }
            }else{
                // Unshifted case: the tomorrow bean fills the second half and air_15day index 1
                // supplies its AQI. With no tomorrow bean, the second half stays as inflated.
                TomorrowBean tn = weather.getTomorrow();
                if(null != tn){
                    if(hour > 6 && hour < 18){
                        rl_tomorow.setBackgroundResource(getWeatherBgDay(tn.getWeather_day()));
                        tomorrowbg.setImageResource(getShareBgDay(tn.getWeather_day()));
                    }else{
                        rl_tomorow.setBackgroundResource(getWeatherBgNight(tn.getWeather_night()));
                        tomorrowbg.setImageResource(getShareBgNight(tn.getWeather_night()));
                    }
                    if(hour > 6 && hour < 18){
                        icon_tomorrow.setImageResource(getDayBgMidRes(tn.getDay_Class()));
                        tomorrow_weather.setText((tn.getWeather_day()));
                    }else{
                        icon_tomorrow.setImageResource(this.getNightBgMidRes(tn.getNight_Class()));
                        tomorrow_weather.setText((tn.getWeather_night()));
                    }
                    tomorrow_week.setText("明天"+"·"+getWeekdayName(w+1));
                    tomorrow_temp.setText(tn.getTemp_night() +"-" + tn.getTemp_day() + "°");
                    List<Air15dayBean> aqData = weather.getAir_15day();
                    // Index 1 needs at least two entries. The check guards both the size and a
                    // null entry before the index is parsed.
                    if(aqData != null && aqData.size() > 1 && aqData.get(1) != null){
                        iv_tomorrow_aqi.setBackgroundResource(getAirQualityBg(aqData.get(1).getQuality_Index()));
                    }else{
                        iv_tomorrow_aqi.setVisibility(View.GONE);
                    }
                }
            }
        }
        return big;
    }

    /**
     * Builds the bitmap page, which needs no WeatherBean: the locate marker, the city label
     * (cityName first, then the bean's name, otherwise the layout text) and the current bitmap,
     * which may still be null.
     */
    private View createThirdView(){
        View big = inflater.inflate(R.layout.share_weather_third_layout, null);
        ImageView iv_locate = (ImageView) big.findViewById(R.id.iv_locate);
        TextView tv_city = (TextView) big.findViewById(R.id.tv_city);
        ImageView iv_sharebitmap =(ImageView) big.findViewById(R.id.iv_share_view);
        if(showLocate){
            iv_locate.setVisibility(View.VISIBLE);
        }else{
            iv_locate.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(cityName)){
            tv_city.setText(cityName);
        }else if(weather != null){
            tv_city.setText(weather.getName());
        }
        iv_sharebitmap.setImageBitmap(bitmap);
        return big;
    }

    // 晴天
    private static final int SHARE_BG_QING = R.drawable.bg_share_sunny;
    // 晴夜
    private static final int SHARE_BG_QING_NIGHT = R.drawable.bg_share_sunny_night;
    // 阴天
    private static final int SHARE_BG_YIN = R.drawable.bg_share_overcast;
    // 阴天夜间
    private static final int SHARE_BG_YIN_NIGHT = R.drawable.bg_share_overcast_night;
    // 多云
    private static final int SHARE_BG_CLOUDY = R.drawable.bg_share_duoyun;
    // 多云夜间
    private static final int SHARE_BG_CLOUDY_NIGHT = R.drawable.bg_share_duoyun_night;
    // 下雨天
    private static final int SHARE_BG_RAIN = R.drawable.bg_share_rain;
    // 下雨天夜间
    private static final int SHARE_BG_RAIN_NIGHT = R.drawable.bg_share_rain_night;
    // 雪天
    private static final int SHARE_BG_SNOW = R.drawable.bg_share_snow;
    // 雪天夜间
    private static final int SHARE_BG_SNOW_NIGHT = R.drawable.bg_share_snow_night;
    // 雷阵雨
    private static final int SHARE_BG_LEI = R.drawable.bg_share_leizhenyu;
    // 雾霾
    private static final int SHARE_BG_MAI = R.drawable.bg_share_wumai;
    // 雾霾夜间
    private static final int SHARE_BG_MAI_NIGHT = R.drawable.bg_share_wumai_night;
    // 雾天
    private static final int SHARE_BG_WU = R.drawable.bg_share_wu;
    // 雾天夜间
    private static final int SHARE_BG_WU_NIGHT = R.drawable.bg_share_wu_night;

    //天气背景图
    private static final int W_BG_LEI = R.drawable.w_bg_lei;
    /**
     * Drawables for the card root backgrounds. The sunny day background is referenced directly in
     * getWeatherBgDay rather than through a constant here.
     */
    private static final int W_BG_YU = R.drawable.w_bg_yu;
    private static final int W_BG_MAI = R.drawable.w_bg_mai;
    private static final int W_BG_MAI_NIGHT = R.drawable.w_bg_mai_night;
    private static final int W_BG_QING_NIGHT = R.drawable.w_bg_night;
    private static final int W_BG_YIN = R.drawable.w_bg_yin;
    private static final int W_BG_YIN_NIGHT = R.drawable.w_bg_yin_night;
    private static final int W_BG_DUOYUN = R.drawable.w_bg_duoyun;
    private static final int W_BG_DUOYUN_NIGHT = R.drawable.w_bg_duoyun_night;
    private static final int W_BG_XUE = R.drawable.w_bg_xue;
    private static final int W_BG_FOG = R.drawable.w_bg_fog;

    //分享背景图
    private int getShareBgNight(String weather){
        // Maps a weather text to a night share image by testing groups in a fixed order, with
        // exact matches for some resource strings and substring matches for others. The first
        // group that matches wins, so a text containing both the weather_mai and weather_fog
        // substrings gets the haze image, because fog is tested last. Every test resolves its
        // string through context on each call.
        if(weather != null){
            if(weather.equals(context.getString(R.string.weather_qing))){
                return SHARE_BG_QING_NIGHT;
            }else if(weather.equals(context.getString(R.string.weather_cloudy))){
                return SHARE_BG_CLOUDY_NIGHT;
            }else if(weather.contains(context.getString(R.string.weather_overcast))){
                return SHARE_BG_YIN_NIGHT;
            }else if(weather.equals(context.getString(R.string.weather_leizhenyu))
                    || weather.equals(context.getString(R.string.weather_leizhenyu_binbao))
                    || weather.contains(context.getString(R.string.weather_lightning))){
                return SHARE_BG_LEI;
            }else if(weather.equals(context.getString(R.string.weather_zhenyu))
                    || weather.equals(context.getString(R.string.weather_xiaoyu))
                    || weather.equals(context.getString(R.string.weather_zhongyu))
                    || weather.equals(context.getString(R.string.weather_dayu))
                    || weather.equals(context.getString(R.string.weather_baoyu))
                    || weather.equals(context.getString(R.string.weather_dadaobaoyu))
                    || weather.equals(context.getString(R.string.weather_tedabaoyu))
                    || weather.equals(context.getString(R.string.weather_dongyu))
                    || weather.equals(context.getString(R.string.weather_xiaodaozhongyu))
                    || weather.equals(context.getString(R.string.weather_zhongdaodayu))
                    || weather.equals(context.getString(R.string.weather_dadaobaoyu))
                    || weather.equals(context.getString(R.string.weather_baoyudaodabaoyu))
                    || weather.equals(context.getString(R.string.weather_dabaoyudaoteda))){
                // The rain group has its own night image, while the weather_leizhenyu group
                // returns SHARE_BG_LEI by day and by night alike.
                return SHARE_BG_RAIN_NIGHT;
            }else if(weather.equals(context.getString(R.string.weather_yujiaxue))
                    || weather.equals(context.getString(R.string.weather_zhenxue))
                    || weather.equals(context.getString(R.string.weather_xiaoxue))
                    || weather.equals(context.getString(R.string.weather_zhongxue))
                    || weather.equals(context.getString(R.string.weather_daxue))
                    || weather.equals(context.getString(R.string.weather_baoxue))
                    || weather.equals(context.getString(R.string.weather_xiaodaozhongxue))
                    || weather.equals(context.getString(R.string.weather_zhongdaodaxue))
                    || weather.equals(context.getString(R.string.weather_dadaobaoxue))){
                return SHARE_BG_SNOW_NIGHT;
            }else if(weather.equals(context.getString(R.string.weather_fuchen))
                    || weather.equals(context.getString(R.string.weather_yangsha))
                    || weather.equals(context.getString(R.string.weather_qiangshachenbao))
                    || weather.contains(context.getString(R.string.weather_mai))
                    || weather.contains(context.getString(R.string.weather_sha))){
                return SHARE_BG_MAI_NIGHT;
            }else if(weather.contains(context.getString(R.string.weather_fog))){
                return SHARE_BG_WU_NIGHT;
            }else{
                return SHARE_BG_CLOUDY_NIGHT;
            }
        }
        // A null text gets the same cloudy night image as an unmatched one.
        return SHARE_BG_CLOUDY_NIGHT;
    }

    /**
     * Day counterpart of getShareBgNight, with the same test order. A null or unmatched text gives
     * SHARE_BG_CLOUDY.
     */
    private int getShareBgDay(String weather){
        if(weather != null){
            if(weather.equals(context.getString(R.string.weather_qing))){
                return SHARE_BG_QING;
            }else if(weather.equals(context.getString(R.string.weather_cloudy))){
                return SHARE_BG_CLOUDY;
            }else if(weather.contains(context.getString(R.string.weather_overcast))){
                return SHARE_BG_YIN;
            }else if(weather.equals(context.getString(R.string.weather_leizhenyu))
                    || weather.equals(context.getString(R.string.weather_leizhenyu_binbao))
                    || weather.contains(context.getString(R.string.weather_lightning))){
                return SHARE_BG_LEI;
            }else if(weather.equals(context.getString(R.string.weather_zhenyu))
                    || weather.equals(context.getString(R.string.weather_xiaoyu))
                    || weather.equals(context.getString(R.string.weather_zhongyu))
                    || weather.equals(context.getString(R.string.weather_dayu))
                    || weather.equals(context.getString(R.string.weather_baoyu))
                    || weather.equals(context.getString(R.string.weather_dadaobaoyu))
                    || weather.equals(context.getString(R.string.weather_tedabaoyu))
                    || weather.equals(context.getString(R.string.weather_dongyu))
                    || weather.equals(context.getString(R.string.weather_xiaodaozhongyu))
                    || weather.equals(context.getString(R.string.weather_zhongdaodayu))
                    || weather.equals(context.getString(R.string.weather_dadaobaoyu))
                    || weather.equals(context.getString(R.string.weather_baoyudaodabaoyu))
                    || weather.equals(context.getString(R.string.weather_dabaoyudaoteda))){
                return SHARE_BG_RAIN;
            }else if(weather.equals(context.getString(R.string.weather_yujiaxue))
                    || weather.equals(context.getString(R.string.weather_zhenxue))
                    || weather.equals(context.getString(R.string.weather_xiaoxue))
                    || weather.equals(context.getString(R.string.weather_zhongxue))
                    || weather.equals(context.getString(R.string.weather_daxue))
                    || weather.equals(context.getString(R.string.weather_baoxue))
                    || weather.equals(context.getString(R.string.weather_xiaodaozhongxue))
                    || weather.equals(context.getString(R.string.weather_zhongdaodaxue))
                    || weather.equals(context.getString(R.string.weather_dadaobaoxue))){
                return SHARE_BG_SNOW;
            }else if(weather.equals(context.getString(R.string.weather_fuchen))
                    || weather.equals(context.getString(R.string.weather_yangsha))
                    || weather.equals(context.getString(R.string.weather_qiangshachenbao))
                    || weather.contains(context.getString(R.string.weather_mai))
                    || weather.contains(context.getString(R.string.weather_sha))){
                return SHARE_BG_MAI;
            }else if(weather.contains(context.getString(R.string.weather_fog))){
                return SHARE_BG_WU;
            }else{
                return SHARE_BG_CLOUDY;
            }
        }
        return SHARE_BG_CLOUDY;
    }

    /**
     * Chooses the card root background for day hours using the same ordered tests as the share
     * images. A null or unmatched text gives W_BG_DUOYUN.
     */
    private int getWeatherBgDay(String weather){
        if(weather != null){
            if(weather.equals(context.getString(R.string.weather_qing))){
                return R.drawable.w_bg_qing_day;
            }else if(weather.equals(context.getString(R.string.weather_cloudy))){
                return W_BG_DUOYUN;
            }else if(weather.contains(context.getString(R.string.weather_overcast))){
                return W_BG_YIN;
            }else if(weather.equals(context.getString(R.string.weather_leizhenyu))
                    || weather.equals(context.getString(R.string.weather_leizhenyu_binbao))
                    || weather.contains(context.getString(R.string.weather_lightning))){
                return W_BG_LEI;
            }else if(weather.equals(context.getString(R.string.weather_zhenyu))
                    || weather.equals(context.getString(R.string.weather_xiaoyu))
                    || weather.equals(context.getString(R.string.weather_zhongyu))
                    || weather.equals(context.getString(R.string.weather_dayu))
                    || weather.equals(context.getString(R.string.weather_baoyu))
                    || weather.equals(context.getString(R.string.weather_dadaobaoyu))
                    || weather.equals(context.getString(R.string.weather_tedabaoyu))
                    || weather.equals(context.getString(R.string.weather_dongyu))
                    || weather.equals(context.getString(R.string.weather_xiaodaozhongyu))
                    || weather.equals(context.getString(R.string.weather_zhongdaodayu))
                    || weather.equals(context.getString(R.string.weather_dadaobaoyu))
                    || weather.equals(context.getString(R.string.weather_baoyudaodabaoyu))
                    || weather.equals(context.getString(R.string.weather_dabaoyudaoteda))){
                return W_BG_YU;
            }else if(weather.equals(context.getString(R.string.weather_yujiaxue))
                    || weather.equals(context.getString(R.string.weather_zhenxue))
                    || weather.equals(context.getString(R.string.weather_xiaoxue))
                    || weather.equals(context.getString(R.string.weather_zhongxue))
                    || weather.equals(context.getString(R.string.weather_daxue))
                    || weather.equals(context.getString(R.string.weather_baoxue))
                    || weather.equals(context.getString(R.string.weather_xiaodaozhongxue))
                    || weather.equals(context.getString(R.string.weather_zhongdaodaxue))
                    || weather.equals(context.getString(R.string.weather_dadaobaoxue))){
                return W_BG_XUE;
            }else if(weather.equals(context.getString(R.string.weather_fuchen))
                    || weather.equals(context.getString(R.string.weather_yangsha))
                    || weather.equals(context.getString(R.string.weather_qiangshachenbao))
                    || weather.contains(context.getString(R.string.weather_mai))
                    || weather.contains(context.getString(R.string.weather_sha))){
                return W_BG_MAI;
            }else if(weather.contains(context.getString(R.string.weather_fog))){
                return W_BG_FOG;
            }else{
                return W_BG_DUOYUN;
            }
        }
        return W_BG_DUOYUN;
    }

    /**
     * Night root background. Only the qing, cloudy, overcast and haze groups have night-specific
     * images; the weather_leizhenyu, rain, snow and fog groups reuse the day drawables. A null or
     * unmatched text gives the duoyun night drawable.
     */
    private int getWeatherBgNight(String weather){
        if(weather != null){
            if(weather.equals(context.getString(R.string.weather_qing))){
                return W_BG_QING_NIGHT;
            }else if(weather.equals(context.getString(R.string.weather_cloudy))){
                return W_BG_DUOYUN_NIGHT;
            }else if(weather.contains(context.getString(R.string.weather_overcast))){
                return W_BG_YIN_NIGHT;
            }else if(weather.equals(context.getString(R.string.weather_leizhenyu))
                    || weather.equals(context.getString(R.string.weather_leizhenyu_binbao))
                    || weather.contains(context.getString(R.string.weather_lightning))){
                return W_BG_LEI;
            }else if(weather.equals(context.getString(R.string.weather_zhenyu))
                    || weather.equals(context.getString(R.string.weather_xiaoyu))
                    || weather.equals(context.getString(R.string.weather_zhongyu))
                    || weather.equals(context.getString(R.string.weather_dayu))
                    || weather.equals(context.getString(R.string.weather_baoyu))
                    || weather.equals(context.getString(R.string.weather_dadaobaoyu))
                    || weather.equals(context.getString(R.string.weather_tedabaoyu))
                    || weather.equals(context.getString(R.string.weather_dongyu))
                    || weather.equals(context.getString(R.string.weather_xiaodaozhongyu))
                    || weather.equals(context.getString(R.string.weather_zhongdaodayu))
                    || weather.equals(context.getString(R.string.weather_dadaobaoyu))
                    || weather.equals(context.getString(R.string.weather_baoyudaodabaoyu))
                    || weather.equals(context.getString(R.string.weather_dabaoyudaoteda))){
                return W_BG_YU;
            }else if(weather.equals(context.getString(R.string.weather_yujiaxue))
                    || weather.equals(context.getString(R.string.weather_zhenxue))
                    || weather.equals(context.getString(R.string.weather_xiaoxue))
                    || weather.equals(context.getString(R.string.weather_zhongxue))
                    || weather.equals(context.getString(R.string.weather_daxue))
                    || weather.equals(context.getString(R.string.weather_baoxue))
                    || weather.equals(context.getString(R.string.weather_xiaodaozhongxue))
                    || weather.equals(context.getString(R.string.weather_zhongdaodaxue))
                    || weather.equals(context.getString(R.string.weather_dadaobaoxue))){
                return W_BG_XUE;
            }else if(weather.equals(context.getString(R.string.weather_fuchen))
                    || weather.equals(context.getString(R.string.weather_yangsha))
                    || weather.equals(context.getString(R.string.weather_qiangshachenbao))
                    || weather.contains(context.getString(R.string.weather_mai))
                    || weather.contains(context.getString(R.string.weather_sha))){
                return W_BG_MAI_NIGHT;
            }else if(weather.contains(context.getString(R.string.weather_fog))){
                return W_BG_FOG;
            }else{
                return W_BG_DUOYUN_NIGHT;
            }
        }
        return R.drawable.w_bg_duoyun_night;
    }

    /**
     * Reads the hourly weather text for the current HOUR_OF_DAY (0 to 23) from tomorrow_hour or
     * today_24, depending on useTomorrow. It returns an empty string when the bean, list, entry or
     * text is missing, or when the list is shorter than hour+1; at 23, for example, the list needs
     * 24 entries.
     */
    private String getWeatherText(WeatherBean weather){
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if(useTomorrow){
            if(weather != null){
                if(weather.getTomorrow_hour() != null && weather.getTomorrow_hour().size() > hour){
                    if(weather.getTomorrow_hour().get(hour) != null){
                        String res= weather.getTomorrow_hour().get(hour).getWeather();
                        if(!TextUtils.isEmpty(res)){
                            return res;
                        }
                    }
                }
            }
        }else{
            if(weather != null){
                if(weather.getToday_24() != null && weather.getToday_24().size() > hour){
                    if(weather.getToday_24().get(hour) != null){
                        String res= weather.getToday_24().get(hour).getWeather();
                        if(!TextUtils.isEmpty(res)){
                            return res;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Maps a numeric icon code to a mid-sized day icon, with one equality test per known code. The
     * initial value is always overwritten, because the final else returns the sunny icon for
     * unknown codes. For example, 64 gives bg_zhongyu_mid and 99 gives bg_sunny_mid. It is static
     * because it reads no instance state.
     */
    public static int getDayBgMidRes(int type) {
        int res = R.drawable.bg_dense_fog_mid;
        if(type == 12) {
            res = R.drawable.bg_dayu_mid;
        } else if (type == 11) {
            res = R.drawable.bg_small_rain_mid;
        } else if (type == 10) {
            res = R.drawable.bg_yujiaxue_mid;
        } else if (type == 14) {
            res = R.drawable.bg_daxue_mid;
        } else if (type == 13) {
            res = R.drawable.bg_small_snow_mid;
        } else if (type == 16) {
            res = R.drawable.bg_zhongxue_mid;
        } else if (type == 19) {
            res = R.drawable.bg_fuchen_mid;
        }  else if (type == 60) {
            res = R.drawable.bg_baoyu_mid;
        } else if (type == 39) {
            res = R.drawable.bg_zhenyu_mid;
        } else if (type == 40) {
            res = R.drawable.bg_baoyu_mid;
        } else if (type == 41) {
            res = R.drawable.bg_zhenxue_mid;
        } else if (type == 42) {
            res = R.drawable.bg_baoxue_mid;
        } else if (type == 64) {
            res = R.drawable.bg_zhongyu_mid;
        } else if (type == 20) {
            res = R.drawable.bg_dense_fog_mid;
        } else if (type == 62) {
            res = R.drawable.bg_yangsha_mid;
        } else if (type == 26) {
            res = R.drawable.bg_cloudy_mid;
        } else if (type == 28) {
            res = R.drawable.bg_cloudy_mid;
        } else if (type == 61) {
            res = R.drawable.bg_dongyu_mid;
        } else if (type == 65) {
            res = R.drawable.bg_dense_fog_mid;
        } else if (type == 32) {
            res = R.drawable.bg_sunny_mid;
        } else if (type == 63) {
            res = R.drawable.bg_qiangshachenbao_mid;
        } else if(type == 37) {
            res = R.drawable.bg_leizhenyu_mid;
        } else {
            res = R.drawable.bg_sunny_mid;
        }
        return res;
    }

    /**
     * Night counterpart of getDayBgMidRes. Codes 19, 20, 32, 39, 41, 62 and 63 switch to night
     * variants, and 26 uses the overcast icon. With no else branch, an unknown code keeps the
     * initial cloudy night icon, so 99 gives bg_cloudy_night_mid.
     */
    public int getNightBgMidRes(int type) {
        int res = R.drawable.bg_cloudy_night_mid;
        if (type == 12) {
            res = R.drawable.bg_dayu_mid;
        } else if (type == 11) {
            res = R.drawable.bg_small_rain_mid;
        } else if (type == 10) {
            res = R.drawable.bg_yujiaxue_mid;
        } else if (type == 14) {
            res = R.drawable.bg_daxue_mid;
        } else if (type == 13) {
            res = R.drawable.bg_small_snow_mid;
        } else if (type == 16) {
            res = R.drawable.bg_zhongxue_mid;
        } else if (type == 19) {
            res = R.drawable.bg_fuchen_night_mid;
        } else if (type == 60) {
            res = R.drawable.bg_baoyu_mid;
        } else if (type == 39) {
            res = R.drawable.bg_zhenyu_night_mid;
        } else if (type == 40) {
            res = R.drawable.bg_baoyu_mid;
        } else if (type == 41) {
            res = R.drawable.bg_zhenxue_night_mid;
        } else if (type == 42) {
            res = R.drawable.bg_baoxue_mid;
        } else if (type == 64) {
            res = R.drawable.bg_zhongyu_mid;
        } else if (type == 20) {
            res = R.drawable.bg_dense_fog_night_mid;
        } else if (type == 62) {
            res = R.drawable.bg_yangsha_night_mid;
        } else if (type == 26) {
            res = R.drawable.bg_overcasts_mid;
        } else if (type == 28) {
            res = R.drawable.bg_cloudy_night_mid;
        } else if (type == 61) {
            res = R.drawable.bg_dongyu_mid;
        } else if (type == 65) {
            res = R.drawable.bg_dense_fog_mid;
        } else if (type == 32) {
            res = R.drawable.bg_sunny_night_mid;
        } else if (type == 63) {
            res = R.drawable.bg_qiangshachenbao_night_mid;
        } else if(type == 37) {
            res = R.drawable.bg_leizhenyu_mid;
        }

        return res;
    }
    /**
     * Parses the index and picks a badge shape by half-open band: [0,50) excellent, [50,100) good,
     * [100,150) mild, [150,200) moderate, [200,300) severe, [300,500) serious, 500 and up super
     * serious. For example, "120" gives the mild shape. Empty, non-numeric and negative values
     * keep the excellent default, and a parse failure is only printed.
     */
    private int getAirQualityBg(String qualityIndex){
        int aqbg = R.drawable.shape_air_excellent_bg;
        if(TextUtils.isEmpty(qualityIndex)){
            return aqbg;
        }
        try{
            int qi =  Integer.parseInt(qualityIndex);

            if(qi >= 0 && qi < 50){
                aqbg = R.drawable.shape_air_excellent_bg;
            }
            else if(qi >= 50 && qi < 100){
                aqbg = R.drawable.shape_air_good_bg;
            }
            else if(qi >= 100 && qi < 150){
                aqbg = R.drawable.shape_air_mild_bg;
            }
            else if(qi >= 150 && qi < 200){
                aqbg = R.drawable.shape_air_moderate_bg;
            }
            else if(qi >= 200 && qi < 300){
                aqbg = R.drawable.shape_air_severe_bg;
            }
            else if(qi >= 300 && qi < 500){
                aqbg = R.drawable.shape_air_serious_bg;
            }
            else if(qi >= 500){
                aqbg = R.drawable.shape_air_super_serious_bg;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return aqbg;
    }

    private String getWeekdayName(int week_int){
        if(context == null){
            return context.getString(R.string.monday);
        }
        // Converts a Calendar DAY_OF_WEEK value to a name from string resources. Any value outside
        // 1 to 7, such as the 8 passed for the day after Saturday, falls to the Sunday default.
        switch(week_int){
            case Calendar.SUNDAY:
                return context.getString(R.string.sunday);
            case Calendar.MONDAY:
                return context.getString(R.string.monday);
            case Calendar.TUESDAY:
                return context.getString(R.string.tuesday);
            case Calendar.WEDNESDAY:
                return context.getString(R.string.wednesday);
            case Calendar.THURSDAY:
                return context.getString(R.string.thursday);
            case Calendar.FRIDAY:
                return context.getString(R.string.friday);
            case Calendar.SATURDAY:
                return context.getString(R.string.saturday);
            default:
                return  context.getString(R.string.sunday);
        }
    }

    /**
     * Only dismisses the soft keyboard for the EditText while in edit mode. It leaves editing true
     * and the EditText visible, so the next tap on the edit icon still takes the leave-edit path
     * and copies the typed text into the label.
     */
    public void  hideKeyboard(){
        if(editing && editText != null && context != null){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
