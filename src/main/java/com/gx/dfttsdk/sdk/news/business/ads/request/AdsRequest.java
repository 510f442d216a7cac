/*
 * Requests ads over HTTP POST and turns the responses into News items for a SimpleCallback.
 * loadAds sends flat form fields, one of them a tab-separated device and app string from
 * buildBaseParams, and stamps each returned item's statistics with the page number before calling
 * onEvent. loadAdsWithJson packs device, network, app and location data into one JSON string and
 * reports the cache size through onEvent before passing the items to handleResponse. Both methods
 * stop at once with onError when ads are switched off in the SDK config. They share the params
 * field, clearing it and filling it again on each call.
 */
package com.gx.dfttsdk.sdk.news.business.ads.request;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.gx.dfttsdk.news.core_framework.parameters.DefaultParameter;
import com.gx.dfttsdk.news.core_framework.request.typed.TypedRequest;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.services.ServiceHolder;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpHeaders;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpParams;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DeviceInfoUtils;
import com.gx.dfttsdk.news.core_framework.utils.ScreenUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.common.api.ApiUrls;
import com.gx.dfttsdk.sdk.news.common.converter.NewsBeanConverter;
import com.gx.dfttsdk.sdk.news.common.converter.NewsCacheUtils;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.gx.dfttsdk.sdk.news.global.NewsConstants;
import com.gx.dfttsdk.sdk.news.serverbean.DfttAdvertisment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 广告服务
 */
public class AdsRequest extends ServiceHolder {
    /**详情页-文章上方*/
    public static final String TOP = "top";
    /**详情页-文章中间*/
    public static final String MIDDLE = "middle";
    /**文章列表*/
    public static final String LIST = "list";
    public static final String HOTNEWS = "hotnews";
    public static final String BOTTOM = "bottom";
    public static final String VIDEO = "video";
    /**
     * 列表页广告
     */
    public static final String LIST_PAGE = "list";
    /**
     * 详情页广告（包括落地页）
     */
    public static final String DETAIL_PAGE = "detail";
    /**
     * 视频落地页广告
     */
    public static final String VIDEO_DETAIL = "videodetail";
    /**
     * 视频播放暂停页
     */
    public static final String VIDEO_PAGE = "video";

    /**
     * The literal word "null" is sent in place of a missing user id or URL, so the server receives
     * that text rather than an empty field.
     */
    public static final String NULL_VALUE = "null";

    private static final String SDK_VERSION = "1.6.2";
    /**
     * Added to the app type id for the JSON "typeid" field, so a type id T is sent as "T_SDK".
     */
    private static final String TYPE_SUFFIX = "_SDK";

    /**
     * JSON keys that parseCacheKeys looks for in a current-cache string.
     */
    private static final String END_KEY_NAME = "endkey";
    private static final String NEW_KEY_NAME = "newkey";


    /**
     * One instance serves every call: each load method clears it first, so it holds only the
     * latest call's fields.
     */
    private HttpParams params = new HttpParams();
    /**
     * Only its user agent is read, in buildParamJson; nothing in this class sets any header on it.
     */
    private HttpHeaders headers = new HttpHeaders();

    private Gson gson = new Gson();

    /**
     * Set by parseCacheKeys when the cache JSON contains "endkey"; otherwise it stays empty.
     */
    private String endKey = StringUtils.EMPTY;
    private String newKey = StringUtils.EMPTY;

    public static AdsRequest getInstance2() {
        return create(AdsRequest.class);
    }

    /**
     * When ads are disabled, no request is made and onError receives four nulls, so callers must
     * cope with a null code and message. columnTag tags the converted items, and pgNum is also
     * parsed as the statistics page number.
     */
    public void loadAds(Object tag, Activity context, String pgType, final ColumnTag columnTag,
                        String newsType, String url, final String pgNum, final SimpleCallback<DfttAdvertisment, ArrayList<News>> callbackAd) {
        if (!DFTTSdkNews.getInstance().getdFTTSdkConfig().isAdSWork()) {
            callbackAd.onError(null, null, null, null);
            return;
        }

        // A null or empty url becomes "null" before it is put into the form.
        if (StringUtils.isEmpty(url)) url = NULL_VALUE;

        params.clear();
        params.put("pgtype", pgType);
        params.put("newstype", newsType);
        params.put("url", StringUtils.isEmpty(url) ? NULL_VALUE : url);
        params.put("pgnum", pgNum);
        // The "param" field carries the tab-separated string built by buildBaseParams.
        params.put("param", buildBaseParams());
        // Both "position" and "city" come from the "POSTION_CITY" cache key, while "province" has
        // its own key.
        params.put("position", NewsCacheUtils.getString(context, "POSTION_CITY"));
        params.put("province", NewsCacheUtils.getString(context, "POSTION_PROVINCE"));
        params.put("city", NewsCacheUtils.getString(context, "POSTION_CITY"));

        OkHttpUtils.post(ApiUrls.ADS_URL)
            .tag(tag)
            .params(params)
            .execute(new TypedRequest<DfttAdvertisment>() {
                @Override
                public void handleResponse(DfttAdvertisment info, Call call, Response response) {
                    LinkedList<News> list = NewsBeanConverter.toAdNewsList(info, columnTag, false);
                    ArrayList<Type> typeList = NewsBeanConverter.toAdTypes(info);

                    ArrayList<News> resultList = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(list)) {
                        StatisticsLog sLog;

                        for (News news : list) {
                            sLog = news.getStatisticsLog();
                            // NumberUtils.toInt gives 0 when pgNum is null or not a number: "3"
                            // becomes 3, and "abc" becomes 0.
                            sLog.setPageNum(NumberUtils.toInt(pgNum));

                            news.setStatisticsLog(sLog);
                        }

                        resultList.addAll(list);
                    }

                    // This runs even when no ads converted, so on success the caller always gets a
                    // list, possibly empty, together with the types.
                    callbackAd.onEvent(resultList, typeList);
                }

                @Override
                public void handleError(String errorCode, String errorMsg, Call call, @Nullable Response response, @Nullable Exception e) {
                    callbackAd.onError(errorCode, errorMsg, response, e);
                }
            }
            .setAutoParse(true));
    }

    /**
     * Posts a single "paramjson" form field to ADS_JSON_URL and forwards currentCache unchanged
     * inside it. It has the same early onError exit as loadAds when ads are disabled.
     */
    public void loadAdsWithJson(Object tag, Activity context, String pgType, final ColumnTag columnTag, String newsType,
                                String url, String pgNum, String currentCache,
                                final SimpleCallback<DfttAdvertisment, ArrayList<News>> callbackAd) {
        if (!DFTTSdkNews.getInstance().getdFTTSdkConfig().isAdSWork()) {
            callbackAd.onError(null, null, null, null);
            return;
        }

        // The clear must come before buildParamJson, because that method writes "pgtype" into
        // params for the known page types.
        params.clear();
        String paramJsonStr = buildParamJson(context, params, url, pgType, currentCache);
        params.put("paramjson", paramJsonStr);

        OkHttpUtils.post(ApiUrls.ADS_JSON_URL)
            .tag(tag)
            .params(params)
            .execute(new TypedRequest<DfttAdvertisment>() {
                @Override
                public void handleResponse(DfttAdvertisment info, Call call, Response response) {
                    LinkedList<News> list = NewsBeanConverter.toAdNewsListFromAd(info, columnTag, false);

                    ArrayList<News> resultList = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(list)) {
                        resultList.addAll(list);
                    }

                    // info may be null here, so onEvent receives a one-element array holding the
                    // cache size or null. handleResponse then gets the items and the same info.
                    callbackAd.onEvent(new Object[] {CollectionUtils.isNull(info) ? null :
                            info.cachesize});
                    callbackAd.handleResponse(resultList, info, response);
                }

                @Override
                public void handleError(String errorCode, String errorMsg, Call call, @Nullable Response response, @Nullable Exception e) {
                    callbackAd.onError(errorCode, errorMsg, response, e);
                }
            }
            .setAutoParse(true));
    }

    /**
     * Joins ten fields, each followed by a tab, including the last: soft type, soft name, ime, app
     * qid, app type id, ver, os, user id (or "null"), app version and device id.
     */
    private String buildBaseParams() {
        final StringBuilder sbVer = new StringBuilder();

        String encrypUserId = DFTTSdkNews.getInstance().getUserId();
        if (StringUtils.isEmpty(encrypUserId)) encrypUserId = NULL_VALUE;

        final DefaultParameter defaultPara = DefaultParameter.getInstance();

        // Versions are compared as numbers after dots are removed: "1.6.2" gives 162 and an SDK
        // "1.7.0" gives 170, so the SDK version wins. A missing or non-numeric SDK version gives
        // 0, so "1.6.2" is used.
        long dfttAppverLong = NumberUtils.toLong(StringUtils.replace("1.6.2",
                        ".", StringUtils.EMPTY));
        long sdkAppverLong = NumberUtils.toLong(StringUtils.replace(DFTTSdkNewsConfig.getInstance().getSdkVersionName(),
                            ".", StringUtils.EMPTY));
        DebugLog.d("dfttAppverLong>>" + dfttAppverLong + "\n" + "sdkAppverLong>>" + sdkAppverLong);

        String appVersion = StringUtils.EMPTY;
        if (sdkAppverLong > dfttAppverLong) {
            appVersion = DFTTSdkNewsConfig.getInstance().getSdkVersionName();
        } else {
            appVersion = "1.6.2";
        }

        sbVer.append(defaultPara.getSofttype()).append("\t")
                .append(defaultPara.getSoftname()).append("\t")
                .append(defaultPara.getIme()).append("\t")
                .append(defaultPara.getAppqid()).append("\t")
                .append(defaultPara.getApptypeid()).append("\t")
                .append(defaultPara.getVer()).append("\t")
                .append(defaultPara.getOs()).append("\t")
                .append(encrypUserId).append("\t")
                .append(StringUtils.replace(appVersion, ".", NumberUtils.INTEGER_ZERO.toString()))
                        .append("\t")
                .append(defaultPara.getDeviceid())
                .append("\t");

        return sbVer.toString();
    }

    /**
     * The LinkedHashMap keeps insertion order, so Gson writes the JSON fields in the order they
     * are put. The method also writes "pgtype" into the params passed to it, but only for the
     * list, detail and video page types.
     */
    private String buildParamJson(Context ctx, HttpParams params, String newsurl, String pgType, String currentcache) {
        String userId = DFTTSdkNews.getInstance().getUserId();
        if (StringUtils.isEmpty(userId)) userId = NULL_VALUE;
        DefaultParameter defaultPara = DefaultParameter.getInstance();
        Map<String, String> jsonObj = new LinkedHashMap<>();

        // A switch on a null String throws NullPointerException, and the empty check avoids that.
        // With null, empty, "videodetail" or any other unknown page type, slot fields and pgtype
        // are left out.
        if (!StringUtils.isEmpty(pgType)) {
            switch (pgType) {
                case LIST_PAGE:
                    jsonObj.put("slotid", "ALIST");
                    jsonObj.put("slottype", "101");

                    params.put("pgtype", pgType);
                    break;

                case DETAIL_PAGE:
                    jsonObj.put("slotid", "ADETAILBIGIMG-ADETAILLIST");
                    jsonObj.put("slottype", "104");

                    params.put("pgtype", DETAIL_PAGE);
                    break;

                case VIDEO_PAGE:
                    jsonObj.put("slotid", "AVIDEOPAUSE");
                    jsonObj.put("slottype", "106");

                    params.put("pgtype", pgType);
                    break;
            }
        }

        // Both slot dimensions are always sent as "0".
        jsonObj.put("slotheight", "0"); // 0 px
        jsonObj.put("slotwidth", "0"); // 0 px
        jsonObj.put("deviceid", defaultPara.getIme());
        jsonObj.put("devicetype", "1");
        jsonObj.put("vendor", DeviceInfoUtils.getVendor(ctx));
        jsonObj.put("model", DeviceInfoUtils.getModel());
        jsonObj.put("devicewidth", "" + ScreenUtils.getScreenWidth(ctx));
        jsonObj.put("deviceheight", "" + ScreenUtils.getScreenHeight(ctx));
        jsonObj.put("imei", defaultPara.getIme());
        jsonObj.put("ime", defaultPara.getIme());
        jsonObj.put("os", "Android");
        jsonObj.put("osver", DeviceInfoUtils.getOsVersion());
        jsonObj.put("mac", DeviceInfoUtils.getMacAddress(ctx));
        // Network names map to codes: empty gives "0", "2g" gives "2", "3g" gives "3", "4g" gives
        // "4" and "wifi" gives "100". The match is case-sensitive, so "WIFI" or "5g" falls through
        // to "999".
        String netType = defaultPara.getNetwork();
        if (StringUtils.isEmpty(netType)) {
            jsonObj.put("network", "0");
        } else if (StringUtils.equals(netType, "2g")) {
            jsonObj.put("network", "2");
        } else if (StringUtils.equals(netType, "3g")) {
            jsonObj.put("network", "3");
        } else if (StringUtils.equals(netType, "4g")) {
            jsonObj.put("network", "4");
        } else if (StringUtils.equals(netType, "wifi")) {
            jsonObj.put("network", "100");
        } else {
            jsonObj.put("network", "999");
        }
        jsonObj.put("operatortype", DeviceInfoUtils.getOperatorType(ctx));
        jsonObj.put("softtype", defaultPara.getSofttype());
        jsonObj.put("softname", defaultPara.getSoftname());
        jsonObj.put("position", NewsCacheUtils.getString(ctx, "POSTION_CITY"));
        jsonObj.put("srcurl", newsurl);
        jsonObj.put("qid", defaultPara.getAppqid());
        jsonObj.put("typeid", defaultPara.getApptypeid() + TYPE_SUFFIX);

        // The version is chosen as in buildBaseParams, but here it is sent with its dots, for
        // example "1.6.2".
        long dfttAppverLong = NumberUtils.toLong(StringUtils.replace("1.6.2",
                ".", StringUtils.EMPTY));
        long sdkAppverLong = NumberUtils.toLong(StringUtils.replace(DFTTSdkNewsConfig.getInstance().getSdkVersionName(),
                        ".", StringUtils.EMPTY));
        DebugLog.d("dfttAppverLong>>" + dfttAppverLong + "\n" + "sdkAppverLong>>" + sdkAppverLong);

        String appVersion = StringUtils.EMPTY;
        if (sdkAppverLong > dfttAppverLong) {
            appVersion = DFTTSdkNewsConfig.getInstance().getSdkVersionName();
        } else {
            appVersion = "1.6.2";
        }
        jsonObj.put("appver", appVersion);
        jsonObj.put("ttaccid", userId);
        DebugLog.printArray(StringUtils.split(appVersion, "."));

        // Adding an empty string turns the latitude and longitude constants into text.
        jsonObj.put("lat", NewsConstants.LATITUDE + StringUtils.EMPTY);
        jsonObj.put("lng", NewsConstants.LONGITUDE + StringUtils.EMPTY);

        jsonObj.put("useragent", headers.getUserAgent());

        jsonObj.put("currentcache", currentcache);

        return gson.toJson(jsonObj);
    }

    /**
     * Reads "endkey" and "newkey" from a JSON object string. A missing key leaves its field
     * unchanged, and text that is not valid JSON raises JSONException, which is swallowed and
     * leaves both fields unchanged.
     */
    private void parseCacheKeys(String currentCache) {
        try {
            JSONObject objItem = new JSONObject(currentCache);

            if (objItem.has(END_KEY_NAME)) {
                endKey = objItem.getString(END_KEY_NAME);
            }
            if (objItem.has(NEW_KEY_NAME)) {
                newKey = objItem.getString(NEW_KEY_NAME);
            }
        } catch (JSONException e) {
        }
    }
}
