/*
 * Runs a two-step password reset for a mobile-number account. Tapping send-code posts the account;
 * on success a countdown on countdownHandler disables that control and ticks once a second until
 * it re-enables after 90 seconds. In step one, the next button validates the account, code and
 * agreement, then posts account and code. A success sends MSG_SWITCH_STEP, which swaps to the
 * step-two layout and sets isStep2. In step two the same button checks the two new passwords,
 * encrypts both and posts them to the password URL; success shows the server message and finishes.
 * Back in step two returns to step one instead of leaving.
 */
package com.cyralin.weatherexpress.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.util.AppConfig;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.NetworkUtils;
import com.oa.eastfirst.util.RegexUtils;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.dialog.LocatingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends com.oa.eastfirst.BaseStatusBarActivity implements View.OnClickListener{

    /**
     * The two codes only need to differ; handleMessage dispatches on them.
     */
    private static final int MSG_SWITCH_STEP = 4096;  //切到第二步
    private static final int MSG_COUNTDOWN = 4097;  //倒计时
    TextView titleText;//标题
    ImageView backButton;//返回
    TextView sendCodeText;//发送验证码
    EditText accountEdit;//输入账号name
    EditText newPwdEdit;//新密码
    EditText confirmPwdEdit;//重复输入新密码
    EditText codeEdit;//输入验证码
    CheckBox agreeCheckBox;//用户协议选择
    Button nextButton;//下一步
    LinearLayout agreeLayout;//用户协议布局
    private LinearLayout step2Layout;//找回密码第二步布局
    private LinearLayout step1Layout;//找回密码第一步布局
    /**
     * Shared by post, which shows the starting value, and the handler, which counts it down and
     * resets it to 90 when it reaches 0.
     */
    private int countdownSeconds = 90;//倒计时
    /**
     * Chooses both the request parameters and URL in onClick and what the back key does.
     */
    private boolean isStep2 = false;

    /**
     * 处理步骤切换和倒计时
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_STEP://切换到第二步
                    // The visibility check makes a repeated switch message harmless once step two
                    // is showing.
                    if (step1Layout.getVisibility() == View.VISIBLE) {
                        step1Layout.setVisibility(View.GONE);
                        step2Layout.setVisibility(View.VISIBLE);
                        nextButton.setBackgroundResource(R.drawable.bg_corner_enable);
                        agreeLayout.setVisibility(View.INVISIBLE);
                        isStep2 = true;
                        nextButton.setText("提交");
                    }
                    break;
                case MSG_COUNTDOWN:
                    // Example: post shows 90S, the first tick a second later shows 89S, and after
                    // 90 ticks the value hits 0, the control re-enables and the counter resets.
                    countdownSeconds--;//倒计时自减
                    if (countdownSeconds <= 0) {//倒计时为0
                        sendCodeText.setText("获取短信验证码");
                        sendCodeText.setTextColor(Color.parseColor("#4ca4ff"));
                        sendCodeText.setEnabled(true);
                        countdownSeconds = 90;
                    } else {
                        sendCodeText.setText("重新发送" + countdownSeconds + "S");
                        // Each tick schedules the next one, so the chain stops by itself once the
                        // counter reaches 0.
                        Message nextMessage = countdownHandler.obtainMessage();
                        nextMessage.what = MSG_COUNTDOWN;
                        countdownHandler.sendMessageDelayed(nextMessage, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd_activity);
        // From KitKat on, the title bar is pushed down by the status bar height by editing its
        // existing margin parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            ScreenUtils screenUtils = new ScreenUtils(ForgetPwdActivity.this);
            LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_fog_title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_title.getLayoutParams();
            layoutParams.setMargins(0, screenUtils.getStatusBarHeight(), 0, 0);
        }
        DensityUtil.setStatusBarColor(this, R.color.new_login_color, true);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleText = findViewById(R.id.text_titlebar_title);
        backButton = findViewById(R.id.imgbtn_titlebar_left);
        backButton.setOnClickListener(this);
        sendCodeText = (TextView) findViewById(R.id.tv_value_code);
        accountEdit = (EditText) findViewById(R.id.edit_accountname);
        newPwdEdit = (EditText) findViewById(R.id.edit_pw1);
        confirmPwdEdit = (EditText) findViewById(R.id.edit_pw2);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        step2Layout = (LinearLayout) findViewById(R.id.linear_step2);
        step1Layout = (LinearLayout) findViewById(R.id.linear_step1);
        sendCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        agreeLayout = findViewById(R.id.linear_agree);
        agreeCheckBox = findViewById(R.id.cb_agree);
        agreeCheckBox.setOnClickListener(this);
        codeEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // This watcher only changes the button's background to reflect readiness; its
                // enabled state is left alone.
                if(!TextUtils.isEmpty(accountEdit.getText().toString())&&!
                        TextUtils.isEmpty(codeEdit.getText().toString())&&agreeCheckBox.isChecked()) {
                    nextButton.setBackgroundResource(R.drawable.bg_corner);
                }else{
                    nextButton.setBackgroundResource(R.drawable.bg_corner_enable);
                }
            }
        });
        confirmPwdEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // The matching-password look is applied only when both fields match and is never
                // reverted here.
                if(!TextUtils.isEmpty(newPwdEdit.getText().toString())&&newPwdEdit.getText().toString()
                        .equals(confirmPwdEdit.getText().toString())) {
                    nextButton.setBackgroundResource(R.drawable.bg_corner);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_titlebar_left:// 返回
                onBackPressed();
                break;
            case R.id.tv_value_code:
                // Only emptiness is checked before sending the code; the mobile format check
                // happens in checkInput for the next button.
                if(TextUtils.isEmpty(accountEdit.getText().toString())){
                    ToastUtils.show(this,"请输入正确手机号码");
                    break;
                }
                Map<String, String> paramValueMap = new HashMap<String, String>();
                paramValueMap.put("account", accountEdit.getText().toString());
                post(AppConfig.FORGET_SEND_RESET_URL, paramValueMap, null);
                break;
            case R.id.cb_agree:// 同意用户协议
                // Unchecking always disables the button. Checking re-enables it only when
                // checkInputText accepts the account and code, and otherwise leaves it as it was.
                if (!agreeCheckBox.isChecked()) {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.bg_corner_enable);
                } else {
                    if (agreeCheckBox.isChecked() && checkInputText(accountEdit.getText()
                            .toString(), codeEdit.getText().toString())) {
                        nextButton.setEnabled(true);
                        nextButton.setBackgroundResource(R.drawable.bg_corner);
                    }
                }
                break;
            case R.id.btn_next:// 下一步
                if (!TextUtils.isEmpty(accountEdit.getText().toString())
                        && !TextUtils.isEmpty(codeEdit.getText().toString())) {
                    // checkInput runs in both steps, so step two also needs a valid account, a
                    // code and the checked agreement.
                    if (checkInput(accountEdit.getText().toString(), codeEdit.getText().toString())) {
                        LocatingDialog mLoading = new LocatingDialog(this);
                        paramValueMap = new HashMap<String, String>();
                        if (!isStep2) {//找回密码第一步：账号和验证码参数
                            paramValueMap.put("account", accountEdit.getText().toString());
                            paramValueMap.put("code", codeEdit.getText().toString());
                        } else {//找回密码第二步时：验证密码合法性
                            // Empty password fields abort silently, without a toast.
                            if (TextUtils.isEmpty(newPwdEdit.getText().toString())
                                    ||
                                    TextUtils.isEmpty(confirmPwdEdit.getText().toString()))
                                break;
                            if (!newPwdEdit.getText().toString()
                                    .equals(confirmPwdEdit.getText().toString())) {
                                ToastUtils.show(this,"密码不一致");
                                break;
                            }
                            // Length is counted in characters of the field's text.
                            if (newPwdEdit.length()<6||confirmPwdEdit.length()<6){
                                ToastUtils.show(this,"密码位数不能低于6位");
                                break;
                            }
                            paramValueMap.put("account", accountEdit.getText().toString());
                            // Both passwords are encrypted with Utils before sending, and the
                            // server receives both.
                            paramValueMap.put("pwd", Utils.encryptPassword(newPwdEdit.getText().toString()));
                            paramValueMap.put("pwd2", Utils.encryptPassword(confirmPwdEdit.getText().toString()));
                        }
                        mLoading.showLoading();
                        // The loading dialog is passed along so the callback can dismiss it; the
                        // send-code call passes null and shows none.
                        post(isStep2 ? AppConfig.FORGET_CHECK_PWD_URL : AppConfig.FORGET_CHECK_CODE_URL, paramValueMap, mLoading);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交找回密码的一步：验证码发出后开始倒计时，验证码通过后切到第二步，新密码设好后关闭页面；
     * 服务器拒绝时提示它的msg。
     */
    private void post(final String url, Map<String, String> params, final LocatingDialog loading) {
        // The reply is parsed as a JSONObject; the requested URL then decides which success action
        // runs.
        NetworkUtils.request(this, url, params, JSONObject.class, 0L, new NetworkUtils.RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String requestUrl) {
                if (loading != null) {
                    loading.dismiss();
                }
                // Any status other than the string "true", including a missing one, counts as a
                // rejection, and the server's msg is shown.
                if (!"true".equals(result.optString("status"))) {
                    ToastUtils.show(ForgetPwdActivity.this, result.optString("msg"));
                } else if (url.equals(AppConfig.FORGET_SEND_RESET_URL)) {
                    sendCodeText.setText("重新发送" + countdownSeconds + "S");
                    sendCodeText.setTextColor(Color.parseColor("#aaaaaa"));
                    sendCodeText.setEnabled(false);
                    countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                } else if (url.equals(AppConfig.FORGET_CHECK_CODE_URL)) {
                    countdownHandler.sendEmptyMessage(MSG_SWITCH_STEP);
                } else {
                    ToastUtils.show(ForgetPwdActivity.this, result.optString("msg"));
                    finish();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum type, String message, String requestUrl) {
                // A network failure only dismisses the dialog; no message is shown.
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
    }

    /**
     * 手机返回键
     */
    @Override
    public void onBackPressed() {
        // In step two, back restores the step-one views and clears isStep2, so the next button
        // again posts to the code URL.
        if (isStep2) {
            agreeLayout.setVisibility(View.VISIBLE);
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
            isStep2 = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 检查输入
     *
     * @return 输入是否合法，合法返回true，否则返回false
     */
    public boolean checkInput(String name, String code) {
        //检查登陆名
        if (name == null || name.trim().equals("")) {
            Toast.makeText(this, "账号不能为空", Toast.LENGTH_LONG).show();
            return false;
        } else {
            // Blank checking uses the trimmed name, but the format check is given the untrimmed
            // name.
            if (!RegexUtils.isMobileNumber(name)) {
                Toast.makeText(this, "手机格式不正确", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (code == null || code.trim().equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            return false;
        }
        // Each failed check toasts and returns early; an unchecked agreement returns false with no
        // toast.
        if (agreeCheckBox.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * 检查输入
     *
     * @return 输入是否合法，合法返回true，否则返回false
     */
    public boolean checkInputText(String name, String code) {
        // Applies the same rules as checkInput but shows no toasts, because it runs on every
        // checkbox tap.
        if (name != null && !name.trim().equals("")) {
            if (!RegexUtils.isMobileNumber(name)) {
                return false;
            }
        } else {
            return false;
        }
        if (code == null || code.trim().equals("")) {
            return false;
        }
        if (agreeCheckBox.isChecked()) {
            return true;
        }
        return false;
    }

}
