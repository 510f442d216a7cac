/*
 * Sends each login and registration request through a Retrofit ApiService obtained from
 * RetrofitFactory.createCachedApi for that call. The password login runs as an Rx stream that
 * feeds a ResultSubscriber. Every other method enqueues a Retrofit Call and forwards its outcome
 * unchanged to the caller's callback, with no parsing here. The class keeps no fields, so the
 * calls are independent of one another.
 */
package com.cyralin.weatherexpress.business.login.repository;

import com.cyralin.common.rx.ResultSubscriber;
import com.cyralin.common.utils.ThreadManager;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class LoginRepositoryImpl implements LoginRepository {


  @Override
  public void login(String phone, String pwd, ResultSubscriber<UserInfo> subscriber) {
    // An API instance is requested from RetrofitFactory on each call rather than held in a field.
    ApiService cachedApi = RetrofitFactory.createCachedApi(ApiService.class);
    Map<String, String> params = new HashMap<>();
    // The password is sent under the key pwd, next to account, in the signIn parameter map.
    params.put("account", phone);
    params.put("pwd", pwd);
    // The request runs on the io scheduler and results are observed on the main thread, so the map
    // step and the subscriber's callbacks run there; unsubscribing is also moved to the main
    // thread.
    cachedApi.signIn(params)
        .subscribeOn(ThreadManager.getIoScheduler())
        .unsubscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new Func1<UserInfo, UserInfo>() {
          @Override
          public UserInfo call(UserInfo userInfo) {
            // Let the subscriber inspect the result before it is delivered
            boolean result = subscriber.handleResult(userInfo);
            // The flag is stored on the subscriber before the same UserInfo is passed on, so it is
            // already set when the subscriber receives the item.
            subscriber.setHandled(result);
            return userInfo;
          }
        })
        .subscribe(subscriber);
  }


  @Override
  public void getVerifyCode(String account, final ResponseCallback callback) {
    ApiService cachedApi = RetrofitFactory.createCachedApi(ApiService.class);
    // The account goes to sendRegSms as a single argument rather than in a map like the other
    // requests.
    cachedApi.sendRegSms(account)
        .enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Retrofit calls onResponse for any HTTP reply, including error statuses where body()
            // is null; the callback receives that null unchanged.
            callback.onSuccess(response.body());
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
            // onFailure covers network errors and requests that could not complete; the Throwable
            // is not passed on.
            callback.onFailure();
          }
        });
  }

  @Override
  public void register(Map<String, String> map, final ResponseCallback callback) {
    ApiService cachedApi = RetrofitFactory.createCachedApi(ApiService.class);
    // Registration is sent as the confirmPassword request, with the caller's map as is.
    cachedApi.confirmPassword(map).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        callback.onSuccess(response.body());
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onFailure();
      }
    });
  }

  @Override
  public void loginByThirdParty(Map<String, String> map, final ThirdPartyCallback callback) {
    ApiService cachedApi = RetrofitFactory.createCachedApi(ApiService.class);
    // The map built by the presenter, holding third_type and unique_code, is sent unchanged.
    cachedApi.thirdPartyLogin(map).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        callback.onSuccess(response.body());
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onFailure();
      }
    });
  }

  @Override
  public void verifyCode(Map<String, String> map, final ResponseCallback callback) {
    ApiService cachedApi = RetrofitFactory.createCachedApi(ApiService.class);
    // verifyCode maps to requestSignupCode and verifyBindCode to requestMobileCode; both forward
    // results the same way.
    cachedApi.requestSignupCode(map).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        callback.onSuccess(response.body());
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onFailure();
      }
    });
  }

  @Override
  public void verifyBindCode(Map<String, String> map, final ResponseCallback callback) {
    ApiService cachedApi = RetrofitFactory.createCachedApi(ApiService.class);
    cachedApi.requestMobileCode(map).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        callback.onSuccess(response.body());
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onFailure();
      }
    });
  }

  @Override
  public void resetPassword(Map<String, String> map, final ResponseCallback callback) {
    ApiService cachedApi = RetrofitFactory.createCachedApi(ApiService.class);
    // resetPassword is carried by the getRegInfo request.
    cachedApi.getRegInfo(map).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        callback.onSuccess(response.body());
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        callback.onFailure();
      }
    });
  }

  @Override
  public void getBindPhoneCode(Map<String, String> map, final ResponseCallback callback) {
    ApiService cachedApi = RetrofitFactory.createCachedApi(ApiService.class);
    // The bind-phone code is requested with sendMobileRegSms.
    cachedApi.sendMobileRegSms(map).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        callback.onSuccess(response.body());
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        callback.onFailure();
      }
    });
  }

}
