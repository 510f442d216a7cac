/*
 * Login screen for phone-number accounts with a third-party sign-in path. Tapping login runs
 * checkInput, then signIn posts the account and encrypted password to the sign-in endpoint, with a
 * loading dialog shown from onStart to onFinish. A remember-password flag kept through PrefUtils
 * decides in onCreate whether the saved account and password are filled into the form. An
 * AUTO_LOGIN broadcast, registered in onCreate and unregistered in onDestroy, refills both fields
 * from PrefUtils and signs in directly. For third-party login, authListener asks shareApi for the
 * platform profile, and platformInfoListener turns that profile into third_type and unique_code
 * parameters posted to the third-party login endpoint.
 */
package com.cyralin.weatherexpress.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.util.NetworkUtils;
import com.oa.eastfirst.util.Utils;
import com.oa.eastfirst.util.RegexUtils;
import com.oa.eastfirst.util.PrefUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.login.view.activity.NewRegistActivity;
import com.cyralin.weatherexpress.dialog.LocatingDialog;
import com.cyralin.weatherexpress.entity.UserInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class NewLoginActivity extends BaseStatusBarActivity  implements View.OnClickListener {

    /**
     * 登录使用的帐号
     */

    private EditText accountEdit;
    /**
     * 登录使用的密码
     */

    private EditText passwordEdit;
    /**
     * 快速注册
     */

    TextView quickRegisterView;
    /**
     * 登录按钮
     */

    Button loginButton;
    /**
     * 忘记密码
     */

    TextView forgetPwdView;
    /**
     * 记住密码
     */

    CheckBox rememberPwdBox;

    private LinearLayout formLayout;

    private LinearLayout extraLayout;

    private LinearLayout footerLayout;

    /**
     * Null until onCreate assigns it, so onActivityResult and authListener depend on onCreate
     * having run first.
     */
    private UMShareAPI shareApi=null;

    /** 新浪微博 SSO 授权 */
    SsoHandler ssoHandler;
    /**
     * Stays false unless the launching intent carries the get_haze_integral extra.
     */
    Boolean hazeIntegral = false;
    private String hazePoint;
    /** 自动登录广播 */
    public static final String AUTO_LOGIN = "com.cyralin.weatherexpress.auto.login";

    /**
     * Skips checkInput: the saved values are sent as they are, even when one of them is empty.
     */
    private BroadcastReceiver autoLoginReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            accountEdit.setText(PrefUtils.getString(context, "account"));
            passwordEdit.setText(PrefUtils.getString(context, "pwd"));
            signIn();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_login);
        // Both fields are read only when the extra is present; a missing boolean falls back to
        // false.
        if(getIntent().hasExtra("get_haze_integral")){
            hazeIntegral = getIntent().getBooleanExtra("get_haze_integral",false);
            hazePoint = getIntent().getStringExtra("haze_point");
        }
        DensityUtil.setStatusBarColor(this, R.color.title_bar_color);
        // Must run before the remember-password prefill below, because that prefill writes into
        // the views bound here.
        initViews();

        shareApi=UMShareAPI.get(this);
        //判断是否需要记住密码
        if (PrefUtils.getBoolean(NewLoginActivity.this,
                "rem_pwd", false)) {
            // Prefill happens only when rem_pwd is true; the stored account and pwd strings are
            // read through PrefUtils under the same keys the receiver uses.
            rememberPwdBox.setChecked(true);
            accountEdit.setText(PrefUtils.getString(NewLoginActivity.this,
                    "account"));
            passwordEdit.setText(PrefUtils.getString(NewLoginActivity.this, "pwd"));
        }
        //注册自动登录广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(AUTO_LOGIN);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives only as long as this
        // activity.
        registerReceiver(autoLoginReceiver, filter);
    }

    /** 初始化控件 */
    private void initViews() {
        accountEdit = (EditText) findViewById(R.id.edit_accountname);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        quickRegisterView = (TextView) findViewById(R.id.tv_quick_register);
        quickRegisterView.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        forgetPwdView = (TextView) findViewById(R.id.tv_forgpwd);
        forgetPwdView.setOnClickListener(this);
        rememberPwdBox = (CheckBox) findViewById(R.id.cb_rempwd);
        rememberPwdBox.setOnClickListener(this);
        // The title-bar back button closes the screen without a result.
        findViewById(R.id.imgbtn_titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the rem_pwd flag is written here; the account and password values themselves
            // are not saved by this branch.
            case R.id.cb_rempwd://记住密码复选框
                if (rememberPwdBox.isChecked()) {
                    PrefUtils.putBoolean(NewLoginActivity.this,
                            "rem_pwd", true);
                } else {
                    PrefUtils.putBoolean(NewLoginActivity.this,
                            "rem_pwd", false);
                }
                break;
            case R.id.btn_login://登录
                // signIn reads the fields again rather than taking these strings, so the values it
                // sends are whatever is in the views at that moment.
                if (checkInput(accountEdit.getText().toString(),
                        passwordEdit.getText().toString())) {
                    signIn();
                }
                break;
            case R.id.tv_quick_register://快速注册
                startActivity(new Intent(NewLoginActivity.this,
                        NewRegistActivity.class));
                break;
            case R.id.tv_forgpwd://忘记密码
                startActivity(new Intent(NewLoginActivity.this,
                        ForgetPwdActivity.class));
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so that a pending platform authorization can complete
        // and reach its listener.
        shareApi.onActivityResult(requestCode,resultCode,data);
    }


    /**
     * 判断输入合法性
     */
    public boolean checkInput(String accountname, String pwd) {
        // Checks run in order: empty account, then phone format, then empty password. The first
        // failure shows a long toast and returns false. For example, "   " trims to "" and fails
        // on the account, while "abc" passes that check and fails the format check.
        if (accountname == null || accountname.trim().equals("")) {
            Toast.makeText(NewLoginActivity.this, "账号不能为空",
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (!RegexUtils.isMobile(accountname)) {
            Toast.makeText(NewLoginActivity.this, "手机格式不正确",
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (pwd == null || pwd.trim().equals("")) {
            Toast.makeText(NewLoginActivity.this, "密码不能为空",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * 使用本地账号登录
     */
    private void signIn() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("account", accountEdit.getText().toString());
        // Only the password goes through Utils.encrypt; the account is sent as typed.
        paramMap.put("pwd",Utils.encrypt(passwordEdit.getText().toString()));
        NetworkUtils.request(this, "https://api.weatherapp.example/Signin/in", paramMap,
                JSONObject.class, 0, new NetworkUtils.RequestCallback<JSONObject>() {
                    // A new dialog is made for each signIn call, so every request shows and
                    // dismisses its own dialog.
                    LocatingDialog locatingDialog=new LocatingDialog(NewLoginActivity.this);
                    @Override
                    public void onSuccess(JSONObject result, String address) {
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum netOrCache, String address, String type) {
                    }

                    @Override
                    public void onStart(String url) {
                        // Shown when the request starts and dismissed in onFinish, which runs for
                        // this request as well.
                        locatingDialog.showLoading();

                    }

                    @Override
                    public void onFinish(String address) {
                        locatingDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The receiver is assigned where it is declared, so this check always passes and the
        // unregister matches the register in onCreate.
        if(autoLoginReceiver != null){
            unregisterReceiver(autoLoginReceiver);
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // The input method manager is fetched before super.onBackPressed, and the keyboard is
        // toggled after it.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        super.onBackPressed();
        //切换软键盘显示状态
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void getHazeIntegral(){

    }

    /**
     * 微博 认证授权回调类。
     */
    class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWeiboException(WeiboException e) {

        }
    }


    //获取自己账号信息


    private UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null profile map ends the callback without sending any request.
            if (map!=null) {
                UserInfo info=new UserInfo();
                Map<String ,String> params = new HashMap<String ,String>();
                // For QQ, the openid value is used both as unique_code and as the user's openid.
                if (share_media == SHARE_MEDIA.QQ) {
                    params.put("third_type","QQ");
                    params.put("unique_code",map.get("openid"));
                    info.setPhoto(map.get("profile_image_url"));
                    info.setNick(map.get("screen_name"));

                    info.setopenid(map.get("openid"));
                    info.setCurrentLoginType("QQ");

                }else if (share_media == SHARE_MEDIA.SINA) {
                    // For SINA, the profile arrives as a JSON string under "result". Any missing
                    // key makes getString throw, which skips the remaining fields, and the request
                    // below is still sent with whatever params were set before the exception.
                    String sina = map.get("result");
                    try {
                        JSONObject data = new JSONObject(sina);
                        params.put("third_type","WB");
                        params.put("unique_code",data.getString("id"));
                        info.setCurrentLoginType("WB");
                        info.setNick(data.getString("screen_name"));
                        info.setPhoto(data.getString("avatar_large"));
                        // A gender of "m" maps to "1"; every other value, including "f", maps to
                        // "2".
                        if (data.getString("gender").equals("m")) {
                            info.setSex("1");
                        } else {
                            info.setSex("2");
                        }
                        info.setopenid(data.getString("id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if (share_media == SHARE_MEDIA.WEIXIN) {
                    // For WEIXIN, openid serves as the unique code, and the profile name and photo
                    // come from nickname and headimgurl.
                    params.put("third_type","WX");
                    params.put("unique_code",map.get("openid"));
                    info.setNick(map.get("nickname"));
                    info.setPhoto(map.get("headimgurl"));
                    info.setopenid(map.get("openid"));
                    info.setCurrentLoginType("WX");
                }

                // Sent after the platform branches for any platform; when none matched, params is
                // empty.
                NetworkUtils.request(NewLoginActivity.this,
                        "https://api.weatherapp.example/Mobile/third_login", params,
                        JSONObject.class, 0, new NetworkUtils.RequestCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result, String address) {
                            }

                            @Override
                            public void onFail(NetworkUtils.NetworkFialEnum netOrCache, String address, String type) {
                                // Shows a toast on failure; no dialog is tied to this request.
                                ToastUtils.show(NewLoginActivity.this,"onFail");
                            }

                            @Override
                            public void onStart(String url) {


                            }

                            @Override
                            public void onFinish(String address) {


                            }
                        });


            }




        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };



    private UMAuthListener authListener=new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Authorization only yields a token map; the profile is then fetched separately, and
            // platformInfoListener handles that result.
            Toast.makeText(getApplicationContext(),"授权成功",Toast.LENGTH_SHORT).show();
            shareApi.getPlatformInfo(NewLoginActivity.this,share_media,platformInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Errors and cancellations only show a toast, so no profile request or login follows.
            Toast.makeText(getApplicationContext(),"授权失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(),"取消授权",Toast.LENGTH_SHORT).show();
        }
    };


















}
