/*
 * Stand-in for the Umeng social share SDK's entry (UMShareAPI), which no registry serves.
 * get(context) also records the application context in utils.c_2.c. There is no third-party
 * account service behind it: authorize and profile requests report an error to the
 * UMAuthListener unless setTestAccount signed the platform's app in, then both complete with that
 * account's data; deleting an authorization (nothing is stored locally) completes with no data;
 * all on the main thread. No platform screen is ever started, so onActivityResult has
 * nothing to deliver.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.c_2;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    private static final Map<SHARE_MEDIA, Map<String, String>> testAccounts = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (c_2.c == null && context != null) {
            c_2.c = context.getApplicationContext();
        }
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Signs the platform's app on this device in as an account: its authorize and profile requests
     * then complete with data, the keys the platform reports (QQ openid, uid, screen_name,
     * profile_image_url, gender; WEIXIN openid, nickname, headimgurl, sex; SINA uid and result, the
     * profile as JSON). null signs it out.
     */
    public static synchronized void setTestAccount(SHARE_MEDIA platform, Map<String, String> data) {
        testAccounts.put(platform, data);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> data;
        synchronized (UMShareAPI.class) {
            data = testAccounts.get(platform);
        }
        if (data == null || listener == null) {
            reportError(platform, action, listener);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, new HashMap<String, String>(data));
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private void reportError(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, action,
                        new UnsupportedOperationException("no " + platform + " account service in this build"));
            }
        });
    }
}
