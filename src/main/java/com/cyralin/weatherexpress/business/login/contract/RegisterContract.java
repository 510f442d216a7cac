/*
 * Defines the callbacks a registration screen receives and the requests its presenter sends; each
 * request answers asynchronously with the parsed JSON of the server reply.
 */
package com.cyralin.weatherexpress.business.login.contract;

import com.cyralin.common.rx.ResultSubscriber;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.common.contract.base.BasePresenter;
import com.cyralin.weatherexpress.common.view.BaseView;

import java.util.Map;

import org.json.JSONObject;

public interface RegisterContract {

  interface RegisterView extends BaseView<RegisterPresenter> {

    //获取验证码成功回调
    void onGetCode(JSONObject jsonObject);

    //获取绑定手机验证码回调
    void onGetBindPhoneCodeCallback(JSONObject jsonObject);

    void onSuccess(UserInfo userInfo);

    /**
     * Called with null by the presenter when a request fails or returns no body.
     */
    void onFail(UserInfo userInfo);

    /**
     * Receives the replies of both verifyCode and verifyBindCode.
     */
    void onVerifyCode(JSONObject jsonObject);

    /**
     * Receives the reply of register(Map).
     */
    void onRegPwdCallback(JSONObject jsonObject);

    /**
     * Responses to resetPassword (setting the password of a bound phone) are delivered here.
     */
    void onBindPwdCallback(JSONObject jsonObject);
  }


  interface RegisterPresenter extends BasePresenter {

    /**
     * Its reply, and that of getBindPhoneCode, arrives in onGetCode.
     */
    void getVerifyCode(String account);

    void register(String phone, String code, String pwd, ResultSubscriber<UserInfo> subscriber);

    void verifyCode(Map<String, String> map);

    void verifyBindCode(Map<String, String> map);

    void register(Map<String, String> map);

    void resetPassword(Map<String, String> map);

    void getBindPhoneCode(Map<String, String> map);

  }
}
