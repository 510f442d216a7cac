/*
 * Stand-in for the Sina Weibo SDK's single-sign-on handler (SsoHandler), which no registry serves.
 * The app only declares a field of this type and calls nothing on it, so it has no members.
 */
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
