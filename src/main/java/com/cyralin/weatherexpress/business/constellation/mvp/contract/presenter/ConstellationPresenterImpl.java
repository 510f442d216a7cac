/*
 * Loads the daily horoscope and the weekly or monthly future luck for a sign, choosing between a
 * network request and an on-disk object cache. An integer stamp in shared preferences records when
 * data was last saved: month*100+day for daily data, month*7+week*3 for future luck. When today's
 * stamp matches the saved one, the cache is read on the TaskExecutor; otherwise the API is called.
 * A successful response goes to the listener first and is then stamped and cached. When a request
 * fails while offline, the cache is tried, and the isToRequest flag makes a cache miss report
 * failure instead of requesting again.
 */
package com.cyralin.weatherexpress.business.constellation.mvp.contract.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.Utils;
import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.constellation.mvp.contract.ConstellationContract;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.FutureLuck;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConstellationPresenterImpl implements ConstellationContract.ConstellationPresenter {

    /**
     * Receives every result. It is also cast to Activity so cache results read on the executor can
     * be posted back to the UI thread.
     */
    private ConstellationContract.ConstellationListener view;

    public ConstellationPresenterImpl(ConstellationContract.ConstellationListener view){
        this.view = view;
    }


    /**
     * A null or empty name means today's sign is used; see fetchConstellation.
     */
    @Override
    public void loadConstellation(String name) {
        //同一天 本地加载
        fetchConstellation(name);
    }

    /**
     * 请求每日运势
     */
    private void fetchConstellation(String name) {
        // Calendar.MONTH is zero-based, hence the +1. The stamp is month*100+day; for example,
        // March 15 gives 315, matching the format written by saveConstellation.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String key_constellation = month*100 + day*1+"";
        // With no name, the sign is derived from today's month and day and also stored in the
        // application-wide field.
        if (TextUtils.isEmpty(name)){
            name = Utils.getConstellationName(month,day);
            BaseApplication.save_constellation_name = name;
        }
        // The preference key is the sign name itself. The default -1 can never equal a real stamp,
        // which is at least 101.
        int lastLaunchDay = SharedPrefUtils.getInt(DensityUtil.getContext(), name, -1);
        int i = Integer.parseInt(key_constellation) - lastLaunchDay;
        // A zero difference means data for this sign was saved today. The cache is read with
        // isToRequest false, so a miss still falls through to a network request.
        if (i == 0){
            loadConstellationCache(name,false);
        }else {
            requestDailyConstellation(name);
        }

    }

    /**
     * 请求星座 未来运势
     * @param type  本周（week）  下周（nextweek）  其他为本月
     */
    public void loadFutureLuck(final String type, final String name){
        // The week stamp is month*7+week*3; for example, March in its second week gives 21+6 = 27.
        // It must be computed the same way as in saveFutureLuck, or the comparison below never
        // matches.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH)+1;
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        String key = month*7 + week *3+"";
        //同一周 本地加载
        int i = SharedPrefUtils.getInt(DensityUtil.getContext(), buildLuckKey(type, name), -1);
        if (Integer.parseInt(key) == i){
            loadFutureLuckCache(name,type,false);
        }else {
            requestFutureLuck(type,name);
        }
    }

    /**
     * Reads the cached object synchronously on the calling thread, using the same group and key
     * that saveFutureLuck writes.
     */
    public FutureLuck getFutureLuck(String type, String name){
        return (FutureLuck) ObjectCache.readObject(DensityUtil.getContext(), luckKeyForType(type),
                buildLuckKey(type,name));
    }

    /**
     * The body is fetched raw and parsed by the FutureLuck constructor from its string content.
     */
    public void requestFutureLuck(final String type,final String name){
        Map<String,String> params = new HashMap<>();
        params.put("type",type);
        params.put("name",name);
        RetrofitFactory.createApi(ApiService.class)
                .getConstellationRaw(params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()){
                            try {
                                // The listener gets the parsed result first; only then are the
                                // week stamp and the cached copy written.
                                FutureLuck  futureLuck = new FutureLuck(response.body().string());
                                view.onFutureLuckSuccessed(name,type,futureLuck);

                                saveFutureLuck(buildLuckKey(type,name), luckKeyForType(type),futureLuck);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // While offline, the cache is tried with isToRequest true, so a miss
                            // reports failure rather than issuing another request. While online,
                            // the failure goes straight to the listener.
                            if (! Utils.isNetworkAvailable(DensityUtil.getContext())){
                                loadFutureLuckCache(name,type,true);
                            }else {
                                view.onFutureLuckFailed(name,type);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (! Utils.isNetworkAvailable(DensityUtil.getContext())){
                            loadFutureLuckCache(name,type,true);
                        }else {
                            view.onFutureLuckFailed(name,type);
                        }
                    }
                });

    }

    /**
     * The combined key, for example a sign name followed by ",week". It is used both as the
     * preference stamp key and as the object key inside the cache group.
     */
    private String buildLuckKey(String type, String name) {
        return name + "," + type;
    }

    /**
     * Maps "week" and "nextweek" to their own cache groups; any other value, including null, falls
     * to the month group.
     */
    private String luckKeyForType(String type){
        return "week".equals(type)?"thisWeekLuckInfo":
                "nextweek".equals(type)?"nextWeekLuckInfo":"thisMonthLuckInfo";
    }



    /**
     * The stamp is written at once, while the object is written later on the executor.
     */
    public void saveFutureLuck(final String key, final String typeKey, final FutureLuck luck){
        Calendar calendar = Calendar.getInstance();
        final int month = calendar.get(Calendar.MONTH)+1;
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        String day = month*7 + week*3+"";
        SharedPrefUtils.setInt(DensityUtil.getContext(), key, Integer.parseInt(day));
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ObjectCache.saveObject(DensityUtil.getContext(), typeKey,key,luck);
            }
        });
    }

    /**
     * Runs the cache read off the main thread and posts results back through runOnUiThread, which
     * requires the listener to be an Activity.
     */
    public void loadFutureLuckCache(final String name, final String type, final boolean isToRequest){
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final FutureLuck futureLuck = (FutureLuck) ObjectCache.readObject(DensityUtil.getContext(), luckKeyForType(type),
                        buildLuckKey(type,name));
                if (futureLuck != null){
                    if (view != null){
                        ((Activity)view).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.onFutureLuckSuccessed(name,type,futureLuck);
                            }
                        });
                    }
                }else {
                    // isToRequest false means the call came from a stamp match, so a miss is
                    // retried over the network. True means a request already failed, so the miss
                    // ends as a failure.
                    if (!isToRequest) {
                        requestFutureLuck(type, name);
                    }else {
                        ((Activity)view).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.onFutureLuckFailed(name,type);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Requests type "day"; the response is converted straight into a ConstellationBean.
     */
    private void requestDailyConstellation(final String name){
        Map<String,String> params = new HashMap<>();
        params.put("type","day");
        params.put("name",name);
        RetrofitFactory.createApi(ApiService.class)
                .getConstellations(params)
                .enqueue(new Callback<ConstellationBean>() {
                    @Override
                    public void onResponse(Call<ConstellationBean> call,
                                           Response<ConstellationBean> response) {
                        if (response.isSuccessful()){
                            // The same body is delivered to the listener and then saved with
                            // today's date stamp.
                            view.onSuccessed(response.body());
                            saveConstellation(response.body(),name);
                        } else {
                            // The same offline fallback as future luck: cache with isToRequest
                            // true while offline, otherwise onFailed.
                            if (! Utils.isNetworkAvailable(DensityUtil.getContext())){
                                loadConstellationCache(name,true);
                            }else {
                                view.onFailed();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ConstellationBean> call, Throwable t) {
                        if (! Utils.isNetworkAvailable(DensityUtil.getContext())){
                            loadConstellationCache(name,true);
                        }else {
                            view.onFailed();
                        }
                    }
                });
    }


    /**
     * Daily data is cached in the "constellationinfo" group keyed by sign name. The isToRequest
     * rules are the same as in loadFutureLuckCache.
     */
    private void loadConstellationCache(final String name, final boolean isToRequest) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                final ConstellationBean constellationBean = (ConstellationBean) ObjectCache.readObject(DensityUtil.getContext(),
                        "constellationinfo",
                        name);
                if (constellationBean != null) {
                    if (view != null){
                        ((Activity)view).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.onSuccessed(constellationBean);
                            }
                        });
                    }
                } else {
                    if (!isToRequest) {
                        requestDailyConstellation(name);
                    }else {
                        ((Activity)view).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.onFailed();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Stamping the sign name with today's month*100+day makes the next fetchConstellation on the
     * same day read the cache.
     */
    private void saveConstellation(final ConstellationBean constellationBean, final String name){
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String s = (month*100 + day*1)+"";
        SharedPrefUtils.setInt(DensityUtil.getContext(),name, Integer.parseInt(s));
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ObjectCache.saveObject(DensityUtil.getContext(), "constellationinfo",name,constellationBean);
            }
        });
    }

    /**
     * The BasePresenter lifecycle hooks are empty; this presenter keeps no state besides the
     * listener.
     */
    @Override
    public void init() {

    }

    @Override
    public void attach() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void handleMessage(String msgType) {

    }

    @Override
    public void release() {

    }


}
