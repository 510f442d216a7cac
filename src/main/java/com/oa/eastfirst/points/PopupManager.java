/*
 * Queues popup dialogs and shows them one at a time on an Activity's window, acting as Observer of
 * each dialog. createPopup builds the view for config.type, wraps it in an ObservableDialog,
 * enqueues it and subscribes to it; callers then call delayCheck, which posts MSG_CHECK to the
 * handler. MSG_CHECK shows the head of the queue only when the Activity has a window token, is on
 * top and no popup is busy, and otherwise retries every 2000 ms. A closing dialog notifies update,
 * which clears busy and checks again after 1000 ms.
 */
package com.oa.eastfirst.points;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PopupManager implements Observer {
    private static final String TAG = PopupManager.class.getSimpleName();
    public static final int MSG_CHECK = 0;
    public static final int MSG_SHOW_NEXT = 1;
    public static final int TYPE_DEFAULT = 0;
    /**
     * 当前有弹窗正在显示时为true
     */
    boolean busy;
    /**
     * Pending dialogs in creation order; poll removes the dialog being shown, so the queue holds
     * only the ones still waiting.
     */
    private ConcurrentLinkedQueue<ObservableDialog> queue = new ConcurrentLinkedQueue<>();
    private static PopupManager instance;
    private Activity activity;

    public PopupManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 静态方法，得到管理器实例
     */
    public static PopupManager getInstance(Activity activity) {
        // A null activity on the first call leaves instance null, and null is returned; later
        // calls with a null activity keep the last Activity.
        if (instance == null && activity != null) {
            instance = new PopupManager(activity);
        }
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }
    /**
     * 判断指定的Activity当前是否显示在最前面
     */
    public static boolean isTopActivity(Context mContext, String className) {
        if (mContext == null || TextUtils.isEmpty(className)) {
            return false;
        }

        boolean isTop = false;
        // Compares className with the top Activity of the most recently running task; a null or
        // empty task list gives false.
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获取正在运行的任务栈（Task）列表
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                .getRunningTasks(1);
        if (runningTaskInfos != null) {
            if (runningTaskInfos.size() > 0) {
                isTop = className.equals(runningTaskInfos.get(0).topActivity
                        .getClassName());
            }
        }
        return isTop;
    }
    /**
     * MSG_CHECK：检查能否显示队列中的下一个弹窗；MSG_SHOW_NEXT：自动关闭弹窗
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the looper of the thread that created this manager, so showing and
            // dismissing happen there.
            switch (msg.what) {
                case MSG_CHECK:
                    synchronized (queue) {
                        if (!queue.isEmpty()) {
                            if (activity != null && !activity.isFinishing()) {
                                boolean activityPrepared = false;
                                if (activity.getWindow() != null) {
                                    View decor = activity.getWindow().getDecorView();
                                    // A non-null window token means the decor view is attached, so
                                    // a popup can be anchored to it.
                                    if (decor != null && decor.getWindowToken() != null) {
                                        activityPrepared = true;
                                        Log.d(TAG, "activityPrepared getWindowToken");
                                    }
                                }
                                // All three conditions must hold. When busy, no retry is scheduled
                                // here, because update posts the next check once the visible popup
                                // closes.
                                if (activityPrepared && !busy
                                        && isTopActivity(activity, activity.
                                        getComponentName().getClassName())) {
                                    showNextPopup();
                                } else if (!busy) {
                                    // Removing first keeps at most one pending check, retried 2000
                                    // ms later.
                                    handler.removeMessages(MSG_CHECK);
                                    handler.sendEmptyMessageDelayed(MSG_CHECK, 2000);
                                }
                            }
                        }
                    }
                    break;
                case MSG_SHOW_NEXT:
                    synchronized (queue) {
                        // Dismisses the auto-closing dialog carried in msg.obj, skipped once the
                        // Activity is finishing.
                        if (activity != null && !activity.isFinishing() && (msg.obj != null)
                                && (msg.obj instanceof ObservableDialog)) {
                            ((ObservableDialog) msg.obj).dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public synchronized ObservableDialog createPopup(View view, Context context,
                                                     final DialogConfig config) {
        PopupDialogView p;
        switch (config.type) {
            case 2:
                p = new SignInPopup(view, context, config);
                break;
            case 3:
                p = new WumaiPopup(view, context, config);
                break;
            default:
                p = new CommonPopupDialog(view, context, config);
                break;
        }
        // The type switch always assigns p, and a new dialog is never null, so every created
        // dialog is queued and observed.
        ObservableDialog d = new ObservableDialog(p, config.listener);


        if (d != null) {
            queue.add(d);
            d.addObserver(this);
        }
        return d;
    }

    /**
     * 开始下一个队列
     */

    private synchronized void showNextPopup() {
        synchronized (queue) {
            if (!queue.isEmpty()) {
                // Drops any auto-dismiss timer still pending from an earlier popup before one is
                // scheduled for this dialog.
                handler.removeMessages(MSG_SHOW_NEXT);
                ObservableDialog d = queue.poll();
                PopupDialogView p = d.getController();
                if (p != null) {
                    DialogConfig config = p.getConfig();
                    if (config.autoDismiss) {
                        Message m = Message.obtain();
                        m.obj = d;
                        m.what = MSG_SHOW_NEXT;
                        // The message carries the dialog itself, so the timer dismisses exactly
                        // this popup after delayMillis.
                        handler.sendMessageDelayed(m, config.delayMillis);
                    }
                }
                Log.d(TAG, "showFirstIfNotBlocked");
                d.show();
                // busy stays true until update receives a map with the key MSG_CHECK.
                busy = true;
            }
        }
    }

    /**
     * 弹窗关闭后通知管理器检查下一个
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only a HashMap holding the key MSG_CHECK, boxed as 0, counts as a close notice. Other
        // data is ignored, and data of another type would throw ClassCastException. Both branches
        // then schedule a check in 1000 ms.
        if (data != null && ((HashMap) data).containsKey(MSG_CHECK)) {
            busy = false;
            if (!queue.isEmpty()) {
                delayCheck(1000);
            } else {
                delayCheck(1000);
            }
        }
    }

    public void delayCheck(long delayMillis) {
        handler.removeMessages(MSG_CHECK);
        // Removing before sending merges repeated requests into one check, timed by the latest
        // call.
        handler.sendEmptyMessageDelayed(MSG_CHECK, delayMillis);
    }
}
