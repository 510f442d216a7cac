/*
 * Builds one page of the drawer's ad banner from an AdBean: a full-width image that scales to its
 * own height, and opens the item's link in WebViewActivity when tapped.
 */
package com.oa.eastfirst.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyralin.weatherexpress.activity.WebViewActivity;

/**
 * 侧滑栏轮播广告的一页：显示广告图片，点击在WebViewActivity中打开广告链接。
 */
public class AdBannerItemView extends ImageView {

    public AdBannerItemView(Context context, final AdDetailMode.AdBean adBean) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // With the height left at WRAP_CONTENT, this makes the view take the height that matches
        // the picture's aspect ratio.
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_XY);
        setContentDescription(adBean.getTitle());
        // With no image address, nothing is loaded and the view stays blank, but it still takes
        // taps.
        if (!TextUtils.isEmpty(adBean.getImage())) {
            Glide.with(context).load(adBean.getImage()).into(this);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item without a link only shows its picture.
                if (!TextUtils.isEmpty(adBean.getUrl())) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    // WebViewActivity reads the page address under this extra key.
                    intent.putExtra("weather.news.url", adBean.getUrl());
                    getContext().startActivity(intent);
                }
            }
        });
    }
}
