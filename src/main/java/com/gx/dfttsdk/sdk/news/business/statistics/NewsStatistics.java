/*
 * Sends statistics events for news items, ads and video playback through ReportApi's singleton.
 * Each public method either forwards raw strings or first derives them from a News item's
 * StatisticsLog, Ads and ColumnTag. Every request gets a callback whose handleResponse is empty,
 * so results and failures are ignored and callers get nothing back. The helpers pass arguments by
 * position into slots with different names, so what a value means to the server follows the slot
 * order, not the parameter name. One static scheduler backs the periodic report:
 * startPeriodicReport replaces it and shutdownScheduler stops and clears it.
 */
package com.gx.dfttsdk.sdk.news.business.statistics;

import android.content.Context;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.Ads;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.Video;
import com.gx.dfttsdk.sdk.news.serverbean.DfttStateAndMsg;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 埋点统计核心类
 */

public class NewsStatistics {
    /**
     * Shared by startPeriodicReport and shutdownScheduler; it is null after a shutdown, so the
     * next start builds a new pool.
     */
    private static ScheduledExecutorService scheduler;

    /**
     * Forwards all twelve fields unchanged to requestNewsList; the empty callback drops the
     * response.
     */
    public static void sendEventFull(Context context, String from, String pageNum, String idx, String eventName, String eventKey, String eventValue,
                                     String pageId, String pageName, String sourceId,
                                     String sourceName, String sourceType, String sourceAdslotId) {
        ReportApi.getInstance3().requestNewsList(context,
                from, pageNum, idx, eventName, eventKey, eventValue, pageId, pageName, sourceId, sourceName, sourceType, sourceAdslotId,
                new SimpleCallback<DfttStateAndMsg, String>() {
                    @Override
                    public void handleResponse(String requestId, DfttStateAndMsg data, @Nullable Response response) {
                    }
                }
        );
    }

    public static void sendEvent(Context context, String from, String pageNum, String idx, String eventName, String eventKey, String eventValue,
                                 String pageId, String pageName, String sourceId,
                                 String sourceName) {
        // This is the literal text "null", not a null reference, so the server receives the word.
        String resource = "null";
        String sourceType = "null";
        // The caller's sourceName goes into the sourceAdslotId slot, while the sourceName and
        // sourceType slots both receive "null".
        sendEventFull(context,
                from, pageNum, idx, eventName, eventKey, eventValue, pageId, pageName, sourceId, resource, sourceType, sourceName);
    }

    public static void sendEventWithIndex(Context context, String from, String pageNum, String idx, String eventName, String eventKey, String eventValue,
                                          String pageId, String pageName, String sourceId,
                                          String sourceName, int stayTime) {
        // Goes through reportOnline instead, carrying stayTime and no sourceType or slot id; the
        // response is ignored.
        ReportApi.getInstance3().reportOnline(context,
                from, pageNum, idx, eventName, eventKey, eventValue, pageId, pageName, sourceId, sourceName, stayTime,
                new SimpleCallback<DfttStateAndMsg, String>() {
                    @Override
                    public void handleResponse(String requestId, DfttStateAndMsg data, @Nullable Response response) {
                    }
                });
    }

    /**
     * 上报新闻日志
     */
    public static void reportNewsLog(Context context, News data) {
        // data must be non-null because it is dereferenced before any check; nothing is sent when
        // the log fails the CollectionUtils emptiness check.
        StatisticsLog statisticsLog = data.getStatisticsLog();
        if (!CollectionUtils.isEmpty(statisticsLog)) {
            /* 日志信息 */
            String channelId = "null";
            // The channel defaults to the text "null"; a parent news item's url takes precedence,
            // otherwise the column tag name is used if the tag is present.
            News newsParent = statisticsLog.getParentNews();
            if (CollectionUtils.isEmpty(newsParent)) {
                ColumnTag tag = data.getColumnTag();
                if (!CollectionUtils.isEmpty(tag)) {
                    channelId = tag.getName();
                }
            } else {
                channelId = newsParent.getUrl();
            }
            // Numbers become strings by concatenation, e.g. page number 3 and index 7 give "3" and
            // "7".
            String typeDetail = statisticsLog.getPageNum() + "";//typeDetail
            String idx = statisticsLog.getIndex() + "";//idx

            // Slots by position: channel to from, news type to pageNum, news url to idx, page
            // number to eventName, index to eventKey, page type to eventValue, then page id, page
            // name, source id, source name, source type and slot id in their named slots.
            sendEventFull(context, channelId, data.getType(), data.getUrl(), typeDetail, idx, statisticsLog.getPageType(),
                    statisticsLog.getPageId(), statisticsLog.getPageName(), statisticsLog.getSourceId(), statisticsLog.getSourceName(), statisticsLog.getSourceType(), statisticsLog.getSlotId());
            DebugLog.info("from>>" + channelId
                    + "\npageNum>>" + typeDetail
                    + "\nidx>>" + idx);
        }
    }

    /**
     * 上报新闻日志
     */
    public static void reportNewsLogWithIndex(Context context, News data, int stayTime) {
        // Same derivation as reportNewsLog; only the sending call differs.
        StatisticsLog statisticsLog = data.getStatisticsLog();
        if (!CollectionUtils.isEmpty(statisticsLog)) {
            /* 日志信息 */
            String channelId = "null";
            News newsParent = statisticsLog.getParentNews();
            if (CollectionUtils.isEmpty(newsParent)) {
                ColumnTag tag = data.getColumnTag();
                if (!CollectionUtils.isEmpty(tag)) {
                    channelId = tag.getName();
                }
            } else {
                channelId = newsParent.getUrl();
            }
            String typeDetail = statisticsLog.getPageNum() + "";//typeDetail
            String idx = statisticsLog.getIndex() + "";//idx

            // The position mapping matches reportNewsLog up to sourceId; the slot id then fills
            // sourceName and stayTime is passed through.
            sendEventWithIndex(context, channelId, data.getType(), data.getUrl(), typeDetail, idx, statisticsLog.getPageType(), statisticsLog.getPageId(), statisticsLog.getPageName(),
                    statisticsLog.getSourceId(), statisticsLog.getSlotId(), stayTime);
            DebugLog.info("from>>" + channelId
                    + "\npageNum>>" + typeDetail
                    + "\nidx>>" + idx);
        }
    }

    /**
     * Reports the news log every 10 seconds, replacing any schedule already running.
     */
    public static void startPeriodicReport(Context context, News news) {
        // Any existing schedule is stopped with shutdownNow, which interrupts a run in progress,
        // before a fresh one-thread pool replaces it, so this field holds at most one live
        // periodic report.
        if (CollectionUtils.isEmpty(scheduler)) {
            scheduler = Executors.newScheduledThreadPool(1);
        } else {
            scheduler.shutdownNow();
            scheduler = Executors.newScheduledThreadPool(1);
        }
        // Initial delay 0, then every 10 seconds: a schedule left running for 35 s reports at 0,
        // 10, 20 and 30 s, each time with stayTime 10. The task holds context and news until the
        // scheduler is shut down or replaced.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                reportNewsLogWithIndex(context, news, 10);
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

    public static void shutdownScheduler() {
        // shutdown lets a run in progress finish and stops later runs; if it throws, shutdownNow
        // is tried as a fallback while the pool still reports not shut down.
        if (!CollectionUtils.isEmpty(scheduler)) {
            try {
                scheduler.shutdown();
            } catch (Exception e) {
                if (!scheduler.isShutdown()) {
                    scheduler.shutdownNow();
                }
            } finally {
                DebugLog.debug("isShutdown>>" + scheduler.isShutdown());
                // Cleared in finally so that startPeriodicReport's first branch builds a new pool
                // next time.
                scheduler = null;
            }
        }
    }

    public static void sendShortEvent(Context context, String shortFrom, String shortPageNum, String shortIdx) {
        // Short events carry empty strings for eventKey and eventValue.
        sendBasicEvent(context, shortFrom, shortPageNum, shortIdx, "", "");
    }

    public static void sendBasicEvent(Context context, String from, String typeDetail, String idx, String eventKey, String eventValue) {
        // The response from reportActivityClick is ignored.
        ReportApi.getInstance3().reportActivityClick(context,
                from, typeDetail, idx, eventKey, eventValue,
                new SimpleCallback<DfttStateAndMsg, String>() {
                    @Override
                    public void handleResponse(String requestId, DfttStateAndMsg data, @Nullable Response response) {
                    }
                });
    }

    /*---------------------- 视频详情页播放事件 ----------------------*/
    public static void reportVideoDetail(Context context, News news, String playTime, String endTime, String typeDetail) {
        // Nothing is sent unless both the news item and its video pass the emptiness check.
        if (!CollectionUtils.isEmpty(news)) {
            Video video = news.getVideo();
            if (!CollectionUtils.isEmpty(video)) {
                // Slots by position: from and idx are empty, news type goes to typeDetail, video
                // id to playTime, video url to endTime, the caller's playTime to pageId, endTime
                // to sourceDetail, typeDetail to sourceDetailType, and "detailpg" to pageName.
                sendEventNoExtras(context, "",
                        news.getType(), "", video.getVideoId(), video.getVideoUrl(), playTime, endTime, typeDetail, "detailpg");
            }
        }
    }

    public static void sendEventNoExtras(Context context, String from, String typeDetail, String idx, String playTime, String endTime, String pageId, String sourceDetail,
                                         String sourceDetailType, String pageName) {
        // Passes its nine strings unchanged to reportVideoPlay and ignores the response.
        ReportApi.getInstance3().reportVideoPlay(context,
                from, typeDetail, idx, playTime, endTime, pageId, sourceDetail, sourceDetailType, pageName,
                new SimpleCallback<DfttStateAndMsg, String>() {
                    @Override
                    public void handleResponse(String requestId, DfttStateAndMsg data, @Nullable Response response) {
                    }
                }
        );
    }

    /*
        广告点击事件
     */

    public static void reportAdsClick(Context context, News news) {
        // news must be non-null; nothing is sent unless both the statistics log and the ads pass
        // the emptiness check.
        StatisticsLog statisticsLog = news.getStatisticsLog();
        Ads ads = news.getAds();
        if (!CollectionUtils.isEmpty(statisticsLog)
                && !CollectionUtils.isEmpty(ads)) {
            // First ads take the tracking-url path instead of the reportAdvert path below.
            if (ads.isFirstAd()) {
                reportFirstAdClick(context, news);
            } else {
                String channelId;
                String resource;
                // Without a parent, channelId stays "null" and resource is the tag name, or "null"
                // if there is no tag. With a parent, resource is this item's type and channelId is
                // this item's own url, not the parent's.
                if (CollectionUtils.isEmpty(statisticsLog.getParentNews())) {
                    ColumnTag tag = news.getColumnTag();
                    if (!CollectionUtils.isEmpty(tag)) {
                        channelId = "null";
                        resource = tag.getName();
                    } else {
                        resource = "null";
                        channelId = "null";
                    }
                } else {
                    resource = news.getType();
                    channelId = news.getUrl();
                }

                // The page number becomes typeDetail; the ad index string is used as it is.
                String typeDetail = statisticsLog.getPageNum() + "";
                String idx = statisticsLog.getAdIndex();
                // channelId is sent twice, in the eventName and pageName positions. Click reports
                // pass the flag "2".
                sendEventWithFlag(context, news.getSource(), ads.getReportUrl(), resource, channelId, news.getUrl(), idx, typeDetail, channelId, joinAdTracks(ads, ads.getClickUrls()), ads.isMasterAd());
            }
        }
    }

    public static void sendEventWithFlag(Context context, String from, String typeDetail, String idx, String eventName, String eventKey, String eventValue,
                                         String pageId, String pageName,
                                         String sourceId, boolean isMasterAd) {
        // Sends through reportAdvert with flag "2"; the response is ignored.
        ReportApi.getInstance3().reportAdvert(context,
                from, typeDetail, idx, eventName, eventKey, eventValue,
                pageId, pageName, sourceId,
                isMasterAd, "2",
                new SimpleCallback<DfttStateAndMsg, String>() {
                    @Override
                    public void handleResponse(String requestId, DfttStateAndMsg data, @Nullable Response response) {
                    }
                }
        );
    }

    /**
     * Mirrors reportAdsClick, except that first ads go to reportFirstAdImpression and the tracks
     * come from the show urls.
     */
    public static void reportAdsImpression(Context context, News news) {
        StatisticsLog statisticsLog = news.getStatisticsLog();
        Ads ads = news.getAds();
        if (!CollectionUtils.isEmpty(statisticsLog)
                && !CollectionUtils.isEmpty(ads)) {
            if (ads.isFirstAd()) {
                reportFirstAdImpression(context, news);
            } else {
                String channelId, resource;
                if (CollectionUtils.isEmpty(statisticsLog.getParentNews())) {
                    ColumnTag tag = news.getColumnTag();
                    if (!CollectionUtils.isEmpty(tag)) {
                        channelId = "null";
                        resource = tag.getName();
                    } else {
                        // Chained assignment: both become the text "null".
                        channelId = resource = "null";
                    }
                } else {
                    resource = news.getType();
                    channelId = news.getUrl();
                }
                String typeDetail = statisticsLog.getPageNum() + "";
                String idx = statisticsLog.getAdIndex();
                /* 广告位详情 */
                sendEventWithFlagSecond(context, news.getSource(), ads.getReportUrl(), resource, channelId, news.getUrl(), idx, typeDetail, channelId, joinAdTracks(ads, ads.getShowUrls()), ads.isMasterAd());
            }
        }
    }

    public static void sendEventWithFlagSecond(Context context, String from, String typeDetail, String idx, String eventName, String eventKey, String eventValue,
                                               String pageId, String pageName,
                                               String sourceId, boolean isMasterAd) {

        // Impression reports pass the flag "1"; otherwise the call matches sendEventWithFlag.
        ReportApi.getInstance3().reportAdvert(context,
                from, typeDetail, idx, eventName, eventKey, eventValue,
                pageId, pageName, sourceId,
                isMasterAd, "1",
                new SimpleCallback<DfttStateAndMsg, String>() {
                    @Override
                    public void handleResponse(String requestId, DfttStateAndMsg data, @Nullable Response response) {
                    }
                }
        );
    }

    /**
     * Joins the ad id (for master ads) and the given urls, separated by tabs.
     */
    private static String joinAdTracks(Ads ads, ArrayList<String> urls) {
        // The result is empty when the url list fails the emptiness check, even for a master ad.
        String res = "";
        if (!CollectionUtils.isEmpty(urls)) {
            StringBuilder urlStr = new StringBuilder();
            // Master ads put their ad id first: id "A" with urls u1 and u2 gives "A\tu1\tu2".
            if (ads.isMasterAd()) {
                urlStr.append(ads.getAdId()).append("\t");
            }
            for (String url : urls) {
                urlStr.append(url).append("\t");
            }
            // Each append ends with a tab, so this removes only the trailing one; a non-master ad
            // with the single url u1 gives "u1".
            if (!StringUtils.isEmpty(urlStr.toString())) {
                urlStr.deleteCharAt(urlStr.length() - 1);
            }
            res = urlStr.toString();
        }
        return res;
    }

    public static void reportFirstAdClick(Context context, News news) {
        // statisticsLog is dereferenced below without the guard used for from, so callers must
        // supply a log; reportAdsClick checks it first.
        StatisticsLog statisticsLog = news.getStatisticsLog();
        // from stays empty unless the log has a parent news item, whose url is then used.
        String from = "";
        if (!CollectionUtils.isEmpty(statisticsLog)) {
            News tempNews = statisticsLog.getParentNews();
            if (!CollectionUtils.isEmpty(tempNews)) {
                from = tempNews.getUrl();
            }
        }
        String typeDetail = statisticsLog.getTypeDetail();
        String sourceDetail = statisticsLog.getPageNum() + "";
        String sourceDetailType = statisticsLog.getAdIndex();
        Ads ads = news.getAds();
        if (!CollectionUtils.isEmpty(ads)) {
            // Only the first click url is sent, and only when it is non-empty.
            ArrayList<String> urls = ads.getClickUrls();
            if (!CollectionUtils.isEmpty(urls)) {
                String trackingUrl = urls.get(0);
                if (!StringUtils.isEmpty(trackingUrl)) {
                    // Slots by position: tracking url to from, parent url to typeDetail, ad index
                    // to idx, page number to playTime, and the log's typeDetail to endTime.
                    sendNewsEvent(context, trackingUrl, from, sourceDetailType, sourceDetail, typeDetail, news);
                }
            }
        }
    }

    public static void reportFirstAdImpression(Context context, News news) {
        // Same as reportFirstAdClick, but uses the first show url instead of the first click url.
        StatisticsLog statisticsLog = news.getStatisticsLog();
        String from = "";
        if (!CollectionUtils.isEmpty(statisticsLog)) {
            News tempNews = statisticsLog.getParentNews();
            if (!CollectionUtils.isEmpty(tempNews)) {
                from = tempNews.getUrl();
            }
        }
        String typeDetail = statisticsLog.getTypeDetail();
        String sourceDetail = statisticsLog.getPageNum() + "";
        String sourceDetailType = statisticsLog.getAdIndex();
        Ads ads = news.getAds();
        if (!CollectionUtils.isEmpty(ads)) {
            ArrayList<String> urls = ads.getShowUrls();
            if (!CollectionUtils.isEmpty(urls)) {
                String trackingUrl = urls.get(0);
                if (!StringUtils.isEmpty(trackingUrl)) {
                    sendNewsEvent(context, trackingUrl, from, sourceDetailType, sourceDetail, typeDetail, news);
                }
            }
        }
    }

    public static void sendNewsEvent(Context context, String from, String typeDetail, String idx, String playTime, String endTime, News news) {
        // Adds the news url and source after the five strings; the response from reportAdUrl is
        // ignored.
        ReportApi.getInstance3().reportAdUrl(context,
                from, typeDetail, idx, playTime, endTime, news.getUrl(), news.getSource(),
                new SimpleCallback<DfttStateAndMsg, String>() {
                    @Override
                    public void handleResponse(String requestId, DfttStateAndMsg data, @Nullable Response response) {
                    }
                }
        );
    }
}
