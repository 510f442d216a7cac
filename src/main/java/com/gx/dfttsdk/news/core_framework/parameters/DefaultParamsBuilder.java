/*
 * Gathers device details and SDK configuration into the shared DefaultParameter, then uses two
 * chained network calls to get server time and location, and finally hands a signed parameter set
 * to OkHttpUtils. setContext must be called before buildParameters, because every device lookup,
 * request tag and preference write uses that context. buildParameters validates the required
 * configuration, copies values synchronously and returns at once. The key request, the server-time
 * request and submitParams then follow asynchronously in that order, each only on success with a
 * non-empty reply. Failures in either request are ignored, leaving timestamp and code unset and
 * nothing passed to addCommonParams.
 */
package com.gx.dfttsdk.news.core_framework.parameters;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpParams;
import com.gx.dfttsdk.news.core_framework.request.typed.TypedRequest;
import com.gx.dfttsdk.news.core_framework.temp.DfttTimeBean;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DeviceInfoUtils;
import com.gx.dfttsdk.news.core_framework.utils.PreferenceUtils;
import com.gx.dfttsdk.news.core_framework.utils.SignUtils;
import com.gx.dfttsdk.news.core_framework.utils.UniqueIdUtils;
import com.gx.dfttsdk.sdk.config.SdkConfig;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class DefaultParamsBuilder {

  private static DefaultParamsBuilder instance;

  private String appName;

  /**
   * buildParameters replaces these static defaults, except position and reserved. Position
   * therefore reaches DefaultParameter as the text "null" until a server-time reply supplies a
   * city.
   */
  private static String imei = "null";
  private static String deviceId;// 设备Id

  private static String androidId = "null";
  private String deviceModel;// 获取设备的型号
  private static String appVersion = "null"; //应用版本
  private String systemVersion = "null";// 获取android SDK系统版本
  /**
   * Never reassigned here, so buildParameters writes the text "null" as userid.
   */
  private String userId = "null";// 用户id
  private static String imsi = "null";
  private static String position = "null";
  private static String appId; // 应用id
  private static String appKey; // 应用key
  private Context context;
  private static String softType = "YOUR_SOFT_TYPE";// 软件类型
  private static String softName = "YOUR_SOFT_NAME";// 软件名称
  private static String appQid = "app_qid";// 渠道Id
  /**
   * Kept when SdkConfig's app type id is empty; the other configuration values are taken from
   * SdkConfig as they are.
   */
  private static String appTypeId = "YOUR_APP_TYPE_ID";
  private static String reserved = "null";

  private String phoneNumber = "null";//手机号码
  private String network;//网络状态

  private String extraInfo = "";
  /**
   * Set to true once the identity fields are copied and before any network call, so true does not
   * mean that timestamp or code exist yet.
   */
  private boolean initialized = false;

  private DefaultParamsBuilder() {
    initialized = false;
  }


  public static DefaultParamsBuilder getInstance() {

    if (instance == null)
      synchronized (DefaultParamsBuilder.class) {
        if (instance == null) {
          instance = new DefaultParamsBuilder();
        }
      }

    return instance;
  }

  /**
   * Returns this so the call can be chained before buildParameters.
   */
  public DefaultParamsBuilder setContext(Context context) {
    this.context = context;
    return this;
  }

  /**
   * These setters write straight to DefaultParameter. buildParameters does not touch baseurl, so
   * that value persists, whereas appId, appKey, appqid and ver are overwritten from SdkConfig when
   * buildParameters runs.
   */
  public void setBaseUrl(String url) {
    DefaultParameter.getInstance().setBaseurl(url);
  }

  public void setAppId(String appId) {
    DefaultParameter.getInstance().setAppId(appId);
  }

  public void setAppKey(String appKey) {
    DefaultParameter.getInstance().setAppKey(appKey);
  }

  public void setAppQid(String appQidPre) {
    // Appends UniqueIdUtils.getId() to the given prefix, so the stored appqid is the prefix
    // followed by that id.
    String appQid = UniqueIdUtils.getId();
    DefaultParameter.getInstance().setAppqid(appQidPre + appQid);
  }

  public void setVersion(String version) {
    DefaultParameter.getInstance().setVer(version);
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * checkRequired throws IllegalArgumentException when required configuration is empty. That
   * happens before any DefaultParameter setter runs but after this builder's static fields were
   * reassigned.
   */
  public DefaultParameter buildParameters() {

    DefaultParameter defaultParameter = DefaultParameter.getInstance();

    //必传字段
    appName = DeviceInfoUtils.getAppName(context);
    imei = DeviceInfoUtils.getImei(context);
    androidId = DeviceInfoUtils.getAndroidId(context);
    appVersion = DeviceInfoUtils.getAppVersion(context);
    imsi = DeviceInfoUtils.getImsi(context);
    deviceId = DeviceInfoUtils.getDeviceId(context);
    deviceModel = DeviceInfoUtils.getDeviceModel();

    systemVersion = DeviceInfoUtils.getSystemVersion();

    phoneNumber = DeviceInfoUtils.getPhoneNumber(context);
    network = DeviceInfoUtils.getNetworkType(context);

    SdkConfig sdkConfig = SdkConfig.getInstance();
    appQid = sdkConfig.getAppQid();

    appId = sdkConfig.getAppId();
    appKey = sdkConfig.getAppKey();
    softType = sdkConfig.getSoftType();
    softName = sdkConfig.getSoftName();
    appTypeId = StringUtils.isEmpty(sdkConfig.getAppTypeId()) ? appTypeId : sdkConfig.getAppTypeId();

    checkRequired();

    defaultParameter.setAppName(appName);
    defaultParameter.setAppqid(appQid);
    defaultParameter.setUserid(userId);
    defaultParameter.setIme(imei);

    // position is still the text "null" here; syncServerTime replaces it with the reported city.
    defaultParameter.setPosition(position);

    defaultParameter.setSofttype(softType);
    defaultParameter.setSoftname(softName);

    defaultParameter.setApptypeid(appTypeId);

    defaultParameter.setAppKey(appKey);
    defaultParameter.setAppId(appId);

    defaultParameter.setVer(sdkConfig.getVer());

    defaultParameter.setAppver(appVersion);

    // os and system both receive the Android system version string.
    defaultParameter.setOs(systemVersion);

    defaultParameter.setDeviceid(deviceId);
    defaultParameter.setSystem(systemVersion);
    defaultParameter.setAndroidid(androidId);
    defaultParameter.setDevice(deviceModel);

    defaultParameter.setPhoneNum(phoneNumber);//手机号码
    defaultParameter.setNetwork(network);//网络状态
    defaultParameter.setDeviceid(deviceId);

    initialized = true;

    // get ts from service

    OkHttpUtils
        .post(ApiUrls.KEY_URL)
        .tag(context)
        .execute(new TypedRequest<ArrayList<String>>() {
          @Override
          public void onSuccess(ArrayList<String> strings, Call call, Response response) {
            // Only the emptiness of the key reply matters: its strings are not read, and a
            // non-empty list starts the server-time request.
            if (!CollectionUtils.isEmpty(strings)) {
              syncServerTime(defaultParameter);
            }
          }

          // With no retry, a failed key request leaves urltime, timestamp and code at their
          // previous values.
          @Override
          public void onFailure(String code, String message, Call call,
              @Nullable Response response, @Nullable Exception e) {
            // failures are ignored
          }
        });

    // Returned before either request completes, so callers see identity fields filled but
    // timestamp and code possibly not yet set.
    return defaultParameter;
  }

  /**
   * Rejects an empty appId, appKey, appQid, softType or softName as copied from SdkConfig. It also
   * rejects an empty AdsQid read directly from SdkConfig, which is checked here but not stored.
   */
  private void checkRequired() {

    if (org.apache.commons.lang3.StringUtils.isEmpty(appId)) {
      throw new IllegalArgumentException("AppId maybe null!!!");
    }

    if (org.apache.commons.lang3.StringUtils.isEmpty(appKey)) {
      throw new IllegalArgumentException("AppKey maybe null!!!");
    }

    if (org.apache.commons.lang3.StringUtils.isEmpty(appQid)) {
      throw new IllegalArgumentException("Appqid(渠道号) maybe null!!!");
    }

    if (org.apache.commons.lang3.StringUtils.isEmpty(softType)) {
      throw new IllegalArgumentException("Softtype(软件版本类型) maybe null!!!");
    }

    if (org.apache.commons.lang3.StringUtils.isEmpty(softName)) {
      throw new IllegalArgumentException("Softname(软件版本名称) maybe null!!!");
    }

    if (StringUtils.isEmpty(SdkConfig.getInstance().getAdsQid())) {
      throw new IllegalArgumentException("AdsQid(广告渠道id) maybe null!!!");
    }


  }

  /**
   * Stores the server's ts and number together with the current elapsedRealtime, then calls
   * submitParams. The uptime is taken in the reply handler, so the offset added later counts from
   * when the reply was handled.
   */
  private void syncServerTime(DefaultParameter defaultParameter) {

    OkHttpUtils
        .post(ApiUrls.SERVER_TIME_URL)
        .tag(context)
        .execute(new TypedRequest<DfttTimeBean>() {

          @Override
          public void onSuccess(DfttTimeBean dfttTimeBean, Call call, Response response) {

            // Nothing is stored when CollectionUtils reports the reply empty, and submitParams is
            // then not called.
            if (!CollectionUtils.isEmpty(dfttTimeBean)) {

              DfttTimeBean.TimePosition timePosition = dfttTimeBean.getPosition();

              // The city becomes position, and both province and city are saved to preferences;
              // without a position block the earlier position stays.
              if (!CollectionUtils.isEmpty(timePosition)) {

                defaultParameter.setPosition(timePosition.getCity());
                PreferenceUtils.putString(context, "POSTION_PROVINCE",
                    timePosition.getProvince());
                PreferenceUtils.putString(context, "POSTION_CITY",
                    timePosition.getCity());
              }

              long ts = dfttTimeBean.getTs();
              int number = dfttTimeBean.getNumber();

              defaultParameter.setUrltime(ts);

              defaultParameter
                  .setSubnumber(number);

              // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes,
              // so the later difference measures real elapsed time.
              long currentTime = SystemClock.elapsedRealtime();

              defaultParameter.setSystemUpTime(currentTime);  // SystemClock.elapsedRealtime() 设备的启动时间

              DebugLog.debug("ts>>" + ts + "\n currentTime>>" + currentTime);

              submitParams();
            }
          }

          @Override
          public void onFailure(String code, String message, Call call,
              @Nullable Response response, @Nullable Exception e) {
            // failures are ignored
          }
        });
  }

  /**
   * Derives timestamp and code from the stored server time and passes the full parameter set to
   * OkHttpUtils. It relies on syncServerTime having stored urltime, subnumber and systemUpTime
   * first.
   */
  private void submitParams() {
    HttpParams httpParams = new HttpParams();

    // Network type is read again because it may differ from the value taken in buildParameters.
    String network = DeviceInfoUtils.getNetworkType(context);

    DefaultParameter defaultParameter = DefaultParameter.getInstance();

    defaultParameter.setNetwork(network);

    // 获取sdk版本
    if (StringUtils.isEmpty(defaultParameter.getSdkver())) {
      defaultParameter
          .setSdkver(DeviceInfoUtils.toSdkVersion(defaultParameter.getVer()));
    }

    // 获取时间戳
    String ime = defaultParameter.getIme();
    String userId = defaultParameter.getUserid();
    String appQid = defaultParameter.getAppqid();
    String appKey = defaultParameter.getAppKey();

    long oldUpTime = defaultParameter.getSystemUpTime(); // 前期获取KEY时系统启动时间
    long uriTs = defaultParameter.getUrltime(); // 前期获取KEY时 服务端时间戳
    int len = defaultParameter.getSubnumber();

    long currentUpTime = SystemClock.elapsedRealtime(); // 当前系统启动时间
    // Integer division turns elapsed milliseconds into whole seconds, which are added to urltime.
    // Example: oldUpTime 5000, currentUpTime 65500 and uriTs 123456789012 give 60 seconds and
    // openTs 123456789072; with len 8 the stored timestamp is "12345678".
    long openTs = (currentUpTime - oldUpTime) / 1000 + uriTs; // 使用的时间戳
    String mOpenTs = String.valueOf(openTs);
    // StringUtils.substring clamps an end past the string length, so a len larger than the digit
    // count keeps the whole number.
    mOpenTs = StringUtils.substring(mOpenTs, 0, len);
    defaultParameter.setTimestamp(mOpenTs);

    // 生成Code
    String code = SignUtils
        .generateCode(ime, appQid, appKey, mOpenTs);

    // The code covers the truncated timestamp, while the ts parameter below carries the full
    // openTs.
    defaultParameter.setCode(code);

    httpParams.put("softtype", defaultParameter.getSofttype()); //软件版本类型
    httpParams.put("softname", defaultParameter.getSoftname());//软件版本名称
    httpParams.put("apptypeid", defaultParameter.getApptypeid());
    // typeid repeats apptypeid, and imei below repeats ime.
    httpParams.put("typeid", defaultParameter.getApptypeid());
    httpParams.put("ver", defaultParameter.getVer());
    httpParams.put("sdkver", defaultParameter.getSdkver());
    httpParams.put("os", defaultParameter.getOs());
    httpParams.put("appver", defaultParameter.getAppver());
    httpParams.put("device", defaultParameter.getDevice());
    httpParams.put("deviceid", defaultParameter.getDeviceid());
    httpParams.put("position", defaultParameter.getPosition());
    httpParams.put("network", defaultParameter.getNetwork());
    httpParams.put("ime", ime);
    httpParams.put("imei", ime);
    httpParams.put("appqid", defaultParameter.getAppqid());
    // Untruncated openTs, unlike the timestamp field and the value given to generateCode.
    httpParams.put("ts", String.valueOf(openTs));
    // String.valueOf turns a null appKey into the text "null".
    httpParams.put("key", String.valueOf(appKey));
    httpParams.put("code", defaultParameter.getCode());

    DebugLog.debug(httpParams);

    // Last step of the chain started by buildParameters: the finished map goes to OkHttpUtils
    // through addCommonParams.
    OkHttpUtils.getInstance().addCommonParams(httpParams);
  }
}
