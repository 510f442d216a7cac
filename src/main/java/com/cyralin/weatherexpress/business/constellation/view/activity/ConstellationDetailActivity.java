/*
 * Shows a horoscope screen for the constellation name held in the static
 * BaseApplication.save_constellation_name. onCreate starts two loads: a list of descriptions for
 * every constellation, fetched through Retrofit, and the constellation's daily data, fetched
 * through the presenter. It then builds the views and wires every click to one onClick switch.
 * Presenter results come back through the ConstellationListener methods, which fill the ratings,
 * lucky values and the three luck tabs (this week, next week, this month). Picking another sign
 * from the scaling overlay rewrites the static name, clears the cached luck and reloads. The share
 * dialog sends a screenshot, an SMS or copied text.
 */
package com.cyralin.weatherexpress.business.constellation.view.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.ConstellH5Activity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.constellation.mvp.contract.ConstellationContract;
import com.cyralin.weatherexpress.business.constellation.mvp.contract.presenter.ConstellationPresenterImpl;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConsDescBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.FutureLuck;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.LuckPanelItem;
import com.cyralin.weatherexpress.dialog.ShareDialog;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.widget.ConstellationScrollerView;
import com.cyralin.weatherexpress.widget.LuckyCirclePanelView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity serves as the click handler for all of its views, dispatched by view id in onClick.
 * It also receives the presenter's load results, so it must implement both the success and failure
 * callbacks of ConstellationContract.
 */
public class ConstellationDetailActivity extends BaseStatusBarActivity implements View.OnClickListener,
        ConstellationContract.ConstellationListener {

    private RatingBar allRatingBar;
    private RatingBar weekRatingBar;

    // 分享弹窗
    private ShareDialog shareDialog;

    private TextView consNameText;
    private TextView consDateText;
    private TextView todaySummaryText;
    private TextView englishSuggestText;
    private TextView chineseSuggestText;
    private TextView luckyNumberText;
    private TextView luckyColorText;
    private TextView consMonthText;

    private TextView weekText;

    private TextView todayDateText;

    private ImageView consPicImage;
    private ImageView changeConstellationImage;

    private LuckyCirclePanelView luckyPanel;
    private TextView luckyInfoText;
    private TextView monthLuckText;
    private TextView matchConsText;
    private TextView workIndexText;

    private ImageView backImage;
    private ImageView shareImage;

    private ConstellationScrollerView scrollerView;

    private View luckTopLine;
    private LinearLayout monthLuckLayout;

    /**
     * Passed together with scrollerView to createShareBitmap whenever a screenshot is shared.
     */
    private LinearLayout dateLayout; // 时间view

    // 广告区域的底部位置
    private int contentBottom;

    /**
     * Created in onCreate with this activity as its listener. Every constellation and luck request
     * goes through it, and its answers arrive in onSuccessed and onFutureLuckSuccessed.
     */
    private ConstellationPresenterImpl presenter;

    /**
     * Screen height in pixels. The scroll listener adds it to the scroll offset to tell when the
     * ad area's bottom has come into view.
     */
    private int screenHeight;

    private LinearLayout consAdLayout; // 星座广告区域

    private LinearLayout tlZhanbuLayout;
    private LinearLayout peiduiLayout;
    private LinearLayout chaxunLayout;

    private LinearLayout taohuaLayout;
    private LinearLayout xinggeLayout;
    private LinearLayout tlLovingLayout;
    private LinearLayout hepanLayout;
    private LinearLayout fwZhanbuLayout;

    // 运势选项
    private CheckedTextView thisWeekCheck;
    private CheckedTextView nextWeekCheck;
    private CheckedTextView thisMonthCheck;

    private View constellationSelectLayout; // 星座选择浮层
    private LinearLayout ariesLayout;
    private LinearLayout taurusLayout;
    private LinearLayout geminiLayout;
    private LinearLayout cancerLayout;
    private LinearLayout leoLayout;
    private LinearLayout virgoLayout;
    private LinearLayout libraLayout;
    private LinearLayout scorpioLayout;
    private LinearLayout sagittariusLayout;
    private LinearLayout capricornLayout;
    private LinearLayout aquariusLayout;
    private LinearLayout piscesLayout;

    private ConstellationBean constellation;
    /**
     * The first entry of the loaded list. It stays null until onSuccessed delivers data, and while
     * it is null buildShareText returns an empty string.
     */
    private ConstellationBean.ListBean constellationItem;

    // 星座图片
    private int[] constellationPics = {
            R.drawable.pic_aries,
            R.drawable.pic_taurus,
            R.drawable.pic_gemini,
            R.drawable.pic_cancer,
            R.drawable.pic_leo,
            R.drawable.pic_vigro,
            R.drawable.pic_libra,
            R.drawable.pic_scorpio,
            R.drawable.pic_sagittarius,
            R.drawable.pic_capricorn,
            R.drawable.pic_aquarius,
            R.drawable.pic_pisces,
    };

    /**
     * Each of these holds the presenter's cached value or a FutureLuck default until a response
     * replaces it. The panel listeners read these fields at tap time, not a captured copy, so a
     * late response changes what the next tap shows.
     */
    private FutureLuck weekLuck;
    private FutureLuck nextWeekLuck;
    private FutureLuck monthLuck;

    /**
     * These are set to true only in onFutureLuckSuccessed and cleared in resetLuckState. While a
     * flag is false, every switch to its tab re-reads the cache and sends one more request.
     */
    private boolean weekLoaded = false;
    private boolean nextWeekLoaded = false;
    private boolean monthLoaded = false;

    /**
     * The description list for all constellations, kept after the first load. It lets
     * selectConstellation show the new sign's text without another request.
     */
    private ConsDescBean consDesc;

    /**
     * 生活指数区域的曝光是否尚未统计。为true时，滚动到该区域后进行一次统计
     */
    private boolean lifeIndexNotShown = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constellation_detail_layout);
        // The presenter must exist before the constellation load below and before bindListeners,
        // whose tab selection calls presenter.getFutureLuck.
        presenter = new ConstellationPresenterImpl(this);
        // Both loads start before initViews assigns the views they fill. Their callbacks therefore
        // must not run until onCreate has returned.
        loadConsDesc();
        presenter.loadConstellation(BaseApplication.save_constellation_name); // 加载星座数据
        screenHeight = com.oa.eastfirst.util.Utils.getScreenHeight(this);
        // initViews must run before bindListeners. bindListeners sets listeners on views found
        // there, and its tab selection uses the luck views that setDefaultContent looks up.
        initViews();
        bindListeners();
    }

    /**
     * Routes every tappable view to onClick, then opens the this-week tab, which starts the first
     * week luck request.
     */
    private void bindListeners() {
        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        changeConstellationImage.setOnClickListener(this);

        constellationSelectLayout.setOnClickListener(this);
        ariesLayout.setOnClickListener(this);
        taurusLayout.setOnClickListener(this);
        geminiLayout.setOnClickListener(this);
        cancerLayout.setOnClickListener(this);
        leoLayout.setOnClickListener(this);
        virgoLayout.setOnClickListener(this);
        libraLayout.setOnClickListener(this);
        scorpioLayout.setOnClickListener(this);
        sagittariusLayout.setOnClickListener(this);
        capricornLayout.setOnClickListener(this);
        aquariusLayout.setOnClickListener(this);
        piscesLayout.setOnClickListener(this);

        tlZhanbuLayout.setOnClickListener(this);
        peiduiLayout.setOnClickListener(this);
        chaxunLayout.setOnClickListener(this);

        taohuaLayout.setOnClickListener(this);
        xinggeLayout.setOnClickListener(this);
        tlLovingLayout.setOnClickListener(this);
        hepanLayout.setOnClickListener(this);
        fwZhanbuLayout.setOnClickListener(this);

        thisWeekCheck.setOnClickListener(this);
        nextWeekCheck.setOnClickListener(this);
        thisMonthCheck.setOnClickListener(this);
        thisWeekCheck.setChecked(true);
        // Installs a panel listener and week data before the user can tap the panel.
        onCheckedThisWeekLuck();

        scrollerView.setOnScrollListener(scrollListener);
        // Reads the ad area's bottom and the scroll view's top once, after the first layout pass,
        // when sizes are real. It then removes itself so later layouts do not overwrite the values
        // the scroll listener compares against.
        scrollerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        contentBottom = consAdLayout.getBottom();
                        scrollViewTop = scrollerView.getTop();
                        // removeOnGlobalLayoutListener exists from API 16; older devices need the
                        // earlier name for the same call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            scrollerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            scrollerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    private void initViews() {
        // Pushes the header below the status bar, because the base activity draws under it.
        applyStatusBarMargin(findViewById(R.id.below_statusbar), this);

        dateLayout = findViewById(R.id.ll_cons_date);
        scrollerView = findViewById(R.id.scrollview);
        backImage = findViewById(R.id.iv_back);
        todayDateText = findViewById(R.id.tv_today_date);
        consMonthText = findViewById(R.id.tv_cons_month);
        shareImage = findViewById(R.id.iv_share);

        weekText = findViewById(R.id.tv_week);
        englishSuggestText = findViewById(R.id.tv_suggest_english);
        chineseSuggestText = findViewById(R.id.tv_suggest_chinese);

        consPicImage = findViewById(R.id.iv_cons_pic);
        consNameText = findViewById(R.id.tv_cons_name);
        consDateText = findViewById(R.id.tv_cons_date);

        allRatingBar = findViewById(R.id.all_rating_bar);
        weekRatingBar = findViewById(R.id.week_rating_bar);
        luckyNumberText = findViewById(R.id.tv_lucky_number);
        luckyColorText = findViewById(R.id.tv_lucky_color);
        todaySummaryText = findViewById(R.id.tv_today_summary);

        matchConsText = findViewById(R.id.match_cons);
        workIndexText = findViewById(R.id.work_index);

        consAdLayout = findViewById(R.id.ll_cons_ad);

        tlZhanbuLayout = findViewById(R.id.ll_tlzhanbu);
        peiduiLayout = findViewById(R.id.ll_peidui);
        chaxunLayout = findViewById(R.id.ll_chaxun);

        taohuaLayout = findViewById(R.id.ll_taohua);
        xinggeLayout = findViewById(R.id.ll_xingge);
        tlLovingLayout = findViewById(R.id.ll_tlloving);
        hepanLayout = findViewById(R.id.ll_hepan);
        fwZhanbuLayout = findViewById(R.id.ll_fwzhanbu);

        changeConstellationImage = findViewById(R.id.iv_change_constellation);
        constellationSelectLayout = findViewById(R.id.layout_constellation_select);
        ariesLayout = findViewById(R.id.ll_aries);
        taurusLayout = findViewById(R.id.ll_taurus);
        geminiLayout = findViewById(R.id.ll_gemini);
        cancerLayout = findViewById(R.id.ll_cancer);
        leoLayout = findViewById(R.id.ll_leo);
        virgoLayout = findViewById(R.id.ll_vigro);
        libraLayout = findViewById(R.id.ll_libra);
        scorpioLayout = findViewById(R.id.ll_scorpio);
        sagittariusLayout = findViewById(R.id.ll_sagittarius);
        capricornLayout = findViewById(R.id.ll_capricorn);
        aquariusLayout = findViewById(R.id.ll_aquarius);
        piscesLayout = findViewById(R.id.ll_pisces);

        // 设置当前日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // Produces a dot-separated date: four-digit year, then two-digit month and day.
        String todayDate = sdf.format(new Date());
        todayDateText.setText(todayDate);

        Calendar calendar = Calendar.getInstance();
        // Calendar gives a DAY_OF_WEEK value from SUNDAY to SATURDAY. weekdayName turns it into a
        // string, and ".今日谏言" is appended.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        weekText.setText(weekdayName(weekday) + ".今日谏言");

        // The static name decides the picture, the title and the date range. A null or
        // unrecognised name leaves the picture unset and the range empty.
        setConstellationImage(BaseApplication.save_constellation_name);
        consNameText.setText(BaseApplication.save_constellation_name);
        consDateText.setText(constellationDateRange(BaseApplication.save_constellation_name));
        // The month label swaps 座 for 月, so "金牛座" becomes "金牛月". A null name falls back to "白羊月".
        if (BaseApplication.save_constellation_name != null) {
            consMonthText.setText(BaseApplication.save_constellation_name.replace("座", "月"));
        } else {
            consMonthText.setText("白羊月");
        }

        // When the global flag is false the ad area is removed from the layout.
        if (!BaseApplication.isShowCalenOrConsAd) {
            consAdLayout.setVisibility(View.GONE);
        }

        setDefaultContent();
    }

    /**
     * 设置数据加载之前的默认显示
     */
    private void setDefaultContent() {
        englishSuggestText.setText(getString(R.string.constellation_default_suggest_english));
        chineseSuggestText.setText(getString(R.string.constellation_default_suggest_chinese));
        todaySummaryText.setText(R.string.constellation_default_summary);

        // The luck panel, tab and summary views are looked up here, not in initViews. They must
        // still be assigned before bindListeners calls onCheckedThisWeekLuck.
        luckyPanel = findViewById(R.id.circleLayout);
        luckTopLine = findViewById(R.id.luck_top_line);
        monthLuckText = findViewById(R.id.txt_month_luck);
        monthLuckLayout = findViewById(R.id.layout_monty_luck);
        luckyInfoText = findViewById(R.id.txt_luckyInfo);
        thisWeekCheck = findViewById(R.id.checkedTxt_thisWeek);
        nextWeekCheck = findViewById(R.id.checkedTxt_nextWeek);
        thisMonthCheck = findViewById(R.id.checkedTxt_thisMonth);
    }

    /**
     * 本周
     */
    public void onCheckedThisWeekLuck() {
        // Each of the three tab methods checks its own box and unchecks the other two, so exactly
        // one tab is marked, and then fills the panel.
        thisWeekCheck.setChecked(true);
        nextWeekCheck.setChecked(false);
        thisMonthCheck.setChecked(false);
        showThisWeekLuck();
    }

    /**
     * 下周
     */
    public void onCheckedNextWeekLuck() {
        thisWeekCheck.setChecked(false);
        nextWeekCheck.setChecked(true);
        thisMonthCheck.setChecked(false);
        showNextWeekLuck();
    }

    /**
     * 本月
     */
    public void onCheckedThisMonthLuck() {
        thisWeekCheck.setChecked(false);
        nextWeekCheck.setChecked(false);
        thisMonthCheck.setChecked(true);
        showThisMonthLuck();
    }

    private void showThisWeekLuck() {
        // The weekly view hides the monthly summary and uses the blue accent for the info text and
        // the top line.
        monthLuckLayout.setVisibility(View.GONE);
        luckyInfoText.setTextColor(Color.parseColor("#8052bafc"));
        luckTopLine.setBackgroundResource(R.drawable.bg_luck_blue_top_line);
        // Before any response arrives, the presenter's cached value is shown, or the built-in
        // default if the cache is empty.
        if (!weekLoaded) {
            weekLuck = presenter.getFutureLuck("week", BaseApplication.save_constellation_name);
            if (weekLuck == null) {
                weekLuck = FutureLuck.getThisWeekLuck(); // 默认数据
            }
            // The request is sent even when the cache hit. The flag turns true only once a
            // response lands, so until then each revisit sends another request.
            presenter.requestFutureLuck("week", BaseApplication.save_constellation_name);
        }
        // Replacing the listener makes taps read this tab's map instead of the one set up by the
        // previously opened tab.
        luckyPanel.setLuckyPanelListener(new LuckyCirclePanelView.LuckyPanelListener() {
            @Override
            public void onItemSelected(int index, LuckPanelItem item) {
                if (item != null && weekLuck != null && weekLuck.getLuckItems() != null) {
                    // The tapped item's key is looked up in the luck map. A key missing from the
                    // map yields null, which is shown as empty text.
                    String description = weekLuck.getLuckItems().get(item.getKey());
                    showLuckText(description);
                }
            }

            @Override
            public void onSelectionCleared() {
                luckyInfoText.setVisibility(View.INVISIBLE);
            }
        });
        luckyPanel.resetToWeekly();
    }

    /**
     * Works like the weekly tab, but uses the "nextweek" request type and the next-week default,
     * and resets the panel with resetToDaily.
     */
    private void showNextWeekLuck() {
        monthLuckLayout.setVisibility(View.GONE);
        luckyInfoText.setTextColor(Color.parseColor("#8052bafc"));
        luckTopLine.setBackgroundResource(R.drawable.bg_luck_blue_top_line);
        if (!nextWeekLoaded) {
            nextWeekLuck = presenter.getFutureLuck("nextweek", BaseApplication.save_constellation_name);
            if (nextWeekLuck == null) {
                nextWeekLuck = FutureLuck.getNextWeekLuck();
            }
            presenter.requestFutureLuck("nextweek", BaseApplication.save_constellation_name);
        }
        luckyPanel.setLuckyPanelListener(new LuckyCirclePanelView.LuckyPanelListener() {
            @Override
            public void onItemSelected(int index, LuckPanelItem item) {
                if (item != null && nextWeekLuck != null && nextWeekLuck.getLuckItems() != null) {
                    String description = nextWeekLuck.getLuckItems().get(item.getKey());
                    showLuckText(description);
                }
            }

            @Override
            public void onSelectionCleared() {
                luckyInfoText.setVisibility(View.INVISIBLE);
            }
        });
        luckyPanel.resetToDaily();
    }

    private void showThisMonthLuck() {
        // Only the monthly tab shows the summary block, and it uses the green accent.
        monthLuckLayout.setVisibility(View.VISIBLE);
        luckyInfoText.setTextColor(Color.parseColor("#8000da6c"));
        luckTopLine.setBackgroundResource(R.drawable.bg_luck_green_top_line);
        if (!monthLoaded) {
            monthLuck = presenter.getFutureLuck("month", BaseApplication.save_constellation_name);
            if (monthLuck == null) {
                monthLuck = FutureLuck.getThisMonthLuck();
            }
            presenter.requestFutureLuck("month", BaseApplication.save_constellation_name);
        }
        // Shows the summary from the cache or the default. Once a response arrives,
        // onFutureLuckSuccessed overwrites it.
        if (monthLuck != null && monthLuck.getComprehensiveLuck() != null) {
            monthLuckText.setText(monthLuck.getComprehensiveLuck());
        }
        luckyPanel.setLuckyPanelListener(new LuckyCirclePanelView.LuckyPanelListener() {
            @Override
            public void onItemSelected(int index, LuckPanelItem item) {
                if (item != null && monthLuck != null && monthLuck.getLuckItems() != null) {
                    String description = monthLuck.getLuckItems().get(item.getKey());
                    showLuckText(description);
                }
            }

            @Override
            public void onSelectionCleared() {
                luckyInfoText.setVisibility(View.INVISIBLE);
            }
        });
        luckyPanel.resetToMonthly();
    }

    private void showLuckText(String text) {
        // The text must be made visible again because onSelectionCleared hides it.
        luckyInfoText.setVisibility(View.VISIBLE);
        luckyInfoText.setText(text);
    }

    // 星座数据获取成功
    @Override
    public void onSuccessed(ConstellationBean result) {
        // A null result is ignored, so whatever was already on screen stays.
        if (result != null) {
            constellation = result;
            showConstellation(constellation);
        }
    }

    /**
     * Only the first entry of the returned list is displayed. A null or empty list changes
     * nothing.
     */
    private void showConstellation(ConstellationBean result) {
        if (result == null) {
            return;
        }

        List<ConstellationBean.ListBean> blist = result.getList();

        if (blist != null && blist.size() > 0) {
            constellationItem = blist.get(0);
            if (constellationItem != null) {
                setRatingBars();
                // Concatenating with an empty string forces the CharSequence overload of setText.
                // If getNumber returns an int, passing it directly would be read as a string
                // resource id.
                luckyNumberText.setText("" + constellationItem.getNumber());
                // Adds 色 unless the value already ends with it: "红" becomes "红色", while "红色" is
                // kept as is.
                if (TextUtils.isEmpty(constellationItem.getColor()) || !constellationItem.getColor().endsWith("色")) {
                    luckyColorText.setText(constellationItem.getColor() + "色");
                } else {
                    luckyColorText.setText(constellationItem.getColor());
                }
                if (constellationItem.getSummary() != null) {
                    todaySummaryText.setText(constellationItem.getSummary());
                }
                matchConsText.setText(constellationItem.getQFriend());
                // The work value gets a percent sign, so "75" is shown as "75%".
                workIndexText.setText(constellationItem.getWork() + "%");
            }
        }
    }

    /**
     * Converts 0–100 scores into a five-star rating. For example, "80" gives 80*5 = 400, and
     * 400/100F = 4.0 stars; "85" gives 4.25.
     */
    private void setRatingBars() {
        // 综合指数，分
        String all = constellationItem.getAll();
        if (!TextUtils.isEmpty(all)) {
            try {
                int radius = Integer.parseInt(all);
                allRatingBar.setRating(radius * 5 / 100F);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 财运指数，分
        String money = constellationItem.getMoney();
        if (!TextUtils.isEmpty(money)) {
            try {
                int radius = Integer.parseInt(money);
                weekRatingBar.setRating(radius * 5 / 100F);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 星座数据获取失败
    @Override
    public void onFailed() {

    }

    @Override
    public void onFutureLuckSuccessed(String constellation, String type, FutureLuck futureLuck) {
        if (constellation != null && !constellation.equals(BaseApplication.save_constellation_name)) {
            return;
        }
        // Stores the luck by its type and marks that tab loaded. An unrecognised type stores
        // nothing but still reaches the text update below.
        if ("week".equals(type)) {
            weekLuck = futureLuck;
            weekLoaded = true;
        } else if ("nextweek".equals(type)) {
            nextWeekLuck = futureLuck;
            nextWeekLoaded = true;
        } else if ("month".equals(type)) {
            monthLuck = futureLuck;
            // The monthly summary is written at once, even if another tab is showing, because the
            // summary block is only visible on the monthly tab.
            monthLuckText.setText(futureLuck.getComprehensiveLuck());
            monthLoaded = true;
        }
        if (futureLuck != null) {
            Map<String, String> luckItems = futureLuck.getLuckItems();
            if (luckItems != null && luckItems.size() > 0) {
                // Fills the info text with the "love" entry without changing its visibility, so it
                // appears only once the text is visible.
                luckyInfoText.setText(luckItems.get("love"));
            }
        }
    }

    @Override
    public void onFutureLuckFailed(String constellation, String type) {

    }

    @Override
    public void onClick(View view) {
        // Most branches record the same event id with MobclickAgent and with Utils.logEvent before
        // acting.
        switch (view.getId()) {
            case R.id.iv_share: // 分享
                MobclickAgent.onEvent(ConstellationDetailActivity.this, "P5");
                Utils.logEvent("P5");
                shareConstellation();
                break;
            case R.id.iv_back:
                MobclickAgent.onEvent(ConstellationDetailActivity.this, "P4");
                Utils.logEvent("P4");
                finish();
                break;
            case R.id.iv_change_constellation:
                // 更换星座
                MobclickAgent.onEvent(mContext, "P1");
                Utils.logEvent("P1");
                showConstellationSelector();
                break;
            case R.id.ll_tlzhanbu:
                // 塔罗占卜
                MobclickAgent.onEvent(mContext, "taluozhanbu_click");
                Utils.logEvent("taluozhanbu_click");
                // The H5 entries all open ConstellH5Activity and differ only in the "show_type"
                // extra.
                Intent intent = new Intent(ConstellationDetailActivity.this, ConstellH5Activity.class);
                intent.putExtra("show_type", "tlzhanbu");
                startActivity(intent);
                break;
            case R.id.ll_peidui:
                // 星座配对
                MobclickAgent.onEvent(mContext, "xingzuopeidui_click");
                Utils.logEvent("xingzuopeidui_click");
                Intent peiduiIntent = new Intent(ConstellationDetailActivity.this, ConstellH5Activity.class);
                peiduiIntent.putExtra("show_type", "peidui");
                startActivity(peiduiIntent);
                break;
            case R.id.ll_chaxun:
                // 星盘查询
                MobclickAgent.onEvent(mContext, "xingpanchaxun_click");
                Utils.logEvent("xingpanchaxun_click");
                Intent chaxunIntent = new Intent(ConstellationDetailActivity.this, ConstellH5Activity.class);
                chaxunIntent.putExtra("show_type", "chaxun");
                startActivity(chaxunIntent);
                break;
            case R.id.ll_taohua:
                // 星座桃花
                MobclickAgent.onEvent(mContext, "xingzuotaohua_click");
                Utils.logEvent("xingzuotaohua_click");
                Intent taohuaIntent = new Intent(ConstellationDetailActivity.this, ConstellH5Activity.class);
                taohuaIntent.putExtra("show_type", "taohua");
                startActivity(taohuaIntent);
                break;
            case R.id.ll_xingge:
                // 星座性格
                MobclickAgent.onEvent(mContext, "xingzuoxingge_click");
                Utils.logEvent("xingzuoxingge_click");
                Intent xinggeIntent = new Intent(ConstellationDetailActivity.this, ConstellH5Activity.class);
                xinggeIntent.putExtra("show_type", "xingge");
                startActivity(xinggeIntent);
                break;
            case R.id.ll_tlloving:
                // 塔罗爱情
                MobclickAgent.onEvent(mContext, "taluoaiqing_click");
                Utils.logEvent("taluoaiqing_click");
                Intent tlIntent = new Intent(ConstellationDetailActivity.this, ConstellH5Activity.class);
                tlIntent.putExtra("show_type", "tlloving");
                startActivity(tlIntent);
                break;
            case R.id.ll_hepan:
                // 星座合盘
                MobclickAgent.onEvent(mContext, "xingzuohepan_click");
                Utils.logEvent("xingzuohepan_click");
                Intent hepIntent = new Intent(ConstellationDetailActivity.this, ConstellH5Activity.class);
                hepIntent.putExtra("show_type", "hepan");
                startActivity(hepIntent);
                break;
            case R.id.ll_fwzhanbu:
                // 符文占卜
                MobclickAgent.onEvent(mContext, "fuwenzhanbu_click");
                Utils.logEvent("fuwenzhanbu_click");
                Intent fwIntent = new Intent(ConstellationDetailActivity.this, ConstellH5Activity.class);
                fwIntent.putExtra("show_type", "fwzhanbu");
                startActivity(fwIntent);
                break;
            case R.id.checkedTxt_thisWeek:
                // 本周
                MobclickAgent.onEvent(ConstellationDetailActivity.this, "P14");
                Utils.logEvent("P14");
                onCheckedThisWeekLuck();
                break;
            case R.id.checkedTxt_nextWeek:
                // 下周
                MobclickAgent.onEvent(ConstellationDetailActivity.this, "P15");
                Utils.logEvent("P15");
                onCheckedNextWeekLuck();
                break;
            case R.id.checkedTxt_thisMonth:
                // 本月
                MobclickAgent.onEvent(ConstellationDetailActivity.this, "P16");
                Utils.logEvent("P16");
                onCheckedThisMonthLuck();
                break;
            case R.id.layout_constellation_select:
                // 点击浮层取消星座选择窗口
                MobclickAgent.onEvent(mContext, "P3");
                Utils.logEvent("P3");
                hideConstellationSelector();
                break;
            case R.id.ll_aries:
                // selectConstellation runs before the overlay closes, so the new data starts
                // loading while the shrink animation plays.
                selectConstellation(getString(R.string.aries));
                hideConstellationSelector();
                break;
            case R.id.ll_taurus:
                selectConstellation(getString(R.string.taurus));
                hideConstellationSelector();
                break;
            case R.id.ll_gemini:
                selectConstellation(getString(R.string.gemini));
                hideConstellationSelector();
                break;
            case R.id.ll_cancer:
                selectConstellation(getString(R.string.cancer));
                hideConstellationSelector();
                break;
            case R.id.ll_leo:
                selectConstellation(getString(R.string.leo));
                hideConstellationSelector();
                break;
            case R.id.ll_vigro:
                selectConstellation(getString(R.string.virgo));
                hideConstellationSelector();
                break;
            case R.id.ll_libra:
                selectConstellation(getString(R.string.libra));
                hideConstellationSelector();
                break;
            case R.id.ll_scorpio:
                selectConstellation(getString(R.string.scorpio));
                hideConstellationSelector();
                break;
            case R.id.ll_sagittarius:
                selectConstellation(getString(R.string.sagittarius));
                hideConstellationSelector();
                break;
            case R.id.ll_capricorn:
                selectConstellation(getString(R.string.capricorn));
                hideConstellationSelector();
                break;
            case R.id.ll_aquarius:
                selectConstellation(getString(R.string.aquarius));
                hideConstellationSelector();
                break;
            case R.id.ll_pisces:
                selectConstellation(getString(R.string.pisces));
                hideConstellationSelector();
                break;
            default:
                break;
        }

    }

    /**
     * Maps a Calendar weekday constant to its localized string. An unknown value falls back to
     * Sunday's text.
     */
    private String weekdayName(int weekday) {
        switch (weekday) {
            case Calendar.MONDAY:
                return getString(R.string.monday);
            case Calendar.TUESDAY:
                return getString(R.string.tuesday);
            case Calendar.WEDNESDAY:
                return getString(R.string.wednesday);
            case Calendar.THURSDAY:
                return getString(R.string.thursday);
            case Calendar.FRIDAY:
                return getString(R.string.friday);
            case Calendar.SATURDAY:
                return getString(R.string.saturday);
            case Calendar.SUNDAY:
                return getString(R.string.sunday);
            default:
                return getString(R.string.sunday);
        }
    }

    /**
     * Returns the date-range string for one of the twelve Chinese names. A null or unmatched name
     * gives an empty string.
     */
    private String constellationDateRange(String constellationName) {
        if (constellationName == null) {
            return "";
        }
        switch (constellationName) {
            case "白羊座":
                return getString(R.string.aries_date);
            case "金牛座":
                return getString(R.string.taurus_date);
            case "双子座":
                return getString(R.string.gemini_date);
            case "巨蟹座":
                return getString(R.string.cancer_date);
            case "狮子座":
                return getString(R.string.leo_date);
            case "处女座":
                return getString(R.string.virgo_date);
            case "天秤座":
                return getString(R.string.libra_date);
            case "天蝎座":
                return getString(R.string.scorpio_date);
            case "射手座":
                return getString(R.string.sagittarius_data);
            case "摩羯座":
                return getString(R.string.capricorn_date);
            case "水瓶座":
                return getString(R.string.aquarius_date);
            case "双鱼座":
                return getString(R.string.pisces_date);
            default:
                return "";
        }
    }

    /**
     * The case order must match the order of constellationPics, from index 0 to 11. A null or
     * unmatched name leaves the current image in place.
     */
    private void setConstellationImage(String constellationName) {
        if (constellationName == null) {
            return;
        }
        switch (constellationName) {
            case "白羊座":
                consPicImage.setImageResource(constellationPics[0]);
                break;
            case "金牛座":
                consPicImage.setImageResource(constellationPics[1]);
                break;
            case "双子座":
                consPicImage.setImageResource(constellationPics[2]);
                break;
            case "巨蟹座":
                consPicImage.setImageResource(constellationPics[3]);
                break;
            case "狮子座":
                consPicImage.setImageResource(constellationPics[4]);
                break;
            case "处女座":
                consPicImage.setImageResource(constellationPics[5]);
                break;
            case "天秤座":
                consPicImage.setImageResource(constellationPics[6]);
                break;
            case "天蝎座":
                consPicImage.setImageResource(constellationPics[7]);
                break;
            case "射手座":
                consPicImage.setImageResource(constellationPics[8]);
                break;
            case "摩羯座":
                consPicImage.setImageResource(constellationPics[9]);
                break;
            case "水瓶座":
                consPicImage.setImageResource(constellationPics[10]);
                break;
            case "双鱼座":
                consPicImage.setImageResource(constellationPics[11]);
                break;
            default:
                break;
        }
    }

    // 设置状态栏margin
    private void applyStatusBarMargin(View view, Activity activity) {
        // Below KitKat the margin is not applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        ScreenUtils utils = new ScreenUtils(activity);
        // The cast requires the view to sit in a LinearLayout. The margins change the existing
        // params object in place, which takes effect because this runs before the first layout
        // pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0, utils.getStatusBarHeight(), 0, 0);
    }

    private void shareConstellation() {
        // A new dialog is built on every tap. The field keeps the latest one so that
        // umShareListener can dismiss it.
        shareDialog = new ShareDialog(this);
        shareDialog.setListener(shareListener);
        shareDialog.show();
    }

    /**
     * 使用系统消息分享
     */
    private void shareBySms() {
        String text = buildShareText();
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", text);
        intent.setType("vnd.android-dir/mms-sms");
        // The result comes back through onActivityResult, which also hands it to UMShareAPI.
        startActivityForResult(intent, 1002);
    }

    /**
     * 构造分享或复制的文本
     */
    private String buildShareText() {
        // Stays empty until onSuccessed has set constellationItem.
        String text = "";
        if (constellationItem != null) {
            StringBuffer buffer = new StringBuffer("");
            // Gives "datetime,name,综合指数<all>;幸运色 <color>;…;工作指数<work>", followed by a line break
            // and the summary.
            buffer.append(constellationItem.getDatetime()).append(",").append(constellationItem.getName())
                    .append(",").append("综合指数").append(constellationItem.getAll()).append(";").append("幸运色 ")
                    .append(constellationItem.getColor()).append(";").append("健康指数")
                    .append(constellationItem.getHealth()).append(";").append("爱情指数")
                    .append(constellationItem.getLove()).append(";").append("财运指数")
                    .append(constellationItem.getMoney()).append(";").append("幸运数字")
                    .append(constellationItem.getNumber()).append(";").append("速配星座 ")
                    .append(constellationItem.getQFriend()).append(";").append("工作指数")
                    .append(constellationItem.getWork()).append("\r\n").append(constellationItem.getSummary());
            text = buffer.toString();
        }
        return text;
    }

    /**
     * 加载星座详细描述数据
     */
    private void loadConsDesc() {
        // A failed request is ignored, and the default suggestion texts from setDefaultContent
        // remain.
        RetrofitFactory.createNetworkCachedApi(ApiService.class).getStarInfo().enqueue(new Callback<ConsDescBean>() {
            @Override
            public void onResponse(Call<ConsDescBean> call, Response<ConsDescBean> response) {
                if (response.isSuccessful()) {
                    // The body is kept so that later sign changes can reuse it without refetching.
                    consDesc = response.body();
                    showConsDesc(response.body());
                }
            }

            @Override
            public void onFailure(Call<ConsDescBean> call, Throwable t) {
            }
        });
    }

    /**
     * 显示星座描述信息
     *
     * @param consDesc 星座描述信息数据
     */
    private void showConsDesc(ConsDescBean consDesc) {
        // An unmatched name gives index 12. The size check then allows a lookup only when the list
        // has more than 12 entries.
        int index = indexOfConstellation(BaseApplication.save_constellation_name);
        if (consDesc != null && consDesc.getStar() != null && consDesc.getStar().size() > index) {
            ConsDescBean.StarBean bean = consDesc.getStar().get(index);
            if (bean != null) {
                // An empty English or Chinese text leaves the corresponding view unchanged.
                if (!TextUtils.isEmpty(bean.getEnglish())) {
                    englishSuggestText.setText(bean.getEnglish());
                }
                if (!TextUtils.isEmpty(bean.getContent())) {
                    chineseSuggestText.setText(bean.getContent());
                }
            }
        }
    }

    /**
     * 获取星座名字的序号。如果该星座不存在，则返回12
     *
     * @param constellationName 星座名字
     * @return 星座名字序号，如果该星座不存在，则返回12
     */
    private int indexOfConstellation(String constellationName) {
        // Searches CONSTELLATION_NAMES linearly and returns the first match. A null name matches
        // nothing, because String.equals(null) is false, so it also gives 12.
        int sourceLength = com.oa.eastfirst.util.Utils.CONSTELLATION_NAMES.length;
        int index = 12;
        for (int i = 0; i < sourceLength; i++) {
            if (com.oa.eastfirst.util.Utils.CONSTELLATION_NAMES[i].equals(constellationName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The five platform handlers follow one pattern: record an event, check the network, build a
     * screenshot, then share it through ShareAction with umShareListener. SMS and copy-text send
     * plain text instead.
     */
    private ShareDialog.ShareListener shareListener = new ShareDialog.ShareListener() {
        @Override
        public void onWechatClick() {
            MobclickAgent.onEvent(ConstellationDetailActivity.this, "P6");
            Utils.logEvent("P6");
            // Without a network only a toast is shown, and the dialog stays open.
            if (Utils.isNetworkAvailable(ConstellationDetailActivity.this)) {
                // The bitmap is built at tap time, so it shows the screen as it is now, including
                // the current tab and sign.
                UMImage image = new UMImage(ConstellationDetailActivity.this,
                        com.oa.eastfirst.util.Utils.createShareBitmap(scrollerView, dateLayout, ConstellationDetailActivity.this)
                );
                new ShareAction(ConstellationDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .share();
            } else {
                ToastUtils.showToast(ConstellationDetailActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onMomentsClick() {
            MobclickAgent.onEvent(ConstellationDetailActivity.this, "P7");
            Utils.logEvent("P7");
            if (Utils.isNetworkAvailable(ConstellationDetailActivity.this)) {
                UMImage image = new UMImage(ConstellationDetailActivity.this,
                        com.oa.eastfirst.util.Utils.createShareBitmap(scrollerView, dateLayout, ConstellationDetailActivity.this)
                );
                new ShareAction(ConstellationDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .share();
            } else {
                ToastUtils.showToast(ConstellationDetailActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onQqClick() {
            MobclickAgent.onEvent(ConstellationDetailActivity.this, "P8");
            Utils.logEvent("P8");
            if (Utils.isNetworkAvailable(ConstellationDetailActivity.this)) {
                UMImage image = new UMImage(ConstellationDetailActivity.this,
                        com.oa.eastfirst.util.Utils.createShareBitmap(scrollerView, dateLayout, ConstellationDetailActivity.this)
                );

                new ShareAction(ConstellationDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
            } else {
                ToastUtils.showToast(ConstellationDetailActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onQzoneClick() {
            MobclickAgent.onEvent(ConstellationDetailActivity.this, "P9");
            Utils.logEvent("P9");
            if (Utils.isNetworkAvailable(ConstellationDetailActivity.this)) {
                UMImage image = new UMImage(ConstellationDetailActivity.this,
                        com.oa.eastfirst.util.Utils.createShareBitmap(scrollerView, dateLayout, ConstellationDetailActivity.this)
                );

                new ShareAction(ConstellationDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .share();
            } else {
                ToastUtils.showToast(ConstellationDetailActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onWeiboClick() {
            MobclickAgent.onEvent(ConstellationDetailActivity.this, "P10");
            Utils.logEvent("P10");
            if (Utils.isNetworkAvailable(ConstellationDetailActivity.this)) {
                UMImage image = new UMImage(ConstellationDetailActivity.this,
                        com.oa.eastfirst.util.Utils.createShareBitmap(scrollerView, dateLayout, ConstellationDetailActivity.this)
                );
                new ShareAction(ConstellationDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .share();
            } else {
                ToastUtils.showToast(ConstellationDetailActivity.this, "当前网络状态不好");
            }
        }

        @Override
        public void onSmsClick() {
            // 短信分享，不显示截图
            MobclickAgent.onEvent(ConstellationDetailActivity.this, "P11");
            Utils.logEvent("P11");
            shareBySms();
        }

        @Override
        public void onTextClick() {
            MobclickAgent.onEvent(ConstellationDetailActivity.this, "P13");
            Utils.logEvent("P13");
            // Copies the same text that SMS sharing sends. With no data loaded yet, this is an
            // empty string.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(buildShareText());
            ToastUtils.showToast(ConstellationDetailActivity.this, getString(R.string.text_has_copyed));
        }
    };

    /**
     * A share that succeeds or fails closes the dialog and shows a toast. A cancelled share leaves
     * the dialog open so another platform can be picked.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            Toast.makeText(ConstellationDetailActivity.this, " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            Toast.makeText(ConstellationDetailActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to UMShareAPI, including the SMS request's 1002, so the
        // share library can finish the flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showConstellationSelector() {
        // A running animation blocks a second start. onAnimationEnd clears it, which allows the
        // next tap.
        if (constellationSelectLayout.getAnimation() == null) {
            changeConstellationImage.getLocationOnScreen(currentPos);
            // Uses the change button's centre as the pivot. For a button at screen (900, 60) that
            // is 80×80, the pivot is (940, 100). ScaleAnimation reads these values relative to the
            // overlay's own top-left corner.
            int pivotX = currentPos[0] + changeConstellationImage.getWidth() / 2;
            int pivotY = currentPos[1] + changeConstellationImage.getHeight() / 2;
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, pivotX, pivotY);
            scaleAnimation.setDuration(500);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    constellationSelectLayout.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            constellationSelectLayout.startAnimation(scaleAnimation);
            // The overlay is made visible together with the animation start, so it grows from zero
            // instead of appearing at full size.
            constellationSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideConstellationSelector() {
        // Closing is allowed only when the overlay is showing and no animation is running, so
        // double taps during a shrink are ignored.
        if (constellationSelectLayout.getAnimation() == null &&
                constellationSelectLayout.getVisibility() == View.VISIBLE) {
            changeConstellationImage.getLocationOnScreen(currentPos);
            int pivotX = currentPos[0] + changeConstellationImage.getWidth() / 2;
            int pivotY = currentPos[1] + changeConstellationImage.getHeight() / 2;
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, pivotX, pivotY);
            scaleAnimation.setDuration(500);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only after the shrink finishes; hiding earlier would cut the
                    // animation off.
                    constellationSelectLayout.setVisibility(View.GONE);
                    constellationSelectLayout.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            constellationSelectLayout.startAnimation(scaleAnimation);
        }
    }

    /**
     * A reused buffer filled by getLocationOnScreen with the button's x and y.
     */
    private int[] currentPos = new int[2];  // 更换星座按钮在屏幕上的位置
    /**
     * The scroll view's top, recorded once by the global layout listener in bindListeners.
     */
    private int scrollViewTop;

    private ConstellationScrollerView.ConstellationScrollListener scrollListener =
            new ConstellationScrollerView.ConstellationScrollListener() {
                @Override
                public void onScrolled(View scrollView, int l, int t, int oldl, int oldt) {
                    // Fires once. For example, with screenHeight 1920, scrollViewTop 200 and
                    // contentBottom 2500, the event is logged when t passes 780, and the flag then
                    // stops any repeat.
                    if (lifeIndexNotShown && (screenHeight + t - scrollViewTop > contentBottom)) {
                        lifeIndexNotShown = false;
                        MobclickAgent.onEvent(ConstellationDetailActivity.this, "shenghuozhishu_show");
                        Utils.logEvent("shenghuozhishu_show");
                    }
                }
            };

    /**
     * 更换星座后默认加载本周运势
     *
     * @param constellationName 星座名字
     */
    private void selectConstellation(String constellationName) {
        MobclickAgent.onEvent(mContext, "P2");
        Utils.logEvent("P2");
        // The static name is written first, so the loads below and the filter in
        // onFutureLuckSuccessed both use the new sign.
        BaseApplication.save_constellation_name = constellationName;
        if (consDesc != null) {
            showConsDesc(consDesc);
        } else {
            loadConsDesc();
        }
        presenter.loadConstellation(constellationName);
        setConstellationImage(BaseApplication.save_constellation_name);
        consNameText.setText(BaseApplication.save_constellation_name);
        consDateText.setText(constellationDateRange(BaseApplication.save_constellation_name));
        consMonthText.setText(BaseApplication.save_constellation_name.replace("座", "月"));
        // The reset must come before the tab selection. Otherwise the stale loaded flags would
        // stop the new sign's week request and leave the old sign's data on screen.
        resetLuckState();
        onCheckedThisWeekLuck(); // 默认选中本周运势
    }

    /**
     * Clears all three luck bundles and their flags, and empties the monthly summary so the
     * previous sign's text is not shown.
     */
    private void resetLuckState() {
        weekLuck = null;
        weekLoaded = false;
        nextWeekLuck = null;
        nextWeekLoaded = false;
        monthLuck = null;
        monthLuckText.setText("");
        monthLoaded = false;
    }
}
