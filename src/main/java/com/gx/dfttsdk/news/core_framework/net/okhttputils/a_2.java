package com.gx.dfttsdk.news.core_framework.net.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.gx.dfttsdk.news.core_framework.net.okhttputils.request.BaseRequest;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpHeaders;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpParams;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry of the HTTP layer (OkHttpUtils): one shared OkHttpClient, the parameters and headers sent
 * with every request, and the main-thread handler that callbacks are delivered on.
 * a() is getInstance, a(url) starts a GET and b(url) a POST.
 */
public class a_2 {
    private static final long DEFAULT_TIMEOUT_SECONDS = 60;

    private static volatile a_2 instance;

    private final OkHttpClient okHttpClient;
    private final Handler delivery;
    private final HttpParams commonParams = new HttpParams();
    private final HttpHeaders commonHeaders = new HttpHeaders();

    private a_2() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        delivery = new Handler(Looper.getMainLooper());
    }

    public static a_2 a() {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new a_2();
                }
            }
        }
        return instance;
    }

    /**
     * GET request
     */
    public static BaseRequest a(String url) {
        return new BaseRequest(url, "GET");
    }

    /**
     * POST request, parameters sent as a form
     */
    public static BaseRequest b(String url) {
        return new BaseRequest(url, "POST");
    }

    /**
     * Adds parameters sent with every later request; a request's own value for a key wins.
     */
    public a_2 a(HttpParams params) {
        synchronized (commonParams) {
            commonParams.put(params);
        }
        return this;
    }

    public HttpParams getCommonParams() {
        HttpParams copy = new HttpParams();
        synchronized (commonParams) {
            copy.put(commonParams);
        }
        return copy;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /**
     * Cancels the queued and running calls that were made with this tag.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
