/*
 * Stand-in for the Umeng social share SDK's share listener (UMShareListener), which no registry
 * serves: the outcome of ShareAction.share() for a platform.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
