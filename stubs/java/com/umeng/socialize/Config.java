/*
 * Stand-in for the Umeng social share SDK's settings (Config), which no registry serves:
 * the redirect URL the app sets before a Sina authorization.
 */
package com.umeng.socialize;

public class Config {

    public static String REDIRECT_URL = "";
}
