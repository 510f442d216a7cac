/*
 * Stand-in for the Baidu mobile native-ads SDK's ad (NativeResponse), which no registry serves:
 * the members the app's ad cards call. The stand-in BaiduNative never delivers one.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

public interface NativeResponse {

    boolean isAdAvailable(Context context);

    String getTitle();

    String getDesc();

    String getBrandName();

    String getImageUrl();

    void recordImpression(View view);

    void handleClick(View view);
}
