/*
 * Shows and edits the signed-in user's profile (nickname, gender, birth date, e-mail and phone)
 * and the third-party account bindings. onCreate picks the mode from the "login_type" extra. With
 * a platform, nickname and gender come from that platform's profile and are locked; otherwise they
 * come from the server record and an avatar picker is attached. getData fetches the server record,
 * and onGetPersonDetail merges it into the UserSession user, sets isUserInfoFresh and calls
 * refreshViews. Submitting requires that fresh flag; submitProfile then posts the form, and
 * handleModifyResult closes the screen on a "true" status.
 */
package com.cyralin.weatherexpress.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.ui.widget.ToastHelper;
import com.oa.eastfirst.util.AppConfig;
import com.oa.eastfirst.util.DatePickerUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.NetworkUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.ThirdPartyBinder;
import com.cyralin.weatherexpress.airquality.UserHeadImageHelper;
import com.cyralin.weatherexpress.airquality.UserSession;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.business.login.view.activity.NewRegistActivity;
import com.cyralin.weatherexpress.common.adapter.FanpaiGridAdapter2;
import com.cyralin.weatherexpress.entity.FanpaiBO;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailActivity extends BaseStatusBarActivity {
	protected static final String TAG = PersonDetailActivity.class
			.getSimpleName();

	private UserHeadImageHelper photoPicker;

	private ImageView backButton;

	private RelativeLayout birthLayout;

	private View bottomAnchor;
	private EditText emailEdit;
	private EditText nickNameEdit;
	private EditText telephoneEdit;
	private TextView birthTextView;
	private TextView phoneBindButton;
	private GridView genderGrid;
	private TextView submitButton;

	private TextView titleView;
	private TextView weixinBindButton;
	private TextView qqBindButton;
	private TextView sinaBindButton;
	private ThirdPartyBinder thirdPartyHelper;
	/**
	 * True when the launch extras name a platform; it decides throughout the screen whether
	 * nickname and gender are filled from the platform or from the server record.
	 */
	boolean isThirdPartyLogin;
	ImageView avatarView;
	Bitmap avatarBitmap;
	FanpaiGridAdapter2 genderAdapter;

	/**
	 * Request code for the phone-binding screen started by goTobindPhone; onActivityResult matches
	 * on it to show the newly bound account.
	 */
	protected static final int REQUEST_BIND_PHONE = 11;
	public static final int RESULT_NEED_LOGOUT = 22;

	/**
	 * Counts failed platform authorisations in startThirdPartyAuth and is compared against
	 * maxAuthRetries to stop retrying.
	 */
	int authErrorCount;

	final int maxAuthRetries = 3;

	/**
	 * When true, onComplete shows the raw platform profile map in a toast.
	 */
	boolean showAuthResult = false;

	String selectedSex = "";
	List<FanpaiBO> genderOptions = new ArrayList<FanpaiBO>();
	public UserInfo mPersonDetailBO;
	public SHARE_MEDIA mSHARE_MEDIA;
	/**
	 * Becomes true only after a successful onGetPersonDetail; while it is false, validateInput
	 * refuses submission and re-requests the data.
	 */
	boolean isUserInfoFresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KITKAT and later the window is switched to a translucent status bar with a stable
		// full-screen layout, so content can be laid out beneath the status bar area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		setContentView(R.layout.activity_persondetail);
		DensityUtil.setStatusBarColor(this, R.color.new_login_color, true);
		// ThirdPartyBinder.mediaFromCode converts the "login_type" extra; an absent extra leaves
		// mSHARE_MEDIA null and the screen in account mode.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("login_type")) {
				String loginType = bundle.getString("login_type");
				mSHARE_MEDIA = ThirdPartyBinder.mediaFromCode(loginType);
			}
		}

		if (mSHARE_MEDIA != null) {
			isThirdPartyLogin = true;
		}

		initView(savedInstanceState);
	}

	public void initView(Bundle savedInstanceState) {
		// onGetPersonDetail dismisses this dialog on both success and failure of the request.
		showProgressDialog();
		configRootView(findViewById(R.id.root_view));
		configContentBellowStatusBarView(findViewById(R.id.content_bellow_statusbar_view), this);

		initTitleBar();
		// Order matters: bindListeners uses the views found by bindViews, and every selectSex call
		// uses genderAdapter, which is created in bindListeners.
		bindViews();
		bindListeners();
		getData();
	}

	public void getData() {
		// Without a session user nothing is requested, so isUserInfoFresh stays false.
		if (UserSession.getInstance(this).getUser() != null
				&& UserSession.getInstance(this).getUser().getUser_info() != null) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", UserSession.getInstance(this).getUser().getUser_info().getUid());
			NetworkUtils.request(this, AppConfig.EDIT_SELECT_URL, param, JSONObject.class, 0L, new NetworkUtils.RequestCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject result, String url) {
					onGetPersonDetail(result);
				}

				@Override
				public void onFail(NetworkUtils.NetworkFialEnum type, String message, String url) {
					// A network failure is passed on as null so the progress dialog is still
					// dismissed.
					onGetPersonDetail(null);
				}
			});
		}
	}

	/**
	 * Appends each non-empty key as "&key=value" to url, in the map's iteration order, without
	 * escaping; for example "u" with {a=1} gives "u&a=1". A null or empty map returns url
	 * unchanged.
	 */
	public String getURL(String url, Map<String, String> param) {
		if (param == null || param.size() == 0)
			return url;

		StringBuffer sb = new StringBuffer();
		sb.append(url);

		Set<String> keys = param.keySet();
		if (keys != null) {
			int i = 0;
			for (String key : keys) {
				if (key != null && !key.equals("")) {
					sb.append("&" + key + "=" + param.get(key));
					i++;
				}
			}
		}

		return sb.toString();
	}

	private void initTitleBar() {
		titleView = ((TextView) findViewById(R.id.text_titlebar_title));
		backButton = ((ImageView) findViewById(R.id.imgbtn_titlebar_left));

		titleView.setVisibility(View.VISIBLE);
	}

	private void bindViews() {
		bottomAnchor = findViewById(R.id.bottom_anchor);
		nickNameEdit = ((EditText) findViewById(R.id.edit_nick_name));
		genderGrid = ((GridView) findViewById(R.id.gridview));
		birthTextView = ((TextView) findViewById(R.id.birth_textview));
		birthLayout = ((RelativeLayout) findViewById(R.id.edit_birth_layout));
		emailEdit = ((EditText) findViewById(R.id.edit_mail));
		telephoneEdit = ((EditText) findViewById(R.id.edit_telephone));
		submitButton = ((TextView) findViewById(R.id.btn_submit));
		avatarView = (ImageView) findViewById(R.id.select_from_gallery);
		phoneBindButton = ((TextView) findViewById(R.id.phonebangding_btn));
		weixinBindButton = ((TextView) findViewById(R.id.weixinbangding_btn));
		qqBindButton = ((TextView) findViewById(R.id.QQbangding_btn));
		sinaBindButton = ((TextView) findViewById(R.id.sinabangding_btn));

		thirdPartyHelper = new ThirdPartyBinder(this);
		// In platform mode the nickname and gender are filled from the platform profile and
		// locked. In account mode the phone field shows the session account and is locked, and the
		// phone-bind button is hidden.
		if (isThirdPartyLogin) {
			nickNameEdit.setEnabled(false);
			startThirdPartyAuth();
			genderGrid.setEnabled(false);
		} else {
			if (UserSession.getInstance(this).getUser() != null
					&& UserSession.getInstance(this).getUser().getUser_info() != null)
				telephoneEdit.setText(UserSession.getInstance(this).getUser().getUser_info().getAccount());
			telephoneEdit.setEnabled(false);
			phoneBindButton.setVisibility(View.GONE);
			// The avatar picker exists only in account mode, which is why onActivityResult checks
			// it for null.
			photoPicker = new UserHeadImageHelper(true, avatarView, this);
			photoPicker.refreshHead();
			photoPicker.setView(bottomAnchor);
		}
	}

	/**
	 * Asks the platform for the user's profile through thirdPartyHelper; the listener maps each
	 * platform's avatar, nickname and gender fields onto the form.
	 */
	private void startThirdPartyAuth() {
		UMAuthListener umAuthListener = new UMAuthListener() {

			@Override
			public void onCancel(SHARE_MEDIA platform, int code) {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int code, Map<String, String> data) {
				if (showAuthResult) {
					ToastHelper.show(PersonDetailActivity.this, data.toString(),
							10000);
				}
				String avartar = "";
				String nickname = "";
				String sex = "";

				// QQ returns gender as text: the male text selects option 1, the female text
				// option 2, and any other or missing value option 3.
				if (platform == SHARE_MEDIA.QQ) {
					avartar = data.get("profile_image_url");
					nickname = data.get("screen_name");
					sex = data.get("gender");
					if (sex != null) {
						if (sex.equals("男")) {
							selectSex("1");
						} else if (sex.equals("女")) {
							selectSex("2");
						} else {
							selectSex("3");
						}
					} else {
						selectSex("3");
					}

				} else if (platform == SHARE_MEDIA.SINA) {
					// Sina returns its profile as a JSON string under "result"; "m" maps to 1, "f"
					// to 2 and anything else to 3. A JSON error skips the fields not yet read.
					String result = data.get("result");
					try {
						JSONObject jsonObject = new JSONObject(result);
						avartar = jsonObject.getString("avatar_large");
						nickname = jsonObject.getString("screen_name");
						sex = jsonObject.getString("gender");
						if (sex != null) {
							if (sex.equals("m")) {
								selectSex("1");
							} else if (sex.equals("f")) {
								selectSex("2");
							} else {
								selectSex("3");
							}
						} else {
							selectSex("3");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (platform == SHARE_MEDIA.WEIXIN) {
					avartar = data.get("headimgurl");
					nickname = data.get("nickname");
					// WeChat sends "1", "2" or "0", which map to options 1, 2 and 3; a missing
					// value also maps to 3, and any other value leaves the current selection
					// unchanged.
					sex = data.get("sex");
					if (sex != null) {
						if (sex.equals("1")) {
							selectSex("1");
						} else if (sex.equals("2")) {
							selectSex("2");
						} else if (sex.equals("0")) {
							selectSex("3");
						}
					} else {
						selectSex("3");
					}
				}

				DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(180)).build();
				// The avatar is loaded with memory and disk caching through a rounded-bitmap
				// displayer.
				ImageLoader.getInstance().displayImage(avartar, avatarView, displayImageOptions);
				nickNameEdit.setText(nickname);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int code, Throwable throwable) {
				authErrorCount++;
				// Example: the first error raises the count to 1 and retries, and so does the
				// third. The fourth raises it to 4 and stops, so at most four attempts run.
				if (authErrorCount <= maxAuthRetries) {
					startThirdPartyAuth();
				}
			}

		};
		thirdPartyHelper.fetchPlatformInfo(mSHARE_MEDIA,
				umAuthListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_BIND_PHONE:
				if (resultCode == Activity.RESULT_OK) {
					UserInfo retBo = UserSession.getInstance(this).getUser();
					// The account shown is read from the session user, not from the returned
					// Intent.
					if (retBo != null && retBo.getUser_info().getAccount() != null) {
						telephoneEdit.setText(retBo.getUser_info().getAccount());
						telephoneEdit.setEnabled(false);
						phoneBindButton.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
		}
		// Every result, whatever its request code, is also passed to the avatar picker when it
		// exists and to the platform helper.
		if (photoPicker != null) {
			photoPicker.onActivityResult(requestCode, resultCode, data);
		}
		try {
			thirdPartyHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list order defines the gender codes: position i holds code i+1. selectSex and
	 * submitProfile both rely on this order.
	 */
	private void fillGenderOptions(List<FanpaiBO> genderOptions2) {
		genderOptions2.add(new FanpaiBO("男", R.drawable.male_selected, R.drawable.male_unselected));
		genderOptions2.add(new FanpaiBO("女", R.drawable.female_selected, R.drawable.female_unselected));
		genderOptions2.add(new FanpaiBO("模糊", R.drawable.sexmohu_selected,
				R.drawable.sexmohu_unselected));
		genderOptions2.add(new FanpaiBO("保密", R.drawable.sexsecret_selected,
				R.drawable.sexsecret_unselected));
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onBackPressed();
			}
		});

		fillGenderOptions(genderOptions);
		genderAdapter = new FanpaiGridAdapter2(this, genderOptions);
		genderGrid.setAdapter(genderAdapter);
		genderGrid.requestLayout();

		genderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Because every option is cleared first, the tapped one always ends up selected,
				// so at most one gender is selected at a time.
				List<FanpaiBO> genderOptions2 = genderAdapter.getItems();
				for (FanpaiBO bo : genderOptions2) {
					bo.setSelected(false);
				}
				if (genderOptions2 != null && index >= 0
						&& index < genderOptions2.size()) {
					FanpaiBO option = genderOptions2.get(index);
					if (option.isSelected()) {
						option.setSelected(false);
					} else {
						option.setSelected(true);
					}
					genderAdapter.notifyDataSetChanged();
				}
			}
		});

		birthLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();

				// An empty birth field opens the picker on today's date, in the same yyyy-MM-dd
				// format that onDateSet writes back.
				String birth = birthTextView.getText().toString();
				if (birth == null || birth.equals("")) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					birth = simpleDateFormat.format(calendar.getTime());
				}

				DatePickerUtils.showDatePicker(PersonDetailActivity.this, birth, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						// DatePicker and Calendar both count months from zero, so month is passed
						// straight through.
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DATE, day);
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						String birth = simpleDateFormat.format(calendar.getTime());
						birthTextView.setText(birth);
					}
				});
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideKeyboard();
				// validateInput may trigger a new getData instead; only when it passes is the
				// dialog shown again and the form posted.
				if (validateInput()) {
					showProgressDialog();
					submitProfile();
				}
			}
		});
	}

	private void hideKeyboard() {
	}

	private boolean validateInput() {
		List<FanpaiBO> genderOptions2 = genderAdapter.getItems();
		String sex = "";
		if (genderOptions2 != null) {
			for (int i = 0; i < genderOptions2.size(); i++) {
				FanpaiBO option = genderOptions2.get(i);
				if (option.isSelected()) {
					sex += option.getName() + ",";
				}
			}
		}

		String username = nickNameEdit.getText().toString();

		// The fresh check comes first, so an unrefreshed form is never submitted even if a
		// nickname is present; the server record is re-requested and the user must tap again.
		if (!isUserInfoFresh) {
			ToastHelper.show(this, "个人信息没有刷新！请稍候。", Toast.LENGTH_SHORT);
			getData();
			return false;
		} else if (username.equals("")) {
			ToastHelper.show(this, "请输入昵称", Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}

	/**
	 * Posts the form to EDIT_UPDATE_URL. sex is the 1-based position of the first selected option
	 * (for example, the third option gives "3") and is empty when none is selected.
	 */
	private void submitProfile() {
		List<FanpaiBO> genderOptions2 = genderAdapter.getItems();
		String sex = "";
		if (genderOptions2 != null) {
			for (int i = 0; i < genderOptions2.size(); i++) {
				FanpaiBO option = genderOptions2.get(i);
				if (option.isSelected()) {
					sex = i + 1 + "";
					break;
				}
			}
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", UserSession.getInstance(this)
				.getUser().getUser_info().getUid());
		param.put("sex", sex + "");
		param.put("nick", nickNameEdit.getText().toString());
		param.put("birth", birthTextView.getText().toString());
		param.put("email", emailEdit.getText().toString());
		NetworkUtils.request(this, AppConfig.EDIT_UPDATE_URL, param, String.class, 0L, new NetworkUtils.RequestCallback<String>() {
			@Override
			public void onSuccess(String result, String url) {
				handleModifyResult(result);
			}

			@Override
			public void onFail(NetworkUtils.NetworkFialEnum type, String message, String url) {
				// A failure passes an empty string, which fails JSON parsing and ends in the
				// branch that only dismisses the dialog.
				handleModifyResult("");
			}
		});
	}

	private void handleModifyResult(String ret) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			try {
				String success = jsonObject.getString("status");
				String error = jsonObject.getString("msg");
				if (success != null && success.equals("true")) {
					ToastHelper.show(PersonDetailActivity.this, "修改成功", Toast.LENGTH_SHORT);
					// Only account-mode users get the new nickname written back into the session;
					// a platform user's session is left as it was.
					if (!isThirdPartyLogin) {

						UserInfo retBo = UserSession.getInstance(this).getUser();
						retBo.getUser_info().setNick(nickNameEdit.getText().toString());
						UserSession.getInstance(this).saveUser(retBo, 5);
					}
					finish();
				} else {
					ToastHelper.show(PersonDetailActivity.this, error, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dissmissProgressDialog();
		} else {
			// If the reply can't be parsed, the progress dialog is dismissed as well.
			dissmissProgressDialog();

		}
	}

	/**
	 * Copies the server's WB, WX and QQ values and the account into the session user, saves it,
	 * marks the data fresh and refreshes the form. A "status" other than "true" shows the "msg"
	 * text instead, and a missing key throws and is caught, leaving the flag false.
	 */
	public void onGetPersonDetail(JSONObject jsonObject) {
		if (jsonObject != null) {
			Gson gson = new Gson();
			try {
				String success = jsonObject.getString("status");
				String error = jsonObject.getString("msg");
				if (success != null && success.equals("true")) {
					JSONObject jsonObject2 = jsonObject.getJSONObject("info");

					UserInfo uBO = UserSession.getInstance(this).getUser();
					uBO.getUser_info().setWB(jsonObject2.getString("WB"));
					uBO.getUser_info().setWX(jsonObject2.getString("WX"));
					uBO.getUser_info().setQQ(jsonObject2.getString("QQ"));
					uBO.getUser_info().setAccount(jsonObject2.getString("account"));
					UserSession.getInstance(this).saveUser(uBO, 4);
					mPersonDetailBO = uBO;
					isUserInfoFresh = true;
					refreshViews();
				} else {
					ToastHelper.show(PersonDetailActivity.this, error, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dissmissProgressDialog();
		} else {
			dissmissProgressDialog();
		}
	}

	/**
	 * Parses a 1-based code and selects the matching option after clearing all of them. A null,
	 * empty or non-numeric code changes nothing, and a code outside 1 to 4, such as 0, leaves
	 * every option cleared.
	 */
	private void selectSex(String sex) {
		if (sex != null && !sex.equals("")) {
			int sex_ = 0;
			try {
				sex_ = Integer.parseInt(sex);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			// 将所有的性别取消选择
			for (int i = 0; i < genderOptions.size(); i++) {
				FanpaiBO genderBO = genderOptions.get(i);
				genderBO.setSelected(false);
			}
			genderAdapter.notifyDataSetChanged();

			// 选择相应的性别
			for (int i = 0; i < genderOptions.size(); i++) {
				FanpaiBO genderBO = genderOptions.get(i);
				if (sex_ == i + 1) {
					genderBO.setSelected(true);
					genderAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	private void refreshViews() {
		if (mPersonDetailBO != null) {
			// In account mode an empty nickname falls back to the account. In platform mode,
			// nickname and gender were already set from the platform profile and are not
			// overwritten.
			String nickname = mPersonDetailBO.getUser_info().getNick();
			if (!isThirdPartyLogin) {
				if (nickname == null || nickname.equals("")) {
					nickNameEdit.setText(mPersonDetailBO.getUser_info().getAccount());
				} else {
					nickNameEdit.setText(nickname);
				}
			}
			String sex = mPersonDetailBO.getUser_info().getSex();
			if (!isThirdPartyLogin) {
				selectSex(sex);
			}
			birthTextView.setText(mPersonDetailBO.getUser_info().getBirth());
			emailEdit.setText(mPersonDetailBO.getUser_info().getEmail());
			// A platform user whose account fails isPhoneBinded gets a visible bind button, which
			// opens NewRegistActivity in "bind_phone" mode.
			if (isThirdPartyLogin) {
				if (isPhoneBinded(mPersonDetailBO)) {
					telephoneEdit.setText(mPersonDetailBO.getUser_info().getAccount());
					telephoneEdit.setEnabled(false);
					phoneBindButton.setVisibility(View.GONE);
				} else {
					phoneBindButton.setVisibility(View.VISIBLE);
					phoneBindButton.setBackgroundResource(R.drawable.bg_corner);
					phoneBindButton.setText("绑定");

					phoneBindButton.setOnClickListener(new View.OnClickListener() {
						boolean clicked;

						@Override
						public void onClick(View v) {
							goTobindPhone();
						}
					});
				}
			}
			// The WeChat, QQ and Sina buttons are handed to thirdPartyHelper on every refresh.
			thirdPartyHelper.bindButton(weixinBindButton, SHARE_MEDIA.WEIXIN);
			thirdPartyHelper.bindButton(qqBindButton, SHARE_MEDIA.QQ);
			thirdPartyHelper.bindButton(sinaBindButton, SHARE_MEDIA.SINA);
		}
	}

	public void goTobindPhone() {
		Intent intent = new Intent(this, NewRegistActivity.class);
		intent.putExtra("type", "bind_phone");
		startActivityForResult(intent, REQUEST_BIND_PHONE);
	}

	/**
	 * 检查是否已绑定手机号
	 */
	public boolean isPhoneBinded(UserInfo userInfo) {
		String phoneNumberString = "";
		if (userInfo != null)
			phoneNumberString = userInfo.getUser_info().getAccount();
		else {
			UserInfo retBo = UserSession.getInstance(this).getUser();
			if (retBo != null) {
				phoneNumberString = retBo.getUser_info()
						.getAccount();
			}
		}
		// Because matches covers the whole string, the account counts as a bound phone only if it
		// is a run of digits followed by at least one more character: "12" passes, while "7" and
		// "a1" fail. A null argument falls back to the session user.
		return phoneNumberString != null && !phoneNumberString.equals("")
				&& phoneNumberString.matches("^\\d+.+");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
