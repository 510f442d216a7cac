/*
 * Sends form or multipart POST requests through one shared OkHttpClient and reports the outcome to
 * a RequestCallback on the main thread. request and upload only build the body, skipping null
 * parameter values, and hand it to send. send calls onStart on the caller's thread and enqueues
 * the call. On OkHttp's worker thread the response body is read, the HTTP status checked and the
 * text parsed into clazz. Every outcome is then posted to the main Handler, so callbacks never run
 * on the network thread. Success runs onMessage (when the reply has a msg), then onSuccess and
 * onFinish; any failure runs onError, then onFailure and onFinish.
 */
package com.oa.eastfirst.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 表单 POST 请求：应答按 clazz 解析（JSONObject、String 或 Gson 映射的类），回调都在主线程。
 */
public class NetworkUtils {

    /** 失败原因 */
    public enum NetworkFialEnum {
        /** 没连上或读写中断 */
        NET,
        /** 服务器返回非 2xx */
        SERVER,
        /** 应答解析不成 clazz */
        PARSE
    }

    /**
     * 请求回调。onSuccess 必须实现，其余按需覆盖。失败时先调 onFailure，它默认转给 onFail。
     */
    public static abstract class RequestCallback<T> {

        /**
         * Runs synchronously on the thread that called request or upload, before the call is
         * enqueued.
         */
        public void onStart(String url) {
        }

        public abstract void onSuccess(T result, String url);

        /**
         * An override that does not call super means onFail is no longer reached.
         */
        public void onFailure(NetworkFialEnum type, String message, String url) {
            onFail(type, message, url);
        }

        public void onFail(NetworkFialEnum type, String message, String url) {
        }

        /** 服务器应答带了 msg 字段时，先把它交出来 */
        public void onMessage(String msg) {
        }

        /** 请求失败时，失败原因的名字 */
        public void onError(String errorType) {
        }

        public void onFinish(String url) {
        }
    }

    /**
     * One client for all calls, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final Gson gson = new Gson();

    /**
     * 以表单 POST params 到 url。
     *
     * @param cacheTime 应答可用的缓存时长；调用方都传 0，不缓存，每次都走网络
     */
    public static <T> void request(Context context, final String url, Map<String, String> params,
                                   final Class<T> clazz, long cacheTime, final RequestCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        // A null map gives an empty form; entries with null values are left out rather than sent
        // as empty strings.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        send(url, new Request.Builder().url(url).post(body.build()).build(), clazz, callback);
    }

    /**
     * 以 multipart POST params 和图片文件 file（字段名 fileKey）到 url；应答和回调同 request。
     */
    public static <T> void upload(Context context, final String url, Map<String, String> params, String fileKey,
                                  File file, final Class<T> clazz, final RequestCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        // The file part is always labelled image/png, whatever the file holds, and uses the file's
        // own name as its filename.
        body.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        send(url, new Request.Builder().url(url).post(body.build()).build(), clazz, callback);
    }

    private static <T> void send(final String url, Request request, final Class<T> clazz,
                                 final RequestCallback<T> callback) {
        callback.onStart(url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, NetworkFialEnum.NET, e.getMessage(), url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    // The body is read before the status check, so it is consumed in both cases; a
                    // missing body becomes an empty string.
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    fail(callback, NetworkFialEnum.NET, e.getMessage(), url);
                    return;
                }
                // isSuccessful covers codes 200 to 299; e.g. a 404 reports SERVER with the message
                // "HTTP 404".
                if (!response.isSuccessful()) {
                    fail(callback, NetworkFialEnum.SERVER, "HTTP " + response.code(), url);
                    return;
                }
                final T result;
                final String msg;
                try {
                    // Parsing runs on the network thread; any exception here, including Gson's
                    // unchecked syntax errors, becomes a PARSE failure, and onSuccess is not
                    // called.
                    result = parse(text, clazz);
                    msg = readMessage(text);
                } catch (Exception e) {
                    fail(callback, NetworkFialEnum.PARSE, e.getMessage(), url);
                    return;
                }
                // result and msg are final locals, so the Runnable can carry them over to the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg != null) {
                            callback.onMessage(msg);
                        }
                        callback.onSuccess(result, url);
                        callback.onFinish(url);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String text, Class<T> clazz) throws JSONException {
        // String returns the raw text unchanged, even when it is empty.
        if (clazz == String.class) {
            return (T) text;
        }
        if (clazz == JSONObject.class) {
            return (T) new JSONObject(text);
        }
        // Gson returns null for empty input, e.g. an empty 200 body, which is turned into a
        // JSONException so that it counts as PARSE.
        T result = gson.fromJson(text, clazz);
        if (result == null) {
            throw new JSONException("empty response");
        }
        return result;
    }

    private static String readMessage(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Only a reply that is a JSON object can supply msg; arrays or plain text give null,
            // and onMessage is skipped.
            return json.has("msg") ? json.optString("msg") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static <T> void fail(final RequestCallback<T> callback, final NetworkFialEnum type,
                                 final String message, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onError gets the enum name, e.g. "NET", before onFailure gets the enum itself.
                callback.onError(type.name());
                callback.onFailure(type, message, url);
                callback.onFinish(url);
            }
        });
    }
}
