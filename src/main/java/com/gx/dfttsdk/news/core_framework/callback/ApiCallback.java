/*
 * Abstract callback for a raw OkHttp exchange: subclasses must implement onResponse, while
 * onFinish and onStatus do nothing unless overridden.
 */
package com.gx.dfttsdk.news.core_framework.callback;

import android.support.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;

public abstract class ApiCallback {

    public abstract void onResponse(boolean succeed, Request request, @Nullable Response response);

    public void onFinish(boolean succeed, @Nullable Response response, @Nullable Exception ex) {

    }

    public void onStatus(String what, String msg) {

    }

}
