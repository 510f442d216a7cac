package com.cyralin.weatherexpress;

/**
 * 依赖权限常量
 *
 */
public final class Permissions {

    /**
     * 依赖权限命名
     */
    public final static class PermissionNames {

        /**
         * 第三方推送依赖的推送权限
         */
        public final static String jpushMessagePermission = "com.cyralin.weatherexpress.permission.JPUSH_MESSAGE";

        /**
         * 第三方推送依赖的推送权限
         */
        public final static String mipushReceivePermission = "com.cyralin.weatherexpress.permission.MIPUSH_RECEIVE";

        /**
         * 第三方推送依赖的推送服务
         */
        public final static String getuiServicePermission = "getui.permission.GetuiService.com.cyralin.beijingtianqikuaibao";

        /**
         * 闪光灯权限
         */
        public final static String flashlightPermission = "android.permission.FLASHLIGHT";
    }
}
