/*
 * A screen that switches between a logged-out layout with third-party and phone login icons and a
 * logged-in layout with avatar, nickname, points entry and an unfinished-task counter. onCreate
 * registers the activity as an Observer of the UserSession singleton, and onDestroy removes it;
 * update() then switches layouts on status codes 1, 2 and 5. Platform logins go through the
 * LoginContract presenter, which is stored only when setPresenter is called. Points data is
 * requested through IntegralPresenter with the session token. The task callbacks recount
 * unfinished tasks from seven, and the sign-in icon goes through PointTaskManager, whose
 * onSignSuccess callback triggers a fresh points request.
 */
package com.cyralin.weatherexpress.business.login.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.points.PointTaskManager;
import com.oa.eastfirst.util.NetworkUtils;
import com.oa.eastfirst.util.PrefUtils;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.common.image.ImageLoaderUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.FeedbackActivity;
import com.cyralin.weatherexpress.activity.ForgetPwdActivity;
import com.cyralin.weatherexpress.activity.MyWalletActivity;
import com.cyralin.weatherexpress.activity.PersonDetailActivity;
import com.cyralin.weatherexpress.activity.SettingActivity;
import com.cyralin.weatherexpress.airquality.UserSession;
import com.cyralin.weatherexpress.business.integral.mvp.contract.IntegralContract;
import com.cyralin.weatherexpress.business.integral.mvp.contract.presenter.IntegralPresenter;
import com.cyralin.weatherexpress.business.integral.data.bean.IntegralBean;
import com.cyralin.weatherexpress.business.integral.view.activity.TaskCenterActivity;
import com.cyralin.weatherexpress.business.login.contract.LoginContract;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.business.login.presenter.ThirdPartyLoginPresenter;
import com.cyralin.weatherexpress.dialog.LocatingDialog;
import com.cyralin.weatherexpress.utils.DisplayUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 登录界面 支持三方登录（微信、qq、微博）、手机登录 初始化默认布局（三方登录图标）
 * 在用户登录成功之后显示用户积分界面和头像等基本信息
 */
public class NewLoginActivity extends BaseStatusBarActivity implements View.OnClickListener,
        PointTaskManager.OnSignSuccessListener, IntegralContract.IntegralView, LoginContract.LoginView, Observer {

    TextView titleText;
    Button loginButton;
    TextView registerText;
    CheckBox rememberPwdBox;
    private EditText accountEdit;
    private EditText pwdEdit;
    private LinearLayout phoneLayout;
    private LinearLayout extraLayout;
    private LinearLayout spareLayout;
    /**
     * Filled from the "haze_point" intent extra, and only when the "get_haze_integral" extra is
     * present.
     */
    private String hazePoint;
    /**
     * Assigned only by setPresenter; the QQ, WeChat and Weibo clicks call it, so it must be set
     * before those icons are tapped.
     */
    private LoginContract.LoginPresenter presenter;
    private ImageView wechatLoginIcon;
    private ImageView qqLoginIcon;
    private ImageView weiboLoginIcon;
    private ImageView phoneLoginIcon;
    private LinearLayout unloggedLayout;
    /**
     * Stays null until the end of onCreate, and onActivityResult forwards every result to it.
     */
    private UMShareAPI shareApi = null;
    private LinearLayout loggedInLayout;
    private ImageView avatarImage;
    private TextView nicknameText;
    private RelativeLayout settingLayout;
    private RelativeLayout taskCenterLayout;
    private RelativeLayout feedbackLayout;
    private LinearLayout integralLayout;
    private LinearLayout gettingLayout;
    private LinearLayout storeLayout;
    private LinearLayout treasureLayout;
    private ImageView signIcon;
    private IntegralPresenter integralPresenter;
    private TextView undoTaskText;
    /**
     * Created in initView and recreated on a WeChat tap if it is null; onSuccess and onFail
     * dismiss it.
     */
    private LocatingDialog loadingDialog;
    /**
     * Starts at the seven tasks that onTaskSuccess checks; each task found done subtracts one.
     * onResume resets it to 7 when logged out, and each onTaskSuccess resets it again before
     * recounting.
     */
    private int unfinishedCount = 7;
    /**
     * Set true after a sign-in reward succeeds, and recomputed from the continuous-login task
     * whenever points data arrives.
     */
    private boolean signedToday = false;

    /**
     * 自动登录action
     */
    public static final String AUTO_LOGIN = "com.cyralin.weatherexpress.auto.login";
    /**
     * A boxed Boolean defaulting to false; it is replaced only when the launching intent carries
     * "get_haze_integral".
     */
    Boolean hazeIntegral = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cyralin.weatherexpress.R.layout.activity_login);
        // Registers before any view work so session changes reach update(); onDestroy must undo
        // this or the singleton keeps a reference to a finished activity.
        UserSession.getInstance(getActivity()).addObserver(this);
        new ThirdPartyLoginPresenter(this);
        integralPresenter = new IntegralPresenter(this);
        // Checking hasExtra first leaves hazeIntegral and hazePoint at their defaults when the
        // activity is opened without these extras.
        if (getIntent().hasExtra("get_haze_integral")) {
            hazeIntegral = getIntent().getBooleanExtra("get_haze_integral", false);
            hazePoint = getIntent().getStringExtra("haze_point");
        }
        //提高api19以上沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils screenUtils = new ScreenUtils(this);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id
                    .login_title).getLayoutParams();
            layoutParams.setMargins(0, screenUtils.getStatusBarHeight(), 0, 0);
        }
        // Must run before refreshUserInfo and showLoggedIn, because those and the task callbacks
        // write to views that initView looks up.
        initView();
        refreshUserInfo();

        DisplayUtils.setStatusBarColor(this, R.color.new_login_color, true);

        // Restores the logged-in layout at creation when the session already holds an online user;
        // otherwise the XML default layout stays.
        if (UserSession.getInstance(this).getUser() != null && UserSession.getInstance(this).getUser().isOnline()) {
            showLoggedIn();
        }

        // Obtained last, so it must be set before any platform login returns a result to
        // onActivityResult.
        shareApi = UMShareAPI.get(this);
    }

    /**
     * Asks for points only when a user and its token object exist; the string passed is the token
     * object's inner getToken(). This activity was given to IntegralPresenter as its view, and
     * onTaskSuccess and onTaskFailed update the counter.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = UserSession.getInstance(this).getUser();
        if (userInfo != null && userInfo.getToken() != null) {
            integralPresenter.loadIntegral(userInfo.getToken().getToken());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The third-party icons pass platform codes to the presenter: 1 for
        // QQ, 2 for WeChat and 3 for Weibo. Ids not listed here, such as the store and treasure
        // layouts, fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(PhoneLoginActivity.class);
                break;
            case R.id.tv_forgpwd:
                startActivity(ForgetPwdActivity.class);
                break;
            case R.id.tv_quick_register:
                startActivity(NewRegistActivity.class);
                break;
            case R.id.iv_login_qq:
                presenter.loginByPlatform(1);
                break;
            case R.id.iv_login_wechat:
                if (loadingDialog == null) {
                    loadingDialog = new LocatingDialog(this);
                }
                // The WeChat login shows a loading dialog, which onSuccess or onFail dismisses.
                loadingDialog.showLoading();
                presenter.loginByPlatform(2);
                break;
            case R.id.iv_login_weibo:
                // Sets a global static in the share SDK's Config just before the Weibo login, so
                // it applies to every later use of that SDK as well.
                Config.REDIRECT_URL = "http://weather.example/";
                presenter.loginByPlatform(3);
                break;
            case R.id.iv_login_phone:
                startActivity(PhoneLoginActivity.class);
                break;
            case R.id.iv_image:
                Intent intent = new Intent(this, PersonDetailActivity.class);
                // Dereferences getUser() without a null check and forwards the current login type
                // to the detail screen under "login_type".
                intent.putExtra("login_type", UserSession.getInstance(this).getUser().getCurrentLoginType());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.rl_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.rl_task_center:
                startActivity(TaskCenterActivity.class);
                break;
            case R.id.rl_feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.ll_getting:
                startActivity(new Intent(this, PhoneLoginActivity.class));
                break;
            case R.id.ll_integral:
                startActivity(new Intent(this, MyWalletActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.iv_sign:
                // The listener is set before the reward call so PointTaskManager can report back
                // through onSignSuccess.
                PointTaskManager.getInstance(this).setListener(this);
                PointTaskManager.getInstance(this).rewardLoginContinue();
                break;
            case R.id.cb_rempwd:
                // Saves the checkbox state as a boolean preference under "rem_pwd".
                if (rememberPwdBox.isChecked()) {
                    PrefUtils.putValue(NewLoginActivity.this, "rem_pwd", true);

                } else {
                    PrefUtils.putValue(NewLoginActivity.this, "rem_pwd", false);

                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK, which it uses to finish a third-party
        // authorization started by loginByPlatform.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    private void login() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", accountEdit.getText().toString());
        // The password goes through Utils.encodePassword before it is put into the request map;
        // the account is sent as typed.
        params.put("pwd", Utils.encodePassword(pwdEdit.getText().toString()));
        final LocatingDialog dialog = new LocatingDialog(NewLoginActivity.this);
        String url = "https://api.weather.example/Signin/in";
        NetworkUtils.request(NewLoginActivity.this, url, params, JSONObject.class, 0, new NetworkUtils.RequestCallback<JSONObject>() {
            @Override
            public void onStart(String url) {
                dialog.showLoading();
            }

            @Override
            public void onFinish(String url) {

            }

            @Override
            public void onSuccess(JSONObject jj, String url) {

            }

            @Override
            public void onFailure(NetworkUtils.NetworkFialEnum type, String message, String url) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Deregisters before super.onDestroy so no session notification reaches a destroyed
        // activity.
        UserSession.getInstance(getActivity()).deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void getHazeIntegral() {


    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        loadingDialog = new LocatingDialog(this);

        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        loggedInLayout = (LinearLayout) findViewById(R.id.logined);
        unloggedLayout = (LinearLayout) findViewById(R.id.unlogin);

        //初始化三方图标
        wechatLoginIcon = (ImageView) findViewById(R.id.iv_login_wechat);
        qqLoginIcon = (ImageView) findViewById(R.id.iv_login_qq);
        weiboLoginIcon = (ImageView) findViewById(R.id.iv_login_weibo);
        phoneLoginIcon = (ImageView) findViewById(R.id.iv_login_phone);
        avatarImage = (ImageView) findViewById(R.id.iv_image);
        avatarImage.setOnClickListener(this);

        wechatLoginIcon.setOnClickListener(this);
        qqLoginIcon.setOnClickListener(this);
        weiboLoginIcon.setOnClickListener(this);
        phoneLoginIcon.setOnClickListener(this);

        settingLayout = (RelativeLayout) findViewById(R.id.rl_setting);
        settingLayout.setOnClickListener(this);
        taskCenterLayout = (RelativeLayout) findViewById(R.id.rl_task_center);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        taskCenterLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        integralLayout = (LinearLayout) findViewById(R.id.ll_integral);
        integralLayout.setOnClickListener(this);
        gettingLayout = (LinearLayout) findViewById(R.id.ll_getting);
        gettingLayout.setOnClickListener(this);
        signIcon = (ImageView) findViewById(R.id.iv_sign);
        signIcon.setImageResource(R.drawable.sign);
        signIcon.setClickable(true);
        signIcon.setOnClickListener(this);
        storeLayout = (LinearLayout) findViewById(R.id.lin_store);
        storeLayout.setOnClickListener(this);
        treasureLayout = (LinearLayout) findViewById(R.id.lin_treasure);
        treasureLayout.setOnClickListener(this);
        undoTaskText = (TextView) findViewById(R.id.tv_undo_task);
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onResume() {
        // Only forces the logged-out state. The counter text and value go back to seven, while
        // switching to the logged-in layout is left to onCreate and update().
        super.onResume();
        if (!UserSession.getInstance(this).isLoggedIn()) {
            unloggedLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            gettingLayout.setVisibility(View.VISIBLE);
            integralLayout.setVisibility(View.GONE);
            undoTaskText.setText("7个任务未完成");
            unfinishedCount = 7;
        }
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onFail(UserInfo userInfo) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (userInfo != null) {
            ToastUtils.showToast(this, userInfo.getMsg());
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void update(Observable observable, Object data) {
        int code = (Integer) data;
        if (code == 1) {
            // 已登录
            if (UserSession.getInstance(this).getUser() != null) {
                showLoggedIn();
                refreshUserInfo();
            }

        } else if (code == 2) {
            // 未登录
            showLoggedOut();
        } else if (code == 5) {
            // 用户信息更新
            showLoggedIn();

        }
    }

    /**
     * 显示已经登陆
     */
    private void showLoggedIn() {
        unloggedLayout.setVisibility(View.GONE);
        loggedInLayout.setVisibility(View.VISIBLE);
        gettingLayout.setVisibility(View.GONE);
        integralLayout.setVisibility(View.VISIBLE);

        if (UserSession.getInstance(this).getUser() != null && UserSession.getInstance(this).getUser().getUser_info() != null) {
            if (!TextUtils.isEmpty(UserSession.getInstance(this).getUser().getUser_info().getNick())) {
                nicknameText.setText(UserSession.getInstance(this).getUser().getUser_info().getNick());
            } else {
                nicknameText.setText(UserSession.getInstance(this).getUser().getUser_info().getAccount());
            }
            // The avatar loads only when the activity is not finishing and a photo URL is present.
            // runOnUiThread runs the load at once on the UI thread, or posts it when update()
            // arrives from another thread.
            if (!isFinishing()) {
                if (!TextUtils.isEmpty(UserSession.getInstance(this).getUser().getUser_info().getPhoto())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoaderUtils.loadCircleImage(getApplicationContext(), avatarImage, UserSession
                                    .getInstance(NewLoginActivity.this).getUser().getUser_info().getPhoto());
                        }
                    });
                }
            }
        } else {
            avatarImage.setImageResource(R.drawable.default_user_icon);
            nicknameText.setText("");
        }
    }

    /**
     * 显示未登陆
     */
    private void showLoggedOut() {
        unloggedLayout.setVisibility(View.VISIBLE);
        loggedInLayout.setVisibility(View.GONE);
        signIcon.setImageResource(R.drawable.sign);
        signIcon.setClickable(true);
    }

    @Override
    public void onSignSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshUserInfo();
                signedToday = true;
                signIcon.setImageResource(R.drawable.has_signed);
                signIcon.setClickable(false);
            }
        });
    }

    @Override
    public void onTaskSuccess(IntegralBean integralBean) {
        if (integralBean != null) {
            unfinishedCount = 7;

            updateLoginContinueTask(integralBean);
            updateShareFirstTask(integralBean);
            updateFeedbackFirstTask(integralBean);
            updateLoginFirstTask(integralBean);
            updateReadFirstTask(integralBean);
            updateReadHomeNewsTask(integralBean);
            updateShareTask(integralBean);

            if (unfinishedCount == 0) {
                undoTaskText.setVisibility(View.GONE);
            } else {
                undoTaskText.setText(unfinishedCount + "个任务未完成");
            }
        }
    }

    @Override
    public void onTaskFailed(String exception) {
        if (unfinishedCount == 0) {
            undoTaskText.setVisibility(View.GONE);
        } else {
            undoTaskText.setText(unfinishedCount + "个任务未完成");
        }
    }

    /**
     * Looks only at the first task. When isClaimed() is false, it sets signedToday, shows the
     * signed image, disables the icon and counts the task as done; a missing group, empty list or
     * null task leaves everything unchanged.
     */
    private void updateLoginContinueTask(IntegralBean integralBean) {
        IntegralBean.LoginContinue loginContinue = integralBean.getLogin_continue();
        if (loginContinue != null) {
            List<IntegralBean.LoginContinue.Task> tasks = loginContinue.getTasks();
            if (tasks != null && tasks.size() > 0) {
                IntegralBean.LoginContinue.Task task = tasks.get(0);
                if (task != null) {
                    signedToday = !task.isClaimed();
                    if (!task.isClaimed()) {
                        signIcon.setImageResource(R.drawable.has_signed);
                        signIcon.setClickable(false);
                        unfinishedCount -= 1;
                    }
                }
            }
        }
    }

    /**
     * Like each helper below, it looks only at the first task of its group and subtracts one when
     * isDone() is true. A missing group, empty list or null first task leaves the count as is.
     */
    private void updateShareTask(IntegralBean integralBean) {
        IntegralBean.Share share = integralBean.getShare();
        if (share != null) {
            List<IntegralBean.Share.Task> tasks = share.getTasks();
            if (tasks != null && tasks.size() > 0) {
                IntegralBean.Share.Task task = tasks.get(0);
                if (task != null) {
                    if (task.isDone()) {
                        unfinishedCount -= 1;
                    }
                }
            }
        }
    }

    /**
     * Counts the first home-news reading task as done when isDone() is true.
     */
    private void updateReadHomeNewsTask(IntegralBean integralBean) {
        IntegralBean.ReadHomeNews readHomeNews = integralBean.getRead_home_news();
        if (readHomeNews != null) {
            List<IntegralBean.ReadHomeNews.Task> tasks = readHomeNews.getTasks();
            if (tasks != null && tasks.size() > 0) {
                IntegralBean.ReadHomeNews.Task task = tasks.get(0);
                if (task != null) {
                    if (task.isDone()) {
                        unfinishedCount -= 1;
                    }
                }
            }
        }
    }

    /**
     * Counts the first first-login task as done when isDone() is true.
     */
    private void updateLoginFirstTask(IntegralBean integralBean) {
        IntegralBean.LoginFirst loginFirst = integralBean.getLogin_first();
        if (loginFirst != null) {
            List<IntegralBean.LoginFirst.Task> tasks = loginFirst.getTasks();
            if (tasks != null && tasks.size() > 0) {
                IntegralBean.LoginFirst.Task task = tasks.get(0);
                if (task != null) {
                    if (task.isDone()) {
                        unfinishedCount -= 1;
                    }
                }
            }
        }
    }

    /**
     * Counts the first first-reading task as done when isDone() is true.
     */
    private void updateReadFirstTask(IntegralBean integralBean) {
        IntegralBean.ReadFirst readFirst = integralBean.getRead_first();
        if (readFirst != null) {
            List<IntegralBean.ReadFirst.Task> tasks = readFirst.getTasks();
            if (tasks != null && tasks.size() > 0) {
                IntegralBean.ReadFirst.Task task = tasks.get(0);
                if (task != null) {
                    if (task.isDone()) {
                        unfinishedCount -= 1;
                    }
                }
            }
        }
    }

    /**
     * Counts the first first-share task as done when isDone() is true.
     */
    private void updateShareFirstTask(IntegralBean integralBean) {
        IntegralBean.ShareFirst shareFirst = integralBean.getShare_first();
        if (shareFirst != null) {
            List<IntegralBean.ShareFirst.Task> tasks = shareFirst.getTasks();
            if (tasks != null && tasks.size() > 0) {
                IntegralBean.ShareFirst.Task task = tasks.get(0);
                if (task != null) {
                    if (task.isDone()) {
                        unfinishedCount -= 1;
                    }
                }
            }
        }
    }

    /**
     * Counts the first first-feedback task as done when isDone() is true; it is the last of the
     * seven checks that can lower the count toward zero.
     */
    private void updateFeedbackFirstTask(IntegralBean integralBean) {
        IntegralBean.FeedbackFirst feedbackFirst = integralBean.getFeedback_first();
        if (feedbackFirst != null) {
            List<IntegralBean.FeedbackFirst.Task> tasks = feedbackFirst.getTasks();
            if (tasks != null && tasks.size() > 0) {
                IntegralBean.FeedbackFirst.Task task = tasks.get(0);
                if (task != null) {
                    if (task.isDone()) {
                        unfinishedCount -= 1;
                    }
                }
            }
        }
    }


}
