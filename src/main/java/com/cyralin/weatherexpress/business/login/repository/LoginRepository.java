/*
 * Declares the login and registration requests; each is asynchronous and reports through a
 * callback or Rx subscriber instead of returning a value.
 */
package com.cyralin.weatherexpress.business.login.repository;

import com.cyralin.common.rx.ResultSubscriber;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;

import java.util.Map;

import okhttp3.ResponseBody;

public interface LoginRepository {

  void login(String phone, String pwd, ResultSubscriber<UserInfo> subscriber);

  interface ResponseCallback {
    /**
     * responseBody is null when the server answers with a non-success HTTP status, so implementers
     * of onSuccess must check it.
     */
    void onSuccess(ResponseBody responseBody);

    void onFailure();
  }

  /**
   * Same shape as ResponseCallback; only loginByThirdParty uses it.
   */
  interface ThirdPartyCallback {
    void onSuccess(ResponseBody responseBody);

    void onFailure();
  }

  void getVerifyCode(String account, ResponseCallback callback);

  void register(Map<String, String> map, ResponseCallback callback);

  void loginByThirdParty(Map<String, String> map, ThirdPartyCallback callback);

  void verifyCode(Map<String, String> map, ResponseCallback callback);

  void verifyBindCode(Map<String, String> map, ResponseCallback callback);

  void resetPassword(Map<String, String> map, ResponseCallback callback);

  void getBindPhoneCode(Map<String, String> map, ResponseCallback callback);


}
