/*
 * Callback for a request: start, data with optional subscription, error.
 */
package com.cyralin.weatherexpress.airquality;

public interface RequestCallback<T> {
    void onStart();

    void onDataSubscribed(T data, rx.Subscription bindingToDestroy);

    void onData(T data);

    void onError(T data);

}
