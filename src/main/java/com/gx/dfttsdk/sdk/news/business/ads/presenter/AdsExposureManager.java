/*
 * Process-wide singleton that reports an ad impression through NewsStatistics, using the Context
 * stored by the SDK. The ad's Ads object records in its showReported flag that a report was made,
 * so later calls for the same ad return early. An ad without an Ads object is reported on every
 * call.
 */
package com.gx.dfttsdk.sdk.news.business.ads.presenter;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.Ads;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

/**
 * Reports that an ad came into view, once per ad.
 */
public class AdsExposureManager {
    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AdsExposureManager instance;

    public static AdsExposureManager getInstance() {
        if (instance == null) {
            synchronized (AdsExposureManager.class) {
                if (instance == null) {
                    instance = new AdsExposureManager();
                }
            }
        }
        return instance;
    }

    public void reportExposure(News ad) {
        Context context = DFTTSdkNews.getInstance().getContext();
        // Does nothing when CollectionUtils treats the ad as empty, or while the SDK has no
        // Context.
        if (CollectionUtils.isEmpty(ad) || context == null) {
            return;
        }
        Ads ads = ad.getAds();
        if (ads != null) {
            if (ads.isShowReported()) {
                return;
            }
            // Set before the report is sent, so a report that fails is not tried again.
            ads.setShowReported(true);
        }
        NewsStatistics.reportAdsImpression(context, ad);
    }
}
