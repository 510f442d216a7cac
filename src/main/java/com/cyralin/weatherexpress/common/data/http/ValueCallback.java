/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.cyralin.weatherexpress.common.data.http;

public interface ValueCallback<T> {
    void onValue(T value);
}
