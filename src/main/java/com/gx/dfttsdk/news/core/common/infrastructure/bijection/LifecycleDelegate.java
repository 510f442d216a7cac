/*
 * BeamBaseActivity calls create, start and resume after its own super call, and pause, stop and
 * destroy before it.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

import android.os.Bundle;

/**
 * Receives the lifecycle of one activity.
 */
public interface LifecycleDelegate {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
