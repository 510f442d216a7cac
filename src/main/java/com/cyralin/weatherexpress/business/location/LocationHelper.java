/*
 * Turns the device position into a district record from the local database. When that district
 * differs from the stored one, it saves it to shared preferences, updates push subscriptions and
 * notifies listeners. Both constructors start the location client at once, with address lookup,
 * Wi-Fi scanning and a 2000 ms repeat interval. The listener stops and destroys the client on the
 * first fix with error code 0; fixes with errors are only logged, and updates continue. Preference
 * keys such as location_citys, location_code, get_location and push.city.code carry state between
 * runs and are shared with other screens.
 */
package com.cyralin.weatherexpress.business.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.database.CityManageDao;
import com.cyralin.weatherexpress.database.DistrictDatabase;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.utils.PushTagUtils;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationHelper {

    public static final String GEOFENCE_ACTION = "amp.geofence.action";

    public AMapLocationClientOption clientOption = null;

    public AMapLocationClient locationClient = null;
    protected static final String TAG = "LocationUtils";

    /**
     * Called when the resolved district's code equals the stored location_code, meaning the
     * district has not changed.
     */
    public interface LocationCallback {
        void onSameCityDetected();
    }

    public LocationCallback callback;

    /**
     * Receives the district record after a new location has been saved to preferences.
     */
    public interface DistrictListener {
        void onDistrictResolved(DistrictBO districtBO);
    }

    public DistrictListener districtListener;

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setDistrictListener(DistrictListener districtListener) {
        this.districtListener = districtListener;
    }

    private Context context;

    CityManageDao dataManager;

    private DistrictDatabase cityRepository;

    boolean showFailure;

    boolean silent = false;

    /**
     * Location starts inside the constructor, so setCallback and setDistrictListener belong right
     * after construction. A fix handled before they are set finds null listeners and skips them.
     */
    public LocationHelper(Activity context, boolean isFromHome) {
        this.context = context;
        showFailure = isFromHome;
        cityRepository = new DistrictDatabase();
        dataManager = CityManageDao.getInstance();
        startLocation();
    }

    public LocationHelper(Activity context, boolean showFailure, boolean silent) {
        this.context = context;
        this.showFailure = showFailure;
        this.silent = silent;
        dataManager = CityManageDao.getInstance();
        cityRepository = new DistrictDatabase();
        startLocation();
    }

    public void startLocation() {

        // The client gets the application context; the activity context is kept for resources,
        // toasts and preferences.
        locationClient = new AMapLocationClient(BaseApplication.getContext());

        locationClient.setLocationListener(locationListener);

        clientOption = new AMapLocationClientOption();

        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 获取当前位置信息
        clientOption.setNeedAddress(true);

        // The client runs in continuous mode with a 2000 ms interval. The listener ends the
        // updates itself once it handles a fix.
        clientOption.setOnceLocation(false);

        clientOption.setWifiActiveScan(true);

        clientOption.setMockEnable(false);
        // 2秒更新一次位置
        clientOption.setInterval(2000);

        locationClient.setLocationOption(clientOption);

        locationClient.startLocation();

    }

    /**
     * Stops updates and releases the client, the same pair of calls the listener makes after it
     * handles a fix.
     */
    public void stopLocation() {
        locationClient.stopLocation();
        locationClient.onDestroy();
    }

    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // The city name loses its administrative suffixes before lookup, while the
                    // district is first compared in its raw form.
                    String city = trimAdminSuffix(amapLocation.getCity());
                    String district = amapLocation.getDistrict();
                    //查看该区域是不是原来的区域
                    if (district.equals(SharedPrefUtils.getString(context,"location_citys",""))) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();

                    } else {
                        if (district.equals(context.getResources().getString(R.string.pudong))) {
                            district.subSequence(0, 2);
                        } else {
                            district = trimAdminSuffix(district);
                        }
                        // A name that is still four characters long after trimming keeps only its
                        // first two characters; names of any other length pass through unchanged.
                        if (district.length() == 4) {
                            district = district.substring(0, 2);
                        }

                        // The lookup first tries city plus district. If nothing matches and the
                        // city is known, it falls back to the city as its own district, and
                        // district becomes city so the toast below shows the city only once.
                        DistrictBO bo = cityRepository.findCity(city, district);

                        if (bo == null && !TextUtils.isEmpty(city)) {
                            bo = cityRepository.findCity(city, city);
                            district = city;
                        }
                        // With no match, get_location is set to false and a failure toast appears.
                        // The client then stops further down, and nothing else is saved.
                        if (bo == null) {
                            SharedPrefUtils.setBoolean(context,"get_location", false);
                            Toast.makeText(context,
                                    context.getString(R.string.auto_location_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            // If the code equals the stored location, updates stop, the callback
                            // fires, and the method returns before any preference is rewritten or
                            // any broadcast is sent.
                            if (bo.getCode().equals(
                                    SharedPrefUtils.getString(context,"location_code",""))) {
                                locationClient.stopLocation();
                                locationClient.onDestroy();
                                if (callback != null) {
                                    callback.onSameCityDetected();
                                }
                                return;
                            }
                            // After the city fallback, district equals city, so the toast reads
                            // success text plus city. Otherwise it reads success text plus city
                            // plus district.
                            if (district.equals(city)) {
                                String successText = context.getString(R.string.auto_location_success);
                                Toast.makeText(context, successText + city, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                String successText = context.getString(R.string.auto_location_success);
                                Toast.makeText(context, successText + city + district,
                                        Toast.LENGTH_LONG).show();
                            }
                            bo.setIndex(1);
                            // When no push city exists yet, this district becomes the push city
                            // and is reported to the server. Tags are built from its code: code X
                            // gives tag_X, tag_alert_X, tag_airpollute_X and tag_news_X.
                            if (TextUtils.isEmpty(SharedPrefUtils.getString(context,"push.city.code",""))) {
                                SharedPrefUtils.setString(context,"push.city.code", bo.getCode());
                                SharedPrefUtils.setString(context,"push.city", bo.getArea_name());
                                reportCity(context, bo.getCode());
                                BaseApplication.opreateNotification("tag_" + bo.getCode(), "tag_alert_" + bo.getCode(), "tag_airpollute_" + bo.getCode(), "tag_news_" + bo.getCode());
                                PushTagUtils.applyPushTags(context, bo.getCode());
                            } else {

                                // When a push city is already set, it moves to the new district
                                // only if the previous run located successfully and the push city
                                // still equals the first entry in WeatherPageManager's districts
                                // list. Utils.hasIndex guards the get(0). A push city that differs
                                // from that entry is left alone.
                                if (Utils.hasIndex(
                                        WeatherPageManager
                                                .getInstance().districts, 0) && SharedPrefUtils.getBoolean(context,"get_location",false) &&
                                        SharedPrefUtils.getString(context,"push.city.code","")
                                                .equals( WeatherPageManager
                                                .getInstance().districts.get(0).getCode()
                                        )) {
                                    SharedPrefUtils.setString(context,"push.city.code", bo.getCode());
                                    SharedPrefUtils.setString(context,"push.city", bo.getArea_name());
                                    reportCity(context, bo.getCode());
                                    BaseApplication.opreateNotification("tag_" + bo.getCode(), "tag_alert_" + bo.getCode(), "tag_airpollute_" + bo.getCode(), "tag_news_" + bo.getCode());
                                }

                            }
                            // This write comes after the push decision above, because that check
                            // reads the previous get_location value.
                            SharedPrefUtils.setBoolean(context,"get_location", true);

                            SharedPrefUtils.setString(context,"location_citys", bo.getArea_name());
                            SharedPrefUtils.setString(context,"location_code", bo.getCode());
                            // Coordinates are stored as decimal strings by string concatenation.
                            SharedPrefUtils.setString(context,"location_latitude", amapLocation.getLatitude()+"");
                            SharedPrefUtils.setString(context,"location_longitude", amapLocation.getLongitude()+"");

                            //通知调用方，定位返回
                            if (districtListener != null) {
                                districtListener.onDistrictResolved(bo);
                            }

                            // last.loc.t records when this location was saved, in epoch
                            // milliseconds. The broadcast lets other components refresh the
                            // located city name.
                            SharedPrefUtils.setLong(context,"last.loc.t", System.currentTimeMillis());
                            // 广播定位城市更新
                            context.sendBroadcast(new Intent("android.update.locate.name"));
                        }
                        // Both the no-match outcome and the saved outcome end updates here.
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }
                } else {
                    // Fixes with errors are only logged. The client keeps running, and the next
                    // interval tries again.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }

        }
    };


    /**
     * Removes each suffix string from the resource list in the order listed. Each replaceAll
     * treats the resource text as a regular expression and removes every occurrence, not only a
     * trailing one.
     */
    private String trimAdminSuffix(String value) {
        String ret = value;
        ret = ret.replaceAll(context.getResources().getString(R.string.yizuzizhizhou), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.mengguzuzangzuzizhizhou), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.tujiazumiaozuzizhizhou), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.tujiazuzizhixian), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.lizumiaozuzizhixian), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.lizuzizhixian), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.zangzuzizhizhou), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.zizhiqu), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.diqu), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.linqu), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.sheng), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.shi), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.xian), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.qu), "");
        ret = ret.replaceAll(context.getResources().getString(R.string.meng), "");
        return ret;
    }

    /**
     * 上报定位城市代码
     */
    public static void reportCity(Context context, final String cityCode) {
        // The request goes out through the cached API factory. Neither the response nor a failure
        // is acted on, so a failed report is not retried.
        ApiService apiService = RetrofitFactory.createCachedApi(ApiService.class);
        Call<ResponseBody> call = apiService.getCityByTag(cityCode);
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
