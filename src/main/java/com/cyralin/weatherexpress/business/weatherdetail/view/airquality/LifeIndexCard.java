/*
 * Fills a life-index card with an almanac date and 宜/忌 lines, an optional festival image, and up
 * to twelve index tiles that open detail screens. setWeather copies the weather's life list and
 * calls render. bindData writes the date and the 宜/忌 text from the first list entry, wires the
 * festival or calendar click, hides every tile, and calls buildAdviceList. buildAdviceList builds
 * a filtered list plus fixed extra entries, and bindAdviceItems gives each list position its own
 * tile. Click handlers read adviceList, iconResIds and weather when tapped, so they use the data
 * from the latest bind.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.CalendarH5Activity;
import com.cyralin.weatherexpress.activity.LifeH5Activity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Festival;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LifeWeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter.LifeViewHolder;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.FestivalH5Activity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.LifeActivity;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 生活指数卡片：黄历宜忌与各项生活指数入口
 */
public class LifeIndexCard extends BaseCard{

    /**
     * Assigned only by setWeather; bindData, the tile builders and the click handlers all read it.
     */
    private WeatherBean weather;
    private LifeViewHolder viewHolder;
    /**
     * Unfiltered copy of the weather's life list; only its entry 0 is read, for the almanac text.
     */
    private List<LifeWeatherBean> lifeWeatherList = new ArrayList<>();
    private DistrictBO district;
    private Context context;
    /**
     * Filtered entries followed by the fixed extra entries; a tile's position in this list is the
     * index its click handler sends to LifeActivity.
     */
    private List<LifeWeatherBean> adviceList = new ArrayList<>();
    /**
     * Re-read from weather on each bindData; the festival click handler reads this field at tap
     * time.
     */
    private Festival festival;
    /**
     * Fourteen icons, indexed by the iconPosition values used in bindAdviceItem and
     * setLifeItemClick; slot 0 is overwritten by bindTemperature with a temperature icon.
     */
    int[] iconResIds = {R.drawable.icon_wear, R.drawable.icon_umbrella, R.drawable.icon_cold, R.drawable.icon_allergy, R.drawable.icon_sport, R.drawable.icon_radiation, R.drawable.icon_drying, R.drawable.icon_carwash, R.drawable.icon_road
    ,R.drawable.icon_travel,R.drawable.icon_fishing,R.drawable.icon_majiang,R.drawable.icon_jiemeng,R.drawable.icon_constellation};


    /**
     * Only the festival is taken from weatherBean, and only when both it and context are non-null;
     * the weather field stays null until setWeather.
     */
    public LifeIndexCard(LifeViewHolder holder, WeatherBean weatherBean, Context context, DistrictBO district){
        this.viewHolder = holder;
        this.district = district;
        this.context = context;
        if(weatherBean != null && this.context != null){
            this.festival = weatherBean.getFestival();
        }
    }

    /**
     * weather and its life list must be non-null, because addAll throws on a null collection. This
     * copy is what bindData reads the almanac from, so it is refreshed before render.
     */
    public void setWeather(WeatherBean weather) {
        if(lifeWeatherList != null) {
            lifeWeatherList.clear();
            lifeWeatherList.addAll(weather.getLifeWeather());
        }
        this.weather = weather;
        render();
    }


    /**
     * Nothing to wire here; click listeners are set during bindData because they depend on the
     * bound data.
     */
    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {

        // Current date, rolled back a day below for the yesterday view.
        Calendar calendar = Calendar.getInstance();

        viewHolder.tipLayout.setVisibility(View.VISIBLE);
        viewHolder.festivalIcon.setVisibility(View.GONE);

        // Starts as a single empty element, so without usable almanac text both length checks
        // below fail and the default 宜 and 忌 texts are shown.
        String[] advice = {""}; //宜忌
        // When the weather asks for data handling, the card labels itself as yesterday's. roll
        // moves only the day of year without carrying into the year, so on January 1 it gives
        // December 31 of the same year; the MM月dd日 format shows no year.
        if (weather != null && weather.isNeedDealData()) {
            viewHolder.title.setText("昨日生活指数");
            calendar.roll(Calendar.DAY_OF_YEAR, -1);
        } else {
            viewHolder.title.setText("今日生活指数");
        }

        // Requires at least two entries even though only entry 0 is read. Its detail is split on
        // ';', with index 1 used as the 宜 line and index 2 as the 忌 line.
        if (lifeWeatherList != null && lifeWeatherList.size() >1 && lifeWeatherList.get(0) != null && !TextUtils.isEmpty(lifeWeatherList.get(0).getAdviseDetail())) {
            advice = lifeWeatherList.get(0).getAdviseDetail().split(";");
        }

        String time = new SimpleDateFormat("MM月dd日").format(calendar.getTime());

        viewHolder.timeText.setText(time);

        // The first character becomes the title, the second character is skipped, and at most four
        // space-separated words are kept. Example: "宜 a b c d e" gives title "宜: " and rest "a b c
        // d e", which has 5 words, so the text is "宜: a b c d". With four or fewer words the whole
        // rest is kept.
        if (advice.length > 1 && !TextUtils.isEmpty(advice[1]) && advice[1].length() > 1) {
            String title = advice[1].substring(0, 1) + ": ";
            String content = advice[1].substring(2);
            if (!TextUtils.isEmpty(content)) {
                String[] contentarr = content.split(" ");
                if (contentarr != null && contentarr.length > 4) {
                    content = title + contentarr[0] + " " + contentarr[1] + " "
                            + contentarr[2] + " " + contentarr[3];
                }else {
                    content = title + content;
                }

                viewHolder.shouldText.setText(content);

            } else {
                viewHolder.shouldText.setText("宜: 破屋 祭祀 余事勿取");
            }
        } else {
            viewHolder.shouldText.setText("宜: 破屋 祭祀 余事勿取");
        }

        // Same parsing as the 宜 line, applied to advice[2] for the avoid text.
        if (advice.length > 2 && !TextUtils.isEmpty(advice[2])&& advice[2].length() > 1) {
            String title = advice[2].substring(0, 1) + ": ";
            String content = advice[2].substring(2);
            if (!TextUtils.isEmpty(content)) {
                String[] contentarr = content.split(" ");
                if (contentarr != null && contentarr.length > 4) {
                    content = title + contentarr[0] + " " + contentarr[1] + " "
                            + contentarr[2] + " " + contentarr[3];
                }else {
                    content = title + content;
                }
                viewHolder.avoidText.setText(content);

            } else {
                viewHolder.avoidText.setText("忌: 嫁娶 安葬");
            }
        }else {
            viewHolder.avoidText.setText("忌: 嫁娶 安葬");
        }

        // Read again on every bind, so when newer data has no festival the card falls back to the
        // calendar click.
        festival = weather.getFestival();

        // A festival replaces the tip area with its image. Tapping it reports B24 and opens the
        // festival page with the festival's url.
        if(festival != null){
            viewHolder.tipLayout.setVisibility(View.GONE);
            viewHolder.festivalIcon.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(context, viewHolder.festivalIcon, festival.getImage());

            viewHolder.festivalIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context,"B24");
                    Utils.reportEvent("B24");
                    Intent intent = new Intent(context, FestivalH5Activity.class);
                    intent.putExtra("loadurl",festival.getUrl());
                    context.startActivity(intent);
                }
            });


        }else{
            // Without a festival, tapping the calendar area reports B13 and opens the calendar
            // page.
            viewHolder.calendarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context,"B13");
                    Utils.reportEvent("B13");
                    Intent intent = new Intent(context,CalendarH5Activity.class);
                    context.startActivity(intent);
                }
            });
        }

        // All twelve index slots are hidden first, so slots with no entry this time stay hidden;
        // bindAdviceItem shows each slot it fills.
        viewHolder.clothLayout.setVisibility(View.GONE);
        viewHolder.umbrellaLayout.setVisibility(View.GONE);
        viewHolder.coldLayout.setVisibility(View.GONE);
        viewHolder.allergyLayout.setVisibility(View.GONE);
        viewHolder.sportLayout.setVisibility(View.GONE);
        viewHolder.radiationLayout.setVisibility(View.GONE);
        viewHolder.dryingLayout.setVisibility(View.GONE);
        viewHolder.washcarLayout.setVisibility(View.GONE);
        viewHolder.fishLayout.setVisibility(View.GONE);
        viewHolder.majiangLayout.setVisibility(View.GONE);
        viewHolder.jiemengLayout.setVisibility(View.GONE);
        viewHolder.constellationLayout.setVisibility(View.GONE);

        // Runs after all tiles are hidden, so only the slots it fills become visible again.
        buildAdviceList();
    }

    /**
     * Rebuilt from scratch on each bind. It keeps non-null entries that have both a detail and a
     * title and drops the lvyou and drive icons. It then appends majiang, jiemeng and
     * constellation when BaseApplication.isShowCalenOrConsAd is set, or constellation alone
     * otherwise.
     */
    private void buildAdviceList() {
        adviceList.clear();
        if (weather != null) {
            // This local reads the weather's own list, not the lifeWeatherList copy, and shadows
            // that field inside this method.
            List<LifeWeatherBean> lifeWeatherList = weather.getLifeWeather();
            if (lifeWeatherList != null) {
                for (LifeWeatherBean lifeWeather : lifeWeatherList) {
                    if (lifeWeather == null) continue;
                    if (!TextUtils.isEmpty(lifeWeather.getAdviseDetail()) && !TextUtils.isEmpty(lifeWeather.getAdviseTitle())) {
                        if (!"lvyou".equals(lifeWeather.getIcon()) && !"drive".equals(lifeWeather.getIcon())) {
                            adviceList.add(lifeWeather);
                        }
                    }
                }
            }
        }
        // The extras go at the end, so their tiles depend on how many real entries passed the
        // filter. Example: 9 kept entries take positions 0 to 8, and the three extras land at 9,
        // 10 and 11, which are the fish, majiang and jiemeng slots.
        if(BaseApplication.isShowCalenOrConsAd) {
            for (int i = 0;i < 3 ;i ++) {
                LifeWeatherBean lifeWeatherBean = new LifeWeatherBean();
                if(i == 0){
                    lifeWeatherBean.setIcon("majiang");
                    lifeWeatherBean.setAdviseTitle("麻将占卜");
                    lifeWeatherBean.setAdviseDetail("麻将占卜");
                }else if(i == 1){
                    lifeWeatherBean.setIcon("jiemeng");
                    lifeWeatherBean.setAdviseTitle("周公解梦");
                    lifeWeatherBean.setAdviseDetail("周公解梦");
                }else{
                    lifeWeatherBean.setIcon("constellation");
                    lifeWeatherBean.setAdviseTitle("星座屋");
                    lifeWeatherBean.setAdviseDetail("星座屋");
                }
                adviceList.add(lifeWeatherBean);
            }
        }else{
            LifeWeatherBean lifeWeatherBean = new LifeWeatherBean();
            lifeWeatherBean.setIcon("constellation");
            lifeWeatherBean.setAdviseTitle("星座屋");
            lifeWeatherBean.setAdviseDetail("星座屋");
            adviceList.add(lifeWeatherBean);
        }
        bindAdviceItems();
    }

    /**
     * The slot's views come from the list position, but the icon, text and click target come from
     * the icon key. Any key not matched below still shows the slot and its title, but this call
     * sets no icon or handler for it.
     */
    private void bindAdviceItem(final String icon, final int position, String title, TextView text, ImageView image, LinearLayout onclickLayout) {
        onclickLayout.setVisibility(View.VISIBLE);
        // chuanyi takes its icon and text from the current hour's temperature and ignores the
        // title; the layout still opens LifeActivity with iconPosition 0.
        if ("chuanyi".equals(icon)) {
            bindTemperature(text, image);
            setLifeItemClick(onclickLayout, position, 0);
        } else {
            if ("daisan".equals(icon)) {
                setLifeItemClick(onclickLayout, position, 1);
                image.setImageResource(iconResIds[1]);
            } else if ("ganmao".equals(icon)) {
                setLifeItemClick(onclickLayout, position, 2);
                image.setImageResource(iconResIds[2]);
            } else if ("waichu".equals(icon)) {
                setLifeItemClick(onclickLayout, position, 3);
                image.setImageResource(iconResIds[3]);
            } else if ("chenlian".equals(icon)) {
                setLifeItemClick(onclickLayout, position, 4);
                image.setImageResource(iconResIds[4]);
            } else if ("zwx".equals(icon)) {
                setLifeItemClick(onclickLayout, position, 5);
                image.setImageResource(iconResIds[5]);
            } else if ("shine".equals(icon)) {
                setLifeItemClick(onclickLayout, position, 6);
                image.setImageResource(iconResIds[6]);
            } else if ("washcar".equals(icon)) {
                setLifeItemClick(onclickLayout, position, 7);
                image.setImageResource(iconResIds[7]);
            } else if ("fish".equals(icon)) {
                // fish uses index 10 in iconResIds; indexes 8 and 9 are not selected by any key
                // here.
                setLifeItemClick(onclickLayout, position, 10);
                image.setImageResource(iconResIds[10]);
            }else if("majiang".equals(icon)){
                // These three keys open their pages through setItemClick instead of LifeActivity.
                setItemClick(onclickLayout,icon);
                image.setImageResource(iconResIds[11]);
            }else if("jiemeng".equals(icon)){
                setItemClick(onclickLayout,icon);
                image.setImageResource(iconResIds[12]);
            }else if("constellation".equals(icon)){
                setItemClick(onclickLayout,icon);
                image.setImageResource(iconResIds[13]);
            }
            text.setText(title);
        }
    }

    private void bindAdviceItems() {
        // Position i fills the i-th slot for i from 1 to 12; positions above 12 have no case and
        // are skipped. The label is the first space-separated word of the title, so a title "A B"
        // shows as "A".
        if (adviceList != null) {
            // entry 0 holds the almanac and is shown separately
            for (int i = 0; i < adviceList.size(); i++) {

                switch (i) {
                    case 1:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.clothText, viewHolder.clothIcon,viewHolder.clothLayout);
                        break;
                    case 2:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.umbrellaText, viewHolder.umbrellaIcon,viewHolder.umbrellaLayout);
                        break;
                    case 3:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.coldText, viewHolder.coldIcon,viewHolder.coldLayout);
                        break;
                    case 4:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.allergyText, viewHolder.allergyIcon,viewHolder.allergyLayout);
                        break;
                    case 5:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.sportText, viewHolder.sportIcon,viewHolder.sportLayout);
                        break;
                    case 6:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.radiationText, viewHolder.radiationIcon,viewHolder.radiationLayout);
                        break;
                    case 7:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.dryingText, viewHolder.dryingIcon,viewHolder.dryingLayout);
                        break;
                    case 8:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.washcarText, viewHolder.washcarIcon,viewHolder.washcarLayout);
                        break;
                    case 9:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.fishText, viewHolder.fishIcon,viewHolder.fishLayout);
                        break;
                    case 10:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.majiangText, viewHolder.majiangIcon,viewHolder.majiangLayout);
                        break;
                    case 11:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.jiemengText, viewHolder.jiemengIcon,viewHolder.jiemengLayout);
                        break;
                    case 12:
                        bindAdviceItem(adviceList.get(i).getIcon(), i, adviceList.get(i).getAdviseTitle().split(" ")[0],
                                viewHolder.constellationText, viewHolder.constellationIcon,viewHolder.constellationLayout);
                        break;

                }
            }
        }
    }

    /**
     * Opens the page for one of the extra entries. majiang and jiemeng open LifeH5Activity with
     * show_type set to the key, and constellation opens the constellation detail screen. Each
     * click first sends its event id to both analytics calls.
     */
    private void setItemClick(LinearLayout onclickLayout, final String icon) {
        onclickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                if("majiang".equals(icon)){
                    MobclickAgent.onEvent(context,"majiangzhanbu_click");
                    Utils.reportEvent("majiangzhanbu_click");
                    intent.setClass(context,LifeH5Activity.class);
                    intent.putExtra("show_type",icon);
                }else if("jiemeng".equals(icon)){
                    MobclickAgent.onEvent(context,"zhougongjiemeng_click");
                    Utils.reportEvent("zhougongjiemeng_click");
                    intent.setClass(context,LifeH5Activity.class);
                    intent.putExtra("show_type",icon);
                }else if("constellation".equals(icon)){
                    MobclickAgent.onEvent(context,"P19");
                    Utils.reportEvent("P19");
                    intent.setClass(context,com.cyralin.weatherexpress.business.constellation.view.activity.ConstellationDetailActivity.class);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * position indexes adviceList, the filtered list built in buildAdviceList. iconPosition selects
     * both the icon resource and the analytics event, and positions without a case send no event.
     * Everything is read when the click happens, so slot 0 of iconResIds holds whatever
     * bindTemperature last stored. Nothing starts when context is null.
     */
    private void setLifeItemClick(LinearLayout onclickLayout, final int position, final int iconPosition) {
        onclickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null) {
                    Intent intent = new Intent(context, LifeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // position was fixed at bind time, but the entry is looked up in adviceList at
                    // tap time, so a rebuild between bind and tap changes which entry is sent.
                    intent.putExtra("lifeweatherbean", (Serializable) adviceList.get(position));
                    intent.putExtra("resource", iconResIds[iconPosition]);
                    intent.putExtra("weatherbean", weather);
                    intent.putExtra("position", iconPosition);
                    intent.putExtra("Dis", district);
                    // The description is computed at tap time from the current hour's temperature
                    // or the day/night display temperature.
                    intent.putExtra("desc", describeDayTemp());
                    context.startActivity(intent);
                    switch (iconPosition) {
                        case 0 :
                            MobclickAgent.onEvent(context,"B12");
                            Utils.reportEvent("B12");
                            break;
                        case 1 :
                            MobclickAgent.onEvent(context,"B14");
                            Utils.reportEvent("B14");
                            break;
                        case 2 :
                            MobclickAgent.onEvent(context,"B15");
                            Utils.reportEvent("B15");
                            break;
                        case 3 :
                            MobclickAgent.onEvent(context,"B16");
                            Utils.reportEvent("B16");
                            break;
                        case 4 :
                            MobclickAgent.onEvent(context,"B19");
                            Utils.reportEvent("B19");
                            break;
                        case 5 :
                            MobclickAgent.onEvent(context,"B17");
                            Utils.reportEvent("B17");
                            break;
                        case 6 :
                            MobclickAgent.onEvent(context,"B18");
                            Utils.reportEvent("B18");
                            break;
                        case 7 :
                            MobclickAgent.onEvent(context,"B22");
                            Utils.reportEvent("B22");
                            break;
                        case 10 :
                            MobclickAgent.onEvent(context,"B23");
                            Utils.reportEvent("B23");
                            break;
                    }

                }
            }
        });
    }

    /**
     * Uses the today_24 entry at the current hour index, and only when the index is inside the
     * list. If the temperature does not parse, the exception is swallowed and the tile is left
     * unchanged. Example: a temp of "20" selects life_cool, sets the text to 天气舒适 and stores
     * life_cool in iconResIds[0].
     */
    private void bindTemperature(TextView lifeText, ImageView lifeIcon){
        if(weather != null){
            List<Today24Bean> today_24 = weather.getToday_24();
            int index = com.oa.eastfirst.util.Utils.getCurrentHourIndex();
            if(today_24 != null && today_24.size() > index){
                Today24Bean today24Bean = today_24.get(index);
                if(today24Bean != null){
                    String temp = today24Bean.getTemp();

                    try{
                        if(!TextUtils.isEmpty(temp)){
                            // Stored so this tile's click handler sends the same icon to
                            // LifeActivity.
                            iconResIds[0] = getTempIcon(Integer.parseInt(temp.trim()));
                            lifeIcon.setImageResource(getTempIcon(Integer.parseInt(temp.trim())));
                            lifeText.setText("天气"+describeTemp(Integer.parseInt(temp.trim())));
                        }
                    } catch (Exception ex){
                        ;
                    }

                }
            }
        }
    }

    /**
     * Integer bands: below -5, -5 to 9, 10 to 16, 17 to 23, 24 to 28, above 28. Example: 9 gives
     * 寒冷 and 10 gives 较冷.
     */
    private String describeTemp(int temp) {
        return temp < -5 ? "严寒" :
                temp >= -5 && temp <= 9 ? "寒冷" :
                        temp >= 10 && temp <= 16 ? "较冷" :
                                temp >= 17 && temp <= 23 ? "舒适" :
                                        temp >= 24 && temp <= 28 ? "较热" :
                                                temp > 28 ? "炎热" : "";
    }

    /**
     * Same bands as describeTemp, so the icon and text for one temperature match; for example, 25
     * gives life_little_hot alongside 较热.
     */
    private int getTempIcon(int temp) {
            return temp < -5 ? R.drawable.life_very_cold :
                    temp >= -5 && temp <= 9 ? R.drawable.life_cold :
                            temp >= 10 && temp <= 16 ? R.drawable.life_little_cold :
                                    temp >= 17 && temp <= 23 ? R.drawable.life_cool :
                                            temp >= 24 && temp <= 28 ? R.drawable.life_little_hot :
                                                    temp > 28 ? R.drawable.life_hot : R.drawable.icon_wear;

    }

    /**
     * Builds the text passed to the detail screen. District codes starting with jd or gj use
     * TemperatureUtils.getDisplayTemp on today's day and night temperatures; other districts use
     * the current hour's entry. Any exception, such as a null code, an index past the list or a
     * non-numeric value, is caught, and the result stays empty.
     */
    private String describeDayTemp(){
        String temperature = "";
        try {
            if(district != null && weather != null){
                if(district.getCode().startsWith("jd") || district.getCode().startsWith("gj")){
                    temperature = describeTemp(Integer.parseInt(TemperatureUtils.getDisplayTemp(weather.getToday().getTemp_day(),weather.getToday().getTemp_night())));
                }else{
                    List<Today24Bean> today_24 = weather.getToday_24();
                    if(today_24 != null){
                        int index = com.oa.eastfirst.util.Utils.getCurrentHourIndex();
                        // Unlike bindTemperature, there is no size check here; an out-of-range
                        // index throws and is caught by the outer try, leaving the text empty.
                        Today24Bean today24Bean = today_24.get(index);
                        if(today24Bean != null && !TextUtils.isEmpty(today24Bean.getTemp())){
                            try{
                                temperature = describeTemp(Integer.parseInt(today24Bean.getTemp().trim()));
                            } catch (Exception ex){
                            }
                        }
                    }
                }
            }
        } catch (Exception ex){

        }
        return temperature;
    }
}
