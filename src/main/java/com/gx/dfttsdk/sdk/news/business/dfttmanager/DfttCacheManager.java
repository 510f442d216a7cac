/*
 * Logs a user out: it clears the stored login data, then drops the local cache kept under the
 * current user id, then posts a BridgeEvent on the default EventBus carrying a clear-user-info
 * action for any subscriber to handle.
 */
package com.gx.dfttsdk.sdk.news.business.dfttmanager;

import android.content.Context;

import com.gx.dfttsdk.bridge.event.BridgeEvent;
import com.gx.dfttsdk.sdk.news.business.localcache.util.UserCacheSync;
import com.gx.dfttsdk.sdk.news.common.converter.NewsCacheUtils;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：这里负责清除登录信息以及该用户的本地缓存
 */
public class DfttCacheManager {
    
    public static void delLoginInfo(Context context){
        /*清除sdk登录信息*/
        NewsCacheUtils.clearLoginCache(context);
        /*清除该用户的本地缓存*/
        UserCacheSync.onUserLogout(context, DFTTSdkNews.getInstance().getUserId());
        //发送清除用户信息的指令
        BridgeEvent clearUserInfo = BridgeEvent.obtain();
        clearUserInfo.action = "com.gx.dfttsdk.core.components.eventbus.CORE_FRAMEWORK_BRIDGE_CLEAR_USER_INFO";
        EventBus.getDefault().post(clearUserInfo);
    }
}
