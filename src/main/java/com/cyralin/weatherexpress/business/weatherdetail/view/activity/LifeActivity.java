/*
 * Shows the detail screen for one life index on one day. It uses extras from the launching Intent
 * and draws either a clothing page with switchable outfit pictures (position 0) or an advice page
 * with a knowledge card (any other position). onCreate picks the layout and binds its views, then
 * routes to a today or tomorrow setup based on the runtime type of the "lifeweatherbean" extra.
 * Those setups share header, forecast-block and day-tab helpers, all reading the forecast list in
 * the WeatherBean field. The fields dataType, position, tempLevel, equipIndex and isWoman are set
 * during setup and clicks, and later drive buildShareText for the share dialog's text options.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.PinyinUtils;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LifeWeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LifeWeatherTomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherHeaderPresenter;
import com.cyralin.weatherexpress.dialog.ShareDialog;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The activity is its own View.OnClickListener, so one switch in onClick serves back, share, both
 * gender tabs and the outfit card. Every setOnClickListener call in this class passes this.
 */
public class LifeActivity extends BaseStatusBarActivity implements View.OnClickListener {

    /**
     * Day selectors used as dataType and as the argument to the header, forecast and tab helpers.
     * TYPE_TODAY selects forecast entry 0, TYPE_TOMORROW entry 1 and TYPE_THIRDDAY entry 2 of
     * weatherBean.getFuture().
     */
    private static final int TYPE_TODAY = 99;
    private static final int TYPE_TOMORROW = 100;
    private static final int TYPE_THIRDDAY = 101;
    //展示天气情况view
    private LinearLayout rootView;
    private ImageView ivBack;
    private TextView tvName;
    private ImageView ivShare;
    private ImageView ivLocation;
    private TextView tvLocation;
    private ImageView ivWeather;
    private TextView tvWeather;
    private TextView tvTemp;
    private TextView tvWind;
    private TextView tvKnowledge;
    private RelativeLayout knowledgeContainer;
    private LinearLayout llToday;
    private LinearLayout llTomorrow;
    private LinearLayout llThirdday;
    private TextView tvToday;
    private TextView tvDate;
    private TextView tvTempToday;
    private TextView tvWindToday;
    private TextView tvTomorrow;
    private TextView tvDateTomorrow;
    private TextView tvTempTomorrow;
    private TextView tvWindTomorrow;
    private TextView tvThirdday;
    private TextView tvDateThree;
    private TextView tvTempThree;
    private TextView tvWindThree;
    private ImageView ivLife;
    private TextView tvTitle;
    private TextView tvDetail;
    private boolean shareDialog = true;

    //展示天气穿衣 view
    private LinearLayout layoutEquip;
    private ImageView ivNext;
    private TextView tvEquipName;
    private ImageView ivWear1;
    private ImageView ivWear2;
    private ImageView ivWear3;
    private ImageView ivWear4;
    private ImageView ivWear5;
    private LinearLayout llMan;
    private LinearLayout llWoman;
    /**
     * Which of the three outfit suggestions is shown. onClick keeps it in 0..2, and it indexes
     * both equipImages and the name array that buildShareText takes from Utils.getEquipNames.
     */
    private int equipIndex = 0;
    /**
     * Temperature band word from temperatureLevelText, set once by the equip setups. It selects
     * the image and name tables in Utils and is quoted in the clothing share text. It stays empty
     * when no temperature could be parsed.
     */
    private String tempLevel;
    /**
     * Image tables from Utils.getEquipImages, one row per outfit suggestion. setEquipImages reads
     * five resource ids from a row, and a -1 entry hides that slot.
     */
    private int[][] womanImages;
    private int[][] manImages;
    /**
     * Points at womanImages or manImages, whichever the current gender tab chose. The outfit-card
     * click can then cycle rows without checking the gender again.
     */
    private int[][] equipImages;
    private int wearCounter = 0;
    /**
     * Picks the gender word and the name table (code 0 for woman, 1 for man) in buildShareText.
     * The equip setups start on the woman tab, matching this default of true.
     */
    private boolean isWoman = true;
    private WeatherBean weatherBean;
    /**
     * Index of the life item from the Intent. Position 0 selects the clothing layout; the value
     * also indexes indexTitles for the header and selects the knowledge card.
     */
    private int position;
    private int iconResource;
    /**
     * Set in onCreate from the runtime type of the incoming bean. buildShareText reads it to
     * decide which forecast entry and which advice bean to quote.
     */
    private int dataType;
    /**
     * onCreate stores the passed bean in one of these two fields. When the WeatherBean list is
     * long enough, it fills the other from index position + 1, so buildShareText can quote advice
     * for whichever day dataType names.
     */
    private LifeWeatherBean lifeWeatherToday;
    private LifeWeatherTomorrowBean lifeWeatherTomorrow;
    private DistrictBO district;
    /**
     * Knowledge card titles in nine slots. Slot i matches position i for positions 0 to 7, and
     * refreshKnowledgeCard redirects position 10 to slot 8.
     */
    private String[] knowledgeTitles = new String[]{"搭配推荐", "你真的了解伞吗？", "预防感冒小妙招", "你是过敏体质吗?", "晨练知多少", "紫外线概况", "晾晒小妙招", "洗车装备", "饵料介绍"};
    /**
     * Header index names, indexed directly by position. Slots 8 and 9 are blank, and the last name
     * sits at index 10, matching the position that refreshKnowledgeCard remaps.
     */
    private String[] indexTitles = new String[]{"穿衣指数", "带伞指数", "感冒指数", "过敏指数", "晨练指数", "紫外线指数", "晾晒指数", "洗车指数", "", "", "钓鱼指数"};
    private String[] knowledgeDetails;
    /**
     * Copied from WeatherBean.isNeedDealData. When true, every day word on the page moves one day
     * earlier, so the first tab reads 昨天 and the second 今天 instead of 今天 and 明天.
     */
    private boolean needDealData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView because position decides which layout is inflated
        // and which set of views gets bound.
        Intent intent = getIntent();
        // Icon for the advice page; it defaults to the clothing icon when the extra is absent.
        iconResource = intent.getIntExtra("resource", R.drawable.icon_wear);
        position = intent.getIntExtra("position", 0);
        // Kept as a Serializable instead of cast at once, because either of two bean types can
        // arrive under this key and the instanceof tests below tell them apart.
        Serializable serializable = intent.getSerializableExtra("lifeweatherbean");
        weatherBean = (WeatherBean) intent.getSerializableExtra("weatherbean");
        district = (DistrictBO) intent.getSerializableExtra("Dis");
        // needDealData stays false when no WeatherBean was passed, which keeps the today/tomorrow
        // labelling.
        if (weatherBean != null)
            needDealData = weatherBean.isNeedDealData();
        // Must run before either page setup, because refreshKnowledgeCard reads knowledgeDetails.
        initKnowledgeStrings();
        // Position 0 uses the clothing layout with its outfit views; every other position uses the
        // advice layout with the knowledge card. The two init methods bind different views, so any
        // later code must only touch views that belong to the inflated layout.
        if (position == 0) {
            setContentView(R.layout.wear_index_layout);
            initWearViews();
        } else {
            setContentView(R.layout.activity_life);
            initTodayViews();
        }
        // Both layouts provide ll_rootView and rl_title. The root later receives the weather
        // background, and the title bar gets a top margin equal to the status bar height.
        rootView = (LinearLayout) findViewById(R.id.ll_rootView);
        configContentBellowStatusBarView(findViewById(R.id.rl_title), this);
        // The runtime type of the extra decides the day: a LifeWeatherBean means today and a
        // LifeWeatherTomorrowBean means tomorrow. Any other value, including an absent extra,
        // matches neither branch. In that case dataType stays 0 and every view keeps its layout
        // defaults.
        if (serializable instanceof LifeWeatherBean) {
            dataType = TYPE_TODAY;
            LifeWeatherBean bean = (LifeWeatherBean) serializable;
            if (bean != null) {
                lifeWeatherToday = bean;
                if (position == 0) {
                    setupTodayEquip(bean);
                } else {
                    showTodayPage(iconResource, bean, weatherBean);
                }
                // After today is shown, the tomorrow advice is looked up at index position + 1 of
                // the tomorrow list, but only when that index exists. For example, position 3
                // reads index 4 and needs at least five entries.
                if (weatherBean != null) {
                    List<LifeWeatherTomorrowBean> lifeWeatherTomorrowBeens = weatherBean.getLifeWeatherTomorrow();
                    if (lifeWeatherTomorrowBeens != null && lifeWeatherTomorrowBeens.size() > position + 1)
                        lifeWeatherTomorrow = lifeWeatherTomorrowBeens.get(position + 1);
                }
            }
        } else if (serializable instanceof LifeWeatherTomorrowBean) {
            dataType = TYPE_TOMORROW;
            LifeWeatherTomorrowBean bean = (LifeWeatherTomorrowBean) serializable;
            if (bean != null) {
                lifeWeatherTomorrow = bean;
                if (position == 0) {
                    setupTomorrowEquip(bean);
                } else {
                    showTomorrowPage(iconResource, bean, weatherBean);
                }
            }
            // Mirror of the today branch: the today advice at position + 1 is loaded so the share
            // text can quote it, under the same size guard.
            if (weatherBean != null) {
                List<LifeWeatherBean> lifeWeatherBeens = weatherBean.getLifeWeather();
                if (lifeWeatherBeens != null && lifeWeatherBeens.size() > position + 1)
                    lifeWeatherToday = lifeWeatherBeens.get(position + 1);
            }
        }
    }


    /**
     * On API 19 and later, sets the given view's top margin to the status bar height reported by
     * ScreenUtils and forces the other three margins to 0. Earlier versions leave the margins as
     * they are. The view's layout params must be LinearLayout.LayoutParams, or the cast throws
     * ClassCastException.
     */
    public static void configContentBellowStatusBarView(View view, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils preference = new ScreenUtils(activity);
            int topMargin = preference.getStatusBarHeight();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(0, topMargin, 0, 0);
        }
    }

    /**
     * Binds the views of activity_life, including the knowledge container and the advice detail
     * text. The outfit card, gender tabs and outfit images stay null on this layout.
     */
    private void initTodayViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivLocation = (ImageView) findViewById(R.id.iv_location);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        ivWeather = (ImageView) findViewById(R.id.iv_weather);
        tvWeather = (TextView) findViewById(R.id.tv_weather);
        tvTemp = (TextView) findViewById(R.id.tv_temp);
        tvWind = (TextView) findViewById(R.id.tv_wind);
        tvKnowledge = (TextView) findViewById(R.id.tv_knowledge);
        knowledgeContainer = (RelativeLayout) findViewById(R.id.knowledge_container);
        llToday = (LinearLayout) findViewById(R.id.ll_today);
        llTomorrow = (LinearLayout) findViewById(R.id.ll_tomorrow);
        llThirdday = (LinearLayout) findViewById(R.id.ll_thirdday);
        tvToday = (TextView) findViewById(R.id.tv_today);
        tvTomorrow = (TextView) findViewById(R.id.tv_tomorrow);
        tvThirdday = (TextView) findViewById(R.id.tv_thirdday);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTempToday = (TextView) findViewById(R.id.tv_temp_today);
        tvWindToday = (TextView) findViewById(R.id.tv_wind_today);
        tvDateTomorrow = (TextView) findViewById(R.id.tv_date_tomorrow);
        tvTempTomorrow = (TextView) findViewById(R.id.tv_temp_tomorrow);
        tvWindTomorrow = (TextView) findViewById(R.id.tv_wind_tomorrow);
        tvDateThree = (TextView) findViewById(R.id.tv_date_three);
        tvTempThree = (TextView) findViewById(R.id.tv_temp_three);
        tvWindThree = (TextView) findViewById(R.id.tv_wind_three);
        ivLife = (ImageView) findViewById(R.id.iv_life);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
    }

    /**
     * Binds the views of wear_index_layout: the shared header and day tabs plus the outfit card,
     * arrow and gender tabs. tvKnowledge, knowledgeContainer and tvDetail stay null here, so
     * refreshKnowledgeCard and the advice-text code must not run on this layout.
     */
    private void initWearViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivLocation = (ImageView) findViewById(R.id.iv_location);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        ivWeather = (ImageView) findViewById(R.id.iv_weather);
        tvWeather = (TextView) findViewById(R.id.tv_weather);
        tvTemp = (TextView) findViewById(R.id.tv_temp);
        tvWind = (TextView) findViewById(R.id.tv_wind);
        llToday = (LinearLayout) findViewById(R.id.ll_today);
        llTomorrow = (LinearLayout) findViewById(R.id.ll_tomorrow);
        llThirdday = (LinearLayout) findViewById(R.id.ll_thirdday);
        tvToday = (TextView) findViewById(R.id.tv_today);
        tvTomorrow = (TextView) findViewById(R.id.tv_tomorrow);
        tvThirdday = (TextView) findViewById(R.id.tv_thirdday);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTempToday = (TextView) findViewById(R.id.tv_temp_today);
        tvWindToday = (TextView) findViewById(R.id.tv_wind_today);
        tvDateTomorrow = (TextView) findViewById(R.id.tv_date_tomorrow);
        tvTempTomorrow = (TextView) findViewById(R.id.tv_temp_tomorrow);
        tvWindTomorrow = (TextView) findViewById(R.id.tv_wind_tomorrow);
        tvDateThree = (TextView) findViewById(R.id.tv_date_three);
        tvTempThree = (TextView) findViewById(R.id.tv_temp_three);
        tvWindThree = (TextView) findViewById(R.id.tv_wind_three);
        ivLife = (ImageView) findViewById(R.id.iv_life);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvEquipName = (TextView) findViewById(R.id.tv_equip_name);
        ivWear1 = (ImageView) findViewById(R.id.iv_wear1);
        ivWear2 = (ImageView) findViewById(R.id.iv_wear2);
        ivWear3 = (ImageView) findViewById(R.id.iv_wear3);
        ivWear4 = (ImageView) findViewById(R.id.iv_wear4);
        ivWear5 = (ImageView) findViewById(R.id.iv_wear5);
        layoutEquip = (LinearLayout) findViewById(R.id.layout_equip);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        llMan = (LinearLayout) findViewById(R.id.ll_man);
        llWoman = (LinearLayout) findViewById(R.id.ll_woman);
    }

    /**
     * Builds the detail texts from string resources in the same slot order as knowledgeTitles.
     * Slot 0 is blank because position 0 opens the clothing layout, which has no knowledge card.
     * Slot 7 is blank because refreshKnowledgeCard inflates a dedicated layout for that position.
     */
    private void initKnowledgeStrings() {
        knowledgeDetails = new String[9];
        knowledgeDetails[0] = "";
        knowledgeDetails[1] = getResources().getString(R.string.umbrella_knowledge);
        knowledgeDetails[2] = getResources().getString(R.string.cold_knowledge);
        knowledgeDetails[3] = getResources().getString(R.string.allery_knowledge);
        knowledgeDetails[4] = getResources().getString(R.string.sport_knowledge);
        knowledgeDetails[5] = getResources().getString(R.string.radiation_knowledge);
        knowledgeDetails[6] = getResources().getString(R.string.drying_knowledge);
        knowledgeDetails[7] = "";
        knowledgeDetails[8] = getResources().getString(R.string.fish_knowledge);
    }

    /**
     * Fills the advice page for today. The header, forecast block, knowledge card and tabs are
     * filled first, then the background, icon and advice text. Inside this method, weatherBean is
     * the LifeWeatherBean parameter, so the forecast holder has to be reached as this.weatherBean.
     */
    private void showTodayPage(int icon, LifeWeatherBean weatherBean, WeatherBean bean) {
        bindHeaderTitle(TYPE_TODAY);
        updateFutureWeather(TYPE_TODAY);
        refreshKnowledgeCard();
        updateDayTabs(TYPE_TODAY);
        if (this.weatherBean != null) {
            List<FutureBean> future = this.weatherBean.getFuture();
            if (future != null && future.size() > 0) {
                FutureBean futureBean = future.get(0);
                // The background changes only when forecast entry 0 has a non-empty getWeather
                // text, but the value passed to weatherBackground is getWeather_day. If the test
                // fails, the layout's own background stays.
                if (!TextUtils.isEmpty(futureBean.getWeather())) {
                    int backgroundResource = weatherBackground(futureBean.getWeather_day());
                    rootView.setBackgroundResource(backgroundResource);
                }
            }
        }
        // The icon comes from the Intent extra, not from the temperature, unlike the clothing page
        // where showTodayIcon picks it by band.
        ivLife.setImageResource(icon);
        if (weatherBean != null) {
            if (weatherBean.getAdviseTitle() != null) {
                // Only the part before the first space is shown as the title; for example, an
                // advise title "A B" shows "A". A title without spaces is shown whole, and a null
                // title leaves the layout text in place.
                if (weatherBean.getAdviseTitle().contains(" ")) {
                    String[] split = weatherBean.getAdviseTitle().split(" ");
                    if (split != null && split[0] != null) {
                        tvTitle.setText(weatherBean.getAdviseTitle().split(" ")[0]);
                    }
                } else
                    tvTitle.setText(weatherBean.getAdviseTitle());
            }
            // The detail text is set whenever the advice bean exists, even if its title was null.
            tvDetail.setText(weatherBean.getAdviseDetail());
        }
    }

    /**
     * Writes the large weather block (icon, text, temperature, wind) from forecast entry 0, 1 or 2
     * for TYPE_TODAY, TYPE_TOMORROW or TYPE_THIRDDAY. If the list is too short, or the entry is
     * null, the block keeps its previous content. An empty weather text shows the fallback 未知. The
     * wind line joins direction and level with no separator.
     */
    private void updateFutureWeather(int type) {
        if (weatherBean != null) {
            List<FutureBean> future = weatherBean.getFuture();
            if (type == TYPE_TODAY) {
                if (future != null && future.size() > 0) {
                    FutureBean futureBean = future.get(0);
                    if (futureBean != null) {
                        // setLitleWeatherIcon turns the entry's numeric day class into a drawable;
                        // classes it does not list get its default drawable.
                        ivWeather.setImageResource(setLitleWeatherIcon(futureBean.getDay_Class()));
                        tvWeather.setText(TextUtils.isEmpty(futureBean.getWeather()) ? "未知" : futureBean.getWeather());
                        tvTemp.setText(futureBean.getTemp() + "℃");
                        tvWind.setText(futureBean.getWind_direction() + futureBean.getWind_level());
                    }
                }
            } else if (type == TYPE_TOMORROW) {
                if (future != null && future.size() > 1) {
                    FutureBean futureBean = future.get(1);
                    if (futureBean != null) {
                        ivWeather.setImageResource(setLitleWeatherIcon(futureBean.getDay_Class()));
                        tvWeather.setText(TextUtils.isEmpty(futureBean.getWeather()) ? "未知" : futureBean.getWeather());
                        tvTemp.setText(futureBean.getTemp() + "℃");
                        tvWind.setText(futureBean.getWind_direction() + futureBean.getWind_level());
                    }
                }
            } else if (type == TYPE_THIRDDAY) {
                if (future != null && future.size() > 2) {
                    FutureBean futureBean = future.get(2);
                    if (futureBean != null) {
                        ivWeather.setImageResource(setLitleWeatherIcon(futureBean.getDay_Class()));
                        tvWeather.setText(TextUtils.isEmpty(futureBean.getWeather()) ? "未知" : futureBean.getWeather());
                        tvTemp.setText(futureBean.getTemp() + "℃");
                        tvWind.setText(futureBean.getWind_direction() + futureBean.getWind_level());
                    }
                }
            }
        }

    }

    /**
     * Registers this activity for the back and share clicks, then writes the header as a day word
     * followed by indexTitles[position]. With needDealData the day words shift one day back, so
     * TYPE_TODAY shows 昨日 and TYPE_TOMORROW 今日. Without it, the three types read 今日, 明日 and 后日.
     */
    private void bindHeaderTitle(int type) {
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        if (needDealData) {
            if (type == TYPE_TODAY) {
                tvName.setText("昨日" + indexTitles[position]);
            } else if (type == TYPE_TOMORROW) {
                tvName.setText("今日" + indexTitles[position]);
            } else if (type == TYPE_THIRDDAY) {
                tvName.setText("明日" + indexTitles[position]);
            }
        } else {
            if (type == TYPE_TODAY) {
                tvName.setText("今日" + indexTitles[position]);
            } else if (type == TYPE_TOMORROW) {
                tvName.setText("明日" + indexTitles[position]);
            } else if (type == TYPE_THIRDDAY) {
                tvName.setText("后日" + indexTitles[position]);
            }
        }

        // The area name is shown whenever a district exists. The pin icon is visible only for a
        // district whose index is 1. With no district, both views keep their layout state.
        if (district != null)
            if (district.getIndex() == 1) {
                ivLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(district.getArea_name());
            } else {
                ivLocation.setVisibility(View.GONE);
                tvLocation.setText(district.getArea_name());
            }

    }

    /**
     * Empties the container before adding a card, so repeated calls never stack cards. Position 7
     * gets a dedicated inflated layout and only the title. Every other position gets the generic
     * layout, with the detail text set on its tv_knowledge_detail view.
     */
    private void refreshKnowledgeCard() {
        knowledgeContainer.removeAllViews();
        if (position == 7) {
            View wash = LayoutInflater.from(this).inflate(R.layout.layout_wash_knowledge, null);
            knowledgeContainer.addView(wash);
            tvKnowledge.setText(knowledgeTitles[7]);
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_normal_knowledge, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_knowledge_detail);
            // Position 10 maps to slot 8 because the knowledge arrays have nine slots, while
            // indexTitles leaves 8 and 9 blank. For example, position 10 shows knowledgeTitles[8]
            // with knowledgeDetails[8].
            if (position == 10) {
                tvKnowledge.setText(knowledgeTitles[8]);
                textView.setText(knowledgeDetails[8]);
            } else {
                tvKnowledge.setText(knowledgeTitles[position]);
                textView.setText(knowledgeDetails[position]);
            }
            knowledgeContainer.addView(view);
        }
    }

    /**
     * Sets the three tab captions (shifted one day back when needDealData is set) and refreshes
     * each tab's date, temperature and wind from the forecast. The selected day is then marked by
     * opacity.
     */
    private void updateDayTabs(int type) {
        if (needDealData) {
            tvToday.setText("昨天");
            tvTomorrow.setText("今天");
            tvThirdday.setText("明天");
        } else {
            tvToday.setText("今天");
            tvTomorrow.setText("明天");
            tvThirdday.setText("后天");
        }
        updateTodayLabels();
        updateTomorrowLabels();
        updateThirdDayLabels();
        // All three tabs are dimmed to half opacity first, then only the one matching type goes
        // back to full opacity. An unknown type leaves all three dimmed.
        llToday.setAlpha(0.5F);
        llTomorrow.setAlpha(0.5F);
        llThirdday.setAlpha(0.5F);
        if (type == TYPE_TODAY)
            llToday.setAlpha(1.0F);
        else if (type == TYPE_TOMORROW)
            llTomorrow.setAlpha(1.0F);
        else if (type == TYPE_THIRDDAY)
            llThirdday.setAlpha(1.0F);

    }

    /**
     * Fills the third tab from forecast entry 2. The date is read as month digits followed by day
     * digits: "0715" drops its leading zero and becomes 7月15日, while "1203" becomes 12月03日 because
     * the day part is copied as is. A date shorter than three characters, an empty temperature or
     * an empty wind direction or level hides that label instead of showing partial text.
     */
    private void updateThirdDayLabels() {
        if (weatherBean != null) {
            List<FutureBean> future = weatherBean.getFuture();
            if (future != null && future.size() > 2) {
                FutureBean futureBean = future.get(2);
                String date = futureBean.getDate();
                if (!TextUtils.isEmpty(date) && date.length() >= 3) {
                    if (date.startsWith("0")) {
                        tvDateThree.setText(date.substring(1, 2) + "月" + date.substring(2) + "日");
                    } else {
                        tvDateThree.setText(date.substring(0, 2) + "月" + date.substring(2) + "日");
                    }
                } else tvDateThree.setVisibility(View.GONE);
                if (TextUtils.isEmpty(futureBean.getTemp())) tvTempThree.setVisibility(View.GONE);
                else
                    tvTempThree.setText(futureBean.getTemp() + "℃");
                if (TextUtils.isEmpty(futureBean.getWind_direction()) || TextUtils.isEmpty(futureBean.getWind_level()))
                    tvWindThree.setVisibility(View.GONE);
                else
                    tvWindThree.setText(futureBean.getWind_direction() + futureBean.getWind_level());

            }
        }
    }

    /**
     * Same rules as updateThirdDayLabels, applied to forecast entry 1 and the second tab's date,
     * temperature and wind labels.
     */
    private void updateTomorrowLabels() {
        if (weatherBean != null) {
            List<FutureBean> future = weatherBean.getFuture();
            if (future != null && future.size() > 1) {
                FutureBean futureBean = future.get(1);
                String date = futureBean.getDate();
                if (!TextUtils.isEmpty(date) && date.length() >= 3) {
                    if (date.startsWith("0")) {
                        tvDateTomorrow.setText(date.substring(1, 2) + "月" + date.substring(2) + "日");
                    } else {
                        tvDateTomorrow.setText(date.substring(0, 2) + "月" + date.substring(2) + "日");
                    }
                } else tvDateTomorrow.setVisibility(View.GONE);
                if (TextUtils.isEmpty(futureBean.getTemp())) tvTempTomorrow.setVisibility(View.GONE);
                else
                    tvTempTomorrow.setText(futureBean.getTemp() + "℃");
                if (TextUtils.isEmpty(futureBean.getWind_direction()) || TextUtils.isEmpty(futureBean.getWind_level()))
                    tvWindTomorrow.setVisibility(View.GONE);
                else
                    tvWindTomorrow.setText(futureBean.getWind_direction() + futureBean.getWind_level());

            }
        }
    }

    /**
     * Same rules again, for forecast entry 0 and the first tab's labels. This variant also skips a
     * null entry before reading its date.
     */
    private void updateTodayLabels() {
        if (weatherBean != null) {
            List<FutureBean> future = weatherBean.getFuture();
            if (future != null && future.size() > 0) {
                FutureBean futureBean = future.get(0);
                if (futureBean != null) {
                    String date = futureBean.getDate();
                    if (!TextUtils.isEmpty(date) && date.length() >= 3) {
                        if (date.startsWith("0")) {
                            tvDate.setText(date.substring(1, 2) + "月" + date.substring(2) + "日");
                        } else {
                            tvDate.setText(date.substring(0, 2) + "月" + date.substring(2) + "日");
                        }
                    } else tvDate.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(futureBean.getTemp())) tvTempToday.setVisibility(View.GONE);
                    else
                        tvTempToday.setText(futureBean.getTemp() + "℃");
                    if (TextUtils.isEmpty(futureBean.getWind_direction()) || TextUtils.isEmpty(futureBean.getWind_level()))
                        tvWindToday.setVisibility(View.GONE);
                    else
                        tvWindToday.setText(futureBean.getWind_direction() + futureBean.getWind_level());
                }

            }
        }
    }

    /**
     * Same sequence as showTodayPage, but for the tomorrow advice bean, with forecast entry 1
     * choosing the background. Here too, weatherBean names the parameter and this.weatherBean
     * names the forecast holder. Unlike the today page, the background is applied after the advice
     * text.
     */
    private void showTomorrowPage(int icon, LifeWeatherTomorrowBean weatherBean, WeatherBean bean) {
        bindHeaderTitle(TYPE_TOMORROW);
        updateFutureWeather(TYPE_TOMORROW);
        refreshKnowledgeCard();
        updateDayTabs(TYPE_TOMORROW);
        if (ivLife != null) ivLife.setImageResource(icon);
        if (weatherBean != null) {
            if (weatherBean != null && weatherBean.getAdviseTitle() != null) {
                if (weatherBean.getAdviseTitle().contains(" ")) {
                    String[] split = weatherBean.getAdviseTitle().split(" ");
                    // The title is again cut at the first space, so "A B" becomes "A". A title
                    // with no space is shown whole.
                    if (split != null && split.length >= 1) {
                        tvTitle.setText(weatherBean.getAdviseTitle().split(" ")[0]);
                    }
                } else
                    tvTitle.setText(weatherBean.getAdviseTitle());

            }
            tvDetail.setText(weatherBean.getAdviseDetail());
        }
        if (this.weatherBean != null) {
            List<FutureBean> future = this.weatherBean.getFuture();
            if (future != null && future.size() > 1) {
                FutureBean futureBean = future.get(1);
                if (!TextUtils.isEmpty(futureBean.getWeather())) {
                    int backgroundResource = weatherBackground(futureBean.getWeather_day());
                    rootView.setBackgroundResource(backgroundResource);
                }
            }
        }

    }


    /**
     * Prepares the clothing page for today. It resets to the woman tab and the first outfit, and
     * takes the temperature band from the current hour. It then loads both gender image tables for
     * that band and fills the header, outfit pictures, band icon and title, background, forecast
     * block and tabs. The opacity values mark the woman tab as selected, matching isWoman's
     * default.
     */
    private void setupTodayEquip(LifeWeatherBean weatherBean) {

        llMan.setAlpha(0.3f);
        llWoman.setAlpha(1.0f);
        equipIndex = 0;
        // todayTempLevel returns an empty string when no temperature can be read, and that string
        // is passed on as is to Utils.getEquipImages.
        tempLevel = todayTempLevel();
        manImages = Utils.getEquipImages(tempLevel, 1);
        womanImages = Utils.getEquipImages(tempLevel, 0);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // The clothing header uses fixed text instead of indexTitles, but shifts with needDealData
        // in the same way as bindHeaderTitle.
        if (needDealData) {
            tvName.setText("昨日穿衣指数");
        } else {
            tvName.setText("今日穿衣指数");
        }

        if (district != null) {
            tvLocation.setText(district.getArea_name());
            if (district.getIndex() == 1) {
                ivLocation.setVisibility(View.VISIBLE);
            } else {
                ivLocation.setVisibility(View.GONE);
            }
        }

        llWoman.setOnClickListener(this);
        llMan.setOnClickListener(this);
        layoutEquip.setOnClickListener(this);
        // The outfit name starts at eq1 to match equipIndex 0. onClick keeps eq1, eq2 and eq3 in
        // step with indices 0, 1 and 2.
        tvEquipName.setText(getString(R.string.eq1));
        layoutEquip.setBackgroundResource(R.drawable.eqi_woman);
        equipImages = womanImages;
        // equipImages must hold at least one row here, because setEquipImages reads five entries
        // of row 0.
        setEquipImages(equipImages[equipIndex]);
        showTodayIcon();
        if (this.weatherBean != null) {
            List<FutureBean> future = this.weatherBean.getFuture();
            if (future != null && future.size() > 0) {
                FutureBean futureBean = future.get(0);
                if (!TextUtils.isEmpty(futureBean.getWeather())) {
                    // Unlike the advice pages, the clothing page classifies getWeather, the same
                    // field whose emptiness was just tested.
                    int backgroundResource = weatherBackground(futureBean.getWeather());
                    rootView.setBackgroundResource(backgroundResource);
                }
            }
        }
        updateFutureWeather(TYPE_TODAY);
        updateDayTabs(TYPE_TODAY);

    }

    /**
     * Tomorrow counterpart of setupTodayEquip. The band comes from tomorrow's day temperature, and
     * the header shifts with needDealData. Forecast entry 1 drives the background, the weather
     * block and the tab highlight.
     */
    private void setupTomorrowEquip(LifeWeatherTomorrowBean weatherBean) {

        llMan.setAlpha(0.3f);
        llWoman.setAlpha(1.0f);
        equipIndex = 0;
        tempLevel = tomorrowTempLevel();
        manImages = Utils.getEquipImages(tempLevel, 1);
        womanImages = Utils.getEquipImages(tempLevel, 0);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        if (needDealData) {
            tvName.setText("今日穿衣指数");
        } else {
            tvName.setText("明日穿衣指数");
        }
        if (district != null) {
            tvLocation.setText(district.getArea_name());
            if (district.getIndex() == 1) {
                ivLocation.setVisibility(View.VISIBLE);
            } else {
                ivLocation.setVisibility(View.GONE);
            }
        }

        llWoman.setOnClickListener(this);
        llMan.setOnClickListener(this);
        tvEquipName.setText(getString(R.string.eq1));
        layoutEquip.setOnClickListener(this);
        layoutEquip.setBackgroundResource(R.drawable.eqi_woman);
        // The five outfit image views are looked up again from the current layout before the first
        // row is drawn.
        ivWear1 = (ImageView) findViewById(R.id.iv_wear1);
        ivWear2 = (ImageView) findViewById(R.id.iv_wear2);
        ivWear3 = (ImageView) findViewById(R.id.iv_wear3);
        ivWear4 = (ImageView) findViewById(R.id.iv_wear4);
        ivWear5 = (ImageView) findViewById(R.id.iv_wear5);
        equipImages = womanImages;
        setEquipImages(equipImages[equipIndex]);
        showTomorrowIcon();
        if (this.weatherBean != null) {
            List<FutureBean> future = this.weatherBean.getFuture();
            if (future != null && future.size() > 1) {
                FutureBean futureBean = future.get(1);
                if (!TextUtils.isEmpty(futureBean.getWeather())) {
                    int backgroundResource = weatherBackground(futureBean.getWeather());
                    rootView.setBackgroundResource(backgroundResource);
                }
            }
        }
        updateFutureWeather(TYPE_TOMORROW);
        updateDayTabs(TYPE_TOMORROW);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                showShareDialog();
                break;

            case R.id.ll_woman:
                // Choosing a gender always restarts at outfit 0, so the name label and pictures
                // show the first suggestion of the new table. isWoman is updated so the share text
                // names the same gender.
                equipIndex = 0;
                isWoman = true;
                switch (equipIndex) {
                    case 0:
                        tvEquipName.setText(getString(R.string.eq1));
                        break;
                    case 1:
                        tvEquipName.setText(getString(R.string.eq2));
                        break;
                    case 2:
                        tvEquipName.setText(getString(R.string.eq3));
                        break;
                }
                equipImages = womanImages;
                layoutEquip.setBackgroundResource(R.drawable.eqi_woman);
                llMan.setAlpha(0.3f);
                llWoman.setAlpha(1.0f);
                setEquipImages(equipImages[equipIndex]);
                break;

            case R.id.ll_man:
                equipIndex = 0;
                isWoman = false;
                switch (equipIndex) {
                    case 0:
                        tvEquipName.setText(getString(R.string.eq1));
                        break;
                    case 1:
                        tvEquipName.setText(getString(R.string.eq2));
                        break;
                    case 2:
                        tvEquipName.setText(getString(R.string.eq3));
                        break;
                }
                llMan.setAlpha(1.0f);
                llWoman.setAlpha(0.3f);
                equipImages = manImages;
                layoutEquip.setBackgroundResource(R.drawable.eqi_man);
                setEquipImages(equipImages[equipIndex]);
                break;
            case R.id.layout_equip:
                // The arrow turns 180 degrees over 300 ms on each tap. The version check runs the
                // animation only on API 14 and later, while the outfit change itself happens on
                // every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    ivNext.animate().setDuration(300).rotationBy(180).start();
                }
                // Wraps from 2 back to 0, so three taps return to the first suggestion: 0 to 1, 1
                // to 2, 2 to 0.
                equipIndex++;
                if (equipIndex > 2)
                    equipIndex = 0;
                switch (equipIndex) {
                    case 0:
                        tvEquipName.setText(getString(R.string.eq1));
                        break;
                    case 1:
                        tvEquipName.setText(getString(R.string.eq2));
                        break;
                    case 2:
                        tvEquipName.setText(getString(R.string.eq3));
                        break;
                }
                // The null check covers a tap before any table was assigned; in that case only the
                // name label changes.
                if (equipImages != null) {
                    setEquipImages(equipImages[equipIndex]);
                }
                break;
        }
    }

    /**
     * Opens a messaging screen with the share text preloaded in the sms_body extra. Request code
     * 1002 comes back through onActivityResult, which passes it on to the share SDK.
     */
    private void shareToSms() {
        String text = buildShareText();
        Uri uri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        sendIntent.putExtra("sms_body", text);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(sendIntent, 1002);
    }

    /**
     * Builds the plain-text share message from three sources: the district, the forecast entry for
     * dataType (0 for today, 1 for tomorrow), and either the outfit suggestion (position 0) or the
     * day's advice. Each part starts empty (the temperature part starts as 温度), so missing data
     * drops out of the message. The message always ends with the press_check_more text and, on a
     * new line, a share link ending in the page name.
     */
    private String buildShareText() {
        String pinyin = "";
        String day = "";
        String city = "";
        String tem = "温度";
        String aqi = "";
        if (district != null) {
            city = district.getArea_name();
            // The page name is the pinyin of the area name, an underscore, the district code and
            // .html; for example, pinyin abc with code 123 gives abc_123.html. If the conversion
            // throws, the stack trace is printed and the page name stays empty.
            try {
                pinyin = PinyinUtils.toPinyin(district.getArea_name()) + "_" + district.getCode() + ".html";
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        // The date is formatted exactly as in the tab labels. The variable named aqi holds the
        // entry's weather text from getWeather.
        if (dataType == TYPE_TODAY) {
            if (weatherBean != null) {
                List<FutureBean> future = weatherBean.getFuture();
                if (future != null && future.size() > 0) {
                    FutureBean futureBean = future.get(0);
                    String date = futureBean.getDate();
                    if (!TextUtils.isEmpty(date) && date.length() >= 3) {
                        if (date.startsWith("0")) {
                            day = date.substring(1, 2) + "月" + date.substring(2) + "日";
                        } else {
                            day = date.substring(0, 2) + "月" + date.substring(2) + "日";
                        }
                    }
                    aqi = futureBean.getWeather();
                    tem = "温度" + futureBean.getTemp() + "℃";
                }
            }
        } else if (dataType == TYPE_TOMORROW) {
            if (weatherBean != null) {
                List<FutureBean> future = weatherBean.getFuture();
                if (future != null && future.size() > 1) {
                    FutureBean futureBean = future.get(1);
                    String date = futureBean.getDate();
                    if (!TextUtils.isEmpty(date) && date.length() >= 3) {
                        if (date.startsWith("0")) {
                            day = date.substring(1, 2) + "月" + date.substring(2) + "日";
                        } else {
                            day = date.substring(0, 2) + "月" + date.substring(2) + "日";
                        }
                    }
                    aqi = futureBean.getWeather();
                    tem = "温度" + futureBean.getTemp();
                }
            }
        }
        String name = "";
        String sex = "";
        // The bounds check keeps equipIndex inside the three suggestions. The name table is chosen
        // by gender, using the same codes as the image tables: 0 for woman, 1 for man.
        if (isWoman) {
            sex = "女神";
            if (equipIndex >= 0 && equipIndex < 3) {
                name = Utils.getEquipNames(tempLevel, 0)[equipIndex];
            }
        } else {
            sex = "男神";
            if (equipIndex >= 0 && equipIndex < 3) {
                name = Utils.getEquipNames(tempLevel, 1)[equipIndex];
            }
        }
        String param = "";
        String life = "";
        String detail = "";
        // Example: city C, day 7月15日, weather W, today's temperature 20, band 舒适 and the woman tab
        // give "C7月15日,W,温度20℃,天气舒适,穿衣建议搭配（女神）：name。". The check-more text and the link follow.
        if (position == 0) {
            param = city + day + "," + aqi + "," + tem + ",天气" + tempLevel + ",穿衣建议搭配（" + sex + "）：" + name + "。" + getString(R.string.press_check_more) + "\nhttp://weather.example/share/" + pinyin;
        } else {
            // Advice pages quote the advise title and detail of the bean that matches dataType. If
            // that bean is absent, both stay empty and the message shows two commas in a row.
            if (dataType == TYPE_TODAY) {
                if (lifeWeatherToday != null) {
                    life = lifeWeatherToday.getAdviseTitle();
                    detail = lifeWeatherToday.getAdviseDetail();
                }
            } else if (dataType == TYPE_TOMORROW) {
                if (lifeWeatherTomorrow != null) {
                    life = lifeWeatherTomorrow.getAdviseTitle();
                    detail = lifeWeatherTomorrow.getAdviseDetail();
                }
            }
            param = city + day + "," + aqi + "," + tem + "," + life + "," + detail + "。" + getString(R.string.press_check_more) + "\nhttp://weather.example/share/" + pinyin;
        }
        return param;
    }

    /**
     * Creates a new dialog on every share tap and keeps it in activeShareDialog, so
     * umShareListener can dismiss it once a platform reports back.
     */
    private void showShareDialog() {
        activeShareDialog = new ShareDialog(this);
        activeShareDialog.setListener(shareDialogListener);
        activeShareDialog.show();
    }

    private ShareDialog activeShareDialog;
    /**
     * Callbacks for the dialog's options. The five social options record event Q1, check the
     * network, and send a PNG image from getShareImage to their platform through the share SDK,
     * with umShareListener as callback. SMS and copy-text record Q2, use buildShareText instead,
     * and skip the network check.
     */
    private ShareDialog.ShareListener shareDialogListener = new ShareDialog.ShareListener() {

        @Override
        public void onWechatClick() {
            MobclickAgent.onEvent(LifeActivity.this, "Q1");
            Utils.logEvent("Q1");

            if (Utils.isNetworkAvailable(LifeActivity.this)) {
                UMImage imagemedia = new UMImage(LifeActivity.this, com.oa.eastfirst.util.Utils.getShareImage(LifeActivity.this));
                // The second compressStyle assignment overwrites the first, so QUALITY is the
                // style in effect when the image is shared.
                imagemedia.compressStyle = UMImage.CompressStyle.SCALE;
                imagemedia.compressStyle = UMImage.CompressStyle.QUALITY;
                imagemedia.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(LifeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(imagemedia)
                        .share();
            } else {
                // Without a network, only a toast appears; the dialog stays open and nothing is
                // sent.
                ToastUtils.showToast(LifeActivity.this, "当前网络状态不好");
            }

        }

        @Override
        public void onMomentsClick() {
            MobclickAgent.onEvent(LifeActivity.this, "Q1");
            Utils.logEvent("Q1");
            if (Utils.isNetworkAvailable(LifeActivity.this)) {
                UMImage thumb = new UMImage(LifeActivity.this, com.oa.eastfirst.util.Utils.getShareImage(LifeActivity.this));
                thumb.compressStyle = UMImage.CompressStyle.SCALE;
                thumb.compressStyle = UMImage.CompressStyle.QUALITY;
                thumb.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(LifeActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(thumb)
                        .share();

            } else {
                ToastUtils.showToast(LifeActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onQqClick() {
            MobclickAgent.onEvent(LifeActivity.this, "Q1");
            Utils.logEvent("Q1");
            if (Utils.isNetworkAvailable(LifeActivity.this)) {
                UMImage image = new UMImage(LifeActivity.this, com.oa.eastfirst.util.Utils.getShareImage(LifeActivity.this));
                image.compressStyle = UMImage.CompressStyle.SCALE;
                image.compressStyle = UMImage.CompressStyle.QUALITY;
                image.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(LifeActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
            } else {
                ToastUtils.showToast(LifeActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onQzoneClick() {
            MobclickAgent.onEvent(LifeActivity.this, "Q1");
            Utils.logEvent("Q1");
            if (Utils.isNetworkAvailable(LifeActivity.this)) {
                UMImage image = new UMImage(LifeActivity.this, com.oa.eastfirst.util.Utils.getShareImage(LifeActivity.this));
                image.compressStyle = UMImage.CompressStyle.SCALE;
                image.compressStyle = UMImage.CompressStyle.QUALITY;
                image.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(LifeActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
            } else {
                ToastUtils.showToast(LifeActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onWeiboClick() {
            MobclickAgent.onEvent(LifeActivity.this, "Q1");
            Utils.logEvent("Q1");
            if (Utils.isNetworkAvailable(LifeActivity.this)) {
                UMImage image = new UMImage(LifeActivity.this, com.oa.eastfirst.util.Utils.getShareImage(LifeActivity.this));
                image.compressStyle = UMImage.CompressStyle.SCALE;
                image.compressStyle = UMImage.CompressStyle.QUALITY;
                image.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(LifeActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .share();
            } else {
                ToastUtils.showToast(LifeActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onSmsClick() {
            MobclickAgent.onEvent(LifeActivity.this, "Q2");
            Utils.logEvent("Q2");
            shareToSms();
        }

        @Override
        public void onTextClick() {
            MobclickAgent.onEvent(LifeActivity.this, "Q2");
            Utils.logEvent("Q2");
            // Puts the share text on the clipboard and confirms with the text_has_copyed toast.
            // This option does not dismiss the dialog.
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(buildShareText());
            ToastUtils.showToast(LifeActivity.this, getString(R.string.text_has_copyed));
        }
    };
    /**
     * Share SDK callback. Success and error both dismiss the dialog that showShareDialog kept and
     * show a toast; the error toast shows the throwable's message. Cancel does nothing, so the
     * dialog stays open.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (activeShareDialog != null)
                activeShareDialog.dismiss();
            Toast.makeText(LifeActivity.this, " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (activeShareDialog != null)
                activeShareDialog.dismiss();
            Toast.makeText(LifeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Expects a row of at least five resource ids, one per outfit slot. A -1 entry hides its slot;
     * any other value is set as the image and the slot is made visible. For example, {a, b, -1,
     * -1, -1} shows two pictures and hides the other three.
     */
    private void setEquipImages(int[] imags) {
        if (imags[0] != -1) {
            ivWear1.setImageResource(imags[0]);
            ivWear1.setVisibility(View.VISIBLE);
        } else
            ivWear1.setVisibility(View.GONE);
        if (imags[1] != -1) {
            ivWear2.setImageResource(imags[1]);
            ivWear2.setVisibility(View.VISIBLE);
        } else
            ivWear2.setVisibility(View.GONE);
        if (imags[2] != -1) {
            ivWear3.setImageResource(imags[2]);
            ivWear3.setVisibility(View.VISIBLE);
        } else
            ivWear3.setVisibility(View.GONE);
        if (imags[3] != -1) {
            ivWear4.setImageResource(imags[3]);
            ivWear4.setVisibility(View.VISIBLE);
        } else ivWear4.setVisibility(View.GONE);
        if (imags[4] != -1) {
            ivWear5.setImageResource(imags[4]);
            ivWear5.setVisibility(View.VISIBLE);
        } else
            ivWear5.setVisibility(View.GONE);

    }

    /**
     * Maps an integer temperature to one of six band words. The ranges cover every int with no
     * gap: below -5, -5 to 9, 10 to 16, 17 to 23, 24 to 28, and above 28. For example, 20 gives 舒适
     * and 29 gives 炎热.
     */
    private String temperatureLevelText(int temp) {
        String str = "";
        if (temp < (-5)) {
            str = "严寒";
        } else if (temp >= -5 && temp <= 9) {
            str = "寒冷";
        } else if (temp >= 10 && temp <= 16) {
            str = "较冷";
        } else if (temp >= 17 && temp <= 23) {
            str = "舒适";
        } else if (temp >= 24 && temp <= 28) {
            str = "较热";
        } else if (temp > 28) {
            str = "炎热";
        }
        return str;
    }

    /**
     * Uses the same six ranges as temperatureLevelText, so the clothing page's icon and title word
     * agree. The two methods must be changed together.
     */
    private int temperatureLevelIcon(int temp) {
        int icon = 0;
        if (temp < (-5)) {
            icon = R.drawable.life_very_cold;
        } else if (temp >= -5 && temp <= 9) {
            icon = R.drawable.life_cold;
        } else if (temp >= 10 && temp <= 16) {
            icon = R.drawable.life_little_cold;
        } else if (temp >= 17 && temp <= 23) {
            icon = R.drawable.life_cool;
        } else if (temp >= 24 && temp <= 28) {
            icon = R.drawable.life_little_hot;
        } else if (temp > 28) {
            icon = R.drawable.life_hot;
        } else
            icon = R.drawable.icon_wear;
        return icon;
    }


    /**
     * Band for tomorrow, parsed from tomorrow's day temperature string. A missing WeatherBean, a
     * null tomorrow, or a value Integer.parseInt rejects all give an empty string, because the
     * exception is caught and ignored. The value is not trimmed before parsing, so surrounding
     * spaces also give an empty string.
     */
    private String tomorrowTempLevel() {
        int temp = 0;
        String result = "";
        if (weatherBean != null) {
            try {
                TomorrowBean tomorrow = weatherBean.getTomorrow();
                String temp_day = tomorrow.getTemp_day();
                temp = Integer.parseInt(temp_day);
                result = temperatureLevelText(temp);

            } catch (Exception ex) {

            }
        }
        return result;


    }

    /**
     * Band for today. District codes starting with jd or gj parse the string returned by
     * WeatherHeaderPresenter.formatTemperatureRange for the day and night temperatures. Other
     * districts read the hourly entry at Utils.getCurrentHourIndex and parse its trimmed
     * temperature. Any exception on either path is caught and gives an empty string, and so does a
     * missing district or WeatherBean.
     */
    private String todayTempLevel() {


        int temp = 0;
        String result = "";
        if (district != null) {
            if (weatherBean != null) {
                try {
                    if (district.getCode().startsWith("jd") || district.getCode().startsWith("gj")) {
                        String t = WeatherHeaderPresenter.formatTemperatureRange(weatherBean.getToday().getTemp_day(), weatherBean.getToday().getTemp_night());
                        temp = Integer.parseInt(t);
                        result = temperatureLevelText(temp);
                    } else {
                        List<Today24Bean> today_24 = weatherBean.getToday_24();
                        if (today_24 != null) {
                            Today24Bean todayBean = today_24.get(com.oa.eastfirst.util.Utils.getCurrentHourIndex());
                            if (todayBean != null && !TextUtils.isEmpty(todayBean.getTemp())) {
                                try {
                                    temp = Integer.parseInt(todayBean.getTemp().trim());
                                    result = temperatureLevelText(temp);
                                } catch (Exception ex) {

                                }
                            }
                        }
                    }

                } catch (Exception e) {

                }
            }
        } else {
            try {
                result = "";
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Sets the clothing page's icon and its 天气-plus-band title from tomorrow's trimmed day
     * temperature. An empty or unparsable value leaves both as they were.
     */
    private void showTomorrowIcon() {
        if (weatherBean != null) {
            TomorrowBean tomorrow = weatherBean.getTomorrow();
            if (tomorrow != null) {
                String temp_day = tomorrow.getTemp_day();
                if (!TextUtils.isEmpty(temp_day)) {
                    try {
                        ivLife.setImageResource(temperatureLevelIcon(Integer.parseInt(temp_day.trim())));
                        tvTitle.setText("天气" + temperatureLevelText(Integer.parseInt(temp_day.trim())));
                    } catch (Exception ex) {

                    }
                }
            }
        }

    }

    /**
     * Today counterpart: reads the hourly entry at the current hour index, after checking the list
     * is long enough. The same parsed value drives the icon and the title, so they always show the
     * same band.
     */
    private void showTodayIcon() {
        if (weatherBean != null) {
            List<Today24Bean> today_24 = weatherBean.getToday_24();
            if (today_24 != null && today_24.size() > com.oa.eastfirst.util.Utils.getCurrentHourIndex()) {
                Today24Bean todayBean = today_24.get(com.oa.eastfirst.util.Utils.getCurrentHourIndex());
                if (todayBean != null) {
                    String temp = todayBean.getTemp();
                    try {
                        if (!TextUtils.isEmpty(temp)) {
                            ivLife.setImageResource(temperatureLevelIcon(Integer.parseInt(temp.trim())));
                            tvTitle.setText("天气" + temperatureLevelText(Integer.parseInt(temp.trim())));
                        }

                    } catch (Exception ex) {

                    }
                }
            }
        }
    }

    /**
     * Maps the forecast's numeric weather class to a small icon drawable. Codes not listed fall
     * back to the same drawable as 28. Codes 40 and 60 share one drawable, as do 20 and 65.
     */
    public static int setLitleWeatherIcon(int i) {
        switch (i) {
            case 10:
                return R.drawable.bg_yujiaxue_mid;
            case 11:
                return R.drawable.bg_small_rain_mid;
            case 12:
                return R.drawable.bg_dayu_mid;
            case 13:
                return R.drawable.bg_small_snow_mid;
            case 14:
                return R.drawable.bg_daxue_mid;
            case 16:
                return R.drawable.bg_zhongxue_mid;
            case 19:
                return R.drawable.bg_fuchen_mid;
            case 20:
                return R.drawable.bg_dense_fog_mid;
            case 26:
                return R.drawable.bg_overcasts_mid;
            case 28:
                return R.drawable.bg_cloudy_mid;
            case 32:
                return R.drawable.bg_sunny_mid;
            case 37:
                return R.drawable.bg_leizhenyu_mid;
            case 39:
                return R.drawable.bg_zhenyu_mid;
            case 40:
                return R.drawable.bg_baoyu_mid;
            case 41:
                return R.drawable.bg_zhenxue_mid;
            case 42:
                return R.drawable.bg_baoxue_mid;
            case 60:
                return R.drawable.bg_baoyu_mid;
            case 61:
                return R.drawable.bg_dongyu_mid;
            case 62:
                return R.drawable.bg_yangsha_mid;
            case 63:
                return R.drawable.bg_qiangshachenbao_mid;
            case 64:
                return R.drawable.bg_zhongyu_mid;
            case 65:
                return R.drawable.bg_dense_fog_mid;
            default:
                return R.drawable.bg_cloudy_mid;
        }
    }

    /**
     * Picks a background by testing the weather text against groups in order and keeping the first
     * match. The equals tests need the whole text to equal a resource string; the contains tests
     * match part of it. A null or unmatched text keeps the w_bg_duoyun default, which is also the
     * image for the weather_qing and weather_cloudy strings.
     */
    private int weatherBackground(String weather) {
        int bg = R.drawable.w_bg_duoyun;
        if (weather == null) return bg;
        if (weather.equals(getString(R.string.weather_qing)) || weather.equals(getString(R.string.weather_cloudy))) {
            bg = R.drawable.w_bg_duoyun;
        } else if (weather.contains(getString(R.string.weather_overcast))) {
            // The overcast test comes early, so any text containing the weather_overcast string
            // gets this background even if a later group would also match.
            bg = R.drawable.w_bg_yin;
        } else if (weather.equals(getString(R.string.weather_leizhenyu)) || weather.equals(getString(R.string.weather_leizhenyu_binbao)) || weather.contains(getString(R.string.weather_lightning))) {
            bg = R.drawable.w_bg_lei;
        } else if (weather.equals(getString(R.string.weather_zhenyu)) ||
                weather.equals(getString(R.string.weather_xiaoyu)) ||
                weather.equals(getString(R.string.weather_zhongyu)) ||
                weather.equals(getString(R.string.weather_dayu)) ||
                weather.equals(getString(R.string.weather_baoyu)) ||
                weather.equals(getString(R.string.weather_dadaobaoyu)) ||
                weather.equals(getString(R.string.weather_tedabaoyu)) ||
                weather.equals(getString(R.string.weather_dongyu)) ||
                weather.equals(getString(R.string.weather_xiaodaozhongyu)) ||
                weather.equals(getString(R.string.weather_zhongdaodayu)) ||
                weather.equals(getString(R.string.weather_dadaobaoyu)) ||
                weather.equals(getString(R.string.weather_baoyudaodabaoyu)) ||
                weather.equals(getString(R.string.weather_dabaoyudaoteda))
                ) {
            // Rain needs an exact match against one of the listed strings, so a rain text with
            // extra characters falls through to the later groups or the default.
            bg = R.drawable.w_bg_yu;
        } else if (weather.equals(getString(R.string.weather_yujiaxue)) || weather.equals(getString(R.string.weather_zhenxue)) || weather.equals(getString(R.string.weather_xiaoxue)) || weather.equals(getString(R.string.weather_zhongxue)) || weather.equals(getString(R.string.weather_daxue)) || weather.equals(getString(R.string.weather_baoxue))
                || weather.equals(getString(R.string.weather_xiaodaozhongxue))
                || weather.equals(getString(R.string.weather_zhongdaodaxue))
                || weather.equals(getString(R.string.weather_dadaobaoxue))
                ) {
            bg = R.drawable.w_bg_xue;
        } else if (weather.equals(getString(R.string.weather_fuchen))
                || weather.equals(getString(R.string.weather_yangsha))
                || weather.equals(getString(R.string.weather_qiangshachenbao))
                || weather.contains(getString(R.string.weather_mai))
                || weather.contains(getString(R.string.weather_sha))
                ) {
            // The dust group also matches by substring, through weather_mai and weather_sha, but
            // it is reached only after the rain and snow groups have failed.
            bg = R.drawable.w_bg_mai;
        } else if (weather.contains(getString(R.string.weather_fog))) {
            // Fog is tested last, so a text containing a fog string and also matching an earlier
            // group takes that earlier group's background.
            bg = R.drawable.w_bg_fog;
        }
        return bg;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the SMS request 1002, is forwarded to the share SDK so it can
        // finish its platform callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls release on the share SDK instance obtained for this activity, after the
        // framework's own teardown.
        UMShareAPI.get(this).release();
    }
}
