/*
 * Receives a converted result together with the raw server data and the OkHttp response, which may
 * be null.
 */
package com.gx.dfttsdk.news.core_framework.callback;

import android.support.annotation.Nullable;

import okhttp3.Response;

public interface ResponseCallback<ServerDataType, DataType> {
    void handleResponse(DataType data, ServerDataType serverData, @Nullable Response response);
}
