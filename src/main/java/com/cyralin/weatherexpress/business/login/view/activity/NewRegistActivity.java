/*
 * Runs a two-step phone sign-up screen, which also binds a phone to the logged-in user when
 * started with the "type" extra set to "bind_phone". In step one the user enters a mobile number
 * and an SMS code. Tapping the code link asks the presenter to send a code, and onGetCode then
 * starts a once-per-second countdown through countdownHandler. Tapping next sends the number and
 * code for checking; a successful onVerifyCode posts MSG_STEP2, which swaps in the password fields
 * and sets inStep2. In step two, next sends both encoded passwords either to register, which then
 * opens SetUserNameActivity, or in bind mode to resetPassword, which then updates the saved user.
 */
package com.cyralin.weatherexpress.business.login.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.util.Utils;
import com.oa.eastfirst.util.RegexUtils;
import com.oa.eastfirst.util.PrefUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.BaseStatusBarActivity;
import com.cyralin.weatherexpress.activity.SetUserNameActivity;
import com.cyralin.weatherexpress.business.login.contract.RegisterContract;
import com.cyralin.weatherexpress.business.login.presenter.RegisterPresenterImpl;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.dialog.LocatingDialog;
import com.cyralin.weatherexpress.airquality.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view side of RegisterContract: it owns every widget and the step state, sends
 * requests through presenter, and reacts to results only in the on* callbacks below.
 */
public class NewRegistActivity extends BaseStatusBarActivity implements View.OnClickListener, RegisterContract.RegisterView {

    TextView sendCodeText;
    EditText accountEdit, pwdEdit, pwdConfirmEdit, codeEdit;
    CheckBox agreeCheckBox;
    Button nextButton;
    LinearLayout agreeLayout;
    /**
     * Assigned only in setPresenter, never in this class directly. Every presenter call in onClick
     * depends on that callback having run after onCreate.
     */
    RegisterContract.RegisterPresenter presenter;
    /**
     * A new dialog is created and shown for each verify or submit request. The callbacks dismiss
     * whichever dialog was shown last.
     */
    LocatingDialog loadingDialog;
    private LinearLayout step1Layout, step2Layout;
    /**
     * Seconds left before the code link is enabled again. It starts at 90, drops by one per
     * MSG_COUNTDOWN message, and is set back to 90 when it reaches zero.
     */
    private int countdownSeconds = 90;
    private final static int MSG_STEP2 = 4096;
    private final static int MSG_COUNTDOWN = 4097;
    /**
     * Chooses which branch of the next button runs and whether back goes to step one or leaves the
     * screen.
     */
    private boolean inStep2 = false;// 用于标记是否处于填写密码的阶段
    /**
     * Created as the activity is constructed, so it is bound to that thread's looper and its
     * messages run there. It serves both the countdown ticks and the delayed switch to step two.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_COUNTDOWN:
                    // Trace: onGetCode shows 90 and posts the first tick one second later; that
                    // tick drops the count to 89 and reposts. After 90 ticks the count is 0, so
                    // the else branch stops reposting and the chain ends.
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        sendCodeText.setText("获取短信验证码");
                        sendCodeText.setTextColor(Color.parseColor("#4ca4ff"));
                        sendCodeText.setEnabled(true);
                        sendCodeText.setClickable(true);
                        // Resetting here makes the next successful send start a full 90-second
                        // countdown again.
                        countdownSeconds = 90;
                    } else {
                        sendCodeText.setText("重新发送" + countdownSeconds + "S");
                        Message msg = countdownHandler.obtainMessage();
                        msg.what = MSG_COUNTDOWN;
                        countdownHandler.sendMessageDelayed(msg, 1000);
                    }
                    break;
                case MSG_STEP2:
                    // The visibility check makes extra MSG_STEP2 messages, such as from a second
                    // successful verify, do nothing once step two is showing.
                    if (step1Layout.getVisibility() == View.VISIBLE) {
                        step1Layout.setVisibility(View.GONE);
                        step2Layout.setVisibility(View.VISIBLE);
                        nextButton.setBackgroundResource(R.drawable.bg_corner_enable);
                        // INVISIBLE keeps the row's space but hides the checkbox, so the user
                        // cannot uncheck it in step two. checkInput still requires it to be
                        // checked before a submit.
                        agreeLayout.setVisibility(View.INVISIBLE);
                        inStep2 = true;// 标识为进入填写密码阶段
                        nextButton.setText("提交");
                    }
                    break;
            }
        }
    };

    /**
     * Stays empty when no intent is present, and becomes null when the intent lacks the "type"
     * extra. Every comparison below checks for null first.
     */
    private String registType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);

        if (getIntent() != null) {
            registType = getIntent().getStringExtra("type");
        }
        DensityUtil.init(this);
        // The presenter is not kept from here; the field is filled only when the presenter calls
        // setPresenter with itself.
        new RegisterPresenterImpl(this);
        bindViews();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        sendCodeText = (TextView) findViewById(R.id.tv_value_code);
        accountEdit = (EditText) findViewById(R.id.edit_accountname);
        pwdEdit = (EditText) findViewById(R.id.edit_pw1);
        pwdConfirmEdit = (EditText) findViewById(R.id.edit_pw2);
        codeEdit = (EditText) findViewById(R.id.edit_code);

        nextButton = (Button) findViewById(R.id.btn_next);

        step2Layout = (LinearLayout) findViewById(R.id.linear_step2);
        step1Layout = (LinearLayout) findViewById(R.id.linear_step1);

        sendCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        agreeLayout = (LinearLayout) findViewById(R.id.linear_agree);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        agreeCheckBox.setOnClickListener(this);

        // Changes only the button's background, not whether it is enabled. Any non-empty account
        // counts, because the mobile format is checked only when next is tapped.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(accountEdit.getText().toString())
                        && !TextUtils.isEmpty(codeEdit.getText().toString())
                        && agreeCheckBox.isChecked()) {
                    nextButton.setBackgroundResource(R.drawable.bg_corner);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bg_corner_enable);

                }
            }
        });

        // This watcher and the one on pwdEdit apply the same rule, so the background reflects
        // whether the two passwords match whichever field changes. For example, "abc123" and
        // "abc12" give the disabled look.
        pwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(pwdEdit.getText().toString())
                        && pwdEdit.getText().toString().equals(pwdConfirmEdit.getText().toString())) {
                    nextButton.setBackgroundResource(R.drawable.bg_corner);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bg_corner_enable);
                }
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(pwdEdit.getText().toString())
                        && pwdEdit.getText().toString().equals(pwdConfirmEdit.getText().toString())) {
                    nextButton.setBackgroundResource(R.drawable.bg_corner);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bg_corner_enable);

                }
            }
        });

        findViewById(R.id.imgbtn_titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Computed on every click, so bind mode depends only on the extra read in onCreate.
        boolean bindType = false;
        if (registType != null && registType.equals("bind_phone")) {
            bindType = true;
        }
        switch (v.getId()) {
            case R.id.tv_value_code:// 发送验证码
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    ToastUtils.show(this, "请输入正确手机号码");
                } else {
                    // Filled only in bind mode; normal registration passes just the number to
                    // getVerifyCode. The bind path also needs a logged-in user in UserSession,
                    // since it reads the uid from it.
                    Map<String, String> params = new HashMap<String, String>();
                    if (bindType) {
                        params.put("account", accountEdit.getText().toString());
                        params.put("uid", UserSession.getInstance(this).getUser().getUser_info().getUid());
                    }
                    if (bindType) {
                        presenter.getBindPhoneCode(params);
                    } else {
                        presenter.getVerifyCode(accountEdit.getText().toString());
                    }

                }
                break;
            case R.id.cb_agree:
                // Unchecking always disables next. Checking re-enables it only when checkInputText
                // passes; if the input is still incomplete, the button keeps its current state.
                if (!agreeCheckBox.isChecked()) {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.bg_corner_enable);
                } else if (agreeCheckBox.isChecked() && checkInputText(accountEdit.getText().toString(), codeEdit.getText().toString())) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.bg_corner);
                }
                break;
            case R.id.btn_next:// 下一步
                // Checked in both steps. In step two the account and code fields are hidden but
                // keep their text, so this passes as long as the checkbox was left checked.
                if (!TextUtils.isEmpty(accountEdit.getText().toString()) && !TextUtils.isEmpty(codeEdit.getText().toString())
                        && checkInput(accountEdit.getText().toString(), codeEdit.getText().toString())) {
                    // Step one asks the server to check the code. Only a successful onVerifyCode
                    // moves the screen to step two.
                    if (!inStep2) {
                        loadingDialog = new LocatingDialog(this);
                        loadingDialog.showLoading();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("account", accountEdit.getText().toString());
                        params.put("code", codeEdit.getText().toString());
                        if (bindType) {
                            presenter.verifyBindCode(params);
                        } else {
                            presenter.verifyCode(params);
                        }
                    } else {
                        // If either password field is empty, nothing happens and no message is
                        // shown.
                        if (!TextUtils.isEmpty(pwdEdit.getText().toString()) && !TextUtils.isEmpty(pwdConfirmEdit.getText().toString())) {
                            if (!pwdEdit.getText().toString().equals(pwdConfirmEdit.getText().toString())) {
                                ToastUtils.show(this, "密码不一致");
                            } else {
                                // The two values are equal at this point, so one length decides
                                // it; for example "12345" fails and "123456" passes.
                                if (pwdEdit.length() < 6 || pwdConfirmEdit.length() < 6) {
                                    ToastUtils.show(this, "密码位数不能低于6位");
                                } else {
                                    loadingDialog = new LocatingDialog(this);
                                    loadingDialog.showLoading();
                                    Map<String, String> params = new HashMap<String, String>();
                                    // Both entries are sent already encoded by
                                    // Utils.encodePassword. The raw text stays in the fields and
                                    // is read again in onRegPwdCallback.
                                    params.put("pwd", Utils.encodePassword(pwdEdit.getText().toString()));
                                    params.put("pwd2", Utils.encodePassword(pwdConfirmEdit.getText().toString()));
                                    // Bind mode identifies the user by uid and sends the number as
                                    // "account". New registration sends the number as "mobile"
                                    // instead.
                                    if (bindType) {
                                        params.put("account", accountEdit.getText().toString());
                                        params.put("uid", UserSession.getInstance(this).getUser().getUser_info().getUid());
                                        presenter.resetPassword(params);
                                    } else {
                                        params.put("mobile", accountEdit.getText().toString());
                                        presenter.register(params);
                                    }


                                }
                            }

                        }
                    }
                }
                break;
        }
    }

    /**
     * 用于当已经进入第二个阶段的时候，在点击返回按钮的时候，跳转回到第一个阶段。
     */
    public void onBackPressed() {
        // In step two, back undoes the MSG_STEP2 switch: it shows step one and the agreement row
        // again, clears both passwords and resets the button label, without leaving the screen.
        if (inStep2) {
            agreeLayout.setVisibility(View.VISIBLE);
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
            pwdEdit.setText("");
            pwdConfirmEdit.setText("");
            nextButton.setText("下一步");
            inStep2 = false;
            nextButton.setBackgroundResource(R.drawable.bg_corner);
        } else {
            // Only when leaving the screen is the soft keyboard toggled shut before the normal
            // back handling finishes the activity.
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            super.onBackPressed();
        }
    }

    /**
     * 检验帐户名和验证码是否符合规则
     *
     * @param accountName 用户名
     * @return 是否合法
     */
    public boolean checkInput(String accountName, String code) {
        // Checks in order and stops at the first failure, showing a long toast for each failure
        // except the agreement one, which fails silently. For example, an empty account reports
        // that before the format or code is checked.
        boolean result = true;
        if (accountName == null || accountName.trim().equals("")) {
            result = false;
            Toast.makeText(this, "账号不能为空", Toast.LENGTH_LONG).show();
        } else if (!RegexUtils.isMobile(accountName)) {
            result = false;
            Toast.makeText(this, "手机格式不正确", Toast.LENGTH_LONG).show();
        } else if (code == null || code.trim().equals("")) {
            result = false;
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if (!agreeCheckBox.isChecked()) {
            result = false;
        }
        return result;
    }


    /**
     * Same checks in the same order as checkInput, but with no toasts, so the checkbox handler can
     * test the input without showing messages.
     */
    public boolean checkInputText(String accountName, String code) {
        boolean result = true;
        if (accountName == null || accountName.trim().equals("")) {
            result = false;
        } else if (!RegexUtils.isMobile(accountName)) {
            result = false;
        } else if (code == null || code.trim().equals("")) {
            result = false;
        } else if (!agreeCheckBox.isChecked()) {
            result = false;
        }
        return result;
    }

    @Override
    public void onSuccess(UserInfo info) {
    }

    @Override
    public void onFail(UserInfo info) {
        // Guarded because a failure can arrive before any dialog has been created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onGetCode(JSONObject response) {
        try {
            // The server status is compared as the string "true". Any other value shows the
            // server's "msg" text, and a missing key is only logged.
            if (response.getString("status").equals("true")) {
                ToastUtils.show(this, "发送成功");
                // Shows the full count right away; the first tick one second later brings it to
                // 89. Making the link unclickable here stops repeat sends until the countdown
                // re-enables it.
                sendCodeText.setText("重新发送" + countdownSeconds + "S");
                sendCodeText.setClickable(false);
                sendCodeText.setTextColor(Color.parseColor("#aaaaaa"));
                Message msg = countdownHandler.obtainMessage();
                msg.what = MSG_COUNTDOWN;
                countdownHandler.sendMessageDelayed(msg, 1000);
            } else {
                ToastUtils.show(this, response.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onVerifyCode(JSONObject response) {
        loadingDialog.dismiss();
        try {
            // The step switch is delayed by one second and goes through countdownHandler rather
            // than happening here. MSG_STEP2 is handled there.
            if (response.getString("status").equals("true")) {
                Message msg = countdownHandler.obtainMessage();
                msg.what = MSG_STEP2;
                countdownHandler.sendMessageDelayed(msg, 1000);
            } else {
                ToastUtils.show(this, response.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRegPwdCallback(JSONObject response) {
        loadingDialog.dismiss();
        try {
            if (response.getString("status").equals("true")) {
                ToastUtils.show(this, "注册成功");
                // Keeps the account returned by the server and the plain password text from the
                // field. The server's "id" is then passed to SetUserNameActivity as "uid".
                PrefUtils.putString(this, "account", response.getString("account"));
                PrefUtils.putString(this, "pwd", pwdEdit.getText().toString());
                String uid = response.getString("id");
                Intent intent = new Intent(this, SetUserNameActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                finish();
            } else {
                ToastUtils.show(this, response.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindPwdCallback(JSONObject response) {
        loadingDialog.dismiss();
        // Any exception here, such as a missing "info" object, is caught silently, so neither
        // finish nor a toast happens.
        try {
            if (response.getString("status").equals("true")) {
                // Only bind mode copies the new account from the response's "info" into the
                // session user, saves it and reports RESULT_OK. Otherwise the activity just
                // closes.
                if (registType != null && registType.equals("bind_phone")) {
                    UserInfo userInfo = UserSession.getInstance(this).getUser();
                    JSONObject jsonObject = response.getJSONObject("info");
                    userInfo.getUser_info().setAccount(jsonObject.getString("account"));
                    UserSession.getInstance(this).saveUser(userInfo, -1);
                    setResult(RESULT_OK);
                }
                finish();
            } else {
                ToastUtils.show(this, response.getString("msg"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onGetBindPhoneCodeCallback(JSONObject response) {

    }

    /**
     * Repeats the lookups and listener setup of bindViews, which is what onCreate calls. If both
     * run, each field gets two watchers of each kind; they set the same background, so the visible
     * result is the same.
     */
    @Override
    public void initView() {
        sendCodeText = (TextView) findViewById(R.id.tv_value_code);
        accountEdit = (EditText) findViewById(R.id.edit_accountname);
        pwdEdit = (EditText) findViewById(R.id.edit_pw1);
        pwdConfirmEdit = (EditText) findViewById(R.id.edit_pw2);
        codeEdit = (EditText) findViewById(R.id.edit_code);

        nextButton = (Button) findViewById(R.id.btn_next);

        step2Layout = (LinearLayout) findViewById(R.id.linear_step2);
        step1Layout = (LinearLayout) findViewById(R.id.linear_step1);

        sendCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        agreeLayout = (LinearLayout) findViewById(R.id.linear_agree);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        agreeCheckBox.setOnClickListener(this);

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(accountEdit.getText().toString())
                        && !TextUtils.isEmpty(codeEdit.getText().toString())
                        && agreeCheckBox.isChecked()) {
                    nextButton.setBackgroundResource(R.drawable.bg_corner);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bg_corner_enable);

                }
            }
        });

        pwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(pwdEdit.getText().toString())
                        && pwdEdit.getText().toString().equals(pwdConfirmEdit.getText().toString())) {
                    nextButton.setBackgroundResource(R.drawable.bg_corner);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bg_corner_enable);
                }
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(pwdEdit.getText().toString())
                        && pwdEdit.getText().toString().equals(pwdConfirmEdit.getText().toString())) {
                    nextButton.setBackgroundResource(R.drawable.bg_corner);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bg_corner_enable);

                }
            }
        });
    }

    @Override
    public void setPresenter(RegisterContract.RegisterPresenter presenter) {
        // The presenter hands itself in through this method; it is the only place the field is
        // set, so it must run before any button is tapped.
        this.presenter = presenter;
    }

}
