/*
 * Manages MiPushClient topic subscriptions keyed by a city code, along with pausing and resuming
 * push. applyPushTags stores the code in two static fields, then subscribes to or unsubscribes
 * from six topic names according to stored preferences. clearCityTags unsubscribes the same six
 * names for a given code. clearCachedCityTags does so for the code remembered from applyPushTags,
 * falling back to a stored preference when the field is empty.
 */
package com.cyralin.weatherexpress.utils;

import android.content.Context;
import android.text.TextUtils;

import com.oa.eastfirst.util.PrefUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushTagUtils {

    /**
     * Set to the code in applyPushTags; nothing in this class reads it.
     */
    public static String alias = "";
    /**
     * Holds the last code passed to applyPushTags and stays empty until that first call.
     */
    public static String cityCode = "";

    /**
     * Only calls MiPushClient.pausePush with a null category.
     */
    public static void clearPushAccount(Context context){
        MiPushClient.pausePush(context, null);
    }

    /**
     * Only calls MiPushClient.resumePush with a null category.
     */
    public static void clearPushTopics(Context context){
        MiPushClient.resumePush(context, null);
    }

    /**
     * The shared "tag_news" topic is dropped whatever the code is. A null code becomes the text
     * "null" inside each name.
     */
    public static void clearCityTags(final Context context, String code){
        MiPushClient.unsubscribe(context, "tag_news_" + code, null);
        MiPushClient.unsubscribe(context, "tag_news", null);
        MiPushClient.unsubscribe(context, "tag_" + code + "_am", null);
        MiPushClient.unsubscribe(context, "tag_" + code + "_pm", null);
        MiPushClient.unsubscribe(context, "tag_alert_" + code, null);
        MiPushClient.unsubscribe(context, "tag_airpollute_" + code, null);
    }

    public static void clearCachedCityTags(final Context context){
        if (TextUtils.isEmpty(cityCode)) {
            // When both the field and the "push.city.code" preference are empty, the names become
            // "tag_news_" and "tag__am", for example.
            cityCode = SharedPrefUtils.getString(context, "push.city.code", "");
        }
        MiPushClient.unsubscribe(context, "tag_news_" + cityCode, null);
        MiPushClient.unsubscribe(context, "tag_news", null);
        MiPushClient.unsubscribe(context, "tag_" + cityCode + "_am", null);
        MiPushClient.unsubscribe(context, "tag_" + cityCode + "_pm", null);
        MiPushClient.unsubscribe(context, "tag_alert_" + cityCode, null);
        MiPushClient.unsubscribe(context, "tag_airpollute_" + cityCode, null);
    }

    public static void applyPushTags(final Context context, final String code){
        // Both fields are set before the need_push check, so the code is remembered even when push
        // is off.
        alias = code;
        cityCode = code;
        if (PrefUtils.getBoolean(context, "need_push", true)) {
            // All three preferences default to true, so with nothing stored all six topics are
            // subscribed.
            Boolean isAirPollutePush = PrefUtils.getBoolean(context, "is_push_air_pollute", true);
            Boolean isFirstPush = PrefUtils.getBoolean(context, "first_push", true);
            Boolean isSecondPush = PrefUtils.getBoolean(context, "second_push", true);

            MiPushClient.subscribe(context, "tag_news_" + code, null);
            MiPushClient.subscribe(context, "tag_news", null);
            // The am, pm and air-pollution tags go to subscribe when their preference is true and to unsubscribe
            // when it is false. The news and alert tags always go to subscribe while "need_push" is on.
            if (isFirstPush) {
                MiPushClient.subscribe(context, "tag_" + code + "_am", null);
            } else {
                MiPushClient.unsubscribe(context, "tag_" + code + "_am", null);
            }
            if (isSecondPush) {
                MiPushClient.subscribe(context, "tag_" + code + "_pm", null);
            } else {
                MiPushClient.unsubscribe(context, "tag_" + code + "_pm", null);
            }
            MiPushClient.subscribe(context, "tag_alert_" + code, null);
            if (isAirPollutePush) {
                MiPushClient.subscribe(context, "tag_airpollute_" + code, null);
            } else {
                MiPushClient.unsubscribe(context, "tag_airpollute_" + code, null);
            }
        } else {
            // With "need_push" off, the same six names as in clearCityTags go to unsubscribe.
            MiPushClient.unsubscribe(context, "tag_news_" + code, null);
            MiPushClient.unsubscribe(context, "tag_news", null);
            MiPushClient.unsubscribe(context, "tag_" + code + "_am", null);
            MiPushClient.unsubscribe(context, "tag_" + code + "_pm", null);
            MiPushClient.unsubscribe(context, "tag_alert_" + code, null);
            MiPushClient.unsubscribe(context, "tag_airpollute_" + code, null);
        }
    }
}
