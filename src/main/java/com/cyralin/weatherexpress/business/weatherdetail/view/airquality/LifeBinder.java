/*
 * Binds the life-advice card of the weather detail screen: the date, the almanac "宜"/"忌" lines, a
 * festival image or calendar entry, and up to twelve advice slots with icons, texts and
 * click-through pages. The needDealData flag from the WeatherBean decides whether today's or
 * tomorrow's lists feed every step. setWeather refills the first-row list and calls render.
 * bindData hides all slots, then runs the today or tomorrow chain: it sets the header, builds the
 * advice list and binds that list position by position. Click listeners read needDealData, the
 * advice lists and iconResIds when tapped, so they see the state at tap time rather than at bind
 * time.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.CalendarH5Activity;
import com.cyralin.weatherexpress.activity.LifeH5Activity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.constellation.view.activity.ConstellationDetailActivity;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Festival;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LifeWeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LifeWeatherTomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowHourBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.FestivalH5Activity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.LifeActivity;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One binder serves one card, and it keeps the holder, the bean and the lists derived from it
 * across repeated binds.
 */
public class LifeBinder extends BaseCard{

    /**
     * bindData writes to this holder's layouts before the null checks in the card methods, so it
     * must be set before bindData runs.
     */
    private WeatherDetailAdapter3.LifeHolder holder;
    private WeatherBean weatherBean;
    private Context context;
    /**
     * Filled only by setWeather, from the bean's today advice list; only its first entry is read,
     * for its advise detail, which carries the "宜"/"忌" text.
     */
    private List<LifeWeatherBean> todayLifeList = new ArrayList<>();
    /**
     * Entries actually shown for today, rebuilt on every bind; an entry's index here is both its
     * slot in bindTodayItems and the index the detail listener reads back on tap.
     */
    private List<LifeWeatherBean> todayAdvises = new ArrayList<>();
    /**
     * Tomorrow counterpart of todayLifeList, also filled only by setWeather.
     */
    private List<LifeWeatherTomorrowBean> tomorrowLifeList = new ArrayList<>();
    /**
     * Tomorrow counterpart of todayAdvises; setDetailClickListener reads it instead of
     * todayAdvises whenever needDealData is true at tap time.
     */
    private List<LifeWeatherTomorrowBean> tomorrowAdvises = new ArrayList<>();
    /**
     * True selects the tomorrow data everywhere, false the today data; it is taken from the bean
     * in the constructor and in setWeather, and stays false when the constructor receives a null
     * bean.
     */
    private boolean needDealData = false;
    private DistrictBO district;
    /**
     * Icon table indexed by the resource position given to setDetailClickListener and
     * bindAdviseItem: 0 is the clothing slot, 1 to 7 the weather advice types, 10 fishing and 11
     * to 13 the three menu entries. It is an instance field, and index 0 is overwritten with a
     * temperature icon whenever the clothing slot binds.
     */
    int[] iconResIds = { R.drawable.icon_wear, R.drawable.icon_umbrella,
            R.drawable.icon_cold, R.drawable.icon_allergy, R.drawable.icon_sport,
            R.drawable.icon_radiation, R.drawable.icon_drying, R.drawable.icon_carwash,
            R.drawable.icon_road, R.drawable.icon_travel, R.drawable.icon_fishing,
            R.drawable.icon_majiang, R.drawable.icon_jiemeng, R.drawable.icon_constellation };

    /**
     * Taken from the constructor's bean only; when non-null, the header shows its image instead of
     * wiring the calendar row.
     */
    private Festival festival;

    /**
     * With a null bean, weatherBean and festival stay null and needDealData stays false.
     * bindTodayItems then binds nothing, because it checks weatherBean, even though the fixed menu
     * entries are still added to the list.
     */
    public LifeBinder(WeatherDetailAdapter3.LifeHolder holder, WeatherBean weatherBean, Context context, DistrictBO district){
        this.holder = holder;
        if(weatherBean != null) {
            this.festival = weatherBean.getFestival();
            this.weatherBean = weatherBean;
            needDealData = weatherBean.isNeedDealData();
        }
        this.context = context;
        this.district = district;
    }

    /**
     * Only the flag and the first-row list come from the new bean; weatherBean and festival keep
     * their constructor values, so the advice slots are still built from the constructor's bean.
     * Ends by calling render from BaseCard.
     */
    public void setWeather(WeatherBean weatherBean){
        needDealData = weatherBean.isNeedDealData();
        if(needDealData){
            // The list is cleared before addAll so that repeated calls replace the rows instead of
            // appending to them.
            tomorrowLifeList.clear();
            tomorrowLifeList.addAll(weatherBean.getLifeWeatherTomorrow());
        }else {
            todayLifeList.clear();
            todayLifeList.addAll(weatherBean.getLifeWeather());
        }
        render();
    }

    /**
     * Left empty; every listener is attached during bindData instead, because its target depends
     * on the data being bound.
     */
    @Override
    public void bindEvents() {

    }

    /**
     * All twelve advice slots are hidden first, so a slot that gets no entry at its index stays
     * hidden; the binding that follows makes visible only the slots it fills.
     */
    @Override
    public void bindData() {
        //先隐藏生活建议项
        holder.clothLayout.setVisibility(View.GONE);
        holder.umbrellaLayout.setVisibility(View.GONE);
        holder.coldLayout.setVisibility(View.GONE);
        holder.allergyLayout.setVisibility(View.GONE);
        holder.sportLayout.setVisibility(View.GONE);
        holder.radiationLayout.setVisibility(View.GONE);
        holder.dryingLayout.setVisibility(View.GONE);
        holder.washCarLayout.setVisibility(View.GONE);
        holder.fishLayout.setVisibility(View.GONE);
        holder.mahjongLayout.setVisibility(View.GONE);
        holder.dreamLayout.setVisibility(View.GONE);
        holder.constellationLayout.setVisibility(View.GONE);

        // The same flag is read again at tap time to pick the advice list for the detail page, so
        // the list bound here and the list read on tap come from the same mode only if the flag
        // has not changed since.
        if(needDealData){
            bindTomorrowCards();
        }else {
            bindTodayCards();
        }
    }

    /**
     * Fills the header row for today, then builds and binds the advice slots. The "宜"/"忌" text
     * comes from the first todayLifeList entry's advise detail, split on ';': segment 1 gives the
     * "宜" line, segment 2 the "忌" line, and segment 0 is not used.
     */
    private void bindTodayCards(){
        if (holder != null) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.iconDate.setVisibility(View.VISIBLE);

            //宜忌
            String[] adviseDetail = {""};
            // The array starts as a single empty segment, so a missing list, an empty list, a null
            // first entry or a null detail all make both lines fall back to their fixed default
            // text.
            if (todayLifeList != null && !todayLifeList.isEmpty() && todayLifeList.get(0) != null
                    && todayLifeList.get(0).getAdviseDetail() != null) {
                adviseDetail = todayLifeList.get(0).getAdviseDetail().split(";");
            }
            // The pattern formats the device's current date as month and day only, with no year.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");


            String time = sdf.format(new Date());
            holder.timeText.setText(time);

            // Worked example: the segment "宜 a b c d e" gives the label "宜: " and the rest "a b c
            // d e", which has five tokens, so only four are kept and the line reads "宜: a b c d".
            // The segment "宜 a b" is shown whole, as "宜: a b".
            if (adviseDetail != null && adviseDetail.length > 1 && !TextUtils.isEmpty(adviseDetail[1])) {
                // Only the first character is used as the label, and substring(2) skips the
                // character after it. A segment therefore needs at least two characters, or
                // substring(2) throws.
                String ji = adviseDetail[1].substring(0, 1) + ": ";
                String strJi = adviseDetail[1].substring(2);
                if(!TextUtils.isEmpty(strJi)) {
                    String[] jiStrItem = strJi.split(" ");
                    // Exactly four tokens also show all four, through the else branch; the cut
                    // applies only from five tokens up.
                    if (strJi != null && jiStrItem.length > 4) {
                        String replace = ji + jiStrItem[0] + " " + jiStrItem[1] + " " + jiStrItem[2]
                                + " " + jiStrItem[3];
                        holder.shouldText.setText(replace);
                    } else {
                        holder.shouldText.setText(ji + strJi);
                    }
                }else {
                    // Reached when the segment is exactly two characters, so nothing is left after
                    // the label and its separator.
                    holder.shouldText.setText("宜: 破屋 祭祀 余事勿取");
                }
            } else {
                holder.shouldText.setText("宜: 破屋 祭祀 余事勿取");
            }

            // Segment 2 is parsed the same way into the "忌" line, with its own fallback text.
            if (adviseDetail != null && adviseDetail.length > 2 && !TextUtils.isEmpty(adviseDetail[2])) {
                String ji = adviseDetail[2].substring(0, 1) + ": ";
                String strJi = adviseDetail[2].substring(2);
                if(!TextUtils.isEmpty(strJi)) {
                    String[] jiStrItem = strJi.split(" ");
                    if (jiStrItem != null && jiStrItem.length > 4) {
                        String replace = ji + jiStrItem[0] + " " + jiStrItem[1] + " " + jiStrItem[2]
                                + " " + jiStrItem[3];
                        holder.avoidText.setText(replace);
                    } else {
                        holder.avoidText.setText(ji + strJi);
                    }
                }else {
                    holder.avoidText.setText("忌: 嫁娶 安葬");
                }
            } else {
                holder.avoidText.setText("忌: 嫁娶 安葬");
            }

            //节日信息
            if (festival != null) {
                // With a festival, the tip row is hidden and the festival image is shown and made
                // clickable; the calendar row gets no listener in this branch.
                holder.tipLayout.setVisibility(View.GONE);
                holder.iconFestival.setVisibility(View.VISIBLE);
                // The image loads into the view through the shared ImageLoader instance.
                ImageLoader.getInstance().displayImage(festival.getImage(),holder.iconFestival);
                holder.iconFestival.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap reports event "A44" through both MobclickAgent and
                        // Utils.reportEvent, then opens the festival page with its URL in the
                        // "loadurl" extra.
                        MobclickAgent.onEvent(context, "A44");
                        Utils.reportEvent("A44");
                        Intent intent = new Intent(context,FestivalH5Activity.class);
                        intent.putExtra("loadurl",festival.getUrl());
                        context.startActivity(intent);
                    }
                });
            } else {
                // Without a festival, the calendar row opens the calendar page and reports "A21";
                // this branch does not touch the visibility of the tip row or the festival icon.
                holder.calendarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "A21");
                        Utils.reportEvent("A21");
                        context.startActivity(new Intent(context, CalendarH5Activity.class));
                    }
                });
            }

            //数据绑定
            buildTodayAdvises();
        }
    }

    /**
     * Uses the same header logic as bindTodayCards, but the "宜"/"忌" segments come from the first
     * tomorrowLifeList entry and the advice slots from the bean's tomorrow list. The festival and
     * its listeners are the same ones used for today.
     */
    private void bindTomorrowCards(){
        if (holder != null) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.iconDate.setVisibility(View.VISIBLE);

            //宜忌
            String[] adviseDetail = {""};
            // Same guard as for today: any missing piece leaves the single empty segment, and both
            // lines fall back to their default text.
            if (tomorrowLifeList != null && !tomorrowLifeList.isEmpty() && tomorrowLifeList.get(0) != null
                    && tomorrowLifeList.get(0).getAdviseDetail() != null) {
                adviseDetail = tomorrowLifeList.get(0).getAdviseDetail().split(";");
            }
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");


            // The date text is the device's current date, formatted exactly as in the today
            // header.
            String time = sdf.format(new Date());
            holder.timeText.setText(time);

            if (adviseDetail != null && adviseDetail.length > 1 && !TextUtils.isEmpty(adviseDetail[1])) {
                String ji = adviseDetail[1].substring(0, 1) + ": ";
                String strJi = adviseDetail[1].substring(2);
                if(!TextUtils.isEmpty(strJi)) {
                    String[] jiStrItem = strJi.split(" ");
                    if (strJi != null && jiStrItem.length > 4) {
                        String replace = ji + jiStrItem[0] + " " + jiStrItem[1] + " " + jiStrItem[2]
                                + " " + jiStrItem[3];
                        holder.shouldText.setText(replace);
                    } else {
                        holder.shouldText.setText(ji + strJi);
                    }
                }else {
                    holder.shouldText.setText("宜: 破屋 祭祀 余事勿取");
                }
            } else {
                holder.shouldText.setText("宜: 破屋 祭祀 余事勿取");
            }

            if (adviseDetail != null && adviseDetail.length > 2 && !TextUtils.isEmpty(adviseDetail[2])) {
                String ji = adviseDetail[2].substring(0, 1) + ": ";
                String strJi = adviseDetail[2].substring(2);
                if(!TextUtils.isEmpty(strJi)) {
                    String[] jiStrItem = strJi.split(" ");
                    if (jiStrItem != null && jiStrItem.length > 4) {
                        String replace = ji + jiStrItem[0] + " " + jiStrItem[1] + " " + jiStrItem[2]
                                + " " + jiStrItem[3];
                        holder.avoidText.setText(replace);
                    } else {
                        holder.avoidText.setText(ji + strJi);
                    }
                }else {
                    holder.avoidText.setText("忌: 嫁娶 安葬");
                }
            } else {
                holder.avoidText.setText("忌: 嫁娶 安葬");
            }
            if (festival != null) {
                holder.tipLayout.setVisibility(View.GONE);
                holder.iconFestival.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(festival.getImage(),holder.iconFestival);
                holder.iconFestival.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "A44");
                        Utils.reportEvent("A44");
                        Intent intent = new Intent(context,FestivalH5Activity.class);
                        intent.putExtra("loadurl",festival.getUrl());
                        context.startActivity(intent);
                    }
                });

            } else {
                holder.calendarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "A21");
                        Utils.reportEvent("A21");
                        context.startActivity(new Intent(context, CalendarH5Activity.class));
                    }
                });
            }

            //数据绑定
            buildTomorrowAdvises();
        }
    }

    /**
     * Rebuilds todayAdvises from the bean's today advice list, appends the fixed menu entries, and
     * then binds the result. An entry passes only when it is non-null, has a non-empty title and
     * detail, and has an icon other than "lvyou" or "drive".
     */
    private void buildTodayAdvises(){
        todayAdvises.clear();
        if (weatherBean != null) {
            // This reads the bean's list directly, not todayLifeList, so the advice slots follow
            // the constructor's bean even after setWeather has run.
            List<LifeWeatherBean> lifeList = weatherBean.getLifeWeather();
            if (lifeList != null) {
                for (int i = 0; i < lifeList.size(); i++) {
                    if (lifeList.get(i) != null) {
                        if (!TextUtils.isEmpty(lifeList.get(i).getAdviseTitle())
                                && !TextUtils.isEmpty(lifeList.get(i).getAdviseDetail())) {
                            // Every filtered-out entry shifts the later entries down one index,
                            // which moves each of them into the previous slot in bindTodayItems.
                            if (!("lvyou".equals(lifeList.get(i).getIcon())
                                    || "drive".equals(lifeList.get(i).getIcon()))) {
                                todayAdvises.add(lifeList.get(i));
                            }
                        }
                    }
                }
            }
        }
        //月历开关
        if (BaseApplication.isShowCalenOrConsAd) {
            // With the switch on, three entries are appended in the order majiang, jiemeng,
            // constellation; with it off, only constellation. Each uses the same text for title
            // and detail, and its icon string is the type that bindAdviseItem dispatches on.
            for (int i = 0; i < 3; i++) {
                LifeWeatherBean adviseBean = new LifeWeatherBean();
                if (i == 0) {
                    adviseBean.setIcon("majiang");
                    adviseBean.setAdviseTitle("麻将占卜");
                    adviseBean.setAdviseDetail("麻将占卜");
                } else if (i == 1) {
                    adviseBean.setIcon("jiemeng");
                    adviseBean.setAdviseTitle("周公解梦");
                    adviseBean.setAdviseDetail("周公解梦");
                } else {
                    adviseBean.setIcon("constellation");
                    adviseBean.setAdviseTitle("星座屋");
                    adviseBean.setAdviseDetail("星座屋");
                }
                todayAdvises.add(adviseBean);
            }
        } else {
            LifeWeatherBean adviseBean = new LifeWeatherBean();
            adviseBean.setIcon("constellation");
            adviseBean.setAdviseTitle("星座屋");
            adviseBean.setAdviseDetail("星座屋");
            todayAdvises.add(adviseBean);
        }
        // Binding runs only after the list is complete, because each entry's slot depends on its
        // final index.
        bindTodayItems();
    }

    /**
     * Tomorrow counterpart of buildTodayAdvises: the same filter and the same appended entries,
     * read from the bean's tomorrow list into tomorrowAdvises and then bound by bindTomorrowItems.
     */
    private void buildTomorrowAdvises(){
        tomorrowAdvises.clear();
        if(weatherBean != null){
            List<LifeWeatherTomorrowBean> lifeList = weatherBean.getLifeWeatherTomorrow();
            if(lifeList != null) {
                for (int i = 0; i < lifeList.size(); i++) {
                    if (lifeList.get(i) != null) {
                        if (!TextUtils.isEmpty(lifeList.get(i).getAdviseTitle()) && !TextUtils.isEmpty(lifeList.get(i).getAdviseDetail())) {
                            if(!("lvyou".equals(lifeList.get(i).getIcon()) || "drive".equals(lifeList.get(i).getIcon()))) {
                                tomorrowAdvises.add(lifeList.get(i));
                            }
                        }
                    }
                }
            }
        }
        //月历开关
        if(BaseApplication.isShowCalenOrConsAd) {
            for (int i = 0; i < 3; i++) {
                // The appended entries are built as LifeWeatherTomorrowBean so that every element
                // of tomorrowAdvises has the type the detail page extra carries for this mode.
                LifeWeatherTomorrowBean adviseBean = new LifeWeatherTomorrowBean();
                if(i == 0){
                    adviseBean.setIcon("majiang");
                    adviseBean.setAdviseTitle("麻将占卜");
                    adviseBean.setAdviseDetail("麻将占卜");
                }else if(i == 1){
                    adviseBean.setIcon("jiemeng");
                    adviseBean.setAdviseTitle("周公解梦");
                    adviseBean.setAdviseDetail("周公解梦");
                }else{
                    adviseBean.setIcon("constellation");
                    adviseBean.setAdviseTitle("星座屋");
                    adviseBean.setAdviseDetail("星座屋");
                }
                tomorrowAdvises.add(adviseBean);
            }
        }else {
            LifeWeatherTomorrowBean adviseBean = new LifeWeatherTomorrowBean();
            adviseBean.setIcon("constellation");
            adviseBean.setAdviseTitle("星座屋");
            adviseBean.setAdviseDetail("星座屋");
            tomorrowAdvises.add(adviseBean);
        }
        bindTomorrowItems();
    }

    /**
     * @param type          建议类型
     * @param position      在建议列表中的位置
     * @param detail        详细内容
     * @param textView      内容的textview
     * @param imageView     显示图标的imageview
     * @param layout        item
     */
    private void bindAdviseItem(String type, int position, final String detail, TextView textView,
                                ImageView imageView, LinearLayout layout) {
        // Shows the slot, then dispatches on the type string to choose an icon index and a click
        // behaviour. Weather types get a detail page listener carrying their icon index; majiang,
        // jiemeng and constellation get a menu listener instead. An unrecognised type still
        // becomes visible and gets its text, but keeps whatever icon and listener its views
        // already had.
        layout.setVisibility(View.VISIBLE);
        if ("chuanyi".equals(type)) {
            // This branch writes adviseIcon1 and adviseText1 directly and ignores the textView and
            // imageView passed in. So the temperature lands in slot 1 whatever position chuanyi
            // has, and it reads the hourly data of the day being shown. Its detail click uses icon
            // index 0.
            if (needDealData) {
                // The temperature helpers also overwrite iconResIds[0], so the detail listener set
                // just below sends the current temperature icon on tap. If parsing fails, the
                // cloth views keep their earlier contents.
                bindTomorrowTemperature();
            } else {
                bindTodayTemperature();
            }
            // position is the list index that the listener uses to fetch the bean on tap; 0 is the
            // icon index, used for the "resource" extra and for event "A20".
            setDetailClickListener(layout, position, 0);
        } else {
            if("daisan".equals(type)) {
                setDetailClickListener(layout, position, 1);
                imageView.setImageResource(iconResIds[1]);
            }else if("ganmao".equals(type)) {
                setDetailClickListener(layout, position, 2);
                imageView.setImageResource(iconResIds[2]);
            }else if("waichu".equals(type)) {
                setDetailClickListener(layout, position, 3);
                imageView.setImageResource(iconResIds[3]);
            }else if("chenlian".equals(type)) {
                setDetailClickListener(layout, position, 4);
                imageView.setImageResource(iconResIds[4]);
            }else if("zwx".equals(type)) {
                setDetailClickListener(layout, position, 5);
                imageView.setImageResource(iconResIds[5]);
            }else if("shine".equals(type)) {
                setDetailClickListener(layout, position, 6);
                imageView.setImageResource(iconResIds[6]);
            }else if("washcar".equals(type)){
                setDetailClickListener(layout, position, 7);
                imageView.setImageResource(iconResIds[7]);
            }else if("fish".equals(type)){
                // Fishing uses icon index 10, which is also the case that reports event "A31" in
                // setDetailClickListener.
                setDetailClickListener(layout, position, 10);
                imageView.setImageResource(iconResIds[10]);
            }else if("majiang".equals(type)) {
                // Menu entries open their own pages rather than LifeActivity, so they pass no icon
                // index to a listener.
                setAdviseClickListener(layout, type);
                imageView.setImageResource(iconResIds[11]);
            }else if("jiemeng".equals(type)) {
                setAdviseClickListener(layout, type);
                imageView.setImageResource(iconResIds[12]);
            }else if("constellation".equals(type)){
                setAdviseClickListener(layout, type);
                imageView.setImageResource(iconResIds[13]);
            }
            // The text is the first space-separated token of the entry's title, cut by the caller.
            textView.setText(detail);
        }
    }

    /**
     * Maps each list index to a fixed slot: 1 to the cloth slot, 2 to umbrella, and so on up to 12
     * for constellation. Index 0 has no case, so the first entry is never shown, and indices above
     * 12 are ignored. Example: nine weather entries plus three menu entries give indices 0 to 11;
     * entry 0 is not shown, the menu entries land in the fish, mahjong and dream slots, and the
     * constellation slot stays hidden.
     */
    private void bindTodayItems(){
        // Because of the weatherBean check, a binder built with a null bean shows no slots at all.
        if(weatherBean != null && todayAdvises != null){
            for (int i = 0; i < todayAdvises.size(); i++) {
                switch (i) {
                    case 1:
                        // split(" ")[0] keeps the title up to its first space, so "A B" shows "A"
                        // and a title without spaces shows whole. The title is never empty here,
                        // because buildTodayAdvises keeps only entries with a title.
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.clothText, holder.clothIcon, holder.clothLayout);
                        break;
                    case 2:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.umbrellaText, holder.umbrellaIcon, holder.umbrellaLayout);
                        break;
                    case 3:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.coldText, holder.coldIcon, holder.coldLayout);
                        break;
                    case 4:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.allergyText, holder.allergyIcon, holder.allergyLayout);
                        break;
                    case 5:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.sportText, holder.sportIcon, holder.sportLayout);
                        break;
                    case 6:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.radiationText, holder.radiationIcon, holder.radiationLayout);
                        break;
                    case 7:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.dryingText, holder.dryingIcon, holder.dryingLayout);
                        break;
                    case 8:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.washCarText, holder.washCarIcon, holder.washCarLayout);
                        break;
                    case 9:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.fishText, holder.fishIcon, holder.fishLayout);
                        break;
                    case 10:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.mahjongText, holder.mahjongIcon, holder.mahjongLayout);
                        break;
                    case 11:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.dreamText, holder.dreamIcon, holder.dreamLayout);
                        break;
                    case 12:
                        bindAdviseItem(todayAdvises.get(i).getIcon(), i, todayAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.constellationText, holder.constellationIcon, holder.constellationLayout);
                        break;
                }
            }
        }
    }

    /**
     * Applies the same index-to-slot mapping as bindTodayItems, this time over tomorrowAdvises;
     * index 0 is likewise never shown.
     */
    private void bindTomorrowItems(){
        if(weatherBean != null && tomorrowAdvises != null){
            for (int i = 0; i < tomorrowAdvises.size(); i++) {
                switch (i) {
                    case 1:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.clothText, holder.clothIcon, holder.clothLayout);
                        break;
                    case 2:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.umbrellaText, holder.umbrellaIcon, holder.umbrellaLayout);
                        break;
                    case 3:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.coldText, holder.coldIcon, holder.coldLayout);
                        break;
                    case 4:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.allergyText, holder.allergyIcon, holder.allergyLayout);
                        break;
                    case 5:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.sportText, holder.sportIcon, holder.sportLayout);
                        break;
                    case 6:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.radiationText, holder.radiationIcon, holder.radiationLayout);
                        break;
                    case 7:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.dryingText, holder.dryingIcon, holder.dryingLayout);
                        break;
                    case 8:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.washCarText, holder.washCarIcon, holder.washCarLayout);
                        break;
                    case 9:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.fishText, holder.fishIcon, holder.fishLayout);
                        break;
                    case 10:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.mahjongText, holder.mahjongIcon, holder.mahjongLayout);
                        break;
                    case 11:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.dreamText, holder.dreamIcon, holder.dreamLayout);
                        break;
                    case 12:
                        bindAdviseItem(tomorrowAdvises.get(i).getIcon(), i, tomorrowAdvises.get(i).getAdviseTitle().split(" ")[0],
                                holder.constellationText, holder.constellationIcon, holder.constellationLayout);
                        break;
                }
            }
        }
    }

    /**
     * Opens the page for a menu entry with no animation. majiang and jiemeng share LifeH5Activity
     * and are told apart by the "show_type" extra, which holds the type string; constellation
     * opens ConstellationDetailActivity with no extras. Each reports its own event id before
     * starting the page.
     */
    private void setAdviseClickListener(LinearLayout layout, final String adviseType) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // setFlags replaces any flags on the intent, leaving this one as the only flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                if ("majiang".equals(adviseType)) {
                    MobclickAgent.onEvent(context, "majiangzhanbu_click");
                    Utils.reportEvent("majiangzhanbu_click");
                    intent.setClass(context, LifeH5Activity.class);
                    intent.putExtra("show_type", adviseType);
                } else if ("jiemeng".equals(adviseType)) {
                    MobclickAgent.onEvent(context, "zhougongjiemeng_click");
                    Utils.reportEvent("zhougongjiemeng_click");
                    intent.setClass(context, LifeH5Activity.class);
                    intent.putExtra("show_type", adviseType);
                } else if ("constellation".equals(adviseType)) {
                    MobclickAgent.onEvent(context, "P19");
                    Utils.reportEvent("P19");
                    intent.setClass(context, ConstellationDetailActivity.class);
                }
                context.startActivity(intent);
            }
        });
    }
    
    

    /**
     * Opens LifeActivity for a weather advice entry. position is the entry's index in the advice
     * list, while resourcePosition is the icon index; the icon index is also sent as the
     * "position" extra, so the detail page receives the icon index, not the list index.
     */
    private void setDetailClickListener(LinearLayout layout, final int position, final int resourcePosition){
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the constructor was given no context.
                if(context != null){
                    Intent intent = new Intent(context, LifeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The flag is read at tap time, so the bean is taken at the bound index from
                    // whichever list matches the mode in force then.
                    if (needDealData) {
                        intent.putExtra("lifeweatherbean",tomorrowAdvises.get(position));
                        intent.putExtra("desc", tomorrowDescription());
                    } else {
                        intent.putExtra("lifeweatherbean", todayAdvises.get(position));
                        intent.putExtra("desc", todayDescription());
                    }
                    intent.putExtra("weatherbean",weatherBean);
                    // The icon is read at tap time, so for index 0 this sends whichever
                    // temperature icon the most recent bind wrote.
                    intent.putExtra("resource",iconResIds[resourcePosition]);
                    intent.putExtra("position", resourcePosition);
                    intent.putExtra("Dis", district);
                    // The event is reported after the page is started. Event ids do not follow
                    // icon order: for example, icon 4 reports "A27" and icon 5 reports "A25".
                    context.startActivity(intent);

                    //友盟统计
                    switch (resourcePosition){
                        case 0:
                            MobclickAgent.onEvent(context, "A20");
                            Utils.reportEvent("A20");
                            break;
                        case 1:
                            MobclickAgent.onEvent(context, "A22");
                            Utils.reportEvent("A22");
                            break;
                        case 2:
                            MobclickAgent.onEvent(context, "A23");
                            Utils.reportEvent("A23");
                            break;
                        case 3:
                            MobclickAgent.onEvent(context, "A24");
                            Utils.reportEvent("A24");
                            break;
                        case 4:
                            MobclickAgent.onEvent(context, "A27");
                            Utils.reportEvent("A27");
                            break;
                        case 5:
                            MobclickAgent.onEvent(context, "A25");
                            Utils.reportEvent("A25");
                            break;
                        case 6:
                            MobclickAgent.onEvent(context, "A26");
                            Utils.reportEvent("A26");
                            break;
                        case 7:
                            MobclickAgent.onEvent(context, "A30");
                            Utils.reportEvent("A30");
                            break;
                        case 10:
                            MobclickAgent.onEvent(context, "A31");
                            Utils.reportEvent("A31");
                            break;
                        // Icon indices without a case report no event.
                        default:
                            break;
                    }
                }
            }
        });


    }

    /**
     * 绑定穿衣信息
     */
    private void bindTodayTemperature() {
        // Takes the today hourly entry at the current hour's index and, when its temp parses as an
        // integer, sets iconResIds[0], the cloth icon and the cloth text "天气" plus the band word.
        // Example: " 20 " trims to 20, which falls in 17 to 23, giving "天气舒适" and life_cool. If
        // the list has no more entries than the current hour value, nothing changes.
        if (weatherBean != null) {
            List<Today24Bean> today_24s = weatherBean.getToday_24();
            // The hour value from the other Utils class is used directly as a list index, so entry
            // i is read as the temperature for hour i.
            if(today_24s != null && today_24s.size() > com.oa.eastfirst.util.Utils.getCurrentHour()) {
                Today24Bean today24 = today_24s.get(com.oa.eastfirst.util.Utils.getCurrentHour());
                if (today24 != null) {
                    String temp = today24.getTemp();
                    try {
                        if (!TextUtils.isEmpty(temp)) {
                            // A non-numeric temp throws NumberFormatException on the first parse
                            // and is caught below, leaving the icon table, the icon and the text
                            // unchanged.
                            iconResIds[0] = temperatureIconRes(Integer.parseInt(temp.trim()));
                            holder.clothIcon.setImageResource(temperatureIconRes(Integer.parseInt(temp.trim())));
                            holder.clothText.setText("天气" + describeTemperature(Integer.parseInt(temp.trim())));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Works like bindTodayTemperature but reads the tomorrow hourly list at the same index, so the
     * cloth slot shows tomorrow's temperature at the current clock hour.
     */
    private void bindTomorrowTemperature() {
        if (weatherBean != null) {
            List<TomorrowHourBean> hourBeen = weatherBean.getTomorrow_hour();
            if(hourBeen != null && hourBeen.size() > com.oa.eastfirst.util.Utils.getCurrentHour()) {
                TomorrowHourBean hourBean = hourBeen.get(com.oa.eastfirst.util.Utils.getCurrentHour());
                if (hourBean != null) {
                    String temp = hourBean.getTemp();
                    try {
                        if (!TextUtils.isEmpty(temp)) {
                            iconResIds[0] = temperatureIconRes(Integer.parseInt(temp.trim()));
                            holder.clothIcon.setImageResource(temperatureIconRes(Integer.parseInt(temp.trim())));
                            holder.clothText.setText("天气" + describeTemperature(Integer.parseInt(temp.trim())));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 根据温度描述是否寒冷
     */
    private String describeTemperature(int temp) {
        // Maps an integer temperature to a band word: below -5, -5 to 9, 10 to 16, 17 to 23, 24 to
        // 28, and above 28. Both ends of each range are included, so 9 gives "寒冷", 10 gives "较冷",
        // 28 gives "较热" and 29 gives "炎热".
        if (temp < -5) {
            return "严寒";
        } else if (temp >= -5 && temp <= 9) {
            return "寒冷";
        } else if (temp >= 10 && temp <= 16) {
            return "较冷";
        } else if (temp >= 17 && temp <= 23) {
            return "舒适";
        } else if (temp >= 24 && temp <= 28) {
            return "较热";
        } else if (temp > 28) {
            return "炎热";
        }
        return "";
    }

    /**
     * 根据温度选择图标
     */
    private int temperatureIconRes(int temp) {
        // Uses the same bands as describeTemperature, so the icon and the text chosen for one
        // value always match; for example, -6 gives life_very_cold and -5 gives life_cold.
        if (temp < -5) {
            return R.drawable.life_very_cold;
        } else if (temp >= -5 && temp <= 9) {
            return R.drawable.life_cold;
        } else if (temp >= 10 && temp <= 16) {
            return R.drawable.life_little_cold;
        } else if (temp >= 17 && temp <= 23) {
            return R.drawable.life_cool;
        } else if (temp >= 24 && temp <= 28) {
            return R.drawable.life_little_hot;
        } else if (temp > 28) {
            return R.drawable.life_hot;
        }

        return R.drawable.icon_wear;
    }

    /**
     * Builds the "desc" extra for the detail page. For district codes starting with "jd" or "gj",
     * it parses as an int the string WeatherHeaderPresenter.formatTemperatureRange returns for the
     * today entry's day and night temperatures. Other codes use the tomorrow hourly temp at the
     * current hour index. Any exception, including a null code, returns "".
     */
    private String tomorrowDescription(){
        if (district != null && weatherBean != null) {
            try {
                // The formatted range must be a plain integer string; anything else throws
                // NumberFormatException, which the outer catch turns into "".
                if (district.getCode().startsWith("jd") || district.getCode().startsWith("gj")) {
                    int averTemp = Integer.parseInt(WeatherHeaderPresenter.formatTemperatureRange(weatherBean.getToday().getTemp_day(),
                            weatherBean.getToday().getTemp_night()));
                    return describeTemperature(averTemp);
                } else {
                    /** 查找改天的24小时天气 */
                    List<TomorrowHourBean> hourBeen = weatherBean.getTomorrow_hour();
                    // The same index rule as bindTomorrowTemperature applies: the list must have
                    // more entries than the current hour value.
                    if(hourBeen != null && hourBeen.size() > com.oa.eastfirst.util.Utils.getCurrentHour()) {
                        TomorrowHourBean h24Bean = hourBeen.get(com.oa.eastfirst.util.Utils.getCurrentHour());
                        if (h24Bean != null && !TextUtils.isEmpty(h24Bean.getTemp())) {
                            try {
                                return describeTemperature(Integer.parseInt(h24Bean.getTemp().trim()));
                            } catch (Exception e) {
                                //保护代码，不处理
                            }
                        }
                    }
                }

            } catch (Exception e) {
                //保护代码, 不进行操作
            }
        }
        // Returned for a null district or bean, a short hourly list, an empty temp, or any caught
        // exception.
        return "";
    }

    /**
     * Works like tomorrowDescription, except that its hourly branch reads the today list; both
     * methods split on the same "jd"/"gj" code prefixes.
     */
    private String todayDescription(){
        if (district != null && weatherBean != null) {
            try {
                if (district.getCode().startsWith("jd") || district.getCode().startsWith("gj")) {
                    int averTemp = Integer.parseInt(WeatherHeaderPresenter.formatTemperatureRange(weatherBean.getToday().getTemp_day(),
                            weatherBean.getToday().getTemp_night()));
                    return describeTemperature(averTemp);
                } else {
                    /** 查找当前日期的24小时天气 */
                    List<Today24Bean> h24Beans = weatherBean.getToday_24();
                    // Each entry of the today hourly list is read as the hour matching its index,
                    // as in bindTodayTemperature.
                    if(h24Beans != null && h24Beans.size() > com.oa.eastfirst.util.Utils.getCurrentHour()) {
                        Today24Bean h24Bean = h24Beans.get(com.oa.eastfirst.util.Utils.getCurrentHour());
                        if (h24Bean != null && !TextUtils.isEmpty(h24Bean.getTemp())) {
                            try {
                                return describeTemperature(Integer.parseInt(h24Bean.getTemp().trim()));
                            } catch (Exception e) {
                                //保护代码，不处理
                            }
                        }
                    }

                }

            } catch (Exception e) {
                //保护代码, 不进行操作
            }
        }
        return "";
    }
}
