/*
 * Stand-in for the Umeng social share SDK's Weibo share callback screen (WBShareCallBackActivity),
 * which no registry serves. The Weibo client would return here after a share; the stand-in share
 * reports its result directly, so there is nothing to take in and the screen closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
