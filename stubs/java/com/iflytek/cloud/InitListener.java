/*
 * Stand-in for the iFlytek speech SDK's init listener (InitListener), which no registry serves:
 * told once the speech engine is ready (code 0) or could not start (non-zero).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
