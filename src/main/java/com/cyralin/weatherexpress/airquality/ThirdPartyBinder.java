/*
 * Links and unlinks the logged-in user's SINA, QQ and WEIXIN accounts through the share SDK and
 * the app's server, and keeps a button's label in step. bindButton checks the cached login info to
 * decide whether a click should authorize or unauthorize. A successful authorization posts the
 * platform's unique id to the bind endpoint, and a successful unauthorization posts the stored id
 * to the unbind endpoint. onBindResponse and onUnbindResponse parse the replies, patch the login
 * info, persist it through UserSession and switch the button on the UI thread.
 * handleActivityResult passes activity results on to the SDK.
 */
package com.cyralin.weatherexpress.airquality;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oa.eastfirst.ui.widget.ToastHelper;
import com.oa.eastfirst.util.AppConfig;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.NetworkUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.Utils;
import com.oa.eastfirst.view.UnbindDialog;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.PersonDetailActivity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方登录辅助类
 */
public class ThirdPartyBinder {
	/**
	 * SDK handle obtained for the host activity in the constructor.
	 */
	private UMShareAPI shareApi;
	/**
	 * Starts false. It gates the SDK callback toasts, while several server-result toasts show only
	 * when it is false.
	 */
	boolean showToast = false;
	/**
	 * Host used for SDK calls, preferences and toasts. A PersonDetailActivity host also gets the
	 * unbind dialogs and the logout on unbinding.
	 */
	Activity activity;

	public ThirdPartyBinder(Activity activity) {
		this.activity = activity;
		shareApi = UMShareAPI.get(activity);
	}

	/**
	 * For SINA the static redirect URL in the SDK config is set before OAuth starts, so it stays
	 * set for every later SINA call. The result arrives on the listener.
	 */
	public void authorize(final SHARE_MEDIA platform, UMAuthListener listener) {
		if (platform.equals(SHARE_MEDIA.SINA)) {
			Config.REDIRECT_URL = "http://app.example/";
		}
		shareApi.doOauthVerify(activity, platform, listener);
	}

	public void unauthorize(final SHARE_MEDIA platform, UMAuthListener listener) {
		if (platform.equals(SHARE_MEDIA.SINA)) {
			Config.REDIRECT_URL = "http://app.example/";
		}
		shareApi.deleteOauth(activity, platform, listener);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A platform counts as bound when its stored id in the cached login info is non-null and
	 * non-empty. The result is false when nobody is logged in and for any platform other than the
	 * three handled.
	 */
	public boolean isBound(SHARE_MEDIA platform) {
		boolean result = false;
		UserInfo loginInfo = BaseApplication.getInstance().getLoginBO();
		if (loginInfo != null) {

			if (platform.equals(SHARE_MEDIA.SINA)) {
				String boundId = loginInfo.getUser_info().getWB();
				if (boundId != null && !boundId.equals("")) {
					result = true;
				}

			} else if (platform.equals(SHARE_MEDIA.QQ)) {
				String boundId = loginInfo.getUser_info().getQQ();
				if (boundId != null && !boundId.equals("")) {
					result = true;
				}

			} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				String boundId = loginInfo.getUser_info().getWX();
				if (boundId != null && !boundId.equals("")) {
					result = true;
				}

			}
		}
		return result;

	}

	/**
	 * Key is the platform's toString plus ",oauthed". isBound does not read this flag; it reads
	 * the login info.
	 */
	public void saveOauthState(SHARE_MEDIA platform, boolean report) {
		SharedPrefUtils.setBoolean(activity, platform.toString() + ",oauthed", report);
	}

	/**
	 * 绑定按钮
	 */
	public void bindButton(final TextView view, final SHARE_MEDIA platform) {
		// The initial label and background reflect the state at the moment of binding. After that,
		// the response handlers change them.
		boolean oauthed = isBound(platform);
		view.setVisibility(View.VISIBLE);

		if (oauthed) {
			view.setBackgroundResource(R.drawable.bg_corner_normal);
			view.setText("解绑");
		} else {
			view.setBackgroundResource(R.drawable.bg_corner);
			view.setText("绑定");
		}
		view.setOnClickListener(new View.OnClickListener() {
			// Per-button flag that each click sets and each callback of both listeners clears.
			boolean authInProgress;

			@Override
			public void onClick(View v) {
				// A click is ignored only while an authorization is running for an unbound
				// platform. A bound button always goes on to the unbind path.
				if (!isBound(platform) && authInProgress) {
					return;
				}
				authInProgress = true;
				UMAuthListener authListener = new UMAuthListener() {

					@Override
					public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
						saveOauthState(platform, true);
						saveAuthInfo(platform, data, view);
						if (showToast) {
							Toast.makeText(activity, "Authorize succeed", Toast.LENGTH_SHORT).show();
						}
						authInProgress = false;

					}

					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable t) {
						if (showToast) {
							Toast.makeText(activity, "Authorize fail", Toast.LENGTH_SHORT).show();
						}
						authInProgress = false;

					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						if (showToast) {
							Toast.makeText(activity, "Authorize cancel", Toast.LENGTH_SHORT).show();
						}
						authInProgress = false;

					}
				};
				// On success this clears the saved flag and asks the server to unbind.
				// uploadBindInfo takes the id from the login info, not from the SDK data.
				final UMAuthListener unauthListener = new UMAuthListener() {

					@Override
					public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
						saveOauthState(platform, false);
						if (showToast) {
							Toast.makeText(activity, "delete Authorize succeed", Toast.LENGTH_SHORT).show();
						}
						uploadBindInfo(platform, data, view);
						authInProgress = false;

					}

					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable t) {
						if (showToast) {
							Toast.makeText(activity, "Authorize fail", Toast.LENGTH_SHORT).show();
						}
						authInProgress = false;

					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						if (showToast) {
							Toast.makeText(activity, "Authorize cancel", Toast.LENGTH_SHORT).show();
						}
						authInProgress = false;

					}
				};

				if (isBound(platform)) {
					// Unbinding is offered only inside PersonDetailActivity. In any other host, a
					// click on a bound button does nothing further.
					if (activity != null && activity instanceof PersonDetailActivity) {

						final PersonDetailActivity personActivity = (PersonDetailActivity) activity;// 提示解绑通知框

						// The phone prompt appears only when three things hold: no other
						// credential remains, this is the platform the user logged in with, and
						// isPhoneBinded(null) is false. The prompt offers to bind a phone first or
						// to unbind anyway.
						if (!hasOtherBindings() && personActivity.mSHARE_MEDIA != null
								&& personActivity.mSHARE_MEDIA.equals(platform) && !personActivity.isPhoneBinded(null)) {
							UnbindDialog.showWithBindPhone(activity, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Every dialog button checks the network first and shows the
									// no_internet toast instead of acting.
									if (!Utils.isNetworkAvailable(activity)) {
										DensityUtil.showToast(activity.getString(R.string.no_internet));
									} else {
										personActivity.goTobindPhone();
									}
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!Utils.isNetworkAvailable(activity)) {
										DensityUtil.showToast(activity.getString(R.string.no_internet));
									} else {
										unauthorize(platform, unauthListener);
									}
								}
							});
						} else {
							UnbindDialog.show(activity, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!Utils.isNetworkAvailable(activity)) {
										DensityUtil.showToast(activity.getString(R.string.no_internet));
									} else {
										unauthorize(platform, unauthListener);
									}
								}
							});
						}

					}

				} else {
					// Not bound, so OAuth starts. On success, authListener saves the flag and
					// posts the new id to the server.
					authorize(platform, authListener);
				}
			}
		});

	}

	public void fetchPlatformInfo(SHARE_MEDIA platform, UMAuthListener listener) {
		shareApi.getPlatformInfo(activity, platform, listener);
	}

	/**
	 * Maps a platform to the server code SINA to "WB", QQ to "QQ" and WEIXIN to "WX", or to an
	 * empty string for anything else. mediaFromCode is its inverse.
	 */
	private String getThirdType(SHARE_MEDIA platform) {
		String result = "";
		if (platform.equals(SHARE_MEDIA.SINA)) {
			result = "WB";
		} else if (platform.equals(SHARE_MEDIA.QQ)) {
			result = "QQ";
		} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
			result = "WX";
		}
		return result;
	}

	/**
	 * Reads the stored id for the platform. It is empty when nobody is logged in or the platform
	 * is not one of the three, and otherwise it is whatever the getter returns, null included.
	 */
	private String getBoundCode(SHARE_MEDIA platform) {
		String result = "";
		UserInfo loginInfo = BaseApplication.getInstance().getLoginBO();
		if (platform.equals(SHARE_MEDIA.SINA)) {
			if (loginInfo != null) {
				result = loginInfo.getUser_info().getWB();
			}
		} else if (platform.equals(SHARE_MEDIA.QQ)) {
			if (loginInfo != null) {
				result = loginInfo.getUser_info().getQQ();
			}
		} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
			if (loginInfo != null) {
				result = loginInfo.getUser_info().getWX();
			}
		}
		return result;
	}

	/**
	 * Matching is exact and case-sensitive, so null or any other code gives null.
	 */
	public static SHARE_MEDIA mediaFromCode(String code) {
		SHARE_MEDIA result = null;
		if (code != null) {
			if (code.equals("WB")) {
				result = SHARE_MEDIA.SINA;
			} else if (code.equals("QQ")) {
				result = SHARE_MEDIA.QQ;
			} else if (code.equals("WX")) {
				result = SHARE_MEDIA.WEIXIN;
			}
		}

		return result;
	}

	/**
	 * Needs a logged-in user, because getLoginBO() is dereferenced without a null check. The SDK's
	 * "uid" is also saved in preferences under the user's uid followed by the platform.
	 */
	public void saveAuthInfo(final SHARE_MEDIA platform, Map<String, String> data, final TextView view) {
		Map params = new HashMap();
		params.put("uid", BaseApplication.getInstance().getLoginBO().getUser_info().getUid());
		params.put("third_type", getThirdType(platform));

		SharedPrefUtils.setString(activity, BaseApplication.getInstance().getLoginBO().getUser_info().getUid()
				+ platform.toString(), data.get("uid"));

		if (showToast) {
			ToastHelper.show(activity, data.toString(), 10000);
		}

		// SINA and QQ send the SDK's "uid" as unique_code while WEIXIN sends "openid". Any other
		// platform sends no unique_code.
		if (platform.equals(SHARE_MEDIA.SINA)) {
			params.put("unique_code", data.get("uid"));

		} else if (platform.equals(SHARE_MEDIA.QQ)) {
			params.put("unique_code", data.get("uid"));

		} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
			params.put("unique_code", data.get("openid"));

		}
		// Only the success callback is handled, so a failed request leaves the button unchanged.
		NetworkUtils.request(activity, AppConfig.BIND_THIRD_URL, params, JSONObject.class, 0L, new NetworkUtils.RequestCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result, String url) {
				onBindResponse(result, view, platform);
			}
		});
	}

	/**
	 * A reply counts as a success only when status is exactly "true". Only the bound platform's id
	 * is copied from the returned info into the cached login info, and the other fields are
	 * ignored.
	 */
	public void onBindResponse(JSONObject jsonObject, final TextView view, final SHARE_MEDIA platform) {

		try {
			if (jsonObject != null) {
				// A missing "status" or "msg" key throws JSONException. The catch below prints it,
				// so the UI stays unchanged.
				String status = jsonObject.getString("status");
				final String msg = jsonObject.getString("msg");
				if (status != null && status.equals("true")) {

					JSONObject jsonInfo = jsonObject.getJSONObject("info");
					Gson gson = new Gson();
					final UserInfo bindInfo = gson.fromJson(jsonInfo.toString(), UserInfo.class);
					final UserInfo loginInfo = BaseApplication.getInstance().getLoginBO();
					if (platform.equals(SHARE_MEDIA.SINA)) {
						if (bindInfo != null) {
							String boundId = bindInfo.getUser_info().getWB();
							loginInfo.getUser_info().setWB(boundId);
						}
					} else if (platform.equals(SHARE_MEDIA.QQ)) {
						if (bindInfo != null) {
							String boundId = bindInfo.getUser_info().getQQ();
							loginInfo.getUser_info().setQQ(boundId);
						}
					} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
						if (bindInfo != null) {
							String boundId = bindInfo.getUser_info().getWX();
							loginInfo.getUser_info().setWX(boundId);
						}
					}

					// Views may only be touched on the UI thread, so the label switch and the save
					// of the patched user are posted there.
					DensityUtil.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							view.setBackgroundResource(R.drawable.bg_corner_normal);
							view.setText("解绑");
							UserSession.getInstance(activity).saveUser(loginInfo, 4);

							if (!showToast) {
								ToastHelper.show(activity, "绑定成功", Toast.LENGTH_SHORT);
							}

						}
					});

				} else {
					if (!showToast) {
						ToastHelper.show(activity, msg, Toast.LENGTH_SHORT);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The unique_code comes from the cached login info rather than the SDK's callback data.
	 */
	public void uploadBindInfo(final SHARE_MEDIA platform, Map<String, String> data, final TextView view) {
		Map params = new HashMap();
		params.put("uid", BaseApplication.getInstance().getLoginBO().getUser_info().getUid());
		params.put("third_type", getThirdType(platform));

		params.put("unique_code", getBoundCode(platform));
		NetworkUtils.request(activity, AppConfig.UNBIND_THIRD_URL, params, JSONObject.class, 0L, new NetworkUtils.RequestCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result, String url) {
				onUnbindResponse(result, view, platform);
			}
		});
	}

	public void onUnbindResponse(JSONObject jsonObject, final TextView view, final SHARE_MEDIA platform) {

		try {
			if (jsonObject != null) {
				String status = jsonObject.getString("status");
				final String msg = jsonObject.getString("msg");
				// Unlike the bind reply, "1" is accepted here as well as "true".
				if (status != null && (status.equals("true") || status.equals("1"))) {
					DensityUtil.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							view.setBackgroundResource(R.drawable.bg_corner);
							view.setText("绑定");
							ToastHelper.show(activity, "解除绑定成功", Toast.LENGTH_SHORT);
							// The id is cleared to an empty string on the user held by
							// UserSession, which isBound and hasOtherBindings then read as
							// unbound.
							UserInfo loginInfo = UserSession.getInstance(activity).getUser();
							if (loginInfo != null) {

								if (platform.equals(SHARE_MEDIA.SINA)) {
									loginInfo.getUser_info().setWB("");
								} else if (platform.equals(SHARE_MEDIA.QQ)) {
									loginInfo.getUser_info().setQQ("");
								} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
									loginInfo.getUser_info().setWX("");
								}

								UserSession.getInstance(activity).saveUser(loginInfo, 3);
							}

							// Unbinding the platform the user logged in with ends the session and
							// closes the screen.
							if (activity != null && activity instanceof PersonDetailActivity) {
								final PersonDetailActivity personActivity = (PersonDetailActivity) activity;
								if (personActivity.mSHARE_MEDIA != null && personActivity.mSHARE_MEDIA.equals(platform)) {
									UserSession.getInstance(activity).logout();
									personActivity.finish();

								}
							}

						}
					});
				} else {
					// The failure message shows whatever showToast holds, unlike the bind path.
					ToastHelper.show(activity, msg, Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断除当前解绑帐号外是否仍有其他已绑定帐号
	 */
	final boolean hasOtherBindings() {
		// Counts non-empty WB, WX and QQ ids plus a non-null account, so an empty account string
		// still counts. The platform being unbound is part of the count, which is why the
		// threshold is more than one. With WX and an account the count is 2, so the result is
		// true; with only WX it is 1, so the result is false. No user gives false.
		UserInfo userInfo = UserSession.getInstance(activity).getUser();
		int bindings = 0;
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.getUser_info().getWB())) {
				bindings++;
			}
			if (!TextUtils.isEmpty(userInfo.getUser_info().getWX())) {
				bindings++;
			}
			if (!TextUtils.isEmpty(userInfo.getUser_info().getQQ())) {
				bindings++;
			}
			if (userInfo.getUser_info().getAccount() != null) {
				bindings++;
			}
		}
		return bindings > 1;
	}
}
