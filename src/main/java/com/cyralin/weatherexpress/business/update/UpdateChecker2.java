/*
 * Decides, from the server's update configuration, whether to run a forced version check, a
 * throttled daily update prompt, or just a latest-version toast. The constructor first resolves
 * BaseApplication.QID and registers it with Umeng analytics, then builds the stored "app_qid".
 * checkUpdate downloads the JSON, caches it under "checkinfo" and posts onCheckResult to the UI
 * thread. The qid and version lists choose the path; on the daily path, a percentage roll, a
 * day-gap schedule and a once-per-24-hours flag kept in SharedPreferences gate the prompt. Both
 * update paths hand off to a new UpdateChecker.
 */
package com.cyralin.weatherexpress.business.update;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.oa.eastfirst.util.AppInfoUtils;
import com.oa.eastfirst.util.ApkDownloader;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.entity.CheckInfo;
import com.cyralin.weatherexpress.entity.NormalSJInfo;
import com.cyralin.weatherexpress.entity.NormalSJQidInfo;
import com.cyralin.weatherexpress.entity.QIDInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateChecker2 {
    private static final String LOG_TAG = null;
    /**
     * All four type constants equal 1; server flags are compared against them, where 1 means the
     * rule covers every qid or every version.
     */
    private static final int TYPE_DAILY = 1;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_QID = 1;
    private static final int TYPE_VERSION = 1;
    /**
     * 是否可以进行升级操作
     */
    public boolean isUpdating;
    /**
     * 强制显示
     */
    public boolean forceShow;
    /**
     * When this is set before a check, each UpdateChecker built here runs in silent mode and
     * reports to this observer.
     */
    Observer observer;
    private Activity activity;
    boolean isChecking;
    /**
     * Enables the latest-version and no-internet toasts, and is passed on as the daily checker's
     * manualCheck.
     */
    public boolean showToast;
    private CheckInfo checkInfo;
    /**
     * Assigned only in checkNormalState, so the version matchers must run after it.
     */
    private int versionCode;//当前APP的版本号
    /**
     * Set in checkNormalState and read by matchesSj and its helpers.
     */
    private NormalSJInfo normalInfo;

    public UpdateChecker2(Activity activity) {
        this.activity = activity;
        // Resolves the qid and "app_qid" before any check can run.
        init();
    }

    /**
     * 显示已经是最新版本的提示
     */
    private void showLatestTip() {
        // Without showToast nothing is shown, and isChecking keeps its value.
        if (showToast) {
            DensityUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(activity,R.string.is_latest_version);
                    isChecking = false;
                }
            });
        }
    }

    /**
     * A non-empty result with state 1 goes to the qid-based forced check; any other state, or a
     * result that failed to parse, goes to the daily prompt; an empty string gives the
     * latest-version tip.
     */
    public void onCheckResult(String result) {

        if (!TextUtils.isEmpty(result)) {
            parseCheckInfo(result);
            // If parsing threw, checkInfo keeps its previous value (null on a first check), which
            // leads to the daily path, where checkNormalState rejects a null checkInfo.
            if (checkInfo != null && checkInfo.getState() == 1) {
                handleQidUpdate();
            } else {
                showDailyNotification();
            }
        } else {
            showLatestTip();
        }
    }

    /**
     * 解析返回的检查版本更新结果result字符串
     *
     * @param result
     */
    private void parseCheckInfo(String result) {
        try {
            Gson gson = new Gson();
            checkInfo = gson.fromJson(result, CheckInfo.class);
        } catch (Exception e) {
        }
    }

    /**
     * 根据qid处理事情
     */
    private void handleQidUpdate() {
        // allQID_Update equal to 1 gives every qid the forced check.
        if (checkInfo.getUpdateInfo().getAllQID_Update() == TYPE_QID) {
            showUpdateNotification();
        } else {
            List<QIDInfo> qids = checkInfo.getUpdateInfo().getqID_list();
            // Only the first entry whose qid equals BaseApplication.QID decides; its version rule
            // then picks the forced check or the daily prompt.
            for (QIDInfo qidInfo : qids) {
                if (qidInfo != null) {
                    if (BaseApplication.QID.equals(qidInfo.getqID())) {
                        if (qidInfo.getAllversion_update() == TYPE_VERSION) {
                            //allversion_update为1表示检查更新
                            showUpdateNotification();
                        } else {
                            List<Integer> versions = qidInfo.getVersion_list();
                            if (versions.contains(AppInfoUtils.getVersionCode(activity))) {
                                showUpdateNotification();
                            } else {
                                showDailyNotification();
                            }
                        }
                        return;
                    }
                } else {
                    // A null entry ends the scan with neither check started, and entries after it
                    // are never looked at.
                    return;
                }
            }
            //没有匹配的qid
            showDailyNotification();
        }
    }

    /**
     * 检查更新
     */
    private void showUpdateNotification() {
        // Each call builds a fresh downloader and checker; checkVersion performs the forced
        // version check.
        ApkDownloader downloader = new ApkDownloader(activity, "notification");
        UpdateChecker checker = new UpdateChecker(activity, downloader);
        if (observer != null) {
            checker.silentMode = true;
            checker.addObserver(observer);
        }
        checker.checkVersion();
    }

    /**
     * 检查每日弹框
     */
    private void showDailyNotification() {
        // When the list and percentage rules reject, the only possible outcome is the
        // latest-version tip.
        if (!checkNormalState()) {
            showLatestTip();
        } else {

            long now = System.currentTimeMillis();
            long firstTime = SharedPrefUtils.getLong(DensityUtil.getContext(), "today_first_show_time", 0);
            // The very first call reads 0, so the gap exceeds a day and the flag is reset.
            boolean isMoreOneDay = now - firstTime > 24 * 60 * 60 * 1000;
            //判断当前日期和第一次显示的时间差是否超过一天
            if (isMoreOneDay) {
                // Example: shown Monday at 10:00; Tuesday at 09:00 is only 23 hours later, so the
                // flag stays false until after 10:00.
                SharedPrefUtils.setBoolean(DensityUtil.getContext(), "is_today_first_show", true);//更新每日弹框只第一次弹出标识符
            }
            boolean isTodayFirstShow = SharedPrefUtils.getBoolean(DensityUtil.getContext(), "is_today_first_show", true);
            //弹框强制弹出或者第一次打开的情况
            if (forceShow || isShowTime(now) && isTodayFirstShow) {
                ApkDownloader downloader = new ApkDownloader(activity, "notification");
                UpdateChecker checker = new UpdateChecker(activity, downloader);
                checker.manualCheck = showToast;
                if (observer != null) {
                    checker.silentMode = true;
                    checker.addObserver(observer);
                }
                checker.checkForUpdate(0);


                // Recording the show time starts the next 24-hour wait, and this happens after a
                // forced show too.
                SharedPrefUtils.setBoolean(DensityUtil.getContext(), "is_today_first_show", false);
                SharedPrefUtils.setLong(DensityUtil.getContext(), "today_first_show_time", now);
            }

        }
    }

    /**
     * 检查时下一次弹出时机
     *
     * @param now 当前时间
     *            true表示可以弹出
     *            false表示不可以弹出
     */
    private boolean isShowTime(long now) {
        // Install time in milliseconds is read from the "days" key; a missing key gives 0, so the
        // gap is then counted from the epoch.
        long installTime = SharedPrefUtils.getLong(DensityUtil.getContext(), "days", 0);
        List<Integer> list = new ArrayList<Integer>();
        list.add(0);
        list.add(3);
        list.add(6);
        list.add(12);
        list.add(24);

        // Example: 27 days since install gives 27 % 24 = 3, which is in the list, so the prompt
        // may show. 24 days reduces to 0, so within each 24-day round the allowed gaps are 0, 3, 6
        // and 12.
        int dayGap = (int) ((now - installTime) / (24 * 3600 * 1000));//和当前的天数差值
        //大于一轮之后取余
        if (dayGap >= 24) {
            dayGap = dayGap % 24;
        }
        //dayGap在给定的数组范围内表示可以弹出升级
        if (list.contains(Integer.valueOf(dayGap))) {
            return true;
        }
        return false;
    }

    /**
     * 判断返回的结果中详细的各个字段的判断
     *
     * @return
     */
    private boolean checkNormalState() {
        // A missing result or a normalState of 0 rejects. Otherwise matchesSj, which includes the
        // percentage roll, acts as a whitelist when iscontained is 1 and as a blacklist otherwise.
        boolean flag = true;
        // Stored here for containsVersion, which the matchers call later in this method.
        versionCode = AppInfoUtils.getVersionCode(activity);
        //如果返回的stateNormal字段为0或者为空表示不通过
        if (checkInfo == null || checkInfo.getNormalState() == 0) {
            flag = false;
        } else {
            normalInfo = checkInfo.getNormalSJInfo();
            int ismatch = normalInfo.getIscontained();//是否在名单内
            boolean result = matchesSj(normalInfo.getAllqidSJ(),
                    normalInfo.getAllVerSJ());
            //覆盖名单
            if (ismatch == 1) {
                flag = result;
            } else {//排除名单
                // Blacklist case: a match, including a successful roll, rejects; no match keeps
                // the default true.
                if (result) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * qid和version的SJ权限
     * allqidSJ 1：所有qid都有权限 否则：只有部分有权限
     * allVerSJ 1：所有的version都有权限 否则：只有部分有权限
     *
     * @param allqidSJ
     * @param allVerSJ
     * @return
     */
    private boolean matchesSj(int allqidSJ, int allVerSJ) {
        // Four cases by the two flags. All qids and all versions roll the percentage directly. All
        // qids with listed versions need versionCode in the list. Listed qids with all versions
        // need BaseApplication.QID in qidNameList. Both listed defer to matchQidVersion.
        boolean result = false;
        //如果所有的qid都符合的
        if (allqidSJ == TYPE_VERSION) {
            //如果version也是全局的，那么直接判断
            if (allVerSJ == TYPE_VERSION) {
                result = rollPercent(normalInfo.getPercent());
                //如果version只是其中的，那么遍历它的versionlist
            } else {
                //判断该机器的qid和版本号
                result = matchVersionPercent(normalInfo.getVerList(), normalInfo.getPercent());
            }
            //如果qid是部分有权限
        } else {
            //如果version有权限
            if (allVerSJ == TYPE_VERSION) {
                List<String> qidNameList = normalInfo.getQidNameList();
                if (qidNameList != null && qidNameList.size() != 0
                        && containsQid(BaseApplication.QID, qidNameList)) {
                    result = rollPercent(normalInfo.getPercent());
                }
                //如果version部分有权限，那么在比较qid的同时比较version
            } else {
                result = matchQidVersion();
            }

        }
        return result;

    }


    /**
     * 根据qid和version判断升级是否可以执行
     *
     * @return 可以执行升级返回true，不可以执行升级返回false
     */
    private boolean matchQidVersion() {
        // Only the first qid group containing BaseApplication.QID is tested, using its own version
        // list and percent; later groups are ignored even if that test fails.
        boolean flag = false;
        List<NormalSJQidInfo> qidList = normalInfo.getQidList();
        if (qidList != null && qidList.size() != 0) {
            for (int i = 0; i < qidList.size(); i++) {
                NormalSJQidInfo qidInfo = qidList.get(i);
                List<String> qidNameList = qidInfo.getQidNameList();
                if (qidNameList != null && qidNameList.size() != 0
                        && containsQid(BaseApplication.QID, qidNameList)) {
                    flag = matchVersionPercent(qidInfo.getVerList(), qidInfo.getPercent());
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 根据qid和version判断升级是否可以执行
     *
     * @return 可以执行升级返回true，不可以执行升级返回false
     */
    private boolean matchQidPercent() {
        // Unlike matchQidVersion, a matching group without the current version lets the scan
        // continue, and a group with allVerSJ equal to 1 passes without any roll.
        boolean flag = false;
        List<NormalSJQidInfo> qidList = normalInfo.getQidList();
        if (qidList != null && qidList.size() != 0) {
            for (int i = 0; i < qidList.size(); i++) {
                NormalSJQidInfo qidInfo = qidList.get(i);
                List<String> qidNameList = qidInfo.getQidNameList();
                if (qidNameList != null && qidNameList.size() != 0
                        && containsQid(BaseApplication.QID, qidNameList)) {
                    if (qidInfo.getAllVerSJ() == TYPE_VERSION) {
                        return true;
                    } else {
                        List<Integer> versionList = qidInfo.getVerList();
                        if (versionList != null && versionList.size() != 0
                                && containsVersion(versionCode, versionList)) {
                            return rollPercent(qidInfo.getPercent());
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 根据version和概率去判断是否可以执行更新
     *
     * @param versionList 存在的版本号
     * @param perecent    概率字符串（10/100）
     * @return 可以执行升级返回true，不可以执行升级返回false
     */
    private boolean matchVersionPercent(List<Integer> versionList, String perecent) {
        // A null or empty list rejects; the roll happens only when versionCode is listed.
        if (versionList != null && versionList.size() != 0) {
            if (containsVersion(versionCode, versionList)) {
                return rollPercent(perecent);
            }
        }
        return false;
    }

    /**
     * 当前qid是否在名单列表里面
     *
     * @param qid
     * @param qidNameList qidinfo的父节点
     */
    private boolean containsQid(String qid, List<String> qidNameList) {
        boolean flag = false;
        for (int i = 0; i < qidNameList.size(); i++) {
            String name = qidNameList.get(i);
            Log.d(LOG_TAG, "qid" + qid + "name" + name);
            // Null or empty strings never match, so a null or empty qid always returns false.
            if (qid != null && !qid.equals("") && name != null && !name.equals("")) {//名称
                if (qid.equals(name)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 当前版本号是否在允许升级的列表中
     *
     * @param verNum
     * @param versionList version_list的内容
     */
    private boolean containsVersion(int verNum, List<Integer> versionList) {
        boolean flag = false;
        for (int i = 0; i < versionList.size(); i++) {
            if (verNum == versionList.get(i)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 判断更新的可能性
     *
     * @param str 概率字符串（10/100）斜杠前面表示可以执行更新的可能，后面表示计算的基数
     *            return true表示可以进行更新
     *            return false表示不进行更新
     */
    private boolean rollPercent(String str) {
        // Example: "10/100" draws an integer from 1 to 100 and passes on 1–10, about 10%. A
        // numerator at or above the denominator always passes, and 0 never does. A string without
        // "/" or with non-numeric parts throws, and no caller here catches it.
        String[] percentStrings = str.split("/");
        int front = Integer.parseInt(percentStrings[0]);//分子
        int end = Integer.parseInt(percentStrings[1]);//分母
        int randomNumber = (int) (Math.random() * end + 1);//产生1到分母之间的数字
        if (randomNumber <= front) {
            return true;
        }
        return false;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        // Without a network, only the optional no-internet toast is shown and no request is made.
        if (!Utils.isNetworkAvailable(DensityUtil.getContext())) {
            if (showToast) {
                DensityUtil.showToast(activity, activity.getString(R.string.no_internet));
            }
            return;
        }
        RetrofitFactory.createCachedApi(ApiService.class).checkUpdateInfo().enqueue(new
                Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null) {
                    showLatestTip();
                } else {
                    String infoString = null;
                    try {
                        if (response != null && response.body() != null) {
                            // The body can be read only once; an IOException here is printed and
                            // no tip is shown.
                            infoString = response.body().string();
                        }
                        if (infoString != null) {
                            // The raw JSON is cached under "checkinfo" before it is handled.
                            SharedPrefUtils.setString(DensityUtil.getContext(), "checkinfo", infoString);
                            final String result = infoString;
                            // onCheckResult may open UI, so it is run through
                            // DensityUtil.runOnUiThread.
                            DensityUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onCheckResult(result);
                                }
                            });
                        } else {
                            showLatestTip();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request ends without any tip.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

        });
    }

    /**
     * 初始化qid
     */
    private void initQid() {
        // Runs after initQidAndUmeng, so BaseApplication.QID and "qidinfo" are already set here.
        String qid = SharedPrefUtils.getString(DensityUtil.getContext(), "app_qid", null);
        //配置走默认安装时间
        String defaultQID = SharedPrefUtils.getString(DensityUtil.getContext(), "qidinfo", null);
        if (TextUtils.isEmpty(qid)) { //第一次安装，生成qid
            // First run: "app_qid" becomes the qid plus the install day formatted as yyMMdd, and
            // that day is kept under "install_date" for later rebuilds.
            long l = System.currentTimeMillis();
            SimpleDateFormat date = new SimpleDateFormat("yyMMdd");//得到当前时间
            String format = date.format(new Date(l));
            SharedPrefUtils.setString(DensityUtil.getContext(), "install_date", format);
            qid = BaseApplication.QID + format;
            SharedPrefUtils.setString(DensityUtil.getContext(), "app_qid", qid);
        } else if (qid.contains("test")) {
            //版本升级能取到默认qid
            if (!TextUtils.isEmpty(defaultQID)) {
                // A stored "app_qid" containing "test" is rebuilt from "qidinfo" and the saved
                // install day, but only if "qidinfo" is non-empty.
                qid = defaultQID+SharedPrefUtils.getString(DensityUtil.getContext(), "install_date", "");
                SharedPrefUtils.setString(DensityUtil.getContext(), "app_qid", qid);
            }
        }
    }


    private void init() {
        // Order matters: initQid reads the qid that initQidAndUmeng stores.
        initQidAndUmeng();
        initQid();
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
        // Must be called before checkUpdate, because the observer is read when each UpdateChecker
        // is created; it also sets isUpdating.
        isUpdating = true;
    }

    /**
     * 初始化qid并配置友盟统计
     */
    public static void initQidAndUmeng() {
        //配置走默认安装时间
        String defaultQID = SharedPrefUtils.getString(DensityUtil.getContext(), "qidinfo", null);
        //获取哪种qid
        if (TextUtils.isEmpty(defaultQID)) {
            // A stored "qidinfo" wins; AppInfoUtils.getQid is used only when none is stored.
            defaultQID = AppInfoUtils.getQid(DensityUtil.getContext());
        }
        if (!TextUtils.isEmpty(defaultQID)) {
            // Registration with MobclickAgent happens only for a non-empty qid.
            MobclickAgent.a(createUmengInfo(defaultQID));
        }

        BaseApplication.QID = defaultQID;
        // Stored even when empty, so the next call falls back to AppInfoUtils.getQid again.
        SharedPrefUtils.setString(DensityUtil.getContext(), "qidinfo", BaseApplication.QID);
    }

    public static MobclickAgent.a_2 createUmengInfo(String qid) {
        MobclickAgent.a_2 agentWeb = new MobclickAgent.a_2(DensityUtil.getContext(), com.umeng.analytics.a_2.a(DensityUtil.getContext()), qid);
        return agentWeb;
    }
}
