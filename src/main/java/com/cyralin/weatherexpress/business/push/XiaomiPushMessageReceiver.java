/*
 * Handles Xiaomi push SDK callbacks for the weather app: every arrival or click records the latest
 * content, topic or alias into fields, and only a click goes on to parse the JSON payload and
 * start a screen. A JSON array is read as weather alerts. An object with "url" is a news article.
 * Other objects are an air-pollution notice or a normal forecast, chosen by "type". Registration
 * results decide which city topics to subscribe to or drop, using the stored push preferences. The
 * parsed values live in instance fields that each pareseJson call overwrites.
 */
package com.cyralin.weatherexpress.business.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oa.eastfirst.util.AppUtil;
import com.oa.eastfirst.util.PrefUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.SplashActivity;
import com.cyralin.weatherexpress.activity.WeatherNewsActivity;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AirQualityActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AlertActivity;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送"穿透/消息/命令"接收以及注册返回类
 */

public class XiaomiPushMessageReceiver extends PushMessageReceiver {

    /**
     * Set to the first command argument whenever a register command reports result code 0, in both
     * onCommandResult and onReceiveRegisterResult.
     */
    private String mRegId;
    /**
     * Filled from a message alias only when the message has no topic, or from a successful alias
     * command.
     */
    private String mAlias;

    private String mTopic;
    /**
     * Raw content of the most recent message; onNotificationMessageClicked passes it to
     * pareseJson.
     */
    private String mMessage;
    /**
     * Fields up to url hold values parsed from the last clicked message and are overwritten branch
     * by branch, so one branch leaves another branch's older values in place.
     */
    String newsUrl;
    String type;
    String wendu;
    String tianqi;
    String aqi;
    String update_time;
    /**
     * Values assigned to push_type, one per payload branch in pareseJson: alert array, news, air
     * pollution or normal forecast.
     */
    private static final String PUSH_NEWS ="news";
    private static final String PUSH_AIRPOLLUTE ="airpollute";
    private static final String PUSH_NORMAL ="NORMAL";
    private static final String PUSH_ALERT ="ALERT";
    String weather_day;
    String app_name;
    String city;
    String temp_day;
    String temp_night;
    String wind_direction;
    String wind_strength;
    String push_type;
    String date;
    String aqi_info;
    String alert_title;
    String alert_type;
    String alert_info;
    String url  =null;
    /**
     * Alerts parsed from the most recent array payload; cleared at the start of each array parse
     * so it holds only that message's alerts.
     */
    ArrayList<Alert> data = new ArrayList<>();
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        //透传消息到达客户端时触发
        mMessage = message.getContent();
        // A topic takes precedence over an alias, and a field that is not matched keeps its
        // earlier value.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    /**
     * Arrival only records the message; nothing is parsed or shown until the user clicks it.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        //状态栏消息到达客户端时触发

        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        //通知栏消息被点击触发

        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // The only path that parses the payload and launches an activity.
        pareseJson(mMessage, context);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        //SDK命令执行结果通知

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Guards against a null or short argument list; a missing argument becomes null rather
        // than throwing.
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        String cmdArg2 = (arguments != null && arguments.size() > 1) ? arguments.get(1) : null;
        // Result code 0 means the command succeeded, and only then are the cached fields updated.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else {
            message.getReason();
        }

    }

    /**
     * Runs when registration finishes and syncs the topic subscriptions with the user's push
     * settings.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // Defaults to true, so a fresh install pushes everything until the user turns it
                // off.
                Boolean need_push = PrefUtils.getBoolean(context, "need_push", true);
                // Topic names are built by appending this code, e.g. code "X" gives "tag_news_X",
                // "tag_X_am" and "tag_alert_X".
                String cityCode = SharedPrefUtils.getString(context, "push.city.code", "");

                if(need_push){
                    Boolean isPushAirPollute = PrefUtils.getBoolean(context, "is_push_air_pollute",true);
                    Boolean am = PrefUtils.getBoolean(context,"first_push",true);
                    Boolean pm = PrefUtils.getBoolean(context, "second_push",true);
                    // With push on, the city news topic, the general news topic and the alert
                    // topic are subscribed with no preference check.
                    MiPushClient.subscribe(context, "tag_news_"+cityCode, null);// 推送新闻
                    MiPushClient.subscribe(context, "tag_news", null);// 推送新闻
                    // Both branches call the SDK, so turning a switch off also drops a
                    // subscription made earlier.
                    if(am){
                        MiPushClient.subscribe(context, "tag_"+cityCode + "_am", null);// 推送早报
                    }else {
                        MiPushClient.unsubscribe(context, "tag_"+cityCode + "_am", null);// 取消早报
                    }
                    if(pm){
                        MiPushClient.subscribe(context, "tag_"+cityCode + "_pm", null);// 推送晚报
                    }else {
                        MiPushClient.unsubscribe(context, "tag_"+cityCode + "_pm", null);// 取消晚报
                    }
                    MiPushClient.subscribe(context, "tag_alert_"+cityCode, null);// 推送预警
                    if(isPushAirPollute) {
                        MiPushClient.subscribe(context, "tag_airpollute_" + cityCode, null);// 推送空气污染
                    }else {
                        MiPushClient.unsubscribe(context, "tag_airpollute_" + cityCode, null);// 取消空气污染
                    }
                }else {
                    // With push off, all six topics are unsubscribed for the current city code.
                    MiPushClient.unsubscribe(context, "tag_news_"+cityCode, null);// 取消推送新闻
                    MiPushClient.unsubscribe(context, "tag_news", null);// 取消推送新闻
                    MiPushClient.unsubscribe(context, "tag_"+cityCode + "_am", null);// 取消推送早报
                    MiPushClient.unsubscribe(context, "tag_"+cityCode + "_pm", null);// 取消推送晚报
                    MiPushClient.unsubscribe(context, "tag_alert_"+cityCode, null);// 取消推送预警
                    MiPushClient.unsubscribe(context, "tag_airpollute_"+cityCode, null);// 取消空气污染
                }
            } else {
                String info = "注册失败" + message.getReason();
            }
        } else {
            message.getReason();
        }

    }

    private void pareseJson(String mMessage, Context context) {
        // Null or empty content does nothing.
        if (TextUtils.isEmpty(mMessage)) return;
        try {
            // A leading "[" is what separates the alert array format from every object format.
            if(mMessage.startsWith("[")){
                JSONArray jsonArray = new JSONArray(mMessage);
                push_type = PUSH_ALERT;
                SimpleDateFormat simpleDate_e = new SimpleDateFormat("HH:mm");
                // Removing the list from itself empties it.
                data.removeAll(data);
                // Each alert starts its own activity, so a three-element array launches three
                // screens.
                for(int i=0;i < jsonArray.length();i++){
                    JSONObject alertjson = jsonArray.getJSONObject(i);
                    city = alertjson.getString("city");
                    // The numeric time is stored as a decimal string.
                    update_time = alertjson.getLong("time")+"";
                    alert_title = alertjson.getString("alert_title");
                    alert_type = alertjson.getString("alert_type");
                    alert_info = alertjson.getString("alert_info");
                    Alert alert =new Alert();
                    alert.setAlert_info(alertjson.getString("alert_info"));
                    alert.setAlert_title(alertjson.getString("alert_title"));
                    alert.setAlert_type(alertjson.getString("alert_type"));
                    alert.setAlert_time(alertjson.getString("alert_time"));
                    data.add(alert);
                    Intent intent = new Intent();
                    // If the app process is running, the alert screen opens directly; otherwise
                    // SplashActivity gets the same extras.
                    if (AppUtil.isAppAlive(context,context.getPackageName())) {
                        intent.setClass(context, AlertActivity.class);
                        intent.putExtra("city_name",city);
                        intent.putExtra("alert.data",alert);
                    }else {
                        intent.setClass(context, SplashActivity.class);
                        intent.putExtra("city_name",city);
                        intent.putExtra("alert.data",alert);
                    }
                    // Needed because a receiver context is not an Activity and cannot start one
                    // without a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }else {
                JSONObject json = new JSONObject(mMessage);

                // A "url" key makes the message news regardless of any "type" field.
                if (json.has("url")){
                    push_type = PUSH_NEWS;
                    // Counts the news-push click in analytics before opening the article.
                    MobclickAgent.onEvent(context,"newpush2");
                    Utils.logEvent("newpush2");
                    newsUrl = json.getString("url");
                    Intent intent = new Intent();
                    intent.setClass(context, WeatherNewsActivity.class);
                    intent.putExtra("isFromNofication",true);
                    intent.putExtra("weather.news.url",newsUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else {

                    // Only "TS-air" selects air pollution; any other value falls through to the
                    // normal forecast.
                    if (json.has("type")) {
                        type = json.getString("type");
                    }
                    if ("TS-air".equals(type)) {
                        push_type = PUSH_AIRPOLLUTE;
                        aqi = json.getString("aqi");
                        update_time = json.getString("time");
                        tianqi = json.getString("tianqi");
                        wendu = json.getString("wendu");
                        city = json.getString("city");
                        Intent intent = new Intent();
                        // Air screen if the app is alive, otherwise SplashActivity; is_air_pollute
                        // marks the source in both cases.
                        if (AppUtil.isAppAlive(context,context.getPackageName())) {
                            intent.setClass(context, AirQualityActivity.class);
                            intent.putExtra("city_name",city);
                            intent.putExtra("is_air_pollute",true);
                        }else {
                            intent.setClass(context, SplashActivity.class);
                            intent.putExtra("city_name",city);
                            intent.putExtra("is_air_pollute",true);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        push_type = PUSH_NORMAL;
                        weather_day = json.getString("weather_day");
                        city = json.getString("city");
                        app_name = json.getString("app_name");
                        temp_day = json.getString("temp_day");
                        temp_night = json.getString("temp_night");
                        date = json.getString("date");
                        // A forecast for "今天" (today) carries air-quality fields, and other days
                        // carry wind fields; a missing key throws JSONException and nothing is
                        // launched.
                        if (date.equals("今天")){
                            aqi_info = json.getString("aqi_info");
                            aqi = json.getString("aqi");
                        }else {
                            wind_direction = json.getString("wind_direction");
                            wind_strength = json.getString("wind_strength");
                        }
                        update_time = json.getString("update_time");
                        Intent intent ;
                        if (AppUtil.isAppAlive(context,context.getPackageName())) {
                            intent = new Intent(context, MainActivity.class);
                            intent.putExtra("city_name",city);
                            intent.putExtra("isFromNofication",true);
                        }else {
                            intent = new Intent(context,SplashActivity.class);
                            intent.putExtra("city_name",city);
                            intent.putExtra("isFromNofication",true);
                        }
                        int buddleTime;
                        // Defaults to 9, so an unparsable time still counts as daytime.
                        int time = 9;
                        try {
                            if (update_time != null) {
                                // Takes the hour from the first two characters, e.g. "14:30" gives
                                // 14; a shorter or non-numeric string throws and is caught,
                                // keeping the default.
                                buddleTime=Integer.parseInt(update_time.substring(0,2));
                                time = buddleTime;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Hours 7 through 17 are day: "06:50" gives isday false and "17:59" gives
                        // true.
                        if (time > 6 && time < 18 ){
                            intent.putExtra("isday",true);
                        }else {
                            intent.putExtra("isday",false);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed payload or missing key stops the parse here; activities already started
            // for earlier alerts in the array stay open.
            e.printStackTrace();
        }
    }

}
