/*
 * Collects request parameters through chained put calls into one concurrent map. That map is
 * either read directly with getParams or turned into an OkHttp form body for a POST.
 */
package com.cyralin.weatherexpress.common.data.http.okhttp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * HttpRequest的请求参数：GET时拼在地址后，POST时作为表单提交。
 */
public class RequestParams {

    /**
     * ConcurrentHashMap accepts no null keys or values, so put with a null value throws
     * NullPointerException.
     */
    private final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

    public RequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ConcurrentHashMap<String, String> getParams() {
        return params;
    }

    /**
     * The parameters as a form body, or null when there are none.
     */
    public RequestBody getRequestBody() {
        // Callers get null, not an empty form, when nothing was put.
        if (params.isEmpty()) {
            return null;
        }
        FormBody.Builder builder = new FormBody.Builder();
        // Fields are added in the map's iteration order, which need not match the order of the put
        // calls.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
