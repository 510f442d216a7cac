/*
 * Renders one Baidu native feed ad into a holder's frame container and replaces whatever the
 * container held before. A caller sets the NativeResponse, and optionally an AdBindListener, and
 * then calls bindData. bindData checks the cooldown and the ad's availability, inflates the
 * layout, fills in the image and text, records the impression and wires up the close and click
 * handlers. Closing saves the close time to shared preferences and to AdCooldown, and sends the
 * stream presenter's hide broadcast. Clicks go to the SDK and to the analytics reporters.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.cards;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.AdCooldown;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.BaseCard;
import com.cyralin.weatherexpress.business.weatherdetail.view.holder.FrameContainerHolder;
import com.cyralin.weatherexpress.utils.AdReporter;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 百度库展示广告封装
 */
public class BaiduAdPresenter extends BaseCard {

    private Context context;

    private FrameContainerHolder container;

    /**
     * Set by setNativeAd before bindData. While it is null, bindData still empties the container
     * but adds nothing.
     */
    private NativeResponse nativeAd;

    private AdBindListener listener;

    public BaiduAdPresenter(Context context, FrameContainerHolder container) {
        this.context = context;
        this.container = container;
    }

    public void setNativeAd(NativeResponse nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void bindEvents() {

    }

    /**
     * The container is emptied before the context, ad and cooldown checks run, so an ad that is
     * refused still leaves the slot blank.
     */
    @Override
    public void bindData() {
        //如果广告容器为空，直接return
        if (container == null) return;

        //如果广告已经显示则移除
        if (container.container.getChildCount() > 0)
            container.container.removeAllViews();

        //如果上下文为空、广告数据为空、此刻不允许展示或广告不可用，直接return
        if (context == null || nativeAd == null
                || !AdCooldown.getInstance().isMainAdAllowed()
                || !nativeAd.isAdAvailable(context))
            return;

        // Inflated with no parent. The layout params are supplied when the view is added at the
        // end of bindData.
        RelativeLayout adView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_baidu_ad_normal, null);

        ImageView ivImage = adView.findViewById(R.id.iv_icon);
        ImageView ivClose = adView.findViewById(R.id.iv_close_ad);
        TextView tvDesc = adView.findViewById(R.id.tv_ad_desc);
        RelativeLayout rlDownload = adView.findViewById(R.id.rl_click_download_ad);

        //获取图片并显示
        loadImage(context, ivImage, nativeAd.getImageUrl());
        //获取文本并显示
        String desc = !TextUtils.isEmpty(nativeAd.getDesc()) ? nativeAd.getDesc() :
                (TextUtils.isEmpty(nativeAd.getTitle()) ?
                        nativeAd.getBrandName() : nativeAd.getTitle());
        // The text shown is the description if it is non-empty, otherwise the title, otherwise the
        // brand name. For example, an empty description and the title "Sale" give "Sale".
        tvDesc.setText(desc);

        //关闭按钮
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One timestamp is shared by the preference write and the cooldown update, so both
                // store the same close time.
                long nowTime = System.currentTimeMillis();
                //发送关闭广告的广播
                sendHideAdBroadcast();
                //设置关闭时间
                SharedPrefUtils.setLong(context, "main.baidu.ad.close.time", nowTime);
                //刷新AdCooldown中的广告关闭时间
                AdCooldown.getInstance().setMainAdCloseTime(nowTime);
            }
        });

        //调用recordImpression表示展现
        nativeAd.recordImpression(adView);

        // An empty report tag becomes the literal "null", so the click report and the listener
        // always receive a non-empty tag.
        String reportTag = Utils.getReportTag();
        if (TextUtils.isEmpty(reportTag)) {
            reportTag = "null";
        }
        // Copied into final locals so the anonymous click listener below can capture them.
        final String finalReportTag = reportTag;
        final String finalDesc = desc;
        //点击广告区域
        rlDownload.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // The SDK handles the click first; the Umeng event,
                                              // the app event and the ad statistic follow.
                                              nativeAd.handleClick(v);
                                              MobclickAgent.onEvent(context, "first_baidu_ad_alliance");
                                              Utils.logEvent("first_baidu_ad_alliance");
                                              AdReporter.reportAdStatistic(context, "list",
                                                      finalReportTag, finalDesc, "baidu");
                                          }
                                      }

        );

        // The listener is told about the bound ad before the view is actually attached to the
        // container.
        if (listener != null) {
            listener.onAdBound(context, reportTag, nativeAd, desc);
        }

        // The ad spans the container's full width, and its height wraps the inflated layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.container.addView(adView, params);
    }


    /**
     * Reuses StreamAdPresenter's hide action but adds ad_type 2, so receivers can tell this close
     * came from the Baidu card.
     */
    private void sendHideAdBroadcast() {
        Intent intent = new Intent(StreamAdPresenter.HIDE_AD_ACTION);//关闭广告的广播
        intent.putExtra("ad_type", 2);
        context.sendBroadcast(intent);
    }

    /**
     * A missing ImageView is skipped. Otherwise the image loads with pic_less_pic as the
     * placeholder.
     */
    private void loadImage(Context context, ImageView imageView, String url) {
        if (imageView != null)
            ImageLoader2.loadFitSourceWithResPlaceholder(context, R.drawable.pic_less_pic, url, imageView);
    }

    /**
     * Lets the owner react once an ad has been bound, receiving the report tag and the chosen
     * description text.
     */
    public interface AdBindListener {
        void onAdBound(Context context, String st2, NativeResponse nativeAd, String desc);
    }

    public void setListener(AdBindListener listener) {
        this.listener = listener;
    }
}
