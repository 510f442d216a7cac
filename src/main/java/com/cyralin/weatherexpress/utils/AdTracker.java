/*
 * Keeps two shared static maps about download-type ads and reports each download or install stage.
 * It forwards the stage's monitoring urls to AdReporter, optionally pinging each one from the
 * client first.
 */
package com.cyralin.weatherexpress.utils;

import android.text.TextUtils;

import com.cyralin.weatherexpress.entity.DSPAdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载类广告的跟踪：记录正在下载/安装的广告，并上报下载、安装各阶段的监测地址。
 * pendingAds is keyed by the download's file name, installingPackages maps an ad's package name
 * to that file name.
 */
public class AdTracker {

    /**
     * The map is public and mutable; entries are added and removed by callers, not by this class.
     */
    public static Map<String, DSPAdBean.DataBean> pendingAds = new HashMap<>();

    public static Map<String, String> installingPackages = new HashMap<>();

    /**
     * Reports one stage the way the feed ads report shows and clicks: with isclientreport 1 each
     * monitoring url is requested by the client, and the urls, joined by tabs, go to the ad's
     * reporturl.
     *
     * @param urls       the stage's monitoring urls (e.g. getStartdownloadrep())
     * @param reportType the "reqtype" sent with the report
     * @param userAgent  the WebView user agent of the device
     */
    public static void reportEvent(DSPAdBean.DataBean bean, String[] urls, String reportType, String userAgent) {
        if (urls == null) {
            return;
        }
        // joinedUrls starts as null so the first kept url gets no leading tab; for {"a", "", "b"}
        // it becomes "a\tb".
        String joinedUrls = null;
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            joinedUrls = joinedUrls == null ? url : joinedUrls + "\t" + url;
            // Each url is pinged as it is met, so all client pings are started before the single
            // report call below.
            if (bean.getIsclientreport() == 1) {
                AdReporter.pingClickUrl(url);
            }
        }
        // The report is still sent when every url was empty, with null as the joined urls.
        AdReporter.reportAdClickTracked(bean.getReporturl(), reportType, joinedUrls, userAgent, bean, false);
    }
}
