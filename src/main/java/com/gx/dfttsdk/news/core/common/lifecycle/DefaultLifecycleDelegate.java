/*
 * Keeps the one activity it was made for and uses the ActivityStackManager singleton only at
 * create and destroy. The other lifecycle steps do nothing.
 */
package com.gx.dfttsdk.news.core.common.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.LifecycleDelegate;
import com.gx.dfttsdk.sdk.news.business.manager.ActivityStackManager;

/**
 * Keeps the SDK's activity stack: an activity joins it when created and leaves it when
 * destroyed.
 */
public class DefaultLifecycleDelegate implements LifecycleDelegate {
    private final Activity activity;

    public DefaultLifecycleDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs when BeamBaseActivity forwards onCreate, after its super.onCreate.
        ActivityStackManager.getInstance().push(activity);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Runs before the activity's super.onDestroy, because BeamBaseActivity forwards destroy
        // first.
        ActivityStackManager.getInstance().remove(activity);
    }
}
