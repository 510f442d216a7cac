/*
 * Singleton that returns BaseApplication.getContext on each call; it keeps no context of its own.
 */
package com.cyralin.weatherexpress.utils;

import android.content.Context;

import com.cyralin.weatherexpress.application.BaseApplication;

/**
 * 给拿不到 Context 的地方提供应用上下文
 */
public class ContextHolder {

    private static final ContextHolder instance = new ContextHolder();

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return BaseApplication.getContext();
    }
}
