/*
 * Stand-in for the Baidu mobile native-ads SDK (BaiduNative), which no registry serves.
 * The ad service is not rebuilt: every request is answered, on the main thread, through the
 * listener's failure callback with NativeErrorCode.LOAD_AD_FAILED, so no ad is shown.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final BaiduNativeNetworkListener listener;

    /**
     * Both context and placeId are ignored here. The real SDK uses the placement id to choose
     * which ad slot to request.
     */
    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            }
        });
    }
}
