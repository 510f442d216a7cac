/*
 * Implements an OkHttp interceptor whose intercept returns null without calling the chain.
 */
package com.cyralin.weatherexpress.common.data.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class PlaceholderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }
}
