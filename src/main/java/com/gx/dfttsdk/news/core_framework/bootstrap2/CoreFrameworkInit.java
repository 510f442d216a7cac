package com.gx.dfttsdk.news.core_framework.bootstrap2;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.worker.ComponentManager;

/**
 * core framework init
 */
public final class CoreFrameworkInit {

    /**
     * init framework
     *
     * @param context context
     */
    public static void init(Context context) {
        // All framework setup is done by ComponentManager; this class only exposes it as the entry
        // point.
        ComponentManager.init(context);
    }

}
