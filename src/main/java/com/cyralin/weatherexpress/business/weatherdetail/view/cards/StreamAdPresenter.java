/*
 * Builds the home-page feed ad card from a WeatherAdBean. getShowAdType selects an own ad, a DSP
 * ad or an alliance ad, and the code inflates a large, single-small, two-image or three-image
 * layout into the holder's container. bindData checks the global and persisted ad switches, clears
 * the container, resets the per-bind logo URL and touch coordinates, and passes the first item of
 * the relevant list to showOwnAd or showDspAd. Click listeners send analytics, may open
 * WeatherNewsActivity, copy touch coordinates into the fields and call onAdClick, and the click
 * tracking reads those coordinates. The show reporting is gated by the WeatherAdBean's reported
 * flag. The hide button clears a disk flag and broadcasts HIDE_AD_ACTION.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.cards;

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
import com.cyralin.weatherexpress.business.download.DownloadService;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.BaseCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherAdView;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.FrameHolder;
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
 *
 * 首页信息流广告
 */
public class StreamAdPresenter extends BaseCard {

    /**
     * Card type codes passed to the add*View methods to pick analytics event names. They are
     * separate from the 1/2/3 showAdType values carried by the bean.
     */
    public static final int TYPE_DSP = 100;
    public static final int TYPE_OWN_AD = 101;
    public static final int TYPE_ALLIANCE = 102;


    /**
     * Holder whose container is emptied and refilled on every bindData call.
     */
    private FrameHolder container;
    private Context context;
    /**
     * Shared by all show methods. Its reported flag decides whether show events and show tracking
     * are sent.
     */
    private WeatherAdBean adBean;
    /**
     * Reset to empty on every bind and set only for showAdType 3. The add*View methods therefore
     * load logo images only for alliance ads that carry a logo.
     */
    private String logoUrl = "";

    /**
     * Touch coordinates of the last click on a one- or two-image card. bindData resets them to
     * -999, and reportTracking writes them into the click URL.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    /**
     * Also used by BaiduAdPresenter, which adds an ad_type extra to the same action.
     */
    public static final String HIDE_AD_ACTION = "hideAd";

    public StreamAdPresenter(Context context, FrameHolder container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Returns this so binding can be chained, for example new StreamAdPresenter(ctx,
     * holder).setAdBean(bean).bindData().
     */
    public StreamAdPresenter setAdBean(WeatherAdBean adBean) {
        this.adBean = adBean;
        return this;
    }

    @Override
    public void bindEvents() {

    }

    /**
     * The ad switch is checked first, then the container and bean nulls. Only after those checks
     * is the old view removed, so a disabled switch or a null bean leaves any earlier card in
     * place.
     */
    @Override
    public void bindData() {

        if (!Utils.canShowAd(context)) return;

        //如果广告容器为空，直接return
        if (container == null) return;

        //如果广告数据为空，直接return
        if (adBean == null) return;

        //如果广告已经显示则移除
        if (container.container.getChildCount() > 0)
            container.container.removeAllViews();

        // Cleared so that a logo from an earlier alliance bind is not drawn on an own or DSP ad.
        logoUrl = "";

        // -999 means no touch has been recorded yet. This is the value reportTracking substitutes
        // if no click has captured coordinates.
        downX = -999;
        downY = -999;
        upX = -999;
        upY = -999;

        // Both the persisted switch, which the hide button turns off, and the bean's own showAd
        // flag must be true. Otherwise the container stays empty.
        if (DiskShowAdBean.getShowAdFromDisk(context) && adBean.isShowAd()) {
            int showAdType = adBean.getShowAdType();
            // Type 1 shows only the first entry of home_one_tu. A null or empty list shows
            // nothing.
            if (showAdType == 1) {//自有广告
                OwnADData ownADData = adBean.getOwnADData();
                if (ownADData != null) {
                    List<OwnADBean> home_one_tu = ownADData.getHome_one_tu();
                    if (home_one_tu != null && home_one_tu.size() > 0) {
                        final OwnADBean bean = home_one_tu.get(0);
                        if (bean != null) {
                            showOwnAd(bean);
                        }
                    }
                }
            } else if (showAdType == 2 || showAdType == 3) {//DSP或联盟广告
                // Types 2 and 3 both read the first DSP item. The item's ad type is stamped with
                // the same value before it is shown.
                List<DSPAdBean.DataBean> dspBean = adBean.getDspBean();

                if (dspBean != null && dspBean.size() > 0) {

                    final DSPAdBean.DataBean bean = dspBean.get(0);
                    if (bean != null) {
                        if (showAdType == 2) {
                            bean.setAdType(2);
                            showDspAd(bean, TYPE_DSP, false);
                        } else if (showAdType == 3) {
                            bean.setAdType(3);
                            // Only alliance ads take a logo. A null Logoimg leaves logoUrl empty,
                            // so no logo is loaded.
                            DSPAdBean.Logoimg logoimg = bean.getLogoimg();
                            if (logoimg != null) {
                                logoUrl = logoimg.getSrc();
                            }
                            showDspAd(bean, TYPE_ALLIANCE, true);//联盟
                        }
                    }
                }
            }
        }
    }


    /**
     * 显示自有广告
     *
     * @param bean 自有广告数据
     */
    public void showOwnAd(OwnADBean bean) {

        // Sends the own-ad show event once per WeatherAdBean, then renders a single large card
        // with no click listener. Because no listener is passed, no onAdClick tracking follows an
        // own-ad click.
        if (bean == null) return;

        // The flag is set here, so binding the same bean again renders the card without sending
        // the event again.
        if (!adBean.haReported()) {//只报一次
            adBean.setHasReported(true);
            MobclickAgent.onEvent(context, "picture_ad_show");//自有广告显示
            com.cyralin.weatherexpress.utils.Utils.reportEvent("picture_ad_show", null);
        }

        String title = bean.getTitle();
        String advertiser = bean.getAdvertiser();
        // isadv 0 hides the ad label, and isDownload 0 makes a click open the URL in the news
        // page.
        int isadv = 0;//自有广告不显示广告标识
        String imgsrc = bean.getImage();
        String url = bean.getUrl();

        addSingleAdView(title, advertiser, isadv, imgsrc, url, null, true, TYPE_OWN_AD, 0);
    }


    /**
     * 显示Dsp广告
     *
     * @param bean         填充数据
     * @param adType       区分DSP广告和联盟广告
     * @param fromAlliance 是否为联盟广告
     */
    public void showDspAd(DSPAdBean.DataBean bean, final int adType, final boolean fromAlliance) {
        if (bean == null) return;

        // Only the show analytics are sent here, and the flag is left alone. reportAdShow at the
        // end sets it, so the tracking there still runs on this first pass.
        if (!adBean.haReported()) {
            if (adType == TYPE_DSP) {//DSP广告显示
                MobclickAgent.onEvent(context, "picture_ad_show_DSP");
                com.cyralin.weatherexpress.utils.Utils.reportEvent("picture_ad_show_DSP", null);
            } else if (adType == TYPE_ALLIANCE) {//联盟广告显示
                MobclickAgent.onEvent(context, "picture_ad_show_alliance");
                com.cyralin.weatherexpress.utils.Utils.reportEvent("picture_ad_show_alliance", null);
            }
        }

        String title = bean.getTopic();
        String advertiser = bean.getSource();
        int isadv = bean.getIsadv();
        final String url = bean.getUrl();
        final int isDownload = bean.getIsdownload();

        // Captures fromAlliance so a click routes to the alliance/own or DSP branch of onAdClick.
        WeatherAdView.AdClickListener listener = new WeatherAdView.AdClickListener() {
            @Override
            public void onAdClicked() {
                onAdClick(bean, fromAlliance);
            }
        };
        // Layout choice: bigpic 1 gives a large single card from lbimg[0]. Otherwise miniimg_size
        // chooses the layout: 1 gives a small single card, 2 a two-image card, and 3 or more a
        // three-image card. Other sizes, or a null miniimg, add no view.
        if (bean.getBigpic() == 1) {//单大图
            List<DSPAdBean.DataBean.ImageBean> lbimg = bean.getLbimg();
            if (lbimg != null && lbimg.size() > 0) {
                DSPAdBean.DataBean.ImageBean imageBean = lbimg.get(0);
                if (imageBean != null) {
                    String imgsrc = imageBean.getSrc();
                    // adType values other than TYPE_DSP and TYPE_ALLIANCE fall through both
                    // branches and add nothing.
                    if (adType == TYPE_DSP) {
                        addSingleAdView(title, advertiser, isadv, imgsrc, url, listener, true, TYPE_DSP, isDownload);
                    } else if (adType == TYPE_ALLIANCE) {
                        addSingleAdView(title, advertiser, isadv, imgsrc, url, listener, true, TYPE_ALLIANCE, isDownload);
                    }
                }
            }

        } else {//小图
            List<DSPAdBean.DataBean.ImageBean> miniimg = bean.getMiniimg();
            if (miniimg != null) {
                int miniimg_size = bean.getMiniimg_size();
                // A size of 1 with an empty list adds nothing, because the list itself must have
                // an entry.
                if (miniimg_size == 1 && miniimg.size() > 0) {//单小图
                    DSPAdBean.DataBean.ImageBean imageBean = miniimg.get(0);
                    if (imageBean != null) {
                        String imgsrc = imageBean.getSrc();
                        if (adType == TYPE_DSP) {
                            addSingleAdView(title, advertiser, isadv, imgsrc, url, listener, false, TYPE_DSP, isDownload);
                        } else if (adType == TYPE_ALLIANCE) {
                            addSingleAdView(title, advertiser, isadv, imgsrc, url, listener, false, TYPE_ALLIANCE, isDownload);
                        }
                    }
                } else if (miniimg_size == 2) {//双小图
                    if (adType == TYPE_DSP) {
                        addTwoImageAdView(title, advertiser, isadv, url, miniimg, listener, TYPE_DSP, isDownload);
                    } else if (adType == TYPE_ALLIANCE) {
                        addTwoImageAdView(title, advertiser, isadv, url, miniimg, listener, TYPE_ALLIANCE, isDownload);
                    }
                } else if (miniimg_size >= 3) {//三小图
                    if (adType == TYPE_DSP) {
                        addThreeImageAdView(title, advertiser, isadv, url, miniimg, listener, TYPE_DSP, isDownload);
                    } else if (adType == TYPE_ALLIANCE) {
                        addThreeImageAdView(title, advertiser, isadv, url, miniimg, listener, TYPE_ALLIANCE, isDownload);
                    }
                }
            }
        }

        // Runs even when no view was added, for example with miniimg_size 0, so the show can be
        // reported for an ad that never appeared.
        reportAdShow(bean, fromAlliance);
    }


    /**
     * 添加单图模式广告
     *
     * @param title    标题
     * @param oriented 广告来源
     */
    private void addSingleAdView(String title, String oriented, int isShowAd, final String imgsrc, final String url, final WeatherAdView.AdClickListener listener, boolean isLarge, final int adType, final int isDownload) {
        // Inflates the large or small single-image layout, fills text, label and logo, wires the
        // hide and image clicks, then appends the view to the container. The click handler logs by
        // adType, may open the news page, records the touch coordinates and then invokes the
        // listener.
        View inflate = null;
        if (isLarge) {
            inflate = LayoutInflater.from(context).inflate(R.layout.layout_newstream_large_one_ad, null);
        } else {
            inflate = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_one_ad, null);
        }
        final MyDefaultImageView imag_ad = (MyDefaultImageView) inflate.findViewById(R.id.imag_ad);
        RelativeLayout rl_ad = (RelativeLayout) inflate.findViewById(R.id.rl_ad);
        final ImageView iv_ad_logo = (ImageView) inflate.findViewById(R.id.iv_ad_logo);

        if (isLarge) {//大图
            ViewGroup.LayoutParams layoutParams = imag_ad.getLayoutParams();
            // The height is the screen width minus 30dp, halved. For example, if dip2px(30.0)
            // gives 90px, a 1080px screen yields (1080 - 90) / 2 = 495px. These params are then
            // set on rl_ad.
            layoutParams.height = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(30.0))/2;
            rl_ad.setLayoutParams(layoutParams);
        }

        TextView txt_ad_title = (TextView) inflate.findViewById(R.id.txt_ad_title);
        TextView txt_ad_type = (TextView) inflate.findViewById(R.id.txt_ad_type);
        TextView txt_advertiser = (TextView) inflate.findViewById(R.id.txt_advertiser);
        Button btn_hideAd = inflate.findViewById(R.id.btn_hideAd);
        // A logo is drawn only when bindData stored an alliance logo URL.
        if (!TextUtils.isEmpty(logoUrl)) {
            loadLogo(com.umeng.socialize.utils.c_2.c, iv_ad_logo, logoUrl);
        }


        txt_ad_title.setText(title);
        txt_advertiser.setText(oriented);
        // Only isadv 1 shows the ad label. Any other value hides it.
        if (isShowAd == 1) {
            txt_ad_type.setVisibility(View.VISIBLE);
        } else {
            txt_ad_type.setVisibility(View.GONE);
        }

        // Writing false to disk makes bindData's getShowAdFromDisk check fail on later binds. The
        // broadcast tells receivers right away.
        btn_hideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiskShowAdBean.setShowADToDisk(context, false);
                sendHideAdBroadcast();
            }
        });

        imag_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event name depends on the card type; own and alliance ads each
                // have their own name.
                if (adType == TYPE_OWN_AD) {
                    MobclickAgent.onEvent(context, "picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.reportEvent("picture_ad", null);
                } else if (adType == TYPE_DSP) {
                    MobclickAgent.onEvent(context, "");
                    com.cyralin.weatherexpress.utils.Utils.reportEvent("", null);
                } else if (adType == TYPE_ALLIANCE) {
                    MobclickAgent.onEvent(context, "picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.reportEvent("picture_ad_alliance", null);
                }

                // A non-download ad (isDownload 0) always opens its URL in WeatherNewsActivity.
                if (isDownload == 0 || url != null && !url.contains("")) {
                    openNewsPage(url);
                }
                // Coordinates are copied before the listener runs, so onAdClick and reportTracking
                // see this click's values.
                downX = imag_ad.getDownX();
                downY = imag_ad.getDownY();
                upX = imag_ad.getUpX();
                upY = imag_ad.getUpY();
                if (listener != null) {
                    listener.onAdClicked();
                }

            }
        });
        // The main image loads with the pic_less_pic placeholder.
        loadImage(context, imag_ad, imgsrc);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.container.addView(inflate, params);

    }

    //双图片
    private void addTwoImageAdView(String title, String advertiser, int isadv, final String url, List<DSPAdBean.DataBean.ImageBean> miniimg, final WeatherAdView.AdClickListener listener, final int adType, final int isDownload) {
        // A null or empty image list adds no view. The caller still reports the show afterwards.
        if (miniimg == null || miniimg.size() == 0) return;
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_two_ad, null);
        ImageView imag_ad1 = (ImageView) inflate.findViewById(R.id.imag_ad1);
        ImageView imag_ad2 = (ImageView) inflate.findViewById(R.id.imag_ad2);
        ImageView iv_ad_logo1 = (ImageView) inflate.findViewById(R.id.iv_ad_logo1);
        ImageView iv_ad_logo2 = (ImageView) inflate.findViewById(R.id.iv_ad_logo2);
        TextView txt_ad_title = (TextView) inflate.findViewById(R.id.txt_ad_title);
        TextView txt_ad_type = (TextView) inflate.findViewById(R.id.txt_ad_type);
        TextView txt_advertiser = (TextView) inflate.findViewById(R.id.txt_advertiser);
        Button btn_hideAd = (Button) inflate.findViewById(R.id.btn_hideAd);
        final MyClickLinearLayout layout_imags = (MyClickLinearLayout) inflate.findViewById(R.id.layout_imags);

        if (!TextUtils.isEmpty(logoUrl)) {
            loadLogo(com.umeng.socialize.utils.c_2.c, iv_ad_logo1, logoUrl);
            loadLogo(com.umeng.socialize.utils.c_2.c, iv_ad_logo2, logoUrl);
        }

        txt_ad_title.setText(title);
        txt_advertiser.setText(advertiser);
        if (isadv == 1) {
            txt_ad_type.setVisibility(View.VISIBLE);
        } else {
            txt_ad_type.setVisibility(View.GONE);
        }
        btn_hideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiskShowAdBean.setShowADToDisk(context, false);
                sendHideAdBroadcast();
            }
        });

        layout_imags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adType == TYPE_OWN_AD) {
                    MobclickAgent.onEvent(context, "picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.reportEvent("picture_ad", null);
                } else if (adType == TYPE_DSP) {
                    MobclickAgent.onEvent(context, "");
                    com.cyralin.weatherexpress.utils.Utils.reportEvent("", null);
                } else if (adType == TYPE_ALLIANCE) {
                    MobclickAgent.onEvent(context, "picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.reportEvent("picture_ad_alliance", null);
                }

                // Same click rules as the single-image card: a non-download ad opens the news page
                // before tracking.
                if (isDownload == 0 || url != null && !url.contains("")) {
                    openNewsPage(url);
                }
                // The layout records its own down and up points. They are copied here so click
                // tracking can use them.
                downX = layout_imags.getDownX();
                downY = layout_imags.getDownY();
                upX = layout_imags.getUpX();
                upY = layout_imags.getUpY();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });

        DSPAdBean.DataBean.ImageBean imageBean1 = miniimg.get(0);
        if (imageBean1 != null) {
            String src1 = imageBean1.getSrc();
            loadImage(context, imag_ad1, src1);
        }
        // The second slot is filled only when the list has at least two entries. A null entry
        // leaves that slot without a loaded image.
        if (miniimg.size() >= 2) {
            DSPAdBean.DataBean.ImageBean imageBean2 = miniimg.get(1);
            if (imageBean2 != null) {
                String src1 = imageBean2.getSrc();
                loadImage(context, imag_ad2, src1);
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.container.addView(inflate, params);
    }


    //三图片
    private void addThreeImageAdView(String title, String advertiser, int isadv, final String url, List<DSPAdBean.DataBean.ImageBean> miniimg, final WeatherAdView.AdClickListener listener, final int adType, final int isDownload) {
        // Same flow as the two-image card, with a third image and logo slot.
        if (miniimg == null || miniimg.size() == 0) return;
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_newstream_small_three_ad, null);
        ImageView imag_ad1 = (ImageView) inflate.findViewById(R.id.imag_ad1);
        ImageView imag_ad2 = (ImageView) inflate.findViewById(R.id.imag_ad2);
        ImageView imag_ad3 = (ImageView) inflate.findViewById(R.id.imag_ad3);
        ImageView iv_ad_logo1 = (ImageView) inflate.findViewById(R.id.iv_ad_logo1);
        ImageView iv_ad_logo2 = (ImageView) inflate.findViewById(R.id.iv_ad_logo2);
        ImageView iv_ad_logo3 = (ImageView) inflate.findViewById(R.id.iv_ad_logo3);
        TextView txt_ad_title = (TextView) inflate.findViewById(R.id.txt_ad_title);
        TextView txt_ad_type = (TextView) inflate.findViewById(R.id.txt_ad_type);
        TextView txt_advertiser = (TextView) inflate.findViewById(R.id.txt_advertiser);
        Button btn_hideAd = (Button) inflate.findViewById(R.id.btn_hideAd);
        final MyClickLinearLayout layout_imags = (MyClickLinearLayout) inflate.findViewById(R.id.layout_imags);

        if (!TextUtils.isEmpty(logoUrl)) {
            loadLogo(com.umeng.socialize.utils.c_2.c, iv_ad_logo1, logoUrl);
            loadLogo(com.umeng.socialize.utils.c_2.c, iv_ad_logo2, logoUrl);
            loadLogo(com.umeng.socialize.utils.c_2.c, iv_ad_logo3, logoUrl);
        }

        txt_ad_title.setText(title);
        txt_advertiser.setText(advertiser);
        if (isadv == 1) {
            txt_ad_type.setVisibility(View.VISIBLE);
        } else {
            txt_ad_type.setVisibility(View.GONE);
        }
        btn_hideAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiskShowAdBean.setShowADToDisk(context, false);
                sendHideAdBroadcast();
            }
        });
        layout_imags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adType == TYPE_OWN_AD) {
                    MobclickAgent.onEvent(context, "picture_ad");
                    com.cyralin.weatherexpress.utils.Utils.reportEvent("picture_ad", null);
                } else if (adType == TYPE_DSP) {
                    MobclickAgent.onEvent(context, "");
                    com.cyralin.weatherexpress.utils.Utils.reportEvent("", null);
                } else if (adType == TYPE_ALLIANCE) {
                    MobclickAgent.onEvent(context, "picture_ad_alliance");
                    com.cyralin.weatherexpress.utils.Utils.reportEvent("picture_ad_alliance", null);
                }

                if (isDownload == 0 || url != null && !url.contains("")) {
                    openNewsPage(url);
                }
                // Unlike the other two cards, this one copies no coordinates. reportTracking
                // therefore sees the values left by bindData or by an earlier click.
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });

        // Only the first three entries are used; any further images are ignored.
        DSPAdBean.DataBean.ImageBean imageBean1 = miniimg.get(0);
        if (imageBean1 != null) {
            String src1 = imageBean1.getSrc();
            loadImage(context, imag_ad1, src1);
        }
        if (miniimg.size() >= 2) {
            DSPAdBean.DataBean.ImageBean imageBean2 = miniimg.get(1);
            if (imageBean2 != null) {
                String src1 = imageBean2.getSrc();
                loadImage(context, imag_ad2, src1);
            }
        }
        if (miniimg.size() >= 3) {
            DSPAdBean.DataBean.ImageBean imageBean3 = miniimg.get(2);
            if (imageBean3 != null) {
                String src1 = imageBean3.getSrc();
                loadImage(context, imag_ad3, src1);
            }
        }


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.container.addView(inflate, params);

    }

    /**
     * Starts WeatherNewsActivity from the presenter's context, with the ad URL under the extra key
     * weather.news.url.
     */
    private void openNewsPage(String url) {
        Intent it = new Intent(context, WeatherNewsActivity.class);
        it.putExtra("weather.news.url", url);
        context.startActivity(it);
    }

    /**
     * Alliance ads, and items whose isdsp is 0, go through reportTracking with an empty type.
     * Other items call AdReporter.requestDspAd with the slot name singlelist. A null item does
     * nothing.
     */
    public void onAdClick(DSPAdBean.DataBean adBean, boolean fromAlliance) {
        if (adBean != null) {
            if (fromAlliance || adBean.getIsdsp() == 0) {//联盟广告、自有广告
                reportTracking("", adBean);
            } else {//DSP广告
                AdReporter.requestDspAd(adBean.getUrl(), adBean.getAdv_id(), "singlelist");
            }
        }
    }

    /**
     * 上报列表页广告展现
     */
    public void reportAdShow(DSPAdBean.DataBean adBean, boolean fromAlliance) {
        // The reported flag lives on the WeatherAdBean field, not on the DSP item parameter, so
        // only one show is reported per bound bean.
        if (adBean == null)
            return;
        //避免重复上报
        if (!this.adBean.haReported()) {
            this.adBean.setHasReported(true);

            if (fromAlliance || adBean.getIsdsp() == 0) {//联盟广告、自有广告
                reportTracking("", adBean);
            } else {//DSP广告
                AdReporter.reportDspAdShow(adBean.getUrl(), adBean.getAdv_id(), "singlelist");
            }
        }
    }

    /**
     * 上报点击、展现
     * type为点击用2，展现用1
     */
    public void reportTracking(String type, DSPAdBean.DataBean adBean) {
        // Type "1" reads showrep and "2" reads clickrep. Any other type, including the empty type
        // passed by onAdClick and reportAdShow, leaves urls null, which skips the pings and takes
        // the final else branch.
        String showingUrls = null;
        String urls[] = null;
        if ("1".equals(type)) {
            urls = adBean.getShowrep();
        } else if ("2".equals(type)) {
            urls = adBean.getClickrep();
        }
        if (urls != null) {
            for (String url : urls) {
                // The URLs are joined with tabs, so ["a", "b"] becomes "a\tb". A single URL stays
                // as it is, and with no URLs the value stays null.
                showingUrls = showingUrls == null ? url : showingUrls + "\t" + url;
            }
        }
        // A WebView is created only to read the default user agent. That string goes to both
        // report calls and to the download service.
        String userAgent = new WebView(context).getSettings().getUserAgentString();
        //客户端上报
        if (adBean.getIsclientreport() == 1 && urls != null) {
            for (String url : urls) {
                if (url == null || url.equals(""))
                    continue;
                AdReporter.pingClickUrl(url);
            }
        }
        // The click branch writes the stored touch coordinates into the ad URL before reporting
        // it. A value of -999 means no click was recorded.
        if ("2".equals(type)) {//点击上报
            String advUrl = adBean.getUrl();
            if(advUrl!=null && advUrl.contains("")){
                advUrl=advUrl.replace("",""+upX)
                        .replace("",""+upY)
                        .replace("__DOWN_X__",""+downX)
                        .replace("__DOWN_Y__",""+downY);
            }
            // The last argument carries the URL after the coordinates have been filled in, not the
            // item's raw URL.
            AdReporter.reportAdClickToUrl(adBean.getReporturl(), type, showingUrls, userAgent, adBean, false, advUrl);
            //走渠道下载
            if (adBean.getIsdownload() == 1 && advUrl != null && advUrl.contains("")) {
                Intent intent = new Intent(com.umeng.socialize.utils.c_2.c, DownloadService.class);
                intent.putExtra("download_url", advUrl);
                intent.putExtra("download_bean", adBean);
                intent.putExtra("download_useragent", userAgent);
                com.umeng.socialize.utils.c_2.c.startService(intent);
            }
        } else {//展现上报
            // Every type other than "2" reaches this branch, without a modified URL.
            AdReporter.reportAdClickTracked(adBean.getReporturl(), type, showingUrls, userAgent, adBean, false);
        }
    }

    /**
     * A missing ImageView is skipped. Otherwise the image loads with the pic_less_pic placeholder.
     */
    private void loadImage(Context context, ImageView imageView, String url) {
        if (imageView != null)
            ImageLoader2.loadFitSourceWithResPlaceholder(context, R.drawable.pic_less_pic, url, imageView);
    }

    /**
     * Logos load with no placeholder. A missing ImageView is skipped.
     */
    private void loadLogo(Context context, ImageView imageView, String logo) {
        if (imageView != null)
            ImageLoader2.loadImage(context, imageView, logo);
    }


    /**
     * The broadcast carries no extras, unlike the Baidu card's broadcast with ad_type 2.
     */
    private void sendHideAdBroadcast() {
        Intent intent = new Intent(HIDE_AD_ACTION);
        context.sendBroadcast(intent);

    }

}
