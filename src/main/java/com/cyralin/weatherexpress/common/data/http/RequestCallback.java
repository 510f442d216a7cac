/*
 * Abstract callback that a request notifies when it ends, or when it fails with a message.
 */
package com.cyralin.weatherexpress.common.data.http;

public abstract class RequestCallback {
    /**
     * 请求结束
     */
    public abstract void onFinish();

    /**
     * 请求失败
     * @param errorMessage 错误信息
     */
    public abstract void onFail(String errorMessage);
}
