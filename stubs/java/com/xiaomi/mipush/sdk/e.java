/*
 * Stand-in for the Xiaomi MiPush SDK client under its obfuscated name (e), which no registry
 * serves: b = pausePush, c = resumePush, f = subscribe, g = unsubscribe, all kept by MiPushClient.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class e {

    /** pausePush */
    public static void b(Context context, String category) {
        MiPushClient.pausePush(context, category);
    }

    /** resumePush */
    public static void c(Context context, String category) {
        MiPushClient.resumePush(context, category);
    }

    /** subscribe */
    public static void f(Context context, String topic, String category) {
        MiPushClient.subscribe(context, topic, category);
    }

    /** unsubscribe */
    public static void g(Context context, String topic, String category) {
        MiPushClient.unsubscribe(context, topic, category);
    }
}
