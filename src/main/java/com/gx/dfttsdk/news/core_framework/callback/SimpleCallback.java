/*
 * Adapter for ResponseCallback that leaves handleResponse abstract. Every other hook is an empty
 * method, so a subclass overrides only the notifications it needs and ignores the rest.
 */
package com.gx.dfttsdk.news.core_framework.callback;

import android.support.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Response;

public abstract class SimpleCallback<ServerDataType, DataType> implements ResponseCallback<ServerDataType, DataType> {

    public void onError(String errorType, String msg, @Nullable Response response, @Nullable Exception ex) {
    }

    public void onResult(DataType data, ServerDataType serverData, Call call) {
    }

    public void onEvent(Object... msg) {
    }

    public void onFailure(Call call, Exception e) {
    }

    public void onResponseBody(Response response, String body) {

    }

    public void onMessage(String msg) {

    }

}
