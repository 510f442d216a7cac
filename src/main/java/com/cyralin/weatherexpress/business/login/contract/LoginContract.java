/*
 * Pairs a login screen with its presenter: the presenter starts a password or third-party sign-in
 * and reports back through onSuccess or onFail.
 */
package com.cyralin.weatherexpress.business.login.contract;

import android.app.Activity;

import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.common.contract.base.BasePresenter;
import com.cyralin.weatherexpress.common.view.BaseView;

public interface LoginContract {

  interface LoginView extends BaseView<LoginPresenter> {

    Activity getActivity();

    void onSuccess(UserInfo userInfo);

    /**
     * Receives null when no server result exists, such as a failed or cancelled authorization.
     */
    void onFail(UserInfo userInfo);
  }


  interface LoginPresenter extends BasePresenter {

    void loginByPlatform(int type);

    void login(String phone, String pwd);
  }
}
