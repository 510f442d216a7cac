/*
 * Turns JPush broadcasts into custom-layout status-bar notifications for weather alerts, daily
 * forecasts, news and air pollution. onReceive stores the context, then handleMessage picks the
 * kind from the payload's shape: a JSON array is a list of alerts, an object with "url" is news,
 * type "TS-air" is air pollution, and anything else is a daily forecast. Parsed values go into
 * fields that the matching show method then reads, so the fields must be filled before that call.
 * News title, description and URL are static, so a later notification tap in the same process can
 * fall back to the last news URL.
 */
package com.cyralin.weatherexpress.business.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.oa.eastfirst.util.AppUtil;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.WeatherTask;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.SplashActivity;
import com.cyralin.weatherexpress.activity.WeatherNewsActivity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Alert;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.AlertActivity;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Static, so they are shared by every receiver instance in the process; both the
	 * custom-message path and the notification-received path overwrite them.
	 */
	private static String newsTitle;
	private static String newsDesc;
	private static String newsUrl;
	private Context context;
	private static final String TYPE_NORMAL = "NORMAL";
	private static final String TYPE_ALERT = "ALERT";
	private static final String TYPE_NEWS = "news";
	private static final String TYPE_AIR_POLLUTE = "airpollute";
	/**
	 * Read once, when this receiver object is created, from the "is_push_air_pollute" preference,
	 * defaulting to true; it gates only the "TS-air" branch of handleMessage.
	 */
	private boolean airPollutePushEnabled = SharedPrefUtils.getBoolean(BaseApplication.getContext(), "is_push_air_pollute", true);
	///通知类型：预警、普通天气、资讯或空气污染
	String notifyType;
	String alertTitle;
	String alertType;
	String alertInfo;
	String city;
	String updateTime;
	
	/**
	 * Only assigned when the payload has a "type" key, so a message without one sees whatever this
	 * instance held before, which is null on a fresh instance.
	 */
	String type;
	String tianqi;
	String wendu;
	
	String weatherDay;
	String appName;
	String tempNight;
	String tempDay;
	String date;
	String windDirection;
	String windStrength;
	String aqiInfo;
	String aqi;
	private NotificationManager notificationManager;
	
	String  cachedValue = null;
	/**
	 * Cleared and refilled in payload order for each alert message, so alerts.get(i) is the alert
	 * that showAlertNotification(i) is drawing.
	 */
	ArrayList<Alert> alerts = new ArrayList<Alert>();
	@Override
	public void onReceive(Context context, Intent intent) {
		// The three action checks do different work: a custom message builds a notification here,
		// a received notification only records news data, and an opened notification launches the
		// news screen.
		Bundle bundle = intent.getExtras();
		try {

			if (null != bundle) {
				if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
						.getAction())) {
					// Fetched lazily on the custom-message path only, which is the only path that
					// reaches the show methods that call notify.
					if (notificationManager == null) {
						notificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
					}
					// Must be set before handleMessage, because every show method builds its
					// RemoteViews and intents from this field rather than from a parameter.
					this.context = context;
					String msg = bundle
							.getString(JPushInterface.EXTRA_MESSAGE);
					handleMessage(msg);
				}
				if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
						.getAction())) {
					this.context = context;
					String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
					handleNotificationReceived(context, msg);
				} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
						.equals(intent.getAction())) {
					//此处为点击通知栏所执行的操作
					Intent intentOnClick = null;
				
					// The launch intent is reused but retargeted to WeatherNewsActivity, so a tap
					// always opens the news screen, whatever the push kind.
					intentOnClick = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());;
					intentOnClick.setClass(context, WeatherNewsActivity.class);
					intentOnClick.putExtra("isFromNofication", true);
					// This is the URL from the tapped notification's extras, or, when it has none,
					// the URL from the most recent news push seen in this process, or null.
					String openedUrl = getUrlFromExtra(bundle.getString(JPushInterface.EXTRA_EXTRA));
					intentOnClick.putExtra("weather.news.url", openedUrl != null ? openedUrl : newsUrl);
					intentOnClick.putExtra("isDfttNewsPush",true);
					context.startActivity(intentOnClick);


				}
			}
		} catch (NullPointerException e) {

		}
	}

	private void handleMessage(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			try {
				// Alert pushes arrive as a JSON array and every other kind arrives as an object,
				// so the first character is enough to choose the parser.
				if(msg.startsWith("[")){//如果以[开头,那么是警报推送
					JSONArray jsonArray = new JSONArray(msg);
					notifyType = TYPE_ALERT;
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					// Empties the list in place, so indices restart at 0 for this batch.
					alerts.removeAll(alerts);
					for(int i=0;i<jsonArray.length();i++){
						JSONObject json = jsonArray.getJSONObject(i);
						// These fields are overwritten on each pass, so showAlertNotification
						// reads the current element's values; the "time" value is read as a long,
						// and the show method parses it back as epoch milliseconds.
						city = json.getString("city");
						updateTime = json.getLong("time")+"";
						alertTitle = json.getString("alert_title");
						alertType = json.getString("alert_type");
						alertInfo = json.getString("alert_info");
						Alert alert = new Alert();
						alert.setAlert_info(json.getString("alert_info"));
						alert.setAlert_title(json.getString("alert_title"));
						alert.setAlert_type(json.getString("alert_type"));
						alert.setAlert_time(json.getString("alert_time"));
						alerts.add(alert);
						// Posted inside the loop, so an array of three alerts yields three
						// notifications with ids 1100, 1101 and 1102.
						showAlertNotification(i);
					}
				}else{//否则为资讯推送或天气推送
					JSONObject json = new JSONObject(msg);
					// Any object carrying "url" counts as news, whatever other keys it has.
					if(json.has("url")){//这是一个资讯推送
						notifyType = TYPE_NEWS;
						MobclickAgent.onEvent(context,"newpush2");
						Utils.reportEvent("newpush2");
						newsTitle = json.getString("title");
						newsDesc = json.getString("desc");
						newsUrl = json.getString("url");
						showNewsNotification();
					}else {//这是天气推送
						if(json.has("type")){
							type = json.getString("type");
						}
						if("TS-air".equals(type)){
							if(airPollutePushEnabled){
								notifyType = TYPE_AIR_POLLUTE;
								aqi = json.getString("aqi");
								updateTime = json.getString("time");
								tianqi = json.getString("tianqi");
								wendu = json.getString("wendu");
								city = json.getString("city");
								showAirPollutionNotification();
							}
						}else{
							notifyType = TYPE_NORMAL;
							weatherDay = json.getString("weather_day");
							city = json.getString("city");
							appName = json.getString("app_name");
							tempDay = json.getString("temp_day");
							tempNight = json.getString("temp_night");	
							date = json.getString("date");
							// A "今天" forecast carries air-quality fields and any other date
							// carries wind fields; getString throws JSONException if the expected
							// pair is missing, and the catch below then shows nothing.
							if(date.equals("今天")){
								aqiInfo = json.getString("aqi_info");
								aqi = json.getString("aqi");
							}else{
								windDirection = json.getString("wind_direction");
								windStrength = json.getString("wind_strength");
							}
							updateTime = json.getString("update_time");
							showWeatherNotification();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * index picks the Alert from the list and also separates the notification id and the
	 * PendingIntent request code, so alerts in one batch don't replace each other.
	 */
	private void showAlertNotification(int index) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.weather_notification_alert_layout);
		String location_city = SharedPrefUtils.getString(context, "location_citys","");
		// The location icon stays visible only when the city is null or matches the saved
		// "location_citys" value; any other city hides it.
		if(city==null||city.equals(location_city)){
			
		}else{
			remoteView.setViewVisibility(R.id.notify_location_icon,View.INVISIBLE);
		}
		remoteView.setTextViewText(R.id.tv_notify_city,city);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// updateTime holds epoch milliseconds as text, formatted here as 24-hour HH:mm; a
		// non-numeric value throws NumberFormatException, which nothing in this class catches.
		remoteView.setTextViewText(R.id.tv_notify_time,sdf.format(new Date(Long.parseLong(updateTime)))+"发布 北京天气预报");
		remoteView.setTextViewText(R.id.tv_notify_weather, alertTitle);
		remoteView.setImageViewResource(R.id.notification_icon, getAlertIconResource(alertType));
		Notification notification = new NotificationCompat.Builder(context)
				.setContent(remoteView)
				.setSmallIcon(R.drawable.icon_weatheronline).build();
		notification.contentView = remoteView;
		// 设置点击通知栏的跳转
		Intent intent = new Intent();
		// A foreground, running app goes straight to AlertActivity; otherwise SplashActivity is
		// started with the same city and alert extras.
		if (AppUtil.isAppAlive(context, context.getPackageName()) && Utils.isRunningForeground(context)) {
			intent.setClass(context, AlertActivity.class);
			intent.putExtra("city_name", city);
			intent.putExtra("alert.data", alerts.get(index));
		} else {
			intent.setClass(context, SplashActivity.class);
			intent.putExtra("city_name", city);
			intent.putExtra("alert.data", alerts.get(index));
		}
		notification.contentIntent = PendingIntent.getActivity(context,
				index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(1100+index, notification);
	}
	/**
	 * 显示天气通知
	 */
	private void showWeatherNotification() {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.weather_notification_layout);
		String location_city = SharedPrefUtils.getString(context, "location_citys","");
		if(city==null||city.equals(location_city)){
			
		}else{
			remoteView.setViewVisibility(R.id.notify_location_icon,View.INVISIBLE);
		}
		remoteView.setTextViewText(R.id.tv_notify_city,city);
		remoteView.setTextViewText(R.id.tv_notify_time,updateTime+"发布 北京天气预报");
		remoteView.setImageViewResource(R.id.notification_icon, WeatherTask.getWeatherIcon(weatherDay));
		String maxMinTemp = "";
		try {
			// The suffix is stripped from both temperatures only when the night value has it, so
			// the two strings are expected to share a format.
			if(tempNight.contains("℃")){
				tempNight = tempNight.replaceAll("℃", "");
				tempDay = tempDay.replaceAll("℃", "");
			}
			// Puts the lower value first, e.g. day "25℃" and night "18℃" become "18°~25°"; if
			// either fails to parse, the range stays empty and the notification is still shown.
			if (Integer.parseInt(tempDay) > Integer.parseInt(tempNight)) {
				maxMinTemp = tempNight + "°~" + tempDay + "°";
			} else {
				maxMinTemp = tempDay + "°~" + tempNight + "°";
			}
		} catch (Exception e) {
		}
		if(date!=null && date.equals("今天")){
			remoteView.setTextViewText(R.id.tv_notify_weather, weatherDay + " " + maxMinTemp);
			remoteView.setTextViewText(R.id.tv_notify_air, aqiInfo + "·" + aqi);
		}else if(date!=null && date.equals("明天")){
			// A "明天" forecast is posted only while the "second_push" preference is true (default
			// true); any date other than 今天 or 明天 returns without posting.
			boolean second_push = SharedPrefUtils.getBoolean(context, "second_push",true);
			if(second_push){
				remoteView.setTextViewText(R.id.tv_notify_weather, "明天" +  " " + weatherDay + " " + maxMinTemp);
				remoteView.setTextViewText(R.id.tv_notify_air, windDirection + windStrength);
			}else{
				return;
			}
		}else{
			return;
		}
		Notification notification = new NotificationCompat.Builder(context)
				.setContent(remoteView)
				.setSmallIcon(R.drawable.icon_weatheronline).build();
		notification.contentView = remoteView;
		// 设置点击通知栏的跳转
		Intent intent = new Intent();
		// Both branches pass the city; the only difference is that a dead app process starts at
		// SplashActivity instead of MainActivity.
		if (AppUtil.isAppAlive(context, context.getPackageName()) && Utils.isRunningForeground(context)) {
			intent.setClass(context, MainActivity.class);
			intent.putExtra("city_name", city);
		} else {
			if(AppUtil.isAppAlive(context, context.getPackageName())){
				intent.setClass(context, MainActivity.class);
			}else{
				intent.setClass(context, SplashActivity.class);
			}
			intent.putExtra("city_name", city);
		}
		intent.putExtra("isFromNofication",true);
		// The hour comes from the first two characters of updateTime, defaulting to 9 when it is
		// null or unparsable; e.g. "08:30" gives 8 and so day, while "18:00" gives 18 and so
		// night.
		int hour = 9;
		try {
			if(updateTime!=null){
				hour = Integer.parseInt(updateTime.substring(0,2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(hour>6&&hour<18){
			intent.putExtra("isday",true);
		}else{
			intent.putExtra("isday", false);
		}
		notification.contentIntent = PendingIntent.getActivity(context,
				0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Shares id 1100 with the news, air and first alert notifications, so each of these
		// replaces the one before it.
		notificationManager.notify(1100, notification);
	}
	/**
	 * Only records news data and reports the event; it builds no notification, and it reads the
	 * description from "content", not "desc".
	 */
	private void handleNotificationReceived(Context context, String msg) {
		try {
			if(!TextUtils.isEmpty(msg)){
				JSONObject json = new JSONObject(msg);
				if(json.has("url")){
					notifyType = TYPE_NEWS;
					newsTitle = json.getString("title");
					newsDesc = json.getString("content");
					newsUrl = json.getString("url");
					MobclickAgent.onEvent(context,"newpush2");
					Utils.reportEvent("newpush2");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns null for empty or malformed extras, or for extras without "url", so the caller can
	 * fall back to the stored newsUrl.
	 */
	private static String getUrlFromExtra(String extra) {
		if (TextUtils.isEmpty(extra)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(extra);
			return json.has("url") ? json.getString("url") : null;
		} catch (JSONException e) {
			return null;
		}
	}

	// 将所有的 intent extra 数据拼成字符串
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Fills the alert fields from a single JSON object; on a missing key, the fields read before
	 * the exception keep their new values.
	 */
	private void parseAlertMessage(String msg) {
		if(!TextUtils.isEmpty(msg)){
			try {
				JSONObject json = new JSONObject(msg);
				city = json.getString("city");
				appName = json.getString("app_name");
				updateTime = json.getString("time");
				alertTitle = json.getString("alert_title");
				alertType = json.getString("alert_type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void showNewsNotification(){
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.weather_notification_news);
		remoteView.setTextViewText(R.id.tv_news_title,newsTitle);
		remoteView.setTextViewText(R.id.tv_news_desc,newsDesc);
		// "hh" is the 12-hour clock, so the shown time is the receipt time without any AM or PM
		// marker.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
		remoteView.setTextViewText(R.id.tv_news_time,sdf.format(new Date()));
		Notification notification = new NotificationCompat.Builder(context)
				.setContent(remoteView)
				.setSmallIcon(R.drawable.icon_weatheronline).build();
		notification.contentView = remoteView;
		// Carries the news URL directly, unlike the tap path in onReceive, which reads it from the
		// extras.
		Intent intent = new Intent();
		intent.setClass(context, WeatherNewsActivity.class);
		intent.putExtra("isFromNofication", true);
		intent.putExtra("weather.news.url", newsUrl);
		notification.contentIntent = PendingIntent.getActivity(context,
				0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(1100, notification);
	}
	
	private void showAirPollutionNotification() {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),R.layout.weather_notification_airpollute);
		remoteView.setTextViewText(R.id.tv_temp, wendu);
		remoteView.setTextViewText(R.id.tv_tianqi,tianqi );
		if(!TextUtils.isEmpty(updateTime)){
			// The first two characters of the trimmed time give the hour: 7 to 11 is 上午, 12 to 17
			// is 下午, and anything else, including 0 to 6, is 晚上; e.g. "14:30:00" is longer than
			// five characters, so it shows "下午14:30".
			String timeFormat = updateTime.trim().substring(0, 2);
			try {
				int hour = Integer.parseInt(timeFormat);
				if(hour>6&&hour<12){
					if(updateTime.length()>5){
						remoteView.setTextViewText(R.id.tv_push_time, "上午"+updateTime.substring(0, 5));
					}else{
						remoteView.setTextViewText(R.id.tv_push_time, "上午"+updateTime);
					}
					
				}else if(hour>=12&&hour<18){
					if(updateTime.length()>5){
						remoteView.setTextViewText(R.id.tv_push_time, "下午"+updateTime.substring(0, 5));
					}else{
						remoteView.setTextViewText(R.id.tv_push_time, "下午"+updateTime);
					}
					
				}else{
					if(updateTime.length()>5){
						remoteView.setTextViewText(R.id.tv_push_time, "晚上"+updateTime.substring(0, 5));
					}else{
						remoteView.setTextViewText(R.id.tv_push_time, "晚上"+updateTime);
					}
					
				}
			} catch (Exception e) {
			}
		}
		remoteView.setTextViewText(R.id.tv_city, city+" 空气质量恶化，重度污染，出门记得做好防护措施");
		Notification notification = new NotificationCompat.Builder(context).setContent(remoteView).setSmallIcon(R.drawable.icon_weatheronline).build();
		notification.contentView = remoteView;
		Intent intent = new Intent();
		// Always opens SplashActivity, whether or not the app is running, with a flag that marks
		// the launch as coming from an air-pollution push.
		intent.setClass(context, SplashActivity.class);
		intent.putExtra("city_name", city);
		intent.putExtra("is_air_pollute", true);
		notification.contentIntent = PendingIntent.getActivity(context,0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(1100, notification);
	}
	/**
	 * Maps an alert code to the drawable of the same name; null, empty or unlisted codes return 0.
	 */
	public int getAlertIconResource(String type1){
		int res_id = 0;
		if(!TextUtils.isEmpty(type1)){
			if("a1".equals(type1)){
				res_id = R.drawable.a1;
			}else if("a2".equals(type1)){
				res_id = R.drawable.a2;
			}else if("a3".equals(type1)){
				res_id = R.drawable.a3;
			}else if("a4".equals(type1)){
				res_id = R.drawable.a4;
			}else if("b1".equals(type1)){
				res_id = R.drawable.b1;
			}else if("b2".equals(type1)){
				res_id = R.drawable.b2;
			}else if("b3".equals(type1)){
				res_id = R.drawable.b3;
			}else if("b4".equals(type1)){
				res_id = R.drawable.b4;
			}else if("c2".equals(type1)){
				res_id = R.drawable.c2;
			}else if("c3".equals(type1)){
				res_id = R.drawable.c3;
			}else if("c4".equals(type1)){
				res_id = R.drawable.c4;
			}else if("d1".equals(type1)){
				res_id = R.drawable.d1;
			}else if("d2".equals(type1)){
				res_id = R.drawable.d2;
			}else if("d3".equals(type1)){
				res_id = R.drawable.d3;
			}else if("d4".equals(type1)){
				res_id = R.drawable.d4;
			}else if("e2".equals(type1)){
				res_id = R.drawable.e2;
			}else if("e3".equals(type1)){
				res_id = R.drawable.e3;
			}else if("e4".equals(type1)){
				res_id = R.drawable.e4;
			}else if("f2".equals(type1)){
				res_id = R.drawable.f2;
			}else if("f3".equals(type1)){
				res_id = R.drawable.f3;
			}else if("f4".equals(type1)){
				res_id = R.drawable.f4;
			}else if("g1".equals(type1)){
				res_id = R.drawable.g1;
			}else if("g2".equals(type1)){
				res_id = R.drawable.g2;
			}else if("g3".equals(type1)){
				res_id = R.drawable.g3;
			}else if("g4".equals(type1)){
				res_id = R.drawable.g4;
			}else if("h2".equals(type1)){
				res_id = R.drawable.h2;
			}else if("h3".equals(type1)){
				res_id = R.drawable.h3;
			}else if("h4".equals(type1)){
				res_id = R.drawable.h4;
			}else if("i3".equals(type1)){
				res_id = R.drawable.i3;
			}else if("i4".equals(type1)){
				res_id = R.drawable.i4;
			}else if("j1".equals(type1)){
				res_id = R.drawable.j1;
			}else if("j2".equals(type1)){
				res_id = R.drawable.j2;
			}else if("j3".equals(type1)){
				res_id = R.drawable.j3;
			}else if("j4".equals(type1)){
				res_id = R.drawable.j4;
			}else if("k2".equals(type1)){
				res_id = R.drawable.k2;
			}else if("k3".equals(type1)){
				res_id = R.drawable.k3;
			}else if("k4".equals(type1)){
				res_id = R.drawable.k4;
			}else if("l3".equals(type1)){
				res_id = R.drawable.l3;
			}else if("l4".equals(type1)){
				res_id = R.drawable.l4;
			}else if("m1".equals(type1)){
				res_id = R.drawable.m1;
			}else if("m2".equals(type1)){
				res_id = R.drawable.m2;
			}else if("m3".equals(type1)){
				res_id = R.drawable.m3;
			}else if("n2".equals(type1)){
				res_id = R.drawable.n2;
			}else if("n3".equals(type1)){
				res_id = R.drawable.n3;
			}else if("o2".equals(type1)){
				res_id = R.drawable.o2;
			}else if("o3".equals(type1)){
				res_id = R.drawable.o3;
			}
		}
		return res_id ;
	}
}
