/*
 * Renders one news-stream ad card into an AdViewHolder's container and reports when it is shown
 * and clicked. showAd clears the container, checks the network and a saved show flag, then takes
 * the first own, DSP or alliance item and hands it to showOwnAd or showDspAd. Those two pick a
 * large, single, two-image or three-image layout and build it through the add* methods. Fields
 * carry state between calls: logoUrl is set by showAd and read while the layout is built,
 * reportEnabled gates the show report, and the touch coordinates saved on a click are put into the
 * click URL by reportAdEvent. Show reporting is deduplicated through the isReporting and
 * haReported flags on BaseApplication.mShowedAd.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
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
import com.cyralin.weatherexpress.activity.WeatherNewsActivity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.download.DownloadService;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter;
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

/**
 * One instance is reused across showAd calls, so its fields keep their values unless showAd resets
 * them.
 */
public class NewsStreamAdHelper extends BaseCard {

    /**
     * Action of the broadcast sent when the user taps a hide button; it is sent after the show
     * flag has been saved as false, so a receiver that reloads the card finds ads disabled.
     */
    public static final String HIDE_AD_ACTION = "todtom_hideAd";

    /**
     * Ad kinds passed to the add* methods; they only choose which analytics event a click logs.
     * TYPE_ALLIANCE (102) is declared a few lines below.
     */
    public static final int TYPE_DSP = 100;
    public static final int TYPE_OWN = 101;

    /**
     * Press and release coordinates of the last ad click, copied from the custom click views.
     * showAd resets them to -999, which is the value put into the click URL if no touch was
     * recorded.
     */
    private int downX,downY,upX,upY;

    public static final int TYPE_ALLIANCE = 102;

    /**
     * Preference name under which DiskShowAdBean saves whether ads are shown at all; the hide
     * buttons write false here and showAd reads it.
     */
    private static final String SETTINGS_NAME = "TodTomAdSettings";

    private static final String DISK_AD_KEY = "TodTomDiskShowAdBean";

    /**
     * Copied from showAd on each call; it gates the own-ad show event and the DSP show report, but
     * not click reports.
     */
    private boolean reportEnabled;

    /**
     * Left empty: this card is driven by showAd rather than by the BaseCard bind hooks.
     */
    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {

    }

    /**
     * Alliance logo URL, set only for type 3 and reset to empty on every showAd call, so only
     * alliance ads draw a logo. It must be set before showDspAd runs, because the add* methods
     * read it while building the layout.
     */
    private String logoUrl = "";

    /**
     * 显示广告
     */
    public void showAd(Context context, WeatherDetailAdapter.AdViewHolder adHolder, WeatherAdBean ad, boolean showTipAD, boolean reportEnabled) {
        // Stored first so that showOwnAd and reportShow read this call's value, even though it is
        // not passed to them.
        this.reportEnabled = reportEnabled;
        // With no network the previous views stay in place, because the container is cleared only
        // after these early returns.
        boolean networkConnected = Utils.isNetworkConnected(context);
        if (!networkConnected) {
            return;
        }

        if (adHolder == null) {
            return;
        }

        if (ad == null) {
            return;
        }

        // Clearing here means a hidden or empty ad leaves the slot blank instead of showing the
        // last ad; the logo and touch state are reset for the same reason.
        adHolder.container.removeAllViews();
        logoUrl = "";
        downX = downY = upX = upY = -999;

        if (ad != null) {
            // A false value, written by any hide button, suppresses every later ad once the
            // container has been emptied.
            boolean showAd = DiskShowAdBean.getShowAdFromDisk(context, SETTINGS_NAME, DISK_AD_KEY);
            if (!showAd) {
                return;
            }

            if (ad.isShowAd()) {
                int showAdType = ad.getShowAdType();
                // Type 1 is the app's own ad. Only the first list entry is shown, and a null or
                // empty list shows nothing.
                if (showAdType == 1) {
                    //自己投放
                    OwnADData ownADData = ad.getOwnADData();
                    if (ownADData == null) {
                        return;
                    }
                    List<OwnADBean> home_one_tu = ownADData.getHome_one_tu();
                    if (home_one_tu == null || home_one_tu.size() <= 0) {
                        return;
                    }
                    OwnADBean ownADBean = home_one_tu.get(0);
                    if (ownADBean == null) {
                        return;
                    }
                    showOwnAd(context, adHolder, ownADBean, showTipAD);
                } else if (showAdType == 2 || showAdType == 3) {
                    List<DSPAdBean.DataBean> dspBeans = ad.getDspBean();
                    if (dspBeans == null || dspBeans.size() <= 0) {
                        return;
                    }
                    DSPAdBean.DataBean dspBean = dspBeans.get(0);
                    if (dspBean == null) {
                        return;
                    }
                    if (showAdType == 2) {
                        dspBean.setAdType(2);
                        showDspAd(context, adHolder, dspBean, TYPE_DSP, showTipAD, false);
                    } else if (showAdType == 3) {
                        dspBean.setAdType(3);
                        // The alliance logo source is stored in logoUrl before showDspAd so that
                        // the layout methods can overlay it on each image.
                        DSPAdBean.Logoimg adLog = dspBean.getLogoimg();
                        if (adLog != null) {
                            logoUrl = adLog.getSrc();
                        }
                        // The final true is passed on to reportShow and reportClick in their
                        // showTipAD slot, which sends alliance ads down the reportAdEvent path.
                        showDspAd(context, adHolder, dspBean, TYPE_ALLIANCE, showTipAD, true);
                     }
                }
            }

        }
    }

    /**
     * 显示dsp广告
     *
     * @param context
     * @param adHolder
     * @param dspBean
     */
    public void showDspAd(final Context context, WeatherDetailAdapter.AdViewHolder adHolder, final DSPAdBean.DataBean dspBean, final int adtype, final boolean showTipAD, final boolean isAlliance) {
        // A null holder or bean renders nothing and skips all reporting.
        if (adHolder == null) {
            return;
        }
        if (dspBean == null) {
            return;
        }

        // The analytics show event is logged only while no show report is pending. It must run
        // before reportShow at the end of this method, which sets isReporting and would make this
        // check fail. Unlike the own-ad path, this check ignores reportEnabled.
        if (BaseApplication.mShowedAd != null && !BaseApplication.mShowedAd.haReported() &&
                !BaseApplication.mShowedAd.isReporting()) {
            if (adtype == TYPE_DSP) {
                MobclickAgent.onEvent(context, "to_picture_ad_show_DSP");
                com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad_show_DSP");
            }else if (adtype == TYPE_ALLIANCE) {
                MobclickAgent.onEvent(context, "to_picture_ad_show_alliance");
                com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad_show_alliance");
            }
        }

        String title = dspBean.getTopic();
        String source = dspBean.getSource();
        int isadv = dspBean.getIsadv();
        final String outUrl = dspBean.getUrl();
        int isDownLoad = dspBean.getIsdownload();
        //判断是否是大图样式
        int bigPic = dspBean.getBigpic();

        // The add* methods call this only after copying the touch coordinates into the fields, so
        // reportAdEvent sees the current click's values.
        final AdClickCallback callback = new AdClickCallback() {
            @Override
            public void onAdClick() {
                reportClick(context, dspBean, isAlliance);
            }
        };

        // With bigpic 1, the first lbimg entry goes into the large single layout. If that list is
        // empty or its first entry is null, no view is added.
        if (bigPic == 1) {

            List<DSPAdBean.DataBean.ImageBean> lbimgBeans = dspBean.getLbimg();

            if (lbimgBeans != null && lbimgBeans.size() > 0) {
                DSPAdBean.DataBean.ImageBean imgBean = lbimgBeans.get(0);
                if (imgBean != null) {
                    String imgUrl = imgBean.getSrc();

                    if (adtype == TYPE_DSP) {
                        addSingleAd(context, adHolder, title, source, isadv, imgUrl, outUrl, callback, true, TYPE_DSP,isDownLoad);
                    } else if (adtype == TYPE_ALLIANCE) {
                        addSingleAd(context, adHolder, title, source, isadv, imgUrl, outUrl, callback, true, TYPE_ALLIANCE,isDownLoad);
                    }
                }
            }
        } else {
            //普通图片多图样式或单图样式
            List<DSPAdBean.DataBean.ImageBean> imgBeans = dspBean.getMiniimg();
            if (imgBeans != null){
                // miniimg_size, not the list length, chooses the layout: 1 gives a small single
                // image, 2 the two-image row, 3 or more the three-image row, and 0 or less adds no
                // view. For example, size 3 with only two entries still picks the three-image
                // layout and leaves the third slot unloaded.
                int imgSize = dspBean.getMiniimg_size();
                if (imgSize == 1 && imgBeans.size() > 0) {
                    DSPAdBean.DataBean.ImageBean imageBean = imgBeans.get(0);
                    if (imageBean != null) {
                        String imgUrl = imageBean.getSrc();
                        if (adtype == TYPE_DSP) {
                            addSingleAd(context, adHolder, title, source, isadv, imgUrl, outUrl, callback, false, TYPE_DSP,isDownLoad);
                        } else if (adtype == TYPE_ALLIANCE) {
                            addSingleAd(context, adHolder, title, source, isadv, imgUrl, outUrl, callback, false, TYPE_ALLIANCE,isDownLoad);
                        }
                    }
                }

                if (imgSize == 2) {
                    if (adtype == TYPE_DSP) {
                        addTwoImageAd(context, adHolder, title, source, isadv, outUrl, imgBeans, callback, TYPE_DSP,isDownLoad);
                    } else if (adtype == TYPE_ALLIANCE) {
                        addTwoImageAd(context, adHolder, title, source, isadv, outUrl, imgBeans, callback, TYPE_ALLIANCE,isDownLoad);
                    }
                } else if (imgSize >= 3) {
                    if (adtype == TYPE_DSP) {
                        addThreeImageAd(context, adHolder, title, source, isadv, outUrl, imgBeans, callback, TYPE_DSP,isDownLoad);
                    } else if (adtype == TYPE_ALLIANCE) {
                        addThreeImageAd(context, adHolder, title, source, isadv, outUrl, imgBeans, callback, TYPE_ALLIANCE,isDownLoad);
                    }
                }
            }
        }

        // The show report runs even when no layout was added. isAlliance is passed in the
        // showTipAD slot.
        reportShow(context, dspBean, isAlliance);
    }

    /**
     * 显示自有广告
     *
     * @param context
     * @param adHolder
     * @param ownADBean
     */
    public void showOwnAd(final Context context, WeatherDetailAdapter.AdViewHolder adHolder, OwnADBean ownADBean, boolean showTipAD) {
        // Own ads are reported only to analytics here; reportShow is not called for them.
        if (adHolder == null) {
            return;
        }

        if (ownADBean == null) {
            return;
        }

        // Unlike the DSP path, this also requires reportEnabled and marks the shared ad as
        // reporting, so repeated calls skip the event while that flag stays set.
        if (BaseApplication.mShowedAd != null && !BaseApplication.mShowedAd.haReported() &&
                !BaseApplication.mShowedAd.isReporting() && reportEnabled) {
            BaseApplication.mShowedAd.setIsReporting(true);
            MobclickAgent.onEvent(context, "to_picture_ad_show");
            com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad_show");
        }

        String title = ownADBean.getTitle();
        String source = ownADBean.getAdvertiser();
        // Own ads never show the ad label, because addSingleAd shows it only when isadv is 1.
        int isadv = 0;
        final String outUrl = ownADBean.getUrl();
        String imageUrl = ownADBean.getImage();


        // Own ads always use the large single layout, with no click callback and isDownLoad 0, so
        // a click logs the event and opens the URL page with no report.
        addSingleAd(context, adHolder, title, source, isadv, imageUrl, outUrl, null, true, TYPE_OWN,0);
    }

    /**
     * 添加单张图广告
     *
     * @param context
     * @param adHolder
     * @param title          标题
     * @param source         广告商
     * @param isadv          是否显示广告文字
     * @param imgUrl         图片地址
     * @param outUrl         跳转地址
     * @param clickCallback  用户点击广告回调
     * @param showBigFormat  是否是大图样式
     * @param adType         广告类型
     */
    private void addSingleAd(final Context context, WeatherDetailAdapter.AdViewHolder adHolder,
                             String title, String source, int isadv, String imgUrl, final String outUrl,
                             final AdClickCallback clickCallback, boolean showBigFormat, final int adType, final int isDownLoad) {

        // Inflated without a parent; the layout params are supplied when it is added to the
        // container at the end.
        View view;
        //显示单张大图
        if (showBigFormat) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_newstream_large_one_ad, null);
        } else {
            //显示单张小图
            view = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_one_ad, null);
        }
        final MyDefaultImageView imageView = (MyDefaultImageView) view.findViewById(R.id.imag_ad);
        RelativeLayout rlTitle = (RelativeLayout) view.findViewById(R.id.rl_ad);
        ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_ad_logo);
        if (showBigFormat) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // In the large format, the image height is half of the screen width minus 30dp. For
            // example, a 1080 px screen where dip2px(30.0) gives 90 px yields (1080 - 90) / 2 =
            // 495 px.
            layoutParams.height = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(30.0))/2;
            imageView.setLayoutParams(layoutParams);
        }
        TextView txt_title = (TextView) view.findViewById(R.id.txt_ad_title);
        TextView txt_type = (TextView) view.findViewById(R.id.txt_ad_type);
        TextView txt_advertiser = (TextView) view.findViewById(R.id.txt_advertiser);
        Button btn_hideAd = (Button) view.findViewById(R.id.btn_hideAd);
        // Reads the shared logoUrl field, so only alliance ads get a logo.
        if (!TextUtils.isEmpty(logoUrl)) {
            loadLogo(context, ivLogo, logoUrl);
        }
        txt_title.setText(title);
        txt_advertiser.setText(source);
        // isadv 1 shows the ad label; any other value removes it from the layout.
        if (isadv == 1) {
            txt_type.setVisibility(View.VISIBLE);
        } else {
            txt_type.setVisibility(View.GONE);
        }
        btn_hideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving false before the broadcast ensures that any reload triggered by it
                // already sees ads disabled.
                DiskShowAdBean.setShowADToDisk(context, false, SETTINGS_NAME, DISK_AD_KEY);
                broadcastHide(context);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adType only chooses the analytics event name.
                if (adType == TYPE_OWN) {
                    MobclickAgent.onEvent(context, "to_picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad");
                } else if (adType == TYPE_DSP) {
                    MobclickAgent.onEvent(context, "to_picture_ad_DSP");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad_DSP");
                } else if (adType == TYPE_ALLIANCE) {
                    MobclickAgent.onEvent(context, "to_picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad_alliance");
                }
                // && binds tighter than ||, so the page opens when the ad is not a download, or
                // when the URL is non-null and lacks "gdt". For example, isDownLoad 1 with a URL
                // containing "gdt" opens nothing here and leaves the action to the click report.
                if(isDownLoad == 0 || outUrl != null && !outUrl.contains("gdt")){
                    openNewsPage(context, outUrl);
                }
                // Copied before the callback runs, because reportClick may put these values into
                // the click URL.
                downX = imageView.getDownX();
                downY = imageView.getDownY();
                upX = imageView.getUpX();
                upY = imageView.getUpY();
                if (clickCallback != null) {
                    clickCallback.onAdClick();
                }
            }
        });

        // Shows a placeholder drawable while loading; a null view is skipped by loadImage.
        loadImage(context, imageView, imgUrl);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Each call appends a view; the removeAllViews in showAd keeps the container to one ad
        // card.
        adHolder.container.addView(view, layoutParams);
    }

    /**
     * 添加两张图广告
     *
     * @param context
     * @param adHolder
     * @param title           标题
     * @param source          广告商
     * @param isadv           是否显示广告文字
     * @param outUrl          跳转地址
     * @param clickCallback   用户点击广告回调
     * @param adType          广告类型
     */
    private void addTwoImageAd(final Context context, WeatherDetailAdapter.AdViewHolder adHolder,
                               String title, String source, int isadv, final String outUrl,
                               List<DSPAdBean.DataBean.ImageBean> imageList, final AdClickCallback clickCallback,
                               final int adType, final int isDownLoad) {
        // An empty list returns before inflating, so no card is added, yet showDspAd still reports
        // the show.
        if (imageList == null || imageList.size() == 0) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_two_ad, null);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.imag_ad1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.imag_ad2);
        ImageView ivLogo1 = (ImageView) view.findViewById(R.id.iv_ad_logo1);
        ImageView ivLogo2 = (ImageView) view.findViewById(R.id.iv_ad_logo2);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_ad_title);
        TextView txt_type = (TextView) view.findViewById(R.id.txt_ad_type);
        TextView txt_advertiser = (TextView) view.findViewById(R.id.txt_advertiser);
        Button btn_hideAd = (Button) view.findViewById(R.id.btn_hideAd);
        // Clicks are taken on the whole image row, a custom layout that also records the touch
        // coordinates.
        final MyClickLinearLayout layout_imgs = (MyClickLinearLayout) view.findViewById(R.id.layout_imags);

        // The same logo is drawn over both pictures when logoUrl is set.
        if (!TextUtils.isEmpty(logoUrl)) {
            loadLogo(context, ivLogo1, logoUrl);
            loadLogo(context, ivLogo2, logoUrl);
        }

        txt_title.setText(title);
        txt_advertiser.setText(source);
        if (isadv == 1) {
            txt_type.setVisibility(View.VISIBLE);
        } else {
            txt_type.setVisibility(View.GONE);
        }
        btn_hideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiskShowAdBean.setShowADToDisk(context, false, SETTINGS_NAME, DISK_AD_KEY);
                broadcastHide(context);
            }
        });
        // Same click order as addSingleAd: analytics, optional page open, coordinate capture, then
        // the report callback.
        layout_imgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adType == TYPE_OWN) {
                    MobclickAgent.onEvent(context, "to_picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad");
                } else if (adType == TYPE_DSP) {
                    MobclickAgent.onEvent(context, "to_picture_ad_DSP");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad_DSP");
                } else if (adType == TYPE_ALLIANCE) {
                    MobclickAgent.onEvent(context, "to_picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad_alliance");
                }

                if(isDownLoad == 0 || outUrl != null && !outUrl.contains("gdt")){
                    openNewsPage(context, outUrl);
                }

                downX = layout_imgs.getDownX();
                downY = layout_imgs.getDownY();
                upX = layout_imgs.getUpX();
                upY = layout_imgs.getUpY();

                if (clickCallback != null) {
                    clickCallback.onAdClick();
                }
            }
        });

        DSPAdBean.DataBean.ImageBean image1Bean = imageList.get(0);
        if (image1Bean != null) {
            String imgUrl1 = image1Bean.getSrc();
            loadImage(context, imageView1, imgUrl1);
        }

        // The second image is optional; with a single entry the second view keeps its layout
        // default.
        if (imageList.size() >= 2) {
            DSPAdBean.DataBean.ImageBean image2Bean = imageList.get(1);
            if (image2Bean != null) {
                String imgUrl2 = image2Bean.getSrc();
                loadImage(context, imageView2, imgUrl2);
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        adHolder.container.addView(view, layoutParams);
    }

    /**
     * 添加三张图广告
     *
     * @param context
     * @param adHolder
     * @param title            标题
     * @param source           广告商
     * @param isadv            是否显示广告文字
     * @param outUrl           跳转地址
     * @param clickCallback    用户点击广告回调
     * @param adType           广告类型
     */
    private void addThreeImageAd(final Context context, WeatherDetailAdapter.AdViewHolder adHolder,
                                 String title, String source, int isadv, final String outUrl,
                                 List<DSPAdBean.DataBean.ImageBean> imageList, final AdClickCallback clickCallback,
                                 final int adType, final int isDownLoad) {
        // Same as addTwoImageAd with three slots; missing or null entries leave their views
        // unloaded.
        if (imageList == null || imageList.size() == 0) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_three_ad, null);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.imag_ad1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.imag_ad2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.imag_ad3);
        ImageView ivLogo1 = (ImageView) view.findViewById(R.id.iv_ad_logo1);
        ImageView ivLogo2 = (ImageView) view.findViewById(R.id.iv_ad_logo2);
        ImageView ivLogo3 = (ImageView) view.findViewById(R.id.iv_ad_logo3);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_ad_title);
        TextView txt_type = (TextView) view.findViewById(R.id.txt_ad_type);
        TextView txt_advertiser = (TextView) view.findViewById(R.id.txt_advertiser);
        Button btn_hideAd = (Button) view.findViewById(R.id.btn_hideAd);
        final MyClickLinearLayout layout_imgs = (MyClickLinearLayout) view.findViewById(R.id.layout_imags);

        if (!TextUtils.isEmpty(logoUrl)) {
            loadLogo(context, ivLogo1, logoUrl);
            loadLogo(context, ivLogo2, logoUrl);
            loadLogo(context, ivLogo3, logoUrl);
        }

        txt_title.setText(title);
        txt_advertiser.setText(source);
        if (isadv == 1) {
            txt_type.setVisibility(View.VISIBLE);
        } else {
            txt_type.setVisibility(View.GONE);
        }
        btn_hideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiskShowAdBean.setShowADToDisk(context, false, SETTINGS_NAME, DISK_AD_KEY);
                broadcastHide(context);
            }
        });
        // The click order matches the other layouts; the coordinates must be stored before the
        // callback fires.
        layout_imgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adType == TYPE_OWN) {
                    MobclickAgent.onEvent(context, "to_picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad");
                } else if (adType == TYPE_DSP) {
                    MobclickAgent.onEvent(context, "to_picture_ad_DSP");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad_DSP");
                } else if (adType == TYPE_ALLIANCE) {
                    MobclickAgent.onEvent(context, "to_picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("to_picture_ad_alliance");
                }
                if(isDownLoad == 0 || outUrl != null && !outUrl.contains("gdt")){
                    openNewsPage(context, outUrl);
                }

                downX = layout_imgs.getDownX();
                downY = layout_imgs.getDownY();
                upX = layout_imgs.getUpX();
                upY = layout_imgs.getUpY();

                if (clickCallback != null) {
                    clickCallback.onAdClick();
                }
            }
        });

        //图片1
        DSPAdBean.DataBean.ImageBean image1Bean = imageList.get(0);
        if (image1Bean != null) {
            String imgUrl1 = image1Bean.getSrc();
            loadImage(context, imageView1, imgUrl1);
        }
        //图片2
        if (imageList.size() >= 2) {
            DSPAdBean.DataBean.ImageBean image2Bean = imageList.get(1);
            if (image2Bean != null) {
                String imgUrl2 = image2Bean.getSrc();
                loadImage(context, imageView2, imgUrl2);
            }
        }
        //图片3
        if (imageList.size() >= 3) {
            DSPAdBean.DataBean.ImageBean image3Bean = imageList.get(2);
            if (image3Bean != null) {
                String imgUrl3 = image3Bean.getSrc();
                loadImage(context, imageView3, imgUrl3);
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        adHolder.container.addView(view, layoutParams);
    }

    /**
     * Invoked by the add* click listeners after the touch coordinates are stored. showOwnAd passes
     * null, so own ads get no click report.
     */
    public interface AdClickCallback {
        void onAdClick();
    }

    /**
     * Opens the in-app news page with the ad URL in the "weather.news.url" extra; outUrl may be
     * null if the ad has none.
     */
    private void openNewsPage(Context context, String outUrl) {
        Intent intent = new Intent(context, WeatherNewsActivity.class);
        intent.putExtra("weather.news.url", outUrl);
        context.startActivity(intent);
    }

    /**
     * Ad pictures get the pic_less_pic placeholder while loading; logos use the plain loader
     * below.
     */
    private void loadImage(Context context, ImageView iv, String url) {
        if (iv != null) {
            ImageLoader2.loadFitSourceWithResPlaceholder(context, R.drawable.pic_less_pic, url, iv);
        }
    }

    private void loadLogo(Context context, ImageView iv, String url) {
        if (iv != null) {
            ImageLoader2.loadImage(context, iv, url);
        }
    }

    /**
     * Reaches any receiver registered for HIDE_AD_ACTION.
     */
    private void broadcastHide(Context context) {
        Intent intent = new Intent(HIDE_AD_ACTION);
        context.sendBroadcast(intent);
    }
    /**
     * 上报广告事件
     *
     * @param context 上下文
     * @param reporType 类型 1: 曝光; 2 : 点击
     * @param bean 广告数据实体
     */
    public void reportAdEvent(final Context context, final String reporType, final DSPAdBean.DataBean bean){
        // reporType "1" uses the show URLs and "2" the click URLs; any other value leaves beans
        // null. bean must be non-null, and both callers check it.
        String[] beans = null;

        String temp = null;
        if ("1".equals(reporType)){
            beans = bean.getShowrep();
        }else if ("2".equals(reporType)){
            beans = bean.getClickrep();
        }
        if (beans != null) {
            // URLs are joined with tabs: [a, b, c] gives "a\tb\tc". With no URLs, temp stays null.
            for (String str:beans) {
                temp = temp == null ? str : temp + "\t" + str;
            }
        }
        // A WebView is built only to read the default user agent sent with each report, so this
        // must run on the main thread.
        final WebView webView = new WebView(context);
        final String userAgent = webView.getSettings().getUserAgentString();
        // This call runs only for clicks. Show events are reported once, in the else branch
        // below.
        if ("2".equals(reporType)) {
            AdReporter.reportAdClick(bean.getReporturl(), reporType,
                    temp, userAgent, bean);
        }

        // When the bean asks for client-side reporting, each non-empty URL in the chosen list is
        // also pinged directly.
        if (bean.getIsclientreport() == 1 && beans != null) {
            for (String str:beans) {
                if (str != null && !str.equals("")) {
                    AdReporter.pingClickUrl(str);
                }
            }
        }
        //如果是点击
        if ("2".equals(reporType)){
            String outUrl = bean.getUrl();
            // Only the presence of __UP_X__ is checked, then all four macros are replaced. For
            // example, upX 120, upY 340, downX 118 and downY 336 turn __UP_X__ into 120 and so on,
            // while an unrecorded touch gives -999.
            if (outUrl!=null && outUrl.contains("__UP_X__")){
                outUrl = outUrl.replace("__UP_X__",""+upX)
                        .replace("__UP_Y__",""+upY)
                        .replace("__DOWN_X__",""+downX)
                        .replace("__DOWN_Y__",""+downY);
            }
            AdReporter.reportAdClickToUrl(bean.getReporturl(),
                    reporType, temp, userAgent, bean, true,outUrl);
            // The click listeners skip the page for URLs containing "gdt", so for a download ad
            // this service, given the rewritten URL, the bean and the user agent, is what acts on
            // the click.
            if(bean.getIsdownload() == 1 && outUrl != null && outUrl.contains("gdt.qq.com")){
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("download_url", outUrl);
                intent.putExtra("download_bean", bean);
                intent.putExtra("download_useragent", userAgent);
                context.startService(intent);
            }
        }else{
            AdReporter.reportAdClick(bean.getReporturl(), reporType, temp, userAgent, bean);
        }
    }

    /**
     * 上报广告曝光
     *
     * @param context
     * @param dspBean
     * @param showTipAD
     */
    public void reportShow(Context context, final DSPAdBean.DataBean dspBean, boolean showTipAD) {
        // When the check passes, the flag is raised whether or not reportEnabled then allows a
        // report.
        if (dspBean == null) {
            return;
        }

        if (BaseApplication.mShowedAd != null &&
                !BaseApplication.mShowedAd.haReported()
                && !BaseApplication.mShowedAd.isReporting()) {
            BaseApplication.mShowedAd.setIsReporting(true);
            if (reportEnabled) {
                // showTipAD receives isAlliance from showDspAd. Alliance ads and beans with isdsp
                // 0 report through reportAdEvent with the show URLs; other DSP ads go to
                // reportDspAdShow with the "singlelist" tag.
                if (showTipAD || dspBean.getIsdsp() == 0) {
                    reportAdEvent(context, "1", dspBean);
                } else {
                    AdReporter.reportDspAdShow(dspBean.getUrl(), dspBean.getAdv_id(), "singlelist");
                }
            }
        }
    }

    /**
     * 上报广告点击
     * @param context
     * @param dspBean
     * @param showTipAD
     */
    public void reportClick(final Context context, final DSPAdBean.DataBean dspBean, boolean showTipAD) {
        if (dspBean == null) {
            return;
        }

        // Same split as reportShow: a DSP bean outside the alliance path goes to requestDspAd, and
        // everything else to reportAdEvent as a click, which may rewrite the URL and start a
        // download. No reportEnabled or dedupe check applies to clicks.
        if (!showTipAD && (dspBean.getIsdsp() != 0)) {
            AdReporter.requestDspAd(dspBean.getUrl(), dspBean.getAdv_id(), "singlelist");
        } else {
            reportAdEvent(context, "2", dspBean);
        }
    }
}
