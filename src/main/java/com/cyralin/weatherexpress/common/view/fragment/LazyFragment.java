/*
 * Reports visibility changes to subclasses through onVisibleChanged. It fires true the first time
 * the fragment is both visible to the user and has a view, and fires false only after a true.
 * setUserVisibleHint handles hint changes once rootView is set, onViewCreated covers a fragment
 * that is already visible when its view is created, and onCreate clears both flags.
 */
package com.cyralin.weatherexpress.common.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * desc : 懒加载Fragment
 */

public abstract class LazyFragment extends Fragment {

    protected View rootView;
    private boolean viewInitialized;
    private boolean lazyLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Does nothing until a subclass assigns rootView.
        if (rootView != null) {
            viewInitialized = true;
            if (isVisibleToUser) {
                onVisibleChanged(true);
                lazyLoaded = true;
            } else {
                if (lazyLoaded) {
                    onVisibleChanged(false);
                    lazyLoaded = false;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetFlags();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only if no hint change has been handled since onCreate.
        if (!viewInitialized && getUserVisibleHint()) {
            onVisibleChanged(true);
            lazyLoaded = true;
        }
    }

    private void resetFlags() {
        viewInitialized = false;
        lazyLoaded = false;
    }

    protected void onVisibleChanged(boolean visible) {
        // default do nothing
    }
}
