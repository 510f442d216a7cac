/*
 * Walks ActivityManager's list of running processes and answers true at the first one whose
 * process name, or any package in its pkgList, equals packageName.
 */
package com.oa.eastfirst.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

    /**
     * 包名为 packageName 的应用是否有进程在运行（本应用调用时只能看到自己的进程）。
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The list is null when there are no running processes to report; that case answers false.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)) {
                return true;
            }
            // pkgList is checked so that a process with a different name still matches through the
            // packages it hosts.
            if (process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
