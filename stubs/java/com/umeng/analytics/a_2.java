/*
 * Stand-in for the Umeng analytics SDK's configuration reader (obfuscated name a_2), which no
 * registry serves. a(ctx) returns the app key the app declares in its manifest meta-data
 * "UMENG_APPKEY", or null when there is none.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class a_2 {

    /** The app key from the manifest meta-data, or null. */
    public static String a(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("UMENG_APPKEY");
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package is always present; nothing to read otherwise
        }
        return null;
    }
}
