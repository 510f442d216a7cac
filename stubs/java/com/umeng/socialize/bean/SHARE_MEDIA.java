/*
 * Stand-in for the Umeng social share SDK's platform list (SHARE_MEDIA), which no registry
 * serves: the platforms the app shares to and logs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Five platforms only; the SDK's SHARE_MEDIA lists many more, such as FACEBOOK and EMAIL.
     */
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
