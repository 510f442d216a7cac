/*
 * In onCreate this activity base takes two delegates from InfrastructureRegistry and then forwards
 * its lifecycle to the second one. The expansion delegate falls back to a plain ExpansionDelegate
 * when no factory is registered. The lifecycle delegate is optional, so every forward checks it
 * for null.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.expansion;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gx.dfttsdk.news.core.common.infrastructure.InfrastructureRegistry;
import com.gx.dfttsdk.news.core.common.infrastructure.bijection.LifecycleDelegate;
import com.gx.dfttsdk.news.core.common.infrastructure.bijection.LifecycleDelegateFactory;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegateFactory;

/**
 * Activity base that takes its expansion (progress/error pages) and lifecycle delegates from
 * the factories registered in InfrastructureRegistry.
 */
public class BeamBaseActivity extends FragmentActivity {
    private ExpansionDelegate expansionDelegate;
    private LifecycleDelegate lifecycleDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExpansionDelegateFactory expansionFactory = InfrastructureRegistry.getExpansionDelegateFactory();
        // The fallback gives every activity an expansion delegate when no factory is registered.
        expansionDelegate = expansionFactory == null ? new ExpansionDelegate(this) : expansionFactory.create(this);
        LifecycleDelegateFactory lifecycleFactory = InfrastructureRegistry.getLifecycleDelegateFactory();
        lifecycleDelegate = lifecycleFactory == null ? null : lifecycleFactory.create(this);
        if (lifecycleDelegate != null) {
            // Forwarded after super.onCreate, so the delegate sees an activity that the framework
            // has already created.
            lifecycleDelegate.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Teardown forwards before super and set-up after it, so the delegate always runs while
        // the activity is still in its current state.
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Null until onCreate has run.
     */
    public ExpansionDelegate getExpansionDelegate() {
        return expansionDelegate;
    }
}
