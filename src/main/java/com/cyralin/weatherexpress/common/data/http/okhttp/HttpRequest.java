/*
 * Sends GET and POST requests through one shared OkHttpClient and hands the response text back on
 * the main thread. Every get and post overload forwards to request. For GET it adds the parameters
 * to the URL, for POST it builds a body, then it enqueues the call and posts the callback through
 * mainHandler. getInstance must run before client is used, because the constructor is what creates
 * it. getSync runs a plain GET on the calling thread and returns the raw Response.
 */
package com.cyralin.weatherexpress.common.data.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *<p>描述：http请求的发送和接收</p>
 */

public class HttpRequest {

    /**
     * Applied separately to connect, write and read.
     */
    public static final long TIMEOUT_MILLIS = 15000;

    enum Method {
        GET,
        POST;
    }

    public static Handler mainHandler = new Handler(Looper.getMainLooper());                                            //主线程Handler
    /**
     * Volatile, so the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    public static volatile HttpRequest instance = null; // 防止多线程重复new实例
    public static OkHttpClient client;

    /**
     * Assigns the static client; runs once, through getInstance.
     */
    private HttpRequest() {
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .build();
    }

    public static HttpRequest getInstance() {
        if (instance == null) {
            synchronized (HttpRequest.class) {
                if (instance == null) {
                    instance = new HttpRequest();
                }
            }
        }
        return instance;
    }

    //get请求
    public void get(String url) {
        get(url, null, null);
    }

    public void get(String url, RequestParams parameters) {
        get(url, parameters, null);
    }

    public void get(String url, HttpCallback callback) {
        get(url, null, callback);
    }

    public void get(String url, RequestParams parameters, HttpCallback callback) {
        request(Method.GET, url, parameters, callback);
    }

    //post请求
    public void post(String url) {
        post(url, null, null);
    }

    public void post(String url, RequestParams parameters) {
        post(url, parameters, null);
    }

    public void post(String url, HttpCallback callback) {
        post(url, null, callback);
    }

    public void post(String url, RequestParams parameters, HttpCallback callback) {
        request(Method.POST, url, parameters, callback);
    }

    private void request(Method method, String url, RequestParams parameters,
            final HttpCallback callback) {
        // A null or empty URL returns without calling the callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Request.Builder build = new Request.Builder();
        switch (method) {
            case GET:
                if (parameters != null) {
                    url = buildUrl(url, parameters.getParams());
                }
                build.get();
                break;
            case POST:
                RequestBody body = null;
                if (parameters != null) {
                    // With no parameters or a null body, an empty body is posted so the request
                    // still uses POST.
                    body = parameters.getRequestBody();
                }
                build.post(body != null ? body : RequestBody.create(null, new byte[0]));
                break;
        }
        Request request = build.url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing response or body returns without calling either callback method.
                if (response == null || response.body() == null) {
                    return;
                }
                // Read on OkHttp's worker thread; only the finished string is passed to the main
                // thread. The status code is not checked, so an error status still reaches
                // onSuccess with its body.
                final String responseText = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(responseText);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failures and timeouts reach onFailure on the main thread; a null
                // callback makes both paths do nothing.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步Get请求
     */
    public Response getSync(String url) throws IOException {

        Request request = new Request.Builder()
                .url(url)
                .build();
        // Blocks the calling thread, and the caller owns the returned Response and must close it.
        // On Android this must not run on the main thread.
        return client.newCall(request).execute();
    }

    public String buildUrl(String urlature, ConcurrentHashMap<String, String> params) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(urlature);

        if (buffer.indexOf("?", 0) < 0 && params.size() > 0) {
            buffer.append("?");
        }
        String key;
        String value;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            buffer.append(key);
            buffer.append('=');
            buffer.append(value);
            buffer.append('&');
        }
        if (params.size() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }
}
