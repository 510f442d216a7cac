/*
 * Turns registration and phone-binding actions into repository calls and forwards each server
 * reply to the matching view callback. Every request follows one pattern: the repository answers
 * on a ResponseCallback, the body is read once into a JSONObject, and that object is passed to the
 * view. A JSON or read error is only printed, so the view hears nothing in that case. The
 * presenter registers itself with the view on construction and keeps no other state.
 */
package com.cyralin.weatherexpress.business.login.presenter;

import com.cyralin.common.rx.ResultSubscriber;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.business.login.contract.RegisterContract.RegisterPresenter;
import com.cyralin.weatherexpress.business.login.contract.RegisterContract.RegisterView;
import com.cyralin.weatherexpress.business.login.repository.LoginRepository;
import com.cyralin.weatherexpress.business.login.repository.LoginRepository.ResponseCallback;
import com.cyralin.weatherexpress.business.login.repository.LoginRepositoryImpl;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenterImpl implements RegisterPresenter {

  private RegisterView view;
  private LoginRepository repository;

  /**
   * Registering with the view here lets the view call the presenter as soon as the constructor
   * returns; each presenter creates its own repository.
   */
  public RegisterPresenterImpl(RegisterView view) {
    this.view = view;
    this.view.setPresenter(this);
    repository = new LoginRepositoryImpl();
  }


  /**
   * The lifecycle hooks hold no work, so no call order is needed beyond construction.
   */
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
  public void getVerifyCode(String account) {
    repository.getVerifyCode(account, new ResponseCallback() {
      @Override
      public void onSuccess(ResponseBody responseBody) {
        // A null body, which Retrofit gives for a non-2xx reply, ends the callback here without
        // notifying the view.
        if (responseBody == null) {
          return;
        }
        try {
          // ResponseBody.string() consumes the stream, so the body is read exactly once and parsed
          // from that string.
          JSONObject jsonObject = new JSONObject(responseBody.string());
          view.onGetCode(jsonObject);

        } catch (JSONException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure() {

      }
    });
  }

  @Override
  public void register(String phone, String code, String pwd, final ResultSubscriber<UserInfo> subscriber) {

  }

  @Override
  public void verifyCode(Map<String, String> map) {
    repository.verifyCode(map, new ResponseCallback() {
      @Override
      public void onSuccess(ResponseBody responseBody) {
        // Unlike getVerifyCode, a missing body is reported as onFail(null), as in the other
        // verification, register and password requests.
        if (responseBody == null) {
          view.onFail(null);
          return;
        }
        try {
          view.onVerifyCode(new JSONObject(responseBody.string()));
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure() {
        // A network or conversion failure reaches the view the same way as a missing body.
        view.onFail(null);
      }
    });
  }

  @Override
  public void verifyBindCode(Map<String, String> map) {
    repository.verifyBindCode(map, new ResponseCallback() {
      @Override
      public void onSuccess(ResponseBody responseBody) {
        if (responseBody == null) {
          view.onFail(null);
          return;
        }
        try {
          // Bind-code checks reuse onVerifyCode, so the view cannot tell the two replies apart by
          // callback.
          view.onVerifyCode(new JSONObject(responseBody.string()));
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure() {
        view.onFail(null);
      }
    });
  }

  @Override
  public void register(Map<String, String> map) {
    repository.register(map, new ResponseCallback() {
      @Override
      public void onSuccess(ResponseBody responseBody) {
        if (responseBody == null) {
          view.onFail(null);
          return;
        }
        try {
          // The reply to the repository's register request is what the view receives as the
          // registration result.
          view.onRegPwdCallback(new JSONObject(responseBody.string()));
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure() {
        view.onFail(null);
      }
    });
  }

  @Override
  public void resetPassword(Map<String, String> map) {
    // Delegates to the repository's resetPassword; success and failure are split the same way as
    // in register.
    repository.resetPassword(map, new ResponseCallback() {
      @Override
      public void onSuccess(ResponseBody responseBody) {
        if (responseBody == null) {
          view.onFail(null);
          return;
        }
        try {
          view.onBindPwdCallback(new JSONObject(responseBody.string()));
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure() {
        view.onFail(null);
      }
    });
  }

  @Override
  public void getBindPhoneCode(Map<String, String> map) {
    repository.getBindPhoneCode(map, new ResponseCallback() {
      @Override
      public void onSuccess(ResponseBody responseBody) {
        if (responseBody == null) {
          // As in getVerifyCode, a null body is dropped without a view callback.
          return;
        }
        try {
          // The bind-phone code reply is delivered through onGetCode, the same callback as the
          // registration code.
          view.onGetCode(new JSONObject(responseBody.string()));
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure() {

      }
    });
  }
}
