/*
 * Shows the points task center: a login panel for guests, or a panel with the user's nickname,
 * sign-in button, task counters and one-time task states once logged in. onCreate subscribes this
 * activity to UserSession, creates the third-party login presenter and the integral presenter,
 * looks up and wires the views, then requests task data with the stored token. The presenter
 * answers through onTaskSuccess, which hands the bean to one bind method per task. The panels are
 * rebuilt from the session in onResume, and again in update() when the session reports a login.
 * The observer registration is removed in onDestroy.
 */
package com.cyralin.weatherexpress.business.integral.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.points.PointTaskManager;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.IntegralRuleActivity;
import com.cyralin.weatherexpress.activity.PersonDetailActivity;
import com.cyralin.weatherexpress.airquality.UserSession;
import com.cyralin.weatherexpress.business.integral.mvp.contract.IntegralContract;
import com.cyralin.weatherexpress.business.integral.mvp.contract.presenter.IntegralPresenter;
import com.cyralin.weatherexpress.business.integral.data.bean.IntegralBean;
import com.cyralin.weatherexpress.business.login.contract.LoginContract;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.business.login.presenter.ThirdPartyLoginPresenter;
import com.cyralin.weatherexpress.business.login.view.activity.PhoneLoginActivity;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 任务中心
 */
public class TaskCenterActivity extends BaseStatusBarActivity implements View.OnClickListener,
        PointTaskManager.OnSignSuccessListener, IntegralContract.IntegralView,LoginContract.LoginView,Observer{

    /**
     * Title bar that gets a top margin the height of the status bar, so its content sits below a
     * translucent status bar.
     */
    private RelativeLayout titleBar;

    private ImageView backButton;
    private LinearLayout unloginLayout;
    private LinearLayout loginedLayout;

    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView checkInNumText;
    private TextView shareNumText;
    private TextView readNewsNumText;
    private ImageView phoneLoginButton;
    private ImageView qqLoginButton;
    private ImageView wechatLoginButton;
    private ImageView weiboLoginButton;
    /**
     * Each of these four texts starts with its layout value and is only changed to a greyed
     * completed label when the server marks that task done.
     */
    private TextView isRegisterText;//登录有礼（完成は灰色否则正常）
    private TextView isFirstReadText;//今日首次阅读新闻
    private TextView isFirstShareText; //今日首次分享
    private TextView rewardFeedbackText;;//奖励反馈
    /**
     * Sign-in button; its text and clickability mirror whether a sign-in was already saved today
     * for the current uid.
     */
    private TextView checkInView;

    private RelativeLayout checkInLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout readNewsLayout;
    private RelativeLayout wumaiLayout;
    private RelativeLayout registerGiftLayout;
    private RelativeLayout firstReadNewsLayout;
    private RelativeLayout firstShareLayout;
    private RelativeLayout rewardFeedbackLayout;

    /**
     * Filled only through setPresenter; the QQ, WeChat and Weibo buttons call it, so they depend
     * on that callback having run first.
     */
    private LoginContract.LoginPresenter loginPresenter;

    /**
     * Created in onCreate and used by loadIntegralInfo; its results come back through
     * onTaskSuccess and onTaskFailed.
     */
    private IntegralPresenter integralPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);

        // Registers before anything else so a login that completes while this screen is open
        // reaches update(); onDestroy removes the registration.
        UserSession.getInstance(TaskCenterActivity.this).addObserver(this);
        new ThirdPartyLoginPresenter(this);
        integralPresenter = new IntegralPresenter(this);
        // initView must run before bindClickListeners, otherwise every view field is still null
        // and the listener calls would throw.
        initView();
        bindClickListeners();

        loadIntegralInfo();
    }

    private void loadIntegralInfo() {
        // Task data needs a login token, so a guest or a user without a token object gets no
        // request and the task rows keep their layout defaults.
        UserInfo userInfo = UserSession.getInstance(this).getUser();
        if (userInfo != null && userInfo.getToken() != null) {
            integralPresenter.loadIntegral(userInfo.getToken().getToken());
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners(){
        // Every clickable view shares this activity as its listener; onClick tells them apart by
        // view id, so a new row also needs a case there.
        backButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        wechatLoginButton.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);

        avatarImage.setOnClickListener(this);
        checkInView.setOnClickListener(this);
        checkInLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        readNewsLayout.setOnClickListener(this);
        wumaiLayout.setOnClickListener(this);
        registerGiftLayout.setOnClickListener(this);
        firstReadNewsLayout.setOnClickListener(this);
        firstShareLayout.setOnClickListener(this);
        rewardFeedbackLayout.setOnClickListener(this);

    }

    @Override
    public void initView() {
        // Lookups assume activity_task_center defines all these ids with matching view types; a
        // wrong type fails at the cast.
        titleBar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Called right after titleBar is found, because the margin helper reads the view's
        // existing layout params.
        applyStatusBarMargin(titleBar, this);

        unloginLayout = (LinearLayout) findViewById(R.id.unlogin_task_center);
        loginedLayout = (LinearLayout) findViewById(R.id.logined_task_center);
        phoneLoginButton = (ImageView) findViewById(R.id.iv_login_phone);
        qqLoginButton = (ImageView) findViewById(R.id.iv_login_qq);
        wechatLoginButton = (ImageView) findViewById(R.id.iv_login_wechat);
        weiboLoginButton = (ImageView) findViewById(R.id.iv_login_weibo);

        avatarImage = (ImageView) findViewById(R.id.iv_image);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        checkInNumText = (TextView) findViewById(R.id.tv_check_in_num);
        shareNumText = (TextView) findViewById(R.id.tv_share_num);
        readNewsNumText = (TextView) findViewById(R.id.tv_read_news_num);
        isRegisterText  = (TextView) findViewById(R.id.tv_is_register);
        isFirstReadText = (TextView) findViewById(R.id.tv_is_first_read);
        isFirstShareText = (TextView)findViewById(R.id.tv_is_first_share);
        rewardFeedbackText = (TextView)findViewById(R.id.tv_reward_feedback);
        checkInView = (TextView) findViewById(R.id.tv_check_in);

        checkInLayout = (RelativeLayout) findViewById(R.id.rl_check_in);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        readNewsLayout = (RelativeLayout) findViewById(R.id.rl_read_news);
        wumaiLayout = (RelativeLayout) findViewById(R.id.rl_wumai);
        registerGiftLayout = (RelativeLayout) findViewById(R.id.rl_register_gift);
        firstReadNewsLayout = (RelativeLayout) findViewById(R.id.rl_first_read_news);
        firstShareLayout = (RelativeLayout) findViewById(R.id.rl_first_share);
        rewardFeedbackLayout = (RelativeLayout) findViewById(R.id.rl_reward_feedback);

    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState(){

        // Switches between the two panels; everything after the user null check fills the
        // logged-in panel from the stored session.
        if(UserSession.getInstance(this).isLoggedIn()){
            unloginLayout.setVisibility(View.GONE);
            loginedLayout.setVisibility(View.VISIBLE);
            // Without user details the panel is shown but the nickname and sign-in button keep
            // their previous state.
            if(UserSession.getInstance(this).getUser() == null || UserSession.getInstance(this).getUser().getUser_info() == null){
                return;
            }
            // Falls back to the account name when the nickname is empty, so the title never stays
            // blank for a user with an account.
            if(!TextUtils.isEmpty(UserSession.getInstance(this).getUser().getUser_info().getNick())){
                nicknameText.setText(UserSession.getInstance(this).getUser().getUser_info().getNick());
            }else{
                nicknameText.setText(UserSession.getInstance(this).getUser().getUser_info().getAccount());
            }
            if(!TextUtils.isEmpty(UserSession.getInstance(this).getUser().getUser_info().getPhoto())){
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                   }
               });
            }

            // Sign-in state is stored per user: for uid 42 the key is "sigh_key42", so switching
            // accounts on one device checks a different key.
            boolean lastTime = PointTaskManager.getInstance(this).isLastSaveTimeInToday("sigh_key"+UserSession.getInstance(this).getUser().getUser_info().getUid(),this);
            // Not signed today: the button is enabled, and a tap goes to the tv_check_in case in
            // onClick.
            if(!lastTime) {
                checkInView.setText("签到");
                checkInView.setClickable(true);
            }else{
                checkInView.setText("已签");
                checkInView.setClickable(false);
            }
        }else{
            unloginLayout.setVisibility(View.VISIBLE);
            loginedLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        // Task rows open the rule screen with a string id: check-in 2, share 8, daily read 9,
        // wumai 5, login gift 1, first read 4, first share 6, feedback 7. Without a network each
        // row only shows a toast.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_check_in: //每日签到
                if(Utils.isNetworkAvailable(TaskCenterActivity.this)){
                    Intent intentCheckIn = new Intent(TaskCenterActivity.this,IntegralRuleActivity.class);
                    intentCheckIn.putExtra("id","2");
                    startActivity(intentCheckIn);
                }else{
                    ToastUtils.showToast(TaskCenterActivity.this,"当前网络不好");
                }
                break;
            case R.id.rl_share: // 好友分享
                if(Utils.isNetworkAvailable(TaskCenterActivity.this)){
                    Intent intentShare = new Intent(TaskCenterActivity.this,IntegralRuleActivity.class);
                    intentShare.putExtra("id","8");
                    startActivity(intentShare);
                }else{
                    ToastUtils.showToast(TaskCenterActivity.this,"当前网络不好");
                }

                break;
            case R.id.rl_read_news: //每日阅读
                if(Utils.isNetworkAvailable(TaskCenterActivity.this)){
                    Intent intentDailyRead = new Intent(TaskCenterActivity.this,IntegralRuleActivity.class);
                    intentDailyRead.putExtra("id","9");
                    startActivity(intentDailyRead);
                }else{
                    ToastUtils.showToast(TaskCenterActivity.this,"当前网络不好");
                }

                break;
            case R.id.rl_wumai:
                if(Utils.isNetworkAvailable(TaskCenterActivity.this)){
                    Intent intentWumai = new Intent(TaskCenterActivity.this,IntegralRuleActivity.class);
                    intentWumai.putExtra("id","5");
                    startActivity(intentWumai);
                }else{
                    ToastUtils.showToast(TaskCenterActivity.this,"当前网络不好");
                }

                break;
            case R.id.rl_register_gift: // 登录有礼
                if(Utils.isNetworkAvailable(TaskCenterActivity.this)){
                    Intent intentRegister = new Intent(TaskCenterActivity.this,IntegralRuleActivity.class);
                    intentRegister.putExtra("id","1");
                    startActivity(intentRegister);
                }else{
                    ToastUtils.showToast(TaskCenterActivity.this,"当前网络不好");
                }

                break;
            case R.id.rl_first_read_news: // 今日首次阅读
                if(Utils.isNetworkAvailable(TaskCenterActivity.this)){
                    Intent intentFirstRead = new Intent(TaskCenterActivity.this,IntegralRuleActivity.class);
                    intentFirstRead.putExtra("id","4");
                    startActivity(intentFirstRead);
                }else{
                    ToastUtils.showToast(TaskCenterActivity.this,"当前网络不好");
                }

                break;
            case R.id.rl_first_share: // 今日首次分享
                if(Utils.isNetworkAvailable(TaskCenterActivity.this)){
                    Intent intentFirstShare = new Intent(TaskCenterActivity.this,IntegralRuleActivity.class);
                    intentFirstShare.putExtra("id","6");
                    startActivity(intentFirstShare);
                }else{
                    ToastUtils.showToast(TaskCenterActivity.this,"当前网络不好");
                }
                break;
            case R.id.rl_reward_feedback: // 首次反馈
                if(Utils.isNetworkAvailable(TaskCenterActivity.this)){
                    Intent intentFirstFeedBack = new Intent(TaskCenterActivity.this,IntegralRuleActivity.class);
                    intentFirstFeedBack.putExtra("id","7");
                    startActivity(intentFirstFeedBack);
                }else{
                    ToastUtils.showToast(TaskCenterActivity.this,"当前网络不好");
                }
                break;
            case R.id.iv_login_phone: //登录
                // Phone login goes to its own screen; its result reaches this screen only through
                // the UserSession observer, not onSuccess.
                Intent intentPhone = new Intent(this, PhoneLoginActivity.class);
                startActivity(intentPhone);
                break;
            case R.id.iv_login_qq:
                // Platform codes passed to the presenter are 1 for QQ, 2 for WeChat and 3 for
                // Weibo.
                loginPresenter.loginByPlatform(1);
                break;
            case R.id.iv_login_wechat:
                loginPresenter.loginByPlatform(2);
                break;
            case R.id.iv_login_weibo:
                loginPresenter.loginByPlatform(3);
                break;
            case R.id.iv_image: //个人中心
                Intent intent = new Intent(this, PersonDetailActivity.class);
                // Reads the login type from the stored user; this branch expects getUser() to
                // return a user.
                intent.putExtra("login_type", UserSession.getInstance(TaskCenterActivity.this).getUser().getCurrentLoginType());
                startActivity(intent);
                break;
            case R.id.tv_check_in: //签到
                // The listener has to be set before the reward call so that onSignSuccess reaches
                // this activity and not a previously registered one.
                PointTaskManager.getInstance(this).setListener(this);
                PointTaskManager.getInstance(TaskCenterActivity.this).rewardLoginContinue();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding on every resume picks up logins or sign-ins that happened on other screens,
        // such as the phone login screen.
        refreshLoginState();
    }

    @Override
    protected void onDestroy() {
        // Removing the observer before teardown keeps the session singleton from holding and
        // calling into a destroyed activity.
        UserSession.getInstance(TaskCenterActivity.this).deleteObserver(this);
        super.onDestroy();
    }

    /**
     * 适配标题页给状态栏留出空间
     *
     * @param targetView     需要留出空间的目标View，一般都是标题栏
     * @param BaseActivity 当前Activity
     */
    private void applyStatusBarMargin(View targetView, Activity BaseActivity) {
        // Only from KitKat on is the margin added; on older versions the title bar keeps its
        // layout margins.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            ScreenUtils noStatusBar = new ScreenUtils(BaseActivity);
            // The cast requires the target's parent to be a LinearLayout; any other parent throws
            // ClassCastException. The params object is changed in place without calling
            // setLayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) targetView
                    .getLayoutParams();
            layoutParams.setMargins(0, noStatusBar.getStatusBarHeight(), 0, 0);
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        // Receives the login presenter created in onCreate; until this runs, loginPresenter is
        // null.
        loginPresenter = presenter;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        // The user is marked online and saved with type 1 before any UI change, so later session
        // reads, such as the avatar click, see the new user.
        userInfo.setOnline(true);
        UserSession.getInstance(this).saveUser(userInfo,1);

        ToastUtils.showToast(TaskCenterActivity.this, "登录成功");
        // Only the guest panel is hidden here; showing the logged-in panel and reloading tasks
        // happen in update() when the session signals a login.
        unloginLayout.setVisibility(View.GONE);
        if(userInfo != null) {
            // The avatar is loaded only on this login path; refreshLoginState does not load it.
            if (!TextUtils.isEmpty(userInfo.getUser_info().getPhoto())) {
                ImageLoader2.loadImage(TaskCenterActivity.this, avatarImage, userInfo.getUser_info().getPhoto());
            }
        }
    }

    @Override
    public void onFail(UserInfo userInfo) {
        // Shows the message carried by the failed result; a null result fails without any message.
        if(userInfo != null){
            ToastUtils.showToast(TaskCenterActivity.this, userInfo.getMsg());
        }
    }

    @Override
    public Activity getActivity() {
        // Gives the login presenter this activity as its host Activity.
        return this;
    }


    /**
     * 监听登录
     * @param observable
     * @param o
     */
    @Override
    public void update(Observable observable, Object o) {

        // The notification argument is unboxed to int, so every notifier of this session must pass
        // an Integer; null or another type throws here.
        int action = (int) o;
        // 1 表示登录
        if(action != 1){
            return;
        }
        // A login notification without full user details is ignored, because refreshLoginState and
        // loadIntegralInfo both need them.
        if(UserSession.getInstance(TaskCenterActivity.this).getUser() == null ||
                UserSession.getInstance(TaskCenterActivity.this).getUser().getUser_info() == null){

            return;
        }
        // Refresh first switches panels and sign-in state; loadIntegralInfo then requests task
        // data with the new token.
        refreshLoginState();
        loadIntegralInfo();
    }

    /**=======签到回调========*/
    @Override
    public void onSignSuccess() {
        // Sets the same signed-in state that refreshLoginState derives from the saved sign-in
        // time, so both paths agree until the next resume.
        checkInView.setText("已签");
        checkInView.setClickable(false);
    }

    /**
     * 新任务接口
     * @param bean
     */
    @Override
    public void onTaskSuccess(IntegralBean bean) {
        // A null bean leaves every task row as it was; each bind method below also checks its own
        // section, so a missing section skips only that row.
        if(bean == null){
            return;
        }
        //连续签到
        bindLoginContinue(bean);
        //每日阅读
        bindReadHomeNews(bean);
        //每日分享
        bindShare(bean);
        //首次阅读
        bindReadFirst(bean);
        //首次分享
        bindShareFirst(bean);
        //登录有礼
        bindLoginFirst(bean);
        //反馈建议
        bindFeedbackFirst(bean);
    }

    @Override
    public void onTaskFailed(String message) {

    }


    /*****连续签到数据装配*****/
    private void bindLoginContinue(IntegralBean bean) {
        //签到
        IntegralBean.LoginContinue loginContinueTask = bean.getLogin_continue();
        // Only the first item of the check-in list is used; a null, empty or null-headed list
        // leaves the counter unchanged.
        if (loginContinueTask != null) {
            List<IntegralBean.LoginContinue.Item> loginContinueList = loginContinueTask.getList();
            if (loginContinueList != null && loginContinueList.size() > 0) {
                IntegralBean.LoginContinue.Item item = loginContinueList.get(0);
                if (item != null) {
                    //连续签到
                    checkInNumText.setText(item.getCount());
                    // Parse errors, including a null or non-numeric count, are swallowed so the
                    // counter keeps its color. A count of "7" (after trim) turns it grey, "6" does
                    // not. The color is never reset to normal.
                    try{
                        if (Integer.parseInt(item.getCount().trim()) == 7) {
                            checkInNumText.setTextColor(Color.parseColor("#999999"));
                        }
                    }catch (Exception e){
                    }
                }
            }
        }
    }

    /**
     * 每日分享
     * @param bean
     */
    private void bindShare(IntegralBean bean) {
        // Same pattern as check-in: only the first item's count is shown.
        IntegralBean.Share sharesTask = bean.getShare();
        if (sharesTask != null) {
            List<IntegralBean.Share.Item> shareList = sharesTask.getList();
            if (shareList != null && shareList.size() > 0) {
                IntegralBean.Share.Item item = shareList.get(0);
                if (item != null) {
                    //每日分享
                    shareNumText.setText(item.getCount());
                    // The share counter greys at exactly 10; for example "10" greys it, while "9"
                    // or "11" leave the color unchanged.
                    try{
                        if (Integer.parseInt(item.getCount().trim()) == 10) {
                            shareNumText.setTextColor(Color.parseColor("#999999"));
                        }
                    }catch(Exception e){
                    }

                }
            }
        }
    }

    /**
     * 每日阅读
     * @param bean
     */
    private void bindReadHomeNews(IntegralBean bean) {
        // Daily-read counter: only the first item's count is shown.
        IntegralBean.ReadHomeNews readsTask = bean.getRead_home_news();
        if (readsTask != null) {
            List<IntegralBean.ReadHomeNews.Item> readList = readsTask.getList();
            if (readList != null && readList.size() > 0) {
                IntegralBean.ReadHomeNews.Item item = readList.get(0);
                if (item != null) {
                    //每日阅读
                    readNewsNumText.setText(item.getCount());
                    // Also greys only at exactly 10, and like the other counters it never returns
                    // to normal color on a later load in the same activity.
                    try{
                        if (Integer.parseInt(item.getCount().trim()) == 10) {
                            readNewsNumText.setTextColor(Color.parseColor("#999999"));
                        }
                    }catch(Exception e){
                    }

                }
            }
        }
    }


    /**
     * 登录有礼
     */
    private void bindLoginFirst(IntegralBean bean) {
        // One-time tasks only change when done is true. A false result never resets a label that
        // an earlier load marked completed.
        IntegralBean.LoginFirst loginTask = bean.getLogin_first();
        if (loginTask != null) {
            List<IntegralBean.LoginFirst.Item> loginList = loginTask.getList();
            if (loginList != null && loginList.size() > 0) {
                IntegralBean.LoginFirst.Item item = loginList.get(0);
                if (item != null) {
                    //是否已完成
                    boolean done = item.isDone();
                    if(done){
                        isRegisterText.setText("已完成");
                        isRegisterText.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        }
    }

    /**
     * 首次阅读
     * @param bean
     */
    private void bindReadFirst(IntegralBean bean) {
        // First-read state: only the first item decides; done turns the label into the grey
        // completed text.
        IntegralBean.ReadFirst readFirst = bean.getRead_first();
        if (readFirst != null) {
            List<IntegralBean.ReadFirst.Item> readFirstList = readFirst.getList();
            if (readFirstList != null && readFirstList.size() > 0) {
                IntegralBean.ReadFirst.Item item = readFirstList.get(0);
                if (item != null) {
                    //是否已完成
                    boolean done = item.isDone();
                    if(done){
                        isFirstReadText.setText("已完成");
                        isFirstReadText.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        }
    }

    /**
     * 首次分享
     * @param bean
     */
    private void bindShareFirst(IntegralBean bean) {
        // First-share state: same first-item and done-only rule as the other one-time tasks.
        IntegralBean.ShareFirst shareFirst = bean.getShare_first();
        if (shareFirst != null) {
            List<IntegralBean.ShareFirst.Item> shareFirstList = shareFirst.getList();
            if (shareFirstList != null && shareFirstList.size() > 0) {
                IntegralBean.ShareFirst.Item item = shareFirstList.get(0);
                if (item != null) {
                    //是否已完成
                    boolean done = item.isDone();
                    if(done){
                        isFirstShareText.setText("已完成");
                        isFirstShareText.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        }
    }

    /**
     * 反馈建议
     * @param bean
     */
    private void bindFeedbackFirst(IntegralBean bean) {
        // Feedback state: a missing section or empty list leaves the label at its layout text.
        IntegralBean.FeedbackFirst feedbackFirst = bean.getFeedback_first();
        if (feedbackFirst != null) {
            List<IntegralBean.FeedbackFirst.Item> feedFirstList = feedbackFirst.getList();
            if (feedFirstList != null && feedFirstList.size() > 0) {
                IntegralBean.FeedbackFirst.Item item = feedFirstList.get(0);
                if (item != null) {
                    //是否已完成
                    boolean done = item.isDone();
                    if(done){
                        rewardFeedbackText.setText("已完成");
                        rewardFeedbackText.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        }
    }

}
