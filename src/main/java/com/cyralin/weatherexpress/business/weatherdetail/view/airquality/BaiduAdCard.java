/*
 * Renders one native ad into a recycled list holder, once the holder is cleared and null, cooldown
 * and availability checks pass. bindData does the whole job: it inflates the ad layout, fills the
 * icon and text, records the impression, wires the close and click handlers and notifies an
 * optional AdListener before attaching the view. Closing hides the ad by broadcast and stores the
 * close time both in shared preferences and in AdCooldown, whose check gates later binds.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.AdCooldown;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.utils.AdReporter;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class BaiduAdCard extends BaseCard {

    private Context context;
    private NativeResponse nativeResponse;
    private WeatherDetailAdapter3.BaiduAdHolder holder;
    /**
     * Optional observer; when it is null, binding goes ahead without any notification.
     */
    private AdListener adListener;

    public BaiduAdCard(Context context, NativeResponse nativeResponse,
                       WeatherDetailAdapter3.BaiduAdHolder holder) {
        this.context = context;
        this.nativeResponse = nativeResponse;
        this.holder = holder;
    }


    /**
     * Left empty because both click handlers are attached inside bindData, where the inflated
     * views exist.
     */
    @Override
    public void bindEvents() {
    }

    @Override
    public void bindData() {
        // A holder is required. Clearing first means a reused holder shows no stale ad even when a
        // check below returns early, which leaves the card empty.
        if (holder == null) return;
        if (holder.container.getChildCount() > 0)
            holder.container.removeAllViews();

        if (context == null || nativeResponse == null) return;

        // Returns while AdCooldown disallows the ad, based on the close time that the close
        // handler below stores.
        if (!AdCooldown.getInstance().isMainAdAllowed()) return;

        if (!nativeResponse.isAdAvailable(context)) return;

        // Inflated with no parent, so its size comes from the layout params passed to addView at
        // the end (full width, content height).
        RelativeLayout normalAdContainer = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_baidu_ad_normal, null);
        ImageView ivIcon = (ImageView) normalAdContainer.findViewById(R.id.iv_icon);
        ImageView ivCloseAd = (ImageView) normalAdContainer.findViewById(R.id.iv_close_ad);
        TextView tvAdDesc = (TextView) normalAdContainer.findViewById(R.id.tv_ad_desc);
        RelativeLayout rlClickDownloadAd = (RelativeLayout) normalAdContainer.findViewById(R.id.rl_click_download_ad);

        loadImage(context, ivIcon, nativeResponse.getImageUrl());
        // The text falls back from description to title to brand name; e.g. an empty description
        // with title "Sale" shows "Sale".
        final String describe;
        if (!TextUtils.isEmpty(nativeResponse.getDesc())) {
            describe = nativeResponse.getDesc();
        } else if (!TextUtils.isEmpty(nativeResponse.getTitle())) {
            describe = nativeResponse.getTitle();
        } else {
            describe = nativeResponse.getBrandName();
        }

        tvAdDesc.setText(describe);
        ivCloseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time is taken once, so the same value goes to preferences and to AdCooldown.
                long closeTime = System.currentTimeMillis();
                hideAd();

                SharedPrefUtils.setLong(context, "main.baidu.ad.close.time", closeTime);
                AdCooldown.getInstance().setMainAdCloseTime(closeTime);
            }
        });
        // The impression is recorded on the ad view before that view is added to the container.
        nativeResponse.recordImpression(normalAdContainer);

        String newsid = Utils.getChannel();
        // An empty channel is reported as the literal string "null", and the listener receives
        // that same value.
        if (TextUtils.isEmpty(newsid)) newsid = "null";
        final String finalNewsid = newsid;
        final String finalDesc = describe;
        rlClickDownloadAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeResponse.handleClick(view);
                MobclickAgent.onEvent(context, "first_baidu_ad_alliance");
                Utils.trackEvent( "first_baidu_ad_alliance");
                AdReporter.reportAdStatistic(context, "list", finalNewsid, finalDesc, "baidu");
            }
        });

        // The listener runs before the view is attached to the container.
        if (adListener != null)
            adListener.onAdBound(context, newsid, nativeResponse, describe);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        holder.container.addView(normalAdContainer, layoutParams);
    }

    /**
     * 关闭广告
     */
    private void hideAd() {
        // Sends the "hideAd" broadcast action with an ad_type extra of 2; receivers elsewhere do
        // the hiding.
        Intent intent = new Intent("hideAd");
        intent.putExtra("ad_type", 2);
        context.sendBroadcast(intent);
    }

    /**
     * 加载图片
     */
    private void loadImage(Context context, ImageView imageView, String url) {
        // A null image view skips loading; otherwise the loader is given a placeholder drawable.
        if (imageView != null) {
            ImageLoader2.loadFitSourceWithResPlaceholder(context, R.drawable.pic_less_pic, url, imageView);
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public interface AdListener {
        void onAdBound(Context context, String newsId, NativeResponse nativeResponse, String desc);
    }
}
