/*
 * Callback with a single run method; its context constant is read from ContextHolder once, when
 * the interface is initialized.
 */
package com.cyralin.weatherexpress.common.callback;

import android.content.Context;

import com.cyralin.weatherexpress.utils.ContextHolder;

public interface ActionCallback {

    Context context = ContextHolder.getInstance().getContext();
    void run();
}
