/*
 * Builds one of several picture-ad layouts into a holder's container and reports shows and clicks
 * for DSP ads. bindAd is the entry point: it resets the logo URL and touch coordinates, then by
 * the bean's show type renders the first own ad through showOwnAd or the first DSP entry through
 * showDspAd. showDspAd picks a large, single, two- or three-image layout from the bean's image
 * fields and then calls reportShow. Each layout's click handler logs an event, may open the link
 * in WeatherNewsActivity and copies the touch coordinates from the tapped view into the fields;
 * for DSP ads it then calls reportClick through an AdClickListener, and reportAd sends the bean's
 * monitoring URLs. The shared BaseApplication.mShowedAd record and mReportEnabled gate show
 * reporting, and each hide button clears a stored show-ad flag and broadcasts "hideAd".
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.util.Utils;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.WeatherNewsActivity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.download.DownloadService;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.DiskShowAdBean;
import com.cyralin.weatherexpress.entity.OwnADBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.AdReporter;
import com.cyralin.weatherexpress.utils.DisplayUtils;
import com.cyralin.weatherexpress.widget.MyClickLinearLayout;
import com.cyralin.weatherexpress.widget.MyDefaultImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WeatherAdView extends BaseCard {

    public static final String EMPTY_STRING="";
    /**
     * Report types passed down to the add*Ad methods to pick which click event is logged;
     * showDspAd passes DSP or alliance, and showOwnAd passes own.
     */
    public static final int DSP_AD_TYPE = 100;
    public static final int OWN_AD_TYPE = 101;
    public static final int ALLIANCE_AD_TYPE = 102;
    public static String DEFAULT_TAG = EMPTY_STRING;

    /**
     * Logo drawn on each image of a layout; bindAd resets it for every ad and only show type 3
     * sets it, so other types draw no logo.
     */
    private String mLogoUrl=EMPTY_STRING;

    // 广告点击的坐标
    private int mUpX, mUpY, mDownX, mDownY;

    private boolean mIsShown=false;
    /**
     * Copied from bindAd's isShowAdReport; it gates the own-ad show event and whether reportShow
     * sends anything.
     */
    private boolean mReportEnabled;

    private MainActivity mActivity;
    private Handler mHandler;

    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {

    }

    /**
     * Stores the report flag before any check, so the flag is updated even when a check below
     * returns early; at most one ad is then rendered into the cleared container.
     */
    public void bindAd(Context context, WeatherDetailAdapter3.DspAdHolder dspAdHolder, WeatherAdBean weatherAdBean, boolean isFirstTime, boolean isShowAdReport) {
        mReportEnabled=isShowAdReport;
        // Returning here happens before the container is cleared, so whatever it already held
        // stays on screen.
        if(!Utils.canShowAd(context)){
            return;
        }
        if(dspAdHolder==null){
            return;
        }
        if(weatherAdBean==null){
            return;
        }
        // Because the container is cleared first, a bean whose show type matches no branch leaves
        // the card empty.
        dspAdHolder.container.removeAllViews();

        mLogoUrl = "";
        // All four touch coordinates start at -999 for each bound ad and change only when a click
        // handler overwrites them.
        mDownX = -999;
        mDownY = -999;
        mUpX = -999;
        mUpY = -999;

        // Renders only when the stored show-ad flag, which every hide button sets to false, and
        // the bean's own isShowAd both allow it.
        if(weatherAdBean!=null&& DiskShowAdBean.getShowAdFromDisk(context)&&weatherAdBean.isShowAd()){
            int showAdType = weatherAdBean.getShowAdType();
            // Type 1 uses the first entry of getHome_one_tu; types 2 and 3 use the first DSP
            // entry, 2 as a plain DSP ad and 3 as an alliance ad with a logo.
            if(showAdType==1){//显示自己的广告
                OwnADData ownADData = weatherAdBean.getOwnADData();
                if(ownADData!=null){
                    List<OwnADBean>  list = ownADData.getHome_one_tu();
                    if(list!=null&&list.size()>0){
                        OwnADBean ownADBean = list.get(0);
                        if(ownADBean!=null){
                            showOwnAd(context,dspAdHolder,ownADBean, isFirstTime);
                        }
                    }
                }
            }else if(showAdType==2||showAdType==3){
                // The bean's ad type is overwritten with the show type before rendering, so later
                // reports read 2 or 3 from the bean.
                List<DSPAdBean.DataBean> dspAdList = weatherAdBean.getDspBean();
                if(dspAdList!=null&&dspAdList.size()>0){
                    DSPAdBean.DataBean dataBean = dspAdList.get(0);
                    if(dataBean!=null){
                        if(showAdType==2){
                            dataBean.setAdType(2);
                            showDspAd(context,dspAdHolder, dataBean, DSP_AD_TYPE, isFirstTime,false);
                        }else if(showAdType==3){
                            dataBean.setAdType(3);
                            // Only alliance ads set the logo URL, and they render with isList
                            // true, which sends both reportShow and reportClick through reportAd.
                            DSPAdBean.Logoimg logoimg = dataBean.getLogoimg();
                            if(logoimg!=null){
                                mLogoUrl = logoimg.getSrc();
                            }
                           showDspAd(context,dspAdHolder,dataBean,ALLIANCE_AD_TYPE, isFirstTime,true);
                        }
                    }
                }
            }
        }
    }

    /**
     * bigpic 1 uses the first lbimg entry in the large single-image layout; otherwise miniimg_size
     * selects one, two, or three-or-more small images. A type other than DSP or alliance adds no
     * layout but still reaches reportShow.
     */
    public void showDspAd(final Context context, WeatherDetailAdapter3.DspAdHolder dspAdHolder,
                          final DSPAdBean.DataBean dataBean, int type, boolean isFirstTime, final boolean isList) {
        if (dspAdHolder == null) {
            return;
        }
        if (dataBean == null) {
            return;
        }

        // Logs a show event only while the shared record exists and is neither reported nor
        // mid-report; unlike reportShow, this step does not set isReporting.
        if (BaseApplication.mShowedAd != null && !BaseApplication.mShowedAd.haReported() && !BaseApplication.mShowedAd.isReporting()) {
            if (type == DSP_AD_TYPE) {
                MobclickAgent.onEvent(context, "picture_ad_show_DSP");
                com.cyralin.weatherexpress.utils.Utils.logEvent("picture_ad_show_DSP");
            } else if (type == ALLIANCE_AD_TYPE) {
                MobclickAgent.onEvent(context, "picture_ad_show_alliance");
                com.cyralin.weatherexpress.utils.Utils.logEvent("picture_ad_show_alliance");
            }
        }

        String topic = dataBean.getTopic();
        final String source = dataBean.getSource();
        final int isadv = dataBean.getIsadv();
        String url = dataBean.getUrl();
        final int isdownload = dataBean.getIsdownload();

        // Every DSP layout's click handler runs this after copying the tap coordinates, so
        // reportClick sees the current tap.
        AdClickListener adClickListener = new AdClickListener() {
            @Override
            public void onAdClicked() {
                reportClick(context, dataBean, isList);
            }
        };

        int isBigPic = dataBean.getBigpic();
        if (isBigPic == 1) {//大图
            List<DSPAdBean.DataBean.ImageBean> lbImgList = dataBean.getLbimg();
            if (lbImgList != null && lbImgList.size() > 0) {
                DSPAdBean.DataBean.ImageBean lbImg = lbImgList.get(0);
                if (lbImg != null) {
                    String picUrl = lbImg.getSrc();
                    if (type == DSP_AD_TYPE) {
                        addSingleImageAd(context, dspAdHolder, topic, source, isadv, picUrl, url, adClickListener, true, DSP_AD_TYPE, isdownload);
                    } else if (type == ALLIANCE_AD_TYPE) {
                        addSingleImageAd(context, dspAdHolder, topic, source, isadv, picUrl, url, adClickListener, true, ALLIANCE_AD_TYPE, isdownload);
                    }
                }
            }
        } else {//小图
            List<DSPAdBean.DataBean.ImageBean> imageBeanList = dataBean.getMiniimg();
            if (imageBeanList != null) {
                // The layout follows getMiniimg_size, not the list length: a count of 3 with a
                // two-entry list still picks the three-image layout, which then loads only the two
                // images present.
                int imgCount = dataBean.getMiniimg_size();
                if (imgCount == 1) {
                    DSPAdBean.DataBean.ImageBean imageBean = imageBeanList.get(0);
                    if (imageBean != null) {
                        String imgUrl = imageBean.getSrc();
                        if (type == DSP_AD_TYPE) {
                            addSingleImageAd(context, dspAdHolder, topic, source, isadv, imgUrl, url, adClickListener, false, DSP_AD_TYPE, isdownload);
                        } else if (type == ALLIANCE_AD_TYPE) {
                            addSingleImageAd(context, dspAdHolder, topic, source, isadv, imgUrl, url, adClickListener, false, ALLIANCE_AD_TYPE, isdownload);
                        }
                    }
                }
                // A count of 0 or below matches no branch and adds nothing, yet the show is still
                // reported below.
                if (imgCount == 2) {
                    if (type == DSP_AD_TYPE) {
                        addTwoImageAd(context, dspAdHolder, topic, source, isadv, url, imageBeanList, adClickListener, DSP_AD_TYPE, isdownload);
                    } else if (type == ALLIANCE_AD_TYPE) {
                        addTwoImageAd(context, dspAdHolder, topic, source, isadv, url, imageBeanList, adClickListener, ALLIANCE_AD_TYPE, isdownload);
                    }
                } else if (imgCount >= 3) {
                    if (type == DSP_AD_TYPE) {
                        addThreeImageAd(context, dspAdHolder, topic, source, isadv, url, imageBeanList, adClickListener, DSP_AD_TYPE, isdownload);
                    } else if (type == ALLIANCE_AD_TYPE) {
                        addThreeImageAd(context, dspAdHolder, topic, source, isadv, url, imageBeanList, adClickListener, ALLIANCE_AD_TYPE, isdownload);
                    }
                }

            }

        }
        // Reported after the layout is added, and also when no layout matched.
        reportShow(context, dataBean, isList);

    }



    /**
     * Own ads render as a large single image with no click listener and isadv 0, so the type label
     * is hidden and taps log an event and open the URL without a click report.
     */
    public void showOwnAd(Context context, WeatherDetailAdapter3.DspAdHolder dspAdHolder, OwnADBean ownADBean, boolean isFirstTime) {
        if (dspAdHolder == null) {
            return;
        }
        if (ownADBean == null) {
            return;
        }
        // isReporting is set only when the event is logged, so with reporting disabled the shared
        // record is left untouched here.
        if (BaseApplication.mShowedAd != null && !BaseApplication.mShowedAd.haReported() && !BaseApplication.mShowedAd.isReporting()) {
            if(mReportEnabled) {
                BaseApplication.mShowedAd.setIsReporting(true);
                MobclickAgent.onEvent(context, "picture_ad_show");
                com.cyralin.weatherexpress.utils.Utils.logEvent("picture_ad_show");
            }
        }
        String title = ownADBean.getTitle();
        String advertiser = ownADBean.getAdvertiser();
        String imgUrl = ownADBean.getImage();
        String url = ownADBean.getUrl();

        addSingleImageAd(context, dspAdHolder, title, advertiser, 0, imgUrl, url, null, true, OWN_AD_TYPE, 0);
    }

    /**
     * type is the bean's isadv, where 1 shows the ad-type label and anything else hides it;
     * isBigPic chooses the large or small layout and also triggers the height adjustment below.
     */
    private void addSingleImageAd(final Context context, WeatherDetailAdapter3.DspAdHolder dspAdHolder, String title,
                                  String advertiser, int type, String imgUrl, final String url, final AdClickListener listener, final boolean isBigPic,
                                  final int reportType, final int isdownload) {
        View adView = null;
        if (isBigPic) {
            adView = LayoutInflater.from(context).inflate(R.layout.layout_newstream_large_one_ad, null);
        } else {
            adView = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_one_ad, null);
        }
        final MyDefaultImageView imgAd = (MyDefaultImageView) adView.findViewById(R.id.imag_ad);
        RelativeLayout rl_ad = (RelativeLayout) adView.findViewById(R.id.rl_ad);
        ImageView iv_ad_logo = (ImageView) adView.findViewById(R.id.iv_ad_logo);
        if (isBigPic) {
            // Height is half the width left after 30dp of margins: on a 1080px screen at density 3
            // this is (1080 - 90) / 2 = 495px. The image's own params object gets that height and
            // is then set on rl_ad as well.
            ViewGroup.LayoutParams layoutParams = imgAd.getLayoutParams();
            int imgWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(30.0);
            int height = imgWidth / 2;
            layoutParams.height = height;
            rl_ad.setLayoutParams(layoutParams);
        }
        TextView txt_ad_title = (TextView) adView.findViewById(R.id.txt_ad_title);
        TextView txt_ad_type = (TextView) adView.findViewById(R.id.txt_ad_type);
        TextView txt_advertiser = (TextView) adView.findViewById(R.id.txt_advertiser);
        Button btn_hideAd = (Button) adView.findViewById(R.id.btn_hideAd);

        txt_ad_title.setText(title);
        // Logo only when bindAd set one for an alliance ad; it loads without a placeholder.
        if (!TextUtils.isEmpty(mLogoUrl)) {
            loadImage(context, iv_ad_logo, mLogoUrl);
        }
        txt_advertiser.setText(advertiser);

        if (type == 1) {
            txt_ad_type.setVisibility(View.VISIBLE);
        } else {
            txt_ad_type.setVisibility(View.GONE);
        }

        // Hiding stores false in the show-ad flag that bindAd checks and broadcasts "hideAd" for
        // receivers to act on.
        btn_hideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiskShowAdBean.setShowADToDisk(context,false);
                sendHideAdBroadcast(context);
            }
        });

        imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the click event that matches the report type.
                if(reportType==OWN_AD_TYPE){
                    MobclickAgent.onEvent(context, "picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("picture_ad");
                }else if(reportType==DSP_AD_TYPE){
                    MobclickAgent.onEvent(context, "");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("");
                }else if(reportType==ALLIANCE_AD_TYPE){
                    MobclickAgent.onEvent(context, "picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("picture_ad_alliance");
                }
                if (isdownload == 0 || (url != null && !url.contains(""))) {
                    openNewsUrl(context, url);
                }

                // Coordinates are copied from the custom image view before the listener runs, so
                // reportAd uses this tap's values when it builds the click URL.
                mDownX = imgAd.getDownX();
                mDownY = imgAd.getDownY();
                mUpX = imgAd.getUpX();
                mUpY = imgAd.getUpY();

                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });

        loadImageWithPlaceholder(context, imgAd, imgUrl);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Added with full width and wrapped height into the container that bindAd has already
        // emptied.
        dspAdHolder.container.addView(adView, layoutParams);
    }

    /**
     * 2图广告
     */
    private void addTwoImageAd(final Context context, WeatherDetailAdapter3.DspAdHolder dspAdHolder, String title,
                               String advertiser, int type, final String url, List<DSPAdBean.DataBean.ImageBean> imageBeanList, final AdClickListener listener,
                               final int reportType, final int isdownload) {
        // An empty or null list returns before inflating, so nothing is added to the container.
        if (imageBeanList == null || imageBeanList.size() == 0) {
            return;
        }
        View adView = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_two_ad, null);
        ImageView imgAd1 = (ImageView) adView.findViewById(R.id.imag_ad1);
        ImageView imgAd2 = (ImageView) adView.findViewById(R.id.imag_ad2);
        ImageView iv_ad_logo1 = (ImageView) adView.findViewById(R.id.iv_ad_logo1);
        ImageView iv_ad_logo2 = (ImageView) adView.findViewById(R.id.iv_ad_logo2);
        TextView txt_ad_title = (TextView) adView.findViewById(R.id.txt_ad_title);
        TextView txt_ad_type = (TextView) adView.findViewById(R.id.txt_ad_type);
        TextView txt_advertiser = (TextView) adView.findViewById(R.id.txt_advertiser);
        Button btn_hideAd = (Button) adView.findViewById(R.id.btn_hideAd);
        // The whole image row is the click target; its getters supply the touch-down and touch-up
        // points read in the handler.
        final MyClickLinearLayout layout_imags = (MyClickLinearLayout) adView.findViewById(R.id.layout_imags);

        if (!TextUtils.isEmpty(mLogoUrl)) {
            loadImage(context, iv_ad_logo1, mLogoUrl);
            loadImage(context, iv_ad_logo2, mLogoUrl);
        }
        txt_ad_title.setText(title);
        txt_advertiser.setText(advertiser);

        if (type == 1) {
            txt_ad_type.setVisibility(View.VISIBLE);
        } else {
            txt_ad_type.setVisibility(View.GONE);
        }

        btn_hideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiskShowAdBean.setShowADToDisk(context,false);
                sendHideAdBroadcast(context);
            }
        });
        layout_imags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(reportType==OWN_AD_TYPE){
                    MobclickAgent.onEvent(context, "picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("picture_ad");
                }else if(reportType==DSP_AD_TYPE){
                    MobclickAgent.onEvent(context, "");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("");
                }else if(reportType==ALLIANCE_AD_TYPE){
                    MobclickAgent.onEvent(context, "picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("picture_ad_alliance");
                }
                if (isdownload == 0 || (url != null && !url.contains(""))) {
                    openNewsUrl(context, url);
                }

                mDownX = layout_imags.getDownX();
                mDownY = layout_imags.getDownY();
                mUpX = layout_imags.getUpX();
                mUpY = layout_imags.getUpY();

                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });

        // Each image loads only if its entry exists and is non-null, so a one-entry list fills
        // imgAd1 and leaves imgAd2 without an image.
        DSPAdBean.DataBean.ImageBean tempImg = imageBeanList.get(0);
        if (tempImg != null) {
            loadImageWithPlaceholder(context, imgAd1, tempImg.getSrc());
        }
        if (imageBeanList.size() >= 2) {
            tempImg = imageBeanList.get(1);
            if (tempImg != null) {
                loadImageWithPlaceholder(context, imgAd2, tempImg.getSrc());
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        dspAdHolder.container.addView(adView, layoutParams);

    }

    /**
     * 3图广告
     */
    private void addThreeImageAd(final Context context, WeatherDetailAdapter3.DspAdHolder dspAdHolder, String title,
                                 String advertiser, int type, final String url, List<DSPAdBean.DataBean.ImageBean> imageBeanList, final AdClickListener listener,
                                 final int reportType, final int isdownload) {
        // Same flow as the two-image layout with a third image and logo; an empty or null list
        // adds nothing.
        if (imageBeanList == null || imageBeanList.size() == 0) {
            return;
        }
        View adView = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_three_ad, null);
        ImageView imgAd1 = (ImageView) adView.findViewById(R.id.imag_ad1);
        ImageView imgAd2 = (ImageView) adView.findViewById(R.id.imag_ad2);
        ImageView imgAd3 = (ImageView) adView.findViewById(R.id.imag_ad3);
        ImageView iv_ad_logo1 = (ImageView) adView.findViewById(R.id.iv_ad_logo1);
        ImageView iv_ad_logo2 = (ImageView) adView.findViewById(R.id.iv_ad_logo2);
        ImageView iv_ad_logo3 = (ImageView) adView.findViewById(R.id.iv_ad_logo3);
        TextView txt_ad_title = (TextView) adView.findViewById(R.id.txt_ad_title);
        TextView txt_ad_type = (TextView) adView.findViewById(R.id.txt_ad_type);
        TextView txt_advertiser = (TextView) adView.findViewById(R.id.txt_advertiser);
        Button btn_hideAd = (Button) adView.findViewById(R.id.btn_hideAd);
        final MyClickLinearLayout layout_imags = (MyClickLinearLayout) adView.findViewById(R.id.layout_imags);

        if (!TextUtils.isEmpty(mLogoUrl)) {
            loadImage(context, iv_ad_logo1, mLogoUrl);
            loadImage(context, iv_ad_logo2, mLogoUrl);
            loadImage(context, iv_ad_logo3, mLogoUrl);
        }
        txt_ad_title.setText(title);
        txt_advertiser.setText(advertiser);

        if (type == 1) {
            txt_ad_type.setVisibility(View.VISIBLE);
        } else {
            txt_ad_type.setVisibility(View.GONE);
        }

        btn_hideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiskShowAdBean.setShowADToDisk(context,false);
                sendHideAdBroadcast(context);
            }
        });
        layout_imags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(reportType==OWN_AD_TYPE){
                    MobclickAgent.onEvent(context, "picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("picture_ad");
                }else if(reportType==DSP_AD_TYPE){
                    MobclickAgent.onEvent(context, "");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("");
                }else if(reportType==ALLIANCE_AD_TYPE){
                    MobclickAgent.onEvent(context, "picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("picture_ad_alliance");
                }

                if (isdownload == 0 || (url != null && !url.contains(""))) {
                    openNewsUrl(context, url);
                }

                mDownX = layout_imags.getDownX();
                mDownY = layout_imags.getDownY();
                mUpX = layout_imags.getUpX();
                mUpY = layout_imags.getUpY();

                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });

        // Entries load by position up to three, so a two-entry list leaves imgAd3 without an
        // image.
        DSPAdBean.DataBean.ImageBean tempImg = imageBeanList.get(0);
        if (tempImg != null) {
            loadImageWithPlaceholder(context, imgAd1, tempImg.getSrc());
        }
        if (imageBeanList.size() >= 2) {
            tempImg = imageBeanList.get(1);
            if (tempImg != null) {
                loadImageWithPlaceholder(context, imgAd2, tempImg.getSrc());
            }
        }
        if (imageBeanList.size() >= 3) {
            tempImg = imageBeanList.get(2);
            if (tempImg != null) {
                loadImageWithPlaceholder(context, imgAd3, tempImg.getSrc());
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        dspAdHolder.container.addView(adView, layoutParams);
    }

    /**
     * The URL travels to WeatherNewsActivity under the extra key "weather.news.url", started from
     * the given context with no extra flags.
     */
    private void openNewsUrl(Context context, String url) {
        Intent intent = new Intent(context, WeatherNewsActivity.class);
        intent.putExtra("weather.news.url", url);
        context.startActivity(intent);
    }

    /**
     * Ad pictures use the placeholder drawable while loading; logos go through loadImage below
     * with no placeholder.
     */
    private void loadImageWithPlaceholder(Context context, ImageView imgAd, String url) {
        if (imgAd != null) {
            ImageLoader2.loadFitSourceWithResPlaceholder(context, R.drawable.pic_less_pic, url, imgAd);
        }
    }

    private void loadImage(Context context, ImageView imgAd, String url) {
        if (imgAd != null) {
            ImageLoader2.loadImage(context, imgAd, url);
        }
    }

    /**
     * Sends the "hideAd" action with no extras; the hide buttons call it right after clearing the
     * stored flag.
     */
    private void sendHideAdBroadcast(Context context){
        Intent intent=new Intent("hideAd");
        context.sendBroadcast(intent);
    }

    /**
     * 拼接监测地址并上报广告
     */
    public void reportAd(Context context, String type, DSPAdBean.DataBean dataBean) {

        // Type "1" picks the show monitoring URLs and "2" the click ones; any other type leaves
        // none, so nothing is pinged and reportAdClick is sent a null url.
        String[] urlarray;

        if ("1".equals(type)) {
            urlarray = dataBean.getShowrep();
        } else if ("2".equals(type)) {
            urlarray = dataBean.getClickrep();
        } else {
            urlarray = null;
        }
        // 监测地址以制表符拼接
        String url = null;
        // URLs are joined with tabs, so ["a","b","c"] becomes "a\tb\tc"; a null array leaves url
        // null.
        if (urlarray != null) {
            for (String u : urlarray) {
                if (url != null) {
                    url = url + "\t" + u;
                } else {
                    url = u;
                }
            }
        }
        // A fresh WebView supplies the user agent sent with the reports and to the download
        // service; creating a WebView requires the UI thread, so reportAd must be called there.
        String ua = new WebView(context).getSettings().getUserAgentString();

        // When the bean asks for client reporting, each non-empty monitoring URL is also pinged on
        // its own, on top of the joined report below.
        if(dataBean.getIsclientreport()==1) {
            if(urlarray!=null) {
                for (String tempUrl : urlarray) {
                    if (tempUrl != null && !tempUrl.equals(EMPTY_STRING)) {
                        AdReporter.pingClickUrl(tempUrl);
                    }
                }
            }
        }

        if ("2".equals(type)) {

            String clickUrl=dataBean.getUrl();
            if(clickUrl!=null&&clickUrl.contains(EMPTY_STRING)){
                // The __DOWN_X__ and __DOWN_Y__ markers are replaced with the stored tap
                // coordinates, which stay -999 if no tap followed bindAd.
                clickUrl = clickUrl.replace(EMPTY_STRING, mUpX+EMPTY_STRING)
                        .replace(EMPTY_STRING, mUpY+EMPTY_STRING)
                        .replace("__DOWN_X__", mDownX+EMPTY_STRING)
                        .replace("__DOWN_Y__", mDownY+EMPTY_STRING);
            }

            // The click report carries the joined monitoring URLs, the user agent, the bean and
            // the rewritten landing URL.
            AdReporter.reportAdClickToUrl(dataBean.getReporturl(), type, url, ua, dataBean, true,clickUrl);

            // When isdownload is 1 and a landing URL exists, DownloadService also starts with that
            // URL, the bean and the user agent.
            if (dataBean.getIsdownload() == 1 && clickUrl != null && clickUrl.contains(EMPTY_STRING)) {//有下载需求
                Intent downloadIntent = new Intent(context, DownloadService.class);
                downloadIntent.putExtra("download_url", clickUrl);
                downloadIntent.putExtra("download_bean", dataBean);
                downloadIntent.putExtra("download_useragent", ua);
                context.startService(downloadIntent);
            }

        } else {
            AdReporter.reportAdClick(dataBean.getReporturl(), type, url, ua, dataBean);
        }
    }
    /**
     * report ad show
     */
    public void reportShow(Context context, DSPAdBean.DataBean dataBean,boolean isList) {

        // A null bean reports nothing.
        if(dataBean==null){
            return;
        }

        // isReporting is set before the mReportEnabled check, so with reporting disabled the
        // record is still marked and later show reports for it are skipped.
        if (BaseApplication.mShowedAd != null && !BaseApplication.mShowedAd.haReported() && !BaseApplication.mShowedAd.isReporting()) {
            BaseApplication.mShowedAd.setIsReporting(true);
            if(mReportEnabled) {
                // A non-list bean with nonzero isdsp goes to reportDspAdShow with its URL and id;
                // every other bean goes through reportAd.
                if(!isList&&dataBean.getIsdsp()!=0){
                    AdReporter.reportDspAdShow(dataBean.getUrl(), dataBean.getAdv_id(), "singlelist");
                }else {
                    reportAd(context, "", dataBean);
                }
            }
        }
    }

    /**
     * 上报点击
     */
    public void reportClick(Context context, DSPAdBean.DataBean dataBean,boolean isList) {

        // Unlike reportShow, clicks are not gated by the shared record or mReportEnabled, so every
        // DSP tap is reported.
        if (dataBean == null) {
            return;
        }
        // Same split as reportShow, but the DSP branch calls requestDspAd instead.
        if(!isList&&dataBean.getIsdsp()!=0){
            AdReporter.requestDspAd(dataBean.getUrl(), dataBean.getAdv_id(), "singlelist");
        }else {
            reportAd(context, "", dataBean);
        }
    }

    /**
     * Run by the DSP layouts after they copy the tap coordinates.
     */
    public interface AdClickListener {
        void onAdClicked();
    }
}
