/*
 * Collects unrelated static helpers: network and device queries, version info, MD5 hashing, time
 * and zodiac lookups, bitmap decoding and share screenshots. Most methods are stateless, and
 * several names are aliases of one implementation, so changing the implementation changes every
 * alias. Each screenshot method builds an ARGB_8888 bitmap and fills it with drawBackground. It
 * then draws a header, shifts the canvas down by the header's height and draws the content below
 * it. These methods read view sizes, so the views must already be laid out.
 */
package com.oa.eastfirst.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

import com.cyralin.weatherexpress.application.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

/**
 * 应用信息、网络状态、时间、星座、图片和截图等杂项工具
 */
public class Utils {

    /** 十二星座，从白羊座到双鱼座 */
    public static final String[] CONSTELLATION_NAMES = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    /**
     * 每个星座起始日（月*100+日），与 CONSTELLATION_NAMES 同序
     */
    private static final int[] CONSTELLATION_START_DAYS = {321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222, 120, 219};

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, because Calendar numbers Sunday as 1 and Saturday
     * as 7.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    // ---------------------------------------------------------------- 网络

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Available only says a network could be used; isNetworkConnected is stricter and also
        // requires an established connection.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Mobile data, ethernet and other types give false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which every caller treats
        // as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    // ---------------------------------------------------------------- 应用和设备

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here and "" in getVersionName stand for a package lookup that failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getVersionName() {
        // Uses the application context, so it can be called without a Context at hand.
        return getVersionName(BaseApplication.getContext());
    }

    public static String getVersion() {
        return getVersionName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 应用名称 */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getApp(Context context) {
        return getAppName(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int r(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtil.getStatusBarHeight(context);
    }

    /** 铃声模式为正常（非静音、非振动） */
    public static boolean isSoundOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate modes both count as off.
        return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * 小米设备走小米推送，推送开关要改的是小米推送而不是极光推送。
     */
    public static boolean needsNotificationGuard(Context context) {
        // Only the manufacturer string is compared, case-insensitively.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 悬浮窗是否要先取得运行时授权：目标版本 23（6.0）及以上的应用需要。
     */
    public static boolean needsOverlayPermission(Context context) {
        // Depends on the app's declared target version, not on the Android version the device
        // runs.
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    /**
     * 当前页面能否展示广告：上下文存在，且不是正在关闭的 Activity。
     */
    public static boolean canShowAd(Context context) {
        if (context == null) {
            return false;
        }
        // Non-Activity contexts, such as the application context, always count as able to show
        // ads; an Activity counts only until it starts finishing.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    // ---------------------------------------------------------------- 文本

    /** 密码提交前做 MD5，32 位小写十六进制 */
    public static String encodePassword(String password) {
        return md5(password);
    }

    public static String encryptPassword(String password) {
        return md5(password);
    }

    public static String encrypt(String password) {
        return md5(password);
    }

    /** 由 url 得到可作文件名的字符串（url 的 MD5），同一 url 总得到同一名字 */
    public static String toFileName(String url) {
        return md5(url);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashing UTF-8 bytes gives the same result on every device for the same text, Chinese
            // characters included.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0..255, and %02x pads it to two
                // digits, e.g. -1 gives "ff" and 10 gives "0a"; the 16 digest bytes give 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // Both checked exceptions are wrapped in an unchecked one, so callers need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    /** 汉字转拼音（小写无声调），转换失败时为 "" */
    public static String getPinyin(String chinese) {
        try {
            // Any exception from the conversion is swallowed and turned into "".
            return PinyinUtils.toPinyin(chinese);
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- 时间和星座

    /** 当前小时，0-23，也是 24 小时预报列表的下标 */
    public static int getCurrentHour() {
        // Uses the device's default time zone, so the index follows local time.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentHourIndex() {
        return getCurrentHour();
    }

    public static int getHour() {
        return getCurrentHour();
    }

    public static int getHourOfDay() {
        return getCurrentHour();
    }

    /** 如 "星期一" */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 生日所在的星座，如 3 月 21 日为 "白羊座"
     *
     * @param month 1-12
     */
    public static String getConstellationName(int month, int day) {
        // Encodes the date as month*100+day, e.g. March 21 becomes 321, so plain int comparison
        // follows calendar order within a year.
        int date = month * 100 + day;
        // 12 月 22 日以后和 1 月 20 日以前是摩羯座，其余按起始日往回找
        int index = 9;
        // The loop picks the largest start day not after the date. Jan 10 is 110, below every
        // start day, so the default 9 (摩羯座) stays. Dec 25 is 1225 and also lands on 1222 at index
        // 9. Feb 19 is 219 and picks 219 at index 11 (双鱼座).
        int best = -1;
        for (int i = 0; i < CONSTELLATION_START_DAYS.length; i++) {
            int start = CONSTELLATION_START_DAYS[i];
            if (start <= date && start > best) {
                best = start;
                index = i;
            }
        }
        return CONSTELLATION_NAMES[index];
    }

    public static String getConstellation(int month, int day) {
        return getConstellationName(month, day);
    }

    // ---------------------------------------------------------------- 图片

    /**
     * 按 2 的幂缩小采样读入资源图片，使其不比 reqWidth x reqHeight 小。
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // Doubling stops before either side would drop below the request. E.g. a 2000x1500 image
        // with a 400x300 request goes to 2, then 4 (500x375), and stops before 8 (250x187), so it
        // decodes at 500x375. A request larger than the image keeps 1.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        // Must be reset, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** 读入 uri 指向的图片，读不出时为 null */
    public static Bitmap loadImage(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null, without throwing, when the data is not an image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both paths, so the stream is closed whether decoding worked or not.
            FileUtils.closeQuietly(in);
        }
    }

    /** 缩放到正好 width x height；null 原样返回 */
    public static Bitmap scaleImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The aspect ratio is not kept; filtering is on for smoother results.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // ---------------------------------------------------------------- 截图分享

    /** 当前页面整屏截图 */
    public static Bitmap getShareImage(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view renders the whole window content into the bitmap without touching
        // the screen.
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 天气页分享图：见 captureList */
    public static Bitmap captureWeatherBitmap(Context context, ListView listView, Bitmap background, View header) {
        return captureList(listView, background, header);
    }

    /** 景点天气页分享图：见 captureList */
    public static Bitmap captureScenicBitmap(Context context, ListView listView, Bitmap background, View header) {
        return captureList(listView, background, header);
    }

    /** 景点列表页分享图：见 captureList */
    public static Bitmap captureTouristBitmap(Context context, ListView listView, Bitmap background, View header) {
        return captureList(listView, background, header);
    }

    /**
     * 星座页分享图：日期栏在上，下面是滚动区的全部内容（不只是可见部分）。
     */
    public static Bitmap createShareBitmap(ScrollView scrollView, View dateView, Context context) {
        // The scroll view's single child holds the full content, so its height includes the part
        // scrolled out of view; an empty scroll view is drawn itself instead.
        View content = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : scrollView;
        int width = scrollView.getWidth();
        int headerHeight = dateView.getHeight();
        // E.g. a 120 px date bar over 3000 px of content gives a bitmap 3120 px tall.
        Bitmap bitmap = Bitmap.createBitmap(width, headerHeight + content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Passing null makes the background come from the scroll view's nearest ancestor that has
        // one.
        drawBackground(canvas, scrollView, null);
        dateView.draw(canvas);
        // save and restore limit the translate to the content, so the canvas is back at the origin
        // afterwards.
        canvas.save();
        canvas.translate(0, headerHeight);
        content.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * header 画在最上面，下面接列表当前显示的内容。底色取 background，为 null 时取列表外层第一个有背景的
     * 父布局的背景（天气页的天气背景图），都没有时为白色。
     */
    private static Bitmap captureList(ListView listView, Bitmap background, View header) {
        // A missing header just leaves no space above the list.
        int headerHeight = header != null ? header.getHeight() : 0;
        Bitmap bitmap = Bitmap.createBitmap(listView.getWidth(), headerHeight + listView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas, listView, background);
        if (header != null) {
            header.draw(canvas);
        }
        canvas.save();
        canvas.translate(0, headerHeight);
        // ListView only has child views for the rows on screen, so only what is currently visible
        // ends up in the image.
        listView.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    private static void drawBackground(Canvas canvas, View view, Bitmap background) {
        if (background != null) {
            // The supplied background is stretched over the whole bitmap, header area included.
            canvas.drawBitmap(Bitmap.createScaledBitmap(background, canvas.getWidth(), canvas.getHeight(), true), 0, 0, null);
            return;
        }
        ViewParent parent = view.getParent();
        // Stops once the parent is no longer a ViewGroup, which happens above the top of the view
        // hierarchy.
        while (parent instanceof ViewGroup) {
            Drawable drawable = ((ViewGroup) parent).getBackground();
            if (drawable != null) {
                // Drawing a new, mutated drawable from the constant state keeps setBounds from
                // changing the background shown on screen; without a constant state, the original
                // drawable is drawn.
                Drawable copy = drawable.getConstantState() != null
                        ? drawable.getConstantState().newDrawable().mutate() : drawable;
                copy.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                copy.draw(canvas);
                return;
            }
            parent = parent.getParent();
        }
        // Reached only when no ancestor has a background.
        canvas.drawColor(Color.WHITE);
    }
}
