/*
 * Stand-in for the Sina Weibo SDK's authorization listener (WeiboAuthListener), which no registry
 * serves: the callbacks the app implements for a Weibo sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
