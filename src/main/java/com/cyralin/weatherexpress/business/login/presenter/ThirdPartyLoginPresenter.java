/*
 * Drives login for the login screen, either with phone and password through the repository or
 * through the share SDK for QQ, WEIXIN or SINA. The third-party path is a chain of asynchronous
 * steps. loginByPlatform starts OAuth with authListener, and a completed authorization asks for
 * the platform profile with infoListener. The profile's platform id is then sent to
 * loginByThirdParty, and a successful reply is built into a UserInfo, saved to UserSession and
 * reported to the view. Failed or cancelled SDK steps report onFail(null).
 */
package com.cyralin.weatherexpress.business.login.presenter;

import android.widget.Toast;

import com.oa.eastfirst.points.PointTaskManager;
import com.cyralin.common.rx.ResultSubscriber;
import com.cyralin.weatherexpress.airquality.UserSession;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo.InfoBean;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo.TokenBean;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo.UserInfoBean;
import com.cyralin.weatherexpress.business.login.contract.LoginContract;
import com.cyralin.weatherexpress.business.login.repository.LoginRepository;
import com.cyralin.weatherexpress.business.login.repository.LoginRepository.ThirdPartyCallback;
import com.cyralin.weatherexpress.business.login.repository.LoginRepositoryImpl;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginPresenter implements LoginContract.LoginPresenter {

  private LoginContract.LoginView view;

  private LoginRepository repository;

  /**
   * Share SDK handle bound to the view's Activity in the constructor; both listeners call through
   * it, so it must be set before any authorization starts.
   */
  UMShareAPI shareApi;

  public ThirdPartyLoginPresenter(LoginContract.LoginView view) {
    this.view = view;
    this.view.setPresenter(this);
    repository = new LoginRepositoryImpl();
    shareApi = UMShareAPI.get(view.getActivity());
  }

  @Override
  public void attach() {

  }

  @Override
  public void init() {

  }

  @Override
  public void start() {

  }

  @Override
  public void stop() {

  }

  @Override
  public void release() {

  }

  @Override
  public void handleMessage(String message) {

  }

  @Override
  public void login(String phone, String pwd) {
    // The anonymous subscriber keeps the result in a field because the result arrives in
    // handleResult, but the view is told only in onCompleted or onError.
    repository.login(phone, pwd, new ResultSubscriber<UserInfo>() {
      private UserInfo userInfo;

      @Override
      public boolean handleResult(UserInfo o) {
        userInfo = o;
        // Returning false marks the result as not handled; the repository passes this value to
        // setHandled.
        return false;
      }

      @Override
      public void onCompleted() {
        // If no result arrived before completion, neither view method is called.
        if (userInfo != null) {
          // isStatus decides the outcome: false gives onFail and true gives onSuccess, both with
          // the same UserInfo.
          if (!userInfo.isStatus()) {
            view.onFail(userInfo);
          } else {
            view.onSuccess(userInfo);
          }
        }
      }

      @Override
      public void onError(Throwable e) {
        // userInfo is still null if the error came before any result, so onFail may receive null.
        view.onFail(userInfo);
      }
    });
  }

  @Override
  public void loginByPlatform(int type) {

    // Type 1 selects QQ, 2 WEIXIN and 3 SINA; any other value starts nothing, and no callback
    // follows.
    switch (type) {
      case 1:
        shareApi.doOauthVerify(view.getActivity(), SHARE_MEDIA.QQ, authListener);
        break;
      case 2:
        shareApi.doOauthVerify(view.getActivity(), SHARE_MEDIA.WEIXIN, authListener);
        break;
      case 3:
        shareApi.doOauthVerify(view.getActivity(), SHARE_MEDIA.SINA, authListener);
        break;
    }
  }

  /**
   * Field initializers run before the constructor body, but these listeners read shareApi and view
   * only when called, by which time both are set.
   */
  private UMAuthListener authListener = new UMAuthListener() {
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
      Toast.makeText(BaseApplication.getContext(), "授权成功", Toast.LENGTH_SHORT).show();
      shareApi.getPlatformInfo(view.getActivity(), platform, infoListener);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
      Toast.makeText(BaseApplication.getContext(), "授权失败", Toast.LENGTH_SHORT).show();
      view.onFail(null);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
      Toast.makeText(BaseApplication.getContext(), "取消授权", Toast.LENGTH_SHORT).show();
      view.onFail(null);
    }
  };
  private UMAuthListener infoListener = new UMAuthListener() {
    @Override
    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
      // A null profile map ends the flow with no view callback.
      if (map != null) {
        Map<String, String> params = new HashMap<>();
        // params carries third_type (QQ, WB or WX) and unique_code, the platform's user id: openid
        // for QQ and WEIXIN, and for SINA the id inside the JSON string under result.
        if (platform == SHARE_MEDIA.QQ) {

          params.put("third_type", "QQ");
          params.put("unique_code", map.get("openid"));
        } else if (platform == SHARE_MEDIA.SINA) {
          String result = map.get("result");
          try {
            JSONObject resultJSON = new JSONObject(result);
            params.put("third_type", "WB");
            params.put("unique_code", resultJSON.getString("id"));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else if (platform == SHARE_MEDIA.WEIXIN) {
          params.put("third_type", "WX");
          params.put("unique_code", map.get("openid"));
        }
        repository.loginByThirdParty(params, new ThirdPartyCallback() {
          @Override
          public void onSuccess(ResponseBody responseBody) {
            if (responseBody != null) {
              // The three beans are linked to userInfo first, so the setters below fill them
              // through either reference.
              UserInfo userInfo = new UserInfo();
              UserInfoBean userInfoBean = new UserInfoBean();
              InfoBean infoBean = new InfoBean();
              TokenBean tokenBean = new TokenBean();
              userInfo.setUser_info(userInfoBean);
              userInfo.setInfo(infoBean);
              userInfo.setToken(tokenBean);
              try {
                JSONObject jsonObject = new JSONObject(responseBody.string());
                String status = jsonObject.getString("status");
                // status is compared as a string, so only the text true proceeds; any other value
                // ends with no view callback.
                if (status.equals("true")) {
                  JSONObject infoJSON = jsonObject.getJSONObject("info");
                  // Each getString throws JSONException when its key is missing, which skips the
                  // rest, including saving and onSuccess.
                  userInfoBean.setUid(infoJSON.getString("uid"));
                  userInfoBean.setQQ(infoJSON.getString("QQ"));
                  userInfoBean.setWX(infoJSON.getString("WX"));
                  userInfoBean.setWB(infoJSON.getString("WB"));
                  userInfo.setOnline(true);
                  userInfo.getUser_info().setPoints(infoJSON.getString("points"));
                  userInfo.getUser_info().setPoints_valid(infoJSON.getString("points_valid"));
                  JSONObject tokenJSON = jsonObject.getJSONObject("token");
                  tokenBean.setToken(tokenJSON.getString("token"));
                  tokenBean.setRef(tokenJSON.getString("ref"));
                  tokenBean.setTokenTime(System.currentTimeMillis());
                  userInfo.setOnline(true);
                  // Profile details come from the SDK map; their keys differ per platform, and
                  // SINA keeps them in a JSON string under result.
                  if (platform == SHARE_MEDIA.QQ) {
                    userInfoBean.setPhoto(map.get("profile_image_url"));
                    userInfoBean.setNick(map.get("screen_name"));
                    userInfo.setOpenid(map.get("openid"));
                    userInfo.setCurrentLoginType("QQ");
                  } else if (platform == SHARE_MEDIA.SINA) {
                    String result = map.get("result");
                    try {
                      JSONObject resultJSON = new JSONObject(result);
                      userInfo.setCurrentLoginType("WB");
                      userInfo.getUser_info().setNick(resultJSON.getString("screen_name"));
                      userInfo.getUser_info().setPhoto(resultJSON.getString("avatar_large"));
                      String gender = resultJSON.getString("gender");
                      // Only m maps to sex 1; every other value, including an empty one, becomes
                      // 2.
                      if (gender.equals("m")) {
                        userInfo.setSex("1");
                      } else {
                        userInfo.setSex("2");
                      }
                      // A parse failure in this block leaves the server fields already set, so the
                      // login continues with the remaining SINA profile fields unset.
                      userInfo.setOpenid(resultJSON.getString("id"));
                    }
                    catch (JSONException e)
                    {
                      e.printStackTrace();
                    }
                  } else if (platform == SHARE_MEDIA.WEIXIN) {
                    userInfoBean.setNick(map.get("nickname"));
                    userInfoBean.setPhoto(map.get("headimgurl"));
                    userInfo.setOpenid(map.get("openid"));
                    userInfo.setCurrentLoginType("WX");
                  }

                  // The user is saved and PointTaskManager.signIn is called before the view learns
                  // of success.
                  UserSession.getInstance(view.getActivity()).saveUser(userInfo, 1);
                  PointTaskManager.getInstance(view.getActivity()).signIn();
                  view.onSuccess(userInfo);
                }
              } catch (JSONException e) {
                e.printStackTrace();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }

          @Override
          public void onFailure() {
            view.onFail(null);
          }
        });
      }

    }

    @Override
    public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
      // A failed or cancelled profile fetch also reports onFail(null), but without a toast.
      view.onFail(null);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int i) {
      view.onFail(null);
    }
  };
}
