/*
 * Adds fixed headers, URL query parameters and body parameters to every request passing through
 * OkHttp. The Builder fills the four collections of a single instance, and build returns that same
 * instance, so builder calls made after build still change it. intercept copies the original
 * request, appends headers, adds URL parameters to the query string, then merges body parameters
 * into a form-urlencoded POST body, or into the query string for any other request, before passing
 * it down the chain.
 */
package com.cyralin.weatherexpress.common.data.http.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 对请求参数进行构造;
 *
 */
public class RequestParamInterceptor implements Interceptor {

    /**
     * Maps keep one value per key, so putting a repeated key keeps only the last value.
     */
    private Map<String, String> urlParams = new HashMap<>();
    private Map<String, String> bodyParams = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    /**
     * Complete "name: value" lines, each checked for a colon when it is added.
     */
    private List<String> rawHeaders = new ArrayList<>();
    /**
     * Private, so instances come only from Builder.
     */
    private RequestParamInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        /*
         * get old request
         */
        Request oldRequest = chain.request();
        /*
         * build new request
         */
        Request.Builder requestBuilder = oldRequest.newBuilder();
        // Starts from the original headers and adds to them, so a name already present gains a
        // second value instead of being replaced.
        Headers.Builder headerBuilder = oldRequest.headers().newBuilder();
        /*
         * add new headers
         */
        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }

        }
        if (rawHeaders.size() > 0) {
            for (String line : rawHeaders) {
                headerBuilder.add(line);
            }
        }
        requestBuilder.headers(headerBuilder.build());
        /*
         * add url param
         */
        if (urlParams.size() > 0) {
            addQueryParams(oldRequest, requestBuilder, urlParams);
        }
        /*
         * if method is post
         * and Content-Type is "x-www-form-urlencoded"
         * to build new request Body
         */
        if (oldRequest.method().equals("POST") && oldRequest.body().contentType().subtype()
                .equals("x-www-form-urlencoded")) {
            // Encodes only the configured body parameters; the original fields stay in the old
            // body text merged below.
            FormBody.Builder formBuilder = new FormBody.Builder();
            /*
             * add new param
             */
            if (bodyParams.size() > 0) {
                for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            /*
             * build new body
             */
            String oldParams = readBody(oldRequest.body());
            RequestBody formBody = formBuilder.build();
            // Both bodies become text so they can be joined: old "city=bj" plus new "v=2" gives
            // "city=bj&v=2". With no body parameters, the old text is reposted unchanged.
            String newParams = readBody(formBody);
            if (!TextUtils.isEmpty(newParams)) {
                oldParams += "&" + newParams;
            }
            // The rebuilt body is declared as UTF-8 form data, whatever charset the original used.
            requestBuilder.post(RequestBody
                    .create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"),
                            oldParams));
        } else {
            // Non-form requests, including GET, carry body parameters in the query string.
            addQueryParams(oldRequest, requestBuilder, bodyParams);
        }
        /*
         * build new request
         */
        return chain.proceed(requestBuilder.build());
    }

    /**
     * Builds from the original request's URL, not from a URL already set on requestBuilder, so the
     * URL from the last call is the one sent.
     */
    private void addQueryParams(Request oldRequest, Request.Builder requestBuilder,
            Map<String, String> queryParams) {
        /*
         * get old url builder
         */
        HttpUrl.Builder urlBuilder = oldRequest.url().newBuilder();
        /*
         * add new param
         */
        if (queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        /*
         * set new url
         */
        requestBuilder.url(urlBuilder.build());
    }

    /**
     * Writes the body into an in-memory buffer and reads it back as UTF-8; a null body or an
     * IOException yields an empty string.
     */
    private static String readBody(RequestBody body) {
        String paramStr = "";
        try {
            Buffer buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
                paramStr = buffer.readUtf8();
            } else {
                buffer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paramStr;
    }

    public static class Builder {

        /**
         * The single instance that every builder call changes and that build returns.
         */
        RequestParamInterceptor interceptor;

        public Builder() {
            interceptor = new RequestParamInterceptor();
        }

        public Builder addBodyParam(String key, String value) {
            interceptor.bodyParams.put(key, value);
            return this;
        }

        public Builder addBodyParams(Map<String, String> paramsMap) {
            interceptor.bodyParams.putAll(paramsMap);
            return this;
        }

        public Builder addHeader(String key, String value) {
            interceptor.headers.put(key, value);
            return this;
        }

        public Builder addHeaders(Map<String, String> headerParamsMap) {
            interceptor.headers.putAll(headerParamsMap);
            return this;
        }

        public Builder addRawHeader(String value) {

            // Throws IllegalArgumentException for a line with no colon, before storing it.
            if (value.indexOf(":") == -1) {
                throw new IllegalArgumentException("Unexpected header: " + value);
            }
            interceptor.rawHeaders.add(value);
            return this;
        }

        public Builder addRawHeaders(List<String> rawHeaders) {
            // Lines before a rejected one are already stored when the exception is thrown.
            for (String header : rawHeaders) {
                if (header.indexOf(":") == -1) {
                    throw new IllegalArgumentException("Unexpected header: " + header);
                }
                interceptor.rawHeaders.add(header);
            }
            return this;
        }

        public Builder addUrlParam(String key, String value) {
            interceptor.urlParams.put(key, value);
            return this;
        }

        public Builder addUrlParams(Map<String, String> paramsMap) {
            interceptor.urlParams.putAll(paramsMap);
            return this;
        }

        /**
         * Returns the same instance on every call rather than a copy.
         */
        public RequestParamInterceptor build() {
            return interceptor;
        }
    }
}
