/*
 * Keeps a list of activities guarded by the singleton's lock: push moves an activity to the end
 * without duplicating it, remove drops it, and back finishes the last one. Each pushed activity
 * stays referenced until it is removed.
 */
package com.gx.dfttsdk.sdk.news.business.manager;

import android.app.Activity;

import java.util.LinkedList;

/**
 * The SDK's open activities, newest last; activities join on create and leave on destroy.
 */
public class ActivityStackManager {
    private static volatile ActivityStackManager instance;
    private final LinkedList<Activity> activities = new LinkedList<>();

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    public synchronized void push(Activity activity) {
        activities.remove(activity);
        activities.addLast(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes the newest open activity.
     */
    public synchronized void back() {
        if (!activities.isEmpty()) {
            // Removing before finish means the later remove on destroy finds nothing, which is
            // harmless.
            activities.removeLast().finish();
        }
    }
}
