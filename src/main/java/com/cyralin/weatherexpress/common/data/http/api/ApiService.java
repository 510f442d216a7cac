/*
 * Declares the app's HTTP endpoints for Retrofit, which turns each method into a request from its
 * annotations: method annotations that carry an absolute address ignore the client's base URL,
 * while `@Url` parameters take the whole address from the caller at call time. Methods that return
 * `Call` run only when the caller executes or enqueues them. Methods that return `Observable` need
 * an RxJava call adapter on the Retrofit instance and send their request when subscribed. Typed
 * results such as `WeatherBean` need a converter factory that can map the response body.
 * `ResponseBody` results are handed over unparsed, for the caller to read and close.
 */
package com.cyralin.weatherexpress.common.data.http.api;

import com.cyralin.weatherexpress.business.TopicNews.TopicNewsBean;
import com.cyralin.weatherexpress.business.integral.data.bean.IntegralBean;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.CityAirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConsDescBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.AdBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.OwnADData;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    /**
     * 按完整地址请求数据
     * @param url url
     */
    @GET
    Call<ResponseBody> getRawByUrl(@Url String url);

    @GET
    Call<ResponseBody> fetchBody(@Url String url);

    /**
     * Same request shape as `fetchBody`: a GET to the given address with the raw body returned.
     * The caller must read or close the `ResponseBody` to release the connection.
     */
    @GET
    Call<ResponseBody> fetchContent(@Url String url);

    /**
     * The converter parses the response into a list. The server must therefore send a JSON array
     * of air-quality entries. A body of any other shape makes the call fail with a conversion
     * error instead of returning an empty list.
     */
    @GET
    Call<List<CityAirQualityBean>> getAirQuality(@Url String url);

    /**
     * 主页广告
     */
    @GET("http://portal.example/data/app/android/homepage.js")
    Call<AdBean> getHomepageAd();

    /**
     * 星座描述
     */
    @GET("http://portal.example/data/star.js")
    Call<ConsDescBean> getStarInfo();

    /**
     * 按完整地址发起POST请求
     * @param url url
     */
    @POST
    Call<ResponseBody> postUrl(@Url String url);

    /**
     * 按完整地址请求字符串列表
     * @param url url
     */
    @GET
    Call<List<String>> getUrlList(@Url String url);

    /**
     * 上传反馈信息
     *
     * @param params 构造的表单参数
     */
    @FormUrlEncoded
    @POST("http://records.example/api/feedback/weather_feedback")
    Call<ResponseBody> submitFeedback(@FieldMap Map<String, String> params);

    /**
     * 上传用户的反馈信息
     * @param params 构造的表单参数
     */
    @Multipart
    @POST("http://records.example/api/feedback/index")
    Call<ResponseBody> uploadFeedback(@PartMap Map<String, RequestBody> params);

    /**
     * 通用表单Post请求
     * @param url 请求地址
     * @param params 构造的表单参数
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postFormToUrl(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 按完整地址上报广告数据
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> reportDspClick(@Url String url,
                                    @Field("softtype") String softType,
                                    @Field("softname") String softName,
                                    @Field("position") String position,
                                    @Field("adv_id") String advId,
                                    @Field("imei") String imei,
                                    @Field("qid") String qid,
                                    @Field("typeid") String typeId,
                                    @Field("ver") String ver,
                                    @Field("ttaccid") String ttaccid,
                                    @Field("deviceid") String deviceId,
                                    @Field("os") String os,
                                    @Field("newstype") String newsType,
                                    @Field("from") String from,
                                    @Field("to") String to,
                                    @Field("idx") String idx,
                                    @Field("refer") String refer,
                                    @Field("isclientreport") String isClientReport,
                                    @Field("reporturl") String reportUrl,
                                    @Field("reqtype") String reqType);

    /**
     * 以流的方式下载
     * @param url url
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadCall(@Url String url);

    /**
     * 获取城市信息
     * @param params 构造参数
     */
    @GET("http://records.example/api/app/app_city")
    Call<ResponseBody> getCityList(@QueryMap Map<String, String> params);

    /**
     * 按标签获取城市
     *
     * @param tag 标签
     */
    @GET("https://records.example/api/feedback/get_city")
    Call<ResponseBody> getCityByTag(@Query("tag") String tag);

    /**
     * 按完整地址请求天气信息
     * @param url 构造的URL
     */
    @GET
    Observable<WeatherBean> fetchWeather(@Url String url);

    /**
     * 请求景点天气信息
     * @param add 景点参数
     */
    @GET("http://portal.example/data/jingdian/{add}.js")
    Observable<WeatherBean> getScenicSpot(@Path("add") String add);

    /**
     * 请求国际天气信息
     * @param add 国际城市参数
     */
    @GET("http://portal.example/data/international/{add}.js")
    Observable<WeatherBean> getInternationalWeather(@Path("add") String add);

    /**
     * 获取主页信息
     */
    @GET("http://portal.example/data/app/android/homepage.js")
    Observable<AdBean> getHomepageAdObservable();

    /**
     * 获取自有广告的数据
     * @param params 构造参数
     */
    @GET("http://portal.example/data/ad_app_android.js")
    Observable<OwnADData> getOwnAd(@QueryMap Map<String, String> params);

    /**
     * 发送注册短信
     * @param params 手机号
     */
    @GET("http://accounts.example/Signup/send_reg_sms")
    Call<ResponseBody> sendRegSms(@Query("mobile") String params);

    /**
     * 确认注册密码
     * @param params 构造的表单参数
     */
    @GET("https://accounts.example/Signup/sure_pwd")
    Call<ResponseBody> confirmPassword(@QueryMap Map<String, String> params);

    /**
     * Sends the token as the single `token` query parameter and lets the converter parse the reply
     * into `IntegralBean`. A null token leaves the parameter out completely, so the request still
     * goes out without it.
     */
    @GET("http://accounts.example/PointTask/check")
    Call<IntegralBean> checkPoints(@Query("token") String params);

    /**
     * 获取注册信息
     * @param params 构造的表单参数
     */
    @GET("https://accounts.example/Mobile/reg_info")
    Call<ResponseBody> getRegInfo(@QueryMap Map<String, String> params);

    /**
     * 获取积分任务页面
     * @param params 任务id
     * @return html 页面
     */
    @GET("http://accounts.example/PointTask/html")
    Call<ResponseBody> getPointTaskHtml(@Query("id") String params);

    /**
     * 发送手机注册短信
     * @param params 构造的表单参数
     */
    @GET("http://accounts.example/Mobile/send_reg_sms")
    Call<ResponseBody> sendMobileRegSms(@QueryMap Map<String, String> params);

    /**
     * Sends every map entry as a query string parameter on a GET to the mobile code-check
     * endpoint. Entries are written in the map's own iteration order. The reply stays a raw body,
     * so the caller must parse the result itself.
     */
    @GET("http://accounts.example/Mobile/sure_code")
    Call<ResponseBody> requestMobileCode(@QueryMap Map<String, String> params);

    /**
     * 注册短信验证
     * @param params 构造的表单参数
     */
    @GET("http://accounts.example/Signup/sure_code")
    Call<ResponseBody> requestSignupCode(@QueryMap Map<String, String> params);

    @GET
    Call<TopicNewsBean> getTopicNews(@Url String url);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("https://accounts.example/Signin/in")
    Observable<UserInfo> signIn(@FieldMap Map<String, String> params);

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("https://accounts.example/Mobile/third_login")
    Call<ResponseBody> thirdPartyLogin(@FieldMap Map<String, String> params);

    //==========================统计===================================
    /**
     * 在线统计
     */
    @GET("http://metrics.example/appstatistics/online")
    Call<ResponseBody> reportOnline(@Query("code") String params);

    /**
     * 在线统计（POST）
     */
    @FormUrlEncoded
    @POST("http://metrics.example/apponline_app/online")
    Call<ResponseBody> reportOnlinePost(@Field("param") String params);

    /**
     * 点击统计
     */
    @GET("http://metrics.example/appstatistics/click")
    Call<ResponseBody> reportClick(@Query("code") String params);

    /**
     * 安装统计
     */
    @GET("http://metrics.example/appstatistics/install")
    Call<ResponseBody> reportInstall(@Query("code") String params);

    /**
     * 资讯收集安装统计
     */
    @GET("http://metrics.example/infoscollection/install")
    Call<ResponseBody> reportInfoInstall(@Query("code") String params);


    /**
     * 获取星座数据
     * @param params 构造参数
     */
    @GET("http://horoscope.example/api/allXingzuo")
    Call<ConstellationBean> getConstellations(@QueryMap Map<String, String> params);

    /**
     * 检查更新
     */
    @GET("http://releases.example/android/app/updateinfo.dat")
    Call<ResponseBody> checkUpdateInfo();

    @GET("http://releases.example/android/app/installinfo.dat")
    Call<ResponseBody> checkInstallInfo();

    /**
     * Hits the same constellation endpoint, with the same query map, as `getConstellations`. Here,
     * though, the body comes back raw, so the caller can read it without the `ConstellationBean`
     * converter. A response that does not fit that bean therefore does not turn into a conversion
     * failure.
     */
    @GET("http://horoscope.example/api/allXingzuo")
    Call<ResponseBody> getConstellationRaw(@QueryMap Map<String, String> params);

    /***************************************
     * DSP相关
     **************************************/
    /**
     * 请求联盟广告
     * @return DSPAdBean
     */
    @GET("http://adnetwork.example/union/api")
    Observable<DSPAdBean> getUnionAd(@QueryMap Map<String, Object> params);

    /**
     * 请求DSP广告
     * @param params 构造参数
     */
    @GET("http://adserve.example/admethod/appad")
    Observable<DSPAdBean> getDspAd(@QueryMap Map<String, String> params);

    /**
     * 上报广告DSP点击
     * @param params 构造的表单参数
     */
    @FormUrlEncoded
    @POST("http://tracking.example/dspdatalog/appclick")
    Call<ResponseBody> reportAdClick(@FieldMap Map<String, String> params);

    /**
     * 上报广告DSP展示
     * @param params 构造的表单参数
     */
    @FormUrlEncoded
    @POST("http://tracking.example/dspdatalog/appshow")
    Call<ResponseBody> reportAdShow(@FieldMap Map<String, String> params);

    /**
     * 上报bd展示统计
     * @param params 构造的表单参数
     */
    @FormUrlEncoded
    @POST("http://metrics.example/appstatistics/bdshow")
    Call<ResponseBody> reportBdShow(@FieldMap Map<String, String> params);

    /**
     * 上报bd点击统计
     * @param params 构造的表单参数
     */
    @FormUrlEncoded
    @POST("http://metrics.example/appstatistics/bdclick")
    Call<ResponseBody> reportBdClick(@FieldMap Map<String, String> params);

    //请求String
    @GET
    Observable<String> fetchString(@Url String url);
}
