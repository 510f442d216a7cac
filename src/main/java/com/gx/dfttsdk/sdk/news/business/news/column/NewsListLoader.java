/*
 * Loads news data from server endpoints through OkHttpUtils, converts the server beans with
 * NewsBeanConverter and hands the results to a SimpleCallback. Each public method first checks its
 * context with CollectionUtils.isAvailable and calls onError with all-null arguments, sending no
 * request, when that check fails. Column loading merges the fetched columns with those in
 * ColumnTagCache and writes the merged order back to the cache. Requests that post parameters
 * reuse one HttpParams instance and clear it first. Two paging keys, startKey and newKey, are set
 * by parseKeys from raw response bodies and sent by loadNewsList on the next page.
 */
package com.gx.dfttsdk.sdk.news.business.news.column;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.request.typed.TypedRequest;
import com.gx.dfttsdk.news.core_framework.services.ServiceHolder;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpParams;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.business.localcache.help.ColumnTagCache;
import com.gx.dfttsdk.sdk.news.common.api.ApiUrls;
import com.gx.dfttsdk.sdk.news.common.api.callback.ResponseCallback;
import com.gx.dfttsdk.sdk.news.common.base.enumparams.LoadingProgressTypeEnum;
import com.gx.dfttsdk.sdk.news.common.converter.NewsBeanConverter;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsTopicInfo;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯列表相关数据接口加载器
 */

public class NewsListLoader extends ServiceHolder {

    /**
     * JSON field names that parseKeys reads from response bodies; NEW_KEY is also the request
     * parameter name loadNewsList posts, while the END_KEY value is stored in startKey and posted
     * as "startkey".
     */
    private static final String NEW_KEY = "newkey";
    private static final String END_KEY = "endkey";

    /**
     * Obtains the loader from ServiceHolder.create for this class.
     */
    public static NewsListLoader getInstance6() {
        return create(NewsListLoader.class);
    }

    /**
     * Reused by every request that posts parameters; each clears it before putting its own keys,
     * so entries such as pgnum from an earlier request are not sent with the next one.
     */
    private HttpParams params = new HttpParams();

    // 接口返回的参数
    private String startKey = "";
    /**
     * Paging cursor shared by every loader method. parseKeys overwrites it from the responses of
     * loadNewsList and loadNewsByType that carry the keys.
     */
    private String newKey = "";

    /**
     * Fetches the columns, converts them to ColumnTag and lets mergeColumns reorder them in place
     * and cache them before the caller sees them; on a failed request the cached tags are returned
     * instead.
     */
    public void loadColumns(final Activity activity, final SimpleCallback<ArrayList<DfttColumn>, LinkedList<ColumnTag>> callback) {

        if (!CollectionUtils.isAvailable(activity)) {
            callback.onError(null, null, null, null);
            return;
        }

        params.clear();
        OkHttpUtils.post(ApiUrls.COLUMNS).tag(activity).execute(new ResponseCallback<ArrayList<DfttColumn>>(activity, LoadingProgressTypeEnum.LOADING_NONE) {

            @Override
            public void handleResponse(ArrayList<DfttColumn> response, Call call, Response rawResponse) {
                LinkedList<ColumnTag> columnTags = new LinkedList<>();
                // mergeColumns edits this converted list in place, so the list passed to
                // handleResponse already carries the merged order.
                columnTags = NewsBeanConverter.toColumnTags(response);

                mergeColumns(activity, columnTags);
                callback.handleResponse(columnTags, response, rawResponse);
            }

            @Override
            public void onError(String msgCode, String msg, Call call, @Nullable Response response, @Nullable Exception e) {
                // The merge call on this empty list does nothing, so the result below is the
                // cached tags alone.
                LinkedList<ColumnTag> columnTags = new LinkedList<>();
                mergeColumns(activity, columnTags);
                ArrayList<ColumnTag> cachedTags = ColumnTagCache.getInstance(activity).getTags();
                if (!CollectionUtils.isEmpty(cachedTags)) {
                    columnTags.addAll(cachedTags);
                }
                // A cached list is delivered through onEvent rather than handleResponse, without
                // the raw response; only when the cache is also empty does the server's error code
                // reach onError.
                if (CollectionUtils.isEmpty(columnTags)) {
                    callback.onError(msgCode, msg, response, e);
                } else {
                    callback.onEvent(columnTags);
                }

            }
        });
    }


    /**
     * 合并栏目，保留图片栏目，处理栏目的置顶等
     */
    private void mergeColumns(Activity activity, LinkedList<ColumnTag> columnTags) {
        // An empty list returns here unchanged and the cache is not touched. So the onError branch
        // in loadColumns reads the cached columns itself.
        if (CollectionUtils.isEmpty(columnTags)) {
            return;
        }

        // 设置为普通栏目类型
        for (ColumnTag columnTag : columnTags) {
            // Every incoming tag is marked NORMAL before merging, whatever type the server gave
            // it.
            columnTag.setColumnType("NORMAL");
        }

        // 添加图片栏目
        ColumnTag imageTag = new ColumnTag();
        imageTag.setTitle("图片");
        imageTag.setColumnType("GALLERY");
        imageTag.setSubscribed(true);
        imageTag.setPinned(true);
        imageTag.setFixed(true);

        ArrayList<ColumnTag> tops = new ArrayList<>();

        // 获取缓存中栏目信息，和将要合并的栏目信息相同的栏目的部分属性替换为缓存中的栏目
        ColumnTagCache columnTagCache = ColumnTagCache.getInstance(activity);
        ArrayList<ColumnTag> cacheTags = columnTagCache.getTags();

        // With no cache the gallery tag goes second when there are at least two tags, otherwise
        // last: [A] becomes [A, 图片], and [A, B, C] becomes [A, 图片, B, C]. The result is saved as
        // the first cache.
        if (CollectionUtils.isEmpty(cacheTags)) {
            // 缓存中不存在栏目
            if (!CollectionUtils.isEmpty(columnTags)) {
                // 添加图片栏目
                if (columnTags.size() <= 1) {
                    columnTags.add(imageTag);
                } else {
                    columnTags.add(1, imageTag);
                }
                columnTagCache.saveTags(columnTags);
            }

        } else {
            // 缓存中存在栏目
            ArrayList<ColumnTag> newTags = new ArrayList<>();
            // Collects the tags that end up unsubscribed after the merge; they are placed after
            // all subscribed ones.
            ArrayList<ColumnTag> unCachedTags = new ArrayList<>();
            // 与缓存中的栏目匹配并分组
            for (ColumnTag columnTag : columnTags) {
                // 跳过非普通类型的频道
                if (columnTag.isChannel() && !StringUtils.equals(columnTag.getColumnType(), "NORMAL")) {
                    continue;
                }

                // 和缓存中的栏目进行匹配，并合并
                ColumnTag mapedTag = findMatchingColumn(columnTag, cacheTags);
                if (!CollectionUtils.isEmpty(mapedTag)) {
                    columnTag.setSubscribed(mapedTag.isSubscribed());
                }
                // 已订阅的栏目放到前面
                if (columnTag.isSubscribed()) {
                    tops.add(columnTag);
                } else {
                    unCachedTags.add(columnTag);
                }
            }
            // 找到缓存中的置顶栏目
            ColumnTag cacheColumn;
            for (ColumnTag columnTag : cacheTags) {
                // Only cached tags that are subscribed, are channels and have a non-empty URL are
                // considered; of those, the non-NORMAL pinned ones are re-inserted.
                if (!columnTag.isSubscribed() || !columnTag.isChannel() || StringUtils.isEmpty(columnTag.getUrl())) {
                    continue;
                }
                cacheColumn = columnTag;

                // 添加置顶栏目
                if (!StringUtils.equals(cacheColumn.getColumnType(), "NORMAL") && cacheColumn.isPinned()) {
                    newTags.add(cacheColumn);
                }
            }

            // Pinned cached columns are inserted after the first subscribed tag, or appended when
            // there are zero or one: tops [A, B] with newTags [G] becomes [A, G, B].
            if (tops.size() <= 1) {
                tops.addAll(newTags);
            } else {
                tops.addAll(1, newTags);
            }

            // Final order is subscribed tags (with the pinned ones inserted) followed by
            // unsubscribed tags; this order is cached and becomes the caller's result.
            LinkedList<ColumnTag> newColumns = new LinkedList<>();

            if (!CollectionUtils.isEmpty(tops)) {
                newColumns.addAll(tops);
            }
            if (!CollectionUtils.isEmpty(unCachedTags)) {
                newColumns.addAll(unCachedTags);
            }

            columnTagCache.saveTags(newColumns);

            // The caller's list is cleared and refilled rather than replaced, because loadColumns
            // keeps using the same reference.
            columnTags.clear();
            if (!CollectionUtils.isEmpty(newColumns)) {
                columnTags.addAll(newColumns);
            }
        }

    }

    /**
     * Returns the first cached tag whose name and URL both equal the source's, compared with
     * StringUtils.equals so two nulls count as equal; returns null when none matches.
     */
    private ColumnTag findMatchingColumn(ColumnTag sourceColumn, ArrayList<ColumnTag> destColumns) {
        for (ColumnTag destColumn : destColumns) {
            if (StringUtils.equals(sourceColumn.getName(), destColumn.getName()) &&
                    StringUtils.equals(sourceColumn.getUrl(), destColumn.getUrl())) {
                return destColumn;
            }
        }
        return null;
    }

    /**
     * The startKey argument is posted as "type" and must be non-empty, while the startKey field is
     * posted as "startkey"; pageCount is posted as "idx".
     */
    public void loadNewsList(final Activity activity, final ColumnTag column, String startKey, int pageNum, int pageCount, final SimpleCallback<ArrayList<DfttNewsInfo>, LinkedList<News>> callback) {

        if (!CollectionUtils.isAvailable(activity)) {
            callback.onError(null, null, null, null);
            return;
        }

        params.clear();
        if (StringUtils.isEmpty(startKey)) {
            callback.onError(null, null, null, null);
            return;
        }

        // Page 1 clears both keys, so a refresh posts empty cursors instead of continuing from the
        // previous page.
        if (pageNum == 1) {
            // 刷新时，参数清空
            this.startKey = "";
            this.newKey = "";
        }

        // These keys hold whatever parseKeys stored from the last response body that carried them.
        params.put("startkey", this.startKey);
        params.put(NEW_KEY, this.newKey);
        params.put("type", startKey);
        params.put("pgnum", "" + pageNum);
        params.put("idx", "" + pageCount);
        OkHttpUtils.post(ApiUrls.NEWS_LIST)
                .tag(activity).params(params).execute(new ResponseCallback<ArrayList<DfttNewsInfo>>(activity, LoadingProgressTypeEnum.LOADING_NONE) {

            @Override
            public void handleResponse(ArrayList<DfttNewsInfo> response, Call call, Response rawResponse) {
                callback.handleResponse(NewsBeanConverter.toNewsList(response, column), response, rawResponse);
            }

            @Override
            public void onError(String msgCode, String msg, Call call, @Nullable Response response, @Nullable Exception e) {
                callback.onError(msgCode, msg, response, e);
            }

            // The raw body is parsed here because the keys for the next page are read from the
            // top-level JSON, not from the converted list.
            @Override
            public void onResponseBody(Response response, String json) {
                // 获取返回的数据的参数值
                parseKeys(json);
            }
        });
    }

    /**
     * Reads top-level "endkey" into startKey and "newkey" into newKey; an absent field leaves its
     * key unchanged, and a body that is not valid JSON leaves both unchanged. Example:
     * {"endkey":"k2","newkey":"n2"} makes the next page post startkey=k2 and newkey=n2.
     */
    private void parseKeys(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.has(END_KEY)) {
                startKey = jsonObject.getString(END_KEY);
            }
            if (jsonObject.has(NEW_KEY)) {
                newKey = jsonObject.getString(NEW_KEY);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 根据类型获取推荐内容
     */
    public void loadNewsByType(final Context context, String type, String num, String supportFullVideo, final SimpleCallback<ArrayList<DfttNewsInfo>, LinkedList<News>> callback) {

        // Uses TypedRequest instead of ResponseCallback and accepts any Context. supportFullVideo
        // is posted as "reqnum" without a check.
        if (!CollectionUtils.isAvailable(context)) {
            callback.onError(null, null, null, null);
            return;
        }

        params.clear();
        if (CollectionUtils.isEmpty(type) || StringUtils.isEmpty(num)) {
            callback.onError(null, null, null, null);
            return;
        }

        params.put("type", type);
        params.put("num", "" + num);
        params.put("reqnum", supportFullVideo);
        OkHttpUtils.post(ApiUrls.NEWS_BY_TYPE)
                .tag(context).params(params).execute(new TypedRequest<ArrayList<DfttNewsInfo>>() {
            @Override
            public void handleResponse(ArrayList<DfttNewsInfo> response, Call call, Response rawResponse) {
                // Converted without a column, unlike loadNewsList and loadNewsByUrl.
                callback.handleResponse(NewsBeanConverter.toNewsList(response, null), response, rawResponse);
            }

            @Override
            public void onError(String msgCode, String msg, Call call, @Nullable Response response, @Nullable Exception e) {
                callback.onError(msgCode, msg, response, e);
            }

            // Keys found in this body overwrite the shared cursors, so they change what the next
            // loadNewsList page posts.
            @Override
            public void onResponseBody(Response response, String json) {
                // 获取返回的数据的参数值
                parseKeys(json);

                // Runs after the keys are parsed and hands the caller the unparsed body.
                callback.onMessage(json);
            }
        });

    }

    /**
     * Sends a GET to the caller's URL with no parameters and does not touch the paging keys.
     */
    public void loadTopicNews(final Activity activity, String url, final SimpleCallback<DfttNewsTopicInfo, LinkedList<News>> callback) {

        if (!CollectionUtils.isAvailable(activity)) {
            callback.onError(null, null, null, null);
            return;
        }

        if (StringUtils.isEmpty(url)) {
            callback.onError(null, null, null, null);
            return;
        }

        OkHttpUtils.get(url)
                .tag(activity).execute(new ResponseCallback<DfttNewsTopicInfo>(activity) {

            @Override
            public void handleResponse(DfttNewsTopicInfo response, Call call, Response rawResponse) {
                LinkedList<News> newses = NewsBeanConverter.toTopicNewsList(response);
                // The topic response yields both an item list and a separate head item.
                News chunk = NewsBeanConverter.toTopicHeadNews(response);
                // Each item's statistics log is set to page 1 with a 1-based position, so the
                // third item gets index 3; items without a log are skipped.
                for (int i = 0, size = newses.size(); i < size; i++) {
                    News news = newses.get(i);
                    StatisticsLog statisticsLog = news.getStatisticsLog();
                    if (!CollectionUtils.isEmpty(statisticsLog)) {
                        statisticsLog.setPage(1);
                        statisticsLog.setIndex(i + 1);
                    }
                }
                // onEvent receives the head item and the list first; handleResponse then receives
                // the same list.
                callback.onEvent(chunk, newses, response, rawResponse);
                callback.handleResponse(newses, response, rawResponse);
            }

            @Override
            public void onError(String msgCode, String msg, Call call, @Nullable Response response, @Nullable Exception e) {
                callback.onError(msgCode, msg, response, e);
            }

            @Override
            public void onResponseBody(Response response, String json) {
                callback.onMessage(json);
            }
        });
    }

    /**
     * 根据url获取推荐内容
     */
    public void loadNewsByUrl(final Activity activity, final ColumnTag column, String type, String url, final SimpleCallback<ArrayList<DfttNewsInfo>, LinkedList<News>> callback) {

        // Posts the type and the URL; the results are converted with the given column and numbered
        // from 1 on page 1, as in loadTopicNews.
        if (!CollectionUtils.isAvailable(activity)) {
            callback.onError(null, null, null, null);
            return;
        }

        params.clear();
        // type is checked with CollectionUtils.isEmpty and url with StringUtils.isEmpty; either
        // failing ends the call with all-null onError after the params were already cleared.
        if (CollectionUtils.isEmpty(type) || StringUtils.isEmpty(url)) {
            callback.onError(null, null, null, null);
            return;
        }
        params.put("type", type);
        params.put("url", url);
        OkHttpUtils.post(ApiUrls.NEWS_BY_URL)
                .tag(activity).params(params).execute(new ResponseCallback<ArrayList<DfttNewsInfo>>(activity, LoadingProgressTypeEnum.LOADING_NONE) {
            @Override
            public void handleResponse(ArrayList<DfttNewsInfo> response, Call call, Response rawResponse) {
                LinkedList<News> newses = NewsBeanConverter.toNewsList(response, column);
                for (int i = 0, size = newses.size(); i < size; i++) {
                    News news = newses.get(i);
                    StatisticsLog statisticsLog = news.getStatisticsLog();
                    if (!CollectionUtils.isEmpty(statisticsLog)) {
                        statisticsLog.setPage(1);
                        statisticsLog.setIndex(i + 1);
                    }
                }
                callback.handleResponse(newses, response, rawResponse);
            }

            @Override
            public void onError(String msgCode, String msg, Call call, @Nullable Response response, @Nullable Exception e) {
                callback.onError(msgCode, msg, response, e);
            }

            @Override
            public void onResponseBody(Response response, String json) {
                // Related news do not page, so their body leaves the cursor that loadNewsList
                // uses as it is.
            }
        });
    }
}
