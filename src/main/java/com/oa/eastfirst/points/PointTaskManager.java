/*
 * Awards user points for tasks by posting a task flag with the session token to the points
 * service, then shows a popup with the points earned. Each public reward method first checks that
 * a user is logged in, then reads a per-user flag, timestamp or dated counter from SharedPrefUtils
 * to decide whether to post. Every post goes through postPointTaskWithToken, which first swaps a
 * token older than seven days for a new one. A successful response is parsed by
 * handlePointsResponse or an inline parser, which calls showIntegralToast to queue a popup on
 * PopupManager. One-time tasks clear their first flag after success and later calls fall through
 * to daily tasks capped by a dated counter.
 */
package com.oa.eastfirst.points;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.oa.eastfirst.util.NetworkUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.UserSession;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointTaskManager {
    private static final String TAG = PointTaskManager.class.getSimpleName();
    /**
     * Shared instance; created on the first getInstance call and never cleared in this class.
     */
    private static PointTaskManager instance;
    /**
     * Used for preferences, strings and popups; it is replaced on every getInstance call and must
     * be an Activity whenever a popup method runs, since those methods cast it.
     */
    private Context context;
    /**
     * Maximum rewarded shares and reads per calendar day; the same value is passed to both the
     * limit check and the counter increment so the stored count never exceeds it.
     */
    private static final int DAILY_LIMIT = 10;
    /**
     * Notified only by rewardLoginContinue after a sign-in that the server answers with code 200;
     * set through setListener.
     */
    private OnSignSuccessListener listener;
    private PointTaskManager(Context context) {
        this.context = context;
    }

    /**
     * 静态方法，得到管理器实例
     */
    public static PointTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new PointTaskManager(context);
        }
        // The context is overwritten even when the instance already exists, so the most recent
        // caller's context is the one later popups are attached to.
        instance.context = context;
        return instance;
    }

    /**
     * 首次登录奖励
     */
    public void signIn() {
        boolean loggedIn = UserSession.getInstance(context).isLoggedIn();
        if (loggedIn) {
            final UserInfo userInfo = UserSession.getInstance(context).getUser();
            if (userInfo != null) {
                final UserInfo.UserInfoBean userInfoBean = userInfo.getUser_info();
                if (userInfoBean != null) {
                    // The flag defaults to true, so a user id never seen before counts as not yet
                    // rewarded; the uid in the key gives each account its own first-login reward
                    // on this device.
                    if (SharedPrefUtils.getBoolean(context, "first.login.integral" + userInfoBean.getUid(), true)) {
                        postPointTaskWithToken(userInfo, "login_first", JSONObject.class, new NetworkUtils.RequestCallback<JSONObject>() {
                            @Override
                            public void onError(String errorType) {

                            }

                            @Override
                            public void onMessage(String msg) {
                            }

                            @Override
                            public void onSuccess(JSONObject jsonObject, String msg) {
                                // The flag is cleared only inside the success callback, so an
                                // error or network failure leaves it true and the next signIn call
                                // posts login_first again.
                                SharedPrefUtils.setBoolean(context, "first.login.integral" + userInfoBean.getUid(), false);
                                handlePointsResponse(jsonObject);
                            }

                            @Override
                            public void onFail(NetworkUtils.NetworkFialEnum networkType, String s, String s1) {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 上次保存日期是否是今日
     */
    public static boolean isLastSaveTimeInToday(String saveKey, Context context) {
        boolean isToday = false;
        // 0 is both the default and the marker for never saved, which always yields false.
        long laseTime = SharedPrefUtils.getLong(context, saveKey, 0L);
        if (laseTime != 0) {
            // The 86,400,000 ms window rejects old stamps whose day-of-month happens to match, for
            // example one saved exactly a month earlier.
            if (System.currentTimeMillis() - laseTime < 24 * 3600 * 1000) {
                Calendar lastCalendar = Calendar.getInstance();
                Date date = new Date(laseTime);
                lastCalendar.setTime(date);
                Calendar todayCalendar = Calendar.getInstance();
                // Inside that window, an equal day-of-month means the same calendar day. Example:
                // saved at 23:00 and checked at 08:00 the next morning is 9 hours apart, but the
                // days differ, so the result is false and a new sign-in may be posted.
                int lastDateInt = lastCalendar.get(Calendar.DAY_OF_MONTH);
                int todayDateInt = todayCalendar.get(Calendar.DAY_OF_MONTH);
                if (lastDateInt == todayDateInt) {
                    Log.d(TAG, "isLastSaveTimeInToday" + lastDateInt);
                    isToday = true;
                }
            }
        }
        return isToday;
    }
    /**
     * 今天的计数是否超过限制(在阈值之前都会返回false)
     */
    public static boolean isTodayTimeOverLimit(String saveKey, Context context, int limitTime) {
        // The stored value has the form date_count, with the date as yyyy-MM-dd, exactly as
        // addCountOfToday writes it.
        String saveInfo = SharedPrefUtils.getString(context, saveKey, "");
        if (saveInfo != null && !saveInfo.equals("")) {
            String[] info = saveInfo.split("_");
            if (info != null) {
                String lastDateStr = info[0];
                Calendar todayCalendar = Calendar.getInstance();
                String todayDateStr = new SimpleDateFormat("yyyy-MM-dd").format(todayCalendar.getTime());
                Log.d(TAG, "isTodayTimeOverLimit" + lastDateStr + "todayDateStr" + todayDateStr);
                if (todayDateStr != null && !todayDateStr.equals("") && lastDateStr != null && !lastDateStr.equals("")) {
                    // A count saved on an earlier day is ignored, so the limit resets at local
                    // midnight without any clearing step.
                    if (lastDateStr.equals(todayDateStr)) {
                        int lastcount = Integer.parseInt(info[1]);
                        // Example with limit 10: today_9 returns false and today_10 returns true;
                        // an empty value or one from another day returns false.
                        if (lastcount >= limitTime) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 今日次数增加
     */
    public static void addCountOfToday(String saveKey, Context context, int limitTime) {
        String saveInfo = SharedPrefUtils.getString(context, saveKey, "");
        Calendar todayCalendar = Calendar.getInstance();
        String todayDateStr = new SimpleDateFormat("yyyy-MM-dd").format(todayCalendar.getTime());

        if (saveInfo != null && !saveInfo.equals("")) {
            String[] info = saveInfo.split("_");
            if (info != null) {
                String lastDateStr = info[0];
                Log.d(TAG, "addCountOfToday" + lastDateStr + "todayDateStr" + todayDateStr);
                if (todayDateStr != null && !todayDateStr.equals("") && lastDateStr != null && !lastDateStr.equals("")
                        && lastDateStr.equals(todayDateStr)) {
                    // On the same day the count rises by one and is capped at the limit; with
                    // limit 10, today_3 becomes today_4 and today_10 stays today_10.
                    int times = Integer.parseInt(info[1]) + 1;
                    times = times > limitTime ? limitTime : times;
                    SharedPrefUtils.setString(context, saveKey, todayDateStr + "_" + (times));
                } else {
                    // A value saved on another day restarts the counter at 1 for today.
                    SharedPrefUtils.setString(context, saveKey, todayDateStr + "_1");
                }
            }
        } else {
            // No stored value yet, so this first rewarded action of the day is recorded as count
            // 1.
            SharedPrefUtils.setString(context, saveKey, todayDateStr + "_1");
        }
    }

    /**
     * 阅读奖励，先首次，之后每日
     */
    public void rewardReadNews() {
        boolean loggedIn = UserSession.getInstance(context).isLoggedIn();
        if (loggedIn) {
            final UserInfo userInfo = UserSession.getInstance(context).getUser();
            final UserInfo.UserInfoBean userInfoBean = userInfo.getUser_info();
            // This path expects getUser and getUser_info to return non-null values for a logged-in
            // user. The first call per uid posts read_first, and once that succeeds later calls go
            // to rewardReadNewsDaily instead.
            if (SharedPrefUtils.getBoolean(context, "first.read.news.integral" + userInfoBean.getUid(), true)) {
                postPointTaskWithToken(userInfo, "read_first", JSONObject.class, new NetworkUtils.RequestCallback<JSONObject>() {
                    @Override
                    public void onError(String errorType) {

                    }

                    @Override
                    public void onMessage(String msg) {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, String msg) {
                        SharedPrefUtils.setBoolean(context, "first.read.news.integral" + userInfoBean.getUid(), false);
                        handlePointsResponse(jsonObject);
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum networkType, String s, String s1) {

                    }
                });
            } else {
                // Reached only after the first-read reward succeeded; the first reward itself does
                // not add to the daily counter.
                rewardReadNewsDaily();
            }
        }
    }
    /**
     * 分享奖励，先首次，之后每日
     */
    public void rewardShare() {

        boolean loggedIn = UserSession.getInstance(context).isLoggedIn();
        if (loggedIn) {
            final UserInfo userInfo = UserSession.getInstance(context).getUser();
            final UserInfo.UserInfoBean userInfoBean = userInfo.getUser_info();
            // Same first-then-daily scheme as rewardReadNews, keyed by first.share.integral plus
            // uid.
            if (SharedPrefUtils.getBoolean(context, "first.share.integral" + userInfoBean.getUid(), true)) {
                postPointTaskWithToken(userInfo, "share_first", JSONObject.class, new NetworkUtils.RequestCallback<JSONObject>() {
                    @Override
                    public void onError(String errorType) {
                    }

                    @Override
                    public void onMessage(String msg) {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, String msg) {
                        SharedPrefUtils.setBoolean(context, "first.share.integral" + userInfoBean.getUid(), false);
                        handlePointsResponse(jsonObject);
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum networkType, String s, String s1) {
                    }
                });
            } else {
                // Reached only after share_first succeeded, so daily share rewards start from the
                // next call.
                rewardShareDaily();
            }
        }
    }
    /**
     * 意见反馈奖励
     */
    public void rewardFeedback() {
        boolean loggedIn = UserSession.getInstance(context).isLoggedIn();
        if (loggedIn) {
            final UserInfo userInfo = UserSession.getInstance(context).getUser();
            final UserInfo.UserInfoBean userInfoBean = userInfo.getUser_info();
            // A one-time reward only; once the flag is cleared, later calls do nothing.
            if (SharedPrefUtils.getBoolean(context, "first.feedback.integral" + userInfoBean.getUid(), true)) {
                postPointTaskWithToken(userInfo, "feedback_first", JSONObject.class, new NetworkUtils.RequestCallback<JSONObject>() {
                    @Override
                    public void onError(String errorType) {
                    }

                    @Override
                    public void onMessage(String msg) {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, String msg) {
                        SharedPrefUtils.setBoolean(context, "first.feedback.integral" + userInfoBean.getUid(), false);
                        handlePointsResponse(jsonObject);
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum networkType, String s, String s1) {
                    }
                });
            }
        }
    }
    /**
     * 连续登陆奖励
     */
    public void rewardLoginContinue() {
        boolean loggedIn = UserSession.getInstance(context).isLoggedIn();
        if (loggedIn) {
            final UserInfo userInfo = UserSession.getInstance(context).getUser();
            final UserInfo.UserInfoBean userInfoBean = userInfo.getUser_info();
            // Posts at most once per calendar day, judged by the timestamp stored under sigh_key
            // plus uid.
            if (!isLastSaveTimeInToday("sigh_key" + userInfoBean.getUid(), context)) {
                postPointTaskWithToken(userInfo, "login_continue", JSONObject.class, new NetworkUtils.RequestCallback<JSONObject>() {
                    @Override
                    public void onError(String errorType) {
                    }

                    @Override
                    public void onMessage(String msg) {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, String msg) {
                        Log.d(TAG, "onSuccess" + jsonObject);

                        try {
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                JSONObject jsonObjectNews = data.getJSONObject(0);
                                // The timestamp is written only when the server returns code 200,
                                // so a failed or rejected sign-in leaves the day open for another
                                // try.
                                SharedPrefUtils.setLong(context, "sigh_key" + userInfoBean.getUid(), System.currentTimeMillis());
                                // A 200 response without points still counts as signed in but
                                // shows no popup.
                                if (jsonObjectNews.has("points")) {
                                    showIntegralToast(jsonObjectNews.getString("msg"), jsonObjectNews.getString("points"), true);
                                }
                                // Called on every 200 response, with or without points, so
                                // setListener must have been called before this response arrives.
                                listener.onSignSuccess();
                            } else {
                                if (jsonObject.has("msg")) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum networkType, String s, String s1) {
                        Log.d(TAG, "onFail" + s);
                    }
                });
            }

        }
    }
    /**
     * 每日分享奖励
     */
    public void rewardShareDaily() {
        boolean loggedIn = UserSession.getInstance(context).isLoggedIn();
        if (loggedIn) {
            final UserInfo userInfo = UserSession.getInstance(context).getUser();
            final UserInfo.UserInfoBean userInfoBean = userInfo.getUser_info();
            // Checked before posting; the counter is raised only after a response that carries
            // points, so requests that earn nothing do not use up the daily allowance.
            if (!isTodayTimeOverLimit("share_weather_key" + userInfoBean.getUid(), context, DAILY_LIMIT)) {
                postPointTaskWithToken(userInfo, "share", JSONObject.class, new NetworkUtils.RequestCallback<JSONObject>() {
                    @Override
                    public void onError(String errorType) {
                    }

                    @Override
                    public void onMessage(String msg) {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, String msg) {
                        Log.d(TAG, "onSuccess" + jsonObject);

                        try {
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                JSONObject jsonObjectNews = data.getJSONObject(0);
                                if (jsonObjectNews.has("points")) {
                                    showIntegralToast(jsonObjectNews.getString("msg"), jsonObjectNews.getString("points"), true);
                                    // Counting after the popup ties each counted share to a reward
                                    // the server actually granted.
                                    addCountOfToday("share_weather_key" + userInfoBean.getUid(), context, DAILY_LIMIT);
                                }
                            } else {
                                if (jsonObject.has("msg")) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum networkType, String s, String s1) {
                        Log.d(TAG, "onFail" + s);
                    }
                });
            }
        }
    }

    /**
     * 每日阅读奖励
     */
    public void rewardReadNewsDaily() {
        boolean loggedIn = UserSession.getInstance(context).isLoggedIn();
        if (loggedIn) {
            final UserInfo userInfo = UserSession.getInstance(context).getUser();
            final UserInfo.UserInfoBean userInfoBean = userInfo.getUser_info();
            // Same daily cap as sharing, but counted under its own key, so reads and shares have
            // separate allowances of DAILY_LIMIT each.
            if (!isTodayTimeOverLimit("read_news_key" + userInfoBean.getUid(), context, DAILY_LIMIT)) {
                postPointTaskWithToken(userInfo, "read_home_news", JSONObject.class, new NetworkUtils.RequestCallback<JSONObject>() {
                    @Override
                    public void onError(String errorType) {
                    }

                    @Override
                    public void onMessage(String msg) {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, String msg) {
                        Log.d(TAG, "onSuccess" + jsonObject);

                        try {
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                JSONObject jsonObjectNews = data.getJSONObject(0);
                                if (jsonObjectNews.has("points")) {
                                    showIntegralToast(jsonObjectNews.getString("msg"), jsonObjectNews.getString("points"), true);
                                    // Only responses carrying points advance the read counter
                                    // toward the limit.
                                    addCountOfToday("read_news_key" + userInfoBean.getUid(), context, DAILY_LIMIT);
                                }
                            } else {
                                if (jsonObject.has("msg")) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum networkType, String s, String s1) {
                        Log.d(TAG, "onFail" + s);
                    }
                });
            }
        }
    }
    /**
     * 提交积分任务，token过期时先刷新token
     */
    private <T> void postPointTaskWithToken(final UserInfo userInfo, final String integralSingal, final Class<T> clazz, final NetworkUtils.RequestCallback<T> callback) {

        // The map is final so the token-refresh callback can fill it and send it later.
        final Map<String, String> map = new HashMap<String, String>();
        UserInfo.UserInfoBean userInfoBean = userInfo.getUser_info();
        final UserInfo.TokenBean tokenBean = userInfo.getToken();
        // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which still fits in an int; a token younger
        // than seven days is sent as is.
        if ((System.currentTimeMillis() - tokenBean.getTokenTime() < 7 * 24 * 60 * 60 * 1000)) {
            map.put("token", tokenBean.getToken());
            map.put("flag", integralSingal);
            // The caller's callback receives the server response parsed as clazz, so every reward
            // method's onSuccess runs from here or from the refresh branch.
            NetworkUtils.request(context, "https://api.points.example/pointTask/add", map, clazz, 0L, callback);
        } else {
            // For an older token, the token and ref are first exchanged for new ones; if that
            // refresh errors or fails, the task is not posted and the caller's callback is never
            // called.
            requestNewToken(userInfo, integralSingal, new NetworkUtils.RequestCallback<JSONObject>() {
                @Override
                public void onError(String errorType) {
                }

                @Override
                public void onMessage(String msg) {
                }

                @Override
                public void onSuccess(JSONObject jsonObject2, String msg2) {
                    try {
                        // The new token, ref and issue time go into the same TokenBean that
                        // userInfo holds, and saveUser persists it, so later calls see a fresh
                        // token and skip the refresh.
                        tokenBean.setToken(jsonObject2.getString("token"));
                        tokenBean.setRef(jsonObject2.getString("ref"));
                        tokenBean.setTokenTime(System.currentTimeMillis());
                        UserSession.getInstance(context).saveUser(userInfo, -1);
                        // The task is posted only after the refreshed token is in the map.
                        map.put("token", tokenBean.getToken());
                        map.put("flag", integralSingal);
                        NetworkUtils.request(context, "https://api.points.example/pointTask/add", map, clazz, 0L, callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(NetworkUtils.NetworkFialEnum networkType, String s1, String s2) {
                }
            });
        }
    }
    /**
     * 显示获得积分的弹窗
     */
    public void showIntegralToast(String msg, String integral, boolean autoDismiss) {
        // Requires the shared context to be an Activity, since its window hosts the popup.
        Activity activity = (Activity) context;
        PopupManager popupManager = PopupManager.getInstance((Activity) context);
        DialogConfig dialogConfig = new DialogConfig();
        if (integral == null) {
            integral = "";
        }
        // Builds msg, a plus sign, the points and a unit string. Example: msg "Done" and integral
        // "5" give "Done+5" followed by the unit, start is 4, and the highlighted range 4 to 6
        // covers "+5".
        String allStr = msg + "+" + integral + context.getString(R.string.integral_str);
        int start = allStr.indexOf("+");
        dialogConfig.contentText = SignDialogManager.highlightRange(allStr, start, start + integral.length() + 1);
        dialogConfig.leftText = SignDialogManager.toSpannable(context.getString(R.string.left_btn_text));
        dialogConfig.rightText = SignDialogManager.toSpannable(context.getString(R.string.right_btn_text));
        dialogConfig.gravity = Gravity.CENTER;
        dialogConfig.xOffset = 0;
        dialogConfig.yOffset = 0;
        dialogConfig.animationStyle = R.style.AnimBottom;
        // animationStyle ends as PopupAnimation1, because that assignment comes last.
        dialogConfig.animationStyle = R.style.PopupAnimation1;
        // Type 1 matches no case in PopupManager.createPopup, so a CommonPopupDialog is built.
        dialogConfig.type = 1;
        dialogConfig.autoDismiss = autoDismiss;
        // With autoDismiss set, PopupManager dismisses the popup 2000 ms after it is shown.
        dialogConfig.delayMillis = 2000L;
        dialogConfig.listener = new CommonPopupDialog.PopupDialogListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss2() {
            }
        };
        // createPopup only enqueues the dialog; the delayCheck(0) call that follows asks
        // PopupManager to show it once the Activity is ready and no other popup is on screen.
        ObservableDialog signDialog = popupManager.createPopup(activity.getWindow().getDecorView(), context, dialogConfig);
        PopupManager.getInstance((Activity) context).delayCheck(0L);

    }

    /**
     * 第一次打开
     */
    public void showFirstGuide() {
        // Shows the type 2 popup once per install; the flag is cleared as soon as the popup is
        // queued, not when it is dismissed.
        boolean firstOpened = SharedPrefUtils.getBoolean(context, "first_intergral_guide", true);
        if (firstOpened) {
            showGuidePopup(false, 2, "");
            SharedPrefUtils.setBoolean(context, "first_intergral_guide", false);
        }
    }
    public void showWumaiGuide(String wumai) {
        // Compares today's yyyy-MM-dd string with the date rewardHazeGift stores after a haze-gift
        // post; the type 3 popup is shown when nothing is stored or the stored date is not today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String temInt = SharedPrefUtils.getString(context, "wumai_integral", "");
        if (!TextUtils.isEmpty(temInt)) {
            if (!today.equals(temInt)) {
                showGuidePopup(false, 3, wumai);
            }
        } else {
            showGuidePopup(false, 3, wumai);

        }
    }
    private void showGuidePopup(boolean autoDismiss, final int type, String wumaiStr) {
        Activity activity = (Activity) context;
        PopupManager popupManager = PopupManager.getInstance((Activity) context);
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.leftText = SignDialogManager.toSpannable(context.getString(R.string.left_btn_text));
        dialogConfig.rightText = SignDialogManager.toSpannable(context.getString(R.string.right_btn_text));
        dialogConfig.gravity = Gravity.CENTER;
        dialogConfig.xOffset = 0;
        dialogConfig.yOffset = 0;
        dialogConfig.animationStyle = R.style.AnimBottom;
        dialogConfig.animationStyle = R.style.PopupAnimation1;
        // type picks the popup class in PopupManager.createPopup: 2 builds SignInPopup and 3
        // builds WumaiPopup.
        dialogConfig.type = type;
        dialogConfig.autoDismiss = autoDismiss;
        dialogConfig.delayMillis = 2000L;
        dialogConfig.listener = new CommonPopupDialog.PopupDialogListener() {
            @Override
            public void onLeftClick() {
                Log.d(TAG, "leftOrCenterBtnClick");
            }
            @Override
            public void onRightClick() {
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onDismiss2() {
                // Dismissing a type 3 popup also clears first_intergral_guide, so showFirstGuide
                // shows nothing after that.
                if (type == 3) {
                    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    SharedPrefUtils.setBoolean(context, "first_intergral_guide", false);
                }
            }
        };
        ObservableDialog signDialog = popupManager.createPopup(activity.getWindow().getDecorView(), context, dialogConfig);
        PopupManager.getInstance((Activity) context).delayCheck(0L);
    }

    public void release() {
    }

    /**
     * 处理积分信息
     */
    private void handlePointsResponse(JSONObject jsonObject) {
        try {
            // Expects code, then data as an array whose first element holds msg and points; any
            // missing key throws JSONException, which is printed, and no popup appears.
            String code = jsonObject.getString("code");
            if (code.equals("200")) {
                JSONArray data = jsonObject.getJSONArray("data");
                JSONObject jsonObjectNews = data.getJSONObject(0);
                showIntegralToast(jsonObjectNews.getString("msg"), jsonObjectNews.getString("points"), true);
            } else {
                if (jsonObject.has("msg")) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用token和ref换取新的token
     */
    private void requestNewToken(final UserInfo userInfo, final String integralSingal, NetworkUtils.RequestCallback callback) {
        // Sends the current token and ref; the raw callback type lets callers pass a JSONObject
        // callback, matching the JSONObject.class requested here.
        Map<String, String> map = new HashMap<String, String>();
        final UserInfo.TokenBean tokenBean = userInfo.getToken();
        map.put("token", tokenBean.getToken());
        map.put("ref", tokenBean.getRef());
        NetworkUtils.request(context, "https://api.points.example/signin/newToken", map, JSONObject.class, 0L, callback);
    }

    /**
     * 雾霾礼包奖励
     */
    public void rewardHazeGift(final UserInfo userInfo, final String point) {
        // Unlike postPointTaskWithToken, this also sends the caller's point value and shows that
        // value in the popup rather than one from the response.
        final Map<String, String> map = new HashMap<String, String>();
        final UserInfo.TokenBean tokenBean = userInfo.getToken();
        // Same seven-day token age check as postPointTaskWithToken.
        if ((System.currentTimeMillis() - tokenBean.getTokenTime() < 7 * 24 * 60 * 60 * 1000)) {
            map.put("token", tokenBean.getToken());
            map.put("flag", "haze_gift");
            map.put("point", point);
            NetworkUtils.request(context, "https://api.points.example/pointTask/add", map, JSONObject.class, 0L, new NetworkUtils.RequestCallback<JSONObject>() {
                @Override
                public void onError(String errorType) {
                }

                @Override
                public void onMessage(String msg) {
                }

                @Override
                public void onSuccess(JSONObject jsonObject, String msg) {
                    Log.d("zb", jsonObject.toString());
                    // Today's date is stored on every success callback, even when code is not 200,
                    // which keeps showWumaiGuide from showing the haze popup again today.
                    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    SharedPrefUtils.setString(context, "wumai_integral", today);
                    try {
                        String code = jsonObject.getString("code");
                        if (code.equals("200")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            JSONObject jsonObjectNews = data.getJSONObject(0);
                            String smsg = jsonObjectNews.getString("msg");
                            // The popup appears only when the returned msg contains no letter t.
                            if (!smsg.contains("t")) {
                                showIntegralToast(jsonObjectNews.getString("msg"), point, true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(NetworkUtils.NetworkFialEnum networkType, String s, String s1) {
                }
            });
        } else {
            // After the token refresh, the post is repeated with the same fields, but this branch
            // shows the popup on code 200 without checking msg.
            requestNewToken(userInfo, "haze_gift", new NetworkUtils.RequestCallback<JSONObject>() {
                @Override
                public void onError(String errorType) {
                }

                @Override
                public void onMessage(String msg) {
                }

                @Override
                public void onSuccess(JSONObject jsonObject2, String msg2) {
                    try {
                        tokenBean.setToken(jsonObject2.getString("token"));
                        tokenBean.setRef(jsonObject2.getString("ref"));
                        tokenBean.setTokenTime(System.currentTimeMillis());
                        // The refreshed token is saved before the post, so it survives even if the
                        // gift request then fails.
                        UserSession.getInstance(context).saveUser(userInfo, -1);
                        map.put("token", tokenBean.getToken());
                        map.put("flag", "haze_gift");
                        map.put("point", point);
                        NetworkUtils.request(context, "https://api.points.example/pointTask/add", map, JSONObject.class, 0L, new NetworkUtils.RequestCallback<JSONObject>() {
                            @Override
                            public void onError(String errorType) {

                            }

                            @Override
                            public void onMessage(String msg) {
                            }

                            @Override
                            public void onSuccess(JSONObject jsonObject, String msg) {
                                Log.d("zb", jsonObject.toString());
                                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                                SharedPrefUtils.setString(context, "wumai_integral", today);
                                try {
                                    String code = jsonObject.getString("code");
                                    if (code.equals("200")) {
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        JSONObject jsonObjectNews = data.getJSONObject(0);
                                        showIntegralToast(jsonObjectNews.getString("msg"), point, true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(NetworkUtils.NetworkFialEnum networkType, String s, String s1) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(NetworkUtils.NetworkFialEnum networkType, String s1, String s2) {
                }
            });
        }
    }
    /**
     * 阅读结束卡片奖励
     */
    private void reportReadEndHomeNews(final UserInfo userInfo) {
        postPointTaskWithToken(userInfo, "read_end_home_news", JSONObject.class, new NetworkUtils.RequestCallback<JSONObject>() {
            @Override
            public void onError(String errorType) {
            }

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String msg) {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // On success, stores today's date under news.card plus uid, then shows the points
                // popup through the shared parser.
                SharedPrefUtils.setString(context, "news.card" + userInfo.getUser_info().getUid(), today);
                handlePointsResponse(jsonObject);
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum networkType, String s, String s1) {
            }
        });
    }
    public void setListener(OnSignSuccessListener listener) {
        this.listener = listener;
    }
    /**
     * Receives a callback from rewardLoginContinue each time the server accepts a daily sign-in.
     */
    public interface OnSignSuccessListener {
        void onSignSuccess();
    }
}
