/*
 * Stand-in for the Umeng social share SDK's context holder (obfuscated name c_2), which no
 * registry serves: c is the application context, set by UMShareAPI.get(context).
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class c_2 {

    public static Context c;
}
