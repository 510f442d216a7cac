/*
 * Builds ad-reporting requests from device identifiers, app version data and cached location, and
 * sends each one asynchronously through an ApiService made by RetrofitFactory. Every public method
 * assembles its own parameter map or argument list and enqueues a single call. None of them
 * returns a result to its caller. Three methods update the shared BaseApplication.mShowedAd when
 * their call finishes: they clear its reporting flag on any completion and mark it reported only
 * on a successful response. The form-based click reports do this only when track is true and
 * reportType is "1". The two DSP reports use the plain API; all other requests use the cached API.
 */
package com.cyralin.weatherexpress.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.entity.DSPAdBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 广告上报工具
 */
public class AdReporter {

    /**
     * DSP 广告上报（key-value map payload）
     */
    public static void requestDspAd(String url, String apid, String pgType) {
        // "ver" here comes from Utils.getVersion, while the form-based click reports send
        // Utils.getVersionName instead.
        String version = Utils.getVersion();
        Map<String, String> map = new HashMap<>();
        map.put("softtype", "tianqi");
        map.put("softname", "TQKBAndroid");
        // "fr_url" and "ttaccid" are sent as the literal four-character text "null", not as a Java
        // null.
        map.put("fr_url", "null");
        map.put("gg_url", url);
        map.put("gg_id", apid);
        // The IMEI is read through the application context, since this method takes no Context
        // parameter.
        map.put("ime", Utils.getImei(BaseApplication.getContext()));
        // appqid is QID with Utils.getQidSuffix appended, whereas the form-based click reports
        // send QID alone.
        map.put("appqid", BaseApplication.QID + Utils.getQidSuffix());
        map.put("apptypeid", "TQKB");
        map.put("ver", version);
        map.put("os", "Android" + Utils.getOsVersion());
        map.put("ttaccid", "null");
        map.put("appver", Utils.getAppVersion());
        map.put("deviceid", Utils.getDeviceId());
        map.put("pgtype", pgType);
        map.put("dspver", "0.2");
        map.put("apiver", "3.0.1");
        // Only "singlelist" and "open" add adpgnum and adidx; any other pgType, including null or
        // empty, leaves both keys out. The isEmpty check keeps equals from being called on a null
        // pgType. For example, "singlelist" sends adpgnum "-1" and adidx "1", while "open" sends
        // both as the text "null".
        if (!TextUtils.isEmpty(pgType) && pgType.equals("singlelist")) {
            map.put("adpgnum", "-1");
            map.put("adidx", "1");
        } else if (!TextUtils.isEmpty(pgType) && pgType.equals("open")) {
            map.put("adpgnum", "null");
            map.put("adidx", "null");
        }
        // The try block catches exceptions thrown while creating the service or enqueuing the
        // call; a network error arrives in onFailure instead.
        try {
            ApiService apiService = RetrofitFactory.createPlainApi(ApiService.class);
            Call<ResponseBody> call = apiService.reportAdClick(map);
            // Both callbacks are empty, so the outcome of this report is not observed and no
            // shared state changes.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * DSP 广告上报，并更新 BaseApplication.mShowedAd 的上报状态
     */
    public static void reportDspAdShow(String url, String apid, String pgType) {
        // The map holds the same keys as in requestDspAd, with dspver and apiver put after the
        // page-type keys. Insertion order has no effect on a HashMap.
        String version = Utils.getVersion();
        Map<String, String> map = new HashMap<>();
        map.put("softtype", "tianqi");
        map.put("softname", "TQKBAndroid");
        map.put("fr_url", "null");
        map.put("gg_url", url);
        map.put("gg_id", apid);
        map.put("ime", Utils.getImei(BaseApplication.getContext()));
        map.put("appqid", BaseApplication.QID + Utils.getQidSuffix());
        map.put("apptypeid", "TQKB");
        map.put("ver", version);
        map.put("os", "Android" + Utils.getOsVersion());
        map.put("ttaccid", "null");
        map.put("appver", Utils.getAppVersion());
        map.put("deviceid", Utils.getDeviceId());
        map.put("pgtype", pgType);
        if (!TextUtils.isEmpty(pgType) && pgType.equals("singlelist")) {
            map.put("adpgnum", "-1");
            map.put("adidx", "1");
        } else if (!TextUtils.isEmpty(pgType) && pgType.equals("open")) {
            map.put("adpgnum", "null");
            map.put("adidx", "null");
        }
        map.put("dspver", "0.2");
        map.put("apiver", "3.0.1");

        try {
            ApiService apiService = RetrofitFactory.createPlainApi(ApiService.class);
            // This differs from requestDspAd in the endpoint it calls (reportAdShow) and in its
            // callback, which updates mShowedAd.
            Call<ResponseBody> call = apiService.reportAdShow(map);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The reporting flag is cleared on any response, including HTTP error codes.
                    // mShowedAd is a static field, so it is null-checked again before each use.
                    if (BaseApplication.mShowedAd != null) {
                        BaseApplication.mShowedAd.setIsReporting(false);
                    }
                    // isSuccessful is true for status codes 200 to 299. For example, a 204 marks
                    // the ad as reported, while a 500 only clears the reporting flag.
                    if (response != null && response.isSuccessful()) {
                        if (BaseApplication.mShowedAd != null) {
                            BaseApplication.mShowedAd.setHasReported(true);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a transport failure only the reporting flag is cleared; hasReported keeps
                    // whatever value it had.
                    if (BaseApplication.mShowedAd != null) {
                        BaseApplication.mShowedAd.setIsReporting(false);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 广告点击上报（表单式，默认更新上报状态）
     */
    public static void reportAdClick(String serviceUrl, String reportType, String targetUrl, String clickUrl, DSPAdBean.DataBean bean) {
        // Delegates with track fixed to true, so any call with reportType "1" updates mShowedAd
        // when the request ends.
        reportAdClickTracked(serviceUrl, reportType, targetUrl, clickUrl, bean, true);
    }

    /**
     * 广告点击上报（表单式，track 为 true 且 reportType 为 "1" 时更新上报状态）
     */
    public static void reportAdClickTracked(String serviceUrl, String reportType, String targetUrl, String clickUrl, DSPAdBean.DataBean bean, boolean track) {
        // Returns without sending anything when targetUrl or serviceUrl is null or empty, or when
        // bean is null.
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(serviceUrl) || bean == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // "position" carries the cached city list from preferences, or an empty string if none is
        // stored.
        String citys = PrefUtil.getString(BaseApplication.getContext(), "location_citys", "");
        String adv_id = bean.getAdv_id();
        String imei = Utils.getImei(BaseApplication.getContext());
        String qid = BaseApplication.QID;
        String ver = Utils.getVersionName(BaseApplication.getContext());
        String deviceid = Utils.getDeviceIdentifier(BaseApplication.getContext());
        String os = "Android" + Utils.getOsVersion();
        // "to" is the bean's own URL here; reportAdClickToUrl takes it from the caller instead.
        String to = bean.getUrl();
        String latitude = PrefUtil.getString(BaseApplication.getContext(), "location_latitude", "");
        String longitude = PrefUtil.getString(BaseApplication.getContext(), "location_longitude", "");
        // The stored location time is turned into decimal text; if nothing is stored, the default
        // 0 becomes "0".
        String coordtime = PrefUtil.getLong(BaseApplication.getContext(), "last.loc.t", 0L) + "";
        int isclientreport = bean.getIsclientreport();

        map.put("softtype", "tianqi");
        map.put("softname", "TQKBAndroid");
        map.put("position", citys);
        map.put("adv_id", adv_id);
        map.put("imei", imei);
        map.put("qid", qid);
        map.put("typeid", "TQKB");
        map.put("ver", ver);
        // ttaccid is "0" in this form, unlike the text "null" used by the DSP reports.
        map.put("ttaccid", "0");
        map.put("deviceid", deviceid);
        map.put("os", os);
        map.put("newstype", "null");
        map.put("from", "null");
        map.put("to", to);
        // idx and pgnum are fixed at "1" and "-1" whatever the bean holds.
        map.put("idx", "1");
        map.put("pgnum", "-1");
        map.put("refer", "null");
        map.put("reqtype", reportType);
        map.put("reporturl", targetUrl);
        map.put("lat", latitude);
        map.put("lng", longitude);
        map.put("coordtime", coordtime);
        // The "useragent" key carries the clickUrl argument exactly as passed.
        map.put("useragent", clickUrl);
        map.put("isclientreport", isclientreport + "");
        map.put("apiver", "3.0.1");

        // serviceUrl is used as the full request URL. There is no try block here, so an exception
        // while building or enqueuing the call reaches the caller.
        Call<ResponseBody> call = RetrofitFactory.createCachedApi(ApiService.class)
                .postFormToUrl(serviceUrl, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both conditions must hold. "1".equals also yields false for a null reportType.
                // For example, track true with reportType "2" leaves mShowedAd untouched.
                if (track && "1".equals(reportType)) {
                    if (BaseApplication.mShowedAd != null) {
                        BaseApplication.mShowedAd.setIsReporting(false);
                    }
                    if (response != null && response.isSuccessful()) {
                        if (BaseApplication.mShowedAd != null) {
                            BaseApplication.mShowedAd.setHasReported(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Under the same conditions a failure only clears the reporting flag.
                if (track && BaseApplication.mShowedAd != null && "1".equals(reportType)) {
                    BaseApplication.mShowedAd.setIsReporting(false);
                }
            }
        });
    }

    /**
     * 广告点击上报（表单式，"to" 字段由调用方指定）
     */
    public static void reportAdClickToUrl(String serviceUrl, String reportType, String targetUrl, String clickUrl, DSPAdBean.DataBean bean, boolean track, String toUrl) {
        // Same guard as reportAdClickTracked; toUrl itself is not checked and is sent as given.
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(serviceUrl) || bean == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        String citys = PrefUtil.getString(BaseApplication.getContext(), "location_citys", "");
        String adv_id = bean.getAdv_id();
        String imei = Utils.getImei(BaseApplication.getContext());
        String qid = BaseApplication.QID;
        String ver = Utils.getVersionName(BaseApplication.getContext());
        String deviceid = Utils.getDeviceIdentifier(BaseApplication.getContext());
        String os = "Android" + Utils.getOsVersion();
        String latitude = PrefUtil.getString(BaseApplication.getContext(), "location_latitude", "");
        String longitude = PrefUtil.getString(BaseApplication.getContext(), "location_longitude", "");
        String coordtime = PrefUtil.getLong(BaseApplication.getContext(), "last.loc.t", 0L) + "";
        int isclientreport = bean.getIsclientreport();

        map.put("softtype", "tianqi");
        map.put("softname", "TQKBAndroid");
        map.put("position", citys);
        map.put("adv_id", adv_id);
        map.put("imei", imei);
        map.put("qid", qid);
        map.put("typeid", "TQKB");
        map.put("ver", ver);
        map.put("ttaccid", "0");
        map.put("deviceid", deviceid);
        map.put("os", os);
        map.put("newstype", "null");
        map.put("from", "null");
        // Apart from "to" coming from the toUrl argument, the map matches reportAdClickTracked key
        // for key.
        map.put("to", toUrl);
        map.put("idx", "1");
        map.put("pgnum", "-1");
        map.put("refer", "null");
        map.put("reqtype", reportType);
        map.put("reporturl", targetUrl);
        map.put("lat", latitude);
        map.put("lng", longitude);
        map.put("coordtime", coordtime);
        map.put("useragent", clickUrl);
        map.put("isclientreport", isclientreport + "");
        map.put("apiver", "3.0.1");

        Call<ResponseBody> call = RetrofitFactory.createCachedApi(ApiService.class)
                .postFormToUrl(serviceUrl, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // State updates follow the same rules as reportAdClickTracked: only when track is
                // true and reportType is "1".
                if (track && "1".equals(reportType)) {
                    if (BaseApplication.mShowedAd != null) {
                        BaseApplication.mShowedAd.setIsReporting(false);
                    }
                    if (response != null && response.isSuccessful()) {
                        if (BaseApplication.mShowedAd != null) {
                            BaseApplication.mShowedAd.setHasReported(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (track && BaseApplication.mShowedAd != null && "1".equals(reportType)) {
                    BaseApplication.mShowedAd.setIsReporting(false);
                }
            }
        });
    }

    /**
     * 广告点击上报（逐个参数传递）
     */
    public static void reportAdClickSimple(String serviceUrl, String reportType, String targetUrl, DSPAdBean.DataBean bean) {
        // Returns without sending anything on an empty targetUrl or serviceUrl, or a null bean.
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(serviceUrl) || bean == null) {
            return;
        }

        String adv_id = bean.getAdv_id();
        String imei = Utils.getImei(BaseApplication.getContext());
        String qid = BaseApplication.QID;
        String ver = Utils.getVersionName(BaseApplication.getContext());
        String deviceid = Utils.getDeviceIdentifier(BaseApplication.getContext());
        String os = "Android" + Utils.getOsVersion();

        // The arguments are positional, so their order must match the parameter list of
        // ApiService.reportDspClick. Unlike the form-based reports, this sends no location data
        // and no clickUrl.
        Call<ResponseBody> call = RetrofitFactory.createCachedApi(ApiService.class)
                .reportDspClick(
                        serviceUrl, "tianqi", "TQKBAndroid", "null", adv_id,
                        imei, qid, "TQKB", ver,
                        "null", deviceid, os, "null", "null",
                        "null", "null", "null", bean.getIsclientreport() + "",
                        targetUrl, reportType
                );
        // The response is not read and mShowedAd is never touched, whatever the reportType.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Ping 广告 URL
     */
    public static void pingClickUrl(String url) {
        // Exceptions thrown before the call is enqueued are printed instead of being passed to the
        // caller.
        try {
            RetrofitFactory.createCachedApi(ApiService.class)
                    .getRawByUrl(url)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告展示统计上报（制表符拼接的 param 字段）
     */
    public static void reportAdImpression(Context context, String pgType, String url, String adTitle, String userAgent) {
        // The caller's url goes into "position", while the "url" key itself is always the text
        // "null".
        Map<String, String> params = new HashMap<>();
        params.put("pgtype", pgType);
        params.put("newstype", "null");
        params.put("url", "null");
        params.put("position", url);
        // adpgnum and adidx are fixed at "1", unlike the DSP reports, which choose them from
        // pgType.
        params.put("adpgnum", "1");
        params.put("adidx", "1");
        params.put("adtitle", adTitle);
        params.put("adurl", "null");
        String imei = Utils.getImei(context);
        // qid includes the suffix here, as in the DSP reports.
        String qid = BaseApplication.QID + Utils.getQidSuffix();
        String ver = Utils.getVersionName(context);
        String os = "Android" + Utils.getOsVersion();
        // "param" is a single tab-joined string whose fields carry no names, only positions: two
        // literals, IMEI, qid, a literal, version name, OS, the text "null", app version, device
        // identifier and userAgent. A null userAgent is appended as "null" by string
        // concatenation.
        params.put("param", "tianqi\t" + "TQKBAndroid\t" + imei + "\t" + qid + "\t" + "TQKB" + "\t" + ver + "\t" + os + "\tnull\t"
                + Utils.getAppVersion() + "\t" + Utils.getDeviceIdentifier(context)
                + "\t" + userAgent);

        // The result is only checked for success and otherwise ignored; no shared state changes.
        RetrofitFactory.createCachedApi(ApiService.class)
                .reportBdShow(params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.isSuccessful()) {
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * 广告统计事件上报（制表符拼接的 param 字段）
     */
    public static void reportAdStatistic(Context context, String pgType, String url, String adTitle, String userAgent) {
        // Builds exactly the same params as reportAdImpression.
        Map<String, String> params = new HashMap<>();
        params.put("pgtype", pgType);
        params.put("newstype", "null");
        params.put("url", "null");
        params.put("position", url);
        params.put("adpgnum", "1");
        params.put("adidx", "1");
        params.put("adtitle", adTitle);
        params.put("adurl", "null");
        String imei = Utils.getImei(context);
        String qid = BaseApplication.QID + Utils.getQidSuffix();
        String mVersion = Utils.getVersionName(context);
        String os = "Android" + Utils.getOsVersion();
        params.put("param", "tianqi\t" + "TQKBAndroid\t" + imei + "\t" + qid + "\t" + "TQKB" + "\t" + mVersion + "\t" + os + "\tnull\t"
                + Utils.getAppVersion() + "\t" + Utils.getDeviceIdentifier(context)
                + "\t" + userAgent);

        // This differs from reportAdImpression only in posting to reportBdClick instead of
        // reportBdShow.
        RetrofitFactory.createCachedApi(ApiService.class)
                .reportBdClick(params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.isSuccessful()) {
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * 广告点击上报（不处理结果，"to" 字段由调用方指定）
     */
    public static void reportAdClickNoCallback(String serviceUrl, String reportType, String targetUrl, String clickUrl, DSPAdBean.DataBean bean, String toUrl) {
        // Same guard as the other form-based click reports.
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(serviceUrl) || bean == null) {
            return;
        }

        // The map matches reportAdClickToUrl, with "to" taken from toUrl.
        Map<String, String> map = new HashMap<>();
        String citys = PrefUtil.getString(BaseApplication.getContext(), "location_citys", "");
        String adv_id = bean.getAdv_id();
        String imei = Utils.getImei(BaseApplication.getContext());
        String qid = BaseApplication.QID;
        String ver = Utils.getVersionName(BaseApplication.getContext());
        String deviceid = Utils.getDeviceIdentifier(BaseApplication.getContext());
        String os = "Android" + Utils.getOsVersion();
        String latitude = PrefUtil.getString(BaseApplication.getContext(), "location_latitude", "");
        String longitude = PrefUtil.getString(BaseApplication.getContext(), "location_longitude", "");
        String coordtime = PrefUtil.getLong(BaseApplication.getContext(), "last.loc.t", 0L) + "";
        int isclientreport = bean.getIsclientreport();

        map.put("softtype", "tianqi");
        map.put("softname", "TQKBAndroid");
        map.put("position", citys);
        map.put("adv_id", adv_id);
        map.put("imei", imei);
        map.put("qid", qid);
        map.put("typeid", "TQKB");
        map.put("ver", ver);
        map.put("ttaccid", "0");
        map.put("deviceid", deviceid);
        map.put("os", os);
        map.put("newstype", "null");
        map.put("from", "null");
        map.put("to", toUrl);
        map.put("idx", "1");
        map.put("pgnum", "-1");
        map.put("refer", "null");
        map.put("reqtype", reportType);
        map.put("reporturl", targetUrl);
        map.put("lat", latitude);
        map.put("lng", longitude);
        map.put("coordtime", coordtime);
        map.put("useragent", clickUrl);
        map.put("isclientreport", isclientreport + "");
        map.put("apiver", "3.0.1");

        Call<ResponseBody> call = RetrofitFactory.createCachedApi(ApiService.class)
                .postFormToUrl(serviceUrl, map);
        // Both callbacks are empty, so mShowedAd never changes, even when reportType is "1".
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * 广告 URL 曝光上报
     */
    public static void pingExposureUrl(String url) {
        // There is no guard or try block, so an exception while building or enqueuing this call
        // reaches the caller, unlike in pingClickUrl.
        Call<ResponseBody> call = RetrofitFactory.createCachedApi(ApiService.class)
                .postUrl(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
