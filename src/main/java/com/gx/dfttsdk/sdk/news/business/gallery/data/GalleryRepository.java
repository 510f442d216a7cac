/*
 * Sends the gallery POST requests: the channel list, a paged picture list and the pictures related
 * to one article, each tagged with the calling activity. Server beans are converted into ColumnTag
 * or News lists, and both the converted and the raw lists go to a SimpleCallback. One HttpParams
 * map is shared by the fetch methods and cleared before each builds its keys. The endKey/newKey
 * cursor is sent by fetchPictures and refreshed from that request's raw body, so consecutive pages
 * must go through the same instance, and pgnum 1 restarts the cursor.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.data;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpParams;
import com.gx.dfttsdk.news.core_framework.services.ServiceHolder;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.common.api.ApiUrls;
import com.gx.dfttsdk.sdk.news.common.api.callback.ResponseCallback;
import com.gx.dfttsdk.sdk.news.common.base.enumparams.LoadingProgressTypeEnum;
import com.gx.dfttsdk.sdk.news.common.converter.NewsBeanConverter;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;
import com.gx.dfttsdk.sdk.news.serverbean.DfttPictureInfo;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state (endKey, newKey) and the request params live in this instance. Every request made
 * through the same instance overwrites the params; only the picture list (fetchPictures) reads and
 * writes the paging state.
 */
public class GalleryRepository extends ServiceHolder {
    /*响应中的 endkey 字段*/
    private static final String END_KEY = "endkey";
    /*响应中的 newkey 字段*/
    private static final String NEW_KEY = "newkey";
    /**
     * Each fetch method clears this map before adding its own keys, so no request carries keys
     * left over from an earlier one.
     */
    private HttpParams params = new HttpParams();
    /*上次响应返回的 endkey，下次请求时作为 startkey 传递*/
    private String endKey = "";
    /*上次响应返回的 newkey，下次请求时传递*/
    private String newKey = "";

    /**
     * Instances come from ServiceHolder.create; paging only continues across calls that reach the
     * same instance, because the cursor lives in instance fields.
     */
    public static GalleryRepository getInstance() {
        return create(GalleryRepository.class);
    }

    /**
     * 获取频道列表
     */
    public void fetchColumns(Activity activity, final SimpleCallback<ArrayList<DfttColumn>, LinkedList<ColumnTag>> callback) {
        // The channel request is posted without params, so clearing here only resets the shared
        // map.
        params.clear();

        OkHttpUtils.post(ApiUrls.COLUMNS)
                .tag(activity)
                  .execute(new ResponseCallback<ArrayList<DfttColumn>>(activity, LoadingProgressTypeEnum.LOADING_NONE) {

                      @Override
                      public void onSuccess(ArrayList<DfttColumn> dfttColumns, Call call, Response response) {
                          LinkedList<ColumnTag> columnTags = new LinkedList<>();
                          // The converter's result replaces the empty list; the callback gets the
                          // converted tags as data and the raw server columns as payload.
                          columnTags = NewsBeanConverter.toColumnTags(dfttColumns);
                          callback.handleResponse(columnTags, dfttColumns, response);
                      }

                      @Override
                      public void onError(String errorCode, String errorDescription, Call call, @Nullable Response response, @Nullable Exception e) {
                          callback.onError(errorCode, errorDescription, response, e);
                      }
                  });
    }

    /**
     * Reads the top-level endkey and newkey strings from the raw body. A key missing from the
     * JSON, or a body that is not a JSON object, leaves the previous value unchanged; for example,
     * a body holding only "endkey":"k2" sets endKey to k2 and keeps newKey.
     */
    private void parseKeys(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            if (jsonObject.has(END_KEY)) {
                endKey = jsonObject.getString(END_KEY);
            }
            if (jsonObject.has(NEW_KEY)) {
                newKey = jsonObject.getString(NEW_KEY);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 获取图片列表
     *
     * @param columnTag 图片新闻所属的频道
     */
    public void fetchPictures(Activity activity, final ColumnTag columnTag, String categoryId, int pgnum, int idx, final SimpleCallback<ArrayList<DfttPictureInfo>, LinkedList<News>> callback) {
        params.clear();

        // A missing channel, or one with an empty id, fails at once with all-null error arguments;
        // no request is sent and the cursor is not touched.
        if (CollectionUtils.isEmpty(columnTag) || StringUtils.isEmpty(columnTag.getId())) {
            callback.onError(null, null, null, null);
            return;
        }
        // Page 1 starts a fresh sequence by sending empty startkey and newkey; any other page
        // number sends the keys saved from the last response.
        if (pgnum == 1) {
            endKey = "";
            newKey = "";
        }
        params.put("categoryId", categoryId);
        // The previous response's endkey is sent as startkey, so page n+1 continues from where
        // page n ended.
        params.put("startkey", endKey);
        params.put("newkey", newKey);
        params.put("pgnum", pgnum + "");
        params.put("idx", idx + "");

        OkHttpUtils.post("http://gallery-api.example/picapi_sdk/picnewspool").tag(activity)
                .params(params)
                .execute(new ResponseCallback<ArrayList<DfttPictureInfo>>(activity, LoadingProgressTypeEnum.LOADING_NONE) {
                    @Override
                    public void onSuccess(ArrayList<DfttPictureInfo> dfttPictureInfoList, Call call, Response response) {
                        // Each picture bean becomes a News tied to the requesting columnTag.
                        callback.handleResponse(NewsBeanConverter.toPictureNewsList(dfttPictureInfoList, columnTag), dfttPictureInfoList, response);
                    }

                    @Override
                    public void onError(String errorCode, String errorDescription, Call call, @Nullable Response response, @Nullable Exception e) {
                        callback.onError(errorCode, errorDescription, response, e);
                    }

                    @Override
                    public void onResponseBody(Response response, String responseBody) {
                        // The cursor is taken from the raw body because the parsed picture list
                        // has no field for it.
                        parseKeys(responseBody);
                    }
                });
    }

    /**
     * 按新闻类型与地址获取相关图集
     */
    public void fetchPicturesByType(Activity activity, final ColumnTag columnTag, String newsType, String newsUrl, int num, final SimpleCallback<ArrayList<DfttPictureInfo>, LinkedList<News>> callback) {
        // An inactive activity fails at once, before the shared params are cleared.
        if (!CollectionUtils.isActive(activity)) {
            callback.onError(null, null, null, null);
            return;
        }
        params.clear();
        // The type is checked with CollectionUtils and the url with StringUtils; if either is
        // empty the call fails with null arguments and nothing is posted.
        if (CollectionUtils.isEmpty(newsType) || StringUtils.isEmpty(newsUrl)) {
            callback.onError(null, null, null, null);
            return;
        }

        params.put("type", String.valueOf(newsType));
        params.put("url", newsUrl);
        params.put("num", num + "");
        // No cursor keys are sent; num carries the requested count, and the details presenter
        // passes PAGE_SIZE, which is 6.
        OkHttpUtils.post(ApiUrls.PICTURES_BY_TYPE).tag(activity)
                .params(params)
                  .execute(new ResponseCallback<ArrayList<DfttPictureInfo>>(activity, LoadingProgressTypeEnum.LOADING_NONE) {
                      @Override
                      public void onSuccess(ArrayList<DfttPictureInfo> dfttPictureInfoList, Call call, Response response) {
                          callback.handleResponse(NewsBeanConverter.toPictureNewsList(dfttPictureInfoList, columnTag), dfttPictureInfoList, response);
                      }

                      @Override
                      public void onError(String errorCode, String errorDescription, Call call, @Nullable Response response, @Nullable Exception e) {
                          callback.onError(errorCode, errorDescription, response, e);
                      }

                      @Override
                      public void onResponseBody(Response response, String responseBody) {
                          // Related pictures do not page, so their body leaves the endKey and
                          // newKey that fetchPictures uses for paging as they are.
                      }
                  });
    }
}
