/*
 * Renders at most one advertisement into the air-quality screen's ad container and reports its
 * impressions and clicks. showAd reads the server's choice of ad source and a persisted show flag,
 * then hands the first ad item to showOwnAd or showDspAd. Those log an analytics event and pick a
 * one-image, two-image or three-image layout through the add* builders. Each built view opens the
 * ad link in WeatherNewsActivity when tapped. Its hide button writes false to the persisted flag
 * and refreshes the adapter. Impression reporting is gated by flags on the static
 * BaseApplication.mShowedAd object, which lives outside this class.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.eastfirst.util.Utils;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.WeatherNewsActivity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.WeatherAirAdapter;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.DiskShowAdBean;
import com.cyralin.weatherexpress.entity.OwnADBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.AdReporter;
import com.cyralin.weatherexpress.utils.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Extends BaseCard, but its bind hooks are empty; callers drive it by calling showAd with a holder
 * on each bind.
 */
public class AirAdPresenter extends BaseCard{


    /**
     * Ad source tags passed down to the view builders to choose which analytics event name a tap
     * logs; TYPE_OWN_AD is produced only by showOwnAd.
     */
    public static final int TYPE_DSP_AD = 100;
    public static final int TYPE_OWN_AD = 101;
    public static final int TYPE_ALLIANCE_AD = 102;
    /**
     * Storage name and key under which showAd reads the show flag and every hide button writes
     * false; all of those calls must use the same pair.
     */
    private static final String SETTINGS_NAME = "AirAdSettings";
    private static final String DISK_AD_BEAN_KEY = "AirDiskShowAdBean";

    public static String emptyText = "";
    /**
     * Notified after the user hides the ad so the holder is rebound; when null, hiding only takes
     * effect on the next bind.
     */
    private WeatherAirAdapter adapter;

    public AirAdPresenter(WeatherAirAdapter adapter) {
        this.adapter = adapter;
    }

    public void showAd(final Context context, final WeatherAirAdapter.AdViewHolder adViewHolder, WeatherAdBean
            weatherAdBean, final boolean isMobile) {
        // This guard returns before the container is cleared, so when ads are disallowed or an
        // input is null the container keeps whatever views it already had.
        if (!Utils.canShowAd(context) || adViewHolder == null || weatherAdBean == null) {
            return;
        }
        // Past the guard the container is always emptied first, so rebinding a recycled holder
        // never stacks two ads; an unknown showAdType or an empty list then leaves it empty.
        adViewHolder.adContainer.removeAllViews();
        // The ad appears only while the persisted flag is still true and the server enables ads;
        // only the first item of each list is ever shown.
        if (weatherAdBean != null && DiskShowAdBean.getShowAdFromDisk(context, SETTINGS_NAME, DISK_AD_BEAN_KEY)
                && weatherAdBean.isShowAd()) {//开启接口查询广告
            //1自有，2DSP第三方 3联盟
            int showAdType = weatherAdBean.getShowAdType();
            if (showAdType == 1){//自有
                OwnADData ownADData = weatherAdBean.getOwnADData();
                if (ownADData != null) {
                    List<OwnADBean> ads = ownADData.getHome_one_tu();
                    if (ads != null && ads.size() > 0) {
                        OwnADBean ad = ads.get(0);
                        if (ad != null) {
                            showOwnAd(context, adViewHolder, ad, isMobile);
                        }
                    }
                }
            }else if(showAdType == 2 || showAdType == 3){//DSP第三方广告、联盟广告
                List<DSPAdBean.DataBean> dspBeans = weatherAdBean.getDspBean();
                if (dspBeans != null && dspBeans.size() > 0) {
                    DSPAdBean.DataBean dspBean = dspBeans.get(0);
                    if (dspBean != null) {
                        // Alliance ads pass isWeatherAd=true, which routes their show and click
                        // reports through reportAdEvent's client-side tracking; DSP ads go to
                        // AdReporter's DSP calls instead.
                        if (showAdType == 2){//DSP
                            showDspAd(context, adViewHolder, dspBean, TYPE_DSP_AD, isMobile,false);
                        } else if(showAdType == 3){//联盟
                            showDspAd(context, adViewHolder, dspBean, TYPE_ALLIANCE_AD, isMobile,true);
                        }
                    }
                }
            }
        }
    }


    /**
     * 展示自有广告
     */
    public void showOwnAd(final Context context, final WeatherAirAdapter.AdViewHolder adViewHolder, OwnADBean ad, final
    boolean isMobile) {
        // Own ads always use the large single-image layout with no click callback and a label type
        // of 0, so the ad tag is hidden; only analytics events are sent, on show and on tap.
        if (adViewHolder == null || ad == null) {
            return;
        }
        //上报展示
        if (BaseApplication.mShowedAd != null && !BaseApplication.mShowedAd.haReported() && !BaseApplication
                .mShowedAd.isReporting()) {
            // Setting isReporting before logging keeps this show event to one per mShowedAd while
            // that flag stays set.
            BaseApplication.mShowedAd.setIsReporting(true);
            MobclickAgent.onEvent(context, "air_picture_ad_show");
            com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad_show");
        }
        addSingleImageAd(context, adViewHolder, ad.getTitle(), ad.getAdvertiser(), 0, ad.getImage(), ad.getUrl(),
                null, true, TYPE_OWN_AD);
    }

    /**
     * 展示Dsp广告
     */
    public void showDspAd(final Context context, final WeatherAirAdapter.AdViewHolder adViewHolder, final DSPAdBean.DataBean
            dspBean, int adType, final boolean isMobile, final boolean isWeatherAd) {
        // bigpic 1 gives the large single image from lbimg; otherwise getMiniimg_size, not the
        // list length, picks one, two or three small images from miniimg. Example: miniimg_size 2
        // with a three-item list shows only the first two images. A size of 0 or a null miniimg
        // adds no view, and reportShow still runs at the end.
        if (adViewHolder == null || dspBean == null) {
            return;
        }
        //上报展示
        if (BaseApplication.mShowedAd != null && !BaseApplication.mShowedAd.haReported() && !BaseApplication
                .mShowedAd.isReporting()) {
            // isReporting is not set here; reportShow at the end of this method sets it, so these
            // analytics events and the server impression report see the same flag state.
            if (adType == TYPE_DSP_AD) {
                MobclickAgent.onEvent(context, "air_picture_ad_show_DSP");
                com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad_show_DSP");
            } else if (adType == TYPE_ALLIANCE_AD) {
                MobclickAgent.onEvent(context, "air_picture_ad_show_alliance");
                com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad_show_alliance");
            }
        }
        String title = dspBean.getTopic();
        String mediaName = dspBean.getSource();
        int lableType = dspBean.getIsadv();
        String url = dspBean.getUrl();

        // Captured by the image click listeners and run after the ad page opens; reportClick has
        // no once-only guard, so every tap sends a click report.
        AdClickCallback callback = new AdClickCallback() {

            @Override
            public void onAdClicked() {
                reportClick(context, dspBean, isWeatherAd);
            }
        };
        if (dspBean.getBigpic() == 1) {//大图
            List<DSPAdBean.DataBean.ImageBean> bigImags = dspBean.getLbimg();
            if (bigImags != null && bigImags.size() > 0) {
                DSPAdBean.DataBean.ImageBean imageData = bigImags.get(0);
                if (imageData != null) {
                    String imgUrl = imageData.getSrc();
                    if (adType == TYPE_DSP_AD) {
                        addSingleImageAd(context, adViewHolder, title, mediaName, lableType, imgUrl, url, callback,
                                true, TYPE_DSP_AD);
                    } else if (adType == TYPE_ALLIANCE_AD) {
                        addSingleImageAd(context, adViewHolder, title, mediaName, lableType, imgUrl, url, callback,
                                true, TYPE_ALLIANCE_AD);
                    }
                }
            }
        } else {//小图
            List<DSPAdBean.DataBean.ImageBean> smallImages = dspBean.getMiniimg();
            if (smallImages != null) {
                int imgCount = dspBean.getMiniimg_size();
                // A miniimg_size of 1 with an empty list falls through and shows nothing.
                if (imgCount == 1 && smallImages.size() > 0) {
                    DSPAdBean.DataBean.ImageBean imageData = smallImages.get(0);
                    if (imageData != null) {
                        String imgUrl = imageData.getSrc();
                        if (adType == TYPE_DSP_AD) {
                            addSingleImageAd(context, adViewHolder, title, mediaName, lableType, imgUrl, url, callback,
                                    false, TYPE_DSP_AD);
                        } else if (adType == TYPE_ALLIANCE_AD) {
                            addSingleImageAd(context, adViewHolder, title, mediaName, lableType, imgUrl, url, callback,
                                    false, TYPE_ALLIANCE_AD);
                        }
                    }
                }
                // Counts above three use the three-image layout and show only the first three
                // entries; the multi-image builders tolerate a list shorter than the count.
                if (imgCount == 2) {
                    if (adType == TYPE_DSP_AD) {
                        addTwoImageAd(context, adViewHolder, title, mediaName, lableType, url, smallImages, callback,
                                TYPE_DSP_AD);
                    } else if (adType == TYPE_ALLIANCE_AD) {
                        addTwoImageAd(context, adViewHolder, title, mediaName, lableType, url, smallImages, callback,
                                TYPE_ALLIANCE_AD);
                    }
                } else if (imgCount >= 3) {
                    if (adType == TYPE_DSP_AD) {
                        addThreeImageAd(context, adViewHolder, title, mediaName, lableType, url, smallImages, callback,
                                TYPE_DSP_AD);
                    } else if (adType == TYPE_ALLIANCE_AD) {
                        addThreeImageAd(context, adViewHolder, title, mediaName, lableType, url, smallImages, callback,
                                TYPE_ALLIANCE_AD);
                    }
                }
            }
        }

        //进行展示上报
        reportShow(context, dspBean, isWeatherAd);
    }

    /**
     * 添加一张单图广告
     */
    private void addSingleImageAd(final Context context, final WeatherAirAdapter.AdViewHolder adViewHolder, String
            title, String mediaName, int lableType, String imgUrl, final String url, final AdClickCallback callback,
            boolean isBigImg, final int adType) {
        // Inflates the large or small one-image layout, fills title, source and ad label, wires
        // hide and tap listeners, starts the image load and appends the view. Only the image
        // itself is tappable here, whereas the multi-image layouts make the whole image row
        // tappable.
        View adView = null;
        if (isBigImg) {
            adView = LayoutInflater.from(context).inflate(R.layout.layout_newstream_large_one_ad, null);
        } else {
            adView = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_one_ad, null);
        }
        ImageView imgAd = (ImageView) adView.findViewById(R.id.imag_ad);
        if (isBigImg) {
            ViewGroup.LayoutParams layoutParams = imgAd.getLayoutParams();
            int screenWidth = DisplayUtils.getScreenWidth(context);
            // The large image's height is half the usable width. For example, with a screen width
            // of 1080 px and dp2px(30.0) returning 90, the height is (1080 - 90) / 2 = 495 px;
            // integer division drops any half pixel.
            layoutParams.height = (screenWidth - DisplayUtils.dp2px(30.0)) / 2;//设置图片宽高
            imgAd.setLayoutParams(layoutParams);
        }

        TextView txtTitle = (TextView) adView.findViewById(R.id.txt_ad_title);
        TextView txtType = (TextView) adView.findViewById(R.id.txt_ad_type);
        TextView txtAdvertiser = (TextView) adView.findViewById(R.id.txt_advertiser);
        Button btnHideAd = (Button) adView.findViewById(R.id.btn_hideAd);

        txtTitle.setText(title);
        txtAdvertiser.setText(mediaName);
        if (lableType == 1) {//是否广告：1广告，0非广告
            txtType.setVisibility(View.VISIBLE);
        } else {
            txtType.setVisibility(View.GONE);
        }

        // Hiding stores false under the shared key, then notifyDataSetChanged triggers a rebind,
        // so a later showAd reads false and leaves the container empty.
        btnHideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//关闭广告
                DiskShowAdBean.setShowADToDisk(context, false, SETTINGS_NAME, DISK_AD_BEAN_KEY);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adType selects the analytics event name; the event is logged before the page
                // opens and before the callback runs.
                if (adType == TYPE_OWN_AD) {
                    MobclickAgent.onEvent(context, "air_picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad");
                } else if (adType == TYPE_DSP_AD) {
                    MobclickAgent.onEvent(context, "air_picture_ad_DSP");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad_DSP");
                } else if (adType == TYPE_ALLIANCE_AD) {
                    MobclickAgent.onEvent(context, "air_picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad_alliance");
                }
                // Opens the link inside WeatherNewsActivity rather than in an external browser.
                openAdPage(context, url);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
        loadAdImage(context, imgAd, imgUrl);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Each call appends a view; showAd's earlier removeAllViews is what keeps the container to
        // one ad.
        adViewHolder.adContainer.addView(adView, params);
    }

    /**
     * 添加两张小图广告
     */
    private void addTwoImageAd(final Context context, final WeatherAirAdapter.AdViewHolder adViewHolder, String title,
                               String mediaName, int lableType, final String url, List<DSPAdBean.DataBean
            .ImageBean> imageBeans, final AdClickCallback callback, final int adType) {
        // A null or empty list returns before inflating, so nothing is added while showDspAd still
        // reports the show; a one-item list fills only the first slot.
        if (imageBeans == null || imageBeans.size() == 0) {
            return;
        }
        View adView = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_two_ad, null);

        ImageView imgAd = (ImageView) adView.findViewById(R.id.imag_ad1);
        ImageView imgAd2 = (ImageView) adView.findViewById(R.id.imag_ad2);
        TextView txtTitle = (TextView) adView.findViewById(R.id.txt_ad_title);
        TextView txtType = (TextView) adView.findViewById(R.id.txt_ad_type);
        TextView txtAdvertiser = (TextView) adView.findViewById(R.id.txt_advertiser);
        Button btnHideAd = (Button) adView.findViewById(R.id.btn_hideAd);
        LinearLayout llImgs = (LinearLayout) adView.findViewById(R.id.layout_imags);

        txtTitle.setText(title);
        txtAdvertiser.setText(mediaName);
        if (lableType == 1) {//是否广告：1广告，0非广告
            txtType.setVisibility(View.VISIBLE);
        } else {
            txtType.setVisibility(View.GONE);
        }

        btnHideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiskShowAdBean.setShowADToDisk(context, false, SETTINGS_NAME, DISK_AD_BEAN_KEY);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Taps are taken on the image row container, so both images share one click target.
        llImgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adType == TYPE_OWN_AD) {
                    MobclickAgent.onEvent(context, "air_picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad");
                } else if (adType == TYPE_DSP_AD) {
                    MobclickAgent.onEvent(context, "air_picture_ad_DSP");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad_DSP");
                } else if (adType == TYPE_ALLIANCE_AD) {
                    MobclickAgent.onEvent(context, "air_picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad_alliance");
                }
                openAdPage(context, url);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
        DSPAdBean.DataBean.ImageBean imageData = imageBeans.get(0);
        if (imageData != null) {
            String url1 = imageData.getSrc();
            loadAdImage(context, imgAd, url1);
        }
        // Guards against lists shorter than the two-image layout.
        if (imageBeans.size() >= 2) {
            imageData = imageBeans.get(1);
            if (imageData != null) {
                String url2 = imageData.getSrc();
                loadAdImage(context, imgAd2, url2);
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adViewHolder.adContainer.addView(adView, params);
    }

    /**
     * 添加三张小图广告
     */
    private void addThreeImageAd(final Context context, final WeatherAirAdapter.AdViewHolder adViewHolder, String title,
                                 String mediaName, int lableType, final String url, List<DSPAdBean.DataBean
            .ImageBean> imageBeans, final AdClickCallback callback, final int adType) {
        // Same steps as addTwoImageAd with a third slot; each slot beyond the list's length is
        // skipped.
        if (imageBeans == null || imageBeans.size() == 0) {
            return;
        }
        View adView = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_three_ad, null);
        ImageView imgAd = (ImageView) adView.findViewById(R.id.imag_ad1);
        ImageView imgAd2 = (ImageView) adView.findViewById(R.id.imag_ad2);
        ImageView imgAd3 = (ImageView) adView.findViewById(R.id.imag_ad3);
        TextView txtTitle = (TextView) adView.findViewById(R.id.txt_ad_title);
        TextView txtType = (TextView) adView.findViewById(R.id.txt_ad_type);
        TextView txtAdvertiser = (TextView) adView.findViewById(R.id.txt_advertiser);
        Button btnHideAd = (Button) adView.findViewById(R.id.btn_hideAd);
        LinearLayout llImgs = (LinearLayout) adView.findViewById(R.id.layout_imags);

        txtTitle.setText(title);
        txtAdvertiser.setText(mediaName);
        if (lableType == 1) {//是否广告：1广告，0非广告
            txtType.setVisibility(View.VISIBLE);
        } else {
            txtType.setVisibility(View.GONE);
        }

        btnHideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiskShowAdBean.setShowADToDisk(context, false, SETTINGS_NAME, DISK_AD_BEAN_KEY);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        llImgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adType == TYPE_OWN_AD) {
                    MobclickAgent.onEvent(context, "air_picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad");
                } else if (adType == TYPE_DSP_AD) {
                    MobclickAgent.onEvent(context, "air_picture_ad_DSP");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad_DSP");
                } else if (adType == TYPE_ALLIANCE_AD) {
                    MobclickAgent.onEvent(context, "air_picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("air_picture_ad_alliance");
                }
                openAdPage(context, url);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
        DSPAdBean.DataBean.ImageBean imageData = imageBeans.get(0);
        if (imageData != null) {
            String url1 = imageData.getSrc();
            loadAdImage(context, imgAd, url1);
        }
        if (imageBeans.size() >= 2) {
            imageData = imageBeans.get(1);
            if (imageData != null) {
                String url2 = imageData.getSrc();
                loadAdImage(context, imgAd2, url2);
            }
        }
        if (imageBeans.size() >= 3) {
            imageData = imageBeans.get(2);
            if (imageData != null) {
                String url3 = imageData.getSrc();
                loadAdImage(context, imgAd3, url3);
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adViewHolder.adContainer.addView(adView, params);
    }

    /**
     * Passes the ad link as the extra "weather.news.url"; context should be an Activity, since no
     * FLAG_ACTIVITY_NEW_TASK is added before startActivity.
     */
    private void openAdPage(Context context, String url) {
        Intent intent = new Intent(context, WeatherNewsActivity.class);
        intent.putExtra("weather.news.url", url);
        context.startActivity(intent);
    }

    /**
     * Shows pic_less_pic as the placeholder for the url; a null ImageView, such as a slot the
     * layout lacks, is skipped.
     */
    private void loadAdImage(Context context, ImageView imgAd, String url) {
        if (imgAd != null) {
            ImageLoader2.loadFitSourceWithResPlaceholder(context, R.drawable.pic_less_pic, url, imgAd);
        }
    }

    /**
     * 报告广告事件
     */
    public void reportAdEvent(Context context, String eventType, DSPAdBean.DataBean adBean) {
        String[] tmpTracks = null;
        if ("1".equals(eventType)) {//展示
            tmpTracks = adBean.getShowrep();
        } else if ("2".equals(eventType)) {//点击
            tmpTracks = adBean.getClickrep();
        }
        // Tracking URLs are joined with tabs for the report, e.g. ["a", "b"] becomes "a\tb"; a
        // null or empty array leaves trackUrls null.
        String trackUrls = null;
        if (tmpTracks != null) {
            for (String tmpTrack : tmpTracks) {
                if (trackUrls == null) {
                    trackUrls = tmpTrack;
                } else {
                    trackUrls = trackUrls + "\t" + tmpTrack;
                }
            }
        }
        // A throwaway WebView supplies the device's browser user agent for the report;
        // constructing a WebView requires the UI thread.
        WebView wv = new WebView(context);
        String ua = wv.getSettings().getUserAgentString();

        // This report always goes to the item's reporturl, whatever the isclientreport value is.
        AdReporter.reportAdClick(adBean.getReporturl(), eventType, trackUrls, ua, adBean);

        //客户端上报时，rep字段有值的话，同时进行点击、展示上报了，否则进行请求后上报
        if (adBean.getIsclientreport() == 1 && tmpTracks != null) {
            // Each non-empty tracking URL is pinged once per call; null and empty entries are
            // skipped.
            for (String track : tmpTracks) {
                if (track != null && !track.equals("")) {
                    AdReporter.pingClickUrl(track);
                }
            }
        }
    }

    /**
     * 进行广告展示上报
     */
    public void reportShow(Context context, DSPAdBean.DataBean dspBean, boolean isWeatherAd) {
        // Runs only when mShowedAd exists and is neither reporting nor reported; setting
        // isReporting first makes repeated binds of the same ad skip further show reports while
        // that flag holds.
        if (dspBean != null) {
            if (BaseApplication.mShowedAd != null && !BaseApplication.mShowedAd.isReporting() && !BaseApplication
                    .mShowedAd.haReported()) {
                BaseApplication.mShowedAd.setIsReporting(true);
                if (isWeatherAd) {//需要客户端进行上报
                    reportAdEvent(context, "1", dspBean);
                } else {//不需要客户端进行上报
                    // The non-client path sends the item's url and adv_id with the fixed
                    // "singlelist" tag.
                    AdReporter.reportDspAdShow(dspBean.getUrl(), dspBean.getAdv_id(), "singlelist");
                }
            }
        }
    }

    /**
     * 进行广告点击上报
     */
    public void reportClick(Context context, DSPAdBean.DataBean dspBean, boolean isWeatherAd) {
        // Unlike reportShow, this checks no mShowedAd flag, so each tap reports again; alliance
        // items go through reportAdEvent with event "2", DSP items through
        // AdReporter.requestDspAd.
        if (dspBean != null) {
            if (isWeatherAd) {//需要客户端进行上报
                reportAdEvent(context, "2", dspBean);
            } else {//不需要客户端进行上报
                AdReporter.requestDspAd(dspBean.getUrl(), dspBean.getAdv_id(), "singlelist");
            }
        }
    }

    /**
     * Hook for extra work after a tap; the add* builders call it after logging analytics and
     * opening the page, and they accept null.
     */
    public interface AdClickCallback {
        void onAdClicked();
    }

    /**
     * Left empty because listeners are attached when each ad view is built.
     */
    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {

    }
}
