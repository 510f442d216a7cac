/*
 * Renders one native feed ad into a holder's ad container. The constructor stores the context,
 * response, holder and close callback, and bindData does the work later: it clears the container,
 * checks the AdCooldown singleton and the response's availability, then inflates the layout and
 * fills its text and image. It also wires the click and close handlers, records the impression and
 * adds the layout to the container. A close tap stores its time in shared preferences and in the
 * same AdCooldown singleton that bindData checks. The optional listener from setListener is told
 * each time an ad is shown.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.AdCooldown;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.WeatherAirAdapter;
import com.cyralin.weatherexpress.utils.AdReporter;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class BaiduAdView extends BaseCard {

    private Context mContext;
    /**
     * Holder whose adContainer receives the inflated ad; bindData empties it before any of its
     * other checks.
     */
    private WeatherAirAdapter.NativeAdHolder mContainer;
    private NativeResponse mNativeResponse;
    /**
     * Optional and set through setListener, so it must be set before bindData to hear about the
     * shown ad.
     */
    private BaiduAdListener mListener;
    /**
     * Told when the user taps the close icon; may be null.
     */
    private CloseListener mCloseListener;

    public BaiduAdView(Context context, NativeResponse nativeResponse, WeatherAirAdapter.NativeAdHolder nativeAdHolder, CloseListener closeListener) {
        this.mContext = context;
        this.mNativeResponse = nativeResponse;
        this.mContainer = nativeAdHolder;
        this.mCloseListener=closeListener;
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {
        if (mContainer == null) {
            return;
        }
        // The container is emptied before the remaining checks, so if any check below fails the
        // card stays blank rather than keeping an older ad.
        if (mContainer.adContainer.getChildCount() > 0) {
            mContainer.adContainer.removeAllViews();
        }
        if (mContext == null) {
            return;
        }
        if (mNativeResponse == null) {
            return;
        }
        // Same singleton whose close time the close handler below updates.
        if(!AdCooldown.getInstance().isAirAdAllowed()){
            return;
        }
        // An ad the response reports as unavailable is not rendered, so no impression is recorded
        // for it.
        if (!mNativeResponse.isAdAvailable(mContext)) {
            return;
        }

        LinearLayout baiduAdLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_air_baidu_ad, null);
        final TextView adTitle = (TextView) baiduAdLayout.findViewById(R.id.tv_ad_title);
        ImageView closeAd = (ImageView) baiduAdLayout.findViewById(R.id.iv_close_ad);
        RelativeLayout Download = (RelativeLayout) baiduAdLayout.findViewById(R.id.rl_download_ad);
        ImageView imageAd = (ImageView) baiduAdLayout.findViewById(R.id.iv_pic);

        // Text falls back from description to title to brand name: an empty description with title
        // "X" shows "X", and with both empty the brand name is shown.
        String desc;
        if (!TextUtils.isEmpty(mNativeResponse.getDesc())) {
            desc = mNativeResponse.getDesc();
        } else if (TextUtils.isEmpty(mNativeResponse.getTitle())) {
            desc = mNativeResponse.getBrandName();
        } else {
            desc = mNativeResponse.getTitle();
        }
        adTitle.setText(desc);
        loadImage(mContext, imageAd, mNativeResponse.getImageUrl());

        // An empty network type becomes the literal "null", so the reported statistic always
        // carries a value.
        String netType = Utils.getNetworkType();
        if (TextUtils.isEmpty(netType)) {
            netType = "null";
        }

        // Final copies let the anonymous click listeners capture the values as they were at bind
        // time.
        final String finalNetType = netType;
        final String finalDesc = desc;
        Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response handles the click first; the tap is then logged and reported with
                // the captured network type and text.
                mNativeResponse.handleClick(v);
                MobclickAgent.onEvent(mContext, "air_baidu_ad_alliance");
                Utils.logEvent("air_baidu_ad_alliance");
                AdReporter.reportAdStatistic(mContext, "detail", finalNetType, finalDesc, "baidu");
            }
        });

        closeAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One timestamp is written both to shared preferences and to the in-memory
                // cooldown, and the owner is notified only if a callback was given.
                long closeTime=System.currentTimeMillis();
                SharedPrefUtils.setLong(mContext, "air.baidu.ad.close.time", closeTime);
                AdCooldown.getInstance().setAirAdCloseTime(closeTime);
                if(mCloseListener!=null){
                    mCloseListener.onAdClosed();
                }
            }
        });
        // The impression is recorded on the inflated layout before it is attached, and the
        // listener is told right after.
        mNativeResponse.recordImpression(baiduAdLayout);
        if(mListener!=null){
            mListener.onAdShown(mContext,finalNetType,mNativeResponse,finalDesc);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mContainer.adContainer.addView(baiduAdLayout, params);
    }

    /**
     * A null view is skipped; otherwise the URL loads with a placeholder drawable.
     */
    private void loadImage(Context context, ImageView img, String url) {
        if (img != null) {
            ImageLoader2.loadFitSourceWithResPlaceholder(context, R.drawable.pic_less_pic, url, img);
        }
    }

    public void setListener(BaiduAdListener listener) {
        this.mListener = listener;
    }

    public interface BaiduAdListener {
        void onAdShown(Context context, String netType, NativeResponse nativeResponse, String desc);
    }

    public interface CloseListener{
        void onAdClosed();
    }
}
