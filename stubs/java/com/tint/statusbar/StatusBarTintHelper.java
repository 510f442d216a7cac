/*
 * Stand-in for the com.tint.statusbar status-bar tint helper, which no registry serves.
 * It hands on to the served systembartint library: setTintEnabled switches the status-bar tint
 * on or off and setTintColor sets its colour (SystemBarTintManager).
 */
package com.tint.statusbar;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarTintHelper {

    private final SystemBarTintManager tintManager;

    public StatusBarTintHelper(Activity activity) {
        tintManager = new SystemBarTintManager(activity);
    }

    public void setTintEnabled(boolean enabled) {
        tintManager.setStatusBarTintEnabled(enabled);
    }

    public void setTintColor(int color) {
        tintManager.setTintColor(color);
    }
}
