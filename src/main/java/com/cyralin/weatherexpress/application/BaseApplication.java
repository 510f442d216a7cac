/*
 * Application subclass that holds the process-wide static context and instance, many public static
 * flags and values that other screens read and write, and one-time startup work. attachBaseContext
 * sets the statics before onCreate. onCreate then records screen metrics and saved preferences,
 * prepares the city database, initialises sharing, image loading, the channel id and the news SDK,
 * and registers a lifecycle tracker. The instance also keeps its own list of activities, which
 * finishActivity closes together.
 */
package com.cyralin.weatherexpress.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.cyralin.weatherexpress.a.PreferenceKeys;
import com.cyralin.weatherexpress.airquality.UserSession;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.business.update.UpdateChecker2;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;
import com.cyralin.weatherexpress.database.DistrictDatabase;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.WeatherAdBean;
import com.cyralin.weatherexpress.utils.Utils;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：全局状态与上下文
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static Context context;

    /** 渠道 qid，由 UpdateChecker2.initQidAndUmeng 设置 */
    public static String QID;
    /** 待展示的 DSP 广告 */
    public static List<DSPAdBean.DataBean> mAdList = new ArrayList<>();
    /** 当前展示中的广告 */
    public static WeatherAdBean mShowedAd;
    public static boolean isLoadingAD = false;
    public static boolean isShow = false;
    public static boolean ISLOADING = false;
    public static boolean isShowCalenOrConsAd = false;
    public static boolean isNormalAdOpen = false;
    public static boolean isSelectedConstellation = false;
    public static boolean needClearCache = false;
    public static boolean isNightMode = false;
    public static boolean mIsAppOnForegroundB = true;
    /** 当前选择的星座名称 */
    public static String save_constellation_name = "";
    /**
     * Captured once in onCreate, so a later rotation does not update screenWidth or screenHeight.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Holds the density factor, not a pixel count: 3.0 on a 480 dpi screen, for example.
     */
    public static float px;
    /** 上次运行的版本号，未记录时为 -1 */
    public static int LASTVERSION = -1;
    public static long startAppTime;
    public static WeatherDetailFragment toNewsWeatherDetailFragment;
    public static WindowManager mWindowManager;
    public static WindowManager.LayoutParams wmParams;

    /**
     * Holds the activities registered through addActivity; finishActivity empties it.
     */
    private final List<Activity> activities = new LinkedList<>();

    /**
     * 上下文在 attachBaseContext 时即可用：清单中的广播接收器创建时就会读取配置
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set at the very start of onCreate, so it marks the app start before the slower
        // initialisation below.
        startAppTime = System.currentTimeMillis();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        px = metrics.density;
        // Falls back to -1 when no version was ever saved, matching the field's default.
        LASTVERSION = SharedPrefUtils.getInt(this, "lastCopyVersion", -1);
        // 城市库 district.db 从 assets 复制到 databases 目录（已有则不再复制）
        new DistrictDatabase(this).closeQuietly();
        save_constellation_name = SharedPrefUtils.getString(this, "constellation_name", "");
        UMShareAPI.get(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Must run before the news config below, which builds its qids from QID; otherwise they
        // would begin with the text "null".
        UpdateChecker2.initQidAndUmeng();
        // The news SDK: ids as the app's ad and report requests send them; the app holds no separate news id or key.
        DFTTSdkNewsConfig.getInstance().setAppId("TQKB").setAppKey("TQKB").setAppQid(QID + Utils.getQidSuffix()).setAppTypeId("TQKB")
                .setSoftType("tianqi").setSoftName("TQKBAndroid").setVer(Utils.getVersion()).setAdsQid(QID + Utils.getQidSuffix());
        // init takes the config filled in just above, so all the setters must run first.
        DFTTSdkNews.getInstance().init(this, DFTTSdkNewsConfig.getInstance());
        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    /**
     * 记录应用退到后台的时间（"back.home.time"），回到前台时 BaseStatusBarActivity 据此决定是否重新展示启动页
     */
    private class ForegroundTracker implements ActivityLifecycleCallbacks {
        /**
         * Number of activities between onStart and onStop; 0 means the app is in the background.
         */
        private int started;

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old value, so only the first visible activity (0 to
            // 1) marks the app as foreground. Moving between screens keeps the count above 0,
            // because the new activity starts before the old one stops.
            if (started++ == 0) {
                mIsAppOnForegroundB = true;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The pre-decrement fires when the last started activity stops (1 to 0), and the time
            // the app went to the background is saved.
            if (--started == 0) {
                mIsAppOnForegroundB = false;
                SharedPrefUtils.setLong(BaseApplication.this, PreferenceKeys.backHomeTime, System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The inflater comes from the application context, so views inflated with it do not get an
     * activity's theme.
     */
    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * 闹钟悬浮窗使用的 WindowManager 与布局参数
     */
    public static void intiWindowManager() {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays in place of
        // TYPE_PHONE.
        wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE lets key input go to the window below while the overlay is shown.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * 设置推送标签：城市天气、预警、空气污染、新闻
     */
    public static void opreateNotification(String weatherTag, String alertTag, String airPolluteTag, String newsTag) {
        // A HashSet drops duplicates, so two equal tags are sent once. JPush setTags replaces the
        // device's whole tag set with this one.
        Set<String> tags = new HashSet<>();
        tags.add(weatherTag);
        tags.add(alertTag);
        tags.add(airPolluteTag);
        tags.add(newsTag);
        JPushInterface.setTags(context, tags, null);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭选择城市过程中打开的页面
     */
    public void finishActivity() {
        // A copy is iterated so that removeActivity calls triggered by finishing cannot disturb
        // the loop; clear then drops any entries that are left.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public UserInfo getLoginBO() {
        // The session user is null when nobody is signed in, which is why callers such as
        // MyWalletActivity check it.
        return UserSession.getInstance(this).getUser();
    }
}
