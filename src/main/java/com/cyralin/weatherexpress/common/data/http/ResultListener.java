/*
 * Callback with two result paths: a status code with a text message, or a status code with typed
 * data.
 */
package com.cyralin.weatherexpress.common.data.http;

public interface ResultListener<T> {
    /**
     * 文本结果回调
     * @param code 状态码
     * @param msg 信息
     */
    void onResultText(int code, String msg);

    /**
     * 数据结果回调
     * @param code 状态码
     * @param data 数据
     */
    void onResult(int code, T data);
}
