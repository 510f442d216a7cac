/*
 * Loads advertisements for four request kinds: list pages, normal detail pages, video detail and
 * video pause. Each request drops expired cached ads, stores its parameters and cancels HTTP calls
 * under its tag, then fetches DSP ads along with insertion slot descriptions, which go into
 * per-kind slot lists. A fill step tops up the per-kind union caches through repeated count
 * requests. It stops when the server-given threshold is reached or a miss counter passes
 * maxTryCount, and then dispatchAds merges DSP ads and cached union ads into the slots. The
 * assembled list goes to the caller's listener, and a cache-only fill then refills the pool for
 * the next request. Caches, slot lists, counters and the static thresholds live on the single
 * manager, so every request works against what earlier requests left behind.
 */
package com.gx.dfttsdk.sdk.news.business.ads.presenter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.Ads;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.business.ads.request.AdsRequest;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.gx.dfttsdk.sdk.news.serverbean.DfttAdvertisment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Only getInstance builds an instance, so the caches, slot lists and miss counters below are
 * shared by every caller and outlive each request. Each new requestAds call resets the slot lists
 * and counters but keeps the caches.
 */
public class AdsRequestManager {

    /**
     * 当前实例
     */
    private static AdsRequestManager instance;

    /**
     * 未设置阈值
     */
    private static final int noThreshold = -1;
    /**
     * Ads列表数据请求 类型: type = list 数据预取阈值
     */
    static int unionListThreshold = noThreshold;

    private static final int retryLimit = 5;

    private static final int maxPageCount = 5;

    private static final int maxFillCount = 5;

    private static final int maxSkipCount = 5;

    /**
     * 重试次数上限
     */
    private static final int maxTryCount = 5;

    /**
     * 缓存数据池: 联运
     */
    CopyOnWriteArrayList<News> unionListCache = new CopyOnWriteArrayList<>();

    /**
     * 广告位预取
     * 插入类型: 广告id,媒体广告|联投广告，插入位置
     */
    private ArrayList<Type> listTypes = new ArrayList<>();

    private static final int maxRetryCount = 5;

    /**
     * Counts list-cache fills that ended below unionListThreshold. fillListAds stops retrying and
     * dispatches once this exceeds maxTryCount, and both setRequestParams and dispatchAds reset it
     * to 0.
     */
    int listTryCount = 0;

    /**
     * 详情页中间广告 数据预取阈值
     */
    static int normalDetailThreshold = noThreshold;

    /**
     * 详情页缓存数据池: 联运
     */
    CopyOnWriteArrayList<News> normalDetailCache = new CopyOnWriteArrayList<>();

    /**
     * 广告位预取
     * 插入类型: 广告id,媒体广告|联投广告，插入位置
     */
    private ArrayList<Type> middleTypes = new ArrayList<>();

    /**
     * Miss counter for the middle-of-detail cache; fillNormalDetailAds raises it only while
     * normalDetailCache is still below normalDetailThreshold.
     */
    int normalDetailTryCount = 0;

    /**
     * 详情页列表广告 数据预取阈值
     */
    static int detailListThreshold = noThreshold;

    /**
     * 详情页缓存数据池: 联运
     */
    CopyOnWriteArrayList<News> detailListCache = new CopyOnWriteArrayList<>();

    /**
     * 广告位预取
     * 插入类型: 广告id,媒体广告|联投广告，插入位置
     */
    private ArrayList<Type> detailListTypes = new ArrayList<>();

    /**
     * Miss counter for the detail list cache; fillNormalDetailAds raises it only on misses where
     * the middle cache has already reached its threshold.
     */
    int detailListTryCount = 0;

    private CopyOnWriteArrayList<News> pendingCache = new CopyOnWriteArrayList<>();

    private ArrayList<Type> pendingTypes = new ArrayList<>();

    private int pendingTryCount = 0;

    private static int fallbackThreshold = noThreshold;



    /**
     * 视频播放暂停请求 类型: type = video 数据预取阈值
     */
    static int videoPauseThreshold = noThreshold;

    /**
     * 视频暂停 缓存数据池: 联运
     */
    CopyOnWriteArrayList<News> videoPauseCache = new CopyOnWriteArrayList<>();

    /**
     * 视频暂停 广告位预取
     * 插入类型: 广告id,媒体广告|联投广告，插入位置
     */
    private ArrayList<Type> videoPauseTypes = new ArrayList<>();

    /**
     * Miss counter for the video pause cache, kept under the same rules as listTryCount but driven
     * by fillVideoPauseAds.
     */
    int videoPauseTryCount = 0;


    /**
     * Private, so the class can only be reached through getInstance.
     */
    private AdsRequestManager() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test, under the class
     * lock, stops two threads that both passed the first test from each building an instance.
     */
    public static AdsRequestManager getInstance() {
        if (instance == null) {
            synchronized (AdsRequestManager.class) {
                if (instance == null) {
                    instance = new AdsRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * fetchAds and fetchAdsCount read this field and the request fields below at call time rather
     * than from a copy, so a fill retry uses the values of whichever request set them last.
     */
    private Activity activity;

    private AdsRequestListener listener;

    /**
     * Picks the insertion branch in dispatchAds, and its string value is sent with every fetch.
     */
    private AdsRequestType requestType;

    private ColumnTag columnTag;
    private String contentId;
    private String subContentId;
    private String position;

    /**
     * Passed to every HTTP call made for a request; setRequestParams cancels the calls still
     * running under the same tag.
     */
    private Object requestTag;

    /**
     * Throws IllegalArgumentException when CollectionUtils reports the tag, activity, request type
     * or listener empty; columnTag and the three id strings are not checked. It then clears every
     * slot list and zeroes every miss counter, so slots from an earlier request are not inserted
     * again. The ad caches are left as they are.
     */
    private void setRequestParams(Object tag, Activity activity, AdsRequestType requestType, ColumnTag columnTag, String contentId, String subContentId, String position, AdsRequestListener listener) {
        if (CollectionUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag == null !!!");
        }
        if (CollectionUtils.isEmpty(activity)) {
            throw new IllegalArgumentException("mActivity == null !!!");
        }
        if (CollectionUtils.isEmpty(requestType)) {
            throw new IllegalArgumentException("mAdsRequestType == null !!!");
        }
        if (CollectionUtils.isEmpty(listener)) {
            throw new IllegalArgumentException("mAdsRequestListener == null !!!");
        }
        this.requestTag = tag;
        this.activity = activity;
        this.requestType = requestType;
        this.columnTag = columnTag;
        this.contentId = contentId;
        this.subContentId = subContentId;
        this.position = position;
        this.listener = listener;
        listTypes.clear();
        listTryCount = 0;
        middleTypes.clear();
        normalDetailTryCount = 0;
        detailListTypes.clear();
        detailListTryCount = 0;
        pendingTypes.clear();
        pendingTryCount = 0;
        videoPauseTypes.clear();
        videoPauseTryCount = 0;
        // This stops HTTP calls still running under this tag. Each request path keeps its own
        // listener and ids, so an answer that still comes reaches the listener of its request.
        OkHttpUtils.getInstance().cancelTag(tag);
    }


    /**
     * 请求Ads
     *
     * @param tag         请求标记
     * @param requestType Ads请求来源类型
     * @param listener    Ads请求监听
     */
    public void requestAds(Object tag, Activity activity, AdsRequestType requestType, ColumnTag columnTag, String contentId, String subContentId, String position, AdsRequestListener listener) {
        // Stale ads go first, so neither the threshold checks in the fill methods nor dispatch
        // count or insert them.
        this.cleanExpiredCaches();
        // Any missing required argument throws here, before a fetch is made or the listener is
        // called.
        this.setRequestParams(tag, activity, requestType, columnTag, contentId, subContentId, position, listener);
        final DFTTSdkNewsConfig dFTTSdkConfig = DFTTSdkNews.getInstance().getdFTTSdkConfig();
        // Video ads need both the global ad switch and the video switch. With either off, the two
        // video kinds answer through the passed listener's onError with an empty id, while LIST
        // and NORMAL_DETAIL never consult the config.
        boolean isVideoAdSWork = dFTTSdkConfig.isAdSWork() && dFTTSdkConfig.isVideoAdSWork();
        switch (requestType) {
            case LIST:
                this.requestListAds();
                break;
            case NORMAL_DETAIL:
                this.requestNormalDetailAds();
                break;
            case VIDEO_DETAIL:
                if (isVideoAdSWork) {
                    this.requestVideoDetailAds();
                    return;
                }
                listener.onError("", "DfTTSdkConfig.isVideoAdSWork()=" + isVideoAdSWork);
                break;
            case VIDEO_PAUSE:
                if (isVideoAdSWork) {
                    this.requestVideoPauseAds();
                    return;
                }
                listener.onError("", "DfTTSdkConfig.isVideoAdSWork()=" + isVideoAdSWork);
                break;
            default:
                break;
        }
    }

    /**
     * 请求列表广告
     */
    private void requestListAds() {
        // Kept for this request: one started before this answer comes overwrites the fields.
        final AdsRequestListener listener = this.listener;
        final String contentId = this.contentId;
        final String subContentId = this.subContentId;
        final String position = this.position;

        // Errors from the DSP fetch go straight to the listener and start no cache fill. On
        // success, the slots are appended to listTypes before filling, because dispatchAds reads
        // them from that field.
        this.fetchAds(AdsRequestType.LIST, new AdsFetchListener() {
            @Override
            public void onSuccess(ArrayList<News> pDspList, ArrayList<Type> pInsertTypeList) {
                if (!CollectionUtils.isEmpty(pInsertTypeList))
                    listTypes.addAll(pInsertTypeList);
                // 填充广告
                fillListAds(pDspList, new AdsFillCallback() {
                    @Override
                    public void onSuccess(ArrayList<News> result, ArrayList<News> pUnionList) {
                        DebugLog.log(result);
                        DebugLog.log(pUnionList);
                        // pUnionList here carries the DSP list that dispatchAds passes as its
                        // second argument.
                        listener.onSuccess(result, pUnionList, contentId, subContentId, position, AdsRequestType.LIST);

                        // The refill runs after the listener has its answer, so the next list
                        // request can draw from a fuller cache. Null list and callback are allowed
                        // because the cache-only path of dispatchAds reads neither. While the
                        // threshold is -1, the size is never below it, so no refill starts.
                        if (unionListCache.size() < unionListThreshold) {
                            fillListAds(null, null, true);
                        }
                    }


                    @Override
                    public void onError(String errorId, String msg) {
                        listener.onError(errorId, msg);
                        // The cache is refilled after a failed fill too, so the next request still
                        // has union ads to insert.
                        if (unionListCache.size() < unionListThreshold) {
                            fillListAds(null, null, true);
                        }
                    }
                }, false);
            }


            @Override
            public void onError(String errorId, String msg) {

                listener.onError(errorId, msg);
            }
        });
    }

    /**
     * 填充广告
     *
     * @param dspList           dsp广告list
     * @param adsFillCallback   填充监听
     * @param isFillCacheOnly   是否只缓存（为true时，直接缓存了）
     */
    final void fillListAds(final ArrayList<News> dspList, final AdsFillCallback adsFillCallback, final boolean isFillCacheOnly) {
        // The cache counts as full only when a positive threshold is known, so with the starting
        // -1 a fetch is always made, and through it the server can send a threshold. Example:
        // threshold 3 with 3 cached dispatches at once; with 2 cached, a fetch is made with count
        // "2".
        boolean isFull = unionListCache.size() >= unionListThreshold && unionListThreshold > 0 ? true : false;
        if (isFull) {
            dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
        } else {
            // The current cache size is passed to fetchAdsCount as its count argument.
            fetchAdsCount(unionListCache.size(), new AdsFillCallback() {
                @Override
                public void onSuccess(ArrayList<News> dspResult, ArrayList<News> result) {

                    if (!CollectionUtils.isEmpty(result)) {
                        for (News ads : result) {
                            unionListCache.add(ads);
                        }
                        DebugLog.log("THRESHOLD_LIST>>" + unionListThreshold + "\nmUnionAdsListCacheList.size()>>" + unionListCache.size());
                    }

                    // This check lacks the positive-threshold guard of the first one, so a
                    // threshold of -1, or 0 from NumberUtils.toInt on text that is not a number,
                    // counts as full and dispatches after one fetch.
                    final boolean isFull = unionListCache.size() >= unionListThreshold ? true : false;

                    if (isFull) {
                        dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                    } else {
                        // Example with maxTryCount 5: misses raise the counter to 1 through 5 and
                        // retry each time; the sixth miss makes it 6 and dispatches with whatever
                        // the cache holds. Each retry is a new fetch started from inside this
                        // callback, so the attempts are chained rather than looped.
                        listTryCount++;
                        if (listTryCount > maxTryCount) {
                            dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                        } else {
                            DebugLog.log("onSuccess:\nlistTryCount>>" + listTryCount);
                            DebugLog.log(unionListCache);
                            fillListAds(dspList, adsFillCallback, isFillCacheOnly);
                        }
                    }
                }

                @Override
                public void onThreshold(Object... objects) {
                    // An event with no values resets the threshold to -1. Otherwise the first
                    // value is cast to String and parsed, with text that is not a number giving 0.
                    // Being static, the new threshold applies to every later list fill.
                    if (CollectionUtils.isEmpty(objects)) {
                        unionListThreshold = noThreshold;
                    } else {
                        String threshold = (String) objects[0];
                        unionListThreshold = NumberUtils.toInt(threshold);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    // A failed fetch follows the same full check and counter rules as a short
                    // success, so failures also use up the retry budget.
                    final boolean isFull = unionListCache.size() >= unionListThreshold ? true : false;

                    if (isFull) {
                        dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                    } else {
                        listTryCount++;
                        if (listTryCount > maxTryCount) {
                            dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                        } else {
                            DebugLog.log("onError:\nlistTryCount>>" + listTryCount);
                            DebugLog.log(unionListCache);
                            fillListAds(dspList, adsFillCallback, isFillCacheOnly);
                        }
                    }
                }

            });
        }
    }

    /**
     * 普通详情页广告
     */
    private void requestNormalDetailAds() {
        // Kept for this request: one started before this answer comes overwrites the fields.
        final AdsRequestListener listener = this.listener;
        final String contentId = this.contentId;
        final String subContentId = this.subContentId;
        final String position = this.position;

        // Same flow as the list request, except the slots are split between middleTypes and
        // detailListTypes, and the refill is driven by two caches.
        this.fetchAds(AdsRequestType.NORMAL_DETAIL, new AdsFetchListener() {
            @Override
            public void onSuccess(ArrayList<News> result, ArrayList<Type> typeList) {

                // Slots are routed by position: "middle" goes to middleTypes, "list" and any other
                // non-empty value go to detailListTypes, and empty positions are dropped.
                // insertNormalDetailAds later uses only the detailListTypes entries whose position
                // is all digits.
                if (!CollectionUtils.isEmpty(typeList)) {
                    for (Type type : typeList) {
                        String position = type.getPosition();
                        if (StringUtils.isEmpty(position)) continue;
                        switch (position) {
                            case "middle":
                                middleTypes.add(type);
                                break;
                            case "list":
                            default:
                                detailListTypes.add(type);
                                break;
                        }
                    }
                }

                fillNormalDetailAds(result, new AdsFillCallback() {
                    @Override
                    public void onSuccess(ArrayList<News> result, ArrayList<News> pUnionList) {
                        DebugLog.log(result);
                        DebugLog.log(pUnionList);
                        listener.onSuccess(result, pUnionList, contentId, subContentId, position, AdsRequestType.NORMAL_DETAIL);

                        // A refill starts when either detail cache is below its threshold;
                        // fillNormalDetailAds then fetches until both are satisfied or a counter
                        // runs out.
                        if (normalDetailCache.size() < normalDetailThreshold || detailListCache.size() < detailListThreshold) {
                            fillNormalDetailAds(null, null, true);
                        }
                    }


                    @Override
                    public void onError(String errorId, String msg) {
                        listener.onError(errorId, msg);
                        if (normalDetailCache.size() < normalDetailThreshold || detailListCache.size() < detailListThreshold) {
                            fillNormalDetailAds(null, null, true);
                        }
                    }
                }, false);
            }


            @Override
            public void onError(String errorId, String msg) {

                listener.onError(errorId, msg);
            }
        });

    }

    /**
     * 填充普通详情页广告
     */
    private void fillNormalDetailAds(final ArrayList<News> dspList, final AdsFillCallback adsFillCallback, final boolean isFillCacheOnly) {
        // Full only when both caches meet their thresholds and both thresholds are positive.
        // Example: middle threshold 2 with 2 cached and list threshold 2 with 1 cached is not
        // full, so a fetch is made.
        boolean isFull = normalDetailCache.size() >= normalDetailThreshold && normalDetailThreshold > 0
                && detailListCache.size() >= detailListThreshold && detailListThreshold > 0 ? true : false;
        if (isFull) {
            dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
        } else {
            fetchAdsCount(unionListCache.size(), new AdsFillCallback() {
                @Override
                public void onSuccess(ArrayList<News> dspResult, ArrayList<News> result) {
                    if (!CollectionUtils.isEmpty(result))
                        for (News ads : result) {
                            // Each fetched ad is routed by its Ads type, and each cache accepts
                            // ads only while below its own threshold. Entries without Ads, with an
                            // empty type or with any other type are dropped. Example: list
                            // threshold 2, list cache empty, three "list" ads arrive: the first
                            // two are added and the third is dropped at size 2.
                            Ads pAds = ads.getAds();
                            if (CollectionUtils.isEmpty(pAds) || StringUtils.isEmpty(pAds.getType()))
                                continue;
                            switch (pAds.getType()) {
                                case "middle":
                                    if (normalDetailCache.size() < normalDetailThreshold)
                                        normalDetailCache.add(ads);
                                    break;
                                case "list":
                                    if (detailListCache.size() < detailListThreshold) {
                                        detailListCache.add(ads);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    final boolean isFull = normalDetailCache.size() >= normalDetailThreshold && detailListCache.size() >= detailListThreshold ? true : false;

                    if (isFull) {
                        dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                    } else {
                        // Each miss advances only one counter: the middle counter while the middle
                        // cache is short, otherwise the list counter. Giving up and dispatching
                        // happens once either counter exceeds maxTryCount.
                        if (normalDetailCache.size() < normalDetailThreshold) {
                            normalDetailTryCount++;
                        } else {
                            detailListTryCount++;
                        }
                        if (normalDetailTryCount > maxTryCount || detailListTryCount > maxTryCount) {
                            dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                        } else {
                            DebugLog.log("onSuccess:\nnormalDetailTryCount>>" + normalDetailTryCount + " \ndetailListTryCount>>" + detailListTryCount);
                            DebugLog.log(normalDetailCache);
                            DebugLog.log(detailListCache);
                            // 重试沿用详情页填充流程
                            fillNormalDetailAds(dspList, adsFillCallback, isFillCacheOnly);
                        }
                    }
                }

                @Override
                public void onThreshold(Object... objects) {
                    if (CollectionUtils.isEmpty(objects)) {
                        normalDetailThreshold = noThreshold;
                    } else {
                        String threshold = (String) objects[0];
                        // A single value sets both detail thresholds. An empty event resets only
                        // normalDetailThreshold to -1 and leaves detailListThreshold unchanged.
                        normalDetailThreshold = NumberUtils.toInt(threshold);
                        detailListThreshold = NumberUtils.toInt(threshold);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    final boolean isFull = normalDetailCache.size() >= normalDetailThreshold && detailListCache.size() >= detailListThreshold ? true : false;

                    if (isFull) {
                        dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                    } else {
                        if (normalDetailCache.size() < normalDetailThreshold) {
                            normalDetailTryCount++;
                        } else {
                            detailListTryCount++;
                        }
                        if (normalDetailTryCount > maxTryCount || detailListTryCount > maxTryCount) {
                            dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                        } else {
                            DebugLog.log("onError:\nnormalDetailTryCount>>" + normalDetailTryCount + " \ndetailListTryCount>>" + detailListTryCount);
                            DebugLog.log(normalDetailCache);
                            DebugLog.log(detailListCache);
                            // 重试沿用详情页填充流程
                            fillNormalDetailAds(dspList, adsFillCallback, isFillCacheOnly);
                        }
                    }
                }
            });
        }
    }

    /**
     * 回调
     */
    public abstract class AdsFillCallback {
        /**
         * From fetchAdsCount the first argument is null and the second holds the fetched union
         * ads. From dispatchAds the first is the assembled list and the second is the raw DSP
         * list.
         */
        public abstract void onSuccess(ArrayList<News> result, ArrayList<News> pUnionList);

        public abstract void onError(String code, String msg);

        /**
         * No-op by default; only the callbacks created inside the fill methods override it, to
         * store a new threshold.
         */
        public void onThreshold(Object... threshold) {

        }
    }

    /**
     * Follows the list-request flow, with its own slot list, cache and threshold, and marks every
     * fetched DSP ad with type "video" before filling.
     */
    private void requestVideoPauseAds() {
        // Kept for this request: one started before this answer comes overwrites the fields.
        final AdsRequestListener listener = this.listener;
        final String contentId = this.contentId;
        final String subContentId = this.subContentId;
        final String position = this.position;

        this.fetchAds(AdsRequestType.VIDEO_PAUSE, new AdsFetchListener() {
            @Override
            public void onSuccess(ArrayList<News> result, ArrayList<Type> typeList) {

                if (!CollectionUtils.isEmpty(typeList)) {
                    videoPauseTypes.addAll(typeList);
                }
                // The DSP list is iterated directly, so it has to be non-null here. Null entries
                // and entries without Ads are skipped.
                for (News news : result) {
                    if (!CollectionUtils.isEmpty(news)) {
                        Ads ads = news.getAds();
                        if (!CollectionUtils.isEmpty(ads))
                            ads.setType("video");
                    }

                }

                fillVideoPauseAds(result, new AdsFillCallback() {
                    @Override
                    public void onSuccess(ArrayList<News> result, ArrayList<News> pUnionList) {
                        DebugLog.log(result);
                        DebugLog.log(pUnionList);
                        listener.onSuccess(result, pUnionList, contentId, subContentId, position, AdsRequestType.VIDEO_PAUSE);

                        if (videoPauseCache.size() < videoPauseThreshold) {
                            fillVideoPauseAds(null, null, true);
                        }
                    }


                    @Override
                    public void onError(String errorId, String msg) {
                        listener.onError(errorId, msg);
                        if (videoPauseCache.size() < videoPauseThreshold) {
                            fillVideoPauseAds(null, null, true);
                        }
                    }
                }, false);
            }


            @Override
            public void onError(String errorId, String msg) {

                listener.onError(errorId, msg);
            }
        });
    }

    /**
     * 填充视频暂停广告
     */
    final void fillVideoPauseAds(final ArrayList<News> dspList, final AdsFillCallback adsFillCallback, final boolean isFillCacheOnly) {
        // Same full test as fillListAds: with no positive threshold known, a fetch is always made
        // first.
        boolean isFull = videoPauseCache.size() >= videoPauseThreshold && videoPauseThreshold > 0 ? true : false;
        if (isFull) {
            dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
        } else {
            // Here the count argument is the video pause cache size.
            fetchAdsCount(videoPauseCache.size(), new AdsFillCallback() {
                @Override
                public void onSuccess(ArrayList<News> dspResult, ArrayList<News> result) {

                    if (!CollectionUtils.isEmpty(result)) {
                        for (News news : result) {
                            videoPauseCache.add(news);
                        }
                    }

                    // Without the positive-threshold guard, a threshold of -1 or 0 counts as full
                    // after one fetch, as in fillListAds.
                    final boolean isFull = videoPauseCache.size() >= videoPauseThreshold ? true : false;

                    if (isFull) {
                        dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                    } else {
                        videoPauseTryCount++;
                        if (videoPauseTryCount > maxTryCount) {
                            dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                        } else {
                            DebugLog.log("onSuccess:\nvideoPauseTryCount>>" + videoPauseTryCount);
                            DebugLog.log(videoPauseCache);
                            fillVideoPauseAds(dspList, adsFillCallback, isFillCacheOnly);
                        }
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    boolean isFull = videoPauseCache.size() >= videoPauseThreshold ? true : false;
                    if (isFull) {
                        dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                    } else {
                        videoPauseTryCount++;
                        if (videoPauseTryCount > maxTryCount) {
                            dispatchAds(dspList, adsFillCallback, isFillCacheOnly);
                        } else {
                            DebugLog.log("onError:\nvideoPauseTryCount>>" + videoPauseTryCount);
                            DebugLog.log(videoPauseCache);
                            fillVideoPauseAds(dspList, adsFillCallback, isFillCacheOnly);
                        }
                    }
                }

                @Override
                public void onThreshold(Object... objects) {
                    if (CollectionUtils.isEmpty(objects)) {
                        videoPauseThreshold = noThreshold;
                    } else {
                        String threshold = (String) objects[0];
                        // Parsed like the list threshold: the first value is cast to String, and
                        // text that is not a number gives 0.
                        videoPauseThreshold = NumberUtils.toInt(threshold);
                    }
                }
            });
        }
    }

    /**
     * 视频详情页广告
     */
    private void requestVideoDetailAds() {
listener.onError("","");
        return;
    }

    /**
     * 调用Ads SDK 获取广告
     *
     * @param requestType  Ads请求来源类型
     * @param fetchListener Ads获取监听
     */
    private void fetchAds(AdsRequestType requestType, final AdsFetchListener fetchListener) {
        // Results arrive through onEvent, and handleResponse below is left empty. The request
        // fields read here are the ones current when the fetch starts.
        AdsRequest.getInstance2().loadAds(requestTag, activity,
                requestType.getValue(), columnTag, contentId, subContentId, position, new SimpleCallback<DfttAdvertisment, ArrayList<News>>() {
                    @Override
                    public void onEvent(Object... objects) {

                        // No event values at all is reported as a fetch error.
                        if (CollectionUtils.isEmpty(objects)) {
                            fetchListener.onError("", "can't get dsp Ads !!!");
                            return;
                        }
                        ArrayList<News> dspList = (ArrayList<News>) objects[0];
                        ArrayList<Type> insertTypeList = new ArrayList<>();

                        // A slot list is read only when the event carries exactly two values, so a
                        // single value yields DSP ads and no slots.
                        if (objects.length == 2) {
                            ArrayList<Type> result = (ArrayList) objects[1];
                            if (!CollectionUtils.isEmpty(result)) {
                                // Digit positions are shifted by the number of digit slots before
                                // them, so inserted ads account for earlier insertions. Example:
                                // sorts 3, 5, 8 become 3+0=3, 5+1=6, 8+2=10, and each position
                                // string is rewritten to match. Slots without a digit position
                                // keep their values and do not advance skipSum.
                                int skipSum = 0;
                                for (Type type : result) {
                                    if (!CollectionUtils.isEmpty(type) && NumberUtils.isDigits(type.getPosition())) {
                                        int position = type.getSort() + skipSum++;
                                        type.setSort(position);
                                        type.setPosition("" + position);
                                    }
                                }
                                insertTypeList.addAll(result);
                            }
                        }

                        // Success needs DSP ads or slots, so onSuccess can receive an empty or
                        // null DSP list when only slots came back.
                        if (!CollectionUtils.isEmpty(dspList) || !CollectionUtils.isEmpty(insertTypeList)) {
                            fetchListener.onSuccess(dspList, insertTypeList);
                        } else {
                            fetchListener.onError("", "can't get dsp ads and insert postion list !!!");
                        }
                    }


                    @Override
                    public void handleResponse(ArrayList<News> newsList, DfttAdvertisment compatibleBean, @Nullable Response response) {

                    }



                    @Override
                    public void onError(String code, String msg, @Nullable Response response, @Nullable Exception e) {

                        // Transport or server errors are forwarded with their code and message;
                        // the response and exception are dropped.
                        fetchListener.onError(code, msg);
                    }
                });
    }

    /**
     * 请求返回Ads数量
     *
     * @param count           当前缓存数量
     * @param adsFillCallback 广告填充结果监听
     */
    private void fetchAdsCount(final int count, final AdsFillCallback adsFillCallback) {
        // Sends the current cache size as a string. A response list maps to onSuccess(null, list),
        // an event maps to onThreshold, and an error maps to onError.
        AdsRequest.getInstance2().loadAdsWithJson(this.requestTag, this.activity,
                this.requestType.getValue(), this.columnTag, this.contentId, this.subContentId, this.position, "" + count, new SimpleCallback<DfttAdvertisment,ArrayList<News>>() {
                    @Override
                    public void handleResponse(ArrayList<News> newsList, DfttAdvertisment compatibleBean, @Nullable Response response) {
                        adsFillCallback.onSuccess(null, newsList);
                    }

                    @Override
                    public void onEvent(Object... objects) {
                        adsFillCallback.onThreshold(objects);
                    }



                    @Override
                    public void onError(String code, String msg, @Nullable Response response, @Nullable Exception e) {
                        adsFillCallback.onError(code, msg);
                    }
                });
    }

    /**
     * 分发广告，插入到广告列表
     *
     * @param dspList         dsp广告
     * @param adsFillCallback 广告填充结果监听
     * @param isFillCacheOnly 是否只缓存
     */
    final void dispatchAds(final ArrayList<News> dspList, final AdsFillCallback adsFillCallback, boolean isFillCacheOnly) {
        // All four counters are reset whatever the request kind, so a dispatch also restarts the
        // retry budget of the other kinds.
        this.listTryCount = 0;
        this.normalDetailTryCount = 0;
        this.detailListTryCount = 0;
        this.videoPauseTryCount = 0;
        // if just cache
        if (isFillCacheOnly) {
            // In cache-only mode nothing is assembled and the callback is not called, which is why
            // the refill calls can pass null for both.
            DebugLog.log("isFillCacheOnly>>" + isFillCacheOnly);
        } else {
            ArrayList<News> result = new ArrayList<>();
            // Outside cache-only mode dspList has to be non-null, because addAll reads it.
            result.addAll(dspList);
            switch (requestType) {
                case LIST:
                    // Cleared so that only ads placed into slots are returned, not the whole DSP
                    // list.
                    result.clear();
                    this.insertListAds(result, dspList, listTypes, unionListCache);
                    break;
                case NORMAL_DETAIL:
                    result.clear();
                    this.insertNormalDetailAds(result, dspList, middleTypes, normalDetailCache, detailListTypes, detailListCache);
                    break;
                // VIDEO_DETAIL and unknown kinds return the full copy of the DSP list unchanged.
                case VIDEO_DETAIL:
                    break;
                case VIDEO_PAUSE:
                    result.clear();
                    this.insertListAds(result, dspList, videoPauseTypes, videoPauseCache);
                    // When no video pause slot produced an ad, the raw DSP ads are returned
                    // instead of an empty list.
                    if (CollectionUtils.isEmpty(result)) {
                        result.addAll(dspList);
                    }
                    break;
                default:
                    break;
            }
            DebugLog.log(result);
            // The second argument is always the original DSP list, passed on unchanged.
            adsFillCallback.onSuccess(result, dspList);
        }
    }

    /**
     * 插入普通详情页广告
     *
     * @param result        广告列表 result
     * @param dspList       dsp广告
     * @param middleTypeList      中间广告位
     * @param middleCache   中间广告缓存池
     * @param detailTypeList      详情广告位
     * @param detailCache   详情广告缓存池
     */
    private void insertNormalDetailAds(ArrayList<News> result, ArrayList<News> dspList, ArrayList<Type> middleTypeList, CopyOnWriteArrayList<News> middleCache, ArrayList<Type> detailTypeList, CopyOnWriteArrayList<News> detailCache) {

        // 插入中间广告位置
        for (Type type : middleTypeList) {
            // Only slots with position "middle" and a source are used. A "dsp" slot takes the
            // first DSP ad typed "middle" and moves on to the next slot; a slot with an unknown
            // source is skipped.
            if (CollectionUtils.isEmpty(type) || !StringUtils.equalsIgnoreCase(type.getPosition(), "middle") || StringUtils.isEmpty(type.getSource())) continue;
            switch (type.getSource()) {
                case "dsp":
                    for (News dspNews : dspList) {
                        if (CollectionUtils.isEmpty(dspNews)) {
                            continue;
                        }
                        Ads dspAds = dspNews.getAds();
                        if (!CollectionUtils.isEmpty(dspAds) && StringUtils.equalsIgnoreCase("middle", dspAds.getType())) {
                            dspAds.setType("middle");
                            dspAds.setDsp(true);
                            StatisticsLog statisticsLog = dspNews.getStatisticsLog();
                            // Detail ads get slot -1, while list ads take their slot from the
                            // request position.
                            statisticsLog.setSlot(-1);
                            statisticsLog.setPageType("detail");
                            statisticsLog.setAdsType("middle");
                            dspNews.setStatisticsLog(statisticsLog);
                            result.add(dspNews);
                            break;
                        }
                    }
                    continue;
                case "union":
                    if (CollectionUtils.isEmpty(middleCache)) {
                        break;
                    }
                    for (int index = 0; index < middleCache.size(); index++) {
                        News news = middleCache.remove(index);
                        if (CollectionUtils.isEmpty(news)) {
                            continue;
                        }
                        final Ads ads = news.getAds();
                        if (!CollectionUtils.isEmpty(ads)) {
                            ads.setDsp(false);
                            ads.setType("middle");
                            final StatisticsLog statisticsLog = news.getStatisticsLog();
                            statisticsLog.setSlot(-1);
                            statisticsLog.setPageType("detail");
                            statisticsLog.setAdsType("middle");
                            news.setStatisticsLog(statisticsLog);
                            result.add(news);
                            break;
                        }
                    }
                    continue;
                default:
                    continue;
            }
            // 中间联运缓存为空时不再插入其余广告
            return;
        }

        // At most one DSP ad typed "list" is kept, so at most one "dsp" list slot gets an ad per
        // call, and later "dsp" slots are left empty.
        LinkedList<News> tempDspList = new LinkedList<>();

        for (News dspNews : dspList) {
            if (CollectionUtils.isEmpty(dspNews)) continue;
            Ads ads = dspNews.getAds();
            if (!CollectionUtils.isEmpty(ads) && StringUtils.equalsIgnoreCase("list", ads.getType())) {
                tempDspList.add(dspNews);
                break;
            }
        }


        // 插入列表广告位
        for (Type type : detailTypeList) {
            // List slots need an all-digit position, which fetchAds gives to the slots it
            // renumbered.
            if (CollectionUtils.isEmpty(type) || !NumberUtils.isDigits(type.getPosition()) || StringUtils.isEmpty(type.getSource())) continue;
            switch (type.getSource()) {
                case "dsp":
                    if (!CollectionUtils.isEmpty(tempDspList)) {
                        News dspNews = tempDspList.removeFirst();
                        Ads ads = dspNews.getAds();
                        ads.setPosition(type.getSort());
                        ads.setDsp(true);
                        StatisticsLog statisticsLog = dspNews.getStatisticsLog();
                        statisticsLog.setSlot(-1);
                        statisticsLog.setSort(type.getSort());
                        statisticsLog.setPageType("detail");
                        statisticsLog.setAdsType(type.getPosition());
                        dspNews.setStatisticsLog(statisticsLog);
                        result.add(dspNews);
                    }
                    break;
                case "union":
                    if (CollectionUtils.isEmpty(detailCache)) {
                        break;
                    }
                    // Each union slot takes the head of the detail cache, so ads are used in the
                    // order they were cached and are removed so no later request inserts them
                    // again.
                    final News news = detailCache.remove(0);
                    Ads ads = news.getAds();
                    ads.setPosition(type.getSort());
                    ads.setDsp(false);
                    StatisticsLog statisticsLog = news.getStatisticsLog();
                    statisticsLog.setSlot(-1);
                    statisticsLog.setSort(type.getSort());
                    statisticsLog.setPageType("detail");
                    statisticsLog.setAdsType(type.getPosition());
                    news.setStatisticsLog(statisticsLog);
                    result.add(news);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 插入列表广告
     *
     * @param result      广告列表result
     * @param dspList     dsp广告
     * @param typeList    广告位
     * @param unionCache  联运广告缓存池
     */
    private void insertListAds(final ArrayList<News> result, final ArrayList<News> dspList, final ArrayList<Type> typeList, CopyOnWriteArrayList<News> unionCache) {
        // index walks dspList in order: each "dsp" slot takes the next DSP ad, and once they run
        // out further "dsp" slots are skipped. Each "union" slot removes the cache head. Example:
        // slots dsp, union, dsp with DSP ads d1, d2 and cache u1 give d1, u1, d2, each carrying
        // its slot sort as position.
        int index = 0;
        for (Type type : typeList) {

            if (CollectionUtils.isEmpty(type) || StringUtils.isEmpty(type.getSource()) || !NumberUtils.isDigits(type.getPosition())) continue;
            DebugLog.log(type);
            switch (type.getSource()) {
                case "dsp":
                    if (index >= dspList.size()) continue;
                    News dspNews = dspList.get(index++);
                    Ads ads = dspNews.getAds();
                    ads.setPosition(type.getSort());
                    ads.setDsp(true);
                    StatisticsLog statisticsLog = dspNews.getStatisticsLog();
                    // The slot number is the request position parsed as int, or 0 when it is not a
                    // number.
                    statisticsLog.setSlot(NumberUtils.toInt(position));
                    statisticsLog.setSort(type.getSort());
                    statisticsLog.setAdsType(type.getPosition());
                    statisticsLog.setPageType("list");
                    dspNews.setStatisticsLog(statisticsLog);
                    result.add(dspNews);
                    break;
                case "union":
                    if (CollectionUtils.isEmpty(unionCache)) {
                        break;
                    }
                    final News news = unionCache.remove(0);
                    ads = news.getAds();
                    ads.setPosition(type.getSort());
                    ads.setDsp(false);
                    statisticsLog = news.getStatisticsLog();
                    statisticsLog.setSort(type.getSort());
                    statisticsLog.setSlot(NumberUtils.toInt(position));
                    statisticsLog.setPageType("list");
                    statisticsLog.setAdsType(type.getPosition());
                    news.setStatisticsLog(statisticsLog);
                    result.add(news);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unlike setRequestParams, this also empties every ad cache.
     */
    private void clearAllCaches() {
        unionListCache.clear();
        listTypes.clear();
        listTryCount = 0;
        normalDetailCache.clear();
        middleTypes.clear();
        normalDetailTryCount = 0;
        detailListCache.clear();
        detailListTypes.clear();
        detailListTryCount = 0;
        pendingCache.clear();
        pendingTypes.clear();
        pendingTryCount = 0;
        videoPauseCache.clear();
        videoPauseTypes.clear();
        videoPauseTryCount = 0;
    }

    /**
     * 清除过期的Ads
     */
    private void cleanExpiredCaches() {
        // 列表/详情页面的广告
        removeExpiredAds(unionListCache);
        removeExpiredAds(normalDetailCache);
        removeExpiredAds(detailListCache);
        removeExpiredAds(pendingCache);
        removeExpiredAds(videoPauseCache);

    }

    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so removing entries inside the loop does
     * not throw. Null entries, entries without Ads and entries lacking a timestamp or duration are
     * all removed.
     */
    private void removeExpiredAds(CopyOnWriteArrayList<News> caches) {
        long now = System.currentTimeMillis();
        if (!CollectionUtils.isEmpty(caches)) {
            for (News news : caches) {
                if (CollectionUtils.isEmpty(news)) {
                    caches.remove(news);
                    continue;
                }
                final Ads ads = news.getAds();
                if (CollectionUtils.isEmpty(ads)) {
                    caches.remove(news);
                    continue;
                }
                final String timestamp = ads.getTimestamp();
                final String duration = ads.getDuration();
                if (!StringUtils.isEmpty(timestamp) && !StringUtils.isEmpty(duration)) {
                    // Example: timestamp 1000, duration 500, now 1600 gives an interval of 600 >
                    // 500, so the ad is removed; at now 1400 it stays. Text that is not a number
                    // parses as 0.
                    long interval = now - NumberUtils.toLong(timestamp);
                    if (interval > NumberUtils.toLong(duration)) {
                        caches.remove(news);
                    }
                } else {
                    caches.remove(news);
                }
            }
        }
    }

    /**
     * 广告请求类型
     */
    public enum AdsRequestType {
        /**
         * The string values are sent as the request type with each fetch.
         */
        LIST("list"),
        NORMAL_DETAIL("detail"),
        VIDEO_DETAIL("videodetail"),
        VIDEO_PAUSE("video");

        private String value;

        AdsRequestType(String type) {
            this.value = type;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * Ads 获取监听
     */
    public interface AdsFetchListener {
        /**
         * result can be null or empty when the server returned only slots; typeList is never null
         * when it comes from fetchAds.
         */
        void onSuccess(ArrayList<News> result, ArrayList<Type> typeList);

        void onError(String errorId, String msg);
    }

    /**
     * Ads 请求监听
     */
    public interface AdsRequestListener {
        /**
         * Callers in this class pass contentId, subContentId and position in the three string
         * parameters, whatever their names here.
         */
        void onSuccess(ArrayList<News> result, ArrayList<News> pUnionList, String type, String columnid, String position, AdsRequestType requestType);

        void onError(String errorId, String msg);
    }
}
