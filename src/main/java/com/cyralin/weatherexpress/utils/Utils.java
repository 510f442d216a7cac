/*
 * Provides static helpers used across the weather app: it writes event records to a local log
 * file, passes network, screen and version queries on to com.oa.eastfirst.util.Utils, and reads
 * device fields from Build, Settings and system services. It also reads report parameters from
 * SharedPrefUtils, caches DSP ads through ObjectCache and builds clothing suggestions. Many public
 * methods are aliases that call one shared method, so a change to logEvent, getDeviceId(Context)
 * or getVersion reaches all of their aliases. The clothing helpers share one lookup: levelIndex
 * turns a temperature word into the first index of EQUIPS, and getEquipNames and getEquipImages
 * then walk the same three outfits of five slots. The only mutable field is districtParams, which
 * setDistrictParams replaces whole.
 */
package com.cyralin.weatherexpress.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.common.utils.log.FileLog;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.oa.eastfirst.util.RegexUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计事件、设备和版本信息、广告上报参数等杂项工具
 */
public class Utils {

    /** 本地事件记录写到 ObjectCache 目录 Debug 下的这个文件 */
    private static final String EVENT_LOG_FILE = "event_log.txt";

    /** 首页当前城市的参数（code、level、type），由首页构建 */
    private static Map<String, String> districtParams = new HashMap<>();

    // ---------------------------------------------------------------- 本地事件记录

    /**
     * 把事件记入应用自己的本地事件记录（友盟统计另由调用方发送）。以下几个名字做的是同一件事。
     */
    public static void logEvent(String eventId) {
        // All the event aliases below end here, so each plain event is written with the tag
        // "event" to EVENT_LOG_FILE; where that file lives is decided inside FileLog.
        FileLog.log("event", eventId, EVENT_LOG_FILE);
    }

    public static void onEvent(String eventId) {
        logEvent(eventId);
    }

    public static void recordEvent(String eventId) {
        logEvent(eventId);
    }

    public static void trackEvent(String eventId) {
        logEvent(eventId);
    }

    public static void i(String eventId) {
        logEvent(eventId);
    }

    public static void reportEvent(String eventId) {
        logEvent(eventId);
    }

    /** 带附加属性的事件，属性为 null 时同 reportEvent(eventId) */
    public static void reportEvent(String eventId, Map<String, String> attributes) {
        // An empty map is treated like null, so no trailing " {}" is logged. Otherwise the message
        // is the id, a space and Map.toString(). For example, id "share" with {type=wx} logs
        // "share {type=wx}". Entry order follows the map passed in, which is unordered for a
        // HashMap.
        if (attributes == null || attributes.isEmpty()) {
            logEvent(eventId);
        } else {
            FileLog.log("event", eventId + " " + attributes, EVENT_LOG_FILE);
        }
    }

    // ---------------------------------------------------------------- 网络和界面

    public static boolean isNetworkAvailable(Context context) {
        // The network and screen queries in this section only pass the call on, so their results
        // and their null handling come from com.oa.eastfirst.util.Utils.
        return com.oa.eastfirst.util.Utils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return com.oa.eastfirst.util.Utils.isNetworkConnected(context);
    }

    /** 联网方式，见 NetworkUtils2.getNetworkType */
    public static String getNetworkType() {
        // Uses the application context from BaseApplication, so callers need no Context of their
        // own.
        return NetworkUtils2.getNetworkType(BaseApplication.getContext());
    }

    public static int getScreenWidth(Context context) {
        return com.oa.eastfirst.util.Utils.getScreenWidth(context);
    }

    public static int getStatusBarHeight(Activity activity) {
        return com.oa.eastfirst.util.Utils.getStatusBarHeight(activity);
    }

    /** 本应用是否在前台（有可见界面） */
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that case counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the first entry whose process name equals the package name decides the result.
            // A second process of the app has a suffixed name and is ignored.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 按天气文字取页面背景：6 点到 17 点算白天，其余算夜间。
     */
    public static int getWeatherBackgroundRes(Context context, String weather) {
        // Uses device-local time from the default-zone Calendar, read once per call.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String dayOrNight = hour > 6 && hour < 18 ? "day" : "night";
        // A null weather becomes "", so the key is then just "day" or "night". For example, "晴" at
        // 14:00 gives the key "晴day"; what that key maps to is decided in WeatherUtils.
        return WeatherUtils.getWeatherBgRes((weather == null ? "" : weather) + dayOrNight);
    }

    public static int getBackgroundResource(Context context, String weather) {
        // Alias; the context is passed along but getWeatherBackgroundRes never reads it.
        return getWeatherBackgroundRes(context, weather);
    }

    /**
     * 登录前检查：手机号和密码都要填，手机号格式要对，密码至少 6 位。不通过时提示原因。
     */
    public static boolean checkLoginInput(Context context, String account, String password) {
        // The checks run in order, and the first failure shows its toast and returns, so each call
        // shows at most one toast. For example, "1380013800" (10 digits) passes the empty check,
        // stops at the mobile check, and the password is never looked at.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(context, "请输入手机号码");
            return false;
        }
        if (!RegexUtils.isMobile(account)) {
            ToastUtils.show(context, "请输入正确手机号码");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(context, "请输入密码");
            return false;
        }
        // length() counts UTF-16 chars: "sunny" (5) is refused and "sunny2024" (9) passes.
        if (password.length() < 6) {
            ToastUtils.show(context, "密码位数不能低于6位");
            return false;
        }
        return true;
    }

    /** 打开系统安装界面安装 apk */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(apkUri(context, apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-Activity context such as the application. The read
        // grant lets the installer open the content URI built by apkUri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** 交给安装器的 apk 的 content URI（应用的 FileProvider，路径见 res/xml/file_paths.xml），Android 7 起不能传 file:// URI */
    public static Uri apkUri(Context context, File apkFile) {
        // The authority must equal the FileProvider authority declared in the manifest.
        // getUriForFile throws IllegalArgumentException for a file outside the configured paths,
        // and installApk does not catch it.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
    }

    public static boolean hasIndex(List<?> list, int index) {
        // A null-safe bounds check: for a list of size 3, indices 0 to 2 give true, while 3 and -1
        // give false.
        return list != null && index >= 0 && index < list.size();
    }

    // ---------------------------------------------------------------- 版本和设备

    public static int getVersionCode(Context context) {
        return com.oa.eastfirst.util.Utils.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return com.oa.eastfirst.util.Utils.getVersionName(context);
    }

    public static String getVersion() {
        // Reads the version name through the application context, so no Context parameter is
        // needed.
        return getVersionName(BaseApplication.getContext());
    }

    public static String getAppVersion() {
        return getVersion();
    }

    /** 应用版本名，取不到时用 defaultValue */
    public static String getVersionParam(String defaultValue) {
        String version = getVersion();
        // Both null and "" fall back to defaultValue.
        return TextUtils.isEmpty(version) ? defaultValue : version;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** 设备标识（ANDROID_ID） */
    public static String getDeviceId(Context context) {
        // This is the per-device Settings.Secure value and is unrelated to getImei.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        return getDeviceId(BaseApplication.getContext());
    }

    public static String getDeviceIdentifier(Context context) {
        return getDeviceId(context);
    }

    /**
     * IMEI。Android 10 起普通应用读不到，没有读电话状态权限时也读不到，这时为 ""。
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        // The check short-circuits, so on Android 10 and later the permission is not queried at
        // all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and a null id both end as "", so callers never get null.
        String imei = manager == null ? null : manager.getDeviceId();
        return imei == null ? "" : imei;
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Returns "" when the WifiManager, the connection info or the address is missing;
        // getMacAddress is read twice, once for the null check and once for the value.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    // ---------------------------------------------------------------- 上报参数

    /** 渠道号后缀：首次安装日期 yyMMdd（见 UpdateChecker2.initQid） */
    public static String getQidSuffix() {
        // Returns "" until "install_date" has been stored.
        return SharedPrefUtils.getString(BaseApplication.getContext(), "install_date", "");
    }

    public static String getChannelSuffix() {
        return getQidSuffix();
    }

    /** 百度广告上报的 position 字段：定位到的城市 */
    public static String getReportTag() {
        // Returns "" until "location_citys" has been stored.
        return SharedPrefUtils.getString(BaseApplication.getContext(), "location_citys", "");
    }

    public static String getChannel() {
        return getReportTag();
    }

    public static void setDistrictParams(Map<String, String> params) {
        // Keeps the caller's map reference rather than a copy, so later changes the caller makes
        // to it are seen here; null is stored as given.
        districtParams = params;
    }

    /**
     * 退出前保存待展示的 DSP 广告，回到前台时 BaseStatusBarActivity 从 ObjectCache("dsp", "dspcache") 读出来展示。
     */
    public static void saveAdList(List<DSPAdBean.DataBean> adList) {
        DSPAdBean bean = new DSPAdBean();
        // The list is copied into a new ArrayList, so later changes to the caller's list do not
        // alter the saved bean; a null adList throws NullPointerException here.
        bean.setData(new ArrayList<>(adList));
        // Saving under the same "dsp"/"dspcache" pair again replaces the previous list.
        ObjectCache.saveObject(BaseApplication.getContext(), "dsp", "dspcache", bean);
    }

    // ---------------------------------------------------------------- 穿衣指数

    /** 温度档位，与 LifeActivity 的文字一致 */
    private static final String[] TEMP_LEVELS = {"严寒", "寒冷", "较冷", "舒适", "较热", "炎热"};

    /** 每套搭配的 5 个位置：外套、内搭、下装、鞋、配饰 */
    private static final int SLOTS = 5;

    /** [档位][性别 0 女 1 男][套][位置]，null 为这一位置不穿 */
    private static final String[][][][] EQUIPS = {
            { // 严寒
                    {{"羽绒服", "高领毛衣", "加绒打底裤", "雪地靴", "围巾"},
                            {"长款棉服", "羊绒衫", "加厚牛仔裤", "短靴", "毛线帽"},
                            {"羊毛大衣", "保暖内衣", "加绒长裙", "长靴", "手套"}},
                    {{"羽绒服", "高领毛衣", "加绒长裤", "棉靴", "围巾"},
                            {"棉服", "羊毛衫", "加厚牛仔裤", "皮靴", "毛线帽"},
                            {"派克大衣", "保暖内衣", "加绒休闲裤", "雪地靴", "手套"}}},
            { // 寒冷
                    {{"呢子大衣", "毛衣", "打底裤", "短靴", "围巾"},
                            {"短款羽绒服", "针织衫", "牛仔裤", "运动鞋", null},
                            {"棉服", "卫衣", "毛呢半身裙", "长靴", null}},
                    {{"呢子大衣", "毛衣", "休闲裤", "皮鞋", "围巾"},
                            {"短款羽绒服", "卫衣", "牛仔裤", "运动鞋", null},
                            {"棉夹克", "毛衣", "工装裤", "短靴", null}}},
            { // 较冷
                    {{"风衣", "针织衫", "牛仔裤", "短靴", null},
                            {"夹克", "长袖衬衫", "半身裙", "单鞋", null},
                            {"薄毛衣", "打底衫", "休闲裤", "运动鞋", null}},
                    {{"风衣", "毛衣", "休闲裤", "皮鞋", null},
                            {"夹克", "长袖衬衫", "牛仔裤", "运动鞋", null},
                            {"卫衣", "长袖T恤", "运动裤", "板鞋", null}}},
            { // 舒适
                    {{"开衫", "长袖T恤", "牛仔裤", "帆布鞋", null},
                            {null, "连衣裙", null, "单鞋", null},
                            {"薄外套", "衬衫", "九分裤", "运动鞋", null}},
                    {{"薄外套", "长袖T恤", "休闲裤", "运动鞋", null},
                            {null, "长袖衬衫", "牛仔裤", "帆布鞋", null},
                            {"针织开衫", "T恤", "卡其裤", "板鞋", null}}},
            { // 较热
                    {{null, "短袖T恤", "牛仔短裤", "凉鞋", "遮阳帽"},
                            {null, "雪纺衫", "半身裙", "单鞋", null},
                            {null, "连衣裙", null, "凉鞋", "太阳镜"}},
                    {{null, "短袖T恤", "休闲短裤", "凉鞋", "遮阳帽"},
                            {null, "短袖衬衫", "九分裤", "帆布鞋", null},
                            {null, "POLO衫", "薄长裤", "运动鞋", "太阳镜"}}},
            { // 炎热
                    {{null, "吊带衫", "热裤", "凉拖", "遮阳帽"},
                            {null, "无袖连衣裙", null, "凉鞋", "太阳镜"},
                            {"防晒衫", "背心", "短裙", "凉鞋", "遮阳伞"}},
                    {{null, "背心", "沙滩裤", "凉拖", "遮阳帽"},
                            {null, "短袖T恤", "短裤", "凉鞋", "太阳镜"},
                            {"防晒衣", "速干T恤", "运动短裤", "运动鞋", null}}}
    };

    /** 未知档位（如温度读不出时的 ""）按舒适算 */
    private static int levelIndex(String tempLevel) {
        // Uses an exact string match. The order of TEMP_LEVELS must match the first index of
        // EQUIPS, because position i selects EQUIPS[i].
        for (int i = 0; i < TEMP_LEVELS.length; i++) {
            if (TEMP_LEVELS[i].equals(tempLevel)) {
                return i;
            }
        }
        // A level that is not in the list, null included (equals(null) is false), picks index 3
        // (舒适).
        return 3;
    }

    /**
     * 三套搭配的名称，如 "羽绒服、高领毛衣、加绒打底裤、雪地靴、围巾"
     *
     * @param sex 0 女，1 男
     */
    public static String[] getEquipNames(String tempLevel, int sex) {
        // Any sex value other than 1, including 0 and 2, selects the women's table.
        String[][] outfits = EQUIPS[levelIndex(tempLevel)][sex == 1 ? 1 : 0];
        String[] names = new String[outfits.length];
        for (int i = 0; i < outfits.length; i++) {
            StringBuilder sb = new StringBuilder();
            for (String item : outfits[i]) {
                if (item != null) {
                    // The separator is added only after the first non-null item, so null slots at
                    // the start leave no leading "、". For example, 舒适 for women, outfit 1 ({null,
                    // 连衣裙, null, 单鞋, null}) gives "连衣裙、单鞋".
                    if (sb.length() > 0) {
                        sb.append("、");
                    }
                    sb.append(item);
                }
            }
            names[i] = sb.toString();
        }
        return names;
    }

    /**
     * 三套搭配各 5 个位置的图片资源，不穿或没有图片的位置为 -1。
     * 图片是名为 equip_{w|m}_{档位0-5}_{套0-2}_{位置0-4} 的 drawable。
     *
     * @param sex 0 女，1 男
     */
    public static int[][] getEquipImages(String tempLevel, int sex) {
        Context context = BaseApplication.getContext();
        // The drawable name uses this index, so an unknown level loads the level-3 images, the
        // same as the names.
        int level = levelIndex(tempLevel);
        String[][] outfits = EQUIPS[level][sex == 1 ? 1 : 0];
        // SLOTS is fixed at 5, which matches the length of every outfit row in EQUIPS.
        int[][] images = new int[outfits.length][SLOTS];
        for (int i = 0; i < outfits.length; i++) {
            for (int slot = 0; slot < SLOTS; slot++) {
                int id = 0;
                if (outfits[i][slot] != null) {
                    // For example, 严寒 for women, outfit 0, slot 0 gives "equip_w_0_0_0"; null
                    // slots skip the lookup.
                    String name = "equip_" + (sex == 1 ? "m" : "w") + "_" + level + "_" + i + "_" + slot;
                    // getIdentifier returns 0 when no drawable has that name.
                    id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                }
                // A slot that is not worn and a missing drawable both become -1, so callers cannot
                // tell the two apart.
                images[i][slot] = id != 0 ? id : -1;
            }
        }
        return images;
    }
}
