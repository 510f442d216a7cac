/*
 * Stand-in for the Bugtags bug-reporting SDK, which no registry serves.
 * Nothing is recorded or uploaded: the lifecycle and touch hooks the activities call just return.
 */
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

public class Bugtags {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
