/*
 * Sends analytics and ad-tracking reports to the server as HTTP POST form requests. The reports
 * cover list views, online time, action clicks, video playback, ad requests, ad shows and ad
 * clicks. Each method clears the one params map held by the instance and refills it with that
 * report's fields. Null or empty arguments become NULL_VALUE, or ZERO_VALUE for ispush. The method
 * then posts to an ApiUrls constant, a literal endpoint or a caller-given URL, tagged with the
 * Context. Every reply is turned into a status string and handed to the caller's SimpleCallback
 * together with the parsed DfttStateAndMsg bean.
 */
package com.gx.dfttsdk.sdk.news.business.statistics;

import static com.gx.dfttsdk.sdk.news.business.statistics.ReportKeys.NULL_VALUE;
import static com.gx.dfttsdk.sdk.news.business.statistics.ReportKeys.ZERO_VALUE;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.parameters.DefaultParameter;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.request.typed.TypedRequest;
import com.gx.dfttsdk.news.core_framework.services.ServiceHolder;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpHeaders;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpParams;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.common.api.ApiUrls;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.gx.dfttsdk.sdk.news.global.NewsConstants;
import com.gx.dfttsdk.sdk.news.serverbean.DfttStateAndMsg;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances come from ServiceHolder.create through getInstance3 rather than a public constructor
 * call.
 */
public class ReportApi extends ServiceHolder {

    /**
     * ONE to FIVE, LIST and DETAIL are not read by any method in this class; they are exposed as
     * ready-made field values.
     */
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";
    public static final String FOUR = "4";
    public static final String FIVE = "5";
    public static final String LIST = "list";
    public static final String DETAIL = "detail";

    /**
     * Shared by all report methods; each method clears it before filling, so keys from an earlier
     * report of another kind are not carried over.
     */
    private HttpParams params = new HttpParams();
    /**
     * Used only to read a user agent string for the video and advert reports.
     */
    private HttpHeaders headers = new HttpHeaders();

    /**
     * Appended to the app type id, so an id of 123 is sent as typeid=123_SDK.
     */
    private static final String SDK_SUFFIX = "_SDK";

    /**
     * Delegates to ServiceHolder.create for this class.
     */
    public static ReportApi getInstance3() {
        return create(ReportApi.class);
    }


    /**
     * 列表浏览上报
     */
    public void requestNewsList(Context ctx, String from, String newstype, String to, String pgNum, String idx, String ishot, String recommendType,
                                String recommendUrl, String ispush, String ipushts, String pushLabel, String suptop, final SimpleCallback<DfttStateAndMsg, String> callback) {
        // Clearing first matters because the same map served the previous report, whatever its
        // kind.
        params.clear();
        // Each field falls back to the literal text "null", so the server always gets every key;
        // for example, from="" is sent as from=null.
        params.put("from", StringUtils.isEmpty(from) ? NULL_VALUE : from);
        params.put("newstype", StringUtils.isEmpty(newstype) ? NULL_VALUE : newstype);
        params.put("to", StringUtils.isEmpty(to) ? NULL_VALUE : to);
        params.put("pgnum", StringUtils.isEmpty(pgNum) ? NULL_VALUE : pgNum);
        params.put("idx", StringUtils.isEmpty(idx) ? NULL_VALUE : idx);
        params.put("ishot", StringUtils.isEmpty(ishot) ? NULL_VALUE : ishot);
        params.put("recommendtype", StringUtils.isEmpty(recommendType) ? NULL_VALUE : recommendType);
        params.put("recommendurl", StringUtils.isEmpty(recommendUrl) ? NULL_VALUE : recommendUrl);
        // ispush alone falls back to "0" instead of "null".
        params.put("ispush", StringUtils.isEmpty(ispush) ? ZERO_VALUE : ispush);
        params.put("suptop", StringUtils.isEmpty(suptop) ? NULL_VALUE : suptop);
        // The argument ipushts is sent under the key pushts, not under its own name.
        params.put("pushts", StringUtils.isEmpty(ipushts) ? NULL_VALUE : ipushts);
        params.put("pushLabel", StringUtils.isEmpty(pushLabel) ? NULL_VALUE : pushLabel);

        // The request is tagged with ctx; the reply is parsed into a DfttStateAndMsg before
        // handleResponse runs.
        OkHttpUtils.post(ApiUrls.NEWS_LIST_REPORT_URL).tag(ctx).params(params).execute(new TypedRequest<DfttStateAndMsg>() {
            @Override
            public void onError(String exceptionCode, String errorMsg, Call call, Response response, Exception e) {
                // Errors are passed on without the Call, since SimpleCallback.onError takes no
                // Call argument.
                callback.onError(exceptionCode, errorMsg, response, e);
            }

            @Override
            public void handleResponse(DfttStateAndMsg workBean, Call call, Response response) {
                // The status defaults to "0" when the parsed bean is missing or empty; otherwise
                // the server's status string is used. The bean itself is forwarded in both cases.
                String code = "0";
                if (!CollectionUtils.isEmpty(workBean)) {
                    code = workBean.status;
                }
                callback.handleResponse(code, workBean, response);
            }
        });
    }


    /**
     * 在线时长上报
     */
    public void reportOnline(Context ctx, String from, String newstype, String to, String pgNum, String idx, String ishot, String recommendType,
                             String recommendUrl, String ispush, String suptop, int interval, final SimpleCallback<DfttStateAndMsg, String> callback) {
        // Same field set as the list report, minus pushts and pushLabel, plus the interval.
        params.clear();
        params.put("from", StringUtils.isEmpty(from) ? NULL_VALUE : from);
        params.put("newstype", StringUtils.isEmpty(newstype) ? NULL_VALUE : newstype);
        params.put("to", StringUtils.isEmpty(to) ? NULL_VALUE : to);
        params.put("pgnum", StringUtils.isEmpty(pgNum) ? NULL_VALUE : pgNum);
        params.put("idx", StringUtils.isEmpty(idx) ? NULL_VALUE : idx);
        params.put("ishot", StringUtils.isEmpty(ishot) ? NULL_VALUE : ishot);
        params.put("recommendtype", StringUtils.isEmpty(recommendType) ? NULL_VALUE : recommendType);
        params.put("recommendurl", StringUtils.isEmpty(recommendUrl) ? NULL_VALUE : recommendUrl);
        params.put("ispush", StringUtils.isEmpty(ispush) ? ZERO_VALUE : ispush);
        params.put("suptop", StringUtils.isEmpty(suptop) ? NULL_VALUE : suptop);
        // interval is an int and so has no fallback; concatenation gives its decimal text, e.g. 30
        // becomes "30".
        params.put("interval", interval + "");

        // Unlike the other reports, this posts to a literal endpoint rather than an ApiUrls
        // constant.
        OkHttpUtils.post("http://onlinelog.example/onlinelog_sdk/online").tag(ctx).params(params).execute(new TypedRequest<DfttStateAndMsg>() {
            @Override
            public void onError(String exceptionCode, String errorMsg, Call call, Response response, Exception e) {
                callback.onError(exceptionCode, errorMsg, response, e);
            }

            @Override
            public void handleResponse(DfttStateAndMsg workBean, Call call, Response response) {
                String code = "0";
                if (!CollectionUtils.isEmpty(workBean)) {
                    code = workBean.status;
                }
                callback.handleResponse(code, workBean, response);
            }
        });
    }


    /**
     * 点击行为上报
     */
    public void reportActivityClick(Context ctx, String actpos, String actid, String actposdetail, String subs01, String subs02,
                                    final SimpleCallback<DfttStateAndMsg, String> callback) {
        // Carries only the five action fields; no news or page context is added.
        params.clear();
        params.put("actpos", StringUtils.isEmpty(actpos) ? NULL_VALUE : actpos);
        params.put("actid", StringUtils.isEmpty(actid) ? NULL_VALUE : actid);
        params.put("actposdetail", StringUtils.isEmpty(actposdetail) ? NULL_VALUE : actposdetail);
        params.put("subs01", StringUtils.isEmpty(subs01) ? NULL_VALUE : subs01);
        params.put("subs02", StringUtils.isEmpty(subs02) ? NULL_VALUE : subs02);

        OkHttpUtils.post(ApiUrls.ACTION_CLICK_REPORT_URL).tag(ctx).params(params).execute(new TypedRequest<DfttStateAndMsg>() {
            @Override
            public void onError(String exceptionCode, String errorMsg, Call call, Response response, Exception e) {
                callback.onError(exceptionCode, errorMsg, response, e);
            }

            @Override
            public void handleResponse(DfttStateAndMsg workBean, Call call, Response response) {
                String code = "0";
                if (!CollectionUtils.isEmpty(workBean)) {
                    code = workBean.status;
                }
                callback.handleResponse(code, workBean, response);
            }
        });
    }

    /**
     * 视频播放上报
     */
    public void reportVideoPlay(Context ctx, String newstype, String videotype, String idx, String url, String duration, String playingtime, String currenttime, String action,
                                String playPos, final SimpleCallback<DfttStateAndMsg, String> callback) {
        // Supplies the app type id for the typeid field below.
        DefaultParameter param = DefaultParameter.getInstance();
        params.clear();
        params.put("newstype", StringUtils.isEmpty(newstype) ? NULL_VALUE : newstype);
        // browser_type is always the literal text "null", whatever the caller passes.
        params.put("browser_type", "null");
        params.put("videotype", StringUtils.isEmpty(videotype) ? NULL_VALUE : videotype);
        params.put("idx", StringUtils.isEmpty(idx) ? NULL_VALUE : idx);
        params.put("url", StringUtils.isEmpty(url) ? NULL_VALUE : url);
        params.put("duration", StringUtils.isEmpty(duration) ? NULL_VALUE : duration);
        // These keys are camelCase (playingTime, currentTime) while the other keys in this report
        // are lowercase or snake_case; the server sees the keys exactly as written.
        params.put("playingTime", StringUtils.isEmpty(playingtime) ? NULL_VALUE : playingtime);
        params.put("currentTime", StringUtils.isEmpty(currenttime) ? NULL_VALUE : currenttime);
        params.put("action", StringUtils.isEmpty(action) ? NULL_VALUE : action);
        params.put("play_pos", StringUtils.isEmpty(playPos) ? NULL_VALUE : playPos);
        params.put("typeid", param.getApptypeid() + SDK_SUFFIX);
        // The user agent comes from the headers field, not from the request's own headers.
        params.put("useragent", headers.getUserAgent());

        OkHttpUtils.post(ApiUrls.VIDEO_PLAY_REPORT_URL).tag(ctx).params(params).execute(new TypedRequest<DfttStateAndMsg>() {
            @Override
            public void onError(String exceptionCode, String errorMsg, Call call, Response response, Exception e) {
                callback.onError(exceptionCode, errorMsg, response, e);
            }

            @Override
            public void handleResponse(DfttStateAndMsg workBean, Call call, Response response) {
                String code = "0";
                if (!CollectionUtils.isEmpty(workBean)) {
                    code = workBean.status;
                }
                callback.handleResponse(code, workBean, response);
            }
        });
    }


    /**
     * 广告上报
     */
    public void reportAdvert(Context ctx, String advId, String url, String newstype, String from, String to, String idx, String pgnum, String refer,
                             String reportUrl, boolean isclientReport, String reqtype, final SimpleCallback<DfttStateAndMsg, String> callback) {
        // Besides the caller's fields, this report adds coordinates, a timestamp, the
        // client-report flag, the type id, the user agent and the SDK version.
        DefaultParameter param = DefaultParameter.getInstance();
        params.clear();
        params.put("adv_id", StringUtils.isEmpty(advId) ? NULL_VALUE : advId);
        params.put("newstype", StringUtils.isEmpty(newstype) ? NULL_VALUE : newstype);
        params.put("from", StringUtils.isEmpty(from) ? NULL_VALUE : from);
        params.put("to", StringUtils.isEmpty(to) ? NULL_VALUE : to);
        params.put("idx", StringUtils.isEmpty(idx) ? NULL_VALUE : idx);
        params.put("pgnum", StringUtils.isEmpty(pgnum) ? NULL_VALUE : pgnum);
        params.put("refer", StringUtils.isEmpty(refer) ? NULL_VALUE : refer);
        params.put("reporturl", StringUtils.isEmpty(reportUrl) ? NULL_VALUE : reportUrl);
        params.put("reqtype", StringUtils.isEmpty(reqtype) ? NULL_VALUE : reqtype);
        // Latitude and longitude are read from NewsConstants at call time and sent as their string
        // form.
        params.put("lat", NewsConstants.LATITUDE + "");
        params.put("lng", NewsConstants.LONGITUDE + "");
        // coordtime is the wall-clock time in milliseconds when the report is built, not when the
        // coordinates were obtained.
        params.put("coordtime", System.currentTimeMillis() + "");
        // The boolean is sent as "1" for true and "0" for false.
        params.put("isclientreport", isclientReport ? "1" : "0");
        params.put("typeid", param.getApptypeid() + SDK_SUFFIX);
        params.put("useragent", headers.getUserAgent());

		String version = DFTTSdkNewsConfig.getInstance().getSdkVersionName();
		// appver goes through the three-argument put, unlike the other fields in this map.
		params.put("appver", version, true);

        // 没有上报地址时直接回调失败
        if (StringUtils.isEmpty(url)) {
            // All four error arguments are null here, so onError implementations must accept a
            // null code, message, response and exception.
            callback.onError(null, null, null, null);
        } else {
            // Posts to the caller's url; the reportUrl argument travels only as the reporturl
            // field inside the body.
            OkHttpUtils.post(url).tag(ctx).params(params).execute(new TypedRequest<DfttStateAndMsg>() {
                @Override
                public void onError(String exceptionCode, String errorMsg, Call call, Response response, Exception e) {
                    callback.onError(exceptionCode, errorMsg, response, e);
                }

                @Override
                public void handleResponse(DfttStateAndMsg workBean, Call call, Response response) {
                    String code = "0";
                    if (!CollectionUtils.isEmpty(workBean)) {
                        code = workBean.status;
                    }
                    callback.handleResponse(code, workBean, response);
                }
            });
        }

    }

    /**
     * 广告展示上报
     */
    public void reportAdShow(Context ctx, String fr_url, String adpgnum, String adIdx, String pgtype, String ggURL,
                             String ggID, final SimpleCallback<DfttStateAndMsg, String> callback) {
        // Sends the ad's source page, ad URL and id, page number, index, page type, type id and
        // SDK version, but no user agent or coordinates.
        DefaultParameter param = DefaultParameter.getInstance();
        params.clear();
        params.put("fr_url", StringUtils.isEmpty(fr_url) ? NULL_VALUE : fr_url);
        params.put("gg_url", StringUtils.isEmpty(ggURL) ? NULL_VALUE : ggURL);
        params.put("gg_id", StringUtils.isEmpty(ggID) ? NULL_VALUE : ggID);
        params.put("adpgnum", StringUtils.isEmpty(adpgnum) ? NULL_VALUE : adpgnum);
        params.put("adidx", StringUtils.isEmpty(adIdx) ? NULL_VALUE : adIdx);
        params.put("pgtype", StringUtils.isEmpty(pgtype) ? NULL_VALUE : pgtype);
        params.put("typeid", param.getApptypeid() + SDK_SUFFIX);

		String version = DFTTSdkNewsConfig.getInstance().getSdkVersionName();
		params.put("appver", version, true);

        OkHttpUtils.post(ApiUrls.AD_SHOW_REPORT_URL).tag(ctx).params(params).execute(new TypedRequest<DfttStateAndMsg>() {
            @Override
            public void onError(String exceptionCode, String errorMsg, Call call, Response response, Exception e) {
                callback.onError(exceptionCode, errorMsg, response, e);
            }

            @Override
            public void handleResponse(DfttStateAndMsg workBean, Call call, Response response) {
                String code = "0";
                if (!CollectionUtils.isEmpty(workBean)) {
                    code = workBean.status;
                }
                callback.handleResponse(code, workBean, response);
            }
        });
    }


    /**
     * 广告点击上报
     */
    public void reportAdClick(Context ctx, String fr_url, String adpgnum, String adIdx, String pgtype, String ggURL,
                              String ggID, final SimpleCallback<DfttStateAndMsg, String> callback) {
        // Same field set as reportAdShow minus appver, posted to the click endpoint instead.
        DefaultParameter param = DefaultParameter.getInstance();
        params.clear();
        params.put("fr_url", StringUtils.isEmpty(fr_url) ? NULL_VALUE : fr_url);
        params.put("gg_url", StringUtils.isEmpty(ggURL) ? NULL_VALUE : ggURL);
        params.put("gg_id", StringUtils.isEmpty(ggID) ? NULL_VALUE : ggID);
        params.put("adpgnum", StringUtils.isEmpty(adpgnum) ? NULL_VALUE : adpgnum);
        params.put("adidx", StringUtils.isEmpty(adIdx) ? NULL_VALUE : adIdx);
        params.put("pgtype", StringUtils.isEmpty(pgtype) ? NULL_VALUE : pgtype);
        params.put("typeid", param.getApptypeid() + SDK_SUFFIX);

        OkHttpUtils.post(ApiUrls.AD_CLICK_REPORT_URL).tag(ctx).params(params).execute(new TypedRequest<DfttStateAndMsg>() {
            @Override
            public void onError(String exceptionCode, String errorMsg, Call call, Response response, Exception e) {
                callback.onError(exceptionCode, errorMsg, response, e);
            }

            @Override
            public void handleResponse(DfttStateAndMsg workBean, Call call, Response response) {
                String code = "0";
                if (!CollectionUtils.isEmpty(workBean)) {
                    code = workBean.status;
                }
                callback.handleResponse(code, workBean, response);
            }
        });
    }

    /**
     * 广告曝光，上报到指定地址
     */
    public void reportAdUrl(Context ctx, String url, String fr_url, String adIdx, String adpgnum, String pgtype, String ggURL,
                            String ggID, final SimpleCallback<DfttStateAndMsg, String> callback) {
        // Sends the same fields as reportAdClick, but to a caller-supplied url. Note that adIdx
        // comes before adpgnum in this parameter list, the reverse of reportAdShow and
        // reportAdClick.
        DefaultParameter param = DefaultParameter.getInstance();

        params.clear();
        params.put("fr_url", StringUtils.isEmpty(fr_url) ? NULL_VALUE : fr_url);
        params.put("gg_url", StringUtils.isEmpty(ggURL) ? NULL_VALUE : ggURL);
        params.put("gg_id", StringUtils.isEmpty(ggID) ? NULL_VALUE : ggID);
        params.put("adpgnum", StringUtils.isEmpty(adpgnum) ? NULL_VALUE : adpgnum);
        params.put("adidx", StringUtils.isEmpty(adIdx) ? NULL_VALUE : adIdx);
        params.put("pgtype", StringUtils.isEmpty(pgtype) ? NULL_VALUE : pgtype);
        params.put("typeid", param.getApptypeid() + SDK_SUFFIX);

        // Posts directly to url; the target depends entirely on the caller.
        OkHttpUtils.post(url).tag(ctx).params(params).execute(new TypedRequest<DfttStateAndMsg>() {
            @Override
            public void onError(String exceptionCode, String errorMsg, Call call, Response response, Exception e) {
                callback.onError(exceptionCode, errorMsg, response, e);
            }

            @Override
            public void handleResponse(DfttStateAndMsg workBean, Call call, Response response) {
                String code = "0";
                if (!CollectionUtils.isEmpty(workBean)) {
                    code = workBean.status;
                }
                callback.handleResponse(code, workBean, response);
            }
        });
    }

}
