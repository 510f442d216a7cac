/*
 * Lifecycle contract shared by the presenters: init, attach, start, stop and release, plus a
 * string message hook.
 */
package com.cyralin.weatherexpress.common.contract.base;

import android.content.Context;

import com.cyralin.weatherexpress.utils.ContextHolder;

public interface BasePresenter {

    /**
     * Interface fields are implicitly static and final, so this context is read once from
     * ContextHolder when the interface is initialised and is shared by every implementation.
     */
    Context appContext = ContextHolder.getInstance().getContext();

    /**
     * 初始化
     */
    void init();

    /**
     * 处理消息
     */
    void handleMessage(String message);

    /**
     * 开始
     */
    void start();

    /**
     * 停止
     */
    void stop();

    /**
     * 释放
     */
    void release();

    /**
     * 绑定
     */
    void attach();

}
