/*
 * Signs the user in with account and password through a LoginContract presenter and receives the
 * outcome in onSuccess or onFail. initView restores the saved account and password when the
 * remember flag is set. onSuccess saves the session, then stores or clears the password according
 * to the checkbox, triggers the sign-in points task and closes the screen. Clicks on the login
 * button, register link, forgot-password link and remember checkbox all pass through one onClick
 * switch.
 */
package com.cyralin.weatherexpress.business.login.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.points.PointTaskManager;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.PrefUtils;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.ForgetPwdActivity;
import com.cyralin.weatherexpress.business.login.contract.LoginContract;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.business.login.presenter.ThirdPartyLoginPresenter;
import com.cyralin.weatherexpress.airquality.UserSession;
import com.cyralin.weatherexpress.dialog.LocatingDialog;
import com.cyralin.weatherexpress.utils.Utils;

public class PhoneLoginActivity extends BaseStatusBarActivity implements View.OnClickListener, LoginContract.LoginView {
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginBtn;
    private TextView quickRegisterText;
    private TextView forgotPwdText;
    private CheckBox rememberPwdCheck;
    /**
     * Assigned only through setPresenter; the instance built in onCreate is not kept here, so the
     * login click relies on that call having happened.
     */
    private LoginContract.LoginPresenter presenter;
    private LocatingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_login);
        // From API 19 on, the title layout is pushed down by the status bar height so it does not
        // sit under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils mScreenUtils = new ScreenUtils(this);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(
                    R.id.layout_login_title).getLayoutParams();
            lp.setMargins(0, mScreenUtils.getStatusBarHeight(), 0, 0);
        }
        DensityUtil.setStatusBarColor(this, R.color.new_login_color, true);
        new ThirdPartyLoginPresenter(this);
        loadingDialog = new LocatingDialog(this);
        initView();
    }

    @Override
    public void onSuccess(UserInfo info) {
        // The dialog was opened by the login click; it is dismissed only while the activity is not
        // already finishing.
        if (!this.isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        info.setOnline(true);
        UserSession.getInstance(this).saveUser(info, 1);
        // The account is saved on every success; the password only when the checkbox is ticked,
        // and otherwise any stored one is blanked.
        PrefUtils.putString(this, "account", accountEdit.getText().toString());
        if (rememberPwdCheck.isChecked()) {
            PrefUtils.putString(this, "pwd", passwordEdit.getText().toString());
        } else {
            PrefUtils.putString(this, "pwd", "");
        }
        ToastUtils.show(this, "登录成功");
        PointTaskManager.getInstance(this).signIn();  //登录完成之后调用签到
        finish();
    }

    @Override
    public void onFail(UserInfo info) {
        if (!this.isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A null result only closes the dialog and shows no message.
        if (info != null) {
            ToastUtils.show(this, info.getMsg());
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        accountEdit = (EditText) findViewById(R.id.edit_accountname);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        loginBtn = (Button) findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        quickRegisterText = (TextView) findViewById(R.id.tv_quick_register);
        quickRegisterText.setOnClickListener(this);
        forgotPwdText = (TextView) findViewById(R.id.tv_forgpwd);
        forgotPwdText.setOnClickListener(this);
        rememberPwdCheck = (CheckBox) findViewById(R.id.cb_rempwd);
        rememberPwdCheck.setOnClickListener(this);
        // The "rem_pwd" flag is written by checkbox clicks in onClick, so the fields are refilled
        // only if the box was ticked at the last click.
        boolean remembered = PrefUtils.getBoolean(this, "rem_pwd", false);
        if (remembered) {
            rememberPwdCheck.setChecked(true);
            accountEdit.setText(PrefUtils.getString(this, "account"));
            passwordEdit.setText(PrefUtils.getString(this, "pwd"));
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                String userName = accountEdit.getText().toString();
                String pwd = passwordEdit.getText().toString();
                // Input is checked before the loading dialog opens; the presenter receives the
                // password encoded, and its answer comes back through onSuccess or onFail.
                if (Utils.checkLoginInput(this, userName, pwd)) {
                    loadingDialog.showLoading();
                    presenter.login(userName, com.oa.eastfirst.util.Utils.encodePassword(pwd));
                }
                break;
            case R.id.tv_quick_register:
                Intent intent1 = new Intent(this, NewRegistActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_forgpwd:
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.cb_rempwd:
                // The flag follows the checkbox state after the click, so unticking stops the
                // fields being refilled next time, even though the stored account stays.
                if (rememberPwdCheck.isChecked()) {
                    PrefUtils.putBoolean(this, "rem_pwd", true);
                } else {
                    PrefUtils.putBoolean(this, "rem_pwd", false);
                }
                break;
            default:
                break;
        }
    }
}
