/*
 * Sends the hot-word and search requests for the search screens and keeps the paging cursors that
 * later search pages need. Every request method clears the one shared params object, fills it and
 * posts it through OkHttpUtils tagged with the calling Activity. Each response bean goes through
 * NewsBeanConverter before it reaches the caller's SimpleCallback. After a successful search, the
 * cursor fields hold the server's continuation values. The next non-refresh search sends them
 * back, and a refresh search wipes them.
 */
package com.gx.dfttsdk.sdk.news.business.search.api;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.services.ServiceHolder;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpParams;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.common.base.enumparams.LoadingProgressTypeEnum;
import com.gx.dfttsdk.sdk.news.common.api.callback.ResponseCallback;
import com.gx.dfttsdk.sdk.news.common.converter.NewsBeanConverter;
import com.gx.dfttsdk.sdk.news.serverbean.DfttSearchHotWords;
import com.gx.dfttsdk.sdk.news.serverbean.DfttSearchResult;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:搜索接口类
 */
public class SearchApi extends ServiceHolder {

    /**
     * JSON field names that parseKeys looks for in a response body.
     */
    private static final String END_KEY_NAME = "endkey";
    private static final String NEW_KEY_NAME = "newkey";

    /**
     * Paging cursors copied from the last search response that passed the null-or-empty check.
     * They start as null, and StringUtils.isEmpty treats null as empty, so nothing is sent before
     * the first response arrives.
     */
    private String splitWordsArr;
    private String stkeyVideo;
    private String lastcolVideo;
    private String stkeyZixun;
    private String lastcolZixun;

    /**
     * One parameter set shared by both request methods; each method clears it before adding its
     * own fields.
     */
    private HttpParams params = new HttpParams();
    private String endKeyValue = StringUtils.EMPTY;
    private String newKeyValue = StringUtils.EMPTY;

    /**
     * ServiceHolder.create supplies the instance, so callers reach the cached cursors through this
     * method rather than a constructor.
     */
    public static SearchApi getInstance() {
        return ServiceHolder.create(SearchApi.class);
    }

    /**
     * 功能:解析参数KEY
     */
    private void parseKeys(String body) {
        // Copies endkey and newkey into their fields only when the key exists; a missing key keeps
        // the earlier value, and malformed JSON is dropped without changing either field.
        try {
            JSONObject json = new JSONObject(body);
            if (json.has(END_KEY_NAME)) {
                endKeyValue = json.getString(END_KEY_NAME);
            }
            if (json.has(NEW_KEY_NAME)) {
                newKeyValue = json.getString(NEW_KEY_NAME);
            }
        } catch (JSONException e) {
        }
    }

    /**
    * 功能:获取搜索热词
    * 参数：[activity, type, callback]
    */
    public void loadHotWords(final Activity activity, String type, final SimpleCallback<DfttSearchHotWords, ArrayList<String>> callback) {
        // Clearing first keeps fields from an earlier search request, such as keywords or cursors,
        // out of the hot-word request.
        params.clear();
        //请求服务器类型
        params.put("type", type);
        OkHttpUtils.post("http://sdk-hotwords.newsfeed.example/hotwords_sdk/hot")
                .tag(activity)
                .params(params)
                .execute(new ResponseCallback<DfttSearchHotWords>(activity, LoadingProgressTypeEnum.LOADING_NONE) {
                    @Override
                    public void onSuccess(DfttSearchHotWords responseBean, Call call, Response response) {
                        // The caller gets both the converted word list and the raw bean, so it can
                        // check the list and still reach other response data.
                        callback.handleResponse(NewsBeanConverter.toHotWordList(responseBean), responseBean, response);
                    }

                    @Override
                    public void onError(String code, String desc, Call call, @Nullable Response response, @Nullable Exception e) {
                        callback.onError(code, desc, response, e);
                    }

                });
    }

    /**
     * 功能:加载搜索资讯
     * 参数：[activity, refresh, keywords, mainType, callback]
     */
    public void loadSearchResult(final Activity activity, boolean refresh, String keywords, String mainType, final SimpleCallback<DfttSearchResult, LinkedList<News>> callback) {
        params.clear();
        // 关键词
        params.put("keywords", String.valueOf(keywords));
        //tag
        params.put("maintype", mainType);
        // Must run after clear(): on refresh it empties the cursors so the first page goes out
        // without any, and otherwise it adds the cursors from the previous page.
        applyCachedKeywords(refresh);
        OkHttpUtils.post("http://sdk-search.newsfeed.example/search_sdk/appsearch")
                .tag(activity)
                .params(params)
                .execute(new ResponseCallback<DfttSearchResult>(activity, LoadingProgressTypeEnum.LOADING_NONE){
                    @Override
                    public void onSuccess(DfttSearchResult responseBean, Call call, Response response) {
                        // Cursors are replaced only when the bean passes this check; otherwise the
                        // previous page's cursors stay for the next load-more.
                        if(!CollectionUtils.isNullOrEmpty(responseBean)){
                            splitWordsArr = responseBean.splitwordsarr;
                            stkeyVideo = responseBean.stkey_video;
                            lastcolVideo = responseBean.lastcol_video;
                            stkeyZixun = responseBean.stkey_zixun;
                            lastcolZixun = responseBean.lastcol_zixun;
                            DebugLog.debug("\nsplitwordsarr>>" + splitWordsArr
                                    + "\nstkey_video>>" + stkeyVideo
                                    + "\nlastcol_video>>" + lastcolVideo
                                    + "\nstkey_zixun>>" + stkeyZixun
                                    + "\nlastcol_zixun>>" + lastcolZixun);
                        }
                        // Runs whether or not the cursors were updated, so the caller always hears
                        // about a successful response.
                        callback.handleResponse(NewsBeanConverter.toSearchNewsList(responseBean), responseBean, response);
                    }

                    @Override
                    public void onError(String code, String desc, Call call, @Nullable Response response, @Nullable Exception e) {
                        callback.onError(code, desc, response, e);
                    }

                    @Override
                    public void onResponseBody(Response response, String body) {
                        // Logs the raw body before it is converted, for debugging.
                        DebugLog.debug(body);
                    }

                }.setCancelable(true));
    }

    /**
     * 功能:刷新时清空缓存的分页关键词，否则把它们加入请求参数
     * 参数：[refresh]
     * 返回值：void
     */
    private void applyCachedKeywords(boolean refresh) {
        // A refresh only empties the cursors and adds no parameters, so the request carries just
        // keywords and maintype.
        if (refresh) {
            splitWordsArr = StringUtils.EMPTY;
            stkeyVideo = StringUtils.EMPTY;
            lastcolVideo = StringUtils.EMPTY;
            stkeyZixun = StringUtils.EMPTY;
            lastcolZixun = StringUtils.EMPTY;
        } else {
            // Each cursor is sent only when it is non-empty. For example, a response with
            // stkey_zixun set and the other four empty makes the next page send only stkey_zixun.
            if (!StringUtils.isEmpty(stkeyZixun)) {
                params.put("stkey_zixun", stkeyZixun);
            }
            if (!StringUtils.isEmpty(lastcolZixun)) {
                params.put("lastcol_zixun", lastcolZixun);
            }
            if (!StringUtils.isEmpty(stkeyVideo)) {
                params.put("stkey_video", stkeyVideo);
            }
            if (!StringUtils.isEmpty(lastcolVideo)) {
                params.put("lastcol_video", lastcolVideo);
            }

            if (!StringUtils.isEmpty(splitWordsArr)) {
                params.put("splitwordsarr", splitWordsArr);
            }
        }
    }

}
