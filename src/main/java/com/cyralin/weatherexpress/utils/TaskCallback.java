/*
 * Single-method callback signalling that some task has finished.
 */
package com.cyralin.weatherexpress.utils;

public interface TaskCallback {
    void onComplete();
}
