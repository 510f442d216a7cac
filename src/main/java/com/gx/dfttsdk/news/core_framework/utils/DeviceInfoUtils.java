/*
 * Reads identifiers and environment facts about the app, device, network and SIM from platform
 * services. The identifier readers catch every exception, including the SecurityException thrown
 * when a permission is missing, and return a fixed fallback. getImei falls back to the Android id
 * instead. getAndroidId, getNetworkType and getOperatorType catch nothing, so platform errors pass
 * through. Every method that takes a Context needs a non-null one.
 */
package com.gx.dfttsdk.news.core_framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.apache.commons.lang3.StringUtils;

/**
 * Device and app facts sent with requests. Values the platform withholds (no permission, no SIM)
 * come back as the text "null", the same as the parameter defaults.
 */
public class DeviceInfoUtils {
    private static final String NULL_VALUE = "null";

    /**
     * Any failure, including NameNotFoundException, gives the fallback text.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return NULL_VALUE;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none, so that case gives the fallback
            // too.
            return StringUtils.isEmpty(info.versionName) ? NULL_VALUE : info.versionName;
        } catch (Exception e) {
            return NULL_VALUE;
        }
    }

    /**
     * The IMEI where the platform still gives it, otherwise the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId throws SecurityException without the phone-state permission, and for
                // ordinary apps on recent platform versions. Either way imei stays null and the
                // Android id is used.
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            imei = null;
        }
        // Chain: IMEI, else the Android id, else "null", so the result is never empty.
        return StringUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Settings.Secure.getString returns null when the value is unset. This call is not wrapped
        // in try.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return StringUtils.isEmpty(id) ? NULL_VALUE : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId is null without a SIM, which gives the fallback.
            String imsi = tm == null ? null : tm.getSubscriberId();
            return StringUtils.isEmpty(imsi) ? NULL_VALUE : imsi;
        } catch (Exception e) {
            return NULL_VALUE;
        }
    }

    /**
     * Stable id of this device: the Android id.
     */
    public static String getDeviceId(Context context) {
        // The same value as getAndroidId, so it can equal the value getImei falls back to.
        return getAndroidId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number is often null or empty when the SIM stores no number.
            String number = tm == null ? null : tm.getLine1Number();
            return StringUtils.isEmpty(number) ? NULL_VALUE : number;
        } catch (Exception e) {
            return NULL_VALUE;
        }
    }

    /**
     * Identical to getModel; getSystemVersion and getOsVersion likewise both give the release
     * string.
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVendor(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "wifi", "2g", "3g", "4g", or "" when there is no connection or the kind is unknown.
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No network, or one still connecting, gives "".
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Wi-Fi is tested before mobile. Any other type, such as ethernet or Bluetooth, gives "".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        // getSubtype names the radio technology. HSPAP gives "3g" and LTE gives "4g"; anything not
        // listed, newer technologies included, gives "".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "";
        }
    }

    /**
     * MAC address of the Wi-Fi interface as the platform reports it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            // Taken from the application context, so the manager is not tied to an activity. On
            // recent platform versions the system reports a fixed placeholder instead of the real
            // address, and that placeholder is returned unchanged.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return StringUtils.isEmpty(mac) ? NULL_VALUE : mac;
        } catch (Exception e) {
            return NULL_VALUE;
        }
    }

    /**
     * Carrier of the SIM: "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" other or none.
     */
    public static String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's numeric operator code as text, or empty without a SIM,
        // which gives "0".
        String operator = tm == null ? null : tm.getSimOperator();
        if (StringUtils.isEmpty(operator)) {
            return "0";
        }
        // Matching is exact and by string. "46001" gives "2", and any unlisted code gives "0".
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return "1";
            case "46001":
            case "46006":
            case "46009":
                return "2";
            case "46003":
            case "46005":
            case "46011":
                return "3";
            default:
                return "0";
        }
    }

    /**
     * The SDK version sent as "sdkver": the configured version name, or "null" when none is set.
     */
    public static String toSdkVersion(String ver) {
        // Null or empty gives the fallback text; any other value comes back unchanged.
        return StringUtils.isEmpty(ver) ? NULL_VALUE : ver;
    }
}
