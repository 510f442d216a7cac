/*
 * Shows and edits the signed-in user's profile: nickname, gender chosen in a grid, birth date,
 * email, phone and third-party account bindings. onCreate reads the "login_type" extra to decide
 * whether the user came from a third-party platform. That flag then drives initFormViews,
 * bindDetailToViews and handleModifyResult, locking nickname and gender and filling them from the
 * platform profile through authThirdParty. Server profile data arrives through onGetPersonDetail,
 * which merges binding fields into the application's login bean, saves it, marks userInfoLoaded
 * and fills the views. Gender is held as selected flags on the FanpaiBO list and turned into a
 * one-based code, with selectGender doing the reverse.
 */
package com.cyralin.weatherexpress.business.login.view.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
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
import com.oa.eastfirst.util.DatePickerUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.airquality.ThirdPartyBinder;
import com.cyralin.weatherexpress.airquality.UserHeadImageHelper;
import com.cyralin.weatherexpress.airquality.UserSession;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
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

    /**
     * Request code for the phone binding screen started in goTobindPhone; onActivityResult matches
     * it to reload the account.
     */
    protected static final int REQUEST_CODE_BIND_PHONE = 11;
    public static final int RESULT_NEED_LOGOUT = 22;

    protected static final String LOG_TAG = PersonDetailActivity.class
            .getSimpleName();

    private TextView titleBarText;
    private ImageView backBtn;

    private View bottomAnchor;

    /**
     * Created only for non-third-party users in initFormViews, so it stays null otherwise and
     * onActivityResult checks for that.
     */
    private UserHeadImageHelper avatarPicker;

    private RelativeLayout birthLayout;
    private TextView birthText;
    private EditText emailEdit;
    private EditText nickNameEdit;
    private EditText telephoneEdit;
    private TextView submitBtn;
    private GridView genderGrid;
    private TextView phoneBindBtn;
    private TextView weixinBindBtn;
    private TextView qqBindBtn;
    private TextView sinaBindBtn;

    private ThirdPartyBinder thirdPartyLoginHelper;
    /**
     * True when onCreate resolved a platform from the extras; it must be set before initView
     * because initFormViews branches on it.
     */
    boolean isThirdPartyLogin;

    ImageView avatarImage;
    Bitmap avatarBitmap;

    /**
     * Profile parsed from the server's "info" object in onGetPersonDetail; bindDetailToViews reads
     * it and does nothing while it is null.
     */
    public UserInfo mPersonDetailBO;
    public SHARE_MEDIA mSHARE_MEDIA;

    FanpaiGridAdapter2 adapter;

    /**
     * Counts failed platform info requests for the whole activity; it is never reset, so later
     * failures keep counting from earlier ones.
     */
    int authRetryCount;

    /**
     * With a limit of 3, a failing first attempt plus three retries gives at most four requests.
     */
    final int maxAuthRetries = 3;
    /**
     * When true, onComplete toasts the raw platform map.
     */
    boolean showAuthResult = false;

    String lastRequestData = "";

    /**
     * Gender choices shown in the grid, filled in setListeners; selectGender flags entries here by
     * position, so the order in addGenderOptions defines the codes.
     */
    List<FanpaiBO> genderOptions = new ArrayList<FanpaiBO>();

    /**
     * Appends each parameter as "&key=value" to the given URL, skipping null or empty keys; for
     * example base "list?a=1" with {uid=7} gives "list?a=1&uid=7". A null or empty map returns the
     * URL unchanged, and parameter order follows the map's key set.
     */
    public String getURL(String url, Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return url;
        }
        StringBuffer requestUri = new StringBuffer();
        requestUri.append(url);
        Set<String> keys = params.keySet();
        if (keys != null) {
            int i = 0;
            for (String key : keys) {
                if (key == null || key.equals("")) {
                    continue;
                }
                String value = params.get(key);
                requestUri.append("&" + key + "=" + value);
                i++;
            }
        }
        return requestUri.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persondetail);
        // The extras may be absent; mSHARE_MEDIA then stays null and the screen runs in account
        // mode.
        Bundle data = getIntent().getExtras();
        if (data != null && data.containsKey("login_type")) {
            String platform = data.getString("login_type");
            mSHARE_MEDIA = ThirdPartyBinder.mediaFromCode(platform);
        }
        if (mSHARE_MEDIA != null) {
            isThirdPartyLogin = true;
        }
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
        // The progress dialog opened here is closed by onGetPersonDetail whatever the response,
        // including a null one.
        showProgressDialog();
        View rootView = findViewById(R.id.root_view);
        configRootView(rootView);
        View contentBellowStatusbar = findViewById(R.id.content_bellow_statusbar_view);
        configContentBellowStatusBarView(contentBellowStatusbar, this);
        initTitleBar();
        // Form views must be looked up before setListeners, which attaches listeners to them and
        // creates the gender adapter.
        initFormViews();
        setListeners();
        getData();
    }

    public void getData() {
        Map<String, String> params = new HashMap<String, String>();

        // Assumes the application holds a login bean with user info; a null at either step throws
        // here.
        String uid = BaseApplication.getInstance().getLoginBO().getUser_info()
                .getUid();
        params.put("uid", uid);
    }

    private void initTitleBar() {
        titleBarText = (TextView) findViewById(R.id.text_titlebar_title);
        backBtn = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
        titleBarText.setVisibility(View.VISIBLE);
    }

    private void initFormViews() {
        bottomAnchor = findViewById(R.id.bottom_anchor);
        nickNameEdit = (EditText) findViewById(R.id.edit_nick_name);
        genderGrid = (GridView) findViewById(R.id.gridview);
        birthText = (TextView) findViewById(R.id.birth_textview);
        birthLayout = (RelativeLayout) findViewById(R.id.edit_birth_layout);
        emailEdit = (EditText) findViewById(R.id.edit_mail);
        telephoneEdit = (EditText) findViewById(R.id.edit_telephone);
        submitBtn = (TextView) findViewById(R.id.btn_submit);
        avatarImage = (ImageView) findViewById(R.id.select_from_gallery);
        phoneBindBtn = (TextView) findViewById(R.id.phonebangding_btn);
        weixinBindBtn = (TextView) findViewById(R.id.weixinbangding_btn);
        qqBindBtn = (TextView) findViewById(R.id.QQbangding_btn);
        sinaBindBtn = (TextView) findViewById(R.id.sinabangding_btn);

        thirdPartyLoginHelper = new ThirdPartyBinder(this);

        // Third-party users get nickname and gender from the platform profile instead of typing
        // them, so both inputs are disabled.
        if (isThirdPartyLogin) {
            nickNameEdit.setEnabled(false);
            authThirdParty();
            genderGrid.setEnabled(false);
        } else {
            // Account users see their account in the phone field, read-only, and get no bind
            // button; the avatar picker is set up only in this branch.
            if (BaseApplication.getInstance().getLoginBO().getUser_info() != null) {
                telephoneEdit.setText(BaseApplication.getInstance()
                        .getLoginBO().getUser_info().getAccount());
            }
            telephoneEdit.setEnabled(false);
            phoneBindBtn.setVisibility(View.GONE);
            avatarPicker = new UserHeadImageHelper(true, avatarImage, this);
            avatarPicker.refreshHead();
            avatarPicker.setView(bottomAnchor);
        }
    }

    /**
     * Requests the profile for mSHARE_MEDIA and maps each platform's fields onto the avatar,
     * nickname and gender grid. Field names and gender encodings differ: QQ sends the gender
     * labels in "gender", Sina packs a JSON string under "result" with "m" or "f", and WeChat
     * sends "sex" as "1", "2" or "0". Anything unrecognised or missing selects code "3", except a
     * WeChat sex outside 1, 2 and 0, which leaves the selection untouched.
     */
    private void authThirdParty() {
        UMAuthListener authListener = new UMAuthListener() {

            // A cancelled request changes nothing and is not retried.
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action,
                    Map<String, String> data) {
                if (showAuthResult) {
                    ToastHelper.show(PersonDetailActivity.this, data.toString(),
                            10000);
                }
                // Both start empty, so a platform outside these three, or a failed Sina parse,
                // still reaches the image loader and nickname field with empty strings.
                String avatar = "";
                String nickName = "";
                if (platform == SHARE_MEDIA.QQ) {
                    avatar = data.get("profile_image_url");
                    nickName = data.get("screen_name");
                    String gender = data.get("gender");
                    if (gender != null) {
                        if (gender.equals("男")) {
                            selectGender("1");
                        } else if (gender.equals("女")) {
                            selectGender("2");
                        } else {
                            selectGender("3");
                        }
                    } else {
                        selectGender("3");
                    }
                } else if (platform == SHARE_MEDIA.SINA) {
                    // getString throws JSONException when a key is missing, so fields read before
                    // the missing one keep their values and the later ones keep their defaults.
                    String weibo = data.get("result");
                    try {
                        JSONObject js = new JSONObject(weibo);
                        avatar = js.getString("avatar_large");
                        nickName = js.getString("screen_name");
                        String gender = js.getString("gender");
                        if (gender != null) {
                            if (gender.equals("m")) {
                                selectGender("1");
                            } else if (gender.equals("f")) {
                                selectGender("2");
                            } else {
                                selectGender("3");
                            }
                        } else {
                            selectGender("3");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    avatar = data.get("headimgurl");
                    nickName = data.get("nickname");
                    String gender = data.get("sex");
                    if (gender != null) {
                        if (gender.equals("1")) {
                            selectGender("1");
                        } else if (gender.equals("2")) {
                            selectGender("2");
                        } else if (gender.equals("0")) {
                            selectGender("3");
                        }
                    } else {
                        selectGender("3");
                    }
                }
                // Cached in memory and on disk, and drawn with a corner radius of 180 so the
                // avatar appears rounded.
                DisplayImageOptions options8 = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(180)).build();
                ImageLoader.getInstance().displayImage(avatar, avatarImage,
                        options8);
                nickNameEdit.setText(nickName);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Each error retries by calling authThirdParty again, which builds a fresh
                // listener but shares this counter.
                authRetryCount += 1;
                if (authRetryCount <= maxAuthRetries) {
                    authThirdParty();
                }
            }
        };

        thirdPartyLoginHelper.fetchPlatformInfo(mSHARE_MEDIA, authListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the phone binding request is handled here; every result, matching or not, is then
        // passed on below.
        switch (requestCode) {
        case REQUEST_CODE_BIND_PHONE:
            if (resultCode == RESULT_OK) {
                // Reads the user saved by the binding screen rather than the intent data; the
                // fields stay unchanged if no account was saved.
                UserInfo ui = UserSession.getInstance(this).getUser();
                if (ui != null && ui.getUser_info().getAccount() != null) {
                    telephoneEdit.setText(ui.getUser_info().getAccount());
                    telephoneEdit.setEnabled(false);
                    phoneBindBtn.setVisibility(View.GONE);
                }
            }
            break;
        default:
            break;
        }
        // avatarPicker exists only for account users, so its results are ignored in third-party
        // mode.
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
        // Exceptions from the third-party helper are logged and swallowed so one failing handler
        // does not end the activity.
        try {
            thirdPartyLoginHelper.handleActivityResult(requestCode, resultCode,
                    data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each label's position gives its gender code: position 0 is code 1, position 1 is code 2, and
     * so on, matching selectGender and submitDetail.
     */
    private void addGenderOptions(List<FanpaiBO> genderOptions) {
        genderOptions.add(new FanpaiBO("男", 0, 0));
        genderOptions.add(new FanpaiBO("女", 0, 0));
        genderOptions.add(new FanpaiBO("模糊", 0, 0));
        genderOptions.add(new FanpaiBO("保密", 0, 0));
    }

    private void setListeners() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Filled here rather than at field declaration, so setListeners must run only once or the
        // options repeat.
        addGenderOptions(genderOptions);
        adapter = new FanpaiGridAdapter2(PersonDetailActivity.this,
                genderOptions);
        genderGrid.setAdapter(adapter);
        genderGrid.requestLayout();
        genderGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // All flags are cleared first, so the tapped item always ends up selected
                        // and the grid acts as a single choice; tapping it again does not deselect
                        // it.
                        List<FanpaiBO> curList = adapter.getItems();
                        for (FanpaiBO fp : curList) {
                            fp.setSelected(false);
                        }
                        if (curList != null && position >= 0
                                && position < curList.size()) {
                            FanpaiBO curBO = curList.get(position);
                            if (curBO.isSelected()) {
                                curBO.setSelected(false);
                            } else {
                                curBO.setSelected(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        birthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // An empty field starts the picker at today's date; otherwise the shown
                // "yyyy-MM-dd" text is handed to the picker.
                String strDate = birthText.getText().toString();
                if (strDate == null || strDate.equals("")) {
                    strDate = new SimpleDateFormat("yyyy-MM-dd").format(c
                            .getTime());
                }
                DatePickerUtils.showDatePicker(PersonDetailActivity.this,
                        strDate, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
                                // DatePicker's month is zero-based like Calendar.MONTH, so it is
                                // passed straight through; monthOfYear 0 formats as "01". The time
                                // of day from getInstance is kept but not printed.
                                Calendar c = Calendar.getInstance();
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, monthOfYear);
                                c.set(Calendar.DATE, dayOfMonth);
                                String strDate = new SimpleDateFormat(
                                        "yyyy-MM-dd").format(c.getTime());
                                birthText.setText(strDate);
                            }
                        });
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation must pass before the progress dialog is shown; a failed check only
                // shows a toast.
                prepareSubmit();
                boolean canSubmit = validateInput();
                if (canSubmit) {
                    showProgressDialog();
                    submitDetail();
                }
            }
        });
    }

    private void prepareSubmit() {
    }

    /**
     * Returns true only when profile data has arrived and the nickname is non-empty. Before
     * onGetPersonDetail succeeds it warns the user and calls getData again instead.
     */
    private boolean validateInput() {
        boolean flag = false;

        List<FanpaiBO> curList = adapter.getItems();
        String alternativeStr = "";
        if (curList != null) {
            for (int i = 0; i < curList.size(); i++) {
                FanpaiBO fb = curList.get(i);
                if (fb.isSelected()) {
                    alternativeStr += fb.getName() + ",";
                }
            }
        }
        String answer = nickNameEdit.getText().toString();
        if (!userInfoLoaded) {
            ToastHelper.show(this, "个人信息没有刷新！请稍候。", Toast.LENGTH_SHORT);
            getData();
        } else if (answer.equals("")) {
            ToastHelper.show(this, "请输入昵称", Toast.LENGTH_SHORT);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Gender is sent as the one-based position of the first selected option, so the second option
     * gives "2" and no selection gives an empty string. Nickname, birth text and email are taken
     * as typed.
     */
    private void submitDetail() {
        List<FanpaiBO> curList = adapter.getItems();
        String alternativeStr = "";
        if (curList != null) {
            for (int i = 0; i < curList.size(); i++) {
                FanpaiBO fb = curList.get(i);
                if (fb.isSelected()) {
                    alternativeStr = i + 1 + "";
                    break;
                }
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        String uid = BaseApplication.getInstance().getLoginBO().getUser_info()
                .getUid();
        params.put("uid", uid);

        params.put("sex", alternativeStr + "");
        params.put("nick", nickNameEdit.getText().toString());
        params.put("birth", birthText.getText().toString());
        params.put("email", emailEdit.getText().toString());
    }

    /**
     * Expects a JSON body with string fields "status" and "msg", and only the status text "true"
     * counts as success. On success, account users also get the new nickname copied into the login
     * bean and saved before the screen closes; on failure msg is shown. The progress dialog is
     * dismissed on every path, including unparsable input.
     */
    private void handleModifyResult(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            try {
                // getString throws when either key is absent, which lands in the catch below and
                // leaves the screen open.
                String status = json.getString("status");
                String msg = json.getString("msg");
                if (status != null && status.equals("true")) {
                    ToastHelper.show(this, "修改成功", Toast.LENGTH_SHORT);
                    if (!isThirdPartyLogin) {
                        UserInfo cur = BaseApplication.getInstance()
                                .getLoginBO();
                        cur.getUser_info().setNick(
                                nickNameEdit.getText().toString());
                        UserSession.getInstance(this).saveUser(cur, 5);
                    }
                    finish();
                } else {
                    ToastHelper.show(this, msg, Toast.LENGTH_SHORT);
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
     * Gate for validateInput; set only after a successful profile response.
     */
    boolean userInfoLoaded = false;

    /**
     * On a "true" status the "info" object becomes mPersonDetailBO, and only its WB, WX, QQ and
     * account fields are copied into the application's login bean before it is saved. Nickname,
     * gender, birth and email go to the views but not into the saved bean.
     */
    public void onGetPersonDetail(JSONObject jsonOBJ) {
        if (jsonOBJ != null) {
            Gson gson = new Gson();
            try {
                String status = jsonOBJ.getString("status");
                String msg = jsonOBJ.getString("msg");
                if (status != null && status.equals("true")) {
                    JSONObject info = jsonOBJ.getJSONObject("info");
                    UserInfo cur = BaseApplication.getInstance().getLoginBO();
                    mPersonDetailBO = gson.fromJson(info.toString(),
                            UserInfo.class);
                    cur.getUser_info().setWB(mPersonDetailBO.getUser_info().getWB());
                    cur.getUser_info().setWX(mPersonDetailBO.getUser_info().getWX());
                    cur.getUser_info().setQQ(mPersonDetailBO.getUser_info().getQQ());
                    cur.getUser_info().setAccount(mPersonDetailBO.getUser_info().getAccount());

                    UserSession.getInstance(this).saveUser(cur, 4);
                    // Set before the views are bound, so an exception inside bindDetailToViews
                    // still leaves submission allowed.
                    userInfoLoaded = true;
                    bindDetailToViews();
                } else {
                    ToastHelper.show(this, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissed after both success and error status, and also after an exception above.
            dissmissProgressDialog();
        } else {
            dissmissProgressDialog();
        }
    }

    /**
     * Selects the option whose one-based position equals the numeric code, so "2" selects the
     * second option. Null, empty or non-numeric codes change nothing; numeric codes outside 1 to
     * the list size clear every selection and select none.
     */
    private void selectGender(String sex) {
        if (sex != null && !sex.equals("")) {
            try {
                int sexInt = Integer.parseInt(sex);
                for (int i = 0; i < genderOptions.size(); i++) {
                    genderOptions.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
                for (int i = 0; i < genderOptions.size(); i++) {
                    FanpaiBO bo = genderOptions.get(i);
                    if (sexInt == i + 1) {
                        bo.setSelected(true);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Account users get their nickname, falling back to the account when the nickname is empty,
     * and their stored gender; third-party users keep the values set by authThirdParty. Birth and
     * email are always overwritten from the server data.
     */
    private void bindDetailToViews() {
        if (mPersonDetailBO != null) {
            String nick = mPersonDetailBO.getUser_info().getNick();
            if (!isThirdPartyLogin) {
                if (nick != null && !nick.equals("")) {
                    nickNameEdit.setText(nick);
                } else {
                    nickNameEdit.setText(mPersonDetailBO.getUser_info()
                            .getAccount());
                }
            }

            String sex = mPersonDetailBO.getUser_info().getSex();
            if (!isThirdPartyLogin) {
                selectGender(sex);
            }
            birthText.setText(mPersonDetailBO.getUser_info().getBirth());
            emailEdit.setText(mPersonDetailBO.getUser_info().getEmail());

            if (isThirdPartyLogin) {
                // For third-party users a bound phone is shown read-only; otherwise the bind
                // button is shown and opens the binding screen.
                if (isPhoneBinded(mPersonDetailBO)) {
                    telephoneEdit.setText(mPersonDetailBO.getUser_info()
                            .getAccount());
                    telephoneEdit.setEnabled(false);
                    phoneBindBtn.setVisibility(View.GONE);
                } else {
                    phoneBindBtn.setVisibility(View.VISIBLE);
                    phoneBindBtn.setBackgroundResource(R.drawable.bg_corner);
                    phoneBindBtn.setText("绑定");
                    phoneBindBtn
                            .setOnClickListener(new View.OnClickListener() {
                                boolean clicked;

                                @Override
                                public void onClick(View arg0) {
                                    goTobindPhone();
                                }
                            });
                }
            }

            // The binding buttons for all three platforms are set up for every user type, once
            // server data has arrived.
            thirdPartyLoginHelper.bindButton(weixinBindBtn,
                    SHARE_MEDIA.WEIXIN);
            thirdPartyLoginHelper.bindButton(qqBindBtn, SHARE_MEDIA.QQ);
            thirdPartyLoginHelper.bindButton(sinaBindBtn, SHARE_MEDIA.SINA);
        }
    }

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_BIND_PHONE.
     */
    public void goTobindPhone() {
        Intent i = new Intent(this, NewRegistActivity.class);
        i.putExtra("type", "bind_phone");
        startActivityForResult(i, REQUEST_CODE_BIND_PHONE);
    }

    /**
     * Treats an account as a bound phone when it starts with at least one digit followed by at
     * least one more character, so "12345" matches while "user1" does not. With no profile passed
     * it checks the application's login bean instead, and a null account counts as unbound.
     */
    public boolean isPhoneBinded(UserInfo personDetailBO) {
        String account = "";
        if (personDetailBO != null) {
            account = personDetailBO.getUser_info().getAccount();
        } else {
            UserInfo cur = BaseApplication.getInstance().getLoginBO();
            if (cur != null) {
                account = cur.getUser_info().getAccount();
            }
        }
        if (account != null && !account.equals("")
                && account.matches("^\\d+.+")) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide animation applies to the closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
