/*
 * Collects one request step by step and runs it asynchronously. execute first lets the callback
 * add parameters, then layers the request's parameters and headers over copies of the common ones
 * from OkHttpUtils. It encodes them into the url for GET, or into a form body for any other
 * method. OkHttp reads and converts the body on its own thread. Every outcome is posted to the
 * main-thread handler and reaches the callback only if isDeliverable holds when the Runnable runs.
 */
package com.gx.dfttsdk.news.core_framework.net.okhttputils.request;

import android.os.Handler;

import com.gx.dfttsdk.news.core_framework.net.okhttputils.g.a_2;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpHeaders;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request being built: url, tag, parameters and headers. execute(callback) sends it through the
 * shared OkHttpClient; the callback's methods run on the main thread.
 */
public class BaseRequest {
    private final String url;
    private final String method;
    /**
     * Handed to the OkHttp request so that OkHttpUtils.cancelTag can find this call; null leaves
     * it untagged.
     */
    private Object tag;
    private final HttpParams params = new HttpParams();
    private final HttpHeaders headers = new HttpHeaders();

    public BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /**
     * tag
     */
    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * params
     */
    public BaseRequest params(HttpParams params) {
        // Each incoming key replaces every value this request already holds for it.
        this.params.put(params);
        return this;
    }

    /**
     * one parameter
     */
    public BaseRequest params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return this;
    }

    /**
     * one header
     */
    public BaseRequest headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * getParams
     */
    public HttpParams getParams() {
        // Returns the live object, not a copy, so changes made through it are sent.
        return params;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * execute
     */
    public <T> void execute(final a_2<T> callback) {
        // Runs first, so the callback's parameters are among the request's own and override common
        // ones in the merge below.
        callback.a(this);

        com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils http = com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils.getInstance();
        // Order matters: common parameters first, then the request's. For a key in both, the
        // request's list replaces the common one: common {uid=[0]} and request {uid=[7]} send
        // uid=7.
        HttpParams allParams = http.getCommonParams();
        allParams.put(params);
        HttpHeaders allHeaders = new HttpHeaders();
        // Same layering for headers: a request header with the same name overwrites the common
        // value.
        allHeaders.put(http.getCommonHeaders());
        allHeaders.put(headers);

        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : allHeaders.headersMap.entrySet()) {
            // builder.header replaces any earlier value, so each name is set once.
            builder.header(header.getKey(), header.getValue());
        }
        final Handler delivery = http.getDelivery();
        final Request request;
        try {
            // Only the exact text "GET" builds a query url. Every other method string sends the
            // parameters as a POST form.
            if ("GET".equals(method)) {
                builder.url(com.gx.dfttsdk.news.core_framework.net.okhttputils.utils.HttpUtils.a(url, allParams.urlParamsMap)).get();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, List<String>> entry : allParams.urlParamsMap.entrySet()) {
                    for (String value : entry.getValue()) {
                        // A null value becomes an empty field, as in the GET query.
                        form.add(entry.getKey(), value == null ? "" : value);
                    }
                }
                builder.url(url).post(form.build());
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            // A url that is not http(s) fails like a request that could not be sent.
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    // Posted, not called directly, so even this early failure reaches the callback
                    // on the main thread, after execute has returned, like every other outcome. No
                    // call exists yet, so call and response are null.
                    if (callback.isDeliverable()) {
                        callback.onError("-1", e.getMessage(), null, null, e);
                    }
                }
            });
            return;
        }
        // enqueue returns at once. The Callback methods run on OkHttp's threads, which is why
        // every outcome is posted to delivery.
        http.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback.isDeliverable()) {
                            callback.onError("-1", e.getMessage(), call, null, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // A non-2xx response is closed right away and reported with its status code as
                // text and its reason phrase, with no exception and no body passed on.
                if (!response.isSuccessful()) {
                    response.close();
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback.isDeliverable()) {
                                callback.onError(String.valueOf(response.code()), response.message(), call, response, null);
                            }
                        }
                    });
                    return;
                }
                final String body;
                // string() reads the whole body, and try-with-resources then closes it. A missing
                // body counts as "", which convertResponse turns into null data.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (final IOException e) {
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback.isDeliverable()) {
                                callback.onError("-1", e.getMessage(), call, response, e);
                            }
                        }
                    });
                    return;
                }
                // Parsing happens here, off the main thread. Gson signals bad input with
                // RuntimeExceptions, and those become the "-2" error below.
                T data = null;
                Exception parseError = null;
                try {
                    data = callback.convertResponse(body);
                } catch (RuntimeException e) {
                    parseError = e;
                }
                // Copied into finals so the Runnable can capture them.
                final T result = data;
                final Exception error = parseError;
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // One check guards both hooks, so onResponseBody and onSuccess or onError
                        // run together or not at all.
                        if (!callback.isDeliverable()) {
                            return;
                        }
                        // Runs even when parsing failed, before the "-2" error, so the raw text is
                        // available either way.
                        callback.onResponseBody(response, body);
                        if (error == null) {
                            callback.onSuccess(result, call, response);
                        } else {
                            callback.onError("-2", error.getMessage(), call, response, error);
                        }
                    }
                });
            }
        });
    }
}
