/*
 * Receives an HTTP request's outcome: response text, or the exception.
 */
package com.cyralin.weatherexpress.common.data.http.okhttp;

/**
 * desc : http请求结果回调
 *
*/

public interface HttpCallback {

    public void onSuccess(String result);

    public void onFailure(Exception ex);

}
