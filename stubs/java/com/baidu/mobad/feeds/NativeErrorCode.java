/*
 * Stand-in for the Baidu mobile native-ads SDK's error code (NativeErrorCode), which no registry
 * serves: the reason BaiduNative gives when a request brings no ad.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
