/*
 * Shows an introduction screen for a tourist site: its name, a picture that opens full-screen,
 * today's weather taken from a passed-in WeatherBean, and a description that collapses to a fixed
 * number of lines. onCreate inflates the layout, then setupViews binds views, reads the Intent
 * extras, optionally shows a cached ad, registers click handlers and fills in the content, in that
 * order. Ads come from the static BaseApplication.mAdList cache or, when that runs low, from
 * OwnAdPresenterImpl through AdLoadListener. Both paths go through showWeatherAd and showAd to one
 * of three view builders, and the adLoaded flag keeps a second ad from replacing the first. Ad
 * clicks record touch coordinates into fields that postUnionAdReport then substitutes into the
 * click URL.
 */
package com.cyralin.weatherexpress.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.download.DownloadService;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.common.contract.OwnAdContract;
import com.cyralin.weatherexpress.common.contract.impl.OwnAdPresenterImpl;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.DiskShowAdBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.AdReporter;
import com.cyralin.weatherexpress.utils.DisplayUtils;
import com.cyralin.weatherexpress.utils.WeatherUtils;
import com.cyralin.weatherexpress.widget.MyClickLinearLayout;
import com.cyralin.weatherexpress.widget.MyDefaultImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TouristIntroductionActivity extends BaseStatusBarActivity implements View.OnClickListener {
    public static final String TOURIST_NAME = "touristName";
    public static final String TOURIST_PIC = "touristPic";
    public static final String TOURIST_DESC = "touristDesc";
    public static final String WEATHER_BEAN = "weatherBean";
    /**
     * Preference file and key under which DiskShowAdBean stores whether ads are shown here; the
     * hide button in each ad view writes false under them.
     */
    private static final String adSettingsPrefName = "touristIntroducAdSettings";
    private static final String adBeanPrefKey = "touristIntroduDiskShowAdBean";
    /**
     * Joins the day and night weather descriptions, for example "Sunny" + separator + "Cloudy".
     */
    private static final String turnSeparator = "转";
    private static final String introSuffix = "简介";
    private RelativeLayout rootLayout;
    private ImageView maskImage;
    private RelativeLayout titleLayout;
    private ImageView backImage;
    private TextView cityNameText;
    private ImageView touristPicImage;
    private TextView tempText;
    private TextView weatherText;
    private ImageView weatherIcon;
    private TextView windText;
    private TextView descText;
    private RelativeLayout expandLayout;
    private ImageView expandIcon;
    private FrameLayout adContainer;
    private String touristName;
    private String touristPicUrl;
    private String touristDesc;
    private WeatherBean weatherBean;
    /**
     * Line count of the description, measured once after the first layout; used as the max line
     * count when the text is expanded.
     */
    private int totalLineCount;
    private boolean expanded = false;
    /**
     * Line limit for the collapsed description; a description longer than this gets the expand
     * control, a shorter one has it hidden.
     */
    private int collapsedMaxLines = 8;
    private FrameLayout bigPicLayout;
    private ImageView bigPicImage;
    /**
     * Logo image of the ad being built; showAd resets it to empty, so a logo from an earlier ad is
     * not reused.
     */
    private String logoUrl = "";
    /**
     * Touch coordinates of the last ad click, taken from the custom image or linear layout views.
     * They are -999 until a click records real values, and postUnionAdReport writes them into the
     * click URL placeholders.
     */
    private int adDownX;
    private int adDownY;
    private int adUpX;
    private int adUpY;
    /**
     * Copy of the filtered shared ad cache made by showCachedAds; showWeatherAd shows only its
     * first entry.
     */
    private List<DSPAdBean.DataBean> dspAdList = new ArrayList<>();
    /**
     * Set once an ad has been put on screen, so a later presenter delivery to AdLoadListener does
     * not replace it.
     */
    private boolean adLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because every findViewById in bindViews
        // depends on it.
        setContentView(R.layout.activity_tourist_introduction);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupViews() {
        bindViews();
        readIntentExtras();
        // The disk flag is cleared by an ad's hide button, so once a user hides an ad, later
        // openings of this screen skip the ad cache and any fetch.
        if (DiskShowAdBean.getShowAdFromDisk(this, adSettingsPrefName, adBeanPrefKey)) {
            showCachedAds();
        }
        setClickListeners();
        // Content is bound last, after the global layout listener is registered in bindViews, so
        // the listener measures the description text that is set here.
        bindContent();
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.rl_root);
        maskImage = findViewById(R.id.iv_mengban);
        titleLayout = findViewById(R.id.ll_title);
        backImage = findViewById(R.id.iv_back);
        cityNameText = findViewById(R.id.tv_city_name);
        touristPicImage = findViewById(R.id.iv_tourist_pic);
        tempText = findViewById(R.id.tv_tourist_temp);
        weatherText = findViewById(R.id.tv_tourist_weather);
        weatherIcon = findViewById(R.id.iv_weather_icon);
        windText = findViewById(R.id.tv_tourist_wind);
        descText = findViewById(R.id.tv_tourist_desc);
        expandLayout = findViewById(R.id.rl_expand);
        expandIcon = findViewById(R.id.iv_expand);
        adContainer = findViewById(R.id.fl_ad_content);
        bigPicLayout = findViewById(R.id.fl_big_pic);
        bigPicImage = findViewById(R.id.iv_big_pic);
        // The line count is known only after layout, so it is read in a one-time global layout
        // callback rather than right after setText.
        descText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: a description that lays out to 12 lines is clamped to 8 with the expand
                // control shown; one of 5 lines keeps its full height and the control is removed.
                totalLineCount = descText.getLineCount();
                if (totalLineCount > collapsedMaxLines) {
                    descText.setMaxLines(collapsedMaxLines);
                } else {
                    expandLayout.setVisibility(View.GONE);
                }
                // The listener removes itself so the check runs once; later layouts, such as those
                // caused by expanding or collapsing, do not redo it. removeOnGlobalLayoutListener
                // exists only from API 16, and older releases need the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    descText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    descText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Pushes the title bar below the status bar on releases where the activity draws behind
        // it.
        configContentBellowStatusBarView(titleLayout, this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Any extra that is missing stays null; bindContent skips the weather section when
        // weatherBean is null.
        if (intent != null) {
            touristName = intent.getStringExtra(TOURIST_NAME);
            touristPicUrl = intent.getStringExtra(TOURIST_PIC);
            touristDesc = intent.getStringExtra(TOURIST_DESC);
            weatherBean = (WeatherBean) intent.getSerializableExtra(WEATHER_BEAN);
        }
    }

    private void setClickListeners() {
        backImage.setOnClickListener(this);
        expandLayout.setOnClickListener(this);
        touristPicImage.setOnClickListener(this);
        bigPicImage.setOnClickListener(this);
        bigPicLayout.setOnClickListener(this);
    }

    private void bindContent() {
        // Title is the tourist name followed by the introduction suffix.
        cityNameText.setText(touristName + "简介");
        if (TextUtils.isEmpty(touristDesc)) {
            touristPicImage.setImageResource(R.drawable.pic_less_pic);
        } else {
            loadTouristPic(this, touristPicImage, touristPicUrl);
        }
        if (weatherBean != null) {
            TodayBean today = weatherBean.getToday();
            // Hours 7 through 17 count as day and every other hour as night: at 6 the night icon
            // and background are used, at 7 the day ones, and at 18 night again.
            int hour = Utils.getHourOfDay();
            if (today != null) {
                // Shows the day and night temperatures as "day/night°", for example 25/18°.
                tempText.setText(today.getTemp_day() + "/" + today.getTemp_night() + "°");
                if (hour > 6 && hour < 18) {
                    weatherIcon.setImageResource(WeatherUtils.getDayBgRes(today.getDay_class()));
                } else {
                    weatherIcon.setImageResource(WeatherUtils.getNightBgRes(today.getNight_class()));
                }
                weatherText.setText(today.getWeather_day() + turnSeparator + today.getWeather_night());
                windText.setText(today.getWind_direction() + today.getWind_strength());
            }
            // The day/night test is repeated outside the today check, so the background follows
            // the time of day even when the bean has no today data.
            if (hour > 6 && hour < 18) {
                maskImage.setImageResource(R.drawable.pic_menban_day);
                // The background resource is looked up by name: the bean's background name with
                // "day" or "night" appended.
                rootLayout.setBackgroundResource(WeatherUtils.getWeatherBgRes(WeatherUtils.getBackgroundName(weatherBean) + "day"));
            } else {
                maskImage.setImageResource(R.drawable.pic_menban_night);
                rootLayout.setBackgroundResource(WeatherUtils.getWeatherBgRes(WeatherUtils.getBackgroundName(weatherBean) + "night"));
            }
        }
        descText.setText(touristDesc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_expand:
                // Toggling between the full measured line count and the collapsed limit; the icon
                // swaps between the collapse and expand images to match.
                expanded = !expanded;
                if (expanded) {
                    descText.setMaxLines(totalLineCount);
                    expandIcon.setImageResource(R.drawable.icon_colla);
                } else {
                    descText.setMaxLines(collapsedMaxLines);
                    expandIcon.setImageResource(R.drawable.icon_expand);
                }
                break;
            case R.id.iv_tourist_pic:
                // The full-screen overlay reloads the picture on each open; tapping the overlay
                // hides it again.
                bigPicLayout.setVisibility(View.VISIBLE);
                loadTouristPic(this, bigPicImage, touristPicUrl);
                break;
            case R.id.fl_big_pic:
                bigPicLayout.setVisibility(View.GONE);
                break;
            default:
        }
    }

    /**
     * On KitKat and later, sets the view's top margin to the status bar height. The view's layout
     * params must be RelativeLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public static void configContentBellowStatusBarView(View topView, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils screenUtils = new ScreenUtils(activity);
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
            titleLayoutParams.setMargins(0, screenUtils.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * Shared loader for the tourist picture and every ad image; pic_less_pic is the placeholder,
     * and a null ImageView is skipped.
     */
    private void loadTouristPic(Context ctx, ImageView pic, String url) {
        if (pic != null) {
            ImageLoader2.loadFitSourceWithResPlaceholder(ctx, R.drawable.pic_less_pic, url, pic);
        }
    }

    /**
     * Presenter callback used when the cached ads run low. Only the DSP list is handled: it is
     * shown only if no ad is on screen yet, and then the head of the shared cache is consumed. The
     * backup, own-ad and error callbacks do nothing.
     */
    public class AdLoadListener implements OwnAdContract.OwnAdView {

        @Override
        public void showDspAds(List<DSPAdBean.DataBean> list) {
            if (!adLoaded) {
                WeatherAdBean data = new WeatherAdBean();
                data.setDspBean(list);

                showWeatherAd(data);
                adLoaded = true;

                if (BaseApplication.mAdList != null && BaseApplication.mAdList.size() > 0) {
                    // Removes the head of the shared cache, matching how showCachedAds consumes an
                    // entry each time it shows one.
                    BaseApplication.mAdList.remove(0);
                }
            }
        }

        @Override
        public void showBackupAds(List<DSPAdBean.DataBean> list) {

        }

        @Override
        public void showOwnAd(OwnADData mOwnADBean) {

        }

        @Override
        public void showLoadError(boolean isLoadSuccess) {

        }
    }

    /**
     * Filters the shared cache down to entries that exist and are still effective, shows the first
     * one, and asks the presenter for more when few remain.
     */
    private void showCachedAds() {
        if (BaseApplication.mAdList != null) {
            for (int i = 0; i < BaseApplication.mAdList.size(); i++) {
                DSPAdBean.DataBean dataBean = BaseApplication.mAdList.get(i);
                if (dataBean == null || !dataBean.isEffective()) {
                    // Removing at i shifts the next entry into slot i, so i is stepped back to
                    // check it. Example: [A valid, B invalid, C]: B is removed at i=1, i drops to
                    // 0, and the loop then checks C at index 1.
                    BaseApplication.mAdList.remove(i);
                    i--;
                }
            }
            // Cleared before showing, so if the cache is empty, a presenter delivery can still put
            // an ad on screen.
            adLoaded = false;
            if (BaseApplication.mAdList.size() > 0) {
                dspAdList.clear();
                dspAdList.addAll(BaseApplication.mAdList);

                WeatherAdBean dspAdBean = new WeatherAdBean();
                dspAdBean.setDspBean(dspAdList);

                showWeatherAd(dspAdBean);
                adLoaded = true;

                // Consumes the shown entry from the shared cache so another screen does not show
                // the same one.
                BaseApplication.mAdList.remove(0);
            }
            // Example: three effective ads give one shown and removed, leaving two, so a fetch
            // starts; its result is ignored here because adLoaded is already true.
            if (BaseApplication.mAdList.size() <= 2) {
                new OwnAdPresenterImpl(new AdLoadListener()).loadDspAds();
            }
        }
    }

    private void showWeatherAd(WeatherAdBean data) {
        // Clears the container first, so at most one ad view sits in it.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        if (data != null) {
            List<DSPAdBean.DataBean> dspList = data.getDspBean();
            if (dspList != null && dspList.size() > 0) {
                DSPAdBean.DataBean d = dspList.get(0);
                if (d != null) {
                    // Marks the entry with ad type 3 before building its view; only the first
                    // entry of the list is used.
                    d.setAdType(3);
                    showAd(d);
                }
            }
        }
    }

    /**
     * Builds the view for one ad bean. The show report is sent first, and then the layout is
     * chosen: a large single image when bigpic is 1, otherwise one, two or three small images by
     * miniimg_size. No view is added for other sizes or missing image lists.
     */
    private void showAd(final DSPAdBean.DataBean bean) {
        if (bean == null) {
            return;
        }
        String topic = bean.getTopic();
        String source = bean.getSource();
        int isadv = bean.getIsadv();
        final String url = bean.getUrl();
        // Click callback shared by every layout: it sends the click report for this bean and logs
        // the analytics event.
        AdClickListener listener = new AdClickListener() {
            @Override
            public void onAdClick() {
                reportAdClick(TouristIntroductionActivity.this, bean);
                //umeng自定义统计--景点联盟广告点击数
                MobclickAgent.onEvent(TouristIntroductionActivity.this, "jingdian_ad_alliance");
                com.cyralin.weatherexpress.utils.Utils.logEvent("jingdian_ad_alliance");
            }
        };

        // The logo and touch coordinates are reset per ad, so an earlier ad's values do not leak
        // into this one's views or reports.
        logoUrl = "";
        adDownX = -999;
        adDownY = -999;
        adUpX = -999;
        adUpY = -999;

        DSPAdBean.Logoimg logoimg = bean.getLogoimg();
        if (logoimg != null) {
            logoUrl = logoimg.getSrc();
        }

        // The impression is reported as soon as the bean is handled, before its images load.
        doAdShowReport(this, bean);
        int bigpic = bean.getBigpic();
        int isdownload = bean.getIsdownload();
        if (bigpic == 1) {
            List<DSPAdBean.DataBean.ImageBean> lbimg = bean.getLbimg();
            if (lbimg != null && lbimg.size() > 0) {
                DSPAdBean.DataBean.ImageBean imageBean = lbimg.get(0);
                if (imageBean != null) {
                    String src = imageBean.getSrc();
                    addSingleAdView(this, topic, source, isadv, src, url, true, listener, isdownload);
                }
            }
        } else {
            List<DSPAdBean.DataBean.ImageBean> miniImgList = bean.getMiniimg();
            if (miniImgList != null && miniImgList.size() > 0) {
                int miniSize = bean.getMiniimg_size();
                if (miniSize == 1) {
                    DSPAdBean.DataBean.ImageBean imageBean = miniImgList.get(0);
                    if (imageBean != null) {
                        String src = imageBean.getSrc();
                        addSingleAdView(this, topic, source, isadv, src, url, false, listener, isdownload);
                    }
                } else if (miniSize == 2) {
                    addTwoImageAdView(this, topic, source, isadv, url, miniImgList, listener, isdownload);
                } else if (miniSize >= 3) {
                    addThreeImageAdView(this, topic, source, isadv, url, miniImgList, listener, isdownload);
                }
            }
        }
    }

    /**
     * Inflates a one-image ad, either the large or the small layout, fills in its text and logo,
     * wires the hide and click handlers, and adds it to the ad container.
     */
    private void addSingleAdView(final Context ctx, String topic, String source, int isadv, String url, final String clickUrl, boolean isBigImage, final AdClickListener listener, final int isdownload) {
        View singleAdView = null;
        if (isBigImage) {
            singleAdView = LayoutInflater.from(ctx).inflate(R.layout.layout_newstream_large_one_ad, null);
        } else {
            singleAdView = LayoutInflater.from(ctx).inflate(R.layout.layout_newstream_small_one_ad, null);
        }

        final MyDefaultImageView imageView = singleAdView.findViewById(R.id.imag_ad);
        RelativeLayout adLayout = singleAdView.findViewById(R.id.rl_ad);
        ImageView adLogoImage = singleAdView.findViewById(R.id.iv_ad_logo);

        if (isBigImage) {
            // The large image is half as tall as the screen width minus 30dp. Example: 1080px
            // width with 30dp at 90px gives 990px wide and 495px high.
            int imageViewWidth = DisplayUtils.getScreenWidth(ctx) - DisplayUtils.dp2px(30.0);
            int imageViewHeight = imageViewWidth / 2;
            ViewGroup.LayoutParams ivParams = imageView.getLayoutParams();
            ivParams.height = imageViewHeight;
            // The image view's params object, carrying the new height, is set on the rl_ad layout.
            adLayout.setLayoutParams(ivParams);
        }

        if (!TextUtils.isEmpty(logoUrl)) {
            loadLogo(ctx, adLogoImage, logoUrl);
        }

        TextView adTitle = singleAdView.findViewById(R.id.txt_ad_title);
        TextView adTypeText = singleAdView.findViewById(R.id.txt_ad_type);
        TextView adSourceText = singleAdView.findViewById(R.id.txt_advertiser);
        Button splashLayout = singleAdView.findViewById(R.id.btn_hideAd);

        adTitle.setText(topic);
        adSourceText.setText(source);
        // The ad label is shown only when isadv is 1.
        if (isadv == 1) {
            adTypeText.setVisibility(View.VISIBLE);
        } else {
            adTypeText.setVisibility(View.GONE);
        }
        splashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding stores false under the screen's ad preference, which makes setupViews
                // skip ads on later visits, then empties the container.
                DiskShowAdBean.setShowADToDisk(ctx, false, adSettingsPrefName, adBeanPrefKey);
                adContainer.removeAllViews();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-download ads open the in-app page; download ads are handled by the
                // click report instead.
                if (isdownload == 0) {
                    openNewsPage(ctx, clickUrl);
                }
                // Coordinates are stored before the listener runs, because the listener's click
                // report reads them to fill the URL placeholders.
                adDownX = imageView.getDownX();
                adDownY = imageView.getDownY();
                adUpX = imageView.getUpX();
                adUpY = imageView.getUpY();
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });

        loadTouristPic(this, imageView, url);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.addView(singleAdView, layoutParams);

    }

    /**
     * Two-image variant: the same text, hide and click wiring, with the click taken on the image
     * row, whose custom layout supplies the touch coordinates.
     */
    private void addTwoImageAdView(final Context ctx, String topic, String source, int isadv, final String clickUrl, List<DSPAdBean.DataBean.ImageBean> images, final AdClickListener listener, final int isdownload) {
        if (images == null || images.size() == 0) {
            return;
        }
        View adView = LayoutInflater.from(ctx).inflate(R.layout.layout_newstream_small_two_ad, null);
        ImageView firstImage = adView.findViewById(R.id.imag_ad1);
        ImageView secondImage = adView.findViewById(R.id.imag_ad2);
        ImageView firstLogoImage = adView.findViewById(R.id.iv_ad_logo1);
        ImageView secondLogoImage = adView.findViewById(R.id.iv_ad_logo2);
        TextView adTitle = adView.findViewById(R.id.txt_ad_title);
        TextView adTypeText = adView.findViewById(R.id.txt_ad_type);
        TextView adSourceText = adView.findViewById(R.id.txt_advertiser);
        Button splashLayout = adView.findViewById(R.id.btn_hideAd);
        final MyClickLinearLayout linearLayout = adView.findViewById(R.id.layout_imags);

        if (!TextUtils.isEmpty(logoUrl)) {
            loadLogo(ctx, firstLogoImage, logoUrl);
            loadLogo(ctx, secondLogoImage, logoUrl);
        }

        adTitle.setText(topic);
        adSourceText.setText(source);
        if (isadv == 1) {
            adTypeText.setVisibility(View.VISIBLE);
        } else {
            adTypeText.setVisibility(View.GONE);
        }
        splashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiskShowAdBean.setShowADToDisk(ctx, false, adSettingsPrefName, adBeanPrefKey);
                adContainer.removeAllViews();
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isdownload == 0) {
                    openNewsPage(ctx, clickUrl);
                }
                adDownX = linearLayout.getDownX();
                adDownY = linearLayout.getDownY();
                adUpX = linearLayout.getUpX();
                adUpY = linearLayout.getUpY();
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });

        DSPAdBean.DataBean.ImageBean firstImageBean = images.get(0);
        if (firstImageBean != null) {
            loadTouristPic(ctx, firstImage, firstImageBean.getSrc());
        }
        // The second image loads only if the list has one; its view otherwise keeps the layout's
        // default.
        if (images.size() >= 2) {
            DSPAdBean.DataBean.ImageBean secondImageBean = images.get(1);
            if (secondImageBean != null) {
                loadTouristPic(ctx, secondImage, secondImageBean.getSrc());
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.addView(adView, layoutParams);
    }

    /**
     * Three-image variant of the two-image builder: the same wiring, with up to three images and
     * logos.
     */
    private void addThreeImageAdView(final Context ctx, String topic, String source, int isadv, final String clickUrl, List<DSPAdBean.DataBean.ImageBean> images, final AdClickListener listener, final int isdownload) {
        if (images == null || images.size() == 0) {
            return;
        }
        View adView = LayoutInflater.from(ctx).inflate(R.layout.layout_newstream_small_three_ad, null);
        ImageView firstImage = adView.findViewById(R.id.imag_ad1);
        ImageView secondImage = adView.findViewById(R.id.imag_ad2);
        ImageView thirdImage = adView.findViewById(R.id.imag_ad3);
        ImageView firstLogoImage = adView.findViewById(R.id.iv_ad_logo1);
        ImageView secondLogoImage = adView.findViewById(R.id.iv_ad_logo2);
        ImageView thirdLogoImage = adView.findViewById(R.id.iv_ad_logo3);
        TextView adTitle = adView.findViewById(R.id.txt_ad_title);
        TextView adTypeText = adView.findViewById(R.id.txt_ad_type);
        TextView adSourceText = adView.findViewById(R.id.txt_advertiser);
        Button splashLayout = adView.findViewById(R.id.btn_hideAd);
        final MyClickLinearLayout linearLayout = adView.findViewById(R.id.layout_imags);

        if (!TextUtils.isEmpty(logoUrl)) {
            loadLogo(ctx, firstLogoImage, logoUrl);
            loadLogo(ctx, secondLogoImage, logoUrl);
            loadLogo(ctx, thirdLogoImage, logoUrl);
        }

        adTitle.setText(topic);
        adSourceText.setText(source);
        if (isadv == 1) {
            adTypeText.setVisibility(View.VISIBLE);
        } else {
            adTypeText.setVisibility(View.GONE);
        }
        splashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiskShowAdBean.setShowADToDisk(ctx, false, adSettingsPrefName, adBeanPrefKey);
                adContainer.removeAllViews();
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isdownload == 0) {
                    openNewsPage(ctx, clickUrl);
                }
                adDownX = linearLayout.getDownX();
                adDownY = linearLayout.getDownY();
                adUpX = linearLayout.getUpX();
                adUpY = linearLayout.getUpY();

                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });

        DSPAdBean.DataBean.ImageBean firstImageBean = images.get(0);
        if (firstImageBean != null) {
            loadTouristPic(ctx, firstImage, firstImageBean.getSrc());
        }
        if (images.size() >= 2) {
            DSPAdBean.DataBean.ImageBean secondImageBean = images.get(1);
            if (secondImageBean != null) {
                loadTouristPic(ctx, secondImage, secondImageBean.getSrc());
            }
        }
        // Images beyond the third are ignored.
        if (images.size() >= 3) {
            DSPAdBean.DataBean.ImageBean thirdImageBean = images.get(2);
            if (thirdImageBean != null) {
                loadTouristPic(ctx, thirdImage, thirdImageBean.getSrc());
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.addView(adView, layoutParams);
    }

    /**
     * Type "2" marks a click report; doAdShowReport uses "1" for an impression.
     */
    private void reportAdClick(Context ctx, DSPAdBean.DataBean news) {
        if (news != null) {
            postUnionAdReport(ctx, "2", news);
        }
    }

    /**
     * Logs the impression event, then sends the type "1" report.
     */
    public void doAdShowReport(Context ctx, DSPAdBean.DataBean news) {
        if (news != null) {
            MobclickAgent.onEvent(this, "jingdian_ad_show");
            com.cyralin.weatherexpress.utils.Utils.logEvent("jingdian_ad_show");
            postUnionAdReport(ctx, "1", news);
        }
    }

    /**
     * Sends a show ("1") or click ("2") report for the bean. The bean must be non-null, because it
     * is read without a check, and both callers check it first. Any other type finds no report
     * URLs.
     */
    public void postUnionAdReport(Context context, String type, DSPAdBean.DataBean news) {
        String[] showRep = null, clickRep = null;
        String allUrl = null;
        if ("1".equals(type)) {
            showRep = news.getShowrep();
        } else if ("2".equals(type)) {
            clickRep = news.getClickrep();
        }

        // Joins the report URLs with tabs: ["a", "b"] becomes "a\tb". allUrl stays null when there
        // are none.
        String[] urls = "1".equals(type) ? showRep : clickRep;
        if (urls != null) {
            for (String url : urls) {
                if (allUrl == null) {
                    allUrl = url;
                } else {
                    allUrl = allUrl + "\t" + url;
                }
            }
        }
        // The WebView is created only to read the device's browser user agent, which goes with the
        // report and the download request.
        String userAgentString = new WebView(context).getSettings().getUserAgentString();
        // When the bean asks for client reporting, each non-empty report URL is also pinged
        // directly, in addition to the AdReporter call below.
        if (news.getIsclientreport() == 1) {
            if (urls != null) {
                for (String url : urls) {
                    if (url != null && !url.equals("")) {
                        AdReporter.pingClickUrl(url);
                    }
                }
            }
        }
        if ("2".equals(type)) {
            String adUrl = news.getUrl();
            // The placeholders are replaced only when the URL contains __UP_X__. Example:
            // "…&dx=__DOWN_X__" with a recorded down X of 120 becomes "…&dx=120", and an unclicked
            // value stays -999.
            if (adUrl != null && adUrl.contains("__UP_X__")) {
                adUrl = adUrl.replace("__UP_X__", adUpX + "")
                        .replace("__UP_Y__", adUpY + "")
                        .replace("__DOWN_X__", adDownX + "")
                        .replace("__DOWN_Y__", adDownY + "");
            }
            // The click report carries the URL with placeholders filled, so the server gets the
            // real touch position.
            AdReporter.reportAdClickNoCallback(news.getReporturl(), type, allUrl, userAgentString, news, adUrl);
            //gdt.qq.com的下载类广告交给下载服务处理
            if (news.getIsdownload() == 1) {
                // Download ads on that host go to DownloadService with the filled URL, the bean
                // and the user agent; other download ads get no service call here.
                if (adUrl != null && adUrl.contains("gdt.qq.com")) {
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.putExtra("download_url", adUrl);
                    intent.putExtra("download_bean", news);
                    intent.putExtra("download_useragent", userAgentString);
                    context.startService(intent);
                }
            }
        } else {
            // Impressions report the bean's raw URL, because no coordinates exist yet.
            AdReporter.reportAdClickNoCallback(news.getReporturl(), type, allUrl, userAgentString, news, news.getUrl());
        }
    }

    /**
     * Loads an ad logo; a null view is skipped.
     */
    private void loadLogo(Context context, ImageView view, String url) {
        if (view != null) {
            ImageLoader2.loadImage(context, view, url);
        }
    }

    private void openNewsPage(Context context, String weatherNewsUrl) {
        Intent intent = new Intent(context, WeatherNewsActivity.class);
        // The target activity reads the address under the key "weather.news.url".
        intent.putExtra("weather.news.url", weatherNewsUrl);
        context.startActivity(intent);
    }

    /**
     * Per-ad click callback created in showAd and passed into the view builders, so each view
     * reports clicks for its own bean.
     */
    private interface AdClickListener {
        void onAdClick();
    }

}
