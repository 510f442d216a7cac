/*
 * Holds the process-wide HTTP state that BaseRequest.execute reads on every call. That state is
 * one OkHttpClient with 60-second connect, read and write timeouts, a Handler on the main looper
 * for posting results, and common parameters and headers merged beneath each request's own. The
 * static get and post only create a BaseRequest; the singleton itself is built lazily on the first
 * getInstance call. Cancelling by tag reaches calls in both of the dispatcher's lists.
 */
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
 * getInstance() gives the one instance, get(url) starts a GET and post(url) a POST.
 */
public class OkHttpUtils {
    private static final long DEFAULT_TIMEOUT_SECONDS = 60;

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Handler delivery;
    private final HttpParams commonParams = new HttpParams();
    private final HttpHeaders commonHeaders = new HttpHeaders();

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        // Runnables posted here run on the main thread, whichever OkHttp thread posts them.
        delivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * GET request
     */
    public static BaseRequest get(String url) {
        return new BaseRequest(url, "GET");
    }

    /**
     * POST request, parameters sent as a form
     */
    public static BaseRequest post(String url) {
        return new BaseRequest(url, "POST");
    }

    /**
     * Adds parameters sent with every later request; a request's own value for a key wins.
     */
    public OkHttpUtils addCommonParams(HttpParams params) {
        // addCommonParams and getCommonParams lock the same object, so a copy never sees a
        // half-applied merge.
        synchronized (commonParams) {
            commonParams.put(params);
        }
        return this;
    }

    /**
     * execute merges request parameters into the value returned here, so it must be a copy; the
     * shared set stays unchanged by any single request.
     */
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
        // A null tag returns without cancelling anything.
        if (tag == null) {
            return;
        }
        // A call moves from queued to running, so both lists are scanned. Tags are matched with
        // equals. A cancelled call reports onFailure, which execute turns into an "-1" error
        // unless the callback is no longer deliverable.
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
