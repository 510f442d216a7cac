/*
 * Fetches ads over Retrofit with RxJava: each request is built on the caller's thread, sent on the
 * IO scheduler and handled on the main thread, and the outcome is passed to the view. loadOwnAds
 * keeps only own ads whose start and end times span the current moment, and it falls back to
 * loadBackupAds when no home_one_tu ad is active or the request fails. loadDspAds stamps each
 * returned DSP entry with a load time and appends the entries to BaseApplication.mAdList before
 * showing them. The no-argument constructor leaves view null; loadDspAds checks for that, while
 * the other loaders call the view directly.
 */
package com.cyralin.weatherexpress.common.contract.impl;

import android.text.TextUtils;
import android.webkit.WebView;

import com.cyralin.common.utils.ThreadManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.common.contract.OwnAdContract;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.OwnADBean;
import com.cyralin.weatherexpress.entity.OwnADData;
import com.cyralin.weatherexpress.utils.NetworkUtils2;
import com.cyralin.weatherexpress.utils.PrefUtil;
import com.cyralin.weatherexpress.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

public class OwnAdPresenterImpl implements OwnAdContract.OwnAdPresenter {
    private OwnAdContract.OwnAdView view;
    public OwnAdPresenterImpl(OwnAdContract.OwnAdView view) {
        this.view = view;
    }

    public OwnAdPresenterImpl() {
    }

    @Override
    public void loadDspAds() {
        // The request map holds a single "paramjson" entry whose value is the serialised JSON
        // object built below.
        final Map<String, Object> request_UnionAd = new HashMap<>();
        String requestJson_UnionAd = "";
        JSONObject object_union = new JSONObject();
        // If any put or helper call throws, requestJson_UnionAd stays "" and the request is still
        // sent with an empty paramjson.
        try {

            object_union.put("slotid", "ALIST");//App广告位id
            object_union.put("slottype", "101");//广告类型
            object_union.put("slotheight", 0);//广告期望高度
            object_union.put("slotwidth", 0);//广告期望宽度
            object_union.put("deviceid", Utils.getDeviceId());//设备id
            object_union.put("devicetype", 1);//设备类型
            object_union.put("vendor", Utils.getVendor());//设备厂商
            object_union.put("model", Utils.getModel());//设备型号
            object_union.put("devicewidth", BaseApplication.screenWidth);//设备宽
            object_union.put("deviceheight", BaseApplication.screenHeight);//设备高
            object_union.put("imei", Utils.getImei(BaseApplication.getContext()));//IMEI
            object_union.put("os", "Android");//操作系统
            object_union.put("osver", Utils.getOsVersion());//系统版本号
            object_union.put("mac", Utils.getMacAddress(BaseApplication.getContext()));//mac地址
            object_union.put("network", NetworkUtils2.getNetworkType(BaseApplication.getContext()));//联网方式
            object_union.put("operatortype", NetworkUtils2.getOperatorType(BaseApplication.getContext()));// 运营商
            object_union.put("softtype", "tianqi");//软件类型
            object_union.put("softname", "TQKBAndroid");//软件名称
            // Position, latitude and longitude come from stored preferences and are "" when
            // nothing has been saved.
            object_union.put("position", PrefUtil.getString(BaseApplication.getContext(), "location_citys",
                    ""));//位置
            object_union.put("srcurl", "null");//网页url
            object_union.put("qid", BaseApplication.QID);//渠道id
            object_union.put("typeid", "TQKB");
            object_union.put("appver", "1.0.0");//版本号
            object_union.put("ttaccid", "null");
            object_union.put("lat", PrefUtil.getString(BaseApplication.getContext(), "location_latitude", ""));
            object_union.put("lng", PrefUtil.getString(BaseApplication.getContext(), "location_longitude", ""));
            // The stored location time is sent as a string, giving "0" when none is saved.
            object_union.put("coordtime", "" + PrefUtil.getLong(BaseApplication.getContext(), "last.loc.t",
                    0L));// 定位时间
            // A WebView is constructed synchronously on the caller's thread just to read its user
            // agent string, before subscribeOn moves the network call to the IO scheduler.
            object_union.put("useragent", new WebView(BaseApplication.getContext()).getSettings().getUserAgentString
                    ());// userAgent
            object_union.put("currentcache", "-1");//当前缓存
            object_union.put("apiver", "3.0.1");
            requestJson_UnionAd = object_union.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        request_UnionAd.put("paramjson", requestJson_UnionAd);
        // subscribeOn runs the HTTP call on the IO scheduler, and observeOn delivers the callbacks
        // on the Android main thread so they can touch the view.
        RetrofitFactory.createApi(ApiService.class).getUnionAd(request_UnionAd)
                .subscribeOn(ThreadManager.getIoScheduler())
                .unsubscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null)
                            view.showLoadError(true);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The response is cast to DSPAdBean; a payload of another type throws
                        // ClassCastException here.
                        onDspAds((DSPAdBean)o);
                    }

                    /**
                     * 处理DSP广告返回结果
                     */
                    public void onDspAds(DSPAdBean ad){
                        boolean success = false;
                        if (ad != null) {
                            List<DSPAdBean.DataBean> data = ad.getData();
                            // A single timestamp is shared by every entry of one response, so
                            // entries loaded together carry the same load time.
                            long loadAdTime = System.currentTimeMillis();
                            if (data != null && data.size() > 0) {
                                for (DSPAdBean.DataBean bean : data) {
                                    bean.setLoadAdTime(loadAdTime);
                                }
                                // The entries are added to the app-wide BaseApplication.mAdList,
                                // and the same list is then passed to the view.
                                BaseApplication.mAdList.addAll(data);
                                if(view != null)
                                    view.showDspAds(data);
                                success = true;
                            }
                        }

                        // A null response or an empty data list is reported as
                        // showLoadError(true), the same as a network error.
                        if(!success) {
                            if(view != null)
                                view.showLoadError(true);
                        }
                    }
                });
    }

    @Override
    public void loadBackupAds() {
        // The query carries page fields, a tab-separated "param" string and the "paramjson" JSON.
        Map query = new HashMap<>();
        query.put("pgtype", "singlelist");
        query.put("newstype", "null");
        query.put("url", "null");
        query.put("pgnum", "1");
        query.put("position", PrefUtil.getString(BaseApplication.getContext(), "location_citys", ""));
        String imei = Utils.getImei(BaseApplication.getContext());
        // The qid in the tab string has the channel suffix appended, while the JSON qid sent below
        // uses BaseApplication.QID alone.
        String qid = BaseApplication.QID + Utils.getChannelSuffix();
        String osver = Utils.getOsVersion();
        String deviceid = Utils.getDeviceId();
        String os = "Android" + osver;
        // Ten tab-separated fields: softtype, softname, imei, qid, typeid, appver, os, the literal
        // "null", the version param and deviceid; os already joins "Android" and the OS version,
        // giving for example "Android10".
        String param = "tianqi" + "\t" + "TQKBAndroid" + "\t" + imei + "\t" + qid + "\t" + "TQKB" + "\t" + "1.0.0" + "\t" + os + "" + "\tnull\t" + Utils.getVersionParam("1.0.0") + "\t" + deviceid;
        query.put("param", param);
        String paramjson = "";
        JSONObject object = new JSONObject();
        try {
            // Backup slot ATHREE requests a 500 by 250 slot, whereas loadDspAds sends 0 for both
            // sizes.
            object.put("slotid", "ATHREE");
            object.put("slottype", "101");
            object.put("slotheight", 500);
            object.put("slotwidth", 250);
            object.put("deviceid", Utils.getDeviceId());
            object.put("devicetype", 1);
            object.put("vendor", Utils.getVendor());
            object.put("model", Utils.getModel());
            object.put("devicewidth", BaseApplication.screenWidth);
            object.put("deviceheight", BaseApplication.screenHeight);
            object.put("imei", imei);
            object.put("os", "Android");
            object.put("osver", Utils.getOsVersion());
            object.put("mac", Utils.getMacAddress(BaseApplication.getContext()));
            object.put("network", NetworkUtils2.getNetworkType(BaseApplication.getContext()));
            object.put("operatortype", NetworkUtils2.getOperatorType(BaseApplication.getContext()));
            object.put("softtype", "tianqi");
            object.put("softname", "TQKBAndroid");
            object.put("position", PrefUtil.getString(BaseApplication.getContext(), "location_citys", ""));
            object.put("srcurl", "null");
            object.put("qid", BaseApplication.QID);
            object.put("typeid", "TQKB");
            object.put("appver", "1.0.0");
            object.put("ttaccid", "null");
            paramjson = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        query.put("paramjson", paramjson);
        RetrofitFactory.createApi(ApiService.class)
                .getDspAd(query)
                .subscribeOn(ThreadManager.getIoScheduler())
                .unsubscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Backup failures report false, which the view can tell apart from DSP
                        // failures reported with true.
                        view.showLoadError(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        onBackupDspAds((DSPAdBean)o);
                    }

                    /**
                     * 处理第三方广告(a3位置)返回结果
                     */
                    public void onBackupDspAds(DSPAdBean adResput) {
                        boolean success = false;
                        if (adResput != null) {
                            List<DSPAdBean.DataBean> backupAdList = adResput.getData();
                            // Unlike DSP results, backup entries are neither time-stamped nor
                            // added to mAdList; a null or empty list ends in showLoadError(false).
                            if (backupAdList != null && backupAdList.size() > 0) {
                                success = true;
                                view.showBackupAds(backupAdList);
                            }
                        }

                        if(!success) {
                            view.showLoadError(false);
                        }
                    }
                });
    }

    /**
     * 加载自家广告，只保留投放期内的home_quan广告
     */
    public void loadQuanAds() {
        // The own-ad endpoint is called with an empty parameter map; loadRawOwnAds and loadOwnAds
        // do the same.
        HashMap<String, String> map = new HashMap<>();
        RetrofitFactory.createApi(ApiService.class)
                .getOwnAd(map)
                .subscribeOn(ThreadManager.getIoScheduler())
                .unsubscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onQuanAds((OwnADData)o);
                    }

                    public void onQuanAds(OwnADData ownADData){
                        if(ownADData != null){
                            // The home_quan list is reduced to entries that are active now, and
                            // the filtered list replaces the original in the response.
                            List<OwnADBean> homeQuan = filterActive(ownADData.getHome_quan());
                            // When no home_quan entry is active, nothing is shown and no error
                            // reaches the view; network errors are also ignored in onError.
                            if(homeQuan != null && homeQuan.size() > 0){
                                ownADData.setHome_quan(homeQuan);
                                view.showOwnAd(ownADData);
                            }
                        }
                    }
                });
    }

    /**
     * 加载自家广告，结果不做过滤
     */
    public void loadRawOwnAds() {
        HashMap<String, String> map = new HashMap<>();
        RetrofitFactory.createApi(ApiService.class)
                .getOwnAd(map)
                .subscribeOn(ThreadManager.getIoScheduler())
                .unsubscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onOwnAdLoaded((OwnADData)o);
                    }

                    public void onOwnAdLoaded(OwnADData ownADData){
                        // The response goes to the view as it arrived, without date filtering, and
                        // errors are dropped.
                        view.showOwnAd(ownADData);
                    }
                });
    }

    /**
     * 加载自家广告，没有投放期内的home_one_tu广告时改为加载第三方广告
     */
    @Override
    public void loadOwnAds() {
        HashMap<String, String> map = new HashMap<>();
        RetrofitFactory.createApi(ApiService.class)
                .getOwnAd(map)
                .subscribeOn(ThreadManager.getIoScheduler())
                .unsubscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the own-ad request switches to the backup ad request,
                        // which reports its own errors through showLoadError(false).
                        loadBackupAds();
                    }

                    @Override
                    public void onNext(Object o) {
                        onOwnAdWithFallback((OwnADData)o);
                    }

                    private void onOwnAdWithFallback(OwnADData ownADData) {
                        boolean hasAd = false;
                        if (ownADData != null) {
                            // Both lists are filtered by date, but only home_one_tu decides
                            // whether own ads are shown; an active home_quan entry alone still
                            // leads to the backup path.
                            List<OwnADBean> extendData = filterActive(ownADData.getHome_one_tu());
                            List<OwnADBean> homeQuan = filterActive(ownADData.getHome_quan());
                            if (extendData != null && extendData.size() > 0) {
                                hasAd = true;
                            }
                            // The filtered lists are written back, so the view sees only active
                            // entries; filterActive returns null for a null or empty list, so
                            // either field can become null.
                            ownADData.setHome_quan(homeQuan);
                            ownADData.setHome_one_tu(extendData);
                        }
                        if (!hasAd) {
                            loadBackupAds();
                        } else {
                            view.showOwnAd(ownADData);
                        }
                    }
                });
    }

    /**
     * 判断时间是否满足投放条件
     */
    private boolean isWithinDateRange(OwnADBean bean) {
        // Returns true only when the current time lies between the parsed start and end times,
        // inclusive; any parse or other exception leaves the result false.
        boolean flag = false;
        try {
            String startTimeS = bean.getStarttime();//投放开始时间
            String endTimeS  = bean.getEndtime();//投放结束时间

            long now = new Date().getTime();
            // Times are parsed in "yyyy-MM-dd HH:mm:ss" form using the device's default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long startTime =0;
            if(!TextUtils.isEmpty(startTimeS)){
                startTime = df.parse(startTimeS).getTime();
            }
            // A missing start time is treated as 0, which sets no lower bound, while a missing end
            // time stays 0 and makes the ad inactive. For example, an empty start time with an end
            // time one hour ahead gives true, and any start time with an empty end time gives
            // false.
            long endTime = 0;
            if(!TextUtils.isEmpty(endTimeS)){
                endTime = df.parse(endTimeS).getTime();
            }
            // 位于两个时间之间
            flag = now >= startTime && endTime > 0 && now <= endTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 返回符合投放条件的广告items，输入为空时返回null
     */
    private List<OwnADBean> filterActive(List<OwnADBean> items) {
        // Returns null for null or empty input, otherwise a new list that may be empty. For
        // example, three ads with only one inside its date range yield a list of one.
        List<OwnADBean> lrc = null;
        if (items != null && items.size() != 0) {
            lrc = new ArrayList<>();
            for (OwnADBean bean :
                    items) {
                if(isWithinDateRange(bean)){
                    lrc.add(bean);
                }
            }
        }
        return lrc;
    }
}
