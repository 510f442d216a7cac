package com.gx.dfttsdk.news.core_framework.worker;

import android.content.Context;

/**
 * base component
 */
public abstract class BaseComponent {

    /**
     * create component
     *
     * @param clazz class
     * @return component instance
     */
    public static final <T extends BaseComponent> T create(Class<T> clazz) {
        // Components are created through ComponentManager rather than their own constructors; the
        // hooks below are empty by default.
        return ComponentManager.create(clazz);
    }


    protected void onInit(Context context) {
    }


    protected void onAttach(Context context) {
    }

    /**
     * post runnable to worker
     *
     * @param runnable runnable
     */
    protected final void post(Runnable runnable) {
        ComponentManager.post(runnable);
    }

}
